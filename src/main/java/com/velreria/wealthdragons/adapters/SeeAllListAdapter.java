/*
 * Backs a RecyclerView that shows one kind of item (articles, mentors, videos or events), picked
 * by which of four lists is non-null, followed by one trailing row. setItems installs the lists
 * and paging state. addItems appends a fetched page. setServerError and clearData change what the
 * trailing row shows. getItemViewType makes that trailing row a paging footer or an empty row;
 * when bound, the footer either asks the PagingListener for mNextPage once, guarded by
 * mRequestedPage, or shows a loading, server-error or no-internet state that can be tapped to
 * retry.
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
import com.velreria.wealthdragons.models.Event;
import com.velreria.wealthdragons.models.Mentors;
import com.velreria.wealthdragons.models.Video;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;
import com.velreria.wealthdragons.views.ArticleView;
import com.velreria.wealthdragons.views.EmptyViewHolder;
import com.velreria.wealthdragons.views.EventView;
import com.velreria.wealthdragons.views.FooterViewHolder;
import com.velreria.wealthdragons.views.MentorView;
import com.velreria.wealthdragons.views.VideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the see-all list of articles, mentors, videos or events
 */
public class SeeAllListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder;
     * TYPE_EMPTY, like any unknown code, falls to the default branch there.
     */
    private static final int TYPE_ARTICLE = 0;
    private static final int TYPE_MENTOR = 1;
    private static final int TYPE_VIDEO = 2;
    private static final int TYPE_EVENT = 3;
    private static final int TYPE_FOOTER = 4;
    private static final int TYPE_EMPTY = 5;
    private String mTitle;
    private String mHeaderImage;
    /**
     * Passed to the paging listener only for the article kind ("Course"); the other kinds send
     * null in its place.
     */
    private String mSeeAllApiType;
    private boolean mIsProgrammeType;
    /**
     * Page number handed to onGetItemFromApi; the paging footer only fires while it is non-zero,
     * so a value of 0 stops further requests.
     */
    private int mNextPage;
    /**
     * Page whose request is in flight; 0 when none.
     */
    private int mRequestedPage;
    /**
     * Total count reported by the server. The trailing row is a paging footer only while the shown
     * list is shorter than this: 20 shown of 45 gives a footer, 45 of 45 gives an empty row.
     */
    private int mItemsCountOnServer;
    private String mTasteId;
    private List<Article> mItemsArticle;
    private List<Video> mItemsVideos;
    private List<Event> mItemsEvents;
    private List<Mentors> mItemsMentors;
    /**
     * Set by setServerError so the next footer bind shows a retry row instead of loading; it is
     * cleared only by a retry tap.
     */
    private boolean mServerError = false;
    private final OnItemClickListener mOnItemClickListener;
    /**
     * Must be an Activity whenever a filter footer is bound, because setFilterFooterView casts it
     * to Activity to size the footer; the item holders also read dimensions from it.
     */
    private Context mContext;
    private final PagingListener mPagingListener;
    /**
     * True from isSubCategoryFilterData until the next addItems. While it is set, an empty list
     * still gets a footer, and the footer is the filter variant, which does not request pages on
     * bind.
     */
    private boolean mIsSubCategory = false;

    /**
     * Constructor
     *
     * @param onItemClickListener click listener
     */
    public SeeAllListAdapter(OnItemClickListener onItemClickListener, PagingListener pagingListener, Context context) {
        mOnItemClickListener = onItemClickListener;
        mContext = context;
        mPagingListener = pagingListener;
    }

    /**
     * Replace the lists that are given and set the paging state
     *
     * @param articles articles to show
     */
    public void setItems(List<Article> articles, List<Mentors> mentors, List<Video> videos, List<Event> events, String title, String headerImage, int nextPage, int totalValues, String tasteId, String seeAllType, boolean isProgrammeType) {

        // A null argument leaves that list as it was, so a list from an earlier call stays shown;
        // a non-null one is copied into a new list the adapter owns. mIsProgrammeType is set
        // here from the given flag.
        if (articles != null) {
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

        if (events != null) {
            mItemsEvents = new ArrayList<>();
            mItemsEvents.addAll(events);
        }

        mTitle = title;
        mHeaderImage = headerImage;
        mNextPage = nextPage;
        // Clearing the in-flight page lets the next footer bind request mNextPage, even if it
        // equals a page requested before.
        mRequestedPage = 0;
        mTasteId = tasteId;
        mItemsCountOnServer = totalValues;
        mSeeAllApiType = seeAllType;
        mIsProgrammeType = isProgrammeType;
        // Rebinding every row also rebinds the trailing footer, which may send the next page
        // request.
        notifyDataSetChanged();
    }

    /**
     * Add items to the list
     *
     * @param articles articles to add
     * @param nextPage paging param
     * @param tasteId  paging param
     */
    public void addItems(List<Article> articles, List<Mentors> mentors, List<Video> videos, List<Event> events, int nextPage, int totalValues, String tasteId) {

        // Appends to lists that setItems created. A non-null page for a kind whose list is still
        // null would throw a NullPointerException here.
        if (articles != null) {
            mItemsArticle.addAll(articles);
        }

        if (mentors != null) {
            mItemsMentors.addAll(mentors);
        }

        if (videos != null) {
            mItemsVideos.addAll(videos);
        }

        if (events != null) {
            mItemsEvents.addAll(events);
        }

        mNextPage = nextPage;
        // Frees the guard so the footer can request the new mNextPage. For example, after page 2
        // arrives with nextPage 3, the rebind below asks for page 3.
        mRequestedPage = 0;
        mTasteId = tasteId;
        mItemsCountOnServer = totalValues;
        // Leaves filter mode, so the trailing row goes back to the normal paging rules.
        mIsSubCategory = false;
        notifyDataSetChanged();
    }


    /**
     * Turns on filter mode until the next addItems. It does not notify, so rows change only on the
     * next rebind.
     */
    public void isSubCategoryFilterData() {

        mIsSubCategory = true;
    }


    /**
     * Records the failed request and frees the request guard; the rebind turns the paging footer
     * into a retry row.
     */
    public void setServerError() {

        mServerError = true;
        mRequestedPage = 0;
        notifyDataSetChanged();
    }

    /**
     * Empties the lists but keeps them non-null, so the same item kind stays selected and
     * getItemCount drops to 1, the trailing row alone. Paging state and flags are left as they
     * are.
     */
    public void clearData() {
        if (mItemsArticle != null)
            mItemsArticle.clear();

        if (mItemsMentors != null)
            mItemsMentors.clear();

        if (mItemsVideos != null)
            mItemsVideos.clear();

        if (mItemsEvents != null)
            mItemsEvents.clear();

        notifyDataSetChanged();
    }


    /**
     * Returns the adapter's own list rather than a copy, so a caller's changes reach the adapter
     * without a notify. Returns null if that kind was never set. The getters below behave the same
     * way.
     */
    public List<Article> getArticleItems() {
        if (mItemsArticle != null) {
            return mItemsArticle;
        } else {
            return null;
        }
    }

    public List<Mentors> getMentorsItems() {
        if (mItemsMentors != null) {
            return mItemsMentors;
        } else {
            return null;
        }
    }

    public List<Video> getVideoItems() {
        if (mItemsVideos != null)
            return mItemsVideos;
        else
            return null;
    }

    public List<Event> getEventItems() {
        if (mItemsEvents != null) {
            return mItemsEvents;
        } else {
            return null;
        }
    }

    /**
     * Inflates one layout per view type without attaching it to the parent. Item holders share the
     * click listener; footer and empty holders get none.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case TYPE_ARTICLE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_banner_layout, parent, false);
                return new ArticleViewHolder(view, mOnItemClickListener);
            case TYPE_MENTOR:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mentor_list_item, parent, false);
                return new MentorViewHolder(view, mOnItemClickListener);
            case TYPE_VIDEO:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_list_item, parent, false);
                return new VideoViewHolder(view, mOnItemClickListener);
            case TYPE_EVENT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_banner_layout, parent, false);
                return new EventViewHolder(view, mOnItemClickListener);
            case TYPE_FOOTER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_article_list_item_footer, parent, false);
                return new FooterViewHolder(view);
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_article_list_item_empty, parent, false);
                return new EmptyViewHolder(view);
        }

    }

    /**
     * Dispatches on the holder's class, not the view type. Item holders index their list with pos,
     * which getItemViewType keeps below the list size; an EmptyViewHolder gets nothing bound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int pos) {
        if (holder instanceof ArticleViewHolder) {
            Article mCurrentItem = mItemsArticle.get(pos);
            ((ArticleViewHolder) holder).bind(mCurrentItem, pos, mItemsArticle.size(), mContext, mIsProgrammeType);
        } else if (holder instanceof VideoViewHolder) {
            Video mCurrentItem = mItemsVideos.get(pos);
            ((VideoViewHolder) holder).bind(mCurrentItem, pos, mItemsVideos.size(), mContext);
        } else if (holder instanceof EventViewHolder) {
            Event mCurrentItem = mItemsEvents.get(pos);
            ((EventViewHolder) holder).bind(mCurrentItem, pos, mItemsEvents.size(), mContext);
        } else if (holder instanceof FooterViewHolder) {
            showFooterViewHolder(pos, (FooterViewHolder) holder);
        } else if (holder instanceof MentorViewHolder) {
            Mentors mCurrentItem = mItemsMentors.get(pos);
            ((MentorViewHolder) holder).bind(mCurrentItem, pos, mItemsMentors.size(), mContext);
        }
    }

    /**
     * The first non-null list, in the order mentors, videos, events, articles, decides the kind.
     * Positions inside the list are items, and the one position past the end is the trailing row.
     * With 0 items, filter mode decides between footer and empty; otherwise the server total
     * decides. Example: 10 videos with 30 on the server gives TYPE_FOOTER at position 10.
     */
    @Override
    public int getItemViewType(int position) {
        if (mItemsMentors != null) {
            if (position >= mItemsMentors.size()) {
                int currentSize = mItemsMentors.size();
                if (currentSize == 0) {
                    return mIsSubCategory ? TYPE_FOOTER : TYPE_EMPTY;
                } else return currentSize < mItemsCountOnServer ? TYPE_FOOTER : TYPE_EMPTY;
            } else return TYPE_MENTOR;
        } else if (mItemsVideos != null) {
            if (position >= mItemsVideos.size()) {
                int currentSize = mItemsVideos.size();
                if (currentSize == 0) {
                    return mIsSubCategory ? TYPE_FOOTER : TYPE_EMPTY;
                } else return currentSize < mItemsCountOnServer ? TYPE_FOOTER : TYPE_EMPTY;
            } else return TYPE_VIDEO;

        } else if (mItemsEvents != null) {
            if (position >= mItemsEvents.size()) {
                int currentSize = mItemsEvents.size();
                if (currentSize == 0) {
                    return mIsSubCategory ? TYPE_FOOTER : TYPE_EMPTY;
                } else return currentSize < mItemsCountOnServer ? TYPE_FOOTER : TYPE_EMPTY;
            } else return TYPE_EVENT;

        } else {
            if (position >= mItemsArticle.size()) {
                int currentSize = mItemsArticle.size();
                if (currentSize == 0) {
                    return mIsSubCategory ? TYPE_FOOTER : TYPE_EMPTY;
                } else return currentSize < mItemsCountOnServer ? TYPE_FOOTER : TYPE_EMPTY;
            } else return TYPE_ARTICLE;
        }
    }

    /**
     * Counts the first non-null list, in the order mentors, articles, videos, events, and adds 1
     * for the trailing row. With no list set it returns 0, so not even an empty row is shown.
     */
    @Override
    public int getItemCount() {
        int itemSize;
        if (mItemsMentors != null) {
            itemSize = (mItemsMentors.size());
        } else {
            if (mItemsArticle != null) {
                itemSize = mItemsArticle.size();
            } else {
                if (mItemsVideos != null) {
                    itemSize = mItemsVideos.size();
                } else {
                    if (mItemsEvents != null) {
                        itemSize = (mItemsEvents.size());
                    } else return 0;
                }
            }
        }
        return itemSize + 1;
    }

    /**
     * Create loader, retry, error views
     */
    private void showFooterViewHolder(int position, FooterViewHolder footerViewHolder) {


        // Lists are checked in the order events, videos, articles, mentors. The paging footer
        // needs a listener, a non-zero next page, the trailing position, fewer items than the
        // server total, and filter mode off. Otherwise, in filter mode the filter footer is used;
        // if neither case holds, the holder keeps whatever state it was last bound with.
        if (mItemsEvents != null) {
            if (mPagingListener != null && mNextPage != 0 && position >= mItemsEvents.size() && mItemsEvents.size() < mItemsCountOnServer && !mIsSubCategory) {
                setFooterView(footerViewHolder, null, "Event");

            } else if (mPagingListener != null && mIsSubCategory) {

                setFilterFooterView(footerViewHolder, null, "Event");
            }

        } else {
            if (mItemsVideos != null) {
                if (mPagingListener != null && mNextPage != 0 && position >= mItemsVideos.size() && mItemsVideos.size() < mItemsCountOnServer && !mIsSubCategory) {
                    setFooterView(footerViewHolder, null, "Video");

                } else if (mPagingListener != null && mIsSubCategory) {

                    setFilterFooterView(footerViewHolder, null, "Video");
                }
            } else {
                if (mItemsArticle != null) {
                    if (mPagingListener != null && mNextPage != 0 && position >= mItemsArticle.size() && mItemsArticle.size() < mItemsCountOnServer && !mIsSubCategory) {
                        // The last argument names the item kind to the listener; only this branch
                        // also passes the see-all API type.
                        setFooterView(footerViewHolder, mSeeAllApiType, "Course");

                    } else if (mPagingListener != null && mIsSubCategory) {

                        setFilterFooterView(footerViewHolder, mSeeAllApiType, "Course");
                    }
                } else {
                    // Reached only when the events, videos and articles lists are null, so mentors
                    // is the list in use.
                    if (mPagingListener != null && mNextPage != 0 && position >= mItemsMentors.size() && mItemsMentors.size() < mItemsCountOnServer && !mIsSubCategory) {
                        setFooterView(footerViewHolder, null, "Mentor");

                    } else if (mPagingListener != null && mIsSubCategory) {

                        setFilterFooterView(footerViewHolder, null, "Mentor");
                    }
                }

            }

        }


    }

    /**
     * Footer used in filter mode. Its states take their height from Utils.getCourseImageHeight,
     * and binding never sends a request; a page is requested only from a retry tap, which calls
     * onGetItemFromApi directly.
     */
    private void setFilterFooterView(final FooterViewHolder footerViewHolder, final String seeAllAPiType, final String viewType) {


        // The connection is checked on each bind, so the footer state follows connectivity every
        // time it is rebound.
        if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {

            if (mServerError) {

                footerViewHolder.showServerError((int) Utils.getCourseImageHeight((Activity) mContext));
                footerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {

                            // Cleared before the request and the rebind, so the rebind shows
                            // loading instead of the error again.
                            mServerError = false;
                            mPagingListener.onGetItemFromApi(mNextPage, mTasteId, viewType, seeAllAPiType);
                            notifyDataSetChanged();
                        }
                    }
                });
            } else {

                // Removing the listener stops a recycled footer from keeping an earlier retry
                // action.
                footerViewHolder.itemView.setOnClickListener(null);
                footerViewHolder.showLoading((int) Utils.getCourseImageHeight((Activity) mContext));

            }
        } else {

            footerViewHolder.showNoInternetError((int) Utils.getCourseImageHeight((Activity) mContext));
            footerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The connection is checked again at tap time, so taps while still offline do
                    // nothing.
                    if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {

                        mPagingListener.onGetItemFromApi(mNextPage, mTasteId, viewType, seeAllAPiType);
                        notifyDataSetChanged();
                    }
                }
            });

        }
    }

    /**
     * Create loader, retry, error views
     */
    private void setFooterView(final FooterViewHolder footerViewHolder, final String seeAllApiType, final String viewType) {


        // Picks the footer state on each bind: with a connection and no error it shows loading and
        // requests the page; with a server error it shows a retry row; without a connection it
        // shows a no-internet row. Heights passed here are 0.
        if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {

            if (mServerError) {

                footerViewHolder.showServerError(0);
                footerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {

                            // A retry only clears the error and rebinds. The rebind reaches the
                            // loading branch below, and because setServerError freed the guard,
                            // the page is requested again there.
                            mServerError = false;
                            notifyDataSetChanged();
                            // Logs the retry tap through the event log API.
                            Utils.callEventLogApi("clicked<b> Pagentaion Retry</b>");
                        }
                    }
                });
            } else {

                // Removing the listener stops this footer from keeping a retry action from an
                // earlier bind.
                footerViewHolder.itemView.setOnClickListener(null);
                footerViewHolder.showLoading(0);
                // Binds repeat while scrolling, so the guard sends each page once. With mNextPage
                // 2, the first bind stores 2 and calls the listener; later binds skip until
                // addItems, setItems, setServerError or loss of connection resets the guard to 0.
                if (mRequestedPage != mNextPage) {
                    mRequestedPage = mNextPage;
                    mPagingListener.onGetItemFromApi(mNextPage, mTasteId, viewType, seeAllApiType);
                }

            }
        } else {

            // A request in flight when the connection dropped is given up, so the tap below can
            // request the page again.
            mRequestedPage = 0;
            footerViewHolder.showNoInternetError(0);
            footerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {

                        // Once back online, the rebind goes through the loading branch and
                        // requests the page, because the guard was reset above.
                        notifyDataSetChanged();

                        Utils.callEventLogApi("clicked<b> Pagentaion Retry</b>");

                    }
                }
            });

        }
    }

    /**
     * Callbacks for row taps; each receives the item and the adapter position stored at its last
     * bind.
     */
    public interface OnItemClickListener {
        void onArticleClick(Article article, int position);

        void onMentorClick(Mentors mentors, int position);

        void onVideoClick(Video video, int position);

        void onEventClick(Event event,int position);

        void setHeader(String title, String headerImage, int nextPage);

    }

    /**
     * View Holder class for Articles layout
     */
    private static class ArticleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final OnItemClickListener mOnItemClickListener;
        private final ArticleView mArticleBannerLayout;
        private Article mCurrentItem;
        private int mPosition;

        ArticleViewHolder(@NonNull View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            mOnItemClickListener = onItemClickListener;
            // The holder handles taps on the whole row itself and forwards them from onClick.
            itemView.setOnClickListener(this);
            mArticleBannerLayout = itemView.findViewById(R.id.dashboard_article_banner);
        }

        /**
         * Stores the item and position for onClick. The last item of a list longer than one gets
         * default side margins on card_view: with 5 items, only position 4 gets them, and a
         * single-item list gets none.
         */
        void bind(Article article, int position, int itemSize, Context context, boolean isProgrammeType) {
            mCurrentItem = article;
            mPosition = position;
            if ((itemSize - 1) == position && itemSize > 1) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins((int) context.getResources().getDimension(R.dimen.margin_default), 0, (int) context.getResources().getDimension(R.dimen.margin_default), 0);
                itemView.findViewById(R.id.card_view).setLayoutParams(params);
            }
            // Bind data to the views
            mArticleBannerLayout.bind(article, null, 0, isProgrammeType, false);
        }

        @Override
        public void onClick(View v) {
            // Ignores taps made before any bind or when no listener was given.
            if (mCurrentItem != null && mOnItemClickListener != null) {
                mOnItemClickListener.onArticleClick(mCurrentItem, mPosition);
            }
        }
    }

    /**
     * View Holder class for Mentors layout
     */
    private static class MentorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final OnItemClickListener mOnItemClickListener;
        private final MentorView mMentorBannerLayout;
        private Mentors mCurrentItem;
        private int mPosition;

        MentorViewHolder(@NonNull View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            mOnItemClickListener = onItemClickListener;
            // Registers the holder as the row's tap handler, so onClick reports the mentor bound
            // last.
            itemView.setOnClickListener(this);
            mMentorBannerLayout = (MentorView) itemView.findViewById(R.id.dashboard_mentor_banner);
        }

        /**
         * Uses the same last-item margin rule as the article holder; for 3 mentors, position 2
         * gets the margins.
         */
        void bind(Mentors mentors, int position, int itemSize, Context context) {
            mCurrentItem = mentors;
            mPosition = position;
            if ((itemSize - 1) == position && itemSize > 1) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins((int) context.getResources().getDimension(R.dimen.margin_default), 0, (int) context.getResources().getDimension(R.dimen.margin_default), 0);
                itemView.findViewById(R.id.card_view).setLayoutParams(params);
            }
            // Bind data to the views
            mMentorBannerLayout.bind(mentors, null, 0, false);
        }

        @Override
        public void onClick(View v) {
            if (mCurrentItem != null && mOnItemClickListener != null) {
                mOnItemClickListener.onMentorClick(mCurrentItem, mPosition);
            }
        }
    }

    /**
     * View Holder class for Video layout
     */
    private static class VideoViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private final OnItemClickListener mOnItemClickListener;
        private final VideoView mVideoBannerLayout;
        private Video mCurrentItem;
        private int mPosition;

        VideoViewHolder(@NonNull View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            mOnItemClickListener = onItemClickListener;
            itemView.setOnClickListener(this);
            mVideoBannerLayout = (VideoView) itemView.findViewById(R.id.dashboard_video_banner);
        }

        /**
         * Uses the same last-item margin rule; only the video at itemSize - 1 changes its card
         * layout.
         */
        void bind(Video video, int position, int itemSize, Context context) {
            mCurrentItem = video;
            mPosition = position;
            if ((itemSize - 1) == position && itemSize > 1) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins((int) context.getResources().getDimension(R.dimen.margin_default), 0, (int) context.getResources().getDimension(R.dimen.margin_default), 0);
                itemView.findViewById(R.id.card_view).setLayoutParams(params);
            }
            // Bind data to the views
            mVideoBannerLayout.bind(video, null, 0);
        }

        @Override
        public void onClick(View v) {
            if (mCurrentItem != null && mOnItemClickListener != null) {
                mOnItemClickListener.onVideoClick(mCurrentItem, mPosition);
            }
        }
    }

    /**
     * View Holder class for Event layout
     */
    private static class EventViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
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

        /**
         * Uses the same last-item margin rule, applied to the event card.
         */
        void bind(Event event, int position, int itemSize, Context context) {
            mCurrentItem = event;
            mPosition = position;
            if ((itemSize - 1) == position && itemSize > 1) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins((int) context.getResources().getDimension(R.dimen.margin_default), 0, (int) context.getResources().getDimension(R.dimen.margin_default), 0);
                itemView.findViewById(R.id.card_view).setLayoutParams(params);
            }
            // Bind data to the views
            mEventBannerLayout.bind(event, null);
        }

        @Override
        public void onClick(View v) {
            // Reports the event and position stored at bind, and only when a listener exists.
            if (mCurrentItem != null && mOnItemClickListener != null) {
                mOnItemClickListener.onEventClick(mCurrentItem, mPosition);
            }
        }
    }
}
