/*
 * Shows a paged list of reviews, followed by one extra row that either loads the next page or
 * stands as an empty end row. setItems loads the first page and addItems appends later ones.
 * Binding the footer row asks the PagingListener for mNextPage, and the caller answers with
 * addItems on success or setServerError on failure. Footer taps retry after a server error or a
 * lost connection by redrawing the list, which binds the footer again and so repeats the request.
 * mRequestedPage, shared by these methods, keeps each page to one request in flight.
 */
package com.velreria.wealthdragons.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.interfaces.PagingListener;
import com.velreria.wealthdragons.models.Review;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;
import com.velreria.wealthdragons.views.EmptyViewHolder;
import com.velreria.wealthdragons.views.ReviewFooterViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ReviewListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types: a review row, the loading or error footer, and the empty end row.
     */
    private static final int TYPE_REVIEW = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_EMPTY = 2;

    private List<Review> mReviewList;
    private PagingListener mPagingListener;
    /**
     * mTotalItems is the full review count reported with each page, and mNextPage is the page to
     * ask for next. A next page of 0 stops any further requests.
     */
    private int mTotalItems, mNextPage;
    /**
     * Page whose request is in flight; 0 when none.
     */
    private int mRequestedPage;
    /**
     * Set only by setServerError and cleared only by the retry tap, so it persists across setItems
     * and addItems.
     */
    private boolean mServerError;
    private Context mContext;


    /**
     * set value for adapter
     */
    public ReviewListAdapter(PagingListener pagingListener, Context context) {
        mContext = context;
        mPagingListener = pagingListener;
    }

    public void setItems(List<Review> list, int nextPage, int totalItems) {
        this.mReviewList = list;
        this.mNextPage = nextPage;
        // Clearing the in-flight page lets the footer request the new mNextPage when it is next
        // bound.
        this.mRequestedPage = 0;
        this.mTotalItems = totalItems;

        notifyDataSetChanged();
    }

    public void addItems(List<Review> reviewList, int nextPage, int totalItems) {
        mReviewList.addAll(reviewList);
        this.mNextPage = nextPage;
        this.mRequestedPage = 0;
        this.mTotalItems = totalItems;
        notifyDataSetChanged();
    }

    /**
     * Marks the last request as failed, so the next footer bind shows the error view instead of
     * loading. Clearing mRequestedPage lets the retry ask for the same page again.
     */
    public void setServerError() {
        mServerError = true;
        mRequestedPage = 0;

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_FOOTER: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.review_footer_item, parent, false);

                return new ReviewFooterViewHolder(view);
            }

            case TYPE_EMPTY: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.review_footer_list_item_empty, parent, false);

                return new EmptyViewHolder(view);
            }

            default: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.reviews_list_item, parent, false);
                return new MyViewHolder(view, mContext);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            Review review = mReviewList.get(position);

            MyViewHolder myViewHolder = (MyViewHolder) holder;
            myViewHolder.bind(review, position);

            // Hides the divider only under the last review of the whole set, not under the last
            // one loaded so far.
            if (position == mTotalItems - 1) {
                myViewHolder.mUnderLineView.setVisibility(View.GONE);
            }
        } else if (holder instanceof ReviewFooterViewHolder) {
            showFooterViewHolder(position, (ReviewFooterViewHolder) holder);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the loaded reviews is the extra row. With 10 of 25 loaded, position 10
        // is the footer; with 25 of 25 loaded, or none, it is the empty row.
        if (position >= mReviewList.size()) {
            if (mReviewList.size() == 0) {
                return TYPE_EMPTY;
            }
            return mReviewList.size() < mTotalItems ? TYPE_FOOTER : TYPE_EMPTY;
        } else {
            return TYPE_REVIEW;
        }
    }

    @Override
    public int getItemCount() {
        // Always one row more than the reviews, for the footer or empty row. mReviewList must have
        // been set by setItems before this is called.
        return mReviewList.size() + 1;
    }

    private void showFooterViewHolder(final int position, ReviewFooterViewHolder holder) {

        // Nothing is shown unless a listener exists and a next page remains. Even then, the footer
        // appears only while fewer reviews are loaded than the total.
        if (mReviewList != null && mPagingListener != null && mNextPage != 0) {
            if (position >= mReviewList.size() && mReviewList.size() < mTotalItems) {
                if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
                    if (mServerError) {
                        holder.showServerError();
                        // The retry tap clears the error and redraws. The footer is bound again
                        // and, because mRequestedPage is 0, it requests the same page.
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
                    } else {
                        // Removes any retry listener left on this reused footer, so a tap while
                        // loading does nothing.
                        holder.itemView.setOnClickListener(null);
                        holder.showLoading();
                        // Binding the footer starts the request; a rebind of the footer while
                        // that page is still loading does not request it again.
                        if (mRequestedPage != mNextPage) {
                            mRequestedPage = mNextPage;
                            mPagingListener.onGetItemFromApi(mNextPage, null, "review", null);
                        }
                    }
                } else {
                    // A request in flight when the connection dropped is given up, so the tap
                    // below can request the page again.
                    mRequestedPage = 0;
                    holder.showNoInternetError();
                    // While still offline the tap does nothing. Once online it redraws, and the
                    // new bind requests the page.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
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
     * view parameter
     */
    private static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvReviewerName;
        public TextView tvReviewerAgo;
        public TextView tvTitle;
        public TextView tvReview;
        private CircleImageView mReviewerImage;
        private RatingBar mReviewRating;
        public View mUnderLineView;
        private Context mContext;


        public MyViewHolder(View view, Context context) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tv_reviewer_heading);
            tvReviewerAgo = (TextView) view.findViewById(R.id.tv_review_ago);
            tvReviewerName = (TextView) view.findViewById(R.id.tv_reviewer_name);
            tvReview = (TextView) view.findViewById(R.id.tv_reviewer_review);
            mReviewerImage = (CircleImageView) view.findViewById(R.id.iv_reviewer_image);
            mReviewRating = (RatingBar) view.findViewById(R.id.reviews_rating);
            mUnderLineView = view.findViewById(R.id.view_underline);
            mContext = context;
        }

        /**
         * bind the data into UI.
         *
         * @param review   Review model
         * @param position int
         */
        void bind(Review review, int position) {
            tvTitle.setText(review.getHeading());
            tvReviewerAgo.setText(review.getAgo());
            tvReview.setText(review.getReview());
            tvReviewerName.setText("by " + review.getUser_name());
            // Glide loads the reviewer's banner URL into the round image, using the context given
            // to the holder at construction.
            Glide.with(mContext).load(review.getUser_banner()).into(mReviewerImage);
            // The rating string must parse as a float; Float.parseFloat throws on null or
            // non-numeric text.
            mReviewRating.setRating(Float.parseFloat(review.getRating()));
        }
    }

}
