/*
 * Shows one horizontally scrolling row of dashboard items under a heading. The items can be
 * courses or articles, mentors, videos, events or digital coaching videos. Each content-specific
 * constructor inflates the shared layout through initViews, then a set*List method builds a
 * DetailItemListAdapter and hands it the first page of entries. Taps come back from the adapter
 * through the OnItemClickListener callbacks. They go to listener interfaces taken from the hosting
 * Context, or, for downloaded items, straight to a detail fragment on MainActivity. When the
 * adapter asks for more, onGetItemFromApi maps the item type to a pagination endpoint and
 * callSeeAllPaginationApi posts a Volley request. addDataInAdapter then parses the reply into the
 * matching model and appends it to the current adapter.
 */
package com.velreria.wealthdragons.courseDetailView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.activity.MainActivity;
import com.velreria.wealthdragons.adapters.DetailItemListAdapter;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.fragments.DashBoardDetailFragment;
import com.velreria.wealthdragons.interfaces.ArticleClickListener;
import com.velreria.wealthdragons.interfaces.DigitalCoachingClickListener;
import com.velreria.wealthdragons.interfaces.EventClickListener;
import com.velreria.wealthdragons.interfaces.MentorClickListener;
import com.velreria.wealthdragons.interfaces.PagingListener;
import com.velreria.wealthdragons.interfaces.VideoClickListener;
import com.velreria.wealthdragons.models.Article;
import com.velreria.wealthdragons.models.CourseDetail;
import com.velreria.wealthdragons.models.DashBoardItemOdering;
import com.velreria.wealthdragons.models.DashBoardItemOderingArticle;
import com.velreria.wealthdragons.models.DashBoardItemOderingEvent;
import com.velreria.wealthdragons.models.DashBoardItemOderingMentors;
import com.velreria.wealthdragons.models.DashBoardItemOderingVideo;
import com.velreria.wealthdragons.models.DashBoardMentorDetails;
import com.velreria.wealthdragons.models.DashBoardVideoDetails;
import com.velreria.wealthdragons.models.DashBoardWishList;
import com.velreria.wealthdragons.models.DigitalCoaching;
import com.velreria.wealthdragons.models.Event;
import com.velreria.wealthdragons.models.Mentors;
import com.velreria.wealthdragons.models.PagentaionItem;
import com.velreria.wealthdragons.models.SubCategory;
import com.velreria.wealthdragons.models.Video;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.ItemTypeDeserilization;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;
import com.velreria.wealthdragons.views.WealthDragonTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the view for Detail layout
 */

public class DetailItemListView extends LinearLayout implements DetailItemListAdapter.OnItemClickListener, PagingListener {
    private final static int MAX_ITEM_COUNT = 1;
    private RecyclerView mRecyclerView;
    private WealthDragonTextView mRecylerViewHeading;
    private WealthDragonTextView mRecyclerViewHeadingOrange;
    private WealthDragonTextView mTxtViewAll;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Rebuilt by whichever set*List method a constructor calls. The pagination response and error
     * handlers always act on the adapter held here at the time they run.
     */
    private DetailItemListAdapter detailListAdapter;
    private ArticleClickListener mArticleClickListeners;
    private MentorClickListener mMentorClickListener;
    private VideoClickListener mVideoClickListener;
    private EventClickListener mEventClickListener;
    /**
     * Stored by initViews. It is cast to MainActivity when a downloaded article or mentor is
     * tapped, and onAttachedToWindow reads the listener interfaces from it again.
     */
    private Context mContext;
    private LinearLayout mHeadingContainer;
    private ImageView mHeadingImage;
    private RecyclerView mSubCategoryRecyclerView;
    private LinearLayout mSubCategoryContainer;
    /**
     * Field initialisers run before any constructor body, so this list is still empty when
     * initViews checks it. That check therefore leaves the sub-category container as the layout
     * defines it.
     */
    private List<SubCategory> mSubCategoryList = new ArrayList<>();
    private WealthDragonTextView mSubCategoryName;
    private ImageView mSubCategoryUpIcon;
    /**
     * Open or closed state of the sub-category grid. The container's click handler and
     * hideSubCategory each flip it, so the two must stay in step.
     */
    private boolean isSubCategoryListVisible = false;
    private boolean isSubCategoryFilter = false;
    /**
     * Collects every digital coaching entry seen so far: the constructor's first page, then each
     * page appended in addDataInAdapter. The whole list, not only the tapped item, is passed on in
     * onDigitalCoachingClick.
     */
    private ArrayList<DigitalCoaching> mDigitalCoachingArrayList = new ArrayList<>();

    /**
     * Set only by the digital coaching constructor and forwarded unchanged in
     * onDigitalCoachingClick. Later pages loaded through addDataInAdapter do not update it, and
     * neither does mNextPage below.
     */
    private int mTotalServerItem;
    private int mNextPage;
    private String mMentorName;
    private String mMentorImageUrl;
    private boolean mIsDownloaded;
    private DashBoardMentorDetails mDashBoardDetails;

    private DigitalCoachingClickListener mDigitalCoachingListener;
    /**
     * Null unless the digital coaching constructor supplies a listener. onDigitalCoachingClick
     * calls it before forwarding the tap.
     */
    private OnDigiVideoPlayListener mOnDigiVideoPlayListener = null;
    /**
     * Assigned only when a constructor receives a non-empty mentor id. When present, getParams
     * sends it as mentor_id with every pagination request.
     */
    private String mMentorId;
    /**
     * Assigned only by the article constructor. It is passed as the last argument of every adapter
     * addItems call, so it is null for the other row kinds.
     */
    private String mTasteId;
    /**
     * False unless the article constructor sets it. Every setItems call passes it through.
     */
    private boolean mIsProgrammeType;
    /**
     * Read from the is_tablet boolean resource in initViews. It chooses two grid columns for the
     * sub-category list on tablets and one column otherwise.
     */
    private boolean isTablet;
    /**
     * Inverted from the server flag: a flag of exactly "No" gives true, while "Yes", any other
     * text or an empty flag leaves it false.
     */
    private boolean mShowPayDialog;
    private String mIsSubscribed;
    private String mIsAutoPlay;


