/*
 * Shows the user's wishlist by POSTing to the wishlist endpoint through the application's Volley
 * queue. A fetch runs when the view is created, on pull-to-refresh, and on each local
 * "BROADCAST_WISHLIST_RELOAD" broadcast received while attached. The response string goes to the
 * inherited onGetDataAPIServerResponse. The showDataOnView override then parses it with Gson,
 * stores the result in AppPreferences, and rebuilds the screen container with one
 * DetailItemListView per non-empty section, in the order courses, programmes, videos, experts. The
 * isWishlistHeadingVisible flag carries across those steps so that the first section added uses
 * the "my wishlist" heading.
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
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class WishListFragment extends BaseFragment {

    private LinearLayout mProgressBar;
    private Context mContext;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout mSwipeRefershLayout;
    private WealthDragonTextView mLoaderTitle;
    private LinearLayout mNoData;
    private LinearLayout mLlScreenContainer;
    private WealthDragonTextView mTvNoData;
    /**
     * Reset per render and set once a section has been added; programme and video sections read it
     * to choose between the wishlist heading and their own title.
     */
    private boolean isWishlistHeadingVisible;


    /**
     * Lets other screens force a reload by sending the local broadcast; it is registered in
     * onAttach and unregistered in onDetach.
     */
    private BroadcastReceiver mReloadWishlist = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            callWishListApi();
        }
    };


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public WishListFragment() {

    }

    public static WishListFragment newInstance() {
        WishListFragment wishListFragment = new WishListFragment();
        return wishListFragment;
    }


    /**
     * The context is kept because views and the network error dialog are built with it before
     * onCreateView runs.
     */
    @Override
    public void onAttach (Context context) {
        super.onAttach(context);
        mContext = context;

        LocalBroadcastManager.getInstance(context).
                registerReceiver(mReloadWishlist,
                        new IntentFilter("BROADCAST_WISHLIST_RELOAD"));
    }

    /**
     * Unregisters with the same stored context used to register, so a broadcast after detach no
     * longer calls into views that are gone.
     */
    @Override
    public void onDetach () {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReloadWishlist);
        super.onDetach();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * The layout is shared with other dashboard screens, so the loader text is set here to the
     * wishlist message. Views must be bound before callWishListApi, because it reads the swipe
     * layout and the progress overlay at once.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard_details, container, false);
        mProgressBar = (LinearLayout) view.findViewById(R.id.progressBar);
        mLlScreenContainer = (LinearLayout) view.findViewById(R.id.ll_screen_container);
        layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mSwipeRefershLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        mLoaderTitle = (WealthDragonTextView)view.findViewById(R.id.tv_search);
        mNoData = (LinearLayout)view.findViewById(R.id.no_data);
        mTvNoData = (WealthDragonTextView) view.findViewById(R.id.tv_no_Data);
        mLoaderTitle.setText(getString(R.string.loading_wishlist));
        callWishListApi();

        // A pull-to-refresh reloads the list and logs an event through Utils.callEventLogApi.
        mSwipeRefershLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callWishListApi();
                String message = "refreshed <b>" +"My WishList Screen" + "</b>";
                Utils.callEventLogApi(message);
            }
        });

        return view;
    }

    /**
     * When a swipe refresh is already in progress, its spinner serves as the indicator and the
     * full-screen progress overlay stays hidden; otherwise the overlay is shown. The request is
     * asynchronous, and Volley delivers both callbacks on the main thread.
     */
    public void callWishListApi() {
        if(mSwipeRefershLayout.isRefreshing()){
            mSwipeRefershLayout.setRefreshing(true);
            mProgressBar.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        StringRequest myReq = new StringRequest(Request.Method.POST,
                Api.WISHLIST_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Both loading indicators are cleared before parsing, so they stop even if
                        // handling the body fails.
                        mProgressBar.setVisibility(View.GONE);
                        if (mSwipeRefershLayout.isRefreshing()) {
                            mSwipeRefershLayout.setRefreshing(false);
                        }
                        // Any exception thrown while handling the body is caught here, so a
                        // malformed response only logs an event and prints the trace, without
                        // crashing.
                        try {
                            onGetDataAPIServerResponse(response);
                        } catch (Exception e) {
                            mProgressBar.setVisibility(View.GONE);
                            Utils.callEventLogApi("getting <b>" +"WishList"+ "</b> error in api");
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP failure the overlay is hidden, the failure is logged and
                // shown to the user, and the refresh spinner is stopped.
                mProgressBar.setVisibility(View.GONE);
                Utils.callEventLogApi("getting <b>" +"WishList" + "</b>  error in api");
                error.printStackTrace();
                Utils.showNetworkError(mContext, error);
                mSwipeRefershLayout.setRefreshing(false);
            }
        }) {
            // The POST form body comes entirely from Utils.getParams(false).
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = Utils.getParams(false);
                return params;
            }

        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(myReq);
    }

    /**
     * Calls the base implementation first, then renders the wishlist from the same response
     * string.
     */
    @Override
    public void showDataOnView(String response) {
        super.showDataOnView(response);
        handleDashBoardResponse(response);
    }

    /**
     * DashBoardItemOdering values are parsed through ItemTypeDeserilization instead of Gson's
     * default reflection.
     */
    private void handleDashBoardResponse(String response) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(DashBoardItemOdering.class, new ItemTypeDeserilization());
        Gson customGson = gsonBuilder.create();
        showCoursesInWishlist(response, customGson);
    }

    /**
     * The flag is reset so each render decides afresh which section gets the wishlist heading.
     */
    private void showCoursesInWishlist(String response, Gson customGson) {
        isWishlistHeadingVisible = false;
            DashBoardWishList wishListData = customGson.fromJson(response, DashBoardWishList.class);
            // The other cached dashboard details are cleared, and the stored wishlist is replaced
            // with the newly parsed data.
            AppPreferences.setMentorDashBoardDetail(null);
            AppPreferences.setCourseDashBoardDetail(null);
            AppPreferences.setVideoDashBoardDetail(null);
            AppPreferences.setEpisodeDashBoardDetail(null);
            AppPreferences.setCourseDashBoardWishList(null);
            AppPreferences.setCourseDashBoardWishList(wishListData);
            // Old section views are removed before the new ones are added, so a reload never
            // duplicates rows.
            mLlScreenContainer.removeAllViews();

        // A missing section counts as empty in this check.
        if ((wishListData.getFeaturedProgramme() == null || wishListData.getFeaturedProgramme().getTotal_items() == 0) &&
                (wishListData.getFeaturedCourse() == null || wishListData.getFeaturedCourse().getTotal_items() == 0) &&
                (wishListData.getVideo() == null || wishListData.getVideo().getTotal_items() == 0) &&
                (wishListData.getExpert() == null || wishListData.getExpert().getTotal_items() == 0)) {
            // The empty state is shown only when all four sections are null or report zero
            // total_items. For example, featured courses with total 0 and the other three sections
            // null gives the no-data message.
            mNoData.setVisibility(View.VISIBLE);
            mTvNoData.setText(mContext.getString(R.string.no_data_wishlist));
        } else {
            // Emptiness above is judged by total_items, but each section below is drawn only when
            // its own list is non-null and non-empty.
            mNoData.setVisibility(View.GONE);

                    // Courses come first and always use the wishlist heading, then mark the
                    // heading as used.
                    if (wishListData.getFeaturedCourse() != null) {
                        if (wishListData.getFeaturedCourse().getCourses() != null &&
                                wishListData.getFeaturedCourse().getCourses().size() > 0) {
                            isWishlistHeadingVisible = true;
                            mLlScreenContainer.addView(new DetailItemListView(mContext, wishListData.getFeaturedCourse().getCourses(), null, mContext.getString(R.string.my_wishlist), wishListData.getFeaturedCourse().getNext_page(), wishListData.getFeaturedCourse().getTotal_items(), null, "wishlist_featured_courses",false,false));
                        }
                    }
                    // The flag is set only after the view is added, so the ternary sees whether an
                    // earlier section was drawn. With no courses, programmes get the wishlist
                    // heading; with courses, they get their own title.
                    if (wishListData.getFeaturedProgramme() != null) {
                        if (wishListData.getFeaturedProgramme().getProgrammes() != null &&
                                wishListData.getFeaturedProgramme().getProgrammes().size() > 0) {
                            mLlScreenContainer.addView(new DetailItemListView(mContext, wishListData.getFeaturedProgramme().getProgrammes(), null, isWishlistHeadingVisible ? wishListData.getFeaturedProgramme().getTitle() : mContext.getString(R.string.my_wishlist), wishListData.getFeaturedProgramme().getNext_page(), wishListData.getFeaturedProgramme().getTotal_items(), null, "wishlist_featured_programmes",true,false));
                            isWishlistHeadingVisible = true;
                        }
                    }
                    // With more than one video the section's own title is used, and with exactly
                    // one the label "Event" is used. Either applies only when an earlier section
                    // was already drawn; otherwise the wishlist heading is used.
                    if (wishListData.getVideo() != null) {
                        if (wishListData.getVideo().getVideos() != null &&
                                wishListData.getVideo().getVideos().size() > 0) {
                            if(wishListData.getVideo().getVideos().size() > 1) {
                                mLlScreenContainer.addView(new DetailItemListView(mContext, wishListData.getVideo().getVideos(), "null",isWishlistHeadingVisible ?wishListData.getVideo().getTitle() : mContext.getString(R.string.my_wishlist), wishListData.getVideo().getNext_page(), wishListData.getVideo().getTotal_items(), "wishlist_featured_videos"));
                            }
                            else{
                                mLlScreenContainer.addView(new DetailItemListView(mContext, wishListData.getVideo().getVideos(), "null",isWishlistHeadingVisible ? "Event" : mContext.getString(R.string.my_wishlist), wishListData.getVideo().getNext_page(), wishListData.getVideo().getTotal_items(), "wishlist_featured_videos"));
                            }
                            isWishlistHeadingVisible = true;
                        }
                    }

                    // The expert section passes the whole section object, not its list, to the
                    // view. The label is "Mentor" for exactly one expert and "Mentors" for more.
                    if (wishListData.getExpert() != null) {
                        if (wishListData.getExpert().getExperts() != null &&
                                wishListData.getExpert().getExperts().size() > 0) {
                            isWishlistHeadingVisible = true;
                            if(wishListData.getExpert().getExperts().size() > 1){
                                mLlScreenContainer.addView(new DetailItemListView(
                                        mContext, wishListData.getExpert(), null,
                                         isWishlistHeadingVisible ? "Mentors" : mContext.getString(R.string.my_wishlist), wishListData.getExpert().getNext_page(),
                                        wishListData.getExpert().getTotal_items(), "wishlist_featured_mentors",null));
                            } else{
                                mLlScreenContainer.addView(new DetailItemListView(
                                        mContext, wishListData.getExpert(), null,
                                        isWishlistHeadingVisible ? "Mentor" : mContext.getString(R.string.my_wishlist), wishListData.getExpert().getNext_page(),
                                        wishListData.getExpert().getTotal_items(), "wishlist_featured_mentors", null));
                            }
                            isWishlistHeadingVisible = true;
                        }
                    }
        }
    }

    /**
     * Logs a page-closed event each time the fragment stops, including when the app goes to the
     * background.
     */
    @Override
    public void onStop () {
        super.onStop();
        Utils.callEventLogApi("closed <b>" +"WishList"+ "</b> page");
    }
}
