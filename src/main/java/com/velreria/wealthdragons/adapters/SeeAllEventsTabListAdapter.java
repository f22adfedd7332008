/*
 * Feeds a RecyclerView with a paged list of events, followed by one extra trailing row. That row
 * is either a loading or error footer or an empty placeholder. setItems replaces the list and
 * addItems appends a page; both clear the in-flight page marker and refresh, so a later footer
 * bind can ask the PagingListener for mNextPage. setServerError and a lost connection turn the
 * footer into a tap-to-retry target. isSubCategoryFilterData switches the footer to a mode that
 * shows image-height states and requests pages only from retry taps. Event rows report taps to
 * OnItemClickListener.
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
import com.velreria.wealthdragons.models.Event;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;
import com.velreria.wealthdragons.views.EmptyViewHolder;
import com.velreria.wealthdragons.views.EventView;
import com.velreria.wealthdragons.views.FooterViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SeeAllEventsTabListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes produced by getItemViewType and switched on in onCreateViewHolder; any code
     * other than TYPE_EVENT or TYPE_FOOTER inflates the empty placeholder.
     */
    private static final int TYPE_EVENT = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_EMPTY = 2;
    private final OnItemClickListener mOnItemClickListener;
    private List<Event> mItemsSeeAllEvents;
    private boolean isTablet;
    private Context mContext;
    private PagingListener mPagingListener;
    private int mNextPage;
    /**
     * Page whose request is in flight; 0 when none.
     */
    private int mRequestedPage;
    /**
     * Total reported by the caller; while the list holds fewer events than this, the trailing row
     * is a footer and paging can continue.
     */
    private int mItemsCountOnServer;
    private String mTasteId;
    /**
     * Set only by setServerError and cleared only by a retry tap, so the error footer persists
     * across rebinds until the user taps with a network connection.
     */
    private boolean mServerError;
    /**
     * Set by isSubCategoryFilterData and cleared by addItems but not by setItems; while true, an
     * empty list shows a footer instead of the empty row and the automatic paging branch is
     * skipped.
     */
    private boolean mIsSubCategory = false;
    private String mSeeAllApiKey;
    private int mTabPosition;

    public SeeAllEventsTabListAdapter(OnItemClickListener mSeeAllEventsClickListener,
                                      PagingListener pagingListener, Context context) {
        this.mOnItemClickListener = mSeeAllEventsClickListener;
        this.mContext = context;
        this.mPagingListener = pagingListener;
        this.isTablet = WealthDragonsOnlineApplication.sharedInstance().getResources().getBoolean(R.bool.is_tablet);
    }

    /**
     * The events are copied into a fresh ArrayList so that later addItems calls grow the adapter's
     * own list. A null argument keeps whatever list was there before, possibly none. The server
     * error flag and sub-category mode are left unchanged.
     */
    public void setItems(List<Event> mItemsEvents,int position, int mNextPage, int mItemsCountOnServer,
                         String tasteId,String seeAllApiKey) {
        if (mItemsEvents != null) {
            mItemsSeeAllEvents = new ArrayList<>();
            mItemsSeeAllEvents.addAll(mItemsEvents);
        }
        this.mTabPosition = position;
        this.mNextPage = mNextPage;
        this.mRequestedPage = 0;
        this.mTasteId = tasteId;
        this.mItemsCountOnServer = mItemsCountOnServer;
        this.mSeeAllApiKey = seeAllApiKey;
        this.notifyDataSetChanged();
    }

    public void addItems(List<Event> mItemsEvents, int mNextPage, int mItemsCountOnServer,
                         String tasteId,String seeAllApiKey) {
        // If no list has been set yet, the new events are not stored, but the paging fields below
        // are still updated.
        if (mItemsSeeAllEvents != null) {
            mItemsSeeAllEvents.addAll(mItemsEvents);
        }
        mIsSubCategory = false;
        this.mNextPage = mNextPage;
        this.mRequestedPage = 0;
        this.mTasteId = tasteId;
        this.mItemsCountOnServer = mItemsCountOnServer;
        this.mSeeAllApiKey = seeAllApiKey;
        this.notifyDataSetChanged();
    }

    public void setServerError() {
        mServerError = true;
        // Clearing the marker lets a retry rebind request the same page again, because
        // mRequestedPage (0) then differs from mNextPage.
        mRequestedPage = 0;
        this.notifyDataSetChanged();
    }

    public void clearData(int indexRecyclerView) {
        // The list is emptied only when called with 4; any other index just triggers a refresh.
        if (indexRecyclerView == 4) {
            if (mItemsSeeAllEvents != null) {
                mItemsSeeAllEvents.clear();
            }
        }
        this.notifyDataSetChanged();
    }

    public void isSubCategoryFilterData() {
        mIsSubCategory = true;
    }

    /**
     * Returns the adapter's own list rather than a copy, so edits by the caller change what the
     * adapter shows without a notify call.
     */
    public List<Event> getEventItems() {
        if (mItemsSeeAllEvents != null) {
            return mItemsSeeAllEvents;
        } else {
            return null;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_EVENT) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_banner_layout, parent, false);
            return new EventViewHolder(itemView, mOnItemClickListener);
        } else if (viewType == TYPE_FOOTER) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_article_list_item_footer, parent, false);
            return new FooterViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_article_list_item_empty, parent, false);
            return new EmptyViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // An EventViewHolder only sits at positions below the list size, because getItemViewType
        // returns TYPE_EVENT only there; empty-placeholder holders get no binding.
        if (holder instanceof EventViewHolder) {
            Event item = mItemsSeeAllEvents.get(position);
            ((EventViewHolder) holder).bind(item,position,getItemCount()-1, mContext);
        } else if (holder instanceof FooterViewHolder) {
            showFooterViewHolder(position, (FooterViewHolder) holder);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the trailing position reaches the else branch. Example: with 10 events and 25 on
        // the server, position 10 is a footer; with 25 of 25 it is the empty row. With 0 events,
        // sub-category mode gives a footer, otherwise the empty row.
        if (position < mItemsSeeAllEvents.size()) {
            return TYPE_EVENT;
        } else {
            int viewSize;
            if (mItemsSeeAllEvents.size() == 0) {
                if (mIsSubCategory) {
                    return TYPE_FOOTER;
                } else {
                    return TYPE_EMPTY;
                }
            } else {
                viewSize = mItemsSeeAllEvents.size();
                if (viewSize < mItemsCountOnServer) {
                    return TYPE_FOOTER;
                } else {
                    return TYPE_EMPTY;
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        if (mItemsSeeAllEvents != null) {
            // The extra row is always present once a list exists; with no list, nothing is shown
            // and getItemViewType is never reached.
            return mItemsSeeAllEvents.size() + 1;
        } else {
            return 0;
        }
    }

    private void showFooterViewHolder(final int position, FooterViewHolder mFooterViewHolder) {
        if (mItemsSeeAllEvents != null) {
            // Automatic paging needs a listener, a non-zero next page, the trailing position,
            // fewer events than the server total, and no sub-category mode.
            if (mPagingListener != null && mNextPage != 0 && position >= mItemsSeeAllEvents.size()
                    && mItemsSeeAllEvents.size() < mItemsCountOnServer && !mIsSubCategory) {
                if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())){
                    if (mServerError) {
                        // The retry tap only clears the flag and refreshes. The rebind then falls
                        // into the loading branch, and because setServerError zeroed
                        // mRequestedPage, the page is requested again. A tap without a network
                        // does nothing.
                        mFooterViewHolder.showServerError(0);
                        mFooterViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())){
                                    mServerError = false;
                                    notifyDataSetChanged();
                                    Utils.callEventLogApi("clicked<b> Pagentaion Retry</b>");
                                }
                            }
                        });
                    } else {
                        // Holders are recycled, so a retry listener left over from an earlier
                        // error state must be removed before showing loading.
                        mFooterViewHolder.itemView.setOnClickListener(null);
                        mFooterViewHolder.showLoading(0);
                        // The request fires on a bind of the footer while these conditions hold,
                        // but not again while that page is still loading. The listener is
                        // expected to call addItems or setServerError.
                        if (mRequestedPage != mNextPage) {
                            mRequestedPage = mNextPage;
                            mPagingListener.onGetItemFromApi(mNextPage, mTasteId,"See_All_Events", mSeeAllApiKey);
                        }
                    }
                } else {
                    // A request in flight when the connection dropped is given up, so the tap
                    // below can request the page again.
                    mRequestedPage = 0;
                    mFooterViewHolder.showNoInternetError(0);
                    mFooterViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())){
                                // A refresh alone is enough here: the rebind reaches the loading
                                // branch with mRequestedPage at 0 and fires the request.
                                notifyDataSetChanged();
                                Utils.callEventLogApi("clicked<b> Pagentaion Retry</b>");
                            }
                        }
                    });
                }

            } else if (mPagingListener != null && mIsSubCategory) {
                if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())){
                    if (mServerError) {
                        mFooterViewHolder.showServerError((int) Utils.getCourseImageHeight((Activity) mContext));
                        mFooterViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())){
                                    mServerError = false;
                                    // The request goes out directly from the tap, before the
                                    // refresh, because binding in this mode does not request
                                    // anything.
                                    mPagingListener.onGetItemFromApi(mNextPage, mTasteId,"See_All_Events",
                                            mSeeAllApiKey);
                                    notifyDataSetChanged();
                                    Utils.callEventLogApi("clicked<b> Pagentaion Retry</b>");
                                }
                            }
                        });
                    } else {
                        mFooterViewHolder.itemView.setOnClickListener(null);
                        mFooterViewHolder.showLoading((int) Utils.getCourseImageHeight((Activity) mContext));
                    }
                } else {
                    mFooterViewHolder.showNoInternetError((int) Utils.getCourseImageHeight((Activity) mContext));
                    mFooterViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())){
                                mPagingListener.onGetItemFromApi(mNextPage, mTasteId,"See_All_Events",
                                        mSeeAllApiKey);
                                notifyDataSetChanged();
                                Utils.callEventLogApi("clicked<b> Pagentaion Retry</b>");
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Each holder registers itself as the click handler once, in the constructor. bind then
     * updates the stored event and position, so a tap reports whatever was bound last.
     */
    private static class EventViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final EventView mEventBannerLayout;
        private final OnItemClickListener mOnItemClickListener;
        private Event mCurrentItem;
        private int mPosition;

        EventViewHolder(@NonNull View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            this.mOnItemClickListener = onItemClickListener;
            itemView.setOnClickListener(this);
            mEventBannerLayout = itemView.findViewById(R.id.dashboard_event_banner);
        }

        @Override
        public void onClick(View v) {
            // A tap that arrives before the first bind, or after a null event was bound, is
            // ignored.
            if (mCurrentItem != null) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onEventClick(mCurrentItem, mPosition);
                }
            }
        }

        void bind(Event event, int position, int totalsize, Context context) {
            mCurrentItem = event;
            mPosition = position;
            // the last card of a list with more than one item gets side margins
            if (totalsize - 1 == position && totalsize > 1) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins((int) context.getResources().getDimension(R.dimen.margin_default), 0,
                        (int) context.getResources().getDimension(R.dimen.margin_default), 0);
                itemView.findViewById(R.id.card_view).setLayoutParams(params);
            }
            mEventBannerLayout.bind(event, null);
        }
    }

    /**
     * Implemented by the host screen; onEventClick receives the tapped event and its adapter
     * position from EventViewHolder.
     */
    public interface OnItemClickListener {
        void onEventClick(Event item, int position);

        void setHeader(String header, String title, int position, int categorySize);
    }
}
