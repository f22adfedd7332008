/*
 * Lists the articles for one see-all courses tab, followed by one trailing row that is either a
 * paging footer or an empty placeholder. setItems replaces the data with a copy and resets paging,
 * addItems appends a page, and setServerError marks the last request as failed. Binding the footer
 * asks the PagingListener for mNextPage, passing the stored taste id and see-all key. A
 * sub-category mode is set by isSubCategoryFilterData and cleared by addItems; in it, even an
 * empty list gets a footer that shows loading or errors without requesting on bind, and only its
 * retry taps request. No rows appear until setItems receives a non-null list.
 */
package com.velreria.wealthdragons.adapters;

import android.app.Activity;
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

public class SeeAllCoursesTabListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ARTICLE = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_EMPTY = 2;
    /**
     * Null until setItems gets a non-null list. While it is null, getItemCount returns 0, so no
     * rows are typed or bound.
     */
    private List<Article> mItemsSeeAllCourses;
    private final OnItemClickListener mOnItemClickListener;
    /**
     * Supplies resources to article binds. It must be an Activity once sub-category mode reaches
     * the footer, because it is cast to one there.
     */
    private Context mContext;
    private boolean isTablet;
    private int mTabPosition;
    private PagingListener mPagingListener;
    private int mItemsCountOnServer;
    private int mNextPage;
    /**
     * Page whose request is in flight; 0 when none.
     */
    private int mRequestedPage;
    /**
     * Sent as the second argument of every page request. Each setItems and addItems call replaces
     * it.
     */
    private String mTasteId;
    private boolean mServerError;
    /**
     * When true, the footer only shows status and never requests on bind, and an empty list gets a
     * footer instead of the empty row.
     */
    private boolean mIsSubCategory = false;
    private boolean mIsProgrammeType;
    private String mSeeAllApiKey;

    /**
     * Reads the tablet flag from the application's resources, not from the given context.
     */
    public SeeAllCoursesTabListAdapter(OnItemClickListener onItemClickListener, PagingListener pagingListener, Context context) {
        mOnItemClickListener = onItemClickListener;
        this.mContext = context;
        mPagingListener = pagingListener;
        isTablet = WealthDragonsOnlineApplication.sharedInstance().getResources().getBoolean(R.bool.is_tablet);
    }

    /**
     * A null items keeps the previous list but still replaces every paging value and redraws. A
     * non-null list is copied into a new ArrayList, so later changes to the caller's list do not
     * reach the adapter. Neither mIsSubCategory nor mServerError changes here.
     */
    public void setItems(List<Article> items, int tabPosition, int nextPage, int countOnServer, String usecaseId, String seeAllApiKey, boolean isProgrammeType) {
        if (items != null) {
            mItemsSeeAllCourses = new ArrayList<>();
            mItemsSeeAllCourses.addAll(items);
        }
        mTabPosition = tabPosition;
        mIsProgrammeType = isProgrammeType;
        mNextPage = nextPage;
        mRequestedPage = 0;
        mTasteId = usecaseId;
        mItemsCountOnServer = countOnServer;
        mSeeAllApiKey = seeAllApiKey;
        notifyDataSetChanged();
    }

    /**
     * Appends only once setItems has created the list; before that, the page is dropped but the
     * paging values still change. This call also leaves sub-category mode, so the footer pages
     * normally again.
     */
    public void addItems(List<Article> items, int nextPage, int countOnServer, String usecaseId, String seeAllApiKey) {
        if (mItemsSeeAllCourses != null) {
            mItemsSeeAllCourses.addAll(items);
        }
        mIsSubCategory = false;
        mNextPage = nextPage;
        mRequestedPage = 0;
        mTasteId = usecaseId;
        mItemsCountOnServer = countOnServer;
        mSeeAllApiKey = seeAllApiKey;
        notifyDataSetChanged();
    }

    /**
     * mRequestedPage is cleared so that, after the retry tap clears mServerError, the rebind can
     * request the same page again.
     */
    public void setServerError() {
        mServerError = true;
        mRequestedPage = 0;
        notifyDataSetChanged();
    }

    /**
     * Only tab position 4 empties the list. Any other value just redraws with the data kept.
     */
    public void clearData(int tabPosition) {
        if (tabPosition == 4) {
            if (mItemsSeeAllCourses != null) {
                mItemsSeeAllCourses.clear();
            }
        }
        notifyDataSetChanged();
    }

    public void isSubCategoryFilterData() {
        mIsSubCategory = true;
    }

    /**
     * Returns the adapter's own list, not a copy, so the caller's changes alter the rows. Returns
     * null before setItems has received data.
     */
    public List<Article> getArticleItems() {
        if (mItemsSeeAllCourses != null) {
            return mItemsSeeAllCourses;
        }
        return null;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;
        RecyclerView.ViewHolder vh;
        // Any type other than article or footer builds the empty row.
        switch (viewType) {

            case TYPE_ARTICLE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_banner_layout, parent, false);
                vh = new ArticleViewHolder(view, mOnItemClickListener);
                break;
            case TYPE_FOOTER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_article_list_item_footer, parent, false);
                vh = new FooterViewHolder(view);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_article_list_item_empty, parent, false);
                vh = new EmptyViewHolder(view);
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ArticleViewHolder) {
            // The data size, not the row count, is passed so the holder can tell which article is
            // last.
            Article article = mItemsSeeAllCourses.get(position);
            ((ArticleViewHolder) holder).bind(article, position, mItemsSeeAllCourses.size(), mContext, mIsProgrammeType);
        } else if (holder instanceof FooterViewHolder) {
            showFooterViewHolder(position, (FooterViewHolder) holder);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Worked example: 12 articles with 30 on the server give 13 rows, and position 12 is a
        // footer. At 30 of 30 that row becomes the empty one. With no articles, sub-category mode
        // gives a footer and normal mode gives the empty row.
        if (position >= mItemsSeeAllCourses.size()) {
            int size = mItemsSeeAllCourses.size();
            if (size == 0) {
                if (mIsSubCategory) {
                    return TYPE_FOOTER;
                }
                return TYPE_EMPTY;
            } else if (size < mItemsCountOnServer) {
                return TYPE_FOOTER;
            } else {
                return TYPE_EMPTY;
            }
        } else {
            return TYPE_ARTICLE;
        }
    }

    @Override
    public int getItemCount() {
        if (mItemsSeeAllCourses != null) {
            return mItemsSeeAllCourses.size() + 1;
        } else {
            return 0;
        }
    }

    private void showFooterViewHolder(final int position, final FooterViewHolder footerVh) {

        // Normal paging: a footer past a partial list, with a next page set, outside sub-category
        // mode. For example, with 12 of 30 loaded and mNextPage 2, page 2 is sent and recorded in
        // mRequestedPage.
        if (mItemsSeeAllCourses != null && mPagingListener != null && mNextPage != 0 && (position >= mItemsSeeAllCourses.size()) && (mItemsSeeAllCourses.size() < mItemsCountOnServer) && !mIsSubCategory) {
            if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
                if (!mServerError) {
                    footerVh.itemView.setOnClickListener(null);
                    // The normal path passes 0 here, while sub-category mode passes the course
                    // image height from Utils.
                    footerVh.showLoading(0);
                    // A rebind while that page is still loading does not request it again.
                    if (mRequestedPage != mNextPage) {
                        mRequestedPage = mNextPage;
                        mPagingListener.onGetItemFromApi(mNextPage, mTasteId, "See_All_Courses", mSeeAllApiKey);
                    }
                } else {
                    footerVh.showServerError(0);
                    // Clearing the flag and redrawing sends the footer back through the loading
                    // path. That path requests the page, because setServerError reset
                    // mRequestedPage.
                    footerVh.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
                                mServerError = false;
                                notifyDataSetChanged();
                                Utils.callEventLogApi("clicked<b> Pagination Retry</b>");
                            }

                        }
                    });
                }
            } else {
                // A request in flight when the connection dropped is given up, so the tap below
                // can request the page again.
                mRequestedPage = 0;
                footerVh.showNoInternetError(0);
                footerVh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
                            // The rebind makes the request, since mRequestedPage was cleared when
                            // the no-network state was shown.
                            notifyDataSetChanged();
                            Utils.callEventLogApi("clicked<b> Pagination Retry</b>");
                        }
                    }
                });
            }
        } else if (mItemsSeeAllCourses != null && mPagingListener != null && mIsSubCategory) {
            if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
                if (!mServerError) {
                    footerVh.itemView.setOnClickListener(null);
                    // The cast requires mContext to be an Activity.
                    footerVh.showLoading((int) Utils.getCourseImageHeight((Activity) mContext));
                } else {
                    footerVh.showServerError((int) Utils.getCourseImageHeight((Activity) mContext));
                    footerVh.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
                                mServerError = false;
                                // In this mode the tap itself requests mNextPage with the current
                                // taste id and key, then redraws to show loading.
                                mPagingListener.onGetItemFromApi(mNextPage, mTasteId, "See_All_Courses", mSeeAllApiKey);
                                notifyDataSetChanged();
                                Utils.callEventLogApi("clicked<b> Pagination Retry</b>");
                            }
                        }
                    });
                }
            } else {
                footerVh.showNoInternetError((int) Utils.getCourseImageHeight((Activity) mContext));
                footerVh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
                            // As with the server-error tap, the request is sent before the redraw.
                            // mServerError is left as it is.
                            mPagingListener.onGetItemFromApi(mNextPage, mTasteId, "See_All_Courses", mSeeAllApiKey);
                            notifyDataSetChanged();
                            Utils.callEventLogApi("clicked<b> Pagination Retry</b>");
                        }
                    }
                });
            }

        }
    }

    private static class ArticleViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private final ArticleView mArticleBannerLayout;
        private Article mCurrentItem;
        private int mPosition;
        private final OnItemClickListener mOnItemClickListener;

        ArticleViewHolder(@NonNull View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            mOnItemClickListener = onItemClickListener;
            itemView.setOnClickListener(this);
            mArticleBannerLayout = itemView.findViewById(R.id.dashboard_article_banner);
        }

        @Override
        public void onClick(View v) {
            // mPosition is the data index from the latest bind.
            if (mCurrentItem != null && mOnItemClickListener != null) {
                mOnItemClickListener.onArticleClick(mCurrentItem, mPosition);
            }

        }

        void bind(Article mItem, int position, int itemSize, Context mContext, boolean mIsProgrammeType) {
            mCurrentItem = mItem;
            mPosition = position;
            // Applies only to the last article, and only when there are at least two. card_view's
            // layout params are replaced with wrap-content size and the default margin on both
            // sides.
            if ((itemSize - 1) == position && itemSize > 1) {
                LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lparam.setMargins((int) mContext.getResources().getDimension(R.dimen.margin_default), 0, (int) mContext.getResources().getDimension(R.dimen.margin_default), 0);
                itemView.findViewById(R.id.card_view).setLayoutParams(lparam);
            }
            mArticleBannerLayout.bind(mCurrentItem, null, 3, mIsProgrammeType,false);
        }
    }

    /**
     * onArticleClick receives the article and its index in the data list. setHeader is not called
     * from this adapter.
     */
    public interface OnItemClickListener {
        void setHeader(String title, String subtitle, int headerType, int position);

        void onArticleClick(Article item, int position);

    }

}
