/*
 * Shows one horizontally scrolling "see all" list of courses, mentors, videos or events, with a
 * heading, an optional banner image and an expandable subcategory picker. Each data constructor
 * builds the subcategory list, inflates the layout in initViews, then passes the first page to a
 * SeeAllListAdapter through the matching set*List method. Later pages come through
 * onGetItemFromApi, which picks an endpoint, posts a Volley request and appends the parsed items
 * in addDataInAdapter. Item clicks go to listeners taken from the context; they are cleared on
 * detach and taken again on attach.
 */
package com.velreria.wealthdragons.views;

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
import com.velreria.wealthdragons.adapters.SeeAllListAdapter;
import com.velreria.wealthdragons.adapters.SubCategoryListAdapter;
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
import com.velreria.wealthdragons.models.SubCategory;
import com.velreria.wealthdragons.models.Video;
import com.velreria.wealthdragons.utils.ItemTypeDeserilization;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as both the item-click listener and the paging listener for its own SeeAllListAdapter, so
 * the adapter calls back into this view for clicks and for loading the next page.
 */
public class SeeAllTabView extends LinearLayout implements SeeAllListAdapter.OnItemClickListener, PagingListener {


    private static final int MAX_ITEM_COUNT = 1;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private SubCategoryListAdapter.onSubCategoryClick mSubCategoryListener;
    private MentorClickListener mMentorClickListener;
    private ArticleClickListener mArticleClickListeners;
    private VideoClickListener mVideoClickListener;
    private WealthDragonTextView mRecylerViewHeading;
    private LinearLayout mSubCategoryContainer;
    private WealthDragonTextView mSubCategoryName;
    private RecyclerView mSubCategoryRecyclerView;
    private ImageView mSubCategoryUpIcon;
    private LinearLayout mHeadingContainer;
    /**
     * Holds the picker entries. When a non-empty list is supplied, a synthetic "Show All" entry
     * with a null id comes first, so its size is either 0 or at least 2.
     */
    private List<SubCategory> mSubCategoryList = new ArrayList<>();
    /**
     * Tracks whether the subcategory grid is open. Both the open branch of the click handler and
     * hideSubCategory flip it, so the two must stay paired.
     */
    private boolean isSubCategoryListVisible = false;
    private boolean isTablet;
    private SubCategoryListAdapter mSubCategoryListAdapter;
    private ImageView mHeadingImage;
    private WealthDragonTextView mTxtViewAll;
    private Context mContext;
    private String mTasteId;
    private boolean isSubCategoryFilter = false;

    /**
     * Created anew by each set*List call and used later by addDataInAdapter and the error paths.
     * Paging responses therefore need a set*List call to have run first.
     */
    private SeeAllListAdapter seeAllListAdapter;
    /**
     * Only the article constructor assigns this field; views built by the other constructors pass
     * false to the adapter.
     */
    private boolean mIsProgramme;
    /**
     * Sent as taste_id in every pagination request built by getParams.
     */
    private String mPaginationId;

    public SeeAllTabView(Context context) {
        super(context);
    }

    public SeeAllTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SeeAllTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SeeAllTabView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * For all four data constructors the order matters: mSubCategoryList must be filled before
     * initViews, because initViews reads its size to decide whether to show the picker. initViews
     * must also run before the label is set, because it looks up mSubCategoryName.
     */
    public SeeAllTabView(Context context, DashBoardItemOderingArticle articles, String header, String taste_id, String layout, List<SubCategory> subCategoryList, String subCategoryName, boolean isProgramme, String paginationId) {
        super(context);
        mIsProgramme = isProgramme;
        mPaginationId = paginationId;
        // Example: two server subcategories give three entries ("Show All" plus two). A null or
        // empty list leaves mSubCategoryList empty.
        if (subCategoryList != null && subCategoryList.size() > 0) {
            mSubCategoryList.add(new SubCategory(null, "Show All"));
            mSubCategoryList.addAll(subCategoryList);
        }
        initViews(context);
        // A non-empty subCategoryName overrides the "Show All" title that initViews already wrote.
        // Otherwise the label falls back to the first entry.
        if (TextUtils.isEmpty(subCategoryName)) {
            if (subCategoryList != null && subCategoryList.size() > 0) {
                mSubCategoryName.setText(mSubCategoryList.get(0).getTitle());
            }
        } else {
            mSubCategoryName.setText(subCategoryName);
        }
        setArticleList(context, articles, header, taste_id, layout);
    }

