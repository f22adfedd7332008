/*
 * Shows SupportType entries as a list of titles in the country-code list item layout and reports
 * the tapped entry through OnSericeClicked. The constructor copies the given list into the
 * adapter's own list, which nothing here changes afterwards. Each holder keeps the item from its
 * last bind and hands it to the listener when tapped.
 */
package com.velreria.wealthdragons.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.models.SupportType;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the support service type list
 */
public class ServiceTypeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnSericeClicked mOnItemClickListener;
    private ArrayList<SupportType> mServiceTypeList = new ArrayList<>();

    /**
     * Constructor
     *
     * @param list            source
     */
    public ServiceTypeListAdapter(List<SupportType> list, OnSericeClicked onItemClickListener) {
        // Copies the source so later changes to the caller's list do not reach the adapter; a null
        // list makes addAll throw.
        mServiceTypeList.clear();
        mOnItemClickListener = onItemClickListener;
        mServiceTypeList.addAll(list);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_fragment_country_code_list_item, parent, false);
        return new MyViewHolder(view, mOnItemClickListener);
    }

    /**
     * Binds by position into the copied list; bind receives the position but uses only the item.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((MyViewHolder) holder).bind(mServiceTypeList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mServiceTypeList.size();
    }

    public interface OnSericeClicked {
        void onServiceClicked(SupportType serviceType);
    }

    /**
     * View Holder class for a service type item
     */
    private static class MyViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public TextView title;
        private OnSericeClicked onItemClickListener;
        private SupportType mItem;

        public MyViewHolder(View view, OnSericeClicked onItemClickListener) {
            super(view);
            title =  view.findViewById(R.id.txt_name);
            view.setOnClickListener(this);
            this.onItemClickListener = onItemClickListener;
        }

        /**
         * Keeps the item for onClick; only its title is shown.
         */
        void bind(SupportType item, int position) {
            mItem = item;
            title.setText(item.getTitle());
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored when no listener was given.
            if (onItemClickListener != null) {
                onItemClickListener.onServiceClicked(mItem);
            }

        }
    }

}
