/*
 * Shows one horizontal row of search results for a single kind of content: courses or programmes,
 * mentors, videos or events. It also loads further pages of that row from the server. Each
 * kind-specific constructor stores the search type and id, builds the child views in initViews,
 * then calls a set*List method that seeds a new SearchListAdapter with the first page and shows or
 * hides the "view all" label. When the adapter asks for more items through onGetItemFromApi, an
 * endpoint is chosen from the item kind, list key and search type. callSeeAllPaginationApi posts a
 * Volley request, and addDataInAdapter parses the reply with Gson and appends the page to that
 * same adapter. Tap callbacks go to the hosting Context's listeners, which are read in initViews
 * and onAttachedToWindow and cleared in onDetachedFromWindow.
 */
package com.velreria.wealthdragons.views;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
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
import com.velreria.wealthdragons.adapters.SearchListAdapter;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.interfaces.ArticleClickListener;
import com.velreria.wealthdragons.interfaces.MentorClickListener;
import com.velreria.wealthdragons.interfaces.PagingListener;
import com.velreria.wealthdragons.interfaces.VideoClickListener;
import com.velreria.wealthdragons.models.Article;
import com.velreria.wealthdragons.models.DashBoardItemOdering;
import com.velreria.wealthdragons.models.DashBoardItemOderingArticle;
import com.velreria.wealthdragons.models.DashBoardItemOderingEvent;
import com.velreria.wealthdragons.models.DashBoardItemOderingMentors;
import com.velreria.wealthdragons.models.DashBoardItemOderingVideo;
import com.velreria.wealthdragons.models.Event;
import com.velreria.wealthdragons.models.Mentors;
import com.velreria.wealthdragons.models.PagentaionItem;
import com.velreria.wealthdragons.models.Video;
import com.velreria.wealthdragons.utils.ItemTypeDeserilization;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;

import java.util.Map;

/**
 * To show search results by Course, mentor and videos
 */

public class SearchTabView extends LinearLayout implements SearchListAdapter.OnItemClickListener, PagingListener {

    private RecyclerView mRecyclerView;
    /**
     * mTxtViewAll is shown by set*List only when the first page is full, and setHeader always
     * hides it, so whichever of the two runs last decides its visibility.
     */
    private WealthDragonTextView mRecylerViewHeading, mTxtViewAll;
    private ImageView mHeadingImage;
    private LinearLayout mHeadingContainer;
    private LinearLayoutManager mLinearLayoutManager;
    private static final int MAX_ITEM_COUNT = 1;
    /**
     * mSearchType picks both the endpoint and the request params; for "Expert" and "Tag",
     * mSearchId is sent as "id". mSearchKey is stored by set*List and passed to addItems for every
     * later page.
     */
    private String mSearchType, mSearchId, mSearchKey;
    /**
     * Only the article constructor sets this; for mentors, videos and events it stays false when
     * handed to the adapter.
     */
    private boolean mIsProgrammeType;

    /**
     * A new adapter is created in each set*List, and every later page is appended to this same
     * instance.
     */
    private SearchListAdapter searchListAdapter;
    /**
     * These are null when the host Context does not implement the interface, and again after the
     * view is detached.
     */
    private ArticleClickListener mArticleClickListeners;
    private MentorClickListener mMentorClickListener;
    private VideoClickListener mVideoClickListener;

    /**
     * None of these four framework constructors inflate the layout or create an adapter; only the
     * kind-specific constructors below do.
     */
    public SearchTabView(Context context) {
        super(context);
    }