    /**
     * Same build sequence as the article constructor, but mIsProgramme is not set, so it stays
     * false.
     */
    public SeeAllTabView(Context context, DashBoardItemOderingEvent events, String header, String taste_id, List<SubCategory> subCategoryList, String subCategoryName, String paginationId) {
        super(context);

        mPaginationId = paginationId;
        if (subCategoryList != null && subCategoryList.size() > 0) {
            mSubCategoryList.add(new SubCategory(null, "Show All"));
            mSubCategoryList.addAll(subCategoryList);
        }
        initViews(context);
        if (TextUtils.isEmpty(subCategoryName)) {
            if (subCategoryList != null && subCategoryList.size() > 0) {
                mSubCategoryName.setText(mSubCategoryList.get(0).getTitle());
            }
        } else {
            mSubCategoryName.setText(subCategoryName);
        }
        setEventList(context, events, header, taste_id);
    }

    public SeeAllTabView(Context context, DashBoardItemOderingMentors mentors, String header, String taste_id, List<SubCategory> subCategoryList, String subCategoryName, String paginationId) {
        super(context);

        mPaginationId = paginationId;

        if (subCategoryList != null && subCategoryList.size() > 0) {
            mSubCategoryList.add(new SubCategory(null, "Show All"));
            mSubCategoryList.addAll(subCategoryList);
        }
        initViews(context);
        if (TextUtils.isEmpty(subCategoryName)) {
            if (subCategoryList != null && subCategoryList.size() > 0) {
                mSubCategoryName.setText(mSubCategoryList.get(0).getTitle());
            }
        } else {
            mSubCategoryName.setText(subCategoryName);
        }
        setMentorList(context, mentors, header, taste_id);
    }

    public SeeAllTabView(Context context, DashBoardItemOderingVideo mVideos, String header, String taste_id, List<SubCategory> subCategoryList, String subCategoryName, String paginationId) {
        super(context);

        mPaginationId = paginationId;

        if (subCategoryList != null && subCategoryList.size() > 0) {
            mSubCategoryList.add(new SubCategory(null, "Show All"));
            mSubCategoryList.addAll(subCategoryList);
        }
        initViews(context);
        if (TextUtils.isEmpty(subCategoryName)) {
            if (subCategoryList != null && subCategoryList.size() > 0) {
                mSubCategoryName.setText(mSubCategoryList.get(0).getTitle());
            }
        } else {
            mSubCategoryName.setText(subCategoryName);
        }
        setVideoList(context, mVideos, header, taste_id);
    }

    /**
     * Builds the mentor view's heading, banner and adapters. The adapter's setItems takes four
     * typed lists in the order articles, mentors, videos, events; only the mentor slot is filled
     * here.
     */
    private void setMentorList(Context context, DashBoardItemOderingMentors mentors, String customTitle, String taste_id) {
        mRecylerViewHeading.setVisibility(VISIBLE);
        // A non-empty custom title wins over the title from the server data, both for the heading
        // and for the title passed to the adapter.
        if (TextUtils.isEmpty(customTitle)) {
            mRecylerViewHeading.setText(mentors.getTitle());
        } else {
            mRecylerViewHeading.setText(customTitle);
        }

        // The banner is loaded with Glide only when a URL is present. Otherwise the image view is
        // hidden, so no empty space is left.
        if (TextUtils.isEmpty(mentors.getBanner())) {
            mHeadingImage.setVisibility(GONE);
        } else {
            mHeadingImage.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(mentors.getBanner()).into(mHeadingImage);
        }

        seeAllListAdapter = new SeeAllListAdapter(this, this, context);
        // The subcategory listener was captured from the context in initViews, which always runs
        // before this method.
        mSubCategoryListAdapter = new SubCategoryListAdapter(mSubCategoryListener, this, context, true);
        if (TextUtils.isEmpty(customTitle))
            seeAllListAdapter.setItems(null, mentors.getItems(), null, null, mentors.getTitle(), mentors.getIcon(), mentors.getNext_page(), mentors.getTotal_items(), taste_id, null, mIsProgramme);
        else
            seeAllListAdapter.setItems(null, mentors.getItems(), null, null, customTitle, mentors.getIcon(), mentors.getNext_page(), mentors.getTotal_items(), taste_id, null, mIsProgramme);

        mTasteId = taste_id;
        // The "Mentor" string tells the subcategory adapter which content type the picker filters.
        mSubCategoryListAdapter.setItems(mSubCategoryList, null, "Mentor", mTasteId);
        mRecyclerView.setAdapter(seeAllListAdapter);
        mSubCategoryRecyclerView.setAdapter(mSubCategoryListAdapter);
    }

