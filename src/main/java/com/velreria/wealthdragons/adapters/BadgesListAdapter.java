/*
 * Lists earned badges, each row showing a course title and a badge image loaded with Glide. A tap
 * on a row's view-badge button is reported to an OnListItemClicked listener. The adapter starts
 * empty until setNewItems supplies the list and refreshes every row.
 */
package com.velreria.wealthdragons.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.models.Badges;

import java.util.List;

public class BadgesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Badges.Badge> mBadgeList;
    private OnListItemClicked mOnItemClicked;
    private Context mContext;

    public BadgesListAdapter(Context context, OnListItemClicked onListItemClicked) {
        mContext = context;
        mOnItemClicked = onListItemClicked;
    }

    /**
     * notifyDataSetChanged rebinds every row because no per-item difference is worked out. Passing
     * the same list object again keeps its contents and only refreshes the rows.
     */
    public void setNewItems(List<Badges.Badge> mBadgeList) {
        // The old list is cleared when a different list replaces it, which also empties it for
        // any caller still holding that old list.
        if (this.mBadgeList != null && this.mBadgeList != mBadgeList) {
            this.mBadgeList.clear();
        }
        this.mBadgeList = mBadgeList;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.badges_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        viewHolder.bind(mBadgeList.get(position), position, mContext);
        // A new listener is attached on every bind and replaces the one set when this recycled
        // holder was last bound.
        viewHolder.mFlViewBadgeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClicked.onItemClicked(mBadgeList.get(position));
            }
        });
    }


    @Override
    public int getItemCount() {
        // The list stays null until setNewItems is called
        return mBadgeList == null ? 0 : mBadgeList.size();
    }


    public interface OnListItemClicked {
        void onItemClicked(Badges.Badge item);
    }


    private static class MyViewHolder extends RecyclerView.ViewHolder {
        private int mPosition;
        private TextView mTitle;
        /**
         * Public so the outer adapter's onBindViewHolder can attach the click listener directly to
         * this button.
         */
        public FrameLayout mFlViewBadgeButton;
        private ImageView mIvBadge;

        public MyViewHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.tv_badge_title);
            mIvBadge = itemView.findViewById(R.id.iv_badge);
            mFlViewBadgeButton = itemView.findViewById(R.id.fl_view_badge);
        }

        /**
         * Sets only the title and image; click handling is attached by the adapter, not here.
         */
        void bind(Badges.Badge mItem, int position, Context mContext) {
            mPosition = position;
            mTitle.setText(mItem.getCourse_title());
            Glide.with(mContext)
                    .load(mItem.getBadge())
                    .into(mIvBadge);


        }
    }
}