    public SearchTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SearchTabView(Context context, AttributeSet attrs, int defStyleAttr,
                         int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The search type and id are stored first, and initViews must run before setMentorList,
     * because setMentorList uses mRecyclerView and mTxtViewAll.
     */
    public SearchTabView(Context context, DashBoardItemOderingMentors dashBoardDynamicItems, String searchKey, String searchType, String searchId) {
        super(context);
        mSearchType = searchType;
        mSearchId = searchId;
        initViews(context);
        setMentorList(context, dashBoardDynamicItems, searchKey);
    }

    /**
     * Mentors go into the adapter's second list slot with the other three slots null. The view
     * passes itself as both the click listener and the paging listener.
     */
    private void setMentorList(Context context, DashBoardItemOderingMentors dashBoardItemOderingMentors, String searchKey) {
        searchListAdapter = new SearchListAdapter(this, this, context);
        searchListAdapter.setItems(null, dashBoardItemOderingMentors.getItems(), null, null, dashBoardItemOderingMentors.getTitle(),
                dashBoardItemOderingMentors.getIcon(), dashBoardItemOderingMentors.getNext_page(), dashBoardItemOderingMentors.getTotal_items(), searchKey, null, mIsProgrammeType);
        mSearchKey = searchKey;
        mRecyclerView.setAdapter(searchListAdapter);
        // A full first page counts as "more available": with a limit of 10, 10 items show "view
        // all" and 7 items hide it.
        if (dashBoardItemOderingMentors.getItems().size() == dashBoardItemOderingMentors.getLimit()) {
            mTxtViewAll.setVisibility(VISIBLE);
        } else {
            mTxtViewAll.setVisibility(GONE);
        }
    }


    /**
     * Same order as the mentor constructor: store type and id, build views, then seed the video
     * list.
     */
    public SearchTabView(Context context, DashBoardItemOderingVideo dashBoardDynamicItems, String searchKey, String searchType, String searchId) {
        super(context);
        mSearchType = searchType;
        mSearchId = searchId;
        initViews(context);
        setVideoList(context, dashBoardDynamicItems, searchKey);
    }

    /**
     * Videos go into the third list slot; no list key is passed.
     */
    private void setVideoList(Context context, DashBoardItemOderingVideo dashBoardItemOderingVideo, String searchKey) {
        searchListAdapter = new SearchListAdapter(this, this, context);
        searchListAdapter.setItems(null, null, dashBoardItemOderingVideo.getItems(), null, dashBoardItemOderingVideo.getTitle(),
                dashBoardItemOderingVideo.getIcon(), dashBoardItemOderingVideo.getNext_page(), dashBoardItemOderingVideo.getTotal_items(), searchKey, null, mIsProgrammeType);
        mRecyclerView.setAdapter(searchListAdapter);
        mSearchKey = searchKey;
        if (dashBoardItemOderingVideo.getItems().size() == dashBoardItemOderingVideo.getLimit()) {
            mTxtViewAll.setVisibility(VISIBLE);
        } else {
            mTxtViewAll.setVisibility(GONE);
        }
    }

    /**
     * mIsProgrammeType is assigned after initViews but before setArticleList, which reads it when
     * seeding the adapter.
     */
    public SearchTabView(Context context, DashBoardItemOderingArticle dashBoardDynamicItems, String searchKey, String listKey, boolean mIsProgrammeType, String searchType, String searchId) {
        super(context);
        mSearchType = searchType;
        mSearchId = searchId;
        initViews(context);
        this.mIsProgrammeType = mIsProgrammeType;
        setArticleList(context, dashBoardDynamicItems, searchKey, listKey);
    }

    /**
     * Articles go into the first slot, and this is the only kind that passes a non-null listKey.
     * onGetItemFromApi uses that key to choose between programme, upcoming-course and course
     * endpoints.
     */
    private void setArticleList(Context context, DashBoardItemOderingArticle dashBoardItemOderingArticle, String searchKey, String listKey) {
        searchListAdapter = new SearchListAdapter(this, this, context);
        searchListAdapter.setItems(dashBoardItemOderingArticle.getItems(), null, null, null, dashBoardItemOderingArticle.getTitle(),
                dashBoardItemOderingArticle.getIcon(), dashBoardItemOderingArticle.getNext_page(), dashBoardItemOderingArticle.getTotal_items(), searchKey, listKey, mIsProgrammeType);
        mRecyclerView.setAdapter(searchListAdapter);
        mSearchKey = searchKey;
        // As with the other kinds, "view all" is shown only when the item count equals the page
        // limit.
        if (dashBoardItemOderingArticle.getItems().size() == dashBoardItemOderingArticle.getLimit()) {
            mTxtViewAll.setVisibility(VISIBLE);

        } else {
            mTxtViewAll.setVisibility(GONE);
        }
    }

    /**
     * Same order as the other kind constructors; the event list is seeded after initViews.
     */
    public SearchTabView(Context context, DashBoardItemOderingEvent dashBoardDynamicItems, String searchKey, String searchType, String searchId) {
        super(context);
        mSearchType = searchType;
        mSearchId = searchId;
        initViews(context);
        setEventList(context, dashBoardDynamicItems, searchKey);
    }

    /**
     * Events go into the fourth list slot.
     */
    private void setEventList(Context context, DashBoardItemOderingEvent dashBoardItemOderingEvent, String searchKey) {
        searchListAdapter = new SearchListAdapter(this, this, context);
        searchListAdapter.setItems(null, null, null, dashBoardItemOderingEvent.getItems(), dashBoardItemOderingEvent.getTitle(),
                dashBoardItemOderingEvent.getIcon(), dashBoardItemOderingEvent.getNext_page(), dashBoardItemOderingEvent.getTotal_items(), searchKey, null, mIsProgrammeType);
        mRecyclerView.setAdapter(searchListAdapter);
        mSearchKey = searchKey;
        if (dashBoardItemOderingEvent.getItems().size() == dashBoardItemOderingEvent.getLimit()) {
            mTxtViewAll.setVisibility(VISIBLE);
        } else {
            mTxtViewAll.setVisibility(GONE);
        }

    }

    /**
     * Inflating with this as the root attaches the layout to the view, so rootView is this view
     * and the child lookups below search inside it.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.dashboard_item_view, this);

        // The listeners are captured here as well as in onAttachedToWindow, so they are set as
        // soon as the view is built, before it is attached.
        if (context instanceof ArticleClickListener) {
            mArticleClickListeners = (ArticleClickListener) context;
        }
        if (context instanceof MentorClickListener) {
            mMentorClickListener = (MentorClickListener) context;
        }
        if (context instanceof VideoClickListener) {
            mVideoClickListener = (VideoClickListener) context;
        }

        // Items scroll sideways. Prefetch asks the layout manager to bind up to 8 items ahead when
        // the row is nested in another RecyclerView.
        mLinearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mLinearLayoutManager.setInitialPrefetchItemCount(8);
        mLinearLayoutManager.setItemPrefetchEnabled(true);
        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mRecylerViewHeading = rootView.findViewById(R.id.txt_header_name);
        mHeadingImage = rootView.findViewById(R.id.image_view_header);
        mHeadingContainer = rootView.findViewById(R.id.ll_header_view);
        mTxtViewAll = rootView.findViewById(R.id.txt_view_all);
        // Nested scrolling is off, so the row does not pass scroll events to an enclosing
        // scrolling parent. Fixed size lets adapter changes skip a re-measure of the RecyclerView
        // itself, and up to 20 off-screen item views stay bound.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemViewCacheSize(20);
        mRecyclerView.setDrawingCacheEnabled(true);
        mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

    }

    /**
     * A layout of exactly "Programme" opens as a programme; every other layout value is forwarded
     * as "Course" with the article's id.
     */
    @Override
    public void onArticleClick(Article articles, int position) {
        if (articles.getLayout().equals("Programme")) {
            mArticleClickListeners.onArticleClick("Programme", articles.getId());
        } else {
            mArticleClickListeners.onArticleClick("Course", articles.getId());
        }
    }

    @Override
    public void onMentorClick(Mentors mentor, int position) {
        mMentorClickListener.onMentorClick("Mentor", mentor.getId());
    }

    @Override
    public void onVideoClick(Video video, int position) {
        // For an episode, the parent video id is passed second and the episode's own id third. A
        // plain video passes its own id second and null third.
        if (video.isEpisode()) {
            mVideoClickListener.onVideoClick("Episode", video.getVideo_id(), video.getId());
        } else {
            mVideoClickListener.onVideoClick("Video", video.getId(), null);
        }
    }

    @Override
    public void onEventClick(Event events, int position) {

    }

    /**
     * A null or empty title hides both the heading text and its container, and a null or empty
     * image URL hides the icon. Otherwise Glide loads the URL into the header image.
     */
    @Override
    public void setHeader(String title, String imageUrl, int maxCount) {
        if (TextUtils.isEmpty(title)) {
            mRecylerViewHeading.setVisibility(GONE);
            mHeadingContainer.setVisibility(GONE);
        } else {
            mHeadingContainer.setVisibility(VISIBLE);
            mRecylerViewHeading.setVisibility(VISIBLE);
            mRecylerViewHeading.setText(title);
        }
        mTxtViewAll.setVisibility(GONE);
        if (TextUtils.isEmpty(imageUrl)) {
            mHeadingImage.setVisibility(GONE);
        } else {
            mHeadingImage.setVisibility(VISIBLE);
            Glide.with(getContext()).load(imageUrl).into(mHeadingImage);
        }
    }

    /**
     * The listeners are read again here because onDetachedFromWindow clears them, so a view that
     * is detached and attached again gets its host callbacks back.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getContext() instanceof ArticleClickListener) {
            mArticleClickListeners = (ArticleClickListener) getContext();
        }
        if (getContext() instanceof MentorClickListener) {
            mMentorClickListener = (MentorClickListener) getContext();
        }
        if (getContext() instanceof VideoClickListener) {
            mVideoClickListener = (VideoClickListener) getContext();
        }
    }

    /**
     * Dropping the listener references means the view holds no reference to the host through them
     * once it is off screen.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        mArticleClickListeners = null;
        mMentorClickListener = null;
        mVideoClickListener = null;
    }

    /**
     * Sends a POST to the given URL. On success, viewType is passed on to addDataInAdapter, which
     * uses it to decide how to read the reply.
     */
    public void callSeeAllPaginationApi(final int pageNumber, final String searchKey, String mBankUrl, final String viewType) {
        StringRequest signupAPIRequest = new StringRequest(Request.Method.POST, mBankUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // In maintenance mode the app is redirected and the adapter is left
                            // untouched.
                            if (Utils.checkForMaintainceMode(response)) {
                                WealthDragonsOnlineApplication.sharedInstance().redirectToMaintanceActivity(getContext());
                                return;
                            }
                            // Any parse or cast failure inside addDataInAdapter is handled by the
                            // catch below.
                            addDataInAdapter(response, viewType);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // When setErrorDialog returns false, the adapter is put into its
                            // server-error state. If that call itself throws, the failure is
                            // logged and the adapter is marked with a server error anyway.
                            try {
                                boolean isError = Utils.setErrorDialog(response, getContext());
                                if (!isError) {
                                    searchListAdapter.setServerError();
                                }
                            } catch (Exception e) {
                                Utils.callEventLogApi("getting <b> Pagination</b> error");
                                e.printStackTrace();
                                searchListAdapter.setServerError();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A NoConnectionError is only logged and printed; every other Volley error
                        // also puts the adapter into its server-error state.
                        Utils.callEventLogApi("getting <b> Pagination</b> error");
                        error.printStackTrace();
                        if (!(error instanceof NoConnectionError)) {
                            searchListAdapter.setServerError();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // page_no is added only when the page number is nonzero. For "Expert" or "Tag",
                // the stored id is sent as "id" with no search_key. Any other or empty search type
                // sends search_key, but only when it is non-empty. Example: type "Tag", id "42",
                // page 2 gives page_no=2 and id=42.
                Map<String, String> params = Utils.getParams(false);
                if (pageNumber != 0) {
                    params.put("page_no", String.valueOf(pageNumber));
                }
                if (!TextUtils.isEmpty(mSearchType)) {
                    switch (mSearchType) {
                        case "Expert":
                            params.put("id", mSearchId);
                            break;
                        case "Tag":
                            params.put("id", mSearchId);
                            break;
                        default:
                            if (!TextUtils.isEmpty(searchKey)) {
                                params.put("search_key", searchKey);
                            }
                    }
                } else if (!TextUtils.isEmpty(searchKey)) {
                    params.put("search_key", searchKey);
                }
                return params;
            }
        };

        // The request runs through the application-wide Volley queue, and its two callbacks above
        // handle the result.
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(signupAPIRequest);
    }

    @Override
    public void onGetItemFromApi(int pageNumber, String searchKey, String type, String listKey) {
        // The endpoint depends on the item type, then on listKey for courses, then on mSearchType.
        // Example: "Course" with "all_upcoming_course" and search type "Tag" uses
        // SEARCH_TAG_UPCOMING_COURSE_PAGINATION_API. The type string is passed through unchanged
        // as the viewType that addDataInAdapter switches on.
        switch (type) {
            case "Course":
                if (!TextUtils.isEmpty(listKey)) {
                    switch (listKey) {
                        // For "all_programmes", "Expert" and "Tag" get their own programme
                        // pagination endpoints; any other search type, or an empty one, uses
                        // SEARCH_PROGRAMME_API.
                        case "all_programmes":
                            if (!TextUtils.isEmpty(mSearchType)) {
                                switch (mSearchType) {
                                    case "Expert":
                                        callSeeAllPaginationApi(pageNumber, searchKey, Api.SEARCH_MENTOR_PROGRAMME_PAGINATION_API, type);
                                        break;
                                    case "Tag":
                                        callSeeAllPaginationApi(pageNumber, searchKey, Api.SEARCH_TAG_PROGRAMME_PAGINATION_API, type);
                                        break;
                                    default:
                                        callSeeAllPaginationApi(pageNumber, searchKey, Api.SEARCH_PROGRAMME_API, type);
                                        break;
                                }
                            } else {
                                callSeeAllPaginationApi(pageNumber, searchKey, Api.SEARCH_PROGRAMME_API, type);
                            }
                            break;
                        case "all_upcoming_course":
                            if (!TextUtils.isEmpty(mSearchType)) {
                                switch (mSearchType) {
                                    case "Expert":
                                        callSeeAllPaginationApi(pageNumber, searchKey, Api.SEARCH_MENTOR_UPCOMING_COURSE_PAGINATION_API, type);
                                        break;
                                    case "Tag":
                                        callSeeAllPaginationApi(pageNumber, searchKey, Api.SEARCH_TAG_UPCOMING_COURSE_PAGINATION_API, type);
                                        break;
                                    default:
                                        callSeeAllPaginationApi(pageNumber, searchKey, Api.SEARCH_UPCOMING_COURSE_API, type);
                                        break;
                                }
                            } else {
                                callSeeAllPaginationApi(pageNumber, searchKey, Api.SEARCH_UPCOMING_COURSE_API, type);
                            }
                            break;
                        // Any other list key is routed the same way as an empty list key below,
                        // including the extra "Chapter" endpoint.
                        default:
                            if (!TextUtils.isEmpty(mSearchType)) {
                                switch (mSearchType) {
                                    case "Expert":
                                        callSeeAllPaginationApi(pageNumber, searchKey, Api.SEARCH_MENTOR_COURSE_PAGINATION_API, type);
                                        break;
                                    case "Tag":
                                        callSeeAllPaginationApi(pageNumber, searchKey, Api.SEARCH_TAG_COURSE_PAGINATION_API, type);
                                        break;
                                    case "Chapter":
                                        callSeeAllPaginationApi(pageNumber, searchKey, Api.SEARCH_CHAPTER_COURSE_PAGINATION_API, type);
                                        break;
                                    default:
                                        callSeeAllPaginationApi(pageNumber, searchKey, Api.SEARCH_COURSE_API, type);
                                        break;
                                }
                            } else {
                                callSeeAllPaginationApi(pageNumber, searchKey, Api.SEARCH_COURSE_API, type);
                            }
                            break;
                    }
                } else {
                    if (!TextUtils.isEmpty(mSearchType)) {
                        switch (mSearchType) {
                            case "Expert":
                                callSeeAllPaginationApi(pageNumber, searchKey, Api.SEARCH_MENTOR_COURSE_PAGINATION_API, type);
                                break;
                            case "Tag":
                                callSeeAllPaginationApi(pageNumber, searchKey, Api.SEARCH_TAG_COURSE_PAGINATION_API, type);
                                break;
                            case "Chapter":
                                callSeeAllPaginationApi(pageNumber, searchKey, Api.SEARCH_CHAPTER_COURSE_PAGINATION_API, type);
                                break;
                            default:
                                callSeeAllPaginationApi(pageNumber, searchKey, Api.SEARCH_COURSE_API, type);
                                break;
                        }
                    } else {
                        callSeeAllPaginationApi(pageNumber, searchKey, Api.SEARCH_COURSE_API, type);
                    }
                }
                break;
            // Mentor search has no "Expert" case, so "Expert" falls through to the general
            // SEARCH_MENTOR_API along with every non-"Tag" type.
            case "Mentor":
                if (!TextUtils.isEmpty(mSearchType)) {
                    switch (mSearchType) {
                        case "Tag":
                            callSeeAllPaginationApi(pageNumber, searchKey, Api.SEARCH_TAG_MENTOR_PAGINATION_API, type);
                            break;
                        default:
                            callSeeAllPaginationApi(pageNumber, searchKey, Api.SEARCH_MENTOR_API, type);
                            break;
                    }
                } else {
                    callSeeAllPaginationApi(pageNumber, searchKey, Api.SEARCH_MENTOR_API, type);
                }
                break;

            case "Video":
                if (!TextUtils.isEmpty(mSearchType)) {
                    switch (mSearchType) {
                        case "Expert":
                            callSeeAllPaginationApi(pageNumber, searchKey, Api.SEARCH_MENTOR_VIDEO_PAGINATION_API, type);
                            break;
                        case "Tag":
                            callSeeAllPaginationApi(pageNumber, searchKey, Api.SEARCH_TAG_VIDEO_PAGINATION_API, type);
                            break;
                        default:
                            callSeeAllPaginationApi(pageNumber, searchKey, Api.SEARCH_VIDEO_API, type);
                            break;
                    }
                } else {
                    callSeeAllPaginationApi(pageNumber, searchKey, Api.SEARCH_VIDEO_API, type);
                }
                break;
            // Any other type, including events, sends no request.
            default:
                break;
        }
    }

    private void addDataInAdapter(String response, String viewtype) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Registering ItemTypeDeserilization for DashBoardItemOdering lets the heading ordering
        // come back as whichever subclass the deserializer picks. The casts below depend on that
        // subclass matching viewType.
        gsonBuilder.registerTypeAdapter(DashBoardItemOdering.class, new ItemTypeDeserilization());
        Gson gson = gsonBuilder.create();
        PagentaionItem dashBoardScreenItems = gson.fromJson(response, PagentaionItem.class);

        DashBoardItemOdering dashboarditemordering = dashBoardScreenItems.getHeadingOrdering();
        // If the parsed subclass does not match viewType, the cast throws ClassCastException,
        // which reaches the error handling in onResponse.
        switch (viewtype) {
            case "Course":
                DashBoardItemOderingArticle dashBoardItemOderingArticle = (DashBoardItemOderingArticle) dashboarditemordering;
                // An empty page appends nothing, so the adapter's next page and total item count
                // are not updated in that case.
                if (dashBoardItemOderingArticle.getItems().size() > 0) {
                    // The stored mSearchKey is passed here, not the searchKey that was sent with
                    // the request, and the items go into the slot that matches the kind.
                    searchListAdapter.addItems(dashBoardItemOderingArticle.getItems(), null, null, null, dashBoardItemOderingArticle.getNext_page(), dashBoardItemOderingArticle.getTotal_items(), mSearchKey);
                }
                break;
            case "Mentor":
                DashBoardItemOderingMentors dashBoardItemOderingMentors = (DashBoardItemOderingMentors) dashboarditemordering;
                if (dashBoardItemOderingMentors.getItems().size() > 0) {
                    searchListAdapter.addItems(null, dashBoardItemOderingMentors.getItems(), null, null, dashBoardItemOderingMentors.getNext_page(), dashBoardItemOderingMentors.getTotal_items(), mSearchKey);
                }
                break;
            case "Video":
                DashBoardItemOderingVideo dashBoardItemOderingVideo = (DashBoardItemOderingVideo) dashboarditemordering;
                if (dashBoardItemOderingVideo.getItems().size() > 0) {
                    searchListAdapter.addItems(null, null, dashBoardItemOderingVideo.getItems(), null, dashBoardItemOderingVideo.getNext_page(), dashBoardItemOderingVideo.getTotal_items(), mSearchKey);
                }
                break;
            default:
                break;
        }
    }
}
