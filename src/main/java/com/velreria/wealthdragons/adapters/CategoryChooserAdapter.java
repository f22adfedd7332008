/*
 * Shows a grid of categories that the user selects or unselects by tapping a banner. The adapter
 * keeps a selection flag for each id and a running counter, and reports every toggle, together
 * with the map, to an OnListItemClicked listener. The constructor marks every id unselected
 * (true). onBindViewHolder binds the image and titles, then sets the hover image and titles from
 * the map so recycled rows show the right state. The tap handler flips the map entry, moves
 * mTotalItem by one and logs the change through Utils.callEventLogApi.
 */
package com.velreria.wealthdragons.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.models.UserCategory;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.views.WealthDragonTextView;

import java.util.HashMap;
import java.util.List;

public class CategoryChooserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private OnListItemClicked mOnItemClicked;
    private List<UserCategory.category> mUserCategory;
    //Hashmap keeps the selection state of each category by id; false means selected.
    private HashMap<String, Boolean> map;
    private int mCounter = 0;
    /**
     * The constructor overwrites this, so 6 is never the starting value. Each selection subtracts
     * 1 and each unselection adds 1: starting at 6, selecting two categories leaves 4, and
     * unselecting one of them brings it back to 5.
     */
    private int mTotalItem = 6;

    public CategoryChooserAdapter(Context context, List<UserCategory.category> mUserCategory, OnListItemClicked onListItemClicked, int mTotalItem) {
        mContext = context;
        mOnItemClicked = onListItemClicked;
        this.mUserCategory = mUserCategory;
        this.map = new HashMap<>();
        this.mTotalItem = mTotalItem;
        // Ids that repeat share one map entry, so toggling one of those rows also changes how the
        // other is drawn the next time it is bound.
        for (int i = 0; i < this.mUserCategory.size(); i++) {
            this.map.put(this.mUserCategory.get(i).getId(), true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item_chooser, parent, false);
        return new MyViewHolder(view, mContext);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder viewHolder = (MyViewHolder) holder;
        viewHolder.bind(mUserCategory.get(position), position, mContext);
        // Boolean.FALSE.equals treats an id missing from the map as unselected instead of failing
        // on unboxing.
        boolean selected = Boolean.FALSE.equals(map.get(mUserCategory.get(position).getId()));
        viewHolder.mivHoverImage.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        viewHolder.mHoverTitle.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        viewHolder.mTitle.setVisibility(selected ? View.GONE : View.VISIBLE);
        viewHolder.mBannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCategory.category userCategory = mUserCategory.get(position);

                // A true entry means the category is currently unselected, so this branch selects
                // it and the else branch unselects it.
                if (map.get(userCategory.getId())) {
                    mTotalItem = mTotalItem - 1;
                    viewHolder.mivHoverImage.setVisibility(View.VISIBLE);
                    viewHolder.mIvBannerImage.setVisibility(View.VISIBLE);
                    viewHolder.mHoverTitle.setVisibility(View.VISIBLE);
                    viewHolder.mTitle.setVisibility(View.GONE);
                    Utils.callEventLogApi("selected <b>" + userCategory.getTitle() + " </b>category from category screen");

                    map.put(userCategory.getId(), false);
                } else {
                    mTotalItem = mTotalItem + 1;
                    viewHolder.mivHoverImage.setVisibility(View.INVISIBLE);
                    viewHolder.mIvBannerImage.setVisibility(View.VISIBLE);
                    viewHolder.mHoverTitle.setVisibility(View.INVISIBLE);
                    viewHolder.mTitle.setVisibility(View.VISIBLE);
                    map.put(userCategory.getId(), true);
                    Utils.callEventLogApi("unselected <b>" + userCategory.getTitle() + " </b>category from category screen");

                }

                // The listener receives the live map rather than a copy, so any change it makes
                // alters this adapter's selection state.
                mOnItemClicked.onItemClicked(userCategory, position, mTotalItem, map);
            }
        });
    }


    @Override
    public int getItemCount() {
        return mUserCategory.size();
    }


    public interface OnListItemClicked {
        void onItemClicked(UserCategory.category item, int currentPosition, int totalItem, HashMap<String, Boolean> map);
    }

    private static class MyViewHolder extends RecyclerView.ViewHolder {
        private int mPosition;
        private WealthDragonTextView mTitle;
        private WealthDragonTextView mHoverTitle;
        private ImageView mIvBannerImage;
        private FrameLayout mBannerImage;
        private ImageView mivHoverImage;

        public MyViewHolder(View itemView, Context context) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.tv_category_main_heading);
            mIvBannerImage = itemView.findViewById(R.id.iv_banner_image);
            mivHoverImage = itemView.findViewById(R.id.iv_hover_image);
            mBannerImage = itemView.findViewById(R.id.ll_bannerImage);
            mHoverTitle = itemView.findViewById(R.id.tv_hover_text);
            // Sets the banner height once, when the holder is created, using
            // Utils.getFeedsImageHeight; the cast requires the adapter's context to be an
            // Activity.
            mIvBannerImage.getLayoutParams().height = (int) Utils.getFeedsImageHeight((Activity) context);
        }

        /**
         * Binding sets only the image and titles; the selected-state visibility is restored
         * by onBindViewHolder from the map.
         */
        void bind(UserCategory.category mItem, int position, Context mContext) {
            mPosition = position;
            Glide.with(mContext)
                    .load(mItem.getBanner_three())
                    .into(mIvBannerImage);
            mTitle.setText(mItem.getTitle());
            mHoverTitle.setText(mItem.getTitle());
        }
    }
}
