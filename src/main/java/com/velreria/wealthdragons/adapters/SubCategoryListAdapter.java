/*
 * Lists sub-category titles, draws a separator line under each row except the final ones, and
 * turns a row tap into callbacks. setItems stores the list together with an API key, view type and
 * category id. onBindViewHolder copies those three into the holder before bind, so the values
 * handed over in onCreateViewHolder are replaced on every bind. A tap goes to the filter callback
 * when the adapter serves the see-all screen. Otherwise it goes to the item callback, followed by
 * a request for the first page of that sub-category.
 */
package com.velreria.wealthdragons.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.interfaces.PagingListener;
import com.velreria.wealthdragons.models.SubCategory;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;

import java.util.List;

public class SubCategoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SubCategory> mSubCategoryList;
    private onSubCategoryClick mOnItemClickListener;
    private PagingListener mPagingListener;

    private Context mContext;
    private String mSeeAllApiKey, mViewType, mCatId;
    /**
     * Fixed at construction; it chooses which of the two onSubCategoryClick methods a tap calls.
     */
    private boolean mIsSeeAllFragment;

    private boolean isTablet;

    public SubCategoryListAdapter(onSubCategoryClick onItemClickListener, PagingListener pagingListener, Context context, boolean isSeeAllFragment) {
        this.mOnItemClickListener = onItemClickListener;
        this.mPagingListener = pagingListener;
        this.mContext = context;
        this.mIsSeeAllFragment = isSeeAllFragment;

        isTablet = WealthDragonsOnlineApplication.sharedInstance()
                .getResources().getBoolean(R.bool.is_tablet);
    }

    /**
     * Key, view type and category id are given to holders each time they are bound, so reused
     * holders take the latest values.
     */
    public void setItems(List<SubCategory> items, String apiKey, String viewType, String catId) {
        // The list is kept by reference, not copied, so later changes the caller makes to it show
        // up after the next notify.
        this.mSubCategoryList = items;
        this.mSeeAllApiKey = apiKey;
        this.mViewType = viewType;
        this.mCatId = catId;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.fragment_subcategory_list_item, parent, false);
        return new MyViewHolder(view, mOnItemClickListener, mPagingListener, mSeeAllApiKey, mViewType, mIsSeeAllFragment, mCatId);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myHolder = (MyViewHolder) holder;
        // These are written before bind on every call because a recycled holder would otherwise
        // keep the key, view type and id from an earlier setItems.
        myHolder.mSeeAllApiKey = mSeeAllApiKey;
        myHolder.mViewType = mViewType;
        myHolder.mCatId = mCatId;
        myHolder.bind(mSubCategoryList.get(position), position, mSubCategoryList.size(), isTablet);
    }

    @Override
    public int getItemCount() {
        // Reads mSubCategoryList directly, so setItems must be called before the adapter is
        // attached to a RecyclerView.
        return mSubCategoryList.size();
    }

    public interface onSubCategoryClick {

        void onSubCategoryItemClick(SubCategory subCategory, String viewType);

        void onSubCategorySeeAllFilterClick(SubCategory subCategory, String catId);
    }

    private static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView title;

        private View mOrangeLine;
        private SubCategory mItem;
        private int mPosition;
        private onSubCategoryClick onItemClickListener;
        private PagingListener mPagingListener;
        private boolean mIsSeeAllFragment;

        private String mSeeAllApiKey, mViewType, mCatId;
        private int size;

        public MyViewHolder(final View itemView, onSubCategoryClick onItemClickListener, PagingListener pagingListener, String seeAllApiKey, String viewType, boolean isSeeAllFragment, String catId) {
            super(itemView);
            title = itemView.findViewById(R.id.txt_name);
            mOrangeLine = itemView.findViewById(R.id.below_line);
            itemView.setOnClickListener(this);
            this.onItemClickListener = onItemClickListener;
            this.mPagingListener = pagingListener;
            this.mSeeAllApiKey = seeAllApiKey;
            this.mViewType = viewType;
            this.mIsSeeAllFragment = isSeeAllFragment;
            this.mCatId = catId;
        }

        /**
         * On tablets with an even count, the last two rows hide the line: size 6 hides positions 4
         * and 5. With an odd count, or on phones, only the last row hides it: size 5 hides
         * position 4. INVISIBLE keeps the line's space, so row heights stay equal.
         */
        void bind(final SubCategory item, final int position, final int size, boolean isTablet) {
            mItem = item;
            mPosition = position;

            title.setText(mItem.getTitle());
            if (isTablet) {
                if (size % 2 == 0) {
                    // Each branch sets VISIBLE in its other case because holders are reused, and a
                    // holder once hidden at the end would otherwise stay hidden in the middle.
                    if (position == (size - 1) || position == (size - 2))mOrangeLine.setVisibility(View.INVISIBLE);
                    else mOrangeLine.setVisibility(View.VISIBLE);
                } else {
                    if (position == (size - 1)) mOrangeLine.setVisibility(View.INVISIBLE);
                    else mOrangeLine.setVisibility(View.VISIBLE);
                }
            } else {
                if (position == (size - 1)) mOrangeLine.setVisibility(View.INVISIBLE);
                else mOrangeLine.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                if (mIsSeeAllFragment) {
                    onItemClickListener.onSubCategorySeeAllFilterClick(mItem, mCatId);
                } else {
                    onItemClickListener.onSubCategoryItemClick(mItem, mViewType);
                    // Asks the paging listener for page 1 of the tapped sub-category using its id,
                    // the current view type and the API key. mPagingListener must be non-null on
                    // this path, since only onItemClickListener is checked.
                    mPagingListener.onGetItemFromApi(1, mItem.getId(), mViewType, mSeeAllApiKey);
                }
            }
        }
    }
}
