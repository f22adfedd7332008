package com.velreria.wealthdragons.adapters;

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
 * RecyclerView Adapter implementation for handling lists of Articles, Mentors, Videos and Events.
 */
public class DashBoardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static int TYPE_ARTICLE = 0;
    private final static int TYPE_MENTOR = 1;
    private final static int TYPE_VIDEO = 2;
    private final static int TYPE_EVENT = 3;
    private final static int TYPE_FOOTER = 4;
    private final static int TYPE_EMPTY = 5;
    private final OnItemClickListener mOnItemClickListener;
    private List<Article> mItemsArticle;
    private List<Mentors> mItemsMentors;
    private List<Video> mItemsVideo;
    private List<Event> mItemsEvents;
    private String mTitle;
    private String mViewType;
    private String mId;
    private String mHeading;
    private int mTotalItemsInList;
    private int mLimitForViewAll;
    /**
     * Set by setServerError; while true the footer shows a retry instead of fetching.
     */
    private boolean mServerError;
    /**
     * Size of the active list; it is compared with mItemsCountOnServer to decide whether more
     * pages remain.
     */
    private int mCurrentSize;
    /**
     * Page to request next; 0 stops paging.
     */
    private int mNextPage;
    /**
     * Page whose request is in flight; 0 when none.
     */
    private int mRequestedPage;
    private int mItemsCountOnServer;
    private PagingListener mPagingListener;
    private Context mContext;
    private String mHeaderImage;
    private boolean mIsProgrammeType;


    /*
     * Listener that is notified whenever an item is clicked by a user
     * and that receives the list header.
     */
    public interface OnItemClickListener {

        void onArticleClick(Article clickedArticle, int position);

        void onVideoClick(Video clickedVideo, int position);

        void onMentorClick(Mentors clickedMentor, int position);

        void onEventClick(Event clickedEvent, int position);

        void setHeader(String mTitle, String mHeading, String mHeaderImage, int mTotalItemsInList, int mLimitForViewAll);
    }


    /**
     * Constructor for DashBoardListAdapter. It initializes some private fields to be used by the
     * adapter.
     *
     * @param onItemClickListener Listener that will be notified when an item is clicked.
     */
    public DashBoardListAdapter(OnItemClickListener onItemClickListener, PagingListener pagingListener, Context context) {
        mOnItemClickListener = onItemClickListener;
        mPagingListener = pagingListener;
        mContext = context;
    }

    /**
     * Set and notify the new data set.
     *
     * @param articles List of Article data.
     */
    public void setItems(List<Article> articles, List<Mentors> mentors, List<Video> videos, List<Event> events, String mTitle, String mHeading, String mHeaderImage, int mLimitForViewAll_, int pNextPage, int pTotalItemsInList, String Id, String viewType) {
        this.mNextPage = pNextPage;
        this.mRequestedPage = 0;
        this.mItemsCountOnServer = pTotalItemsInList;
        this.mId = Id;
        this.mViewType = viewType;
        // Only the exact string "Programme" marks programme type; it is passed on to article
        // banners.
        if (mViewType.equals("Programme")) {
            mIsProgrammeType = true;
        } else {
            mIsProgrammeType = false;
        }

        if (articles != null) {
            mItemsArticle = new ArrayList<>();
            mItemsArticle.addAll(articles);
            mCurrentSize = mItemsArticle.size();
            mTotalItemsInList = articles.size();
        }
        if (mentors != null) {
            mItemsMentors = new ArrayList<>();
            mItemsMentors.addAll(mentors);
            mCurrentSize = mItemsMentors.size();
            mTotalItemsInList = mentors.size();
        }
        if (videos != null) {
            mItemsVideo = new ArrayList<>();
            mItemsVideo.addAll(videos);
            mCurrentSize = mItemsVideo.size();
            mTotalItemsInList = videos.size();
        }
        if (events != null) {
            mItemsEvents = new ArrayList<>();
            mItemsEvents.addAll(events);
            mCurrentSize = mItemsEvents.size();
            mTotalItemsInList = events.size();
        }
        this.mTitle = mTitle;
        this.mHeaderImage = mHeaderImage;
        this.mHeading = mHeading;
        this.mLimitForViewAll = mLimitForViewAll_;

        notifyDataSetChanged();
    }

    /**
     * This method appends to the lists already held, and lists never set are ignored. For each
     * list the adapter holds, the matching argument must be non-null, because addAll is called on
     * it. For example, after 10 articles, adding 10 more makes mCurrentSize and mTotalItemsInList
     * 20. currentPage becomes the page requested next by the footer.
     */
    public void addItems(List<Article> articles, List<Mentors> mentors, List<Video> videos, List<Event> events, int currentPage, int mItemsCountOnServer) {
        if (mItemsArticle != null) {
            mItemsArticle.addAll(articles);
            mCurrentSize = mItemsArticle.size();
            mTotalItemsInList += articles.size();
        }
        if (mItemsMentors != null) {
            mItemsMentors.addAll(mentors);
            mCurrentSize = mItemsMentors.size();
            mTotalItemsInList += mentors.size();
        }
        if (mItemsVideo != null) {
            mItemsVideo.addAll(videos);
            mCurrentSize = mItemsVideo.size();
            mTotalItemsInList += videos.size();
        }
        if (mItemsEvents != null) {
            mItemsEvents.addAll(events);
            mCurrentSize = mItemsEvents.size();
            mTotalItemsInList += events.size();
        }

        this.mNextPage = currentPage;
        this.mRequestedPage = 0;
        this.mItemsCountOnServer = mItemsCountOnServer;
        notifyDataSetChanged();
    }

    /**
     * Clear and notify data set.
     */
    public void clearData() {
        if (mItemsArticle != null) {
            mItemsArticle.clear();
        }
        if (mItemsMentors != null) {
            mItemsMentors.clear();
        }
        if (mItemsVideo != null) {
            mItemsVideo.clear();
        }
        if (mItemsEvents != null) {
            mItemsEvents.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * The getters return the adapter's own list, so changes through it show up in the adapter
     * without a notify call.
     */
    public List<Article> getArticleItems() {
        if (mItemsArticle != null) {
            return mItemsArticle;
        }
        return null;
    }

    public List<Mentors> getMentorsItems() {
        if (mItemsMentors != null) {
            return mItemsMentors;
        }
        return null;
    }

    public List<Video> getVideoItems() {
        if (mItemsVideo != null) {
            return mItemsVideo;
        }
        return null;
    }

    public List<Event> getEventItems() {
        if (mItemsEvents != null) {
            return mItemsEvents;
        }
        return null;
    }


    // RecyclerView calls this method to create ViewHolders as needed.
    // This method inflates layouts for each type of views specified above_
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        switch (viewType) {
            case TYPE_VIDEO:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.video_list_item, parent, false);
                viewHolder = new VideoViewHolder(view, mOnItemClickListener);
                break;

            case TYPE_ARTICLE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.article_banner_layout, parent, false);
                viewHolder = new ArticleViewHolder(view, mOnItemClickListener);
                break;

            case TYPE_EVENT:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.event_banner_layout, parent, false);
                viewHolder = new EventViewHolder(view, mOnItemClickListener);
                break;

            case TYPE_FOOTER:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_article_list_item_footer, parent, false);
                viewHolder = new FooterViewHolder(view);
                break;

            case TYPE_EMPTY:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_article_list_item_empty, parent, false);
                viewHolder = new EmptyViewHolder(view);
                break;

            // Any unknown view type falls back to the mentor layout.
            case TYPE_MENTOR:
            default:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.mentor_list_item, parent, false);
                viewHolder = new MentorViewHolder(view, mOnItemClickListener);
                break;

        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ArticleViewHolder) {
            Article item = mItemsArticle.get(position);
            ((ArticleViewHolder) holder).bind(item, position, mItemsArticle.size(), mContext, mIsProgrammeType);
        } else if (holder instanceof VideoViewHolder) {
            Video item = mItemsVideo.get(position);
            ((VideoViewHolder) holder).bind(item, position, mItemsVideo.size(), mContext);
        } else if (holder instanceof EventViewHolder) {
            Event item = mItemsEvents.get(position);
            ((EventViewHolder) holder).bind(item, position, mItemsEvents.size(), mContext);
        } else if (holder instanceof FooterViewHolder) {
            showFooterViewHolder(position, (FooterViewHolder) holder);
        } else if (holder instanceof MentorViewHolder) {
            Mentors item = mItemsMentors.get(position);
            ((MentorViewHolder) holder).bind(item, position, mItemsMentors.size(), mContext);
        }
    }

    @Override
    public int getItemViewType(int position) {

        if (mItemsMentors != null) {
            if (position >= mItemsMentors.size()) {
                int size_ = mItemsMentors.size();
                if (size_ == 0) {
                    return TYPE_EMPTY;
                }
                return size_ >= mItemsCountOnServer ? TYPE_EMPTY : TYPE_FOOTER;
            } else {
                return TYPE_MENTOR;
            }
        } else if (mItemsVideo != null) {
            if (position >= mItemsVideo.size()) {
                int size_ = mItemsVideo.size();
                if (size_ == 0) {
                    return TYPE_EMPTY;
                }
                return size_ >= mItemsCountOnServer ? TYPE_EMPTY : TYPE_FOOTER;
            } else {
                return TYPE_VIDEO;
            }
        } else if (mItemsEvents != null) {
            if (position >= mItemsEvents.size()) {
                int size_ = mItemsEvents.size();

                if (size_ == 0) {
                    return TYPE_EMPTY;
                }
                return size_ >= mItemsCountOnServer ? TYPE_EMPTY : TYPE_FOOTER;

            } else {
                return TYPE_EVENT;
            }
        } else {


            if (position >= mItemsArticle.size()) {
                int size_ = mItemsArticle.size();
                if (size_ == 0) {
                    return TYPE_EMPTY;
                }

                return size_ >= mItemsCountOnServer ? TYPE_EMPTY : TYPE_FOOTER;
            } else {
                return TYPE_ARTICLE;
            }

        }
    }

    @Override
    public int getItemCount() {

        // setHeader is pushed to the listener on every count query, so it runs often and must stay
        // cheap. An empty list sends null title, heading and image so the header can be hidden.
        if (mItemsMentors != null) {
            if (mItemsMentors.size() > 0) {
                mOnItemClickListener.setHeader(mTitle, mHeading, mHeaderImage, mTotalItemsInList, mLimitForViewAll);
            } else {
                mOnItemClickListener.setHeader(null, null, null, mTotalItemsInList, mLimitForViewAll);
            }
            return mItemsMentors.size() + 1;
        } else if (mItemsArticle != null) {
            if (mItemsArticle.size() > 0) {
                mOnItemClickListener.setHeader(mTitle, mHeading, mHeaderImage, mTotalItemsInList, mLimitForViewAll);
            } else {
                mOnItemClickListener.setHeader(null, null, null, mTotalItemsInList, mLimitForViewAll);
            }
            return mItemsArticle.size() + 1;
        } else if (mItemsVideo != null) {
            if (mItemsVideo.size() > 0) {
                mOnItemClickListener.setHeader(mTitle, mHeading, mHeaderImage, mTotalItemsInList, mLimitForViewAll);
            } else {
                mOnItemClickListener.setHeader(null, null, null, mTotalItemsInList, mLimitForViewAll);
            }
            return mItemsVideo.size() + 1;
        } else if (mItemsEvents != null) {
            if (mItemsEvents.size() > 0) {
                mOnItemClickListener.setHeader(mTitle, mHeading, mHeaderImage, mTotalItemsInList, mLimitForViewAll);
            } else {
                mOnItemClickListener.setHeader(null, null, null, mTotalItemsInList, mLimitForViewAll);
            }
            return mItemsEvents.size() + 1;
        }

        return 0;
    }

    public void setServerError() {
        mServerError = true;
        mRequestedPage = 0;
        notifyDataSetChanged();
    }

    /**
     * Show Loading Progress and fetch the next page if Internet Connection is Available,
     * else Show No Internet Error Message. Shows a Server Error with retry if one was reported.
     *
     * @param position   Position of the Adapter
     * @param viewHolder FooterViewHolder where to set error message and loading
     */
    private void showFooterViewHolder(int position, FooterViewHolder viewHolder) {

        // Paging runs only once something is loaded, a listener exists, a next page is known (0
        // means none) and this is the trailing row. Binding the footer is what requests the next
        // page; a rebind while that page is still loading does not request it again.
        if (mCurrentSize != 0 && mPagingListener != null && mNextPage != 0 && position >= mCurrentSize) {
            if (mCurrentSize < mItemsCountOnServer) {
                if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
                    // While a server error is flagged, no request is made. A tap clears the flag
                    // and rebinds, and that rebind of the footer issues the request again.
                    if (mServerError) {
                        viewHolder.showServerError(0);
                        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (Utils.isNetworkAvailable(WealthDragonsOnlineApplication.sharedInstance())) {
                                    mServerError = false;
                                    notifyDataSetChanged();
                                    Utils.callEventLogApi("clicked<b> Pagentaion Retry</b>");
                                }
                            }
                        });
                        return;
                    } else {
                        // The retry listener is removed so a tap during loading does nothing.
                        viewHolder.itemView.setOnClickListener(null);
                        viewHolder.showLoading(0);
                        if (mRequestedPage != mNextPage) {
                            mRequestedPage = mNextPage;
                            mPagingListener.onGetItemFromApi(mNextPage, mId, mViewType, null);
                        }
                    }
                } else {
                    // A request in flight when the connection dropped is given up, so the tap
                    // below can request the page again.
                    mRequestedPage = 0;
                    viewHolder.showNoInternetError(0);

                    // A tap only rebinds when the network is back, and that rebind goes through
                    // the loading branch and fetches the page.
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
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
     * ArticleViewHolder class caches views in order to save calls to findViewById() later on
     * when the view is recycled_
     */
    private static class ArticleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ArticleView mArticleBannerLayout;
        /*
         * A reference to the listener that gets notified when one of the items in the
         * RecyclerView is clicked_
         */
        private final OnItemClickListener mOnItemClickListener;
        /*
         * The bound item and its position within the adapter_
         */
        private Article mCurrentItem;
        private int mPosition;

        /**
         * Constructor for the ArticleViewHolder class_  Stores the listener to be notified
         * if the item is clicked and looks up the banner view.
         *
         * @param view                The View being displayed.
         * @param onItemClickListener The listener to notify.
         */
        ArticleViewHolder(@NonNull View view, OnItemClickListener onItemClickListener) {
            super(view);
            mOnItemClickListener = onItemClickListener;
            view.setOnClickListener(this);

            mArticleBannerLayout = view.findViewById(R.id.dashboard_article_banner);
        }

        @Override
        public void onClick(View v) {
            // A click before the first bind has no item and is ignored.
            if (mCurrentItem != null && mOnItemClickListener != null) {
                mOnItemClickListener.onArticleClick(mCurrentItem, mPosition);
            }
        }

        /**
         * itemsCountOnServer receives the loaded list size from onBindViewHolder. The last card
         * gets side margins only when there is more than one item. For example, with a size of 5,
         * the card at position 4 gets them. Other positions keep the layout's own params; they are
         * not reset here.
         */
        void bind(Article article, int position, int itemsCountOnServer, Context context, boolean mIsProgrammeType) {
            mCurrentItem = article;
            mPosition = position;
            if (itemsCountOnServer - 1 == position) {
                if (itemsCountOnServer > 1) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins((int) context.getResources().getDimension(R.dimen.margin_default), 0, (int) context.getResources().getDimension(R.dimen.margin_default), 0);
                    itemView.findViewById(R.id.card_view).setLayoutParams(params);
                }
            }
            mArticleBannerLayout.bind(article, null, 0,mIsProgrammeType,false);
        }
    }

    /**
     * VideoViewHolder class caches views in order to save calls to findViewById() later on
     * when the view is recycled_
     */
    private static class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /*
         * A reference to the listener that gets notified when one of the items in the
         * RecyclerView is clicked_
         */
        private final OnItemClickListener mOnItemClickListener;
        /*
         * The bound item and its position within the adapter_
         */
        private Video mCurrentItem;
        private int mPosition;

        private final VideoView mVideoBannerLayout;

        /**
         * Constructor for the VideoViewHolder class_  Stores the listener to be notified
         * if the item is clicked and looks up the banner view.
         *
         * @param view                The View being displayed.
         * @param onItemClickListener The listener to notify.
         */
        VideoViewHolder(@NonNull View view, OnItemClickListener onItemClickListener) {
            super(view);
            mOnItemClickListener = onItemClickListener;
            view.setOnClickListener(this);
            mVideoBannerLayout = view.findViewById(R.id.dashboard_video_banner);
        }

        @Override
        public void onClick(View v) {
            if (mCurrentItem != null && mOnItemClickListener != null) {
                mOnItemClickListener.onVideoClick(mCurrentItem, mPosition);
            }
        }

        /**
         * The last-card margin rule is the same as for articles: with a size of 5, only position 4
         * gets side margins, and never when there is a single item.
         */
        void bind(Video video, int position, int itemsCountOnServer, Context context) {
            mCurrentItem = video;
            mPosition = position;
            if (itemsCountOnServer - 1 == position) {
                if (itemsCountOnServer > 1) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins((int) context.getResources().getDimension(R.dimen.margin_default), 0, (int) context.getResources().getDimension(R.dimen.margin_default), 0);
                    itemView.findViewById(R.id.card_view).setLayoutParams(params);
                }
            }
            mVideoBannerLayout.bind(video, null, 0);
        }
    }

    /**
     * MentorViewHolder class caches views in order to save calls to findViewById() later on
     * when the view is recycled_
     */
    private static class MentorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final MentorView mMentorBannerLayout;
        /*
         * A reference to the listener that gets notified when one of the items in the
         * RecyclerView is clicked_
         */
        private final OnItemClickListener mOnItemClickListener;
        /*
         * The bound item and its position within the adapter_
         */
        private Mentors mCurrentItem;
        private int mPosition;

        /**
         * Constructor for the MentorViewHolder class_  Stores the listener to be notified
         * if the item is clicked and looks up the banner view.
         *
         * @param view                The View being displayed.
         * @param onItemClickListener The listener to notify.
         */
        MentorViewHolder(@NonNull View view, OnItemClickListener onItemClickListener) {
            super(view);
            mOnItemClickListener = onItemClickListener;
            view.setOnClickListener(this);

            mMentorBannerLayout = view.findViewById(R.id.dashboard_mentor_banner);
        }

        @Override
        public void onClick(View v) {
            if (mCurrentItem != null && mOnItemClickListener != null) {
                mOnItemClickListener.onMentorClick(mCurrentItem, mPosition);
            }
        }

        /**
         * The last-card margin rule is the same as for articles: the last card gets side margins
         * only when there is more than one item.
         */
        void bind(Mentors mentor, int position, int itemsCountOnServer, Context context) {
            mCurrentItem = mentor;
            mPosition = position;
            if (itemsCountOnServer - 1 == position) {
                if (itemsCountOnServer > 1) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins((int) context.getResources().getDimension(R.dimen.margin_default), 0, (int) context.getResources().getDimension(R.dimen.margin_default), 0);
                    itemView.findViewById(R.id.card_view).setLayoutParams(params);
                }
            }
            mMentorBannerLayout.bind(mentor, null, 0, false);
        }
    }

    /**
     * EventViewHolder class caches views in order to save calls to findViewById() later on
     * when the view is recycled_
     */
    private static class EventViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final EventView mEventBannerLayout;
        /*
         * A reference to the listener that gets notified when one of the items in the
         * RecyclerView is clicked_
         */
        private final OnItemClickListener mOnItemClickListener;
        /*
         * The bound item and its position within the adapter_
         */
        private Event mCurrentItem;
        private int mPosition;

        /**
         * Constructor for the EventViewHolder class_  Stores the listener to be notified
         * if the item is clicked and looks up the banner view.
         *
         * @param view                The View being displayed.
         * @param onItemClickListener The listener to notify.
         */
        EventViewHolder(@NonNull View view, OnItemClickListener onItemClickListener) {
            super(view);
            mOnItemClickListener = onItemClickListener;
            view.setOnClickListener(this);
            mEventBannerLayout = view.findViewById(R.id.dashboard_event_banner);
        }

        @Override
        public void onClick(View v) {
            if (mCurrentItem != null && mOnItemClickListener != null) {
                mOnItemClickListener.onEventClick(mCurrentItem, mPosition);
            }
        }

        /**
         * The last-card margin rule is the same as for articles: the last card gets side margins
         * only when there is more than one item.
         */
        void bind(Event event, int position, int itemsCountOnServer, Context context) {
            mCurrentItem = event;
            mPosition = position;
            if (itemsCountOnServer - 1 == position) {
                if (itemsCountOnServer > 1) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins((int) context.getResources().getDimension(R.dimen.margin_default), 0, (int) context.getResources().getDimension(R.dimen.margin_default), 0);
                    itemView.findViewById(R.id.card_view).setLayoutParams(params);
                }
            }
            mEventBannerLayout.bind(event, null);
        }
    }
}
