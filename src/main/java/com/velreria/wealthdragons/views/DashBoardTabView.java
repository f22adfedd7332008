/*
 * Builds one horizontally scrolling dashboard row from a typed ordering item: mentors, videos,
 * articles or events. The row has a heading, an optional image, a "view all" link and a
 * RecyclerView. Each item-based constructor first calls initViews, which inflates the layout,
 * takes click listeners from the hosting context and registers a local broadcast receiver. A
 * set*List method then creates a DashBoardListAdapter and gives it the items plus a view-type
 * string. The adapter calls back into this view for clicks, headers and paging. Paging requests
 * become POST calls whose parsed responses are appended to the same adapter.
 */
package com.velreria.wealthdragons.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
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
import com.velreria.wealthdragons.adapters.DashBoardListAdapter;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.interfaces.ArticleClickListener;
import com.velreria.wealthdragons.interfaces.EventClickListener;
import com.velreria.wealthdragons.interfaces.MentorClickListener;
import com.velreria.wealthdragons.interfaces.PagingListener;
import com.velreria.wealthdragons.interfaces.SeeAllClickListener;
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

import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Passed to the adapter twice, as its item-click listener and as its paging listener, so every
 * adapter callback lands in this one view.
 */
public class DashBoardTabView extends LinearLayout implements DashBoardListAdapter.OnItemClickListener, PagingListener {

