/*
 * Shows a paged list of mentors in a RecyclerView, with one extra row after them that is either a
 * footer (loading, server error, or no connection with tap to retry) or an empty placeholder. The
 * owner fills the list with setItems and appends each later page with addItems. Binding the footer
 * asks the PagingListener for page mNextPage, and the owner answers with addItems or
 * setServerError. mRequestedPage, mServerError and mIsSubCategory are shared between binding and
 * the retry click handlers, and together they decide whether a bind sends a request. Taps on
 * mentor rows go to the OnItemClickListener with the mentor and its position.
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
import com.velreria.wealthdragons.models.Mentors;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;
import com.velreria.wealthdragons.views.EmptyViewHolder;
import com.velreria.wealthdragons.views.FooterViewHolder;
import com.velreria.wealthdragons.views.MentorView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter used to render list of mentors
 */
public class MentorsTabListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType; TYPE_EMPTY has no case of its own and is inflated by
     * the default branch of onCreateViewHolder.
     */
    private static final int TYPE_MENTOR = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_EMPTY = 2;
    private final OnItemClickListener mOnItemClickListener;
    private List<Mentors> mItemsMentors;
    private Context mContext;
    private PagingListener mPagingListener;
    /**
     * Page number passed to onGetItemFromApi; 0 means there is no further page, which keeps the
     * normal paging branch of the footer from loading.
     */
    private int mNextPage;
    /**
     * Page whose request is in flight; 0 when none.
     */
    private int mRequestedPage;
    private String mTasteId;
    private boolean isTablet;
    /**
     * Set by isSubCategoryFilterData and cleared by addItems. While it is set, an empty list shows
     * the footer instead of the empty row, and the footer never requests a page on bind, only from
     * its retry taps.
     */
    private boolean mIsSubCategory=false;
    /**
     * Set by setServerError and cleared only by a retry tap made while a connection is available;
     * while it is set, the footer shows the server error instead of loading.
     */
    private boolean mServerError;
    /**
     * Total count reported by the server; normal paging continues only while the local list is
     * shorter than this.
     */
    private int mItemsCountOnServer;
    private int mTabPosition;

    public MentorsTabListAdapter(OnItemClickListener onItemClickListener,
                                 PagingListener pagingListener, Context context) {
        mOnItemClickListener = onItemClickListener;
        mContext = context;
        mPagingListener = pagingListener;
        isTablet = WealthDragonsOnlineApplication.sharedInstance().getResources().getBoolean(R.bool.is_tablet);
    }

    /**
     * Replaces the list with a copy of items. A null items keeps the previous list, but the paging
     * fields are still overwritten. Resetting mRequestedPage lets the footer request the new next
     * page on its next bind.
     */
    public void setItems(List<Mentors> items, int tabPosition,int nextPage, int itemsCountOnServer, String tasteId) {
        if (items != null) {
            mItemsMentors = new ArrayList<>();
            mItemsMentors.addAll(items);
        }
        mTabPosition = tabPosition;
        mNextPage = nextPage;
        mRequestedPage = 0;
        mTasteId = tasteId;
        mItemsCountOnServer = itemsCountOnServer;
        notifyDataSetChanged();
    }

    /**
     * Appends a loaded page, and leaves the list untouched if setItems never supplied one.
     * Clearing mIsSubCategory returns the footer to normal paging, and resetting mRequestedPage
     * allows the following page to be requested.
     */
    public void addItems(List<Mentors> items, int nextPage, int itemsCountOnServer, String tasteId) {
        if (mItemsMentors != null) {
            mItemsMentors.addAll(items);
        }
        mIsSubCategory=false;
        mNextPage = nextPage;
        mRequestedPage = 0;
        mTasteId = tasteId;
        mItemsCountOnServer = itemsCountOnServer;
        notifyDataSetChanged();
    }

    /**
     * Resetting mRequestedPage lets the same page be requested again once a retry tap clears
     * mServerError and the footer rebinds.
     */
    public void setServerError() {
        mServerError = true;
        mRequestedPage = 0;
        notifyDataSetChanged();
    }

    /**
     * Only tab position 1 empties the list; any other value just refreshes the rows.
     */
    public void clearData(int tabPosition) {
        if (tabPosition == 1) {
            if (mItemsMentors != null) {
                mItemsMentors.clear();
            }
        }
        notifyDataSetChanged();
    }

    public void isSubCategoryFilterData()
    {
        mIsSubCategory=true;
    }

    public List<Mentors> getMentorsItems() {
        if (mItemsMentors != null) {
            return mItemsMentors;
        } else {
            return null;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_MENTOR:
                View viewWisdom = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.mentor_list_item, parent, false);
                return new MentorViewHolder(viewWisdom, mOnItemClickListener);
            case TYPE_FOOTER:
                View viewFooter = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_article_list_item_footer, parent, false);
                return new FooterViewHolder(viewFooter);
            default:
                View viewDefault = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_article_list_item_empty, parent, false);
                return new EmptyViewHolder(viewDefault);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MentorViewHolder) {
            Mentors item = mItemsMentors.get(position);
            ((MentorViewHolder) holder).bind(item, position, mItemsMentors.size(), mContext);
        } else if (holder instanceof FooterViewHolder) {
            showFooterViewHolder(position, (FooterViewHolder) holder);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the mentors are the single extra row. Example: 10 mentors with 25 on the
        // server gives position 10 a footer, while 10 on the server makes it the empty row. With
        // no mentors, that row is a footer only in sub-category mode.
        if (position >= mItemsMentors.size()) {
            if (mItemsMentors.size() == 0) {
                if(mIsSubCategory)
                    return TYPE_FOOTER;
                else
                    return TYPE_EMPTY;
            } else if (mItemsMentors.size() < mItemsCountOnServer) {
                return TYPE_FOOTER;
            } else {
                return TYPE_EMPTY;
            }
        } else {
            return TYPE_MENTOR;
        }
    }

    @Override
    public int getItemCount() {
        if (mItemsMentors != null) {
            // One extra row for the footer or the empty placeholder; with no list at all there are
            // no rows, not even that one.
            return mItemsMentors.size() + 1;
        } else {
            return 0;
        }
    }

    /**
     * Binding the footer is what triggers the next page load. A rebind of this row while that
     * page is still loading does not request it again.
     */
    private void showFooterViewHolder(int position, FooterViewHolder footerViewHolder) {

        if (mItemsMentors != null) {
            // Normal paging requires all of these: a next page, a row after the mentors, more
            // mentors on the server than are held locally, and sub-category mode off.
            if (mPagingListener != null && mNextPage != 0 &&
                    position >= mItemsMentors.size() && mItemsMentors.size() < mItemsCountOnServer && ! mIsSubCategory) {

                if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
                    // A retry tap clears the error and rebinds. The rebind then passes through the
                    // loading branch and requests the page again, because setServerError reset
                    // mRequestedPage.
                    if (mServerError) {
                        footerViewHolder.showServerError(0);
                        footerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
                                    mServerError = false;
                                    notifyDataSetChanged();
                                }
                                Utils.callEventLogApi("clicked<b> Pagentaion Retry</b>");

                            }
                        });
                    } else {
                        // Removes any retry listener left on this recycled footer by an earlier
                        // error state.
                        footerViewHolder.itemView.setOnClickListener(null);
                        footerViewHolder.showLoading(0);
                        // mRequestedPage equals mNextPage while that page is loading; setItems,
                        // addItems, setServerError or a lost connection reset it to 0.
                        if (mRequestedPage != mNextPage) {
                            mRequestedPage = mNextPage;
                            mPagingListener.onGetItemFromApi(mNextPage, mTasteId, "Mentor", null);
                        }
                    }

                } else {
                    // A request in flight when the connection dropped is given up, so the tap
                    // below can request the page again.
                    mRequestedPage = 0;
                    footerViewHolder.showNoInternetError(0);
                    footerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
                                // Only rebinds; the request itself is sent by the loading branch
                                // when the footer is bound again.
                                notifyDataSetChanged();
                            }
                        }
                    });


                }
            }
            else if (mPagingListener != null && mIsSubCategory)
            {
                // Sub-category mode: binding never requests a page, and only the retry taps below
                // call onGetItemFromApi. The footer is sized to the mentor image height, which
                // needs mContext to be an Activity, or the cast throws ClassCastException.
                if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
                    if (mServerError) {
                        footerViewHolder.showServerError((int) Utils.getMentorImageHeight((Activity) mContext));
                        footerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
                                    mServerError = false;
                                    // Requested directly here because, in this mode, the rebind
                                    // that follows only shows the loading state.
                                    mPagingListener.onGetItemFromApi(mNextPage, mTasteId, "Mentor", null);
                                    notifyDataSetChanged();
                                }
                            }
                        });
                    } else
                    {
                        footerViewHolder.itemView.setOnClickListener(null);
                        footerViewHolder.showLoading((int) Utils.getMentorImageHeight((Activity) mContext));
                    }

            }else {
                    footerViewHolder.showNoInternetError((int) Utils.getMentorImageHeight((Activity) mContext));
                    footerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
                                // Same as the server-error retry: the request is sent from the
                                // tap, since the rebind in this mode sends none.
                                mPagingListener.onGetItemFromApi(mNextPage, mTasteId, "Mentor", null);
                                notifyDataSetChanged();
                            }
                            Utils.callEventLogApi("clicked<b> Pagentaion Retry</b>");

                        }
                    });

                }
        }
        }
    }

    /**
     * Implemented by the owner of the adapter; onMentorClick receives the mentor and the adapter
     * position it was last bound at.
     */
    public interface OnItemClickListener {
        void onMentorClick(Mentors className, int position);
        void setHeader(String title, String dateFormat, int tabPos, int categoryId);

    }

    /**
     * The whole row view is the click target, and the mentor and position it reports come from the
     * most recent bind.
     */
    private static class MentorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final OnItemClickListener mOnItemClickListener;
        private final MentorView mMentorBannerLayout;
        private Mentors mCurrentItem;
        private int mPosition;

        MentorViewHolder(@NonNull View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            mOnItemClickListener = onItemClickListener;
            itemView.setOnClickListener(this);
            mMentorBannerLayout = itemView.findViewById(R.id.dashboard_mentor_banner);

        }

        @Override
        public void onClick(View v) {
            if (mCurrentItem != null && mOnItemClickListener != null) {
                mOnItemClickListener.onMentorClick(mCurrentItem, mPosition);
            }
        }


        /**
         * Only the last card of a list with more than one mentor gets new wrap-content layout
         * params, with the default margin on the left and right and none above or below. Example:
         * with 5 mentors, position 4 gets them, while a single mentor keeps the layout's own
         * params.
         */
        void bind(Mentors item, int position, int cardSize, Context context) {
            mCurrentItem = item;
            mPosition = position;
            if ((cardSize - 1) == position && cardSize > 1) {
                View mainLayout = itemView.findViewById(R.id.card_view);
                ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.
                        WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ((LinearLayout.LayoutParams) params).setMargins( (int)context.getResources().getDimension
                                (R.dimen.margin_default), 0, (int)context.getResources().getDimension
                        (R.dimen.margin_default), 0);
                mainLayout.setLayoutParams(params);
            }
            mMentorBannerLayout.bind(item, null, 1, false);

        }
    }

}
