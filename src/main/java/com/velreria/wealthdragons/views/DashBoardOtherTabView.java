/*
 * Builds one dashboard row with a heading, an optional banner, a horizontal list of mentors,
 * videos, courses, programmes or events, and a collapsible subcategory picker. Each data-carrying
 * constructor puts a "Show All" entry at the head of the subcategory list and inflates the layout
 * through initViews. It then calls a set*List method, which creates the matching content adapter
 * and attaches it. Adapters call back into this view for item clicks, which go on to the hosting
 * context's listener interfaces, and for paging, which posts a Volley request whose parsed reply
 * is appended to the adapter picked by a layout string. A local broadcast "other_tab_list_updated"
 * carrying a numeric tab code clears the matching adapter and hides the heading; the receiver and
 * listeners are dropped on detach and bound again on attach.
 */
package com.velreria.wealthdragons.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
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
import com.velreria.wealthdragons.adapters.CoursesTabListAdapter;
import com.velreria.wealthdragons.adapters.MentorsTabListAdapter;
import com.velreria.wealthdragons.adapters.SeeAllCoursesTabListAdapter;
import com.velreria.wealthdragons.adapters.SeeAllEventsTabListAdapter;
import com.velreria.wealthdragons.adapters.SubCategoryListAdapter;
import com.velreria.wealthdragons.adapters.VideosTabListAdapter;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.interfaces.ArticleClickListener;
import com.velreria.wealthdragons.interfaces.EventClickListener;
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
 * Every adapter this view creates receives the view itself twice, as item-click listener and as
 * paging listener, so all clicks and page requests from the row's lists arrive through the
 * interface methods implemented below.
 */