    //region constructor
    public DetailItemListView(Context context) {
        // These standard view constructors do not call initViews. No layout is inflated, so every
        // child view field and the adapter stay null.
        super(context);
    }

    public DetailItemListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailItemListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DetailItemListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    //endregion

    public DetailItemListView(Context context, DashBoardItemOderingEvent detailEntries, String mentorId, String title, int nextPage, int totalServerItem, String viewType) {
        super(context);
        // initViews has to come before setEventList, because setEventList writes to the heading
        // views and the recycler view that initViews looks up. mMentorId is only read when a
        // request is built, so it may be set afterwards.
        initViews(context);
        if (!TextUtils.isEmpty(mentorId)) {
            mMentorId = mentorId;
        }
        setEventList(context, detailEntries, title, nextPage, totalServerItem, viewType);
    }

    public DetailItemListView(Context context, DashBoardItemOderingMentors detailEntries, String subtitle, String title, int nextPage, int totalServerItem, String viewType, OnDigiVideoPlayListener onDigiVideoPlayListener) {
        super(context);
        initViews(context);
        // The subtitle and play listener parameters are not forwarded. Only the entries, title and
        // paging values reach setMentorList.
        setMentorList(context, detailEntries, title, nextPage, totalServerItem, viewType);
    }

    public DetailItemListView(Context context, List<Video> detailEntries, String mentorId, String title, int nextPage, int totalServerItem, String viewType) {
        super(context);
        initViews(context);
        if (!TextUtils.isEmpty(mentorId)) {
            mMentorId = mentorId;
        }
        setVideoList(context, detailEntries, title, nextPage, totalServerItem, viewType);
    }

    public DetailItemListView(Context context, List<Mentors> detailEntries, String subtitle, String title, int nextPage, int totalServerItem, String viewType, OnDigiVideoPlayListener onDigiVideoPlayListener, boolean isSeeAllScreen) {
        super(context);
        initViews(context);
        // isSeeAllScreen reaches the adapter's last constructor argument. The other mentor
        // constructor always passes false there.
        setMentorList(context, detailEntries, title, nextPage, totalServerItem, viewType, isSeeAllScreen);
    }

    // Specifically for article layout
    public DetailItemListView(Context context, List<Article> detailEntries, String mentorId, String title, int nextPage, int totalCount, String tasteId, String viewType, boolean isProgrammeType, boolean isSeeAllScreen) {
        super(context);

        if (!TextUtils.isEmpty(mentorId)) {
            this.mMentorId = mentorId;
        }
        // These two fields are assigned before setArticleList runs, because it passes
        // mIsProgrammeType to setItems. Later paging passes mTasteId to addItems.
        mIsProgrammeType = isProgrammeType;
        mTasteId = tasteId;
        initViews(context);
        setArticleList(context, detailEntries, title, nextPage, totalCount, tasteId, viewType, isSeeAllScreen);
    }

    public DetailItemListView(Context context, List<DigitalCoaching> detailEntries, String mentorId, String title, String orangeTitle, int nextPage, int totalServerItem, String isSubscribed, String isAutoPlay, String showPayDialogFlag, String
            mentorName, String mentorImageUrl, OnDigiVideoPlayListener onDigiVideoPlayListener, boolean isDownloaded, DashBoardMentorDetails dashBoardDetails) {
        super(context);

        // The pagination state and mentor details are kept in fields because
        // onDigitalCoachingClick forwards them long after construction. setDigitalItemList below
        // also reads mNextPage.
        mTotalServerItem = totalServerItem;
        mNextPage = nextPage;
        mMentorName = mentorName;
        mMentorImageUrl = mentorImageUrl;
        mOnDigiVideoPlayListener = onDigiVideoPlayListener;
        mIsDownloaded = isDownloaded;
        mDashBoardDetails = dashBoardDetails;

        initViews(context);

        if (!TextUtils.isEmpty(mentorId)) {
            this.mMentorId = mentorId;
        }

        // The empty check runs first, so a null or empty flag leaves mShowPayDialog false. Only
        // the exact text "No" sets it.
        if (!TextUtils.isEmpty(showPayDialogFlag)) {
            if (TextUtils.equals(showPayDialogFlag, "No")) {
                mShowPayDialog = true;
            }
        }
        mIsSubscribed = isSubscribed;

        // The entries are copied into the accumulating list before the adapter gets them, so a tap
        // on any first-page item forwards all of them.
        mDigitalCoachingArrayList.addAll(detailEntries);
        // Seeds each video's resume position from the server's seek time.
        // Utils.getTimeInMilliSeconds converts the value to milliseconds before it is stored under
        // the video id.
        for (DigitalCoaching m : detailEntries) {
            AppPreferences.setVideoResumePosition(m.getId(), Utils.getTimeInMilliSeconds(m.getVideo_seektime()));
        }

        mIsAutoPlay = isAutoPlay;
        // mNextPage is passed here, which is the same value as nextPage because it was stored just
        // above.
        setDigitalItemList(context, detailEntries, title, orangeTitle, mNextPage, totalServerItem, mIsSubscribed, mIsDownloaded);
    }


