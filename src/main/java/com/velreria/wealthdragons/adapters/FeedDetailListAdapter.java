/*
 * Shows a paged feed list followed by one trailing row that either loads the next page or marks
 * the end. getItemCount is always the feed count plus one, and getItemViewType makes that last row
 * a loading footer only while fewer items are held than the server total. Binding the footer calls
 * PagingListener.onGetItemFromApi for mNextPage; the host must answer with addItems (a page, or
 * null to just end the request) or setServerError, both of which clear mRequestedPage so a later
 * bind can ask again. Lost network or a server error turn the footer into a retry row whose tap
 * rebinds every row.
 */
package com.velreria.wealthdragons.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.interfaces.PagingListener;
import com.velreria.wealthdragons.models.Feeds;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;
import com.velreria.wealthdragons.views.EmptyViewHolder;
import com.velreria.wealthdragons.views.ReviewFooterViewHolder;

import java.util.List;

public class FeedDetailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The three view types only need to differ; onCreateViewHolder inflates a feed row for any
     * type other than footer or empty.
     */
    private static final int TYPE_EMPTY = 2;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_VIEW = 3;

    private List<Feeds.Feed> mFeeds;
    private Context mContext;
    private OnListItemClicked mOnItemClicked;
    private PagingListener mPagingListener;
    /**
     * Total number of feeds on the server; once the held list reaches it the trailing row becomes
     * TYPE_EMPTY and paging stops.
     */
    private int mItemsCountOnServer;
    private int mCurrentSize;
    /**
     * Page to request next; 0 means no further page, and showFooterViewHolder then requests
     * nothing.
     */
    private int mNextPage;
    /**
     * Page whose request is in flight; 0 when none.
     */
    private int mRequestedPage;
    /**
     * Set by setServerError and cleared only by the footer's retry tap; while set, the footer
     * shows the server error instead of loading.
     */
    private boolean mServerError;

    public interface OnListItemClicked {
        void onItemClicked(Feeds.Feed feed, int position);
    }

    public FeedDetailListAdapter(Context mContext, PagingListener pagingListener, List<Feeds.Feed> feeds,
                                 OnListItemClicked onListItemClicked, int itemsCountOnServer, int nextPage) {
        this.mContext = mContext;
        this.mOnItemClicked = onListItemClicked;
        this.mFeeds = feeds;
        this.mPagingListener = pagingListener;
        this.mItemsCountOnServer = itemsCountOnServer;
        this.mNextPage = nextPage;
    }

    /**
     * Clearing mRequestedPage lets the retry request the same page again: page 3 requested sets it
     * to 3, the error sets it to 0, and after the retry tap the rebind sees 0 against mNextPage 3
     * and calls the listener again.
     */
    public void setServerError() {
        this.mServerError = true;
        this.mRequestedPage = 0;
        notifyDataSetChanged();
    }

    /**
     * A null page only ends the in-flight request; otherwise the page is appended and the server
     * total and next page replace the old ones.
     */
    public void addItems(List<Feeds.Feed> feedList, int mItemsCountOnServer, int nextPage) {
        // Reset before the null check, so a null page still ends the in-flight request.
        this.mRequestedPage = 0;
        if (feedList == null) {
            return;
        }
        // Appends to the caller's list, since the adapter holds the same reference it was given.
        this.mFeeds.addAll(feedList);
        this.mCurrentSize = mFeeds.size();
        this.mNextPage = nextPage;
        this.mItemsCountOnServer = mItemsCountOnServer;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;

        switch (viewType) {
            case TYPE_FOOTER: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.review_footer_item, parent, false);
                viewHolder = new ReviewFooterViewHolder(v);
                return viewHolder;
            }

            case TYPE_EMPTY: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.review_footer_list_item_empty, parent, false);
                viewHolder = new EmptyViewHolder(v);
                return viewHolder;
            }

            default:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_list_item, parent, false);
                return new MyViewHolder(view, mContext);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // An EmptyViewHolder needs no binding, so only the footer and feed rows are handled.
        if (holder instanceof ReviewFooterViewHolder) {
            ReviewFooterViewHolder footerHolder = (ReviewFooterViewHolder) holder;
            showFooterViewHolder(position, footerHolder);
        } else if (holder instanceof MyViewHolder) {
            final MyViewHolder viewHolder = (MyViewHolder) holder;
            viewHolder.bind(mFeeds.get(position), position, mContext);
            // Only the banner image is clickable; the title and date do not report taps.
            viewHolder.mIvBannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClicked.onItemClicked(mFeeds.get(position), position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // The extra row is always present, so even an empty feed list shows one TYPE_EMPTY row.
        return mFeeds.size() + 1;
    }

    /**
     * Binding the footer is what asks for the next page; a rebind while that page is still loading
     * does not request it again.
     */
    private void showFooterViewHolder(int position, ReviewFooterViewHolder holder) {
        // if we are not paging or we already have loaded all items, return
        if (mFeeds == null || mPagingListener == null || mNextPage == 0 || position < mFeeds.size() ||
                mFeeds.size() >= mItemsCountOnServer) {
            // Besides the no-paging and no-next-page cases, position below size skips a bind at a
            // data index, and size at or above the server total skips a footer left over after the
            // last page.
            return;
        }

        // The network check comes before the server-error check, so while offline the footer shows
        // the connection error even if a server error is pending.
        if (!Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
            // A request in flight when the connection dropped is given up, so the tap below can
            // request the page again.
            mRequestedPage = 0;
            holder.showNoInternetError();
            // A tap while still offline does nothing; once online it rebinds everything, and the
            // footer bind then requests the page.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
                        notifyDataSetChanged();
                        Utils.callEventLogApi("clicked<b> Pagentaion Retry</b>");
                    }
                }
            });
            return;
        }

        if (mServerError) {
            holder.showServerError();
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
                        mServerError = false;
                        notifyDataSetChanged();
                        Utils.callEventLogApi("clicked<b> Pagentaion Retry</b>");
                    }
                }
            });
            return;
        }
        // Removes any retry listener left from an earlier error state, so a loading footer cannot
        // be tapped to force a rebind.
        holder.itemView.setOnClickListener(null);
        holder.showLoading();
        // Stops repeat requests on rebinds: with mNextPage 2 the first bind sets mRequestedPage to
        // 2 and calls the listener, a rebind while loading sees 2 equal 2 and skips, and after
        // addItems resets it to 0 and sets mNextPage to 3 the next bind requests page 3.
        if (mRequestedPage != mNextPage) {
            mRequestedPage = mNextPage;
            mPagingListener.onGetItemFromApi(mNextPage, null, "search", null);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // For the trailing position: with 10 held and 25 on the server it is TYPE_FOOTER; with 25
        // of 25, or with 0 held, it is TYPE_EMPTY, so an empty list never shows a loading footer.
        if (mFeeds != null) {
            int size = mFeeds.size();

            if (position >= size) {
                if (size == 0) {
                    return TYPE_EMPTY;
                } else if (size < mItemsCountOnServer) {
                    return TYPE_FOOTER;
                }
                return TYPE_EMPTY;
            }
            return TYPE_VIEW;
        }
        // Falls back to RecyclerView's default view type when there is no list.
        return super.getItemViewType(position);
    }

    private static class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView mTitle, mDate;
        private ImageView mIvBannerImage;
        private int mPosition;

        public MyViewHolder(View view, Context context) {

            super(view);
            mTitle = view.findViewById(R.id.tv_title);
            mDate = view.findViewById(R.id.tv_date);
            mIvBannerImage = view.findViewById(R.id.iv_banner_image);
            // The image height is set once per holder from Utils.getFeedsImageHeight; the context
            // must be an Activity, or the cast throws ClassCastException.
            mIvBannerImage.getLayoutParams().height = (int) Utils.getFeedsImageHeight((Activity) context);
        }

        void bind(Feeds.Feed feed, int position, Context context) {

            this.mPosition = position;
            // Glide replaces any earlier load into this image view, so a recycled row does not
            // keep the previous banner once the new load completes.
            Glide.with(context)
                    .load(feed.getBanner())
                    .into(mIvBannerImage);

            mTitle.setText(feed.getTitle());
            mDate.setText(feed.getCreated());
        }
    }
}