@SuppressWarnings("FieldCanBeLocal")
public class DashBoardOtherTabView extends LinearLayout implements MentorsTabListAdapter.OnItemClickListener,
        VideosTabListAdapter.OnItemClickListener, CoursesTabListAdapter.OnItemClickListener, SeeAllCoursesTabListAdapter.OnItemClickListener, PagingListener, SubCategoryListAdapter.onSubCategoryClick, SeeAllEventsTabListAdapter.OnItemClickListener {
    /**
     * Horizontal list holding whichever single content adapter the constructor chose; its layout
     * manager is mLinearLayoutManager.
     */
    private RecyclerView mRecyclerView;
    /**
     * Set only in initViews, so it stays null when one of the plain constructors is used, which is
     * why onAttachedToWindow checks it before touching the broadcast manager.
     */
    private Context mContext;
    /**
     * Each of these four listeners is taken from the hosting context only when it implements the
     * interface; they are nulled in onDetachedFromWindow and read back from mContext in
     * onAttachedToWindow.
     */
    private ArticleClickListener mArticleClickListeners;
    private MentorClickListener mMentorClickListener;
    private VideoClickListener mVideoClickListener;
    private EventClickListener mEventClickListener;
    /**
     * At most one of these five content adapters is created per instance, by the set*List method
     * its constructor calls; the others stay null, and the broadcast receiver uses that to ignore
     * tab codes aimed at other rows.
     */
    private CoursesTabListAdapter mCoursesTabListAdapter;
    private MentorsTabListAdapter mMentorsTabListAdapter;
    private SeeAllCoursesTabListAdapter mSeeAllCoursesTabListAdapter;
    private VideosTabListAdapter mVideoTabListAdapter;
    private SeeAllEventsTabListAdapter mSeeAllEventsTabListAdapter;
    private WealthDragonTextView mRecylerViewHeading;
    private ImageView mHeadingImage;
    private LinearLayout mHeadingContainer;
    private WealthDragonTextView mTxtViewAll;
    private LinearLayout mSubCategoryContainer;
    private WealthDragonTextView mSubCategoryName;
    private RecyclerView mSubCategoryRecyclerView;
    private ImageView mSubCategoryUpIcon;
    private SubCategoryListAdapter mSubCategoryListAdapter;
    /**
     * In instances built by a data constructor, index 0 holds the "Show All" entry, added before
     * initViews runs, and the server's subcategories follow it.
     */
    private List<SubCategory> mSubCategoryList = new ArrayList<>();
    /**
     * True while the subcategory grid is expanded; the container click sets it and hideSubCategory
     * resets it.
     */
    private boolean isSubCategoryListVisible = false;
    private boolean isSubCategoryFilter = false;
    /**
     * Set only by the article constructor; in the see-all branch it chooses programmes over
     * courses, and it is passed on to both course adapters.
     */
    private boolean mIsProgrammeType;
    /**
     * Read from the is_tablet resource in initViews; it picks two grid columns for the subcategory
     * picker on tablets and one otherwise.
     */
    private boolean isTablet;
    /**
     * Article and event rows store the taste id here, while mentor and video rows store their view
     * type; either way it becomes the id of the "Show All" entry.
     */
    private String mTasteId;
    /**
     * Used only as a multiplier for prefetch counts: 1 * 8 = 8 in initViews, later lowered to 1 *
     * 7 = 7 by each set*List method.
     */
    private static final int MAX_ITEM_COUNT = 1;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * The XML-style and plain constructors only call super: no layout is inflated, no adapter is
     * set and no receiver is registered, so every view field and mContext stay null.
     */
    public DashBoardOtherTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DashBoardOtherTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DashBoardOtherTabView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public DashBoardOtherTabView(Context context) {
        super(context);

    }

    /**
     * Article rows; isProgramTypeSeeAllPage is stored before setArticleList runs because that
     * method reads mIsProgrammeType to choose between programmes and courses.
     */
    public DashBoardOtherTabView(Context context, DashBoardItemOderingArticle articleOdering, boolean seeAllView, int nextPage, String viewType, String tasteId, int totalItem, boolean isProgramTypeSeeAllPage) {
        super(context);
        mTasteId = tasteId;
        mIsProgrammeType = isProgramTypeSeeAllPage;
        // Added first so it sits at index 0, where initViews reads its title as the picker's
        // initial label.
        mSubCategoryList.add(new SubCategory(mTasteId, "Show All"));
        if (articleOdering.getSubCategory().size() > 0) {
            // getSubCategory() is called for its size, so the model must supply a list, possibly
            // empty; an empty list leaves only "Show All".
            mSubCategoryList.addAll(articleOdering.getSubCategory());
        }
        // initViews has to run after the list is filled, since it decides picker visibility from
        // the list size, and before setArticleList, which needs the views and layout manager it
        // creates.
        initViews(context);
        setArticleList(context, articleOdering, seeAllView, nextPage, viewType, tasteId, totalItem);
    }

    /**
     * Event rows follow the same order as article rows; mIsProgrammeType keeps its default false
     * here.
     */
    public DashBoardOtherTabView(Context context, DashBoardItemOderingEvent eventOdering, boolean seeAllView, int nextPage, String viewType, String tasteId, int totalItem) {
        super(context);
        mTasteId = tasteId;
        mSubCategoryList.add(new SubCategory(mTasteId, "Show All"));
        if (eventOdering.getSubCategory().size() > 0) {
            mSubCategoryList.addAll(eventOdering.getSubCategory());
        }
        initViews(context);
        setEventList(context, eventOdering, seeAllView, nextPage, viewType, tasteId, totalItem);
    }

    /**
     * Mentor rows get no taste id, so the view type fills mTasteId and the "Show All" entry's id.
     */
    public DashBoardOtherTabView(Context context, DashBoardItemOderingMentors mentorOdering, int nextPage, String viewType, int totalItem) {
        super(context);
        mTasteId = viewType;
        mSubCategoryList.add(new SubCategory(mTasteId, "Show All"));
        if (mentorOdering.getSubCategory().size() > 0) {
            mSubCategoryList.addAll(mentorOdering.getSubCategory());
        }
        initViews(context);
        setMentorList(context, mentorOdering, nextPage, viewType, totalItem);
    }

    /**
     * Video rows, built the same way as mentor rows with the view type standing in for the taste
     * id.
     */
    public DashBoardOtherTabView(Context context, DashBoardItemOderingVideo videoOdering, int nextPage, String viewType, int totalItem) {
        super(context);
        mTasteId = viewType;
        mSubCategoryList.add(new SubCategory(mTasteId, "Show All"));
        if (videoOdering.getSubCategory().size() > 0) {
            mSubCategoryList.addAll(videoOdering.getSubCategory());
        }
        initViews(context);
        setVideoList(context, videoOdering, nextPage, viewType, totalItem);
    }

    /**
     * Shows the title, loads the banner with Glide only when its URL is non-empty, then builds the
     * mentor adapter with tab code 1 and a subcategory adapter tagged "Mentor"; code 1 is what the
     * receiver and onSubCategoryItemClick use to clear this list, and "Mentor" is the string the
     * paging and error switches below match.
     */
    private void setMentorList(Context context, DashBoardItemOderingMentors mentorOdering, int next_Page, String viewType, int totalItem) {
        mRecylerViewHeading.setVisibility(VISIBLE);
        mRecylerViewHeading.setText(mentorOdering.getTitle());
        if (TextUtils.isEmpty(mentorOdering.getBanner())) {
            mHeadingImage.setVisibility(GONE);
        } else {
            mHeadingImage.setVisibility(VISIBLE);
            Glide.with(getContext()).load(mentorOdering.getBanner()).into(mHeadingImage);
        }

        mMentorsTabListAdapter = new MentorsTabListAdapter(this, this, context);
        mSubCategoryListAdapter = new SubCategoryListAdapter(this, this, context, false);
        mMentorsTabListAdapter.setItems(mentorOdering.getMentors(), 1, totalItem, next_Page, viewType);
        mSubCategoryListAdapter.setItems(mSubCategoryList, null, "Mentor", null);
        // Lowers the prefetch count from the 8 set in initViews to 7 before the adapter is
        // attached.
        mLinearLayoutManager.setInitialPrefetchItemCount(MAX_ITEM_COUNT * 7);
        mRecyclerView.setAdapter(mMentorsTabListAdapter);
        mSubCategoryRecyclerView.setAdapter(mSubCategoryListAdapter);
    }

    /**
     * Same flow as setMentorList, using tab code 2 and the tag "Video", which the receiver and the
     * paging switches below match.
     */
    private void setVideoList(Context context, DashBoardItemOderingVideo videoOdering, int next_Page, String viewType, int totalItem) {
        mRecylerViewHeading.setVisibility(VISIBLE);
        mRecylerViewHeading.setText(videoOdering.getTitle());
        if (TextUtils.isEmpty(videoOdering.getBanner())) {
            mHeadingImage.setVisibility(GONE);
        } else {
            mHeadingImage.setVisibility(VISIBLE);
            Glide.with(getContext()).load(videoOdering.getBanner()).into(mHeadingImage);
        }
        mVideoTabListAdapter = new VideosTabListAdapter(this, this, context);
        mSubCategoryListAdapter = new SubCategoryListAdapter(this, this, context, false);
        mVideoTabListAdapter.setItems(videoOdering.getVideos(), 2, totalItem, next_Page, viewType);
        mSubCategoryListAdapter.setItems(mSubCategoryList, null, "Video", null);
        mLinearLayoutManager.setInitialPrefetchItemCount(MAX_ITEM_COUNT * 7);
        mRecyclerView.setAdapter(mVideoTabListAdapter);
        mSubCategoryRecyclerView.setAdapter(mSubCategoryListAdapter);
    }

    /**
     * setItems receives 4 and the subcategory tag "See_All_Events", but the broadcast receiver and
     * onSubCategoryItemClick clear this adapter with code 6.
     */
    private void setEventList(Context context, DashBoardItemOderingEvent eventOdering, boolean seeAllView, int next_Page, String viewType, String tasteId, int totalItem) {
        mRecylerViewHeading.setVisibility(VISIBLE);
        mRecylerViewHeading.setText(eventOdering.getTitle());
        if (TextUtils.isEmpty(eventOdering.getBanner())) {
            mHeadingImage.setVisibility(GONE);
        } else {
            mHeadingImage.setVisibility(VISIBLE);
            Glide.with(getContext()).load(eventOdering.getBanner()).into(mHeadingImage);
        }
        mSeeAllEventsTabListAdapter = new SeeAllEventsTabListAdapter(this, this, context);
        mSubCategoryListAdapter = new SubCategoryListAdapter(this, this, context, false);
        mSeeAllEventsTabListAdapter.setItems(eventOdering.getEvents(), 4, totalItem, next_Page, tasteId, viewType);
        mSubCategoryListAdapter.setItems(mSubCategoryList, viewType, "See_All_Events", null);
        mLinearLayoutManager.setInitialPrefetchItemCount(MAX_ITEM_COUNT * 7);
        mRecyclerView.setAdapter(mSeeAllEventsTabListAdapter);
        mSubCategoryRecyclerView.setAdapter(mSubCategoryListAdapter);
    }

    /**
     * seeAllView picks the see-all course adapter (code 4, tag "See_All_Courses"); otherwise the
     * plain course adapter (code 3, tag "Course") is used.
     */
    private void setArticleList(Context context, DashBoardItemOderingArticle articleOdering, boolean seeAllView, int next_Page, String viewType, String tasteId, int totalItem) {
        mRecylerViewHeading.setVisibility(VISIBLE);
        mRecylerViewHeading.setText(articleOdering.getTitle());
        if (TextUtils.isEmpty(articleOdering.getBanner())) {
            mHeadingImage.setVisibility(GONE);
        } else {
            mHeadingImage.setVisibility(VISIBLE);
            Glide.with(getContext()).load(articleOdering.getBanner()).into(mHeadingImage);
        }
        if (seeAllView) {
            mSeeAllCoursesTabListAdapter = new SeeAllCoursesTabListAdapter(this, this, context);
            mSubCategoryListAdapter = new SubCategoryListAdapter(this, this, context, false);
            // In the see-all branch the list shown is either programmes or courses, and the flag
            // is also handed to the adapter.
            if (mIsProgrammeType) {
                mSeeAllCoursesTabListAdapter.setItems(articleOdering.getProgrammes(), 4, totalItem, next_Page, tasteId, viewType, mIsProgrammeType);
            } else {
                mSeeAllCoursesTabListAdapter.setItems(articleOdering.getCourses(), 4, totalItem, next_Page, tasteId, viewType, mIsProgrammeType);
            }
            // onGetItemFromApi has no case for "See_All_Courses", so paging for this list picks
            // its endpoint from the see-all type rather than from the layout string.
            mSubCategoryListAdapter.setItems(mSubCategoryList, viewType, "See_All_Courses", null);
            mLinearLayoutManager.setInitialPrefetchItemCount(MAX_ITEM_COUNT * 7);
            mRecyclerView.setAdapter(mSeeAllCoursesTabListAdapter);
            mSubCategoryRecyclerView.setAdapter(mSubCategoryListAdapter);
        } else {
            // The non-see-all branch always shows courses, even when mIsProgrammeType is true; the
            // flag is only forwarded to the adapter.
            mCoursesTabListAdapter = new CoursesTabListAdapter(this, this, context);
            mSubCategoryListAdapter = new SubCategoryListAdapter(this, this, context, false);
            mCoursesTabListAdapter.setItems(articleOdering.getCourses(), 3, totalItem, next_Page, tasteId, mIsProgrammeType);
            mSubCategoryListAdapter.setItems(mSubCategoryList, viewType, "Course", null);
            mLinearLayoutManager.setInitialPrefetchItemCount(MAX_ITEM_COUNT * 7);
            mRecyclerView.setAdapter(mCoursesTabListAdapter);
            mSubCategoryRecyclerView.setAdapter(mSubCategoryListAdapter);
        }

    }

    /**
     * Inflates the shared row layout, binds every view field, sets up the horizontal list and the
     * picker toggle, and registers the broadcast receiver; the constructors rely on all of this
     * before any set*List call.
     */
    private void initViews(Context context) {
        // Passing this as the root attaches the inflated children directly to this LinearLayout,
        // and v is that same root, so later lookups search this view.
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.dashboard_item_view, this);
        mContext = context;
        // Each cast is guarded by instanceof, so a context missing an interface leaves that
        // listener null rather than failing here.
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
        // Horizontal, not reversed; prefetch is enabled so upcoming cards are laid out ahead of
        // scrolling.
        mLinearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mLinearLayoutManager.setInitialPrefetchItemCount(MAX_ITEM_COUNT * 8);
        mLinearLayoutManager.setItemPrefetchEnabled(true);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecylerViewHeading = (WealthDragonTextView) v.findViewById(R.id.txt_header_name);
        mHeadingImage = (ImageView) v.findViewById(R.id.image_view_header);
        mHeadingContainer = (LinearLayout) v.findViewById(R.id.ll_header_view);
        mTxtViewAll = (WealthDragonTextView) v.findViewById(R.id.txt_view_all);
        mSubCategoryContainer = (LinearLayout) v.findViewById(R.id.subcategory_container);
        mSubCategoryName = (WealthDragonTextView) v.findViewById(R.id.tv_subcategory);
        mSubCategoryRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view_subcategory);
        mSubCategoryUpIcon = (ImageView) v.findViewById(R.id.iv_subcategory_up_icon);
        isTablet = WealthDragonsOnlineApplication.sharedInstance().getResources().getBoolean(R.bool.is_tablet);
        // The picker appears only when there are at least two real subcategories besides "Show
        // All": for example, "Show All" plus two entries gives size 3 > 2, while "Show All" plus
        // one gives 2, and the container is left as inflated.
        if (mSubCategoryList.size() > 2) {
            mSubCategoryContainer.setVisibility(VISIBLE);
            mSubCategoryName.setText(mSubCategoryList.get(0).getTitle());
        }
        // Tapping the container toggles the grid: when it is open, hideSubCategory collapses it;
        // when it is closed, the grid is shown with a fresh GridLayoutManager each time.
        mSubCategoryContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The log text uses the title at index 0, the "Show All" entry, not the label
                // currently shown in mSubCategoryName.
                Utils.callEventLogApi("clicked <b> " + mSubCategoryList.get(0).getTitle() + "  subcategory</b> from " + mRecylerViewHeading.getText());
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

                    // This branch runs only when the flag is false, so the negation always sets it
                    // to true.
                    isSubCategoryListVisible = !isSubCategoryListVisible;
                }

            }
        });

        // The "view all" link is never shown in this row.
        mTxtViewAll.setVisibility(GONE);
        // Disabling nested scrolling keeps this horizontal list from sharing scroll with an
        // enclosing scroller; fixed size and a 20-view cache avoid relayout and rebinding while
        // scrolling.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemViewCacheSize(20);
        mRecyclerView.setDrawingCacheEnabled(true);
        mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // onAttachedToWindow unregisters before registering again, so this first registration is
        // not doubled when the view is attached.
        LocalBroadcastManager.getInstance(context).registerReceiver(ListUpdateListener,
                new IntentFilter("other_tab_list_updated"));
    }

    /**
     * Collapses the grid and its up arrow and clears the expanded flag; used by the toggle, by
     * item picks and by the receiver.
     */
    private void hideSubCategory() {
        mSubCategoryRecyclerView.setVisibility(GONE);
        mSubCategoryUpIcon.setVisibility(GONE);
        isSubCategoryListVisible = false;
    }

    /**
     * Tab codes map to adapters as 1 mentors, 2 videos, 3 courses, 4 see-all courses and 6 see-all
     * events; each branch also requires its adapter to exist, so only the row holding that kind of
     * list clears its data, hides its heading and collapses its picker.
     */
    private BroadcastReceiver ListUpdateListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without TAB_POSITION counts as code 1 and so targets mentor rows.
            int tabPosition = intent.getIntExtra("TAB_POSITION", 1);
            if (tabPosition == 1 && mMentorsTabListAdapter != null) {
                mMentorsTabListAdapter.clearData(tabPosition);
                removeTitle();
                hideSubCategory();
            }
            if (tabPosition == 2 && mVideoTabListAdapter != null) {
                mVideoTabListAdapter.clearData(tabPosition);
                removeTitle();
                hideSubCategory();
            }
            if (tabPosition == 3 && mCoursesTabListAdapter != null) {
                mCoursesTabListAdapter.clearData(tabPosition);
                removeTitle();
                hideSubCategory();
            }
            if (tabPosition == 4 && mSeeAllCoursesTabListAdapter != null) {
                mSeeAllCoursesTabListAdapter.clearData(tabPosition);
                removeTitle();
                hideSubCategory();
            }
            if (tabPosition == 6 && mSeeAllEventsTabListAdapter != null) {
                mSeeAllEventsTabListAdapter.clearData(tabPosition);
                removeTitle();
                hideSubCategory();
            }
        }
    };

    /**
     * Forwards the layout name "Mentor" and the mentor id to the host.
     */
    @Override
    public void onMentorClick(Mentors item, int position) {
        mMentorClickListener.onMentorClick("Mentor", item.getId());
    }

    @Override
    public void onVideoClick(Video video, int position) {
        // Episodes pass the parent video id first and their own id second; plain videos pass their
        // own id and null.
        if (video.isEpisode()) {
            mVideoClickListener.onVideoClick("Episode", video.getVideo_id(), video.getId());
        } else {
            mVideoClickListener.onVideoClick("Video", video.getId(), null);
        }

    }

    @Override
    public void onArticleClick(Article item, int position) {
        // Only a layout exactly equal to "Programme" opens a programme; any other value is
        // reported as "Course".
        if (item.getLayout().equals("Programme")) {
            mArticleClickListeners.onArticleClick("Programme", item.getId());
        } else {
            mArticleClickListeners.onArticleClick("Course", item.getId());
        }

    }

    /**
     * Required by the paging interface; this row keeps its heading from the constructor and
     * ignores header updates.
     */
    @Override
    public void setHeader(String title, String subTitle, int totalItems, int type) {

    }

    @Override
    public void onEventClick(Event item, int position) {
        mEventClickListener.onEventClick("Event", item.getId());
    }

    /**
     * Hides the heading text, its container, the banner and the view-all link together.
     */
    private void removeTitle() {
        mRecylerViewHeading.setVisibility(GONE);
        mHeadingContainer.setVisibility(GONE);
        mHeadingImage.setVisibility(GONE);
        mTxtViewAll.setVisibility(GONE);
    }


    @Override
    public void onGetItemFromApi(int next_page, String taste_id, String layOut, String see_all_type) {
        int position = -1;
        switch (layOut) {
            case "Course":
                position = 0;
                break;
            case "Mentor":
                position = 1;
                break;
            case "Video":
                position = 2;
                break;
            case "See_All_Events":
                position = 3;
                break;
        }
        switch (position) {
            case 0:
                callSeeAllPaginationApi(next_page, taste_id, Api.COURSE_PAGENATION, layOut);
                break;
            case 1:
                callSeeAllPaginationApi(next_page, taste_id, Api.MENTOR_PAGENATION, layOut);
                break;
            case 2:
                callSeeAllPaginationApi(next_page, taste_id, Api.VIDEO_PAGENTATION, layOut);
                break;
            case 3:
                callSeeAllPaginationApi(next_page, taste_id, Api.EVENT_PAGENTATION, layOut);
                break;
            default:
                // other see-all lists pick their endpoint by see-all type
                switch (see_all_type) {
                    case "all_programmes":
                        callSeeAllPaginationApi(next_page, taste_id, Api.PROGRAMME_PAGENTATION, layOut);
                        break;
                    case "all_upcoming_course":
                        callSeeAllPaginationApi(next_page, taste_id, Api.UPCOMING_COURSE_PAGENTATION, layOut);
                        break;
                    default:
                        callSeeAllPaginationApi(next_page, taste_id, Api.ON_SALE_PAGENTATION, layOut);
                        break;
                }
                break;
        }
    }


    /**
     * Posts one page request and routes the reply back into the adapter named by layOut. The same
     * layOut string picks both the adapter that gets the data and the one that shows an error.
     */
    public void callSeeAllPaginationApi(final int next_page, final String taste_id, final String endPoint, final String layOut) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, endPoint, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A reply flagged as maintenance mode sends the user to the maintenance
                    // screen, and nothing is added to the list.
                    if (Utils.checkForMaintainceMode(response)) {
                        WealthDragonsOnlineApplication.sharedInstance().redirectToMaintanceActivity(mContext);
                    } else {
                        addDataInAdapter(response, layOut, taste_id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        boolean isErrorShown = Utils.setErrorDialog(response, getContext());
                        if (!isErrorShown) {
                            setErrorMessage(layOut);
                        }

                    } catch (Exception error) {
                        Utils.callEventLogApi("getting <b> Pagination</b> error");
                        error.printStackTrace();
                        setErrorMessage(layOut);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure is logged, but a NoConnectionError leaves the adapter
                // untouched; other failures set its server-error state.
                Utils.callEventLogApi("getting <b> Pagination</b> error");
                error.printStackTrace();
                if (!(error instanceof NoConnectionError)) {
                    setErrorMessage(layOut);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = Utils.getParams(false);
                if (!TextUtils.isEmpty(taste_id)) {
                    params.put("taste_id", taste_id);
                }
                if (next_page != 0) {
                    params.put("page_no", String.valueOf(next_page));
                }
                return params;
            }
        };

        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Parses a page reply and appends its items to the adapter named by layOut, passing along the
     * next page number and total count that drive further paging.
     */
    private void addDataInAdapter(String response, String layOut, String taste_id) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // The custom deserializer picks the concrete DashBoardItemOdering subtype; the casts below
        // assume it matches layOut, and a mismatch throws ClassCastException into the catch in
        // onResponse.
        gsonBuilder.registerTypeAdapter(DashBoardItemOdering.class, new ItemTypeDeserilization());
        Gson gson = gsonBuilder.create();
        PagentaionItem dashBoardItemList = gson.fromJson(response, PagentaionItem.class);
        DashBoardItemOdering dashBoardItemOdering = dashBoardItemList.getHeadingOrdering();
        int position = -1;
        // Same mapping as setErrorMessage and onSubCategoryItemClick; a layout string outside
        // these five leaves position at -1, and the reply is ignored.
        switch (layOut) {
            case "See_All_Courses":
                position = 0;
                break;
            case "Course":
                position = 1;
                break;
            case "Mentor":
                position = 2;
                break;
            case "Video":
                position = 3;
                break;
            case "See_All_Events":
                position = 4;
                break;
        }
        switch (position) {
            case 0:
                DashBoardItemOderingArticle articleOdering = (DashBoardItemOderingArticle) dashBoardItemOdering;
                // A page with no items adds nothing, so the adapter keeps its earlier paging
                // state.
                if (articleOdering.getItems().size() > 0) {
                    mSeeAllCoursesTabListAdapter.addItems(articleOdering.getItems(), articleOdering.getNext_page(), articleOdering.getTotal_items(), taste_id, articleOdering.getSee_all());
                }
                break;
            case 1:
                DashBoardItemOderingArticle artOdering = (DashBoardItemOderingArticle) dashBoardItemOdering;
                if (artOdering.getItems().size() > 0) {
                    mCoursesTabListAdapter.addItems(artOdering.getItems(), artOdering.getNext_page(), artOdering.getTotal_items(), taste_id);
                }
                break;
            case 2:
                DashBoardItemOderingMentors mentorOdering = (DashBoardItemOderingMentors) dashBoardItemOdering;
                if (mentorOdering.getItems().size() > 0) {
                    mMentorsTabListAdapter.addItems(mentorOdering.getItems(), mentorOdering.getNext_page(), mentorOdering.getTotal_items(), taste_id);

                }
                isSubCategoryFilter = !isSubCategoryFilter;
                break;
            case 3:
                DashBoardItemOderingVideo videoOdering = (DashBoardItemOderingVideo) dashBoardItemOdering;
                if (videoOdering.getItems().size() > 0) {
                    mVideoTabListAdapter.addItems(videoOdering.getItems(), videoOdering.getNext_page(), videoOdering.getTotal_items(), taste_id);

                }
                break;
            case 4:
                DashBoardItemOderingEvent eventodering = (DashBoardItemOderingEvent) dashBoardItemOdering;
                if (eventodering.getItems().size() > 0) {
                    mSeeAllEventsTabListAdapter.addItems(eventodering.getItems(), eventodering.getNext_page(), eventodering.getTotal_items(), taste_id, eventodering.getSee_all());

                }
                break;
        }

    }

    /**
     * Maps layOut to the adapter the same way addDataInAdapter does and switches that adapter into
     * its server-error state; unknown layouts do nothing.
     */
    private void setErrorMessage(String layOut) {
        int position = -1;
        switch (layOut) {
            case "See_All_Courses":
                position = 0;
                break;
            case "Course":
                position = 1;
                break;

            case "Mentor":
                position = 2;
                break;
            case "Video":
                position = 3;
                break;
            case "See_All_Events":
                position = 4;
                break;
        }
        switch (position) {
            case 0:
                mSeeAllCoursesTabListAdapter.setServerError();
                break;
            case 1:
                mCoursesTabListAdapter.setServerError();
                break;

            case 2:
                mMentorsTabListAdapter.setServerError();
                break;
            case 3:
                mVideoTabListAdapter.setServerError();
                break;
            case 4:
                mSeeAllEventsTabListAdapter.setServerError();
                break;
        }
    }

    @Override
    public void onSubCategoryItemClick(SubCategory item, String viewType) {
        hideSubCategory();
        Utils.callEventLogApi("clicked <b> " + item.getTitle() + "  subcategory</b> from " + mRecylerViewHeading.getText());
        isSubCategoryFilter = true;
        mSubCategoryName.setText(item.getTitle());
        int position = -1;
        switch (viewType) {
            case "See_All_Courses":
                position = 0;
                break;
            case "Course":
                position = 1;
                break;
            case "Mentor":
                position = 2;
                break;
            case "Video":
                position = 3;
                break;
            case "See_All_Events":
                position = 4;
                break;
        }
        switch (position) {
            case 0:
                mSeeAllCoursesTabListAdapter.isSubCategoryFilterData();
                mSeeAllCoursesTabListAdapter.clearData(4);
                break;
            case 1:
                mCoursesTabListAdapter.isSubCategoryFilterData();
                mCoursesTabListAdapter.clearData(3);
                break;

            case 2:
                mMentorsTabListAdapter.isSubCategoryFilterData();
                mMentorsTabListAdapter.clearData(1);
                break;
            case 3:
                mVideoTabListAdapter.isSubCategoryFilterData();
                mVideoTabListAdapter.clearData(2);
                break;
            case 4:
                mSeeAllEventsTabListAdapter.isSubCategoryFilterData();
                mSeeAllEventsTabListAdapter.clearData(6);
                break;
        }
    }

    @Override
    public void onSubCategorySeeAllFilterClick(SubCategory item, String viewType) {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mContext != null) {
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(mContext);
            manager.unregisterReceiver(ListUpdateListener);
            manager.registerReceiver(ListUpdateListener, new IntentFilter("other_tab_list_updated"));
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

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(ListUpdateListener);
        mArticleClickListeners = null;
        mMentorClickListener = null;
        mVideoClickListener = null;
        mEventClickListener = null;
    }
}