    private void setMentorList(Context context, DashBoardItemOderingMentors detailEntries, String title, int nextPage, int totalServerItem, String viewType) {
        // This variant shows the mentor group's own title when no title is passed. It also shows
        // the group's banner when one exists.
        mRecylerViewHeading.setVisibility(VISIBLE);
        if (TextUtils.isEmpty(title)) {
            mRecylerViewHeading.setText(detailEntries.getTitle());
        } else {
            mRecylerViewHeading.setText(title);
        }

        if (TextUtils.isEmpty(detailEntries.getBanner())) {
            mHeadingImage.setVisibility(GONE);
        } else {
            mHeadingImage.setVisibility(VISIBLE);
            Glide.with(getContext()).load(detailEntries.getBanner()).into(mHeadingImage);
        }

        // The adapter's fifth argument is false when the server reports zero items and true for
        // any other count. Each set*List method repeats this rule.
        if (totalServerItem == 0) {
            detailListAdapter = new DetailItemListAdapter(this, this, context, viewType, false, false);
        } else {
            detailListAdapter = new DetailItemListAdapter(this, this, context, viewType, true, false);
        }

        // The mentors go in the second slot of setItems. The slots are ordered articles, mentors,
        // videos, events, digital coaching. With an empty title the adapter is attached without
        // items, even though the heading falls back to the group title.
        if (!TextUtils.isEmpty(title))
            detailListAdapter.setItems(null, detailEntries.getExperts(), null, null, null, title, null, nextPage, totalServerItem, null, null, mIsProgrammeType);
        mRecyclerView.setAdapter(detailListAdapter);

    }

    private void setMentorList(Context context, List<Mentors> detailEntries, String title, int nextPage, int totalServerItem, String viewType, boolean isSeeAllScreen) {
        mRecylerViewHeading.setVisibility(VISIBLE);
        // An empty title leaves the heading text as the layout defines it. The heading image is
        // always hidden for plain mentor lists.
        if (!TextUtils.isEmpty(title)) {
            mRecylerViewHeading.setText(title);
        }
        mHeadingImage.setVisibility(GONE);
        if (totalServerItem == 0) {
            detailListAdapter = new DetailItemListAdapter(this, this, context, viewType, false, isSeeAllScreen);
        } else {
            detailListAdapter = new DetailItemListAdapter(this, this, context, viewType, true, isSeeAllScreen);
        }
        // As with the other lists, entries reach the adapter only when a title was passed.
        if (!TextUtils.isEmpty(title))
            detailListAdapter.setItems(null, detailEntries, null, null, null, title, null, nextPage, totalServerItem, null, null, mIsProgrammeType);
        mRecyclerView.setAdapter(detailListAdapter);

    }

    /**
     * Unlike the mentor variants, the heading is set to title as given, even when title is empty.
     */
    private void setEventList(Context context, DashBoardItemOderingEvent detailEntries, String title, int nextPage, int totalServerItem, String viewType) {
        mRecylerViewHeading.setVisibility(VISIBLE);
        mRecylerViewHeading.setText(title);
        mHeadingImage.setVisibility(GONE);

        if (totalServerItem == 0) {
            detailListAdapter = new DetailItemListAdapter(this, this, context, viewType, false, false);
        } else {
            detailListAdapter = new DetailItemListAdapter(this, this, context, viewType, true, false);
        }

        // Events go in the fourth setItems slot. They are taken from the group's lower-case events
        // accessor.
        if (!TextUtils.isEmpty(title))
            detailListAdapter.setItems(null, null, null, detailEntries.getSmallLeterEvents(), null, title, null, nextPage, totalServerItem, null, null, mIsProgrammeType);
        mRecyclerView.setAdapter(detailListAdapter);

    }

    /**
     * Videos go in the third setItems slot. The same zero-total rule chooses the adapter's fifth
     * argument.
     */
    private void setVideoList(Context context, List<Video> detailEntries, String title, int nextPage, int totalServerItem, String viewType) {
        mRecylerViewHeading.setVisibility(VISIBLE);

        mRecylerViewHeading.setText(title);
        mHeadingImage.setVisibility(GONE);
        if (totalServerItem == 0) {
            detailListAdapter = new DetailItemListAdapter(this, this, context, viewType, false, false);
        } else {
            detailListAdapter = new DetailItemListAdapter(this, this, context, viewType, true, false);
        }

        if (!TextUtils.isEmpty(title))
            detailListAdapter.setItems(null, null, detailEntries, null, null, title, null, nextPage, totalServerItem, null, null, mIsProgrammeType);
        mRecyclerView.setAdapter(detailListAdapter);

    }

    @Override
    public void onArticleClick(Article article, int pos) {

        // A downloaded article opens its detail fragment directly from the saved response, with no
        // network call. This needs the host Context to be MainActivity. A non-downloaded article
        // goes to the host listener as "Programme" only when its layout is exactly "Programme",
        // and as "Course" otherwise.
        if (article.isDownloaded()) {
            ((MainActivity) mContext).addFragment(DashBoardDetailFragment.newInstance(article.getId(), "Course", null, true, article.getSavedResponse()));
        } else {
            if (article.getLayout().equals("Programme")) {
                mArticleClickListeners.onArticleClick("Programme", article.getId());
            } else {
                mArticleClickListeners.onArticleClick("Course", article.getId());
            }
        }
    }

