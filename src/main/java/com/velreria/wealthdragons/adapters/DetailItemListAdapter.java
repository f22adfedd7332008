/*
 * Feeds a RecyclerView with one kind of content (mentors, videos, digital coaching, events or
 * articles) and, when pagination is on, one extra row after the items that either loads the next
 * page or shows an empty state. setItems loads the first page and addItems appends later pages.
 * getItemCount, getItemViewType and showFooterViewHolder each choose the first non-null list in
 * their own fixed order. Binding the extra row as a footer calls PagingListener.onGetItemFromApi
 * with mNextPage, and mRequestedPage blocks a second request for that page until addItems,
 * setItems, setServerError or a lost connection resets it. Item taps go from each view holder to
 * OnItemClickListener with the item and the position it was bound at.
 */
package com.velreria.wealthdragons.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.interfaces.PagingListener;
import com.velreria.wealthdragons.models.Article;
import com.velreria.wealthdragons.models.DigitalCoaching;
import com.velreria.wealthdragons.models.Event;
import com.velreria.wealthdragons.models.Mentors;
import com.velreria.wealthdragons.models.Video;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;
import com.velreria.wealthdragons.views.ArticleView;
import com.velreria.wealthdragons.views.DigitalCoachingView;
import com.velreria.wealthdragons.views.EmptyViewHolder;
import com.velreria.wealthdragons.views.EventView;
import com.velreria.wealthdragons.views.FooterViewHolder;
import com.velreria.wealthdragons.views.MentorView;
import com.velreria.wealthdragons.views.VideoView;
import com.velreria.wealthdragons.views.WealthDragonTextView;

import java.util.ArrayList;
import java.util.List;

