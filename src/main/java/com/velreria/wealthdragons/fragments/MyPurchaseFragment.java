/*
 * Loads and shows the user's purchases. myPurchaseApi posts a Volley request and passes the reply
 * body to the inherited onGetDataAPIServerResponse. The showDataOnView override parses a body with
 * Gson and fills the screen container with up to two lists, courses first and then programmes. The
 * request is sent when the view is created, from the retry button, from swipe-to-refresh and when
 * a local BROADCAST_PAY_FINSIH intent arrives. mContext must be set in onAttach before
 * onCreateView, because view setup, receiver registration and the callbacks all use it.
 */
package com.velreria.wealthdragons.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.courseDetailView.DetailItemListView;
import com.velreria.wealthdragons.models.DashBoardItemOdering;
import com.velreria.wealthdragons.models.DashBoardWishList;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.ItemTypeDeserilization;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;
import com.velreria.wealthdragons.views.WealthDragonTextView;

import java.util.Map;

public class MyPurchaseFragment extends BaseFragment {
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout mSwipeRefershLayout;
    private LinearLayout mNoData;
    private LinearLayout mProgressBar;
    private FrameLayout mNoInternetConnection;
    private LinearLayout mLlScreenContainer;
    private Context mContext;
    private WealthDragonTextView mLoaderTitle;
    private WealthDragonTextView mTvNoData;
    private NestedScrollView mNestedScrollView;
    /**
     * Reloads the purchases whenever the local BROADCAST_PAY_FINSIH intent arrives. It is live
     * only between its registration in onCreateView and its removal in onDestroyView.
     */
    private BroadcastReceiver mReloadPayResponseListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            myPurchaseApi();
        }
    };

    public static MyPurchaseFragment newInstance() {
        return new MyPurchaseFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for onCreateView, the broadcast registration and the Volley callbacks. All of them
        // run after attachment, so this is set before any of them use it.
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard_details, container, false);
        mProgressBar = (LinearLayout) view.findViewById(R.id.progressBar);
        mLlScreenContainer = (LinearLayout) view.findViewById(R.id.ll_screen_container);
        layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mSwipeRefershLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        mLoaderTitle = (WealthDragonTextView) view.findViewById(R.id.tv_search);
        mNoData = (LinearLayout) view.findViewById(R.id.no_data);
        mTvNoData = (WealthDragonTextView) view.findViewById(R.id.tv_no_Data);
        mNestedScrollView = (NestedScrollView) view.findViewById(R.id.nested_scroll_view);
        // Set before the first request so the progress view shows the purchase-specific loading
        // text.
        mLoaderTitle.setText(getString(R.string.loading_my_purchase));
        mNoInternetConnection = (FrameLayout) view.findViewById(R.id.no_internet);
        view.findViewById(R.id.tv_downloads).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addFragment(MyGroupDownloadFragment.newInstance(), true);
            }
        });
        view.findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myPurchaseApi();
            }
        });

        // Every view that myPurchaseApi and its listeners touch is already bound above, so the
        // first load can start before the receiver and refresh listener are set up.
        myPurchaseApi();
        // Registered once per created view and unregistered in onDestroyView, so a recreated view
        // does not keep a second registration.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReloadPayResponseListener, new IntentFilter("BROADCAST_PAY_FINSIH"));

        mSwipeRefershLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                myPurchaseApi();
                Utils.callEventLogApi("refreshed <b>My Purchase Screen</b>");
            }
        });
        return view;
    }

    /**
     * Shared by the first load, retry, swipe-to-refresh and the pay broadcast. It hides the
     * no-internet view, shows one loading indicator and queues a POST whose listeners restore the
     * indicators and then either hand the body on or show an error.
     */
    public void myPurchaseApi() {
        mNoInternetConnection.setVisibility(View.GONE);
        // During a swipe refresh the swipe spinner is already the loading indicator, so the full
        // progress view stays hidden. Only the other triggers show it.
        if (mSwipeRefershLayout.isRefreshing()) {
            mSwipeRefershLayout.setRefreshing(true);
            mProgressBar.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.MY_PURCHASE_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Both indicators are cleared before parsing, so they are reset even if
                        // handling the body throws below.
                        mProgressBar.setVisibility(View.GONE);

                        if (mSwipeRefershLayout.isRefreshing()) {
                            mSwipeRefershLayout.setRefreshing(false);
                        }
                        // An exception while handling the body is caught here, so a malformed
                        // reply only logs an event and a stack trace instead of escaping the
                        // Volley callback.
                        try {
                            onGetDataAPIServerResponse(response);
                        } catch (Exception e) {
                            mProgressBar.setVisibility(View.GONE);
                            Utils.callEventLogApi("getting <b>My Purchase</b> error in api");
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mProgressBar.setVisibility(View.GONE);
                        Utils.callEventLogApi("getting <b>My Purchase</b>  error in api");
                        volleyError.printStackTrace();
                        // Ends a swipe refresh on failure too, otherwise the spinner would keep
                        // turning.
                        mSwipeRefershLayout.setRefreshing(false);

                        //This indicates that the reuest has either time out or there is no connection
                        if (Utils.isNetworkAvailable(mContext)) {
                            // When a network is reported, the failure is shown through
                            // Utils.showNetworkError. The no-internet view is kept for the case
                            // with no network at all.
                            Utils.showNetworkError(mContext, volleyError);

                        } else {
                            // Unable to connect to server
                            mNoInternetConnection.setVisibility(View.VISIBLE);
                        }
                    }
                }) {
            // Supplies the form fields of the POST body. Volley calls this when it builds the
            // request.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Returning parameters
                return Utils.getParams(false);
            }
        };

        //Adding request to the queue
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Runs the base handling first, then rebuilds this screen's lists from the same response
     * string.
     */
    @Override
    public void showDataOnView(String response) {
        super.showDataOnView(response);
        handleDashBoardResponse(response);
    }

    private void handleDashBoardResponse(String response) {
        //Creating gson builder
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Any field typed as DashBoardItemOdering is built by ItemTypeDeserilization instead of by
        // Gson's default reflection.
        gsonBuilder.registerTypeAdapter(DashBoardItemOdering.class, new ItemTypeDeserilization());
        Gson gson = gsonBuilder.create();
        showCoursesInMyPurchase(response, gson);
    }

    private void showCoursesInMyPurchase(String response, Gson gson) {
        DashBoardWishList res = gson.fromJson(response, DashBoardWishList.class);

        // Clears the cached mentor, course, video and episode dashboard details, then stores this
        // reply as the course wish list.
        AppPreferences.setMentorDashBoardDetail(null);
        AppPreferences.setCourseDashBoardDetail(null);
        AppPreferences.setVideoDashBoardDetail(null);
        AppPreferences.setEpisodeDashBoardDetail(null);
        AppPreferences.setCourseDashBoardWishList(null);
        AppPreferences.setCourseDashBoardWishList(res);
        // Old lists are removed before new ones are added, so each reload replaces the screen
        // instead of stacking lists.
        mLlScreenContainer.removeAllViews();
        //check if there is data or not

        if (res.getFeaturedCourse().getTotal_items() == 0 && res.getFeaturedProgramme().getTotal_items() == 0) {

            //show the no data view
            mNoData.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the container's space in the layout while the
            // no-data view shows. The no-data branch is taken only when both section totals are
            // zero.
            mLlScreenContainer.setVisibility(View.INVISIBLE);
            mTvNoData.setText(mContext.getString(R.string.no_data_mypurchase));
        } else {
            //hide the no data view
            mNoData.setVisibility(View.GONE);
            mLlScreenContainer.setVisibility(View.VISIBLE);
            // A course list is added only when the returned page has at least one course. It
            // always takes the purchase title.
            if (res.getFeaturedCourse() != null) {
                if (res.getFeaturedCourse().getCourses() != null && res.getFeaturedCourse().getCourses().size() > 0) {
                    mLlScreenContainer.addView(new DetailItemListView(mContext, res.getFeaturedCourse().getCourses(), null, mContext.getString(R.string.purchase), res.getFeaturedCourse().getNext_page(), res.getFeaturedCourse().getTotal_items(), null, "purchase_featured_courses", false, false));
                }
            }

            if (res.getFeaturedProgramme() != null) {
                if (res.getFeaturedProgramme().getProgrammes() != null && res.getFeaturedProgramme().getProgrammes().size() > 0) {
                    // The programme title depends on whether a course list was added first. With 2
                    // courses and 1 programme, the programmes get the singular featured title.
                    // With 2 courses and 3 programmes, they get the plural one. With 0 courses,
                    // the programmes alone take the purchase title.
                    if (mLlScreenContainer.getChildCount() > 0) {
                        if (res.getFeaturedProgramme().getProgrammes().size() > 1) {
                            mLlScreenContainer.addView(new DetailItemListView(mContext, res.getFeaturedProgramme().getProgrammes(), null, mContext.getString(R.string.featured_programmes), res.getFeaturedProgramme().getNext_page(), res.getFeaturedProgramme().getTotal_items(), null, "purchase_featured_programmes", true, false));
                        } else {
                            mLlScreenContainer.addView(new DetailItemListView(mContext, res.getFeaturedProgramme().getProgrammes(), null, mContext.getString(R.string.featured_programme), res.getFeaturedProgramme().getNext_page(), res.getFeaturedProgramme().getTotal_items(), null, "purchase_featured_programmes", true, false));
                        }
                    } else {
                        mLlScreenContainer.addView(new DetailItemListView(mContext, res.getFeaturedProgramme().getProgrammes(), null, mContext.getString(R.string.purchase), res.getFeaturedProgramme().getNext_page(), res.getFeaturedProgramme().getTotal_items(), null, "purchase_featured_programmes", true, false));
                    }
                }
            }

        }

    }


    /**
     * Android recreates fragments through this public no-argument constructor, so it must stay
     * even though newInstance exists.
     */
    public MyPurchaseFragment() {

    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView. Unregistering before the view goes away
        // stops broadcasts from reaching a fragment whose views are gone.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReloadPayResponseListener);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!Utils.isNetworkAvailable(mContext)) {
            myPurchaseApi();
        }

    }
}