    @Override
    public void onMentorClick(Mentors mentor, int pos) {
        // Downloaded mentors open from the saved response, like downloaded articles. Other mentors
        // are passed to the host listener by id.
        if (mentor.isDownloaded()) {
            ((MainActivity) mContext).addFragment(DashBoardDetailFragment.newInstance(mentor.getId(), "Mentor", null, true, mentor.getSavedResponse()));
        } else {
            mMentorClickListener.onMentorClick("Mentor", mentor.getId());
        }
    }

    @Override
    public void onVideoClick(Video video, int pos) {
        // "Episode" is chosen only when the episode text is non-empty and isEpisode is true; it
        // then sends video_id first and the item id second. Every other case sends "Video" with
        // the item id and null.
        if (!TextUtils.isEmpty(video.getEpisode())) {
            if (video.isEpisode()) {
                mVideoClickListener.onVideoClick("Episode", video.getVideo_id(), video.getId());
            } else {
                mVideoClickListener.onVideoClick("Video", video.getId(), null);
            }
        } else {
            mVideoClickListener.onVideoClick("Video", video.getId(), null);
        }
    }

    @Override
    public void onEventClick(Event event, int pos) {
        // Events are always forwarded by id with the "Event" type, whether downloaded or not.
        mEventClickListener.onEventClick("Event", event.getId());
    }

    @Override
    public void onDigitalCoachingClick(DigitalCoaching digitalCoaching, int pos) {
        // The play listener is notified first. Then an activity log entry is sent with the title
        // wrapped in bold HTML tags. Last, the tap goes to the host with the accumulated list, the
        // constructor's paging values and the tapped item's details.
        mOnDigiVideoPlayListener.onDigiVideoPlayed();
        Utils.callEventLogApi("clicked <b>" + digitalCoaching.getTitle() + "</b> digital coaching video from mentor detail");
        mDigitalCoachingListener.onDigitalCoachingClick(mDigitalCoachingArrayList, mTotalServerItem, mNextPage, "mentor_detail_digital_coaching",
                digitalCoaching.getMentor_id(), mIsSubscribed, mIsAutoPlay, digitalCoaching.getFree_paid(), mShowPayDialog, mMentorName, mMentorImageUrl, digitalCoaching.getId(), digitalCoaching.getDescription(),
                digitalCoaching.getBanner(), mMentorImageUrl, mIsDownloaded, mDashBoardDetails);
    }

    /**
     * Implemented by whoever creates a digital coaching row, so it hears when one of its videos is
     * tapped.
     */
    public interface OnDigiVideoPlayListener {
        void onDigiVideoPlayed();
    }

    @Override
    public void onGetItemFromApi(int page, String currentCourseId, String itemType, String seeAllFilter) {
        // Maps the adapter's item type to a pagination endpoint. The same type string is passed on
        // as viewType so that addDataInAdapter can pick the matching parser. A type with no case
        // here falls to default and sends no request.
        switch (itemType) {
            case "Video":
                String videosPaginationUrl = Api.VIDEO_PAGENTATION;
                callSeeAllPaginationApi(page, currentCourseId, videosPaginationUrl, itemType);
                break;
            case "Course":
                // For "Course", the see-all filter picks the endpoint. A filter with no case of
                // its own, or an empty filter, uses the general course pagination endpoint.
                if (!TextUtils.isEmpty(seeAllFilter)) {
                    switch (seeAllFilter) {

                        case "all_onsale":
                            String onSalePaginationUrl = Api.ON_SALE_PAGENTATION;
                            callSeeAllPaginationApi(page, currentCourseId, onSalePaginationUrl, itemType);
                            break;
                        case "all_programmes":
                            String programmePaginationUrl = Api.PROGRAMME_PAGENTATION;
                            callSeeAllPaginationApi(page, currentCourseId, programmePaginationUrl, itemType);
                            break;
                        case "all_upcoming_course":
                            String upcomingCoursePaginationUrl = Api.UPCOMING_COURSE_PAGENTATION;
                            callSeeAllPaginationApi(page, currentCourseId, upcomingCoursePaginationUrl, itemType);
                            break;

                        default:
                            String courseEpisodePaginationUrl = Api.COURSE_PAGENATION;
                            callSeeAllPaginationApi(page, currentCourseId, courseEpisodePaginationUrl, itemType);
                            break;
                    }
                } else {
                    String courseEpisodePaginationUrl = Api.COURSE_PAGENATION;
                    callSeeAllPaginationApi(page, currentCourseId, courseEpisodePaginationUrl, itemType);
                }
                break;

            case "course_detail_related_course":
                String relatedCoursePaginationUrl = Api.COURSE_DETAIL_RELATED_COURSES_PAGINATION;
                callSeeAllPaginationApi(page, currentCourseId, relatedCoursePaginationUrl, itemType);
                break;
            case "course_detail_related_programme":
                String relatedProgrammePaginationUrl = Api.COURSE_DETAIL_RELATED_PROGRAMME_PAGINATION;
                callSeeAllPaginationApi(page, currentCourseId, relatedProgrammePaginationUrl, itemType);
                break;
            case "mentor_detail_course":
                String mentorDetailCoursePaginationUrl = Api.MENTOR_DETAIL_COURSE_PAGINATION;
                callSeeAllPaginationApi(page, currentCourseId, mentorDetailCoursePaginationUrl, itemType);

                break;
            case "mentor_detail_programme":
                String mentorDetailProgrammePaginationUrl = Api.MENTOR_DETAIL_PROGRAMME_PAGINATION;
                callSeeAllPaginationApi(page, currentCourseId, mentorDetailProgrammePaginationUrl, itemType);
                break;
            case "mentor_detail_video":
                String mentorDetailVideoPaginationUrl = Api.MENTOR_DETAIL_VIDEO_PAGINATION;
                callSeeAllPaginationApi(page, currentCourseId, mentorDetailVideoPaginationUrl, itemType);
                break;
            case "mentor_detail_event":
                String mentorDetailEventPaginationUrl = Api.MENTOR_DETAIL_EVENT_PAGINATION;
                callSeeAllPaginationApi(page, currentCourseId, mentorDetailEventPaginationUrl, itemType);
                break;

            // Digital coaching pages also pass through addDataInAdapter, which adds them to
            // mDigitalCoachingArrayList as well as to the adapter.
            case "mentor_detail_digital_coaching":
                String mentorDigitalCoachingPaginationUrl = Api.MENTOR_DETAIL_DIGITAL_PAGINATION;
                callSeeAllPaginationApi(page, currentCourseId, mentorDigitalCoachingPaginationUrl, itemType);
                break;

            case "wishlist_featured_courses":
                String mentorWishlistFeaturedCoursePaginationUrl = Api.WISHLIST_COURSE_PAGINATION;
                callSeeAllPaginationApi(page, currentCourseId, mentorWishlistFeaturedCoursePaginationUrl, itemType);
                break;
            case "wishlist_featured_programmes":
                String mentorWishlistFeaturedProgrammePaginationUrl = Api.WISHLIST_PROGRAMME_PAGINATION;
                callSeeAllPaginationApi(page, currentCourseId, mentorWishlistFeaturedProgrammePaginationUrl, itemType);

                break;
            case "wishlist_featured_events":
                String mentorWishlistFeaturedEventPaginationUrl = Api.WISHLIST_EVENT_PAGENATION;
                callSeeAllPaginationApi(page, currentCourseId, mentorWishlistFeaturedEventPaginationUrl, itemType);
                break;
            case "wishlist_featured_videos":
                String mentorWishlistFeaturedVideoPaginationUrl = Api.WISHLIST_VIDEO_PAGENATION;
                callSeeAllPaginationApi(page, currentCourseId, mentorWishlistFeaturedVideoPaginationUrl, itemType);
                break;
            case "wishlist_featured_mentors":
                String mentorWishlistFeaturedMentorPaginationUrl = Api.WISHLIST_MENTOR_PAGENATION;
                callSeeAllPaginationApi(page, currentCourseId, mentorWishlistFeaturedMentorPaginationUrl, itemType);
                break;

            // Purchase courses and programmes have their own endpoints. Their replies are read
            // through the same featured accessors as the wishlist replies.
            case "purchase_featured_courses":
                String mentorPurchaseFeaturedCoursePaginationUrl = Api.MY_PURCHASE_PAGINATION_API;
                callSeeAllPaginationApi(page, currentCourseId, mentorPurchaseFeaturedCoursePaginationUrl, itemType);
                break;
            case "purchase_featured_programmes":
                String mentorPurchaseFeaturedProgrammePaginationUrl = Api.MY_PURCHASE_PROGRAMME_PAGINATION_API;
                callSeeAllPaginationApi(page, currentCourseId, mentorPurchaseFeaturedProgrammePaginationUrl, itemType);
                break;


            default:
                break;
        }
    }

