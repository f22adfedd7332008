/*
 * Shows a "see all" listing for one category as a vertical stack of section rows. The arguments
 * from newInstance are copied into fields in onCreate, and the request methods turn them into POST
 * parameters for a Volley request. The response goes to onGetDataAPIServerResponse, and then
 * through showDataOnView into handleDashBoardResponse, which builds one SeeAllTabView for each
 * non-empty heading section. The shared field mPaginationId is rewritten each time a request
 * builds its parameters, and it is handed to every view built from the next response.
 * Pull-to-refresh and the initial load both run the no-argument callSeeAllApi.
 */
package com.velreria.wealthdragons.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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
import com.velreria.wealthdragons.models.DashBoard;
import com.velreria.wealthdragons.models.DashBoardItemOdering;
import com.velreria.wealthdragons.models.DashBoardItemOderingArticle;
import com.velreria.wealthdragons.models.DashBoardItemOderingEvent;
import com.velreria.wealthdragons.models.DashBoardItemOderingMentors;
import com.velreria.wealthdragons.models.DashBoardItemOderingVideo;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.ItemTypeDeserilization;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;
import com.velreria.wealthdragons.views.SeeAllTabView;
import com.velreria.wealthdragons.views.WealthDragonTextView;

import java.util.Map;

public class SeeAllFragment extends BaseFragment {

    private RecyclerView mRecyclerViewpager;
    private LinearLayout mLlScreenContainer, mProgressBar;
    private String mCatId;
    /**
     * mPaginationId starts equal to mCatId and is reassigned inside the getParams overrides, so it
     * holds the id sent with the latest request body.
     */
    private String mSeeAllKey, mPaginationId;
    private String mCategoryName;
    private WealthDragonTextView mSearchLayout;
    private Context mContext;
    private Toolbar mToolbar;
    private LinearLayoutManager layoutManager;
    private LinearLayout mNoDataContainer;
    private String mTabSelectedName;
    /**
     * Set by the four-argument request and cleared by the no-argument one; only the first rendered
     * section receives it.
     */
    private String mSelectedSubCategoryName;
    private boolean isTablet;

    private SwipeRefreshLayout mSwipeRefershLayout;

    /**
     * Argument mapping: toTextBar becomes the see-all key that picks the endpoint, subCatId is
     * stored as CATEGORY_NAME and used as the label in the loading text, and TabClicked becomes
     * the "type" request parameter.
     */
    public static SeeAllFragment newInstance(String catId, String toTextBar, String subCatId, String TabClicked) {
        Bundle args = new Bundle();
        args.putString("CAT_ID", catId);
        args.putString("SEE_ALL_KEY", toTextBar);
        args.putString("CATEGORY_NAME", subCatId);
        args.putString("SELECTED_TAB", TabClicked);
        SeeAllFragment fragment = new SeeAllFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This context is used to build every section view and to show network errors.
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was created through newInstance; without arguments, getArguments()
        // returns null and these reads throw.
        mCatId = getArguments().getString("CAT_ID");
        mPaginationId = mCatId;
        mSeeAllKey = getArguments().getString("SEE_ALL_KEY");
        mCategoryName = getArguments().getString("CATEGORY_NAME");
        mTabSelectedName = getArguments().getString("SELECTED_TAB");
        isTablet = WealthDragonsOnlineApplication.sharedInstance().getResources().getBoolean(R.bool.is_tablet);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The dashboard layout is reused, so it must contain every view id looked up below.
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);

        mProgressBar = (LinearLayout) view.findViewById(R.id.progressBar);
        mLlScreenContainer = (LinearLayout) view.findViewById(R.id.ll_screen_container);
        mRecyclerViewpager = (RecyclerView) view.findViewById(R.id.pager);
        layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mSwipeRefershLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        mSearchLayout = (WealthDragonTextView) view.findViewById(R.id.tv_search);


        // The recycler list stays hidden; the content is drawn as SeeAllTabView rows added to
        // mLlScreenContainer.
        mRecyclerViewpager.setVisibility(View.GONE);
        mNoDataContainer = (LinearLayout) view.findViewById(R.id.no_data_available);

