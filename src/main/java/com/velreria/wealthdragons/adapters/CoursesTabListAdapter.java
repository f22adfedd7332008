/*
 * Shows a paged list of course articles with one extra row at the end. setItems loads the first
 * page and addItems appends later ones; both record the next page number and the server's total
 * count. The last row is a footer while more items exist on the server, or when the list is empty
 * under a subcategory filter, and an empty row otherwise. Binding the footer asks the
 * PagingListener for the next page at most once until setItems, addItems, setServerError or a lost
 * connection clears the in-flight marker. Taps on articles go to OnItemClickListener with the item
 * and its position.
 */
package com.velreria.wealthdragons.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.interfaces.PagingListener;
import com.velreria.wealthdragons.models.Article;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;
import com.velreria.wealthdragons.views.ArticleView;
import com.velreria.wealthdragons.views.EmptyViewHolder;
import com.velreria.wealthdragons.views.FooterViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CoursesTabListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_COURSES = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_EMPTY = 2;

    private List<Article> mItemsCourses;

    /**
     * Page number the footer asks for next; when it is 0 the footer does not request pages.
     */
    private int mNextPage;
    /**
     * Page whose request is in flight; 0 when none.
     */
    private int mRequestedPage;
    private boolean isTablet;
    private String mTasteId;
    /**
     * Total items the server reports; the trailing row stays a footer only while fewer than this
     * many are loaded.
     */
    private int mItemsCountOnServer;
    private int mTabPosition;
    /**
     * Set by setServerError and cleared only by a retry tap, so the footer keeps showing the error
     * until then.
     */
    private boolean mServerError;
    private boolean mIsProgrammeType;

    /**
     * Set by isSubCategoryFilterData and cleared by addItems. While it is set, the footer shows
     * loading or error states sized to the course image height and does not start page requests on
     * bind.
     */
    private boolean mIsSubCategory = false;

    private final OnItemClickListener mOnItemClickListener;
    private PagingListener mPagingListener;
    private Context mContext;

    public CoursesTabListAdapter(OnItemClickListener onItemClickListener,
                                 PagingListener paginationListener, Context context) {
        mOnItemClickListener = onItemClickListener;
        mContext = context;
        mPagingListener = paginationListener;
        isTablet = WealthDragonsOnlineApplication.sharedInstance()
                .getResources().getBoolean(R.bool.is_tablet);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List<Article> videoList, int tabPosition, int nextPage,
                         int itemsCountOnServer, String tasteId, boolean isProgrammeType) {
        // A null list keeps the previous items but still updates the paging state.
        if (videoList != null) {
            mItemsCourses = new ArrayList<>();
            mItemsCourses.addAll(videoList);
        }
        mTabPosition = tabPosition;
        mNextPage = nextPage;
        // Clearing the in-flight page lets the next footer bind request mNextPage.
        mRequestedPage = 0;
        mTasteId = tasteId;
        mItemsCountOnServer = itemsCountOnServer;
        mIsProgrammeType = isProgrammeType;

        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void addItems(List<Article> dataList, int nextPage, int itemsCountOnServer, String tasteId) {
        if (mItemsCourses != null) {
            // New rows are appended after the current ones, so the positions of loaded items do
            // not change.
            mItemsCourses.addAll(dataList);

        }
        mIsSubCategory = false;
        mNextPage = nextPage;
        mRequestedPage = 0;
        mTasteId = tasteId;
        mItemsCountOnServer = itemsCountOnServer;
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clearData(int mDragTabPosition) {
        // Only tab position 3 empties the list; positions 0 to 2 and any other value just refresh
        // the view.
        switch (mDragTabPosition) {
            case 0:
            case 1:
            case 2:
                break;
            case 3:
                if (mItemsCourses != null)
                    mItemsCourses.clear();
                break;
        }
        notifyDataSetChanged();
    }

    public void setServerError() {
        mServerError = true;
        // Resetting the in-flight page lets the request go out again once a retry tap clears the
        // error and rebinds the footer.
        mRequestedPage = 0;
        notifyDataSetChanged();
    }

    public List<Article> getArticleItems() {
        if (mItemsCourses != null) {
            return mItemsCourses;
        }
        return null;

    }

    public void isSubCategoryFilterData() {
        this.mIsSubCategory = true;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_COURSES:
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.article_banner_layout, parent, false);
                return new ArticleViewHolder(itemView, mOnItemClickListener);
            case TYPE_FOOTER:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_article_list_item_footer, parent, false);
                return new FooterViewHolder(view);
            default:
                View emptyView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_article_list_item_empty, parent, false);
                return new EmptyViewHolder(emptyView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ArticleViewHolder) {
            Article model = mItemsCourses.get(position);
            ((ArticleViewHolder) holder)
                    .bind(model, position, mItemsCourses.size(), mContext, mIsProgrammeType);
        } else if (holder instanceof FooterViewHolder) {
            showFooterViewHolder(position, (FooterViewHolder) holder);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // No null check is needed here: getItemCount returns 0 while the list is null, so no
        // position is ever asked for.
        if (position < mItemsCourses.size()) {
            return TYPE_COURSES;
        } else {
            // With no items, a subcategory filter shows the footer in its loading or error state,
            // and otherwise the empty row.
            if (mItemsCourses.size() == 0) {
                if (mIsSubCategory) return TYPE_FOOTER;
                else return TYPE_EMPTY;
            } else {
                // For example, 10 items loaded of 25 on the server puts a footer at position 10;
                // with 25 of 25 that row is the empty view.
                return mItemsCourses.size() < mItemsCountOnServer ? TYPE_FOOTER : TYPE_EMPTY;
            }
        }
    }

    @Override
    public int getItemCount() {
        // One row more than the items, for the trailing footer or empty row, and no rows at all
        // before setItems has given a list.
        return mItemsCourses != null ? mItemsCourses.size() + 1 : 0;
    }


    /**
     * Keeps the last bound article and position so a click reports exactly what the row shows;
     * clicks before any bind are ignored.
     */
    private static class ArticleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final OnItemClickListener mOnItemClickListener;
        private Article mCurrentItem;
        private int mPosition;
        private final ArticleView mArticleBannerLayout;

        ArticleViewHolder(@NonNull View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            mOnItemClickListener = onItemClickListener;
            itemView.setOnClickListener(this);
            mArticleBannerLayout = itemView.findViewById(R.id.dashboard_article_banner);
        }

        @Override
        public void onClick(View v) {
            if (mCurrentItem != null && mOnItemClickListener != null) {
                mOnItemClickListener.onArticleClick(mCurrentItem, mPosition);
            }
        }

        void bind(Article model, int position, int dataSize, Context context, boolean isProgrammeType) {
            mCurrentItem = model;
            mPosition = position;
            // Only the last item of a list with more than one item gets new layout params with
            // default side margins; for 5 items that is position 4.
            if (dataSize - 1 == position && dataSize > 1) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins((int) context.getResources().getDimension(R.dimen.margin_default), 0,
                        (int) context.getResources().getDimension(R.dimen.margin_default), 0);
                itemView.findViewById(R.id.card_view).setLayoutParams(layoutParams);
            }
            mArticleBannerLayout.bind(model, null, 3, isProgrammeType, false);
        }
    }

    public interface OnItemClickListener {
        void onArticleClick(Article article, int position);

        void setHeader(String title, String imgUrl, int itemCount, int dataSize);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showFooterViewHolder(int position, FooterViewHolder holder) {
        if (mItemsCourses != null) {
            // Paging applies only on the row past the last item, with a listener and a non-zero
            // next page, while the server has more items and no subcategory filter is set.
            if (mPagingListener != null && mNextPage != 0 && position >= mItemsCourses.size()
                    && mItemsCourses.size() < mItemsCountOnServer
                    && !mIsSubCategory) {
                if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
                    // The retry tap only clears the error and rebinds. The rebind then reaches the
                    // loading branch, which sends the request because setServerError reset
                    // mRequestedPage to 0.
                    if (mServerError) {
                        holder.showServerError(0);
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
                                    mServerError = false;
                                    notifyDataSetChanged();
                                    Utils.callEventLogApi("clicked<b> Pagentaion Retry</b>");
                                }
                            }
                        });
                    } else {
                        // A recycled footer may still hold a retry listener from an earlier error,
                        // so it is removed while loading.
                        holder.itemView.setOnClickListener(null);
                        holder.showLoading(0);
                        // A rebind while that page is still loading does not request it again.
                        if (mRequestedPage != mNextPage) {
                            mRequestedPage = mNextPage;
                            mPagingListener.onGetItemFromApi(mNextPage, mTasteId, "Course", null);
                        }
                    }
                } else {
                    // A request in flight when the connection dropped is given up, so the tap
                    // below can request the page again.
                    mRequestedPage = 0;
                    holder.showNoInternetError(0);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
                                notifyDataSetChanged();
                            }
                        }
                    });
                }
            } else {
                // In subcategory mode no request is made on bind, so each retry tap calls
                // onGetItemFromApi itself before rebinding.
                if (mPagingListener != null && mIsSubCategory) {
                    if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
                        if (mServerError) {
                            // The state views are sized with the course image height, which needs
                            // mContext to be an Activity; any other Context fails the cast.
                            holder.showServerError((int) Utils.getCourseImageHeight((android.app.Activity) mContext));
                            holder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
                                        mServerError = false;
                                        mPagingListener.onGetItemFromApi(mNextPage, mTasteId, "Course", null);
                                        notifyDataSetChanged();
                                    }
                                }
                            });
                        } else {
                            holder.itemView.setOnClickListener(null);
                            holder.showLoading((int) Utils.getCourseImageHeight((android.app.Activity) mContext));
                        }
                    } else {
                        holder.showNoInternetError((int) Utils.getCourseImageHeight((android.app.Activity) mContext));
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
                                    mPagingListener.onGetItemFromApi(mNextPage, mTasteId, "Course", null);
                                    notifyDataSetChanged();
                                }
                                // The retry event is logged on every tap, even when the network is
                                // still unavailable.
                                Utils.callEventLogApi("clicked<b> Pagentaion Retry</b>");
                            }
                        });
                    }
                }
            }
        }
    }
}