    /**
     * Same flow as setMentorList, with the video items in the third slot of setItems. The
     * subcategory adapter is given the same "Mentor" type string as the mentor list.
     */
    private void setVideoList(Context context, DashBoardItemOderingVideo video, String customTitle, String taste_id) {
        mRecylerViewHeading.setVisibility(VISIBLE);
        if (TextUtils.isEmpty(customTitle)) {
            mRecylerViewHeading.setText(video.getTitle());
        } else {
            mRecylerViewHeading.setText(customTitle);
        }

        if (TextUtils.isEmpty(video.getBanner())) {
            mHeadingImage.setVisibility(GONE);
        } else {
            mHeadingImage.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(video.getBanner()).into(mHeadingImage);
        }
        seeAllListAdapter = new SeeAllListAdapter(this, this, context);
        mSubCategoryListAdapter = new SubCategoryListAdapter(mSubCategoryListener, this, context, true);
        if (TextUtils.isEmpty(customTitle))
            seeAllListAdapter.setItems(null, null, video.getItems(), null, video.getTitle(), video.getIcon(), video.getNext_page(), video.getTotal_items(), taste_id, null, mIsProgramme);
        else
            seeAllListAdapter.setItems(null, null, video.getItems(), null, customTitle, video.getIcon(), video.getNext_page(), video.getTotal_items(), taste_id, null, mIsProgramme);
        mTasteId = taste_id;
        mSubCategoryListAdapter.setItems(mSubCategoryList, null, "Mentor", mTasteId);
        mRecyclerView.setAdapter(seeAllListAdapter);
        mSubCategoryRecyclerView.setAdapter(mSubCategoryListAdapter);
    }

    /**
     * Same flow as setMentorList, with articles in the first slot. Only this list passes a page
     * type (the layout argument) to the adapter, and the subcategory adapter is typed "Course".
     */
    private void setArticleList(Context context, DashBoardItemOderingArticle articles, String customTitle, String taste_id, String pageType) {
        mRecylerViewHeading.setVisibility(VISIBLE);
        if (TextUtils.isEmpty(customTitle)) {
            mRecylerViewHeading.setText(articles.getTitle());
        } else {
            mRecylerViewHeading.setText(customTitle);
        }

        if (TextUtils.isEmpty(articles.getBanner())) {
            mHeadingImage.setVisibility(GONE);
        } else {
            mHeadingImage.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(articles.getBanner()).into(mHeadingImage);
        }
        seeAllListAdapter = new SeeAllListAdapter(this, this, context);
        mSubCategoryListAdapter = new SubCategoryListAdapter(mSubCategoryListener, this, context, true);
        if (TextUtils.isEmpty(customTitle))
            seeAllListAdapter.setItems(articles.getItems(), null, null, null, articles.getTitle(), articles.getIcon(), articles.getNext_page(), articles.getTotal_items(), taste_id, pageType, mIsProgramme);
        else
            seeAllListAdapter.setItems(articles.getItems(), null, null, null, customTitle, articles.getIcon(), articles.getNext_page(), articles.getTotal_items(), taste_id, pageType, mIsProgramme);
        mRecyclerView.setAdapter(seeAllListAdapter);
        mTasteId = taste_id;
        mSubCategoryListAdapter.setItems(mSubCategoryList, null, "Course", mTasteId);

        mSubCategoryRecyclerView.setAdapter(mSubCategoryListAdapter);
    }