        // This call must follow the findViewById calls above, because it reads the swipe layout,
        // the progress bar and the no-data container right away.
        callSeeAllApi();

        // For a category named "Finance" this shows the loading_see_all string followed by "
        // Finance...".
        mSearchLayout.setText(getString(R.string.loading_see_all) + " " + mCategoryName + "...");

        mSwipeRefershLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A refresh reruns the default request, which also clears any sub-category chosen
                // through the four-argument overload.
                callSeeAllApi();
                Utils.callEventLogApi("refreshed <b>See All Screen</b>");

            }
        });

        return view;
    }

    /**
     * In this overload catID is used as the request URL. tasteId is sent as taste_id and level as
     * parent_cat_id. Traced through getParams: tasteId "12" with level "3" leaves mPaginationId at
     * "12", but tasteId "12" with an empty level resets it to mCatId.
     */
    public void callSeeAllApi(final String catID, final String tasteId, final String level, final String selectedSubCategoryName) {
        mSelectedSubCategoryName = selectedSubCategoryName;
        // While a swipe refresh is running, its spinner stays on and the separate progress bar is
        // hidden, so only one indicator shows.
        if (mSwipeRefershLayout.isRefreshing()) {
            mSwipeRefershLayout.setRefreshing(true);
            mProgressBar.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);

        }

        StringRequest jsonObjectReq = new StringRequest(Request.Method.POST, catID, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The indicators are cleared before parsing, so they stop even when parsing or
                // rendering throws below.
                mProgressBar.setVisibility(View.GONE);
                if (mSwipeRefershLayout.isRefreshing()) {
                    mSwipeRefershLayout.setRefreshing(false);
                }
                // A parse or render failure is only logged here; the user gets no error message in
                // this path.
                try {
                    onGetDataAPIServerResponse(response);

                } catch (Exception e) {
                    mProgressBar.setVisibility(View.GONE);
                    Utils.callEventLogApi("getting <b>See All</b> error in api");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressBar.setVisibility(View.GONE);
                Utils.callEventLogApi("getting <b>See All</b> error in api");
                error.printStackTrace();
                Utils.showNetworkError(mContext, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Utils.getParams(false) supplies the base parameters, and this method only adds
                // to them.
                Map<String, String> params = Utils.getParams(false);
                if (!TextUtils.isEmpty(tasteId)) {
                    params.put("taste_id", tasteId);
                    mPaginationId = tasteId;
                }
                if (!TextUtils.isEmpty(level)) {
                    params.put("parent_cat_id", level);
                } else
                    mPaginationId = mCatId;

                // "type" is sent only when a tab name is present and is not the literal
                // "TYPE_OLD".
                if (!TextUtils.isEmpty(mTabSelectedName))
                    if (!mTabSelectedName.equals("TYPE_OLD"))
                        params.put("type", mTabSelectedName);
                return params;
            }
        };
        // The request goes onto the application-wide Volley queue, and Volley delivers both
        // callbacks on the main thread, where the views are touched.
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(jsonObjectReq);
    }

    @Override
    public void showDataOnView(String dataJson) {
        // The base handling runs first, then the JSON is rendered.
        super.showDataOnView(dataJson);
        handleDashBoardResponse(dataJson);
    }


    /**
     * Gson uses ItemTypeDeserilization for each DashBoardItemOdering, and the casts below depend
     * on it returning the subclass that matches each layout. item_position counts only the
     * sections that had items. The first such section gets the category title, the subcategories
     * and the selected sub-category; every later one gets nulls.
     */
    private void handleDashBoardResponse(String dataJson) {

        int item_position = 0;
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(DashBoardItemOdering.class, new ItemTypeDeserilization());
        Gson gson = gsonBuilder.create();
        DashBoard dashBoard = gson.fromJson(dataJson, DashBoard.class);
        // The parsed dashboard is also stored through AppPreferences.
        AppPreferences.setDashBoard(dashBoard);

        String individualcourse = null;
        String individualarticle = null;
        String individualvideo = null;

        // All three labels take the same category title; the mentor and event branches reuse
        // individualvideo.
        individualcourse = dashBoard.getCategory_title();
        individualarticle = dashBoard.getCategory_title();
        individualvideo = dashBoard.getCategory_title();


        // Sections from the previous response are removed so that a refresh does not stack
        // duplicates.
        mLlScreenContainer.removeAllViews();


        // An empty heading list skips the loop and ends in the no-data state below.
        if (dashBoard.getHeadingOrdering().size() > 0) {
            for (DashBoardItemOdering catOrdering : dashBoard.getHeadingOrdering()) {
                String type = catOrdering.getLayout();

                // unknown layouts are skipped
                int a = -1;

                // Layout names other than the five listed leave a at -1 and match no case below; a
                // null layout makes the string switch throw NullPointerException, which the
                // caller's try block catches.
                switch (type) {
                    case "Course":
                        a = 0;
                        break;
                    case "Programme":
                        a = 1;
                        break;
                    case "Video":
                        a = 2;
                        break;
                    case "Mentor":
                        a = 3;
                        break;
                    case "Event":
                        a = 4;
                        break;

                }
                // Course and Programme are both cast to the article ordering and differ only in
                // the boolean flag (false for Course, true for Programme). Video, Mentor and Event
                // use the shorter constructor, which takes no see-all key.
                switch (a) {
                    case 0:
                        DashBoardItemOderingArticle courseOdering = (DashBoardItemOderingArticle) catOrdering;
                        if (courseOdering.getItems().size() > 0) {
                            // Example: headings [Course with 0 items, Video with 5, Event with 2]
                            // skip Course, so Video becomes position 1 and gets the title and
                            // subcategories, and Event becomes position 2 with nulls.
                            item_position++;

                            if (item_position == 1) {
                                if (!TextUtils.isEmpty(mCatId)) {
                                    mLlScreenContainer.addView(new SeeAllTabView(mContext, courseOdering, individualcourse, mCatId,
                                            mSeeAllKey, dashBoard.getSubcategories(), mSelectedSubCategoryName, false, mPaginationId));
                                } else
                                    mLlScreenContainer.addView(new SeeAllTabView(mContext, courseOdering, individualcourse,
                                            mCatId, mSeeAllKey, dashBoard.getSubcategories(), mSelectedSubCategoryName, false, mPaginationId));
                            } else {
                                if (!TextUtils.isEmpty(mCatId)) {
                                    mLlScreenContainer.addView(new SeeAllTabView(mContext, courseOdering, null, mCatId, mSeeAllKey, null, null, false, mPaginationId));
                                } else
                                    mLlScreenContainer.addView(new SeeAllTabView(mContext, courseOdering, null, mCatId, mSeeAllKey, null, null, false, mPaginationId));

                            }
                        }
                        break;

                    case 1:

                        DashBoardItemOderingArticle dashBoardItemOderingArticle = (DashBoardItemOderingArticle) catOrdering;

                        if (dashBoardItemOderingArticle.getItems().size() > 0) {
                            item_position++;
                            if (item_position == 1) {

                                if (!TextUtils.isEmpty(mCatId))
                                    mLlScreenContainer.addView(new SeeAllTabView(mContext, dashBoardItemOderingArticle, individualarticle, mCatId, mSeeAllKey, dashBoard.getSubcategories(), mSelectedSubCategoryName, true, mPaginationId));
                                else
                                    mLlScreenContainer.addView(new SeeAllTabView(mContext, dashBoardItemOderingArticle, individualarticle, mCatId, mSeeAllKey, dashBoard.getSubcategories(), mSelectedSubCategoryName, true, mPaginationId));
                            } else {
                                if (!TextUtils.isEmpty(mCatId))
                                    mLlScreenContainer.addView(new SeeAllTabView(mContext, dashBoardItemOderingArticle, null, mCatId, mSeeAllKey, null, null, true, mPaginationId));
                                else
                                    mLlScreenContainer.addView(new SeeAllTabView(mContext, dashBoardItemOderingArticle, null, mCatId, mSeeAllKey, null, null, true, mPaginationId));
                            }
                        }
                        break;
                    case 2:

                        DashBoardItemOderingVideo dashBoardItemOderingVideo = (DashBoardItemOderingVideo) catOrdering;

                        if (dashBoardItemOderingVideo.getItems().size() > 0) {

                            item_position++;
                            if (item_position == 1) {
                                mLlScreenContainer.addView(new SeeAllTabView(mContext, dashBoardItemOderingVideo, individualvideo, mCatId, dashBoard.getSubcategories(), mSelectedSubCategoryName, mPaginationId));
                            } else {
                                mLlScreenContainer.addView(new SeeAllTabView(mContext, dashBoardItemOderingVideo, null, mCatId, null, null, mPaginationId));
                            }
                        }
                        break;
                    case 3:
                        DashBoardItemOderingMentors dashBoardItemOderingMentors = (DashBoardItemOderingMentors) catOrdering;
                        if (dashBoardItemOderingMentors.getItems().size() > 0) {
                            item_position++;
                            if (item_position == 1) {
                                mLlScreenContainer.addView(new SeeAllTabView(mContext, dashBoardItemOderingMentors, individualvideo, mCatId, dashBoard.getSubcategories(), mSelectedSubCategoryName, mPaginationId));
                            } else
                                mLlScreenContainer.addView(new SeeAllTabView(mContext, dashBoardItemOderingMentors, null, mCatId, null, null, mPaginationId));
                        }
                        break;
                    case 4:
                        DashBoardItemOderingEvent dashBoardItemOderingEvent = (DashBoardItemOderingEvent) catOrdering;
                        if (dashBoardItemOderingEvent.getItems().size() > 0) {
                            item_position++;
                            if (item_position == 1) {
                                mLlScreenContainer.addView(new SeeAllTabView(mContext, dashBoardItemOderingEvent, individualvideo, mCatId, dashBoard.getSubcategories(), mSelectedSubCategoryName, mPaginationId));
                            } else
                                mLlScreenContainer.addView(new SeeAllTabView(mContext, dashBoardItemOderingEvent, null, mCatId, null, null, mPaginationId));

                        }
                        break;
                }
            }
        }
        // No section had items, so the no-data view is shown.
        if (item_position == 0) {
            mNoDataContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The default request hides the no-data view, resets the sub-category selection and posts the
     * fragment's own category id.
     */
    public void callSeeAllApi() {
        mNoDataContainer.setVisibility(View.GONE);
        mSelectedSubCategoryName = null;
        if (mSwipeRefershLayout.isRefreshing()) {
            mSwipeRefershLayout.setRefreshing(true);
            mProgressBar.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        String api = "";
        // Only the exact key "all_course_you_may_like" selects the courses-you-may-like endpoint;
        // any other key, or none, uses the general see-all endpoint.
        if (!TextUtils.isEmpty(mSeeAllKey) && mSeeAllKey.equals("all_course_you_may_like"))
            api = Api.COURSES_YOU_MAY_LIKE;
        else
            api = Api.SEE_ALL_API;
        StringRequest jsonObjectReq = new StringRequest(Request.Method.POST,
                api, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mProgressBar.setVisibility(View.GONE);
                if (mSwipeRefershLayout.isRefreshing()) {
                    mSwipeRefershLayout.setRefreshing(false);
                }
                try {
                    onGetDataAPIServerResponse(response);
                } catch (Exception e) {
                    mProgressBar.setVisibility(View.GONE);
                    Utils.callEventLogApi("getting <b>See All</b> error in api");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressBar.setVisibility(View.GONE);
                Utils.callEventLogApi("getting <b>See All</b> error in api");
                error.printStackTrace();
                Utils.showNetworkError(mContext, error);
                // This error path also stops the swipe spinner, so a failed refresh does not leave
                // it spinning.
                mSwipeRefershLayout.setRefreshing(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = Utils.getParams(false);
                // taste_id is sent only for a non-empty category id, and mPaginationId is kept
                // equal to the id that was sent.
                if (!TextUtils.isEmpty(mCatId)) {
                    params.put("taste_id", mCatId);
                    mPaginationId = mCatId;
                }
                if (!TextUtils.isEmpty(mTabSelectedName))
                    if (!mTabSelectedName.equals("TYPE_OLD")) {
                        params.put("type", mTabSelectedName);
                    }

                return params;
            }
        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(jsonObjectReq);
    }

}
