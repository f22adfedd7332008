/*
 * Shows autocomplete search suggestions in a RecyclerView, one row per SearchAutoComplete, and
 * reports a tapped row to an OnTopSearchesClick listener. onCreateViewHolder inflates the row and
 * gives each holder the listener and context. onBindViewHolder passes the item with its position
 * and the list size, so the holder can pick an icon and hide the divider under the last row. The
 * holder remembers the item it last bound, and its own click handler forwards that item.
 */
package com.velreria.wealthdragons.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.models.SearchAutoComplete;

import java.util.List;

public class AutoSearchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private OnTopSearchesClick mOnItemClickListener;
    /**
     * Held by reference rather than copied, so its size drives both getItemCount and the last-row
     * divider check; the caller must notify the adapter after changing it.
     */
    private List<SearchAutoComplete> autoSearchItemList;

    public AutoSearchListAdapter(List<SearchAutoComplete> autoSearchItemList, OnTopSearchesClick onItemClickListener, Context mContext) {
        this.autoSearchItemList = autoSearchItemList;
        this.mOnItemClickListener = onItemClickListener;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.auto_search_list_item, parent, false);
        return new MyViewHolder(view, mOnItemClickListener, mContext);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        viewHolder.bind(autoSearchItemList.get(position), position, autoSearchItemList.size());

    }


    @Override
    public int getItemCount() {
        return autoSearchItemList.size();
    }


    public interface OnTopSearchesClick {
        void onTopSearchItemClick(SearchAutoComplete item);
    }


    private static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private int mPosition;
        private SearchAutoComplete mItem;
        private OnTopSearchesClick onItemClickListener;
        private TextView title;
        private ImageView mTick;
        private View mDivider;
        private ImageView mIvSearchItemType;
        private Context mContext;

        public MyViewHolder(View itemView, OnTopSearchesClick onItemClickListener, Context mContext) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_search_item_name);
            mTick = itemView.findViewById(R.id.tick);
            mDivider = itemView.findViewById(R.id.divider);
            mIvSearchItemType = itemView.findViewById(R.id.iv_search_item_type);
            itemView.setOnClickListener(this);
            this.onItemClickListener = onItemClickListener;
            this.mContext = mContext;
        }

        /**
         * A null item leaves every view as it was last bound. A blank name skips the tick, title
         * and icon, but the divider is still set.
         */
        void bind(SearchAutoComplete mCategoryTitle, int position, int size) {
            if (mCategoryTitle != null) {
                mItem = mCategoryTitle;
                mPosition = position;
                if (!TextUtils.isEmpty(mItem.getName())) {
                    // The tick shows only for the exact string "Yes"; any other value, such as
                    // "yes", hides it.
                    if (mItem.getTick().equals("Yes")) {
                        mTick.setVisibility(View.VISIBLE);
                    } else {
                        mTick.setVisibility(View.GONE);
                    }
                    title.setText(mItem.getName());
                    // Without an icon URL the type picks a bundled drawable, and an unknown type
                    // falls back to the book icon, the same as "Course". With a URL, Glide loads
                    // it into the same view instead.
                    if (TextUtils.isEmpty(mItem.getIcon())) {
                        switch (mItem.getType()) {
                            case "Course":
                                mIvSearchItemType.setImageResource(R.drawable.icon_book);
                                break;
                            case "Expert":
                                mIvSearchItemType.setImageResource(R.drawable.icon_user);
                                break;

                            case "Video":
                                mIvSearchItemType.setImageResource(R.drawable.icon_plays);
                                break;
                            case "Tag":
                                mIvSearchItemType.setImageResource(R.drawable.icon_tags);
                                break;

                            default:
                                mIvSearchItemType.setImageResource(R.drawable.icon_book);
                        }
                    } else {
                        // dontAnimate turns off Glide's transition, so a recycled row swaps its
                        // icon without a fade.
                        Glide.with(mContext)
                                .load(mItem.getIcon())
                                .dontAnimate()
                                .into(mIvSearchItemType);
                    }
                }
                // Only the last row hides its divider. With 5 items, position 4 equals 5 - 1 and
                // is hidden, while positions 0 to 3 show it. Both branches set visibility because
                // the holder may have been recycled from another position.
                if (mPosition == size - 1) {
                    mDivider.setVisibility(View.GONE);

                } else {
                    mDivider.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onClick(View view) {
            // Taps are ignored when no listener was given; otherwise the item from the most recent
            // bind is sent.
            if (onItemClickListener != null) {
                onItemClickListener.onTopSearchItemClick(mItem);
            }
        }
    }
}