    /**
     * Same flow as setMentorList, with events in the fourth slot and the subcategory adapter typed
     * "Event".
     */
    private void setEventList(Context context, DashBoardItemOderingEvent events, String customTitle, String taste_id) {
        mRecylerViewHeading.setVisibility(VISIBLE);
        if (TextUtils.isEmpty(customTitle)) {
            mRecylerViewHeading.setText(events.getTitle());
        } else {
            mRecylerViewHeading.setText(customTitle);
        }

        if (TextUtils.isEmpty(events.getBanner())) {
            mHeadingImage.setVisibility(GONE);
        } else {
            mHeadingImage.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(events.getBanner()).into(mHeadingImage);
        }
        seeAllListAdapter = new SeeAllListAdapter(this, this, context);
        mSubCategoryListAdapter = new SubCategoryListAdapter(mSubCategoryListener, this, context, true);
        if (TextUtils.isEmpty(customTitle))
            seeAllListAdapter.setItems(null, null, null, events.getItems(), events.getTitle(), events.getIcon(), events.getNext_page(), events.getTotal_items(), taste_id, null, mIsProgramme);
        else
            seeAllListAdapter.setItems(null, null, null, events.getItems(), customTitle, events.getIcon(), events.getNext_page(), events.getTotal_items(), taste_id, null, mIsProgramme);
        mRecyclerView.setAdapter(seeAllListAdapter);
        mTasteId = taste_id;
        mSubCategoryListAdapter.setItems(mSubCategoryList, null, "Event", mTasteId);
        mSubCategoryRecyclerView.setAdapter(mSubCategoryListAdapter);
    }

    /**
     * Captures the context-backed listeners, inflates dashboard_item_view into this view and finds
     * its children. It also wires the subcategory toggle and tunes the main RecyclerView. Each
     * listener field stays null when the context does not implement that interface.
     */
    private void initViews(Context context) {

        mContext = context;
        if (mContext instanceof SubCategoryListAdapter.onSubCategoryClick)
            mSubCategoryListener = (SubCategoryListAdapter.onSubCategoryClick) mContext;

        if (mContext instanceof ArticleClickListener)
            mArticleClickListeners = (ArticleClickListener) mContext;


        if (mContext instanceof MentorClickListener)
            mMentorClickListener = (MentorClickListener) mContext;

        if (mContext instanceof VideoClickListener)
            mVideoClickListener = (VideoClickListener) mContext;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this view as the root attaches the inflated layout directly as its children.
        View view = inflater.inflate(R.layout.dashboard_item_view, this);
        // The main list scrolls horizontally, and the first 8 items are prefetched so they are
        // ready when the row first scrolls.
        mLinearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mLinearLayoutManager.setInitialPrefetchItemCount(8);
        mLinearLayoutManager.setItemPrefetchEnabled(true);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecylerViewHeading = view.findViewById(R.id.txt_header_name);
        mHeadingImage = view.findViewById(R.id.image_view_header);
        mHeadingContainer = view.findViewById(R.id.ll_header_view);
        mTxtViewAll = view.findViewById(R.id.txt_view_all);
        mSubCategoryContainer = view.findViewById(R.id.subcategory_container);
        mSubCategoryName = view.findViewById(R.id.tv_subcategory);
        mSubCategoryRecyclerView = view.findViewById(R.id.recycler_view_subcategory);
        mSubCategoryUpIcon = view.findViewById(R.id.iv_subcategory_up_icon);


        // The tablet flag comes from a boolean resource and sets the column count of the
        // subcategory grid.
        isTablet = WealthDragonsOnlineApplication.sharedInstance().getResources().getBoolean(R.bool.is_tablet);
        // The picker is made visible only when there are at least two real subcategories plus
        // "Show All". With one real subcategory the size is 2 and this view leaves the container's
        // visibility unchanged.
        if (mSubCategoryList.size() > 2) {
            mSubCategoryContainer.setVisibility(VISIBLE);
            mSubCategoryName.setText(mSubCategoryList.get(0).getTitle());
        }

        // Tapping the container toggles the subcategory grid. Opening it installs a fresh
        // GridLayoutManager each time, with 2 columns on tablets and 1 otherwise, then requests a
        // layout so the grid is measured at its new size.
        mSubCategoryContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // The "view all" link is always hidden here because this view is itself the full list.
        mTxtViewAll.setVisibility(GONE);


        // Nested scrolling is disabled so a parent scroll container handles vertical drags. The
        // list keeps a fixed size, caches up to 20 off-screen item views and uses high-quality
        // drawing caches.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemViewCacheSize(20);
        mRecyclerView.setDrawingCacheEnabled(true);
        mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    }