    private static final int MAX_ITEM_COUNT = 1;
    private WealthDragonTextView mRecylerViewHeading;
    private ImageView mHeadingImage;
    private LinearLayout mHeadingContainer;
    private RecyclerView mRecyclerView;
    private WealthDragonTextView mTxtViewAll;
    private WealthDragonTextView mHeading;
    private DashBoardListAdapter mDashBoardListAdapter;
    private float startX;
    private float startY;
    /**
     * Set only in initViews and read again by onAttachedToWindow to restore the listeners.
     */
    private Context mContext;
    private LinearLayoutManager mLinearLayoutManager;
    private String mTitle;
    private String mTitleHeading;
    /**
     * Each listener is cast from the hosting context only when the context implements that
     * interface; otherwise it stays null. All of them are cleared on detach.
     */
    private SeeAllClickListener mSeeAllClickListeners;
    private ArticleClickListener mArticleClickListeners;
    private MentorClickListener mMentorClickListener;
    private VideoClickListener mVideoClickListener;
    private EventClickListener mEventClickListener;
    /**
     * Read by setArticleList to choose the Programme view type, so it has to be assigned before
     * that method runs.
     */
    private boolean mIsProgrammeType;
    private String mCategoryViewType;
    /**
     * Registered in initViews for the "list_updated" local broadcast. Any such broadcast empties
     * the current adapter's data.
     */
    private BroadcastReceiver ListUpdateListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mDashBoardListAdapter.clearData();
        }
    };

    /**
     * The four layout-inflation constructors only chain to LinearLayout. They never call initViews
     * or a set*List method, so the row's child views and adapter stay null for views built this
     * way.
     */
    public DashBoardTabView(Context context) {
        super(context);
    }

    public DashBoardTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DashBoardTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DashBoardTabView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * mCategoryViewType is assigned after setMentorList, so that method never sees it.
     */
    public DashBoardTabView(Context context, DashBoardItemOderingMentors dashBoardItemOderingMentors, String categoryViewType) {
        super(context);
        initViews(context, dashBoardItemOderingMentors);
        setMentorList(context, dashBoardItemOderingMentors);
        mCategoryViewType = categoryViewType;
    }

    /**
     * setItems takes the four typed lists in the order articles, mentors, videos, events; only the
     * mentor slot is filled here. The view type "Mentor" and the category id later decide which
     * mentor endpoint onGetItemFromApi uses.
     */
    private void setMentorList(Context context, DashBoardItemOderingMentors item) {
        mDashBoardListAdapter = new DashBoardListAdapter(this, this, context);
        List<Mentors> dashBoardMentorList = item.getItems();
        mDashBoardListAdapter.setItems(null, dashBoardMentorList, null, null, item.getTitle(), item.getPre_fix(), item.getIcon(), item.getLimit(), item.getNext_page(), item.getTotal_items(), item.getCat_id(), "Mentor");
        mRecyclerView.setAdapter(mDashBoardListAdapter);


        // The link shows only when the list is longer than the limit. For example, 12 items with
        // limit 10 shows it, while 10 with limit 10 hides it. setHeader can set the same link
        // again from totalItems against itemLimit.
        if (item.getItems().size() > item.getLimit()) {
            mTxtViewAll.setVisibility(View.VISIBLE);
        } else {
            mTxtViewAll.setVisibility(View.GONE);
        }

    }

    public DashBoardTabView(Context context, DashBoardItemOderingVideo item) {
        super(context);
        initViews(context, item);
        setVideoList(context, item);
    }

    /**
     * Video rows pass a null category id, so their paging requests send no cat_id.
     */
    private void setVideoList(Context context, DashBoardItemOderingVideo item) {

        mDashBoardListAdapter = new DashBoardListAdapter(this, this, context);
        List<Video> dashBoardVideoList = item.getItems();
        mDashBoardListAdapter.setItems(null, null, dashBoardVideoList, null, item.getTitle(), item.getPre_fix(), item.getIcon(), item.getLimit(), item.getNext_page(), item.getTotal_items(), null, "Video");
        mRecyclerView.setAdapter(mDashBoardListAdapter);
        if (item.getItems().size() > item.getLimit()) {
            mTxtViewAll.setVisibility(View.VISIBLE);
        } else {
            mTxtViewAll.setVisibility(View.GONE);
        }
    }

    public DashBoardTabView(Context context, DashBoardItemOderingArticle dashBoardItemOderingArticle, boolean isProgrammeType) {
        super(context);
        initViews(context, dashBoardItemOderingArticle);
        // Must precede setArticleList, which reads this flag.
        mIsProgrammeType = isProgrammeType;
        setArticleList(context, dashBoardItemOderingArticle);
    }

    /**
     * Picks the adapter view type in this order: "Programme" when the flag is set; otherwise the
     * see_all value when it is one of three known strings; otherwise "Course". The view type
     * decides which pagination endpoint onGetItemFromApi calls.
     */
    private void setArticleList(Context context, DashBoardItemOderingArticle item) {

        mDashBoardListAdapter = new DashBoardListAdapter(this, this, context);
        List<Article> dashBoardAraticleList = item.getItems();
        if (mIsProgrammeType) {
            mDashBoardListAdapter.setItems(dashBoardAraticleList, null, null, null, item.getTitle(), item.getPre_fix(), item.getIcon(), item.getLimit(), item.getNext_page(), item.getTotal_items(), item.getCat_id(), "Programme");
        } else {
            // For non-programme rows getSee_all is dereferenced directly, so see_all has to be
            // non-null here.
            if (item.getSee_all().equals("all_upcoming_course")) {
                mDashBoardListAdapter.setItems(dashBoardAraticleList, null, null, null, item.getTitle(), item.getPre_fix(), item.getIcon(), item.getLimit(), item.getNext_page(), item.getTotal_items(), item.getCat_id(), "all_upcoming_course");

            } else if (item.getSee_all().equals("all_onsale")) {
                mDashBoardListAdapter.setItems(dashBoardAraticleList, null, null, null, item.getTitle(), item.getPre_fix(), item.getIcon(), item.getLimit(), item.getNext_page(), item.getTotal_items(), item.getCat_id(), "all_onsale");

            } else if (item.getSee_all().equals("all_course")) {
                mDashBoardListAdapter.setItems(dashBoardAraticleList, null, null, null, item.getTitle(), item.getPre_fix(), item.getIcon(), item.getLimit(), item.getNext_page(), item.getTotal_items(), item.getCat_id(), "all_course");

            } else {
                mDashBoardListAdapter.setItems(dashBoardAraticleList, null, null, null, item.getTitle(), item.getPre_fix(), item.getIcon(), item.getLimit(), item.getNext_page(), item.getTotal_items(), item.getCat_id(), "Course");
            }
        }
        mRecyclerView.setAdapter(mDashBoardListAdapter);
        if (item.getItems().size() > item.getLimit()) {
            mTxtViewAll.setVisibility(View.VISIBLE);
        } else {
            mTxtViewAll.setVisibility(View.GONE);
        }
    }

    public DashBoardTabView(Context context, DashBoardItemOderingEvent dashBoardItemOderingEvent) {
        super(context);
        initViews(context, dashBoardItemOderingEvent);
        setEventList(context, dashBoardItemOderingEvent);
    }

    /**
     * Only the fourth (event) slot is filled. onGetItemFromApi has no "Event" case, so this view
     * type never triggers a paging request.
     */
    private void setEventList(Context context, DashBoardItemOderingEvent item) {
        mDashBoardListAdapter = new DashBoardListAdapter(this, this, context);
        List<Event> dashBoardVideoList = item.getItems();
        mDashBoardListAdapter.setItems(null, null, null, dashBoardVideoList, item.getTitle(), item.getPre_fix(), item.getIcon(), item.getLimit(), item.getNext_page(), item.getTotal_items(), null, "Event");
        mRecyclerView.setAdapter(mDashBoardListAdapter);
        if (item.getItems().size() > item.getLimit()) {
            mTxtViewAll.setVisibility(View.VISIBLE);
        } else {
            mTxtViewAll.setVisibility(View.GONE);
        }
    }

    /**
     * onDetachedFromWindow nulls the listeners, so they are read again from mContext here, and a
     * re-attached row forwards clicks again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mContext instanceof SeeAllClickListener) {
            mSeeAllClickListeners = (SeeAllClickListener) mContext;
        }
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

    /**
     * Drops the listener references while detached and unregisters the "list_updated" receiver
     * that initViews registered.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        mSeeAllClickListeners = null;
        mArticleClickListeners = null;
        mMentorClickListener = null;
        mVideoClickListener = null;
        mEventClickListener = null;
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(ListUpdateListener);
    }

    /**
     * Must run before any set*List method, since those use mRecyclerView and mTxtViewAll.
     * Inflating with this view as root attaches the layout's children to this LinearLayout and
     * returns this view, so the findViewById calls search the row itself.
     */
    private void initViews(Context context, DashBoardItemOdering dashBoardItemOdering) {

        mContext = context;
        if (context instanceof SeeAllClickListener) {
            mSeeAllClickListeners = (SeeAllClickListener) context;
        }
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

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View nothingToDisplay = inflater.inflate(R.layout.dashboard_item_view, this);
        // The list is horizontal and not reversed. The prefetch count tells an enclosing
        // RecyclerView to prepare 8 items of this row when the row scrolls into view.
        mLinearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mLinearLayoutManager.setInitialPrefetchItemCount(8);
        mLinearLayoutManager.setItemPrefetchEnabled(true);
        mRecyclerView = nothingToDisplay.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecylerViewHeading = nothingToDisplay.findViewById(R.id.txt_header_name);
        mHeadingImage = nothingToDisplay.findViewById(R.id.image_view_header);
        mHeadingContainer = nothingToDisplay.findViewById(R.id.ll_header_view);
        mTxtViewAll = nothingToDisplay.findViewById(R.id.txt_view_all);
        mHeading = nothingToDisplay.findViewById(R.id.tv_header);
        // The handler captures the ordering item given to initViews, so "see all" always reports
        // the item the row was built from. mTitle comes from setHeader and is null if no header
        // has been set.
        mTxtViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSeeAllClickListeners.onSeeAllClicked(dashBoardItemOdering.getSee_all(), dashBoardItemOdering);
                Utils.callEventLogApi("visited <b>" + mTitle + "</b> see all");
            }
        });
        // Nested scrolling is turned off so this list takes no part in a parent's nested scroll.
        // The fixed size and the 20-view cache reduce relayout and rebinding while swiping.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemViewCacheSize(20);
        mRecyclerView.setDrawingCacheEnabled(true);
        mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // Paired with the unregister call in onDetachedFromWindow.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(ListUpdateListener, new IntentFilter("list_updated"));
    }

    /**
     * Only the layout value "Programme" opens as Programme. Every other layout value opens as
     * Course.
     */
    @Override
    public void onArticleClick(Article article, int pos) {

        if (article.getLayout().equals("Programme")) {
            mArticleClickListeners.onArticleClick("Programme", article.getId());
        } else {
            mArticleClickListeners.onArticleClick("Course", article.getId());
        }
    }

    /**
     * Forwards with the fixed type "Mentor" and the mentor's id.
     */
    @Override
    public void onMentorClick(Mentors mentors, int pos) {
        mMentorClickListener.onMentorClick("Mentor", mentors.getId());

    }

    /**
     * Episodes pass the parent video id and their own id, while plain videos pass their id and
     * null.
     */
    @Override
    public void onVideoClick(Video video, int pos) {
        if (video.isEpisode()) {
            mVideoClickListener.onVideoClick("Episode", video.getVideo_id(), video.getId());

        } else {
            mVideoClickListener.onVideoClick("Video", video.getId(), null);
        }
    }

    @Override
    public void onEventClick(Event event, int pos) {
        mEventClickListener.onEventClick("Event", event.getId());
    }

    /**
     * Hides the heading views when both titles are null or empty. The image is handled separately,
     * so it can show without titles. The view-all link is recomputed only when a title exists; for
     * example, totalItems 25 with itemLimit 10 shows it.
     */
    @Override
    public void setHeader(String mainTitle, String subTitle, String image, int totalItems, int itemLimit) {
        if (TextUtils.isEmpty(mainTitle) && TextUtils.isEmpty(subTitle)) {
            mRecylerViewHeading.setVisibility(GONE);
            mHeading.setVisibility(GONE);
            mHeadingContainer.setVisibility(GONE);
        } else {
            mTitle = mainTitle;
            mTitleHeading = subTitle;
            mRecylerViewHeading.setTextColor(getResources().getColor(R.color.btnBGcolorOrange));
            mHeadingContainer.setVisibility(VISIBLE);
            mRecylerViewHeading.setVisibility(VISIBLE);
            mRecylerViewHeading.setText(mTitle);
            mHeading.setVisibility(VISIBLE);
            mHeading.setText(mTitleHeading);
            if (totalItems > itemLimit) {
                mTxtViewAll.setVisibility(VISIBLE);
            } else {
                mTxtViewAll.setVisibility(GONE);
            }
        }
        // An empty or null URL hides the image. Otherwise Glide loads it asynchronously into the
        // header image view.
        if (TextUtils.isEmpty(image)) {
            mHeadingImage.setVisibility(GONE);
        } else {
            mHeadingImage.setVisibility(VISIBLE);
            Glide.with(getContext()).load(image).into(mHeadingImage);
        }

    }


    /**
     * Maps the view type chosen in set*List to a pagination endpoint. "Event" and any unlisted
     * type have no case, so nothing is requested for them.
     */
    @Override
    public void onGetItemFromApi(int pageNo, String catId, String viewType, String sortType) {
        switch (viewType) {
            case "Course":
                callSeeAllPaginationApi(pageNo, catId, Api.DASHBOARD_COURSE_PAGENATION, viewType);
                break;
            case "Programme":
                callSeeAllPaginationApi(pageNo, catId, Api.DASHBOARD_PROGRAMME_PAGENATION, viewType);
                break;
            case "Mentor":
                // Mentor rows without a category id use the general mentor endpoint. With a
                // category id they use the new mentor endpoint, and cat_id is sent.
                if (TextUtils.isEmpty(catId)) {
                    callSeeAllPaginationApi(pageNo, catId, Api.DASHBOARD_MENTOR_PAGENATION, viewType);
                } else {
                    callSeeAllPaginationApi(pageNo, catId, Api.DASHBOARD_NEW_MENTOR_PAGENATION, viewType);
                }
                break;
            case "Video":
                callSeeAllPaginationApi(pageNo, catId, Api.DASHBOARD_VIDEO_PAGENATION, viewType);
                break;
            case "all_upcoming_course":
                callSeeAllPaginationApi(pageNo, catId, Api.DASHBOARD_UPCOMING_COURSE_PAGENATION, viewType);
                break;
            case "all_onsale":
                callSeeAllPaginationApi(pageNo, catId, Api.ON_SALE_PAGINATION, viewType);

                break;
            case "all_course":
                callSeeAllPaginationApi(pageNo, catId, Api.DASHBOARD_FEATURED_COURSE_PAGENATION, viewType);

                break;

        }
    }

    /**
     * Posts the common parameters from Utils.getParams(false), adding page_no unless the page is 0
     * and cat_id unless the identifier is empty. The request runs on the application's shared
     * queue, and Volley delivers both listeners on the main thread by default.
     */
    public void callSeeAllPaginationApi(final int pageNumber, final String identifier, String url, final String viewType) {
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            // A maintenance-mode response redirects instead of being parsed. Any
                            // exception raised while parsing or appending falls into the catch
                            // below.
                            if (Utils.checkForMaintainceMode(response)) {
                                WealthDragonsOnlineApplication.sharedInstance().redirectToMaintanceActivity(mContext);
                            } else {
                                addDataInAdapter(response, viewType);
                            }

                        } catch (Exception e) {

                            e.printStackTrace();
                            try {
                                // When Utils.setErrorDialog returns false, the adapter's
                                // server-error state is shown. A JSONException from that check
                                // also logs the event and ends in the error state.
                                if (!Utils.setErrorDialog(response, getContext())) {
                                    setErrorMessage();
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                Utils.callEventLogApi("getting <b> Pagination</b> error");
                                setErrorMessage();
                            }
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.callEventLogApi("getting <b> Pagination</b> error");
                error.printStackTrace();
                // Offline failures are only logged and printed. Every other Volley error also puts
                // the adapter into its server-error state.
                if (!(error instanceof NoConnectionError)) {
                    setErrorMessage();
                }

            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = Utils.getParams(false);
                // Page 0 sends no page_no, while page 3 sends page_no=3.
                if (pageNumber != 0) {
                    params.put("page_no", String.valueOf(pageNumber));
                }

                if (!TextUtils.isEmpty(identifier)) {
                    params.put("cat_id", identifier);

                }
                return params;
            }

        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Registers ItemTypeDeserilization for the ordering base type so the heading ordering becomes
     * a concrete subclass. The switch then casts it to the subclass that matches the row's view
     * type. Empty pages are skipped, so the adapter's next page and total change only when items
     * arrive.
     */
    private void addDataInAdapter(String response, String viewType) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(DashBoardItemOdering.class, new ItemTypeDeserilization());
        Gson gson = gsonBuilder.create();
        PagentaionItem pagentaionItem = gson.fromJson(response, PagentaionItem.class);
        DashBoardItemOdering item = pagentaionItem.getHeadingOrdering();
        switch (viewType) {
            case "Course":
            case "Programme":
            case "all_upcoming_course":
            case "all_onsale":
            case "all_course":
            // default shares the article branch, so any unlisted view type is cast as an article
            // ordering. A response of another concrete type throws ClassCastException here, which
            // the caller's catch turns into the error state.
            default:
                DashBoardItemOderingArticle dashBoardItemOderingArticle = (DashBoardItemOderingArticle) item;
                if (dashBoardItemOderingArticle.getItems().size() > 0) {
                    mDashBoardListAdapter.addItems(dashBoardItemOderingArticle.getItems(), null, null, null, dashBoardItemOderingArticle.getNext_page(), dashBoardItemOderingArticle.getTotal_items());
                }

                break;
            case "Mentor":
                DashBoardItemOderingMentors dashBoardItemOderingMentors = (DashBoardItemOderingMentors) item;
                if (dashBoardItemOderingMentors.getItems().size() > 0) {
                    mDashBoardListAdapter.addItems(null, dashBoardItemOderingMentors.getItems(), null, null, dashBoardItemOderingMentors.getNext_page(), dashBoardItemOderingMentors.getTotal_items());
                }
                break;
            case "Video":
                DashBoardItemOderingVideo dashBoardItemOderingVideo = (DashBoardItemOderingVideo) item;
                if (dashBoardItemOderingVideo.getItems().size() > 0) {
                    mDashBoardListAdapter.addItems(null, null, dashBoardItemOderingVideo.getItems(), null, dashBoardItemOderingVideo.getNext_page(), dashBoardItemOderingVideo.getTotal_items());
                }
                break;
        }

    }

    /**
     * The adapter decides how the server error is shown.
     */
    private void setErrorMessage() {
        mDashBoardListAdapter.setServerError();
    }
}
