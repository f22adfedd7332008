/*
 * Shows the grouped results of one search. newInstance stores the search key as an argument, and
 * stores an id and a type only when they are non-empty. onCreate copies them into fields, and
 * onCreateView inflates the dashboard layout and, for a non-empty key, queues a Volley POST
 * request with those values. The response body goes to the inherited onGetDataAPIServerResponse.
 * showDataOnView parses a body with Gson into a DashBoard and appends one SearchTabView per
 * non-empty section, in the order the server lists them. When no section has items, the no-data
 * view is shown.
 */
package com.velreria.wealthdragons.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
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
import com.velreria.wealthdragons.views.SearchTabView;
import com.velreria.wealthdragons.views.WealthDragonTextView;

import java.util.Map;

/**
 * Fragment used to display search results.
 *
 */
public class SearchFragment extends BaseFragment {
    /**
     * Set in onAttach and used for the section views and network error messages.
     */
    private Context mContext;
    private String mSearchKey;
    private String mSearchId;
    private String mSearchType;
    private LinearLayoutManager layoutManager;
    private LinearLayout mProgressBar;
    private LinearLayout mLlScreenContainer;
    private SwipeRefreshLayout mSwipeRefershLayout;
    private WealthDragonTextView mProgressBarText;
    private RecyclerView mRecyclerViewpager;
    private LinearLayout mNoDataFound;
    private boolean isDataAvailable = false;
    private boolean isTablet;

    /**
     * Null or empty id and type are left out of the bundle, and so out of the request parameters.
     * The key is always stored, even when it is null.
     */
    public static SearchFragment newInstance(String searchKey, String SearchId, String SearchType) {
        Bundle bundle = new Bundle();
        bundle.putString("SEARCH_ITEM", searchKey);
        if(!TextUtils.isEmpty(SearchId)) {
            bundle.putString("SEARCH_ID", SearchId);
        }
        if(!TextUtils.isEmpty(SearchType)) {
            bundle.putString("SEARCH_TYPE", SearchType);
        }
        SearchFragment searchFragment = new SearchFragment();
        searchFragment.setArguments(bundle);

        return searchFragment;
    }

