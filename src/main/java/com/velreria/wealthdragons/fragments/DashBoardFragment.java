/*
 * Shows the dashboard: a POST to the dashboard endpoint returns JSON, which is parsed into a
 * DashBoard, saved to preferences, and rebuilt into one container. That container holds an
 * optional image slider, one section view per heading entry and a no-record view when nothing else
 * was added. The slider is a horizontal RecyclerView that wraps around by jumping positions while
 * it scrolls. It auto-advances because a Timer thread posts a main-thread runnable that scrolls in
 * small steps and blocks touch until one page width is covered. Pull-to-refresh also checks the
 * maintenance endpoint, and a local pay-finished broadcast reloads the dashboard.
 */
package com.velreria.wealthdragons.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.rubensousa.gravitysnaphelper.GravityPagerSnapHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.adapters.SlidingImageAdapter;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.interfaces.TabChangingListener;
import com.velreria.wealthdragons.models.DashBoard;
import com.velreria.wealthdragons.models.DashBoardItemOdering;
import com.velreria.wealthdragons.models.DashBoardItemOderingArticle;
import com.velreria.wealthdragons.models.DashBoardItemOderingEvent;
import com.velreria.wealthdragons.models.DashBoardItemOderingMentors;
import com.velreria.wealthdragons.models.DashBoardItemOderingVideo;
import com.velreria.wealthdragons.models.MaintainceNotification;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.ItemTypeDeserilization;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;
import com.velreria.wealthdragons.views.DashBoardTabView;
import com.velreria.wealthdragons.views.WealthDragonTextView;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The slider, the no-record view and the section views all live in mLlScreenContainer, which is
 * emptied and refilled on every successful dashboard response.
 */
public class DashBoardFragment extends BaseFragment{

    private Context mContext;
    private RecyclerView mRecyclerViewpager;
    private WealthDragonTextView mSearchLayout;
    private LinearLayout mLlScreenContainer, mLlSliderContainer, mProgressBar, mNoRecordFound;
    private SwipeRefreshLayout mSwipeRefershLayout;
    private FrameLayout mNoInternetConnection;
    private TabChangingListener mTabChangingListeners;
    private DashBoard mDashBoard;
    private SlidingImageAdapter.OnItemClickListener mSliderImageClickListner;
    private SlidingImageAdapter mSlidingImageAdapter;
    /**
     * Set when a request starts and when its response arrives; the difference is kept in
     * mResponseTime.
     */
    private long mResponseTime, mRequestStartTime;
    /**
     * Drives periodic page turns from a background thread; it is cancelled on reload, on a new
     * slider setup and in onStop.
     */
    private Timer swipeTimer;
    /**
     * The step-scrolling task built by autoScroll and posted on handler by the timer; both are
     * reset to null by startSlider.
     */
    private Runnable runnable;
    /**
     * Pixels scrolled so far in the current page turn, reset to 0 when a turn completes. Being
     * static, it is shared by every instance of this fragment.
     */
    private static int currentWidth;
    private boolean isDown = false, isTablet;
    /**
     * Static and shared across instances. While false, the slider's touch listener consumes every
     * touch so the user cannot drag during an automatic turn.
     */
    private static boolean isTouchEnabled = true;
    private LinearLayoutManager layoutManager;
    private Toolbar mToolbar;
    private Handler handler;