    public void callSeeAllPaginationApi(final int page, final String currentCourseId, final String url, final String viewType) {

        // Volley delivers these listener callbacks on the main thread by default, so the adapter
        // can be updated straight from them.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // The maintenance check runs before any parsing, so a maintenance reply
                    // redirects the app and is never handed to the adapter.
                    if (Utils.checkForMaintainceMode(response)) {
                        WealthDragonsOnlineApplication.sharedInstance().redirectToMaintanceActivity(mContext);
                        return;
                    }

                    addDataInAdapter(response, viewType);

                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        if (!Utils.setErrorDialog(response, getContext()))
                            detailListAdapter.setServerError();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        detailListAdapter.setServerError();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // A NoConnectionError leaves the adapter as it is. Every other Volley error marks
                // it as failed.
                if (!(error instanceof NoConnectionError))
                    detailListAdapter.setServerError();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Starts from the shared base parameters and adds only non-empty ids. page_no is
                // left out for page 0, so page 3 with mentor id "m1" and no course id sends
                // mentor_id=m1 and page_no=3.
                Map<String, String> params = Utils.getParams(false);
                if (!TextUtils.isEmpty(currentCourseId)) {
                    params.put("current_course_id", currentCourseId);
                }
                if (!TextUtils.isEmpty(mMentorId)) {
                    params.put("mentor_id", mMentorId);
                }
                if (page != 0)
                    params.put("page_no", String.valueOf(page));
                return params;
            }
        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(stringRequest);
    }

    private void addDataInAdapter(String response, String viewType) {
        // The viewType argument is the item type chosen in onGetItemFromApi. Each case pulls that
        // type's section out of the reply and appends it only when it holds at least one item. The
        // section's next page and total go with it, so the adapter can track how far it has paged.
        switch (viewType) {
            case "Course":
                // Course and Video replies carry a polymorphic heading ordering.
                // ItemTypeDeserilization is registered for DashBoardItemOdering so that Gson
                // builds the concrete subclass, which is then cast to the expected type.
                DashBoardItemOderingArticle coursePage = (DashBoardItemOderingArticle) new GsonBuilder().registerTypeAdapter(DashBoardItemOdering.class,
                        new ItemTypeDeserilization()).create().fromJson(response, PagentaionItem.class).getHeadingOrdering();
                if (coursePage.getItems().size() > 0)
                    detailListAdapter.addItems(coursePage.getItems(), null, null, null, null, coursePage.getNext_page(), coursePage.getTotal_items(), mTasteId);
                break;
            case "Video":
                DashBoardItemOderingVideo videoPage = (DashBoardItemOderingVideo) new GsonBuilder().registerTypeAdapter(DashBoardItemOdering.class,
                        new ItemTypeDeserilization()).create().fromJson(response, PagentaionItem.class).getHeadingOrdering();
                if (videoPage.getItems().size() > 0)
                    detailListAdapter.addItems(null, null, videoPage.getItems(), null, null, videoPage.getNext_page(), videoPage.getTotal_items(), mTasteId);
                break;
            case "course_detail_related_course":
                // The remaining types use a plain Gson into a detail model such as CourseDetail.
                // Each case reads a different section of it, here the related courses.
                CourseDetail.RelatedCourses courses = new Gson().fromJson(response, CourseDetail.class).getRelated_Courses();
                if (courses.getCourses().size() > 0)
                    detailListAdapter.addItems(courses.getCourses(), null, null, null, null, courses.getNext_page(), courses.getTotal_items(), mTasteId);
                break;
            case "course_detail_related_programme":
                CourseDetail.RelatedCourses relatedProgramme = new Gson().fromJson(response, CourseDetail.class).getRelated_Courses();
                if (relatedProgramme.getCourses().size() > 0)
                    detailListAdapter.addItems(relatedProgramme.getCourses(), null, null, null, null, relatedProgramme.getNext_page(), relatedProgramme.getTotal_items(), mTasteId);
                break;
            case "mentor_detail_course":
                CourseDetail.RelatedCourses mentorDetailCourse = new Gson().fromJson(response, CourseDetail.class).getCourses();
                if (mentorDetailCourse.getCourses().size() > 0)
                    detailListAdapter.addItems(mentorDetailCourse.getCourses(), null, null, null, null, mentorDetailCourse.getNext_page(), mentorDetailCourse.getTotal_items(), mTasteId);
                break;
            case "mentor_detail_programme":
                CourseDetail.RelatedCourses mentorDetailProgramme = new Gson().fromJson(response, CourseDetail.class).getCourses();
                if (mentorDetailProgramme.getCourses().size() > 0)
                    detailListAdapter.addItems(mentorDetailProgramme.getCourses(), null, null, null, null, mentorDetailProgramme.getNext_page(), mentorDetailProgramme.getTotal_items(), mTasteId);
                break;
            case "mentor_detail_video":
                DashBoardVideoDetails.RelatedVideos mentorVideoSeeAll = new Gson().fromJson(response, DashBoardVideoDetails.class).getVideos();
                if (mentorVideoSeeAll.getVideos().size() > 0)
                    detailListAdapter.addItems(null, null, mentorVideoSeeAll.getVideos(), null, null, mentorVideoSeeAll.getNext_page(), mentorVideoSeeAll.getTotal_items(), mTasteId);
                break;
            case "mentor_detail_event":
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (!TextUtils.isEmpty(jsonObject.optString("DigitalCoaching"))) {
                        JSONObject digitalCoachingJsonObject = jsonObject.getJSONObject("DigitalCoaching");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "mentor_detail_digital_coaching":

                DashBoardMentorDetails mentorDigitalCoachingSeeAll = new Gson().fromJson(response, DashBoardMentorDetails.class);
                // New coaching entries go into mDigitalCoachingArrayList before the adapter gets
                // them. A tap on a later-page item then forwards a list that includes that page.
                if (mentorDigitalCoachingSeeAll.getDigitalCoaching().getCoachings().size() > 0) {
                    for (DigitalCoaching m : mentorDigitalCoachingSeeAll.getDigitalCoaching().getCoachings()) {
                        mDigitalCoachingArrayList.add(m);
                    }
                    detailListAdapter.addItems(null, null, null, null, mentorDigitalCoachingSeeAll.getDigitalCoaching().getCoachings(), mentorDigitalCoachingSeeAll.getDigitalCoaching().getNext_page(), mentorDigitalCoachingSeeAll.getDigitalCoaching().getTotal_items(), mTasteId);
                }
                break;
            case "wishlist_featured_courses":
                CourseDetail.RelatedCourses wishlistfeaturedcourses = new Gson().fromJson(response, CourseDetail.class).getFeaturedCourse();
                if (wishlistfeaturedcourses.getCourses().size() > 0)
                    detailListAdapter.addItems(wishlistfeaturedcourses.getCourses(), null, null, null, null, wishlistfeaturedcourses.getNext_page(), wishlistfeaturedcourses.getTotal_items(), mTasteId);
                break;
            case "wishlist_featured_programmes":
                DashBoardWishList.RelatedProgramme wishlistfeaturedprogrammes = new Gson().fromJson(response, CourseDetail.class).getFeaturedProgramme();
                if (wishlistfeaturedprogrammes.getProgrammes().size() > 0)
                    detailListAdapter.addItems(wishlistfeaturedprogrammes.getProgrammes(), null, null, null, null, wishlistfeaturedprogrammes.getNext_page(), wishlistfeaturedprogrammes.getTotal_items(), mTasteId);
                break;
            case "wishlist_featured_events":
                CourseDetail wishlistEventsDetail = new Gson().fromJson(response, CourseDetail.class);
                // Wishlist events are read from the top level of the reply as an event group, not
                // from a section of CourseDetail.
                DashBoardItemOderingEvent wishlistfeaturedevents = new Gson().fromJson(response, DashBoardItemOderingEvent.class);
                if (wishlistfeaturedevents.getEvents().size() > 0)
                    detailListAdapter.addItems(null, null, null, wishlistfeaturedevents.getEvents(), null, wishlistfeaturedevents.getNext_page(), wishlistfeaturedevents.getTotal_items(), mTasteId);
                break;
            case "wishlist_featured_videos":
                DashBoardItemOderingVideo wishlistfeaturedvideos = new Gson().fromJson(response, CourseDetail.class).getWishlistVideos();
                if (wishlistfeaturedvideos.getSmallLetterVideos().size() > 0)
                    detailListAdapter.addItems(null, null, wishlistfeaturedvideos.getSmallLetterVideos(), null, null, wishlistfeaturedvideos.getNext_page(), wishlistfeaturedvideos.getTotal_items(), mTasteId);
                break;

            case "wishlist_featured_mentors":
                // Wishlist mentors go in the second addItems slot, matching the slot order used by
                // setItems.
                DashBoardItemOderingMentors wishlistfeaturedmentors = new Gson().fromJson(response, CourseDetail.class).getExpert();
                if (wishlistfeaturedmentors.getExperts().size() > 0)
                    detailListAdapter.addItems(null, wishlistfeaturedmentors.getExperts(), null, null, null, wishlistfeaturedmentors.getNext_page(), wishlistfeaturedmentors.getTotal_items(), mTasteId);
                break;
            case "purchase_featured_courses":
                CourseDetail.RelatedCourses purchasefeaturedcourses = new Gson().fromJson(response, CourseDetail.class).getFeaturedCourse();
                if (purchasefeaturedcourses.getCourses().size() > 0)
                    detailListAdapter.addItems(purchasefeaturedcourses.getCourses(), null, null, null, null, purchasefeaturedcourses.getNext_page(), purchasefeaturedcourses.getTotal_items(), mTasteId);
                break;
            case "purchase_featured_programmes":
                DashBoardWishList.RelatedProgramme purchasefeaturedprogrammes = new Gson().fromJson(response, CourseDetail.class).getFeaturedProgramme();
                if (purchasefeaturedprogrammes.getProgrammes().size() > 0)
                    detailListAdapter.addItems(purchasefeaturedprogrammes.getProgrammes(), null, null, null, null, purchasefeaturedprogrammes.getNext_page(), purchasefeaturedprogrammes.getTotal_items(), mTasteId);
                break;


        }
    }

    //region initializeViews
    private void initViews(Context context) {
        // Each listener is taken only when the Context implements it. With an ordinary Context the
        // matching field stays null until onAttachedToWindow checks again.
        mContext = context;
        if (context instanceof ArticleClickListener) {
            mArticleClickListeners = (ArticleClickListener) context;
        }
        if (context instanceof MentorClickListener) {
            mMentorClickListener = (MentorClickListener) context;
        }
        if (context instanceof VideoClickListener) {
            mVideoClickListener = (VideoClickListener) context;
        }
        if (context instanceof EventClickListener) {
            mEventClickListener = (EventClickListener) context;
        }
        if (context instanceof DigitalCoachingClickListener) {
            mDigitalCoachingListener = (DigitalCoachingClickListener) context;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as parent attaches the layout's children directly to this
        // LinearLayout. The returned view is this object.
        View view = inflater.inflate(R.layout.dashboard_detail_item_view, this);

        // The row scrolls horizontally. Up to eight items are prefetched when it first comes into
        // view.
        mLinearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mLinearLayoutManager.setInitialPrefetchItemCount(8);
        mLinearLayoutManager.setItemPrefetchEnabled(true);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mRecylerViewHeading = (WealthDragonTextView) view.findViewById(R.id.txt_header_name);
        mRecyclerViewHeadingOrange = (WealthDragonTextView) view.findViewById(R.id.txt_header_name_orange);
        mHeadingImage = (ImageView) view.findViewById(R.id.image_view_header);
        mHeadingContainer = (LinearLayout) view.findViewById(R.id.ll_header_view);
        mTxtViewAll = (WealthDragonTextView) view.findViewById(R.id.txt_view_all);

        mSubCategoryContainer = (LinearLayout) view.findViewById(R.id.subcategory_container);
        mSubCategoryName = (WealthDragonTextView) view.findViewById(R.id.tv_subcategory);
        mSubCategoryRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_subcategory);
        mSubCategoryUpIcon = (ImageView) view.findViewById(R.id.iv_subcategory_up_icon);

        //Checking device type
        isTablet = WealthDragonsOnlineApplication.sharedInstance().getResources().getBoolean(R.bool
                .is_tablet);

        if (mSubCategoryList.size() > 0) {
            mSubCategoryContainer.setVisibility(VISIBLE);
            mSubCategoryName.setText(mSubCategoryList.get(0).getTitle());
        }

        mSubCategoryContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the grid is open, a tap closes it through hideSubCategory. Otherwise the
                // grid and up icon are shown, and a new grid layout manager with two columns on
                // tablets or one on phones is set each time it opens. The flag flips in both
                // branches.
                if (isSubCategoryListVisible) {
                    hideSubCategory();
                } else {
                    mSubCategoryRecyclerView.setVisibility(VISIBLE);
                    mSubCategoryUpIcon.setVisibility(VISIBLE);
                    if (isTablet) {
                        mSubCategoryRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
                    } else {
                        mSubCategoryRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));
                    }
                    mSubCategoryRecyclerView.requestLayout();
                    isSubCategoryListVisible = !isSubCategoryListVisible;

                }
            }
        });

        // The view-all label is hidden for every row this class builds.
        mTxtViewAll.setVisibility(GONE);

        // Fixed size, a cache of twenty off-screen item views and a high-quality drawing cache are
        // tuning settings for the horizontal list.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemViewCacheSize(20);
        mRecyclerView.setDrawingCacheEnabled(true);
        mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    }
    //endregion

    //region toggleCategoryView

    private void hideSubCategory() {
        // Flips the visibility flag rather than setting it to false. That stays correct only
        // because this is called solely when the grid is open.
        mSubCategoryRecyclerView.setVisibility(GONE);
        mSubCategoryUpIcon.setVisibility(GONE);
        isSubCategoryListVisible = !isSubCategoryListVisible;
    }
    //endregion

    //region setHeader
    @Override
    public void setHeader(String title, String imageUrl,  int pos) {
    }
    //endregion

    //region setArticleList
    private void setArticleList(Context context, List<Article> detailEntries, String title, int nextPage, int totalServerItem, String category, String viewType, boolean isSeeAllScreen) {
        mRecylerViewHeading.setVisibility(VISIBLE);
        mRecylerViewHeading.setText(title);
        mHeadingImage.setVisibility(GONE);

        // Same zero-total rule as the other lists. isSeeAllScreen goes to the adapter's last
        // constructor argument.
        if (totalServerItem == 0) {
            detailListAdapter = new DetailItemListAdapter(this, this, context, viewType, false, isSeeAllScreen);
        } else {
            detailListAdapter = new DetailItemListAdapter(this, this, context, viewType, true, isSeeAllScreen);
        }

        // Every branch makes the same setItems call, with the articles in the first slot and the
        // taste id as the category argument. Unlike the other lists, the items are set even when
        // the title is empty.
        switch (viewType) {
            case "course_detail_related_programme":
                detailListAdapter.setItems(detailEntries, null, null, null, null, title, null, nextPage, totalServerItem, category, null, mIsProgrammeType);
                break;
            case "course_detail_related_course":
                detailListAdapter.setItems(detailEntries, null, null, null, null, title, null, nextPage, totalServerItem, category, null,mIsProgrammeType);
                break;
            case "mentor_detail_programme":
                detailListAdapter.setItems(detailEntries, null, null, null, null, title, null, nextPage, totalServerItem, category, null, mIsProgrammeType);
                break;

            case "mentor_detail_course":
                detailListAdapter.setItems(detailEntries, null, null, null, null, title, null, nextPage, totalServerItem, category, null, mIsProgrammeType);
                break;
            default:
                detailListAdapter.setItems(detailEntries, null, null, null, null, title, null, nextPage, totalServerItem, category, null, mIsProgrammeType);
                break;
        }


        mRecyclerView.setAdapter(detailListAdapter);
    }

    private void setDigitalItemList(Context context, List<DigitalCoaching> detailEntries, String title, String orangeTitle, int nextPage, int totalServerItem, String isSubscribed, boolean isDownloaded) {
        // Both headings are hidden only when both texts are empty. If either is present, both are
        // shown and the second is coloured orange, so an empty orange title still takes its place.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(orangeTitle)) {
            mRecylerViewHeading.setVisibility(GONE);
            mRecyclerViewHeadingOrange.setVisibility(GONE);
        } else {
            mRecylerViewHeading.setVisibility(VISIBLE);
            mRecylerViewHeading.setText(title);
            mRecyclerViewHeadingOrange.setVisibility(VISIBLE);
            mRecyclerViewHeadingOrange.setText(orangeTitle);
            mRecyclerViewHeadingOrange.setTextColor(getResources().getColor(R.color.btnBGcolorOrange));
        }
        mHeadingImage.setVisibility(GONE);

        // The fifth adapter argument is true only when the server reports items and the row is not
        // downloaded. A total of 12 that is not downloaded gives true; a total of 12 that is
        // downloaded, or a total of 0, gives false.
        if (totalServerItem == 0) {
            detailListAdapter = new DetailItemListAdapter(this, this, context, "mentor_detail_digital_coaching", false, isDownloaded);
        } else if (isDownloaded) {
            detailListAdapter = new DetailItemListAdapter(this, this, context, "mentor_detail_digital_coaching", false, isDownloaded);
        } else {
            detailListAdapter = new DetailItemListAdapter(this, this, context, "mentor_detail_digital_coaching", true, isDownloaded);
        }


        // Digital coaching entries go in the fifth setItems slot and only when a title was passed.
        // The subscription state is set on the adapter in every case.
        if (!TextUtils.isEmpty(title))

            detailListAdapter.setItems(null, null, null, null, detailEntries, title, null, nextPage, totalServerItem, null, null, mIsProgrammeType);
        detailListAdapter.setDigitalCoachingSubscription(isSubscribed);
        mRecyclerView.setAdapter(detailListAdapter);
    }
    //endregion

    private void removeTitle() {
        // Hides the whole header, including the heading container, the image and the view-all
        // label.
        mRecylerViewHeading.setVisibility(GONE);
        mHeadingContainer.setVisibility(GONE);
        mHeadingImage.setVisibility(GONE);
        mTxtViewAll.setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reads the four tap listeners from the Context again on each attach, restoring what
        // onDetachedFromWindow cleared. The digital coaching listener is not handled here; it
        // keeps the value set in initViews.
        if (mContext instanceof ArticleClickListener) {
            mArticleClickListeners = (ArticleClickListener) mContext;
        }
        if (mContext instanceof MentorClickListener) {
            mMentorClickListener = (MentorClickListener) mContext;
        }
        if (mContext instanceof VideoClickListener) {
            mVideoClickListener = (VideoClickListener) mContext;
        }
        if (mContext instanceof EventClickListener) {
            mEventClickListener = (EventClickListener) mContext;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing these drops this view's references to the host Context until the next attach.
        // The digital coaching listener is left in place.
        mArticleClickListeners = null;
        mMentorClickListener = null;
        mVideoClickListener = null;
        mEventClickListener = null;
    }


}