    /**
     * on Attach Context.
     *
     * @param context attached context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    /*
     * Getting and intialising arguments received from arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String search_key = "SEARCH_ITEM";
        String search_id = "SEARCH_ID";
        String search_type = "SEARCH_TYPE";

        // Arguments are expected from newInstance. Each field stays null when its key is absent.
        boolean isSearchItemAvailable = getArguments().containsKey(search_key);
        boolean isSearchItemTypeAvailable = getArguments().containsKey(search_type);
        boolean isSearchItemIdAvailable = getArguments().containsKey(search_id);
        if (isSearchItemAvailable) {

            mSearchKey = getArguments().getString(search_key);
        }

        if (isSearchItemTypeAvailable) {

            mSearchType = getArguments().getString(search_type);
        }

        if (isSearchItemIdAvailable) {

            mSearchId = getArguments().getString(search_id);
        }


        isTablet = WealthDragonsOnlineApplication.sharedInstance().getResources().getBoolean(R.bool.is_tablet);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        this.mProgressBar = (LinearLayout) mView.findViewById(R.id.progressBar);
        this.mNoDataFound = (LinearLayout) mView.findViewById(R.id.no_data);
        this.mLlScreenContainer = (LinearLayout) mView.findViewById(R.id.ll_screen_container);
        this.mRecyclerViewpager = (RecyclerView) mView.findViewById(R.id.pager);

        layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mSwipeRefershLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipeRefreshLayout);

        this.mProgressBarText = (WealthDragonTextView) mView.findViewById(R.id.tv_search);
        // The recycler stays hidden; results are added as views to mLlScreenContainer instead.
        this.mRecyclerViewpager.setVisibility(View.GONE);
        // A null or empty key sends no request, so nothing is ever added to the screen container.
        if(!TextUtils.isEmpty(mSearchKey)){
            callSearchAllApi();
        }
        this.mProgressBarText.setText(R.string.searching);
        //for disabling swiperefresh
        this.mSwipeRefershLayout.setEnabled(false);
        return mView;

    }


    public void callSearchAllApi() {

        // Shows progress and hides no-data before each request, so a repeated call starts from the
        // same state.
        mProgressBar.setVisibility(View.VISIBLE);
        mNoDataFound.setVisibility(View.GONE);

        String url = Api.SEARCH_API;

        StringRequest getCatalogDetails = new StringRequest(com.android.volley.Request.Method.POST, url, new
                Response.Listener<String>() {

                    @Override
                    public void onResponse(String string) {

                        // Hides progress and logs the search before handling the body. An
                        // exception from that handling is caught, logged and printed, and the
                        // no-data view then stays hidden.
                        mProgressBar.setVisibility(View.GONE);
                        Utils.callEventLogApi("searched for <b>"+mSearchKey+"</b> from Search ");
                        try {
                            onGetDataAPIServerResponse(string);
                        } catch (Exception e) {
                            mProgressBar.setVisibility(View.GONE);
                            Utils.callEventLogApi("getting <b>Search </b> error in api");
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error, progress is hidden and Utils shows a network error
                // message. The no-data view stays hidden.
                mProgressBar.setVisibility(View.GONE);
                Utils.callEventLogApi("getting <b>Search </b> error in api");
                error.printStackTrace();
                Utils.showNetworkError(mContext, error);
            }
        }) {

            /**
             * Passing search parameters
             */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the POST body. The common parameters from
                // Utils.getParams(false) are extended with search_key and, only when non-empty, id
                // and type.
                Map<String, String> params = Utils.getParams(false);
                params.put("search_key", mSearchKey);
                if(!TextUtils.isEmpty(mSearchId)) {
                    params.put("id", mSearchId);
                }
                if(!TextUtils.isEmpty(mSearchType)) {
                    params.put("type", mSearchType);
                }
                return params;
            }
        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(getCatalogDetails);
    }

    @Override
    public void showDataOnView(String response) {
        // Runs the inherited handling first, then builds the result sections from the same
        // response.
        super.showDataOnView(response);
        handleDashBoardResponse(response);
    }

    /**
     * parse json data and set it to catalog  response pojo
     *
     * @param response server response
     */
    private void handleDashBoardResponse(String response) {

        // The registered deserializer builds each DashBoardItemOdering entry. The casts below
        // assume it returns the subclass that matches each entry's layout name; any other subclass
        // throws ClassCastException.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(DashBoardItemOdering.class, new ItemTypeDeserilization());
        Gson gson = gsonBuilder.create();

        DashBoard dashBoard = gson.fromJson(response, DashBoard.class);

        // The parsed result is stored through AppPreferences before any view is built.
        AppPreferences.setDashBoard(dashBoard);
        for (DashBoardItemOdering dashBoardItemOdering : dashBoard.getHeadingOrdering()) {
            String name = dashBoardItemOdering.getLayout();

            // Layout names map to tags 0 to 4. Any other name keeps -1, matches no case below and
            // adds nothing. For example, sections Video with 3 items, Mentor with 0 items and one
            // unknown layout give a single Video tab, and isDataAvailable becomes true.
            int tag = -1;

            switch (name) {
                case "Course":
                    tag = 0;
                    break;
                case "Programme":
                    tag = 1;
                    break;
                case "Video":
                    tag = 2;
                    break;
                case "Mentor":
                    tag = 3;
                    break;
                case "Event":
                    tag = 4;
                    break;
            }

            switch (tag) {
                // Course and Programme both arrive as the article type and differ only in the
                // boolean passed to SearchTabView: false for Course, true for Programme. Both also
                // pass the section's see-all value.
                case 0: {
                    DashBoardItemOderingArticle dashBoardItemOderingArticle = (DashBoardItemOderingArticle) dashBoardItemOdering;
                    if (dashBoardItemOderingArticle.getItems().size() > 0) {
                        SearchTabView mView = new SearchTabView(mContext, dashBoardItemOderingArticle, mSearchKey, dashBoardItemOdering.getSee_all(), false, mSearchType, mSearchId);

                        // Views are appended, so sections keep the order of getHeadingOrdering. A
                        // section with an empty item list is skipped.
                        mLlScreenContainer.addView(mView);
                        isDataAvailable=true;
                    }
                    break;
                }

                case 1: {
                    DashBoardItemOderingArticle dashBoardItemOderingArticle = (DashBoardItemOderingArticle) dashBoardItemOdering;
                    if (dashBoardItemOderingArticle.getItems().size() > 0) {
                        SearchTabView mView = new SearchTabView(mContext, dashBoardItemOderingArticle, mSearchKey, dashBoardItemOdering.getSee_all(), true, mSearchType, mSearchId);

                        mLlScreenContainer.addView(mView);
                        isDataAvailable=true;
                    }


                }
                break;
                // Video, Mentor and Event sections use the shorter SearchTabView constructor,
                // which takes no see-all value and no boolean.
                case 2: {
                    DashBoardItemOderingVideo dashBoardItemOderingVideo = (DashBoardItemOderingVideo) dashBoardItemOdering;

                    if (dashBoardItemOderingVideo.getItems().size() > 0) {
                        SearchTabView mView = new SearchTabView(mContext, dashBoardItemOderingVideo, mSearchKey, mSearchType, mSearchId);
                        mLlScreenContainer.addView(mView);
                        isDataAvailable=true;
                    }
                    break;
                }

                case 3: {
                    DashBoardItemOderingMentors dashBoardItemOderingMentors = (DashBoardItemOderingMentors) dashBoardItemOdering;
                    if (dashBoardItemOderingMentors.getItems().size() > 0) {
                        SearchTabView mView = new SearchTabView(mContext, dashBoardItemOderingMentors, mSearchKey, mSearchType, mSearchId);
                        mLlScreenContainer.addView(mView);
                        isDataAvailable=true;
                    }
                    break;
                }
                case 4: {
                    DashBoardItemOderingEvent dashBoardItemOderingEvent = (DashBoardItemOderingEvent) dashBoardItemOdering;

                    if (dashBoardItemOderingEvent.getItems().size() > 0) {
                        SearchTabView mView = new SearchTabView(mContext, dashBoardItemOderingEvent, mSearchKey,mSearchType, mSearchId);

                        mLlScreenContainer.addView(mView);
                        isDataAvailable=true;
                    }
                    break;
                }
            }
        }

        // The flag starts false and is set only when a section is added, so a response with no
        // non-empty known section shows the no-data view.
        if(!isDataAvailable){
            mNoDataFound.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Adds nothing to the inherited stop handling.
     */
    @Override
    public void onStop() {
        super.onStop();
    }

}