    /**
     * Part of the adapter's listener interface; this view ignores header updates.
     */
    @Override
    public void setHeader(String name, String url, int headerPosition) {

    }

    @Override
    public void onArticleClick(Article article, int itemId) {

        if (article.getLayout().equals("Programme")) {
            mArticleClickListeners.onArticleClick("Programme", article.getId());

        } else {
            mArticleClickListeners.onArticleClick("Course", article.getId());

        }
    }

    @Override
    public void onEventClick(Event events, int itemId) {

    }

    @Override
    public void onMentorClick(Mentors mentor, int itemId) {
        mMentorClickListener.onMentorClick("Mentor", mentor.getId());
    }

    @Override
    public void onVideoClick(Video video, int itemId) {
        if (video.isEpisode())
            mVideoClickListener.onVideoClick("Episode", video.getVideo_id(), video.getId());
        else
            mVideoClickListener.onVideoClick("Video", video.getId(), null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mArticleClickListeners = null;
        mMentorClickListener = null;
        mVideoClickListener = null;
        mSubCategoryListener = null;
    }

    /**
     * The context-backed listeners are taken from the context again when the view is reattached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mContext instanceof SubCategoryListAdapter.onSubCategoryClick)
            mSubCategoryListener = (SubCategoryListAdapter.onSubCategoryClick) mContext;
        if (mContext instanceof ArticleClickListener)
            mArticleClickListeners = (ArticleClickListener) mContext;
        if (mContext instanceof MentorClickListener)
            mMentorClickListener = (MentorClickListener) mContext;
        if (mContext instanceof VideoClickListener)
            mVideoClickListener = (VideoClickListener) mContext;
    }

    /**
     * Closes the grid and flips the visibility flag back. It is called only from the toggle's open
     * state.
     */
    private void hideSubCategory() {
        mSubCategoryRecyclerView.setVisibility(GONE);
        mSubCategoryUpIcon.setVisibility(GONE);
        isSubCategoryListVisible = !isSubCategoryListVisible;
    }

    /**
     * Hides every part of the heading row, including the title, container, banner and "view all"
     * link.
     */
    private void removeTitle() {
        mRecylerViewHeading.setVisibility(GONE);
        mHeadingContainer.setVisibility(GONE);
        mHeadingImage.setVisibility(GONE);
        mTxtViewAll.setVisibility(GONE);
    }

    @Override
    public void onGetItemFromApi(int currentPage, String paginationId, String pageType, String masterType) {

        switch (pageType) {
            // Example: pageType "Course" with masterType "all_onsale" posts to
            // Api.ON_SALE_PAGENTATION. The same page type with an empty or unknown masterType
            // posts to Api.COURSE_PAGENATION.
            case "Course":
                if (!TextUtils.isEmpty(masterType)) {
                    switch (masterType) {
                        case "all_programmes":
                            callSeeAllPaginationApi(currentPage, paginationId, Api.PROGRAMME_PAGENTATION, pageType);
                            break;
                        case "all_onsale":
                            callSeeAllPaginationApi(currentPage, paginationId, Api.ON_SALE_PAGENTATION, pageType);
                            break;
                        case "all_upcoming_course":
                            callSeeAllPaginationApi(currentPage, paginationId, Api.UPCOMING_COURSE_PAGENTATION, pageType);
                            break;
                        default:
                            callSeeAllPaginationApi(currentPage, paginationId, Api.COURSE_PAGENATION, pageType);
                    }
                } else {
                    callSeeAllPaginationApi(currentPage, paginationId, Api.COURSE_PAGENATION, pageType);
                }
                break;
            case "Mentor":
                callSeeAllPaginationApi(currentPage, paginationId, Api.MENTOR_PAGENATION, pageType);


                break;
            case "Video":
                callSeeAllPaginationApi(currentPage, paginationId, Api.VIDEO_PAGENTATION, pageType);
                break;

        }
    }

    /**
     * Posts a form request through the application's Volley queue. viewType is carried into the
     * response handler so the parsed payload can be cast to the matching item type. The request
     * body is built from mPaginationId rather than the paginationId argument.
     */
    public void callSeeAllPaginationApi(final int page, final String paginationId, String url, final String viewType) {
        StringRequest getRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A maintenance-mode response sends the user to the maintenance screen
                            // and skips parsing completely.
                            if (Utils.checkForMaintainceMode(response)) {
                                WealthDragonsOnlineApplication.sharedInstance().redirectToMaintanceActivity(mContext);
                                return;
                            }

                            addDataInAdapter(response, viewType);
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                if (!Utils.setErrorDialog(response, getContext()))
                                    seeAllListAdapter.setServerError();
                            } catch (Exception ex) {
                                Utils.callEventLogApi("getting <b> Pagination</b> error");
                                ex.printStackTrace();
                                seeAllListAdapter.setServerError();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Utils.callEventLogApi("getting <b> Pagination</b> error");
                        error.printStackTrace();
                        // Network failures are logged in every case, but a NoConnectionError does
                        // not switch the adapter into its server-error state.
                        if (!(error instanceof NoConnectionError)) {
                            seeAllListAdapter.setServerError();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Starts from the shared parameter map built by Utils.getParams(false) and adds
                // the pagination fields to it.
                Map<String, String> params = Utils.getParams(false);
                if (!TextUtils.isEmpty(mPaginationId))
                    params.put("taste_id", mPaginationId);
                // Page 0 sends no page_no, so the server decides which page to return. For
                // example, page 3 adds "page_no" = "3".
                if (page != 0)
                    params.put("page_no", String.valueOf(page));
                return params;
            }
        };

        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(getRequest);
    }

