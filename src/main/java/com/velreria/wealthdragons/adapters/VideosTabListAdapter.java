/*
 * Feeds a RecyclerView with a video list followed by one extra row that is either a paging footer
 * or an empty spacer. setItems replaces the list and addItems appends a page; both reset paging
 * state and redraw. getItemViewType picks the last row's type from the list size, the server total
 * and the sub-category flag. Binding the footer in paging mode asks the PagingListener for
 * mNextPage, and mRequestedPage blocks a repeat request until setItems, addItems or setServerError
 * resets it to 0. Server and connectivity failures turn the footer into a tappable retry that
 * rebinds or re-requests.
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
import com.velreria.wealthdragons.models.Video;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;
import com.velreria.wealthdragons.views.EmptyViewHolder;
import com.velreria.wealthdragons.views.FooterViewHolder;
import com.velreria.wealthdragons.views.VideoView;
import com.velreria.wealthdragons.views.WealthDragonTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * adapter to handle the video tab list with a paging footer
 */

public class VideosTabListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType; onCreateViewHolder inflates the empty row for any
     * type other than video or footer.
     */
    private static final int TYPE_VIDEO = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_EMPTY = 2;
    private final OnItemClickListener mOnItemClickListener;
    /**
     * Null until setItems receives a non-null list, and getItemCount returns 0 while it is null,
     * so no row is asked for.
     */
    private List<Video> mItemsVideos;
    private PagingListener mPagingListener;
    private Context mContext;
    /**
     * Page number handed to onGetItemFromApi; 0 keeps the bind-driven paging branch of
     * showFooterViewHolder off.
     */
    private int mNextPage;
    /**
     * Page whose request is in flight; 0 when none.
     */
    private int mRequestedPage;
    private String mTasteId;
    private boolean mIsSubCategory = false;
    /**
     * Total reported by the server; while the list is shorter, the extra row is a loading footer
     * rather than an empty row.
     */
    private int mItemsCountOnServer;
    /**
     * Set by setServerError and cleared only by the retry taps in showFooterViewHolder, so it
     * survives later setItems and addItems calls.
     */
    private boolean mServerError;
    private boolean isTablet;
    private int mTabPosition;

    /**
     * @param onItemClickListener interface to handle the events
     */
    public VideosTabListAdapter(OnItemClickListener onItemClickListener, PagingListener pagingListener, Context activity) {
        this.mOnItemClickListener = onItemClickListener;
        this.mContext = activity;
        this.mPagingListener = pagingListener;
        isTablet = WealthDragonsOnlineApplication.sharedInstance().getResources().getBoolean(R.bool.is_tablet);
    }

    /**
     * @param items list of videos coming from api
     */
    public void setItems(List<Video> items, int tabPosition, int nextPage, int count, String tasteId) {
        // A null list leaves the previous list, or none, in place; a non-null list is copied, so
        // addItems appends to the adapter's own list and not the caller's.
        if (items != null) {
            mItemsVideos = new ArrayList<>();
            mItemsVideos.addAll(items);
        }
        mTabPosition = tabPosition;
        mNextPage = nextPage;
        // Clearing the in-flight page lets the footer request the new mNextPage on its next bind.
        mRequestedPage = 0;
        mTasteId = tasteId;
        mItemsCountOnServer = count;
        notifyDataSetChanged();
    }

    public void addItems(List<Video> items, int nextPage, int count, String tasteId) {
        if (mItemsVideos != null) {
            mItemsVideos.addAll(items);
        }
        // Appending a page ends sub-category mode, so the footer goes back to bind-driven paging.
        mIsSubCategory = false;
        mNextPage = nextPage;
        mRequestedPage = 0;
        mTasteId = tasteId;
        mItemsCountOnServer = count;
        notifyDataSetChanged();
    }

    /**
     * this function will clear the tab and will remove all the existing data from the list
     */
    public void clearData(int itemsCount) {
        // Items are removed only when itemsCount is 2; any other value just redraws the current
        // rows.
        if (itemsCount == 2) {
            if (mItemsVideos != null) {
                mItemsVideos.clear();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * this method is used to return the current video list
     */
    public List<Video> getVideosItems() {
        // Returns the adapter's own list rather than a copy, so changes the caller makes show up
        // at the next redraw.
        if (mItemsVideos != null) {
            return mItemsVideos;
        }
        return null;
    }

    /**
     * this method will handle the flags to show loading on the adapter
     */
    public void isSubCategoryFilterData() {
        // No redraw is triggered here; the flag takes effect at the next notify, for example from
        // setItems.
        mIsSubCategory = true;
    }

    /**
     * adapter will be notified about the api failure
     */
    public void setServerError() {
        mServerError = true;
        // Dropping the in-flight page lets a later bind or retry tap request the same page again.
        mRequestedPage = 0;
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        switch (viewType) {
            case TYPE_VIDEO:
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_list_item, parent, false);
                vh = new VideoViewHolder(v2, mOnItemClickListener);
                return vh;
            case TYPE_FOOTER:
                v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_article_list_item_footer, parent, false);
                vh = new FooterViewHolder(v2);
                return vh;
            default:
                v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_article_list_item_empty, parent, false);
                vh = new EmptyViewHolder(v2);
                return vh;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only video and footer rows are bound; the empty row has no data.
        if (holder instanceof VideoViewHolder) {
            final Video item = mItemsVideos.get(position);
            ((VideoViewHolder) holder).bind(item, position, mItemsVideos.size(), mContext);
        } else if (holder instanceof FooterViewHolder) { //footer
            showFooterViewHolder(position, (FooterViewHolder) holder);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 10 videos with 25 on the server give 11 rows, and position 10 is a footer; with
        // 25 of 25 loaded, position 25 is an empty row. An empty list shows the footer only in
        // sub-category mode.
        if (position >= mItemsVideos.size()) {
            if (mItemsVideos.size() == 0) {
                if (mIsSubCategory) {
                    return TYPE_FOOTER;
                } else {
                    return TYPE_EMPTY;
                }
            }
            if (mItemsVideos.size() < mItemsCountOnServer) {
                return TYPE_FOOTER;
            } else {
                return TYPE_EMPTY;
            }
        } else {
            return TYPE_VIDEO;
        }
    }

    @Override
    public int getItemCount() {
        if (mItemsVideos != null) {
            // One row past the list always exists for the footer or empty row.
            return mItemsVideos.size() + 1;
        } else {
            return 0;
        }
    }

    /**
     * Picks one of two footer modes and, within each, a loading, server-error or no-connection
     * state; paging mode passes 0 to the show methods while sub-category mode passes the video
     * image height.
     */
    private void showFooterViewHolder(int position, FooterViewHolder footerViewHolder) {
        if (mItemsVideos == null) {
            return;
        }
        // Paging mode: the bound row is past the list, more items exist on the server, a next page
        // is known and no sub-category filter is active.
        if (mPagingListener != null && mNextPage != 0 && position >= mItemsVideos.size() && mItemsVideos.size() < mItemsCountOnServer && !mIsSubCategory) {
            if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
                if (mServerError) { //if server error is true show retry button
                    footerViewHolder.showServerError(0);
                    footerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
                                // Clearing the error and redrawing rebinds this footer into the
                                // loading state, which issues the request.
                                mServerError = false;
                                notifyDataSetChanged();
                            }
                            Utils.callEventLogApi("clicked<b> Pagentaion Retry</b>");
                        }
                    });
                } else {
                    footerViewHolder.itemView.setOnClickListener(null);
                    footerViewHolder.showLoading(0);
                    // The next page is requested from bind; a rebind while that page is still
                    // loading does not request it again.
                    if (mRequestedPage != mNextPage) {
                        mRequestedPage = mNextPage;
                        mPagingListener.onGetItemFromApi(mNextPage, mTasteId, "Video", null);
                    }
                }
            } else {
                // A request in flight when the connection dropped is given up, so the tap below
                // can request the page again.
                mRequestedPage = 0;
                footerViewHolder.showNoInternetError(0);
                footerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
                            // The redraw rebinds the footer, which requests the page again because
                            // mRequestedPage was reset to 0.
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        } else if (mPagingListener != null && mIsSubCategory) { //sub category filter
            // Sub-category mode: binding alone never requests data, and only the retry taps below
            // call onGetItemFromApi.
            if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
                if (mServerError) { //if server error is true show retry button
                    // Utils.getVideoImageHeight takes an Activity, so this cast needs the context
                    // given to the constructor to be one.
                    footerViewHolder.showServerError((int) Utils.getVideoImageHeight((Activity) (mContext)));
                    footerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
                                mServerError = false;
                                mPagingListener.onGetItemFromApi(mNextPage, mTasteId, "Video", null);
                                notifyDataSetChanged();
                            }
                        }
                    });
                } else {
                    footerViewHolder.itemView.setOnClickListener(null);
                    footerViewHolder.showLoading((int) Utils.getVideoImageHeight((Activity) (mContext)));
                }
            } else {
                // No connection in sub-category mode: a tap once online requests mNextPage
                // directly and redraws.
                footerViewHolder.showNoInternetError((int) Utils.getVideoImageHeight((Activity) (mContext)));
                footerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
                            mPagingListener.onGetItemFromApi(mNextPage, mTasteId, "Video", null);
                            notifyDataSetChanged();
                            Utils.callEventLogApi("clicked<b> Pagentaion Retry</b>");
                        }
                    }
                });
            }
        }
    }

    /**
     * Callbacks supplied by the adapter's owner; onVideoClick receives the item and adapter
     * position stored by the last bind.
     */
    public interface OnItemClickListener {
        /**
         * click event on a video item
         *
         * @param video video model data
         * @param pos   videos list position
         */
        void onVideoClick(Video video, int pos);

        void setHeader(String header, String subTitle, int userId, int vendorObj);
    }

    /**
     * Row for one video; the whole item view is its click target.
     */
    private static class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final OnItemClickListener mOnItemClickListener;
        private final VideoView mVideoBannerLayout;
        private Video mCurrentItem;
        private int mPosition;
        private WealthDragonTextView mVideoName;
        private WealthDragonTextView mVideoMentorName;

        VideoViewHolder(@NonNull View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            mOnItemClickListener = onItemClickListener;
            itemView.setOnClickListener(this);
            mVideoBannerLayout = (VideoView) itemView.findViewById(R.id.dashboard_video_banner);
            mVideoMentorName = (WealthDragonTextView) itemView.findViewById(R.id.tv_video_name);
            mVideoName = (WealthDragonTextView) itemView.findViewById(R.id.tv_video_detail);
        }

        @Override
        public void onClick(View view) {
            // Taps before the first bind, or without a listener, are ignored.
            if (mCurrentItem != null && mOnItemClickListener != null) {
                mOnItemClickListener.onVideoClick(mCurrentItem, mPosition);
            }
        }

        void bind(Video currentItem, int position, int mSize, Context context) {
            mCurrentItem = currentItem;
            mPosition = position;
            // Applies only to the last video of a list with more than one, for example position 4
            // of 5: the card gets default side margins and WRAP_CONTENT size.
            if ((mSize - 1 == position) && (mSize > 1)) {
                LinearLayout.LayoutParams layoutParamss = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParamss.setMargins((int) (context.getResources().getDimension(R.dimen.margin_default)), 0, (int) (context.getResources().getDimension(R.dimen.margin_default)), 0);
                itemView.findViewById(R.id.card_view).setLayoutParams(layoutParamss);
            }
            mVideoBannerLayout.bind(currentItem, null, 2);

        }
    }
}
