/*
 * Shows a searchable list of country codes and reports which entry was tapped. The constructor
 * keeps two lists: mCountryCodeList holds every entry, and the caller's list becomes the displayed
 * list. filter clears that displayed list, refills it from the full one and then notifies the
 * view. Each row holder gets the click listener when it is created and the CountryCode when it is
 * bound, so a tap hands back the entry the row last showed.
 */
package com.velreria.wealthdragons.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.models.CountryCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryCodeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This is the very list passed to the constructor; filter empties and refills it, so the
     * caller's list changes with every search.
     */
    private List<CountryCode> mFilterCountryCodeList = null;
    private ArrayList<CountryCode> mCountryCodeList;
    private OnCountryCodeClick mOnItemClickListener;

    public CountryCodeListAdapter(List<CountryCode> videoList, OnCountryCodeClick onItemClickListener) {
        mCountryCodeList = new ArrayList<>();
        mCountryCodeList.clear();

        if (mFilterCountryCodeList != null) {
            mFilterCountryCodeList.clear();
        }

        this.mFilterCountryCodeList = videoList;
        mOnItemClickListener = onItemClickListener;
        // A separate copy of all entries, so filtering can always start again from the full set
        // after the displayed list was emptied.
        mCountryCodeList.addAll(videoList);
    }

    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dialog_fragment_country_code_list_item, parent, false);
        return new MyViewHolder(view, mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((MyViewHolder) holder).bind(mFilterCountryCodeList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mFilterCountryCodeList.size();
    }

    public void filter(String text) {
        // Matching ignores case by lowering both sides with the default locale; a null text throws
        // here.
        text = text.toLowerCase(Locale.getDefault());

        mFilterCountryCodeList.clear();

        // An empty query restores every entry; otherwise an entry stays when its nicename contains
        // the query anywhere, so "IN" keeps a name such as "Spain".
        if (text.length() == 0) {
            mFilterCountryCodeList.addAll(mCountryCodeList);
        } else {
            for (CountryCode countryCode : mCountryCodeList) {
                if (countryCode.getNicename().toLowerCase(Locale.getDefault()).contains(text)) {
                    mFilterCountryCodeList.add(countryCode);
                }
            }
        }
        notifyDataSetChanged();
    }


    private static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title;

        private CountryCode mItem;
        private OnCountryCodeClick onItemClickListener;

        public MyViewHolder(View view, OnCountryCodeClick onItemClickListener) {
            super(view);
            title = view.findViewById(R.id.txt_name);
            view.setOnClickListener(this);
            this.onItemClickListener = onItemClickListener;
        }

        void bind(CountryCode item, int position) {
            mItem = item;
            // The nicename is followed by the phone code in parentheses, so nicename "France" with
            // phone code 33 gives "France(33)".
            title.setText(item.getNicename() + "(" + item.getPhonecode() + ")");
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onCountryCodeSelect(mItem);
            }
        }
    }

    public interface OnCountryCodeClick {
        void onCountryCodeSelect(CountryCode item);
    }

}