    /**
     * Parses a pagination response and appends its items to the current adapter. The registered
     * ItemTypeDeserilization turns the heading-ordering JSON into a concrete DashBoardItemOdering
     * subtype, which is then cast according to viewType.
     */
    private void addDataInAdapter(String response, String viewType) {

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(DashBoardItemOdering.class, new ItemTypeDeserilization());
        Gson gson = gsonBuilder.create();
        PagentaionItem result = gson.fromJson(response, PagentaionItem.class);
        DashBoardItemOdering mDashBoard = result.getHeadingOrdering();

        // Only "Course", "Mentor" and "Video" are handled; any other viewType parses the response
        // but adds nothing.
        switch (viewType) {
            case "Course":
                DashBoardItemOderingArticle mDashBoardItemOderingArticle = (DashBoardItemOderingArticle) mDashBoard;
                // An empty page adds nothing, so the adapter keeps its previous next-page and
                // total values. Non-empty pages pass the new next page and total count along with
                // the items.
                if (mDashBoardItemOderingArticle.getItems().size() > 0) {
                    seeAllListAdapter.addItems(mDashBoardItemOderingArticle.getItems(), null, null, null, mDashBoardItemOderingArticle.getNext_page(), mDashBoardItemOderingArticle.getTotal_items(), mTasteId);

                }
                break;
            case "Mentor":
                DashBoardItemOderingMentors mDashBoardItemOderingMentors = (DashBoardItemOderingMentors) mDashBoard;
                if (mDashBoardItemOderingMentors.getItems().size() > 0) {
                    seeAllListAdapter.addItems(null, mDashBoardItemOderingMentors.getItems(), null, null, mDashBoardItemOderingMentors.getNext_page(), mDashBoardItemOderingMentors.getTotal_items(), mTasteId);
                }
                break;
            case "Video":

                DashBoardItemOderingVideo mDashBoardItemOderingVideo = (DashBoardItemOderingVideo) mDashBoard;
                if (mDashBoardItemOderingVideo.getItems().size() > 0) {
                    seeAllListAdapter.addItems(null, null, mDashBoardItemOderingVideo.getItems(), null, mDashBoardItemOderingVideo.getNext_page(), mDashBoardItemOderingVideo.getTotal_items(), mTasteId);

                }
                break;
        }
    }


}
