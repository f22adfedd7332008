/*
 * Shows a list of search strings followed by one extra row, which is either a paging footer or an
 * empty placeholder, and loads more pages as that footer is bound. Binding the footer asks the
 * PagingListener for mNextPage. The owner then answers with addItems on success or setServerError
 * on failure, and both reset mRequestedPage so a later bind may request again. Network and server
 * failures turn the footer into a tappable retry that only redraws the list; the redraw rebinds
 * the footer, which repeats the request. Tapping a row passes its string to OnTopSearchesClick.
 */
package com.velreria.wealthdragons.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.interfaces.PagingListener;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;
import com.velreria.wealthdragons.views.EmptyViewHolder;
import com.velreria.wealthdragons.views.ReviewFooterViewHolder;

import java.util.List;

public class SearchTopListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_EMPTY = 2;
    private static final int TYPE_VIEW = 3;
    private List<String> mentorList;
    private PagingListener mPagingListener;
    /**
     * Total the server reports. While the list holds fewer, the extra row is a footer; otherwise
     * it is the empty row.
     */
    private int mItemsCountOnServer;
    /**
     * Set by setServerError and cleared only by the retry tap on the footer.
     */
    private boolean mServerError;
    private int mCurrentSize;
    /**
     * Page to request next. A value of 0 stops the footer from requesting, even when the server
     * has more items.
     */
    private int mNextPage;
    /**
     * Page whose request is in flight; 0 when none.
     */
    private int mRequestedPage;
    private OnTopSearchesClick mOnItemClickListener;

    /**
     * mentors must be non-null and is kept by reference, so addItems grows the caller's own list
     * object.
     */
    public SearchTopListAdapter(List<String> mentors, PagingListener pagingListener, OnTopSearchesClick onItemClickListener, int itemsCountOnServer, int nextPage) {
        this.mentorList = mentors;
        mItemsCountOnServer = itemsCountOnServer;
        mCurrentSize = mentors.size();
        mOnItemClickListener = onItemClickListener;
        mNextPage = nextPage;
        this.mPagingListener = pagingListener;
    }

    /**
     * mRequestedPage is cleared here so the same page can be requested again once the retry tap
     * redraws the footer.
     */
    public void setServerError() {
        mServerError = true;
        mRequestedPage = 0;
        notifyDataSetChanged();
    }

    /**
     * Appends a page in place; a null page changes nothing but the in-flight page, not the paging
     * counters nor the server-error flag.
     */
    public void addItems(List<String> mentors, int countOnServer, int nextPage) {
        mRequestedPage = 0;
        if (mentors != null) {
            // Appends to the list the constructor received. For example, 10 held plus 10 added,
            // with countOnServer 25 and nextPage 3, gives 20 text rows and a footer that will ask
            // for page 3.
            mentorList.addAll(mentors);
            mCurrentSize = mentorList.size();
            mNextPage = nextPage;
            mItemsCountOnServer = countOnServer;
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        RecyclerView.ViewHolder vh;
        // Only the footer and empty types are matched by name. Any other value, TYPE_VIEW
        // included, builds a text row holding the click listener.
        switch (viewType) {
            case TYPE_FOOTER:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.review_footer_item, parent, false);
                vh = new ReviewFooterViewHolder(view);
                break;
            case TYPE_EMPTY:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.review_footer_list_item_empty, parent, false);
                vh = new EmptyViewHolder(view);
                break;
            default:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_search_top_list_item, parent, false);
                vh = new MyViewHolder(v, mOnItemClickListener);
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ReviewFooterViewHolder) {
            // Binding the footer is what triggers the next page request; a rebind while that page
            // is still loading does not request it again.
            showFooterViewHolder(position, (ReviewFooterViewHolder) holder);
        } else if (holder instanceof MyViewHolder) {
            ((MyViewHolder) holder).bind(mentorList.get(position), position, mentorList.size());
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mentorList != null) {
            int size = mentorList.size();
            // Only the single extra row past the data reaches this branch. An empty or fully
            // loaded list gets the empty row, and a partial one gets the footer: with 20 of 25
            // loaded, position 20 is a footer, and with 25 of 25 it is empty.
            if (position >= size) {
                if (size == 0)
                    return TYPE_EMPTY;
                else if (size < mItemsCountOnServer) {
                    return TYPE_FOOTER;
                } else {
                    return TYPE_EMPTY;
                }
            } else {
                return TYPE_VIEW;
            }
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row always follows the data, so even an empty list shows one row, the empty
        // placeholder.
        return mentorList.size() + 1;
    }

    private void showFooterViewHolder(final int position, final ReviewFooterViewHolder footerVh) {
        // If any paging condition fails, nothing here runs and the holder is left as it was.
        if (mentorList != null && mPagingListener != null && mNextPage != 0 && (position >= mentorList.size()) && (mentorList.size() < mItemsCountOnServer)) {
            if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
                if (!mServerError) {
                    // Holders are reused, so a retry listener left from an earlier error state is
                    // removed.
                    footerVh.itemView.setOnClickListener(null);
                    footerVh.showLoading();
                    if (mRequestedPage != mNextPage) {
                        mRequestedPage = mNextPage;
                        mPagingListener.onGetItemFromApi(mNextPage, null, "search", null);
                    }
                } else {
                    footerVh.showServerError();
                    // The tap only clears the flag and redraws. The rebind then takes the loading
                    // path and requests the page, because setServerError cleared mRequestedPage.
                    footerVh.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
                                mServerError = false;
                                notifyDataSetChanged();
                                Utils.callEventLogApi("clicked<b> Pagentaion Retry</b>");
                            }

                        }
                    });
                }
            } else {
                // A request in flight when the connection dropped is given up, so the tap below
                // can request the page again.
                mRequestedPage = 0;
                footerVh.showNoInternetError();
                footerVh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
                            // Redrawing rebinds the footer, which now finds the network and
                            // requests the page.
                            notifyDataSetChanged();
                            Utils.callEventLogApi("clicked<b> Pagentaion Retry</b>");
                        }
                    }
                });
            }
        }
    }

    private static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView title;
        private View mDivider;
        private String mItem;
        private int mPosition;
        private OnTopSearchesClick onItemClickListener;

        public MyViewHolder(View view, OnTopSearchesClick onTopSearchesClick) {
            super(view);
            title = view.findViewById(R.id.txt_name);
            mDivider = view.findViewById(R.id.divider);
            view.setOnClickListener(this);
            onItemClickListener = onTopSearchesClick;

        }

        /**
         * size is the data count, not getItemCount, so the divider is hidden on the last string
         * above the footer row.
         */
        void bind(final String item, final int position, final int size) {
            mItem = item;
            mPosition = position;
            title.setText(mItem);
            if (mPosition == (size - 1)) {
                mDivider.setVisibility(View.GONE);
            } else {
                mDivider.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            // mItem holds the string from the latest bind, so a recycled holder reports the row it
            // currently shows.
            if (onItemClickListener != null) {
                onItemClickListener.onTopSearchItemClick(mItem);
            }
        }
    }

    /**
     * Receives the string of the tapped row.
     */
    public interface OnTopSearchesClick {
        void onTopSearchItemClick(String topSearch);
    }
}