    /**
     * Takes the optional listeners from the host context; if the host does not implement an
     * interface, the matching field stays null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if ( mContext instanceof TabChangingListener){
            mTabChangingListeners = (TabChangingListener) mContext;
        }
        if ( mContext instanceof SlidingImageAdapter.OnItemClickListener){
            mSliderImageClickListner = (SlidingImageAdapter.OnItemClickListener) mContext;
        }
    }

    public DashBoardFragment(){

    }

    /**
     * The bundle is empty; the fragment reads no arguments.
     */
    public static DashBoardFragment newInstance() {
        Bundle bundle = new Bundle();
        DashBoardFragment fragment = new DashBoardFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The is_tablet resource picks tablet or phone slider behaviour: start position, wrap
        // targets, scroll distance and step size.
        if (WealthDragonsOnlineApplication.sharedInstance().getResources().getBoolean(R.bool.is_tablet)){
            isTablet = true;
        }
        else {
            isTablet = false;
        }

        Utils.callEventLogApi("opened <b>Dashboard Screen</b>");
    }



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);

        mProgressBar = (LinearLayout) view.findViewById(R.id.progressBar);
        mLlScreenContainer = (LinearLayout) view.findViewById(R.id.ll_screen_container);
        mRecyclerViewpager = (RecyclerView) view.findViewById(R.id.pager);
        layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mLlSliderContainer = (LinearLayout) view.findViewById(R.id.image_slider_layout);
        mSwipeRefershLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        mSearchLayout = (WealthDragonTextView) view.findViewById(R.id.tv_search);
        mNoRecordFound = (LinearLayout) view.findViewById(R.id.no_record_available);
        mNoInternetConnection = (FrameLayout) view.findViewById(R.id.no_internet);

        // The search field is forced visible whatever the layout declares.
        mSearchLayout.setVisibility(View.VISIBLE);

        View downloadText = view.findViewById(R.id.tv_downloads);
        downloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The true flag is passed to addFragment along with the downloads fragment; its
                // meaning is defined in the base class.
                addFragment(MyGroupDownloadFragment.newInstance(), true);
            }
        });

        View reloadBtn = view.findViewById(R.id.tv_retry);
        reloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callDashBoardApi();
            }
        });


        // The first load starts as soon as the view is built, before the refresh listener is
        // attached.
        callDashBoardApi();

        mSwipeRefershLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The maintenance check is skipped once the user has dismissed the maintenance
                // notice.
                if (!AppPreferences.getMaintainceModeCrossClicked()){
                    callMaintainceNotificaitonApi();
                }

                callDashBoardApi();
                Utils.callEventLogApi("refreshed <b>DashBoard Screen</b>");
            }
        });


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registered on every start and unregistered in onStop. A pay-finished broadcast
        // while the fragment is started reloads the dashboard.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReloadPayResponseListener, new IntentFilter("BROADCAST_PAY_FINSIH"));
    }

    @Override
    public void onResume() {
        super.onResume();

        // When there is no network on resume, the downloads screen is opened on top so that
        // offline content is reachable.
        if (!Utils.isNetworkAvailable(mContext)){
            addFragment(MyGroupDownloadFragment.newInstance(), true);
        }

    }

    /**
     * Any broadcast matching the filter set up in onStart triggers a full reload; the intent's
     * contents are ignored.
     */
    private BroadcastReceiver mReloadPayResponseListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            callDashBoardApi();
        }
    };


    /**
     * Requests the dashboard and shows the matching loading indicator. Success passes the body to
     * onGetDataAPIServerResponse, and failure shows either the no-internet view or a network
     * error.
     */
    public void callDashBoardApi() {
        mNoInternetConnection.setVisibility(View.GONE);


        // Stops page turns while a reload is in flight; setupSlider starts a new timer if the new
        // response has a slider.
        if (swipeTimer != null){
            swipeTimer.cancel();
            swipeTimer = null;
        }

        // During a pull-to-refresh the swipe spinner already shows progress, so the full-screen
        // progress bar stays hidden; otherwise the progress bar is shown.
        if (mSwipeRefershLayout.isRefreshing()){
            mSwipeRefershLayout.setRefreshing(true);
            mProgressBar.setVisibility(View.GONE);
        }
        else {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        // Paired with the timestamp taken in onResponse, for example a start at 1000 and a
        // response at 1350 give mResponseTime 350 ms.
        mRequestStartTime = System.currentTimeMillis();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.DASHBOARD_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        mResponseTime =  System.currentTimeMillis() - mRequestStartTime;


                            mProgressBar.setVisibility(View.GONE);

                            if (mSwipeRefershLayout.isRefreshing()){
                                mSwipeRefershLayout.setRefreshing(false);
                            }

                            // A parse or layout failure is caught here, so a bad body only logs an
                            // event and leaves the screen as it was after the views were cleared.
                            try {
                                onGetDataAPIServerResponse(response);
                            } catch (Exception e) {
                                mProgressBar.setVisibility(View.GONE);
                                Utils.callEventLogApi("getting <b>DashBoard api</b> error in api");
                                e.printStackTrace();
                            }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                    mProgressBar.setVisibility(View.GONE);

                    Utils.callEventLogApi("getting <b>DashBoard api</b> error in api");

                    mSwipeRefershLayout.setRefreshing(false);

                    error.printStackTrace();


                    // Connectivity is checked again at error time: offline shows the in-page retry
                    // view, and otherwise the Volley error itself is reported.
                    if (!Utils.isNetworkAvailable(mContext)){
                        mNoInternetConnection.setVisibility(View.VISIBLE);
                    }

                    else {
                        Utils.showNetworkError(mContext, error);
                    }


            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return Utils.getParams(false);

            }
        };

        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Runs the base class handling first, then rebuilds the dashboard views from the same body.
     */
    @Override
    public void showDataOnView(String responseBody) {
        super.showDataOnView(responseBody);


        handleDashBoardResponse(responseBody);
    }

    /**
     * Rebuilds the screen from a response body and stores the parsed dashboard in preferences.
     * Sections appear in the order of getHeadingOrdering(), and a section is added only when it
     * has at least one item.
     */
    private void handleDashBoardResponse(String responseBody) {

        // Removing all views also detaches the slider and no-record views, which can then be
        // re-added below without gaining a second parent.
        mLlScreenContainer.removeAllViews();

        // sendBroadcastSync delivers to local receivers before returning, so they run before the
        // new data is parsed.
        LocalBroadcastManager.getInstance(WealthDragonsOnlineApplication.sharedInstance()).sendBroadcastSync(new Intent("list_updated"));

        // heading items come in several subtypes, so a custom deserializer picks the right one

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(DashBoardItemOdering.class, new ItemTypeDeserilization());
        Gson gson = gsonBuilder.create();

        // The adapter registered above is used for each DashBoardItemOdering, so each heading
        // entry comes back as the subtype that the layout switch below casts to.
        mDashBoard = gson.fromJson(responseBody, DashBoard.class);

        // The tab differences are saved before isTabChanged is read, and the listener is only told
        // when that check reports a change.
        AppPreferences.setTabDifferences(mDashBoard);
        AppPreferences.setAutoplay(mDashBoard.getNext_episode());
        AppPreferences.setDashBoard(mDashBoard);

        if (AppPreferences.isTabChanged()){
            mTabChangingListeners.onTabChanged();
        }


        // The slider is added first, so it sits above every section, and only when the response
        // has at least one slider item.
        if (mDashBoard.getSlider() != null && mDashBoard.getSlider().size() > 0 ){
            mLlScreenContainer.addView(mLlSliderContainer);
            setupSlider(mDashBoard);
        }

        // The layout string selects the cast and the view constructor; a layout other than the
        // five listed adds nothing.
        for (DashBoardItemOdering dashBoardItem : mDashBoard.getHeadingOrdering()){

            switch (dashBoardItem.getLayout()){

                case "Mentor":
                    DashBoardItemOderingMentors mDashBoardItemOderingMentors = (DashBoardItemOderingMentors) dashBoardItem;
                    if (mDashBoardItemOderingMentors.getItems().size() > 0){
                        // Only the Mentor section also receives the dashboard's content type.
                        mLlScreenContainer.addView(new DashBoardTabView(mContext, mDashBoardItemOderingMentors, mDashBoard.getContetnType()));
                    }
                    break;
                case "Video":
                    DashBoardItemOderingVideo mDashBoardItemOderingVideo = (DashBoardItemOderingVideo) dashBoardItem;
                    if (mDashBoardItemOderingVideo.getItems().size() > 0){
                        mLlScreenContainer.addView(new DashBoardTabView(mContext, mDashBoardItemOderingVideo));
                    }
                    break;
                case "Event":
                    DashBoardItemOderingEvent mDashBoardItemOderingEvent = (DashBoardItemOderingEvent) dashBoardItem;
                    if (mDashBoardItemOderingEvent.getItems().size() > 0){
                        mLlScreenContainer.addView(new DashBoardTabView(mContext, mDashBoardItemOderingEvent));
                    }
                    break;
                case "Course":
                    DashBoardItemOderingArticle mDashBoardItemOderingCourse = (DashBoardItemOderingArticle) dashBoardItem;
                    if (mDashBoardItemOderingCourse.getItems().size() > 0){
                        // Course and Programme both use the article model; the boolean passed to
                        // the section view is the only difference between them.
                        mLlScreenContainer.addView(new DashBoardTabView(mContext, mDashBoardItemOderingCourse, false));
                    }
                    break;
                case "Programme":
                    DashBoardItemOderingArticle mDashBoardItemOderingProgramme = (DashBoardItemOderingArticle) dashBoardItem;
                    if (mDashBoardItemOderingProgramme.getItems().size() > 0){
                        mLlScreenContainer.addView(new DashBoardTabView(mContext, mDashBoardItemOderingProgramme, true));
                    }
                    break;
            }
        }

        // The count includes the slider, so a response with only slider items still counts as
        // content and the no-record view stays hidden.
        if (mLlScreenContainer.getChildCount() > 0){
            mNoRecordFound.setVisibility(View.GONE);
        }

        else {
            mLlScreenContainer.addView(mNoRecordFound);
            mNoRecordFound.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the slider for a dashboard: a fresh adapter, a start position, a snap helper, a
     * wrap-around scroll listener, a touch lock and, when sliding animation is on, automatic page
     * turns.
     */
    private void setupSlider(final DashBoard dashBoard){

        // Touch is re-enabled in case a rebuild interrupted a turn that had locked it.
        isTouchEnabled = true;

        if (swipeTimer != null){
            swipeTimer.cancel();
            swipeTimer = null;
        }

        if (mSlidingImageAdapter != null){
            mSlidingImageAdapter.clearItems();
        }
        mSlidingImageAdapter = new SlidingImageAdapter(mSliderImageClickListner, mContext);
        mRecyclerViewpager.setLayoutManager(layoutManager);
        mRecyclerViewpager.setAdapter(mSlidingImageAdapter);


        if (dashBoard.getSlider() != null){
            mSlidingImageAdapter.setItems(dashBoard.getSlider());
        }

        // Starting away from position 0 leaves room to scroll left; the wrap logic below treats
        // position 0 as the point to jump from.
        if (isTablet){
            layoutManager.scrollToPosition(2);
        }
        else {
            layoutManager.scrollToPosition(1);
        }

        GravityPagerSnapHelper gravityPagerSnapHelper = new GravityPagerSnapHelper(Gravity.START);
        // SnapHelper.attachToRecyclerView throws if the view already has a fling listener, and
        // this method runs on every reload, so the previous one is cleared first.
        mRecyclerViewpager.setOnFlingListener(null);
        gravityPagerSnapHelper.attachToRecyclerView(mRecyclerViewpager);

        mRecyclerViewpager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Phone: the first visible position drives the wrap. With 6 items, reaching
                // position 5 (5 % 5 == 0) jumps to 1, and reaching 0 jumps to 5.
                if (!isTablet){

                    if (dashBoard.isSldingAnimation()){
                        int lastVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                        // The modulo check also fires at later multiples of count-1, not only at
                        // the last index.
                        if (lastVisiblePosition > 0 && lastVisiblePosition % (mSlidingImageAdapter.getItemCount() - 1)== 0) {
                            if (recyclerView != null){
                                recyclerView.scrollToPosition(1);
                            }

                        } else if (lastVisiblePosition == 0) {
                            if (recyclerView != null){
                                recyclerView.scrollToPosition(mSlidingImageAdapter.getItemCount() - 1);
                            }

                        }
                    }

                }

                else {

                    if (dashBoard.isSldingAnimation()){
                        // Tablet: completely visible positions drive the wrap. With 8 items, a
                        // last fully visible position of 7 jumps to 2, and a first fully visible
                        // position of 0 jumps to 5.
                        int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
                        int firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                        if (lastVisiblePosition > 0 && lastVisiblePosition % (mSlidingImageAdapter.getItemCount() - 1)== 0) {
                            if (recyclerView != null ){
                                recyclerView.scrollToPosition(2);
                            }
                        } else if (firstVisiblePosition == 0) {
                            if (recyclerView != null ){
                                recyclerView.scrollToPosition(mSlidingImageAdapter.getItemCount() - 3);
                            }
                        }
                    }

                }
            }
        });


        // Returning true consumes the touch, so the user's drags are ignored while an automatic
        // turn has isTouchEnabled set to false.
        mRecyclerViewpager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !isTouchEnabled;
            }
        });


        if (getActivity() != null && !getActivity().isDestroyed()){
            if (dashBoard.isSldingAnimation()){
                // Builds the handler and runnable now; nothing scrolls until the timer posts the
                // runnable.
                autoScroll();
            }
        }


        if (getActivity() != null && !getActivity().isDestroyed()){
            // The timer is started 2000 ms later and its first tick waits another 5000 ms, so the
            // first automatic turn comes about 7 s after setup and then every 3 s.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dashBoard.isSldingAnimation()){
                        startSliderAutoScroll();
                    }
                }
            }, 2000);
        }



    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Builds the step runnable for one page turn. Each pass scrolls a small fixed step and reposts
     * itself with no delay until the summed distance reaches the target.
     */
    public void autoScroll(){

        int widthTobeScrolled = 0;

        // The target is half the screen width on tablets and the full screen width on phones. For
        // example, a 1080 px phone takes 54 steps of 20 px, and a 1600 px tablet takes 50 steps of
        // 16 px to reach 800.
        if (isTablet){
            widthTobeScrolled = (int) Utils.getScreenWidth(getActivity())/2;
        }else {
            widthTobeScrolled = (int) Utils.getScreenWidth(getActivity());
        }

       // Any pending step from the previous runnable is removed before both the handler and the
       // runnable are replaced.
       if (handler != null){
        handler.removeCallbacks(runnable);
       }
        // The handler is created on the thread calling autoScroll, here the main thread via
        // setupSlider, so the posted steps scroll the view on that thread.
        handler = new Handler();
        final int finalWidthTobeScrolled = widthTobeScrolled;
        runnable = new Runnable() {
            public void run() {

                if (getActivity() != null && !getActivity().isDestroyed() && handler != null){

                    if (isTablet){
                        mRecyclerViewpager.scrollBy(16, 0);
                        currentWidth = currentWidth + 16;
                        isTouchEnabled = false;
                        // The check is >=, so a target that is not a multiple of the step
                        // overshoots by up to one step before the counter resets.
                        if (currentWidth >= finalWidthTobeScrolled) {
                            handler.removeCallbacks(this);
                            isTouchEnabled = true;
                            currentWidth  = 0;
                        } else {
                            handler.postDelayed(this, 0);
                        }
                    }
                    else {
                        mRecyclerViewpager.scrollBy(20, 0);
                        currentWidth = currentWidth + 20;
                        isTouchEnabled = false;
                        if (currentWidth >= finalWidthTobeScrolled) {
                            handler.removeCallbacks(this);
                            isTouchEnabled = true;
                            currentWidth  = 0;
                        } else {
                            handler.postDelayed(this, 0);
                        }
                    }

                }

            }
        };

   }

    /**
     * Replaces any running timer with one that, every 3000 ms after a 5000 ms delay, posts one
     * page turn. The same schedule is used on tablets and phones.
     */
    private void startSliderAutoScroll(){
        if (swipeTimer != null){
            swipeTimer.cancel();
        }
        swipeTimer = new Timer();
        if (swipeTimer != null){

            if (isTablet){
                swipeTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The timer thread copies both fields into locals so that a reset to null
                        // between the check and the post cannot be used. A turn is skipped if the
                        // slider is being scrolled or a turn is still locking touch.
                        Handler h = handler;
                        Runnable r = runnable;
                        if (h != null && r != null && mRecyclerViewpager.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && isTouchEnabled) {
                            h.post(r);
                        }
                    }
                }, 5000, 3000);
            }
            else {
                swipeTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Handler h = handler;
                        Runnable r = runnable;
                        if (h != null && r != null && mRecyclerViewpager.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && isTouchEnabled) {
                            h.post(r);
                        }
                    }
                }, 5000, 3000);
            }

        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Paired with the registration in onStart. Cancelling the timer stops page turns
        // while the fragment is not visible.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReloadPayResponseListener);

        if (swipeTimer != null){
            swipeTimer.cancel();
            swipeTimer = null;
        }

    }

    /**
     * Restarts the slider from a clean auto-scroll state. If no dashboard has loaded yet, the
     * resulting exception is caught and only printed.
     */
    public void startSlider() {
        try {
            if (handler != null){
                handler = null;
                runnable = null;
                currentWidth = 0;
            }
            // The slider is rebuilt only when the stored dashboard has a plan setting.
            if (mDashBoard.getPlanSetting() != null){
                setupSlider(mDashBoard);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * true shows the slider and false hides it. Only the VISIBLE to GONE and GONE to VISIBLE
     * changes are made, so an INVISIBLE slider is left as it is.
     */
    public void hideSlider(boolean status) {
        if (!status){
            if (mLlSliderContainer.getVisibility() == View.VISIBLE){
                mLlSliderContainer.setVisibility(View.GONE);
            }
        }
        else {
            if (mLlSliderContainer.getVisibility() == View.GONE){
                mLlSliderContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Asks the maintenance endpoint, identifying the device type, and either redirects to the
     * maintenance screen or updates the marquee and the stored notice text.
     */
    private void callMaintainceNotificaitonApi() {

        // The stored notice is cleared before the request, so a failed request or an unrecognised
        // status leaves it null.
        AppPreferences.setMaintainceModeUpdate(null);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.MAINTENANCE_NOTIFICATION,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        MaintainceNotification mMaintainceMode = new Gson().fromJson(response, MaintainceNotification.class);
                        // main_status 1 takes precedence and redirects, and status is then not
                        // checked. Status 1 shows and stores the text, status 2 hides and clears
                        // it, and any other value changes nothing on screen.
                        if (mMaintainceMode.getMain_status().equals("1")){
                            if (getActivity() != null)
                                WealthDragonsOnlineApplication.sharedInstance().redirectToMaintanceActivity(getActivity());
                        }
                        else if (mMaintainceMode.getStatus().equals("1")){
                            showMaintainaceMarquee(mMaintainceMode.getNotification_text());
                            AppPreferences.setMaintainceModeUpdate(mMaintainceMode.getNotification_text());
                        }

                        else if (mMaintainceMode.getStatus().equals("2")){
                            showMaintainaceMarquee(null);
                            AppPreferences.setMaintainceModeUpdate(null);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                error.printStackTrace();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();

                // Uses the same is_tablet resource as onCreate, sending Tablet or Android.
                if (WealthDragonsOnlineApplication.sharedInstance().getResources().getBoolean(R.bool.is_tablet)){
                    params.put("device", "Tablet");
                }
                else {
                    params.put("device", "Android");
                }

                return params;
            }
        };

        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Shows the text in the activity's marquee bar, or hides the bar for null or empty text; it
     * does nothing once the fragment is detached.
     */
    private void showMaintainaceMarquee(String text) {

        if (getActivity() == null){
            return;
        }
        // The marquee belongs to the activity layout rather than this fragment's view, so it is
        // looked up through getActivity().
        LinearLayout mMarqueeContainer = (LinearLayout) getActivity().findViewById(R.id.marquee);
        TextView mTvMarquee = (TextView) mMarqueeContainer.findViewById(R.id.tv_marquee);
        if (!TextUtils.isEmpty(text)){
            mMarqueeContainer.setVisibility(View.VISIBLE);
            mTvMarquee.setText(text);
            // A ViewGroup passes its selected state to its children, and a TextView marquee only
            // scrolls while it is selected.
            mMarqueeContainer.setSelected(true);
        }
        else {
            mMarqueeContainer.setVisibility(View.GONE);
        }
    }
}