public class DetailItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Passed to every item holder; the holders check it for null before calling it, so a null
     * listener just makes taps do nothing.
     */
    private final OnItemClickListener mOnItemClickListener;
    /**
     * Footer binding only asks for a page when this is non-null.
     */
    private final PagingListener mPagingListener;
    private Context mContext;
    /**
     * Stored by setItems and forwarded only to article rows.
     */
    private boolean mIsProgrammeType;
    /**
     * The constructor's "from" argument; sent with each page request, and article rows compare it
     * with "purchase_featured_courses" to choose the value they pass to ArticleView.bind.
     */
    private String mViewType;
    private String mTitle, mHeaderImage;
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; FOOTER and
     * EMPTY are only used for positions past the end of the active list.
     */
    private static final int TYPE_ARTICLE = 0;
    private static final int TYPE_MENTOR = 1;
    private static final int TYPE_VIDEO = 2;
    private static final int TYPE_EVENT = 3;
    private static final int TYPE_FOOTER = 4;
    private static final int TYPE_EMPTY = 5;
    private static final int TYPE_DIGITAL_COACHING = 6;
    /**
     * Set by setServerError and cleared only by the footer's retry tap; while it is set, the
     * footer shows an error instead of requesting a page.
     */
    private boolean mServerError = false;
    /**
     * mNextPage is the page the footer asks for next, and 0 means no request is made;
     * mItemsCountOnServer is the total the server reports, so a list shorter than it makes the
     * extra row a footer.
     */
    private int mNextPage, mItemsCountOnServer;
    /**
     * Page whose request is in flight; 0 when none.
     */
    private int mRequestedPage;
    /**
     * Forwarded with each page request and replaced on every setItems or addItems call.
     */
    private String mTasteId;
    /**
     * Fixed at construction; when false getItemCount adds no extra row, so neither footer nor
     * empty row can appear.
     */
    private boolean mIsPaginationActive;
    private boolean mIsDownloaded;
    /**
     * Forwarded only with article page requests; the other list kinds send null.
     */
    private String mSeeAllApiType;
    /**
     * A null list means that kind is not in use; setItems fills these with its own ArrayList
     * copies and addItems appends to them.
     */
    private List<Article> mItemsArticle;
    private List<Mentors> mItemsMentors;
    private List<Video> mItemsVideos;
    private List<Event> mItemsEvents;
    private List<DigitalCoaching> mItemsDigitalCoaching;
    /**
     * Passed unchanged to each digital coaching row.
     */
    private String isDigitalCoachingSubscribed;
    /**
     * Set by isSubCategoryFilterData and cleared by addItems; while set, an empty list gets a
     * footer row, but showFooterViewHolder starts no request for it.
     */
    private boolean mIsSubCategory = false;

    /**
     * Callbacks to the host; the click methods receive the item and the adapter position recorded
     * when its row was last bound.
     */
    public interface OnItemClickListener {
        void onMentorClick(Mentors currentItem, int position);

        void onArticleClick(Article currentItem, int position);

        void onEventClick(Event currentItem, int position);

        void onVideoClick(Video currentItem, int position);

        void onDigitalCoachingClick(DigitalCoaching currentItem, int position);

        void setHeader(String title, String header_image, int ContentCount);
    }

    /**
     * Pagination and the downloaded flag are fixed here for the adapter's lifetime;
     * onItemClickListener and pagingListener may be null.
     */
    public DetailItemListAdapter(
            OnItemClickListener onItemClickListener, PagingListener pagingListener, Context context, String from, boolean paginationOrNot, boolean isDownloaded) {
        mOnItemClickListener = onItemClickListener;
        mContext = context;
        mPagingListener = pagingListener;
        mViewType = from;
        mIsPaginationActive = paginationOrNot;
        mIsDownloaded = isDownloaded;
    }

    /**
     * Starts a fresh load: each non-null list replaces the stored one, while a null argument
     * leaves the list from an earlier call in place, which still counts when the other methods
     * pick their first non-null list.
     */
    public void setItems(List<Article> articles, List<Mentors> mentors, List<Video> videos, List<Event> eventsList, List<DigitalCoaching> digitalCoaching, String title, String headerImage, int next_page, int rowCount, String taste_id, String type, boolean isProgrammeType) {
        if (articles != null) {

            // Copying into a new ArrayList keeps later addItems calls from changing the caller's
            // list.
            mItemsArticle = new ArrayList<>();
            mItemsArticle.addAll(articles);
        }
        if (mentors != null) {

            mItemsMentors = new ArrayList<>();
            mItemsMentors.addAll(mentors);
        }
        if (videos != null) {

            mItemsVideos = new ArrayList<>();
            mItemsVideos.addAll(videos);
        }
        if (eventsList != null) {

            mItemsEvents = new ArrayList<>();
            mItemsEvents.addAll(eventsList);
        }
        if (digitalCoaching != null) {

            mItemsDigitalCoaching = new ArrayList<>();
            mItemsDigitalCoaching.addAll(digitalCoaching);
        }
        mTitle = title;
        mHeaderImage = headerImage;
        mNextPage = next_page;
        // A new first page means no request is pending, so the footer may ask for next_page right
        // away.
        mRequestedPage = 0;
        mTasteId = taste_id;
        mItemsCountOnServer = rowCount;
        mSeeAllApiType = type;
        mIsProgrammeType = isProgrammeType;

        // Rebinding every row also rebinds the footer, which may start the request for next_page.
        notifyDataSetChanged();
    }

    /**
     * Appends one loaded page; it relies on setItems having created each list that gets a non-null
     * argument here, since addAll is called on the stored list directly.
     */
    public void addItems(List<Article> articles, List<Mentors> mentors, List<Video> videos, List<Event> eventsList, List<DigitalCoaching> digitalCoaching, int next_page, int rowCount, String taste_id) {

        if (articles != null) {
            mItemsArticle.addAll(articles);
        }
        if (mentors != null) {
            mItemsMentors.addAll(mentors);
        }
        if (videos != null) {
            mItemsVideos.addAll(videos);
        }
        if (eventsList != null) {
            mItemsEvents.addAll(eventsList);
        }
        if (digitalCoaching != null) {
            mItemsDigitalCoaching.addAll(digitalCoaching);
        }
        mNextPage = next_page;
        // The requested page has arrived, so clearing this lets the next footer binding request
        // the new mNextPage.
        mRequestedPage = 0;
        mTasteId = taste_id;
        mItemsCountOnServer = rowCount;
        // Appended data ends sub-category mode, so an empty result past this point shows the empty
        // row again instead of a footer.
        mIsSubCategory = false;
        notifyDataSetChanged();
    }

    public void setDigitalCoachingSubscription(String isSubscribed) {
        isDigitalCoachingSubscribed = isSubscribed;
    }

    /**
     * Used when a sub-category filter is applied; see mIsSubCategory for the effect on the extra
     * row.
     */
    public void isSubCategoryFilterData() {
        mIsSubCategory = true;
    }

    /**
     * Called when a page request fails; the rebind makes the footer show its retry state.
     */
    public void setServerError() {
        mServerError = true;
        // mNextPage is unchanged after a failure, so without this reset mRequestedPage would still
        // equal it and the retry would never request the page again.
        mRequestedPage = 0;
        notifyDataSetChanged();
    }

    /**
     * Empties the article, mentor, video and event lists in place, keeping them non-null so the
     * same list stays selected; paging fields are left as they were.
     */
    public void clearData() {
        if (mItemsArticle != null) {
            mItemsArticle.clear();
        }
        if (mItemsMentors != null) {
            mItemsMentors.clear();
        }
        if (mItemsVideos != null) {
            mItemsVideos.clear();
        }
        if (mItemsEvents != null) {
            mItemsEvents.clear();
        }
        notifyDataSetChanged();
    }


    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Each type inflates its own layout with attachToRoot false, as RecyclerView requires;
        // unknown types fall back to the empty row.
        switch (viewType) {
            case TYPE_ARTICLE:
                View article = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.article_detail_banner_layout, viewGroup, false);
                return new ArticleViewHolder(article, mOnItemClickListener);

            case TYPE_MENTOR:

                View mentors = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.mentor_detail_list_item, viewGroup, false);
                return new MentorViewHolder(mentors, mOnItemClickListener);

            case TYPE_EVENT:

                View events = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.event_detail_banner_layout, viewGroup, false);
                return new EventViewHolder(events, mOnItemClickListener);

            case TYPE_VIDEO:

                View videos = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.video_detail_list_item, viewGroup, false);
                return new VideoViewHolder(videos, mOnItemClickListener);

            case TYPE_DIGITAL_COACHING:

                View courses = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.digital_coaching_list_item, viewGroup, false);
                return new DigitalCoachingViewHolder(courses, mOnItemClickListener);

            case TYPE_EMPTY:

                View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.fragment_article_list_item_empty, viewGroup, false);
                return new EmptyViewHolder(view);

            case TYPE_FOOTER:

                View view1 = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.fragment_article_list_item_footer, viewGroup, false);
                return new FooterViewHolder(view1);

            default:
                View view2 = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.fragment_article_list_item_empty, viewGroup, false);
                return new EmptyViewHolder(view2);

        }
    }


    /**
     * Positions below the active list's size are items; the one position past it becomes a footer
     * or empty row. Example: 10 mentors with mItemsCountOnServer 25 gives TYPE_MENTOR for 0 to 9
     * and TYPE_FOOTER for 10; with a total of 10, position 10 is TYPE_EMPTY.
     */
    @Override
    public int getItemViewType(int position) {

        // Lists are checked in the order mentors, videos, digital coaching, events, articles; the
        // first non-null one decides every position.
        if (mItemsMentors != null) {

            if (position >= mItemsMentors.size()) {

                int dataSize = mItemsMentors.size();
                if (dataSize == 0) {
                    // An empty list under a sub-category filter shows a footer row rather than the
                    // empty-state row.
                    if (mIsSubCategory) {
                        return TYPE_FOOTER;
                    } else {
                        return TYPE_EMPTY;
                    }
                } else if (dataSize < mItemsCountOnServer) {
                    return TYPE_FOOTER;
                } else {
                    return TYPE_EMPTY;
                }

            } else {
                return TYPE_MENTOR;
            }

        } else if (mItemsVideos != null) {

            if (position >= mItemsVideos.size()) {
                int dataSize = mItemsVideos.size();
                if (dataSize == 0) {
                    if (mIsSubCategory) {
                        return TYPE_FOOTER;
                    } else {
                        return TYPE_EMPTY;
                    }
                } else if (dataSize < mItemsCountOnServer) {
                    return TYPE_FOOTER;
                } else {
                    return TYPE_EMPTY;
                }
            } else {
                return TYPE_VIDEO;
            }

        } else if (mItemsDigitalCoaching != null) {

            if (position >= mItemsDigitalCoaching.size()) {

                int dataSize = mItemsDigitalCoaching.size();

                if (dataSize == 0) {
                    if (mIsSubCategory) {
                        return TYPE_FOOTER;
                    } else {
                        return TYPE_EMPTY;
                    }
                } else if (dataSize < mItemsCountOnServer) {
                    return TYPE_FOOTER;
                } else {
                    return TYPE_EMPTY;
                }
            } else {
                return TYPE_DIGITAL_COACHING;
            }

        }
        else if (mItemsEvents != null) {

            if (position >= mItemsEvents.size()) {
                int dataSize = mItemsEvents.size();
                if (dataSize == 0) {
                    if (mIsSubCategory) {
                        return TYPE_FOOTER;
                    } else {
                        return TYPE_EMPTY;
                    }
                } else if (dataSize < mItemsCountOnServer) {
                    return TYPE_FOOTER;
                } else {
                    return TYPE_EMPTY;
                }


            } else {
                return TYPE_EVENT;
            }

        }
        else {

            // RecyclerView only asks for types below getItemCount, which is 0 when every list is
            // null, so this branch runs with the article list set.
            if (position >= mItemsArticle.size()) {

                int dataSize = mItemsArticle.size();
                if (dataSize == 0) {
                    if (mIsSubCategory) {
                        return TYPE_FOOTER;
                    } else {
                        return TYPE_EMPTY;
                    }
                } else if (dataSize < mItemsCountOnServer) {
                    return TYPE_FOOTER;
                } else {
                    return TYPE_EMPTY;
                }

            } else {
                return TYPE_ARTICLE;
            }
        }
    }

    /**
     * Dispatches on the holder's class; empty rows have nothing to bind, so no branch handles
     * them. Item rows come before the extra row, so position is a direct index into the list.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ArticleViewHolder) {
            Article currentItem = mItemsArticle.get(position);
            ((ArticleViewHolder) holder).bind(currentItem, position, mItemsArticle.size(), mContext, mItemsCountOnServer, mIsProgrammeType, mViewType);

        } else if (holder instanceof VideoViewHolder) {
            Video currentItem = mItemsVideos.get(position);
            ((VideoViewHolder) holder).bind(currentItem, position, mItemsVideos.size(), mContext, mItemsCountOnServer);

        } else if (holder instanceof EventViewHolder) {
            Event currentItem = mItemsEvents.get(position);
            ((EventViewHolder) holder).bind(currentItem, position, mItemsEvents.size(), mContext);

        }
        else if (holder instanceof FooterViewHolder) {
            // The footer decides for itself whether to start a page request.
            showFooterViewHolder(position, (FooterViewHolder) holder);
        } else if (holder instanceof DigitalCoachingViewHolder) {

            DigitalCoaching currentItem = mItemsDigitalCoaching.get(position);
            ((DigitalCoachingViewHolder) holder).bind(currentItem, position, mItemsDigitalCoaching.size(), mContext, isDigitalCoachingSubscribed, mIsDownloaded);

        } else if (holder instanceof MentorViewHolder) {
            Mentors currentItem = mItemsMentors.get(position);
            ((MentorViewHolder) holder).bind(currentItem, position, mItemsMentors.size(), mContext);

        }
    }


    // with pagination one extra row is reserved for the footer
    @Override
    public int getItemCount() {
        // Checks mentors, articles, videos, events, then digital coaching, and counts only the
        // first non-null list.
        if (mItemsMentors != null) {
            return mIsPaginationActive ? mItemsMentors.size() + 1 : mItemsMentors.size();
        } else if (mItemsArticle != null) {
            return mIsPaginationActive ? mItemsArticle.size() + 1 : mItemsArticle.size();
        } else if (mItemsVideos != null) {
            return mIsPaginationActive ? mItemsVideos.size() + 1 : mItemsVideos.size();
        } else if (mItemsEvents != null) {
            return mIsPaginationActive ? mItemsEvents.size() + 1 : mItemsEvents.size();
        } else if (mItemsDigitalCoaching != null) {
            return mIsPaginationActive ? mItemsDigitalCoaching.size() + 1 : mItemsDigitalCoaching.size();
        } else {
            return 0;
        }
    }

    /**
     * The footer is only set up when a paging listener exists, mNextPage is not 0, the row lies
     * past the list, the list is shorter than the server total and no sub-category filter is
     * active; otherwise the holder stays as it was last shown.
     */
    private void showFooterViewHolder(int position, FooterViewHolder holder) {
        // Lists are checked here in the order events, videos, digital coaching, articles, then
        // mentors.
        if (mItemsEvents != null) {
            if (mPagingListener != null && mNextPage != 0 && (position >= mItemsEvents.size() && (mItemsEvents.size() < mItemsCountOnServer) && !mIsSubCategory)) {
                setFooterView(holder, null, mViewType);
            }
        } else if (mItemsVideos != null) {
            if (mPagingListener != null && mNextPage != 0 && (position >= mItemsVideos.size() && (mItemsVideos.size() < mItemsCountOnServer) && !mIsSubCategory)) {
                setFooterView(holder, null, mViewType);
            }

        } else if (mItemsDigitalCoaching != null) {
            if (mPagingListener != null && mNextPage != 0 && (position >= mItemsDigitalCoaching.size() && (mItemsDigitalCoaching.size() < mItemsCountOnServer) && !mIsSubCategory)) {
                setFooterView(holder, null, mViewType);
            }
        }
        else if (mItemsArticle != null) {
            // Only article footers pass mSeeAllApiType along with the request.
            if (mPagingListener != null && mNextPage != 0 && (position >= mItemsArticle.size() && (mItemsArticle.size() < mItemsCountOnServer) && !mIsSubCategory)) {
                setFooterView(holder, mSeeAllApiType, mViewType);
            }
        } else {
            // Reached only when the other four lists are null.
            if (mPagingListener != null && mNextPage != 0 && (position >= mItemsMentors.size() && (mItemsMentors.size() < mItemsCountOnServer) && !mIsSubCategory)) {
                setFooterView(holder, null, mViewType);
            }
        }

    }

    /**
     * Binding this footer starts the page request; a rebind while that page is still loading
     * does not request it again.
     */
    private void setFooterView(FooterViewHolder holder, String seeAllApiType, String viewType) {
        // Connectivity is checked on each binding, so the footer swaps between loading,
        // server-error and no-internet states as conditions change.
        if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
            if (mServerError) {
                holder.showServerError(0);
                // The retry tap does nothing while offline; online, it clears the error and
                // rebinds, which brings control back here and starts the request.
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
                // A recycled footer may still hold a retry listener from an earlier error state;
                // clearing it keeps taps on the loading row from triggering a rebind.
                holder.itemView.setOnClickListener(null);
                holder.showLoading(0);
                // Example: with mNextPage 3, the first binding sets mRequestedPage to 3 and calls
                // the listener, and a rebind before page 3 arrives finds them equal and only shows
                // loading again.
                if (mRequestedPage != mNextPage) {
                    mRequestedPage = mNextPage;
                    mPagingListener.onGetItemFromApi(mNextPage, mTasteId, viewType, seeAllApiType);
                }
            }
        } else {
            // A request in flight when the connection dropped is given up, so the tap below can
            // request the page again.
            mRequestedPage = 0;
            holder.showNoInternetError(0);

            // The tap rebinds only once the network is back; the rebind then reaches the request
            // branch above.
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


    /**
     * Row for one mentor; the click listener is set once in the constructor and reads whatever
     * item was bound last, so a tap before the first bind does nothing.
     */
    private static class MentorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final MentorView mMentorBannerLayout;
        private final OnItemClickListener mOnItemClickListener;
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
            if (mCurrentItem != null) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onMentorClick(mCurrentItem, mPosition);
                }
            }
        }

        void bind(Mentors currentItem, int position, int itemsSize, Context context) {
            mCurrentItem = currentItem;
            mPosition = position;

            // Only the last row of a list with more than one item gets new card layout params with
            // quarter margins on left and right; for 5 items that is position 4.
            if (itemsSize - 1 == position && itemsSize > 1) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins((int) context.getResources().getDimension(R.dimen.margin_default_quarter),
                        0, (int) context.getResources().getDimension(R.dimen.margin_default_quarter), 0);
                View cardView = itemView.findViewById(R.id.card_view);
                cardView.setLayoutParams(layoutParams);
            }
            // Mentor rows take their downloaded flag from the item itself, not from the adapter's
            // mIsDownloaded.
            mMentorBannerLayout.bind(currentItem, null, 0, currentItem.isDownloaded());
        }
    }

    /**
     * Row for one article, with clicks handled like the mentor row.
     */
    private static class ArticleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ArticleView mArticleBannerLayout;
        private final CardView mCardView;
        private final OnItemClickListener mOnItemClickListener;
        private Article mCurrentItem;
        private int mPosition;

        ArticleViewHolder(@NonNull View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            mOnItemClickListener = onItemClickListener;
            itemView.setOnClickListener(this);

            mArticleBannerLayout = itemView.findViewById(R.id.dashboard_article_banner);
            mCardView = itemView.findViewById(R.id.card_view);

        }

        @Override
        public void onClick(View v) {
            if (mCurrentItem != null) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onArticleClick(mCurrentItem, mPosition);
                }
            }
        }

        void bind(Article currentItem, int position, int itemsSize, Context context, int mItemsCountOnServer, boolean isProgrammeType, String viewType) {
            mCurrentItem = currentItem;
            mPosition = position;

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);


            // The last row is judged against the server total, not the loaded size: with 20 of 25
            // loaded, position 19 gets no margin, and only position 24 does once all pages are in.
            if (mItemsCountOnServer - 1 == position && mItemsCountOnServer > 1) {

                layoutParams.setMargins((int) context.getResources().getDimension(R.dimen.margin_default_quarter),
                        0, (int) context.getResources().getDimension(R.dimen.margin_default_quarter), 0);
                View cardView = itemView.findViewById(R.id.card_view);
                cardView.setLayoutParams(layoutParams);

            }

            // The view type picks which of the two values goes to ArticleView.bind.
            if ("purchase_featured_courses".equals(viewType)) {
                mArticleBannerLayout.bind(currentItem, null, 8, isProgrammeType, currentItem.isDownloaded());

            } else {
                mArticleBannerLayout.bind(currentItem, null, 5, isProgrammeType, currentItem.isDownloaded());
            }
        }
    }


    /**
     * Row for one video, with clicks handled like the mentor row.
     */
    private static class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final OnItemClickListener mOnItemClickListener;
        private final VideoView mVideoBannerLayout;
        private final CardView mCardView;
        private WealthDragonTextView mVideoMentorName, mVideoName;
        private Video mCurrentItem;
        private int mPosition;

        VideoViewHolder(@NonNull View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            mOnItemClickListener = onItemClickListener;
            itemView.setOnClickListener(this);
            mVideoBannerLayout = itemView.findViewById(R.id.dashboard_video_banner);
            mCardView = itemView.findViewById(R.id.card_view);
            mVideoMentorName = itemView.findViewById(R.id.tv_video_name);
            mVideoName = itemView.findViewById(R.id.tv_video_detail);

        }

        @Override
        public void onClick(View v) {
            if (mCurrentItem != null) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onVideoClick(mCurrentItem, mPosition);
                }
            }
        }

        void bind(Video currentItem, int position, int itemsSize, Context context, int mItemsCountOnServer) {
            mCurrentItem = currentItem;
            mPosition = position;

            LinearLayout.LayoutParams childCardVideoLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);


            // As with articles, the margin goes on the row at the server total minus one, not the
            // last loaded row.
            if (mItemsCountOnServer - 1 == position && mItemsCountOnServer > 1) {

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                layoutParams.setMargins((int) context.getResources().getDimension(R.dimen.margin_default_quarter),
                        0, (int) context.getResources().getDimension(R.dimen.margin_default_quarter), 0);
                View cardView = itemView.findViewById(R.id.card_view);
                cardView.setLayoutParams(layoutParams);


            }

            // Only the item reaches VideoView; itemsSize is not used here.
            mVideoBannerLayout.bind(currentItem, null, 0);

        }
    }


    /**
     * Row for one event, with clicks handled like the mentor row.
     */
    private static class EventViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final OnItemClickListener mOnItemClickListener;
        private final EventView mEventBannerLayout;
        private Event mCurrentItem;
        private int mPosition;

        EventViewHolder(@NonNull View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            mOnItemClickListener = onItemClickListener;
            itemView.setOnClickListener(this);

            mEventBannerLayout = itemView.findViewById(R.id.dashboard_event_banner);
        }

        @Override
        public void onClick(View v) {
            if (mCurrentItem != null) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onEventClick(mCurrentItem, mPosition);
                }
            }
        }


        void bind(Event currentItem, int position, int itemsSize, Context context) {

            mCurrentItem = currentItem;
            mPosition = position;

            // Uses the loaded list size, so the last loaded event gets the margin when there are
            // at least two.
            if (itemsSize - 1 == position && itemsSize > 1) {

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins((int) context.getResources().getDimension(R.dimen.margin_default_quarter),
                        0, (int) context.getResources().getDimension(R.dimen.margin_default_quarter), 0);
                View cardView = itemView.findViewById(R.id.card_view);
                cardView.setLayoutParams(layoutParams);

            }

            mEventBannerLayout.bind(currentItem, null);

        }
    }


    /**
     * Row for one digital coaching item, with clicks handled like the mentor row.
     */
    private static class DigitalCoachingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final OnItemClickListener mOnItemClickListener;
        private final DigitalCoachingView mDigitalBannerLayout;
        private DigitalCoaching mCurrentItem;
        private int mPosition;

        DigitalCoachingViewHolder(@NonNull View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            mOnItemClickListener = onItemClickListener;
            itemView.setOnClickListener(this);

            mDigitalBannerLayout = itemView.findViewById(R.id.dashboard_digital_banner);
        }

        @Override
        public void onClick(View v) {
            if (mCurrentItem != null) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onDigitalCoachingClick(mCurrentItem, mPosition);
                }
            }
        }


        void bind(DigitalCoaching currentItem, int position, int itemsSize, Context context, String isSubscribed, boolean isDownloaded) {

            mCurrentItem = currentItem;
            mPosition = position;

            if (itemsSize - 1 == position && itemsSize > 1) {

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins((int) context.getResources().getDimension(R.dimen.margin_default_quarter),
                        0, (int) context.getResources().getDimension(R.dimen.margin_default_quarter), 0);
                View cardView = itemView.findViewById(R.id.card_view);
                cardView.setLayoutParams(layoutParams);

            }

            // The subscription string and the adapter-wide downloaded flag go to the view
            // unchanged with the item.
            mDigitalBannerLayout.bind(currentItem, null, isSubscribed, isDownloaded);

        }
    }


}
