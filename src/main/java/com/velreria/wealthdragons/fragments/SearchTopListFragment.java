/*
 * Shows either the list of top search keywords or the autocomplete results for a typed key, in one
 * RecyclerView. newInstance stores the mode and the key as arguments, onCreate reads them back,
 * and onCreateView wires the views and then calls searchTopList, which picks the branch. Keyword
 * mode posts to the top-keywords API, caches the parsed SearchKeywords and hands them to a paging
 * adapter, which gets later pages through onGetItemFromApi and addDataInAdapter. Autocomplete mode
 * clears the list and posts the key to the autocomplete API, and setNewAutoSearchDataOnList can be
 * called again with a new key once the views exist.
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
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.adapters.AutoSearchListAdapter;
import com.velreria.wealthdragons.adapters.SearchTopListAdapter;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.interfaces.PagingListener;
import com.velreria.wealthdragons.models.SearchAutoComplete;
import com.velreria.wealthdragons.models.SearchKeywords;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;
import com.velreria.wealthdragons.views.WealthDragonTextView;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Use the {@link SearchTopListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SearchTopListFragment extends BaseFragment implements PagingListener {
    private RecyclerView mRecyclerView;
    private SearchTopListAdapter mSearchTopListAdapter;
    private AutoSearchListAdapter mAutoSearchListAdapter;
    private LinearLayout mProgressBar;
    private LinearLayout mNoDataFound;
    private WealthDragonTextView mTopSearchesHeading;

    private Context mContext;
    private SwipeRefreshLayout mSwipeRefershLayout;
    /**
     * Set once from the arguments in onCreate; true asks for autocomplete mode, but searchTopList
     * uses it only together with a non-empty key.
     */
    private boolean mIsAutoSearchList = false;
    /**
     * Stays null when newInstance got a null or empty key, because the argument is then never
     * written.
     */
    private String mSearchKey;
    private SearchTopListAdapter.OnTopSearchesClick mListener;
    private AutoSearchListAdapter.OnTopSearchesClick mAutoSearchListener;

    /**
     * Bundle keys shared by newInstance and onCreate.
     */
    private static final String SEARCH_IS_AUTOSEARCH = "SEARCH_IS_AUTOSEARCH";
    private static final String SEARCH_ITEM = "SEARCH_ITEM";

    public SearchTopListFragment() {
        // Required empty public constructor
    }

    /**
     * Example: newInstance(true, "") stores only the flag, so mSearchKey stays null and
     * searchTopList falls back to the keyword API.
     */
    public static SearchTopListFragment newInstance(boolean isAutoSearchList, String key) {
        Bundle args = new Bundle();
        args.putBoolean(SEARCH_IS_AUTOSEARCH, isAutoSearchList);
        if (!TextUtils.isEmpty(key))
            args.putString(SEARCH_ITEM, key);
        SearchTopListFragment fragment = new SearchTopListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through newInstance, since getArguments() is dereferenced
        // without a check.
        mIsAutoSearchList = getArguments().getBoolean(SEARCH_IS_AUTOSEARCH);
        if (getArguments().containsKey(SEARCH_ITEM))
            mSearchKey = getArguments().getString(SEARCH_ITEM);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Both casts use the same host context, so it must implement both click interfaces;
        // attaching to a host that lacks either one throws a RuntimeException.
        if (context instanceof SearchTopListAdapter.OnTopSearchesClick) {
            mListener = (SearchTopListAdapter.OnTopSearchesClick) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        if (context instanceof AutoSearchListAdapter.OnTopSearchesClick) {
            mAutoSearchListener = (AutoSearchListAdapter.OnTopSearchesClick) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_top_list, container, false);
        mProgressBar = view.findViewById(R.id.progress_bar);
        mNoDataFound = view.findViewById(R.id.no_data);
        mRecyclerView = view.findViewById(R.id.listView);
        mSwipeRefershLayout = view.findViewById(R.id.swipeRefreshLayout);
        // A pull-to-refresh always reloads the top keywords, never the autocomplete results;
        // setNewAutoSearchDataOnList disables the swipe while in autocomplete mode.
        mSwipeRefershLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                callSearchKeywordApi();
                Utils.callEventLogApi("refreshed <b> Search Keyword Screen </b>");

            }
        });

        mTopSearchesHeading = view.findViewById(R.id.tv_top_search_heading);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Hides the soft keyboard as soon as the user starts dragging the list.
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    Utils.hideKeyboard(getContext());
                }
            }


        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(FacebookSdk.getApplicationContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Runs only after every view field is assigned, because both branches change the progress
        // bar and the list.
        searchTopList();
        return view;
    }

    public void searchTopList() {
        // Example: with the flag true and key "gold" this loads autocomplete results; with the
        // flag true and a null key it loads the top keywords.
        if (mIsAutoSearchList && !TextUtils.isEmpty(mSearchKey)) {
            setNewAutoSearchDataOnList(mSearchKey);
        } else {
            callSearchKeywordApi();
        }
    }

    private void callSearchKeywordApi() {
        // A pull-to-refresh already shows the swipe spinner, so the full-screen progress bar stays
        // hidden; an initial load shows the progress bar instead.
        if (mSwipeRefershLayout.isRefreshing()) {
            mSwipeRefershLayout.setRefreshing(true);
            mProgressBar.setVisibility(View.GONE);
        } else {
            mSwipeRefershLayout.setRefreshing(false);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                Api.SEARCH_TOP_KEYWORDS_SEARCH_API, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Both indicators are cleared before the response is handled, so a failure while
                // handling it does not leave a spinner running.
                mProgressBar.setVisibility(View.GONE);
                mSwipeRefershLayout.setRefreshing(false);
                try {
                    // Exceptions thrown while handling the response are caught below and logged
                    // through the event API.
                    onGetDataAPIServerResponse(response);
                } catch (Exception e) {
                    mProgressBar.setVisibility(View.GONE);
                    mSwipeRefershLayout.setRefreshing(false);
                    Utils.callEventLogApi("getting <b>Search TopList</b> error in api");
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressBar.setVisibility(View.GONE);
                mSwipeRefershLayout.setRefreshing(false);
                Utils.callEventLogApi("getting <b>Search TopList</b> error in api");
                error.printStackTrace();
                // The network error is shown to the user, and the list keeps whatever adapter it
                // already had.
                Utils.showNetworkError(mContext, error);
                mSwipeRefershLayout.setRefreshing(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sends only the common parameters from Utils.getParams(false), with no extra
                // fields.
                return Utils.getParams(false);

            }

        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(jsonObjReq);

    }



    @Override
    public void showDataOnView(String response) {
        super.showDataOnView(response);
        // Parses the whole response as SearchKeywords, caches it in AppPreferences and then
        // rebuilds the keyword list from it.
        SearchKeywords searchKeywords = new Gson().fromJson(response, SearchKeywords.class);
        AppPreferences.setSearchKeyword(searchKeywords);
        showSearchKeywordList(searchKeywords);
    }

    private void showSearchKeywordList(SearchKeywords mSearchKeywords) {
        // A new adapter replaces any previous one; the fragment passes itself as the
        // PagingListener, together with the total item count and next page that the server
        // reported.
        mSearchTopListAdapter = new SearchTopListAdapter(mSearchKeywords.getKey_words(), this,
                mListener, mSearchKeywords.getTotal_items(), mSearchKeywords.getNext_page());
        mRecyclerView.setAdapter(mSearchTopListAdapter);

    }

    public void setNewAutoSearchDataOnList(String key) {
        // mProgressBar is null until onCreateView runs, so a call made before the views exist does
        // nothing.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
            mNoDataFound.setVisibility(View.GONE);
            mSwipeRefershLayout.setEnabled(false);
            mTopSearchesHeading.setVisibility(View.GONE);
            // Setting a null adapter empties the list while the new request is in flight.
            mSearchTopListAdapter = null;
            mRecyclerView.setAdapter(mSearchTopListAdapter);
            if (!TextUtils.isEmpty(key)) {
                callSearchApi(key);
            }

        }
    }

    /**
     * Posts the key to the autocomplete API; the response either replaces the list with an
     * AutoSearchListAdapter or shows the no-data view.
     */
    private void callSearchApi(final String key) {
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, Api.SEARCH_AUTO_COMPLETE_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Maintenance mode is checked first; in that case the host activity is
                            // redirected and the list is left as it is.
                            if (!Utils.checkForMaintainceMode(response)) {
                                mProgressBar.setVisibility(View.GONE);
                                // The body must be a JSON array; any other shape throws and falls
                                // into the catch, which shows the no-data view.
                                JSONArray items = new JSONArray(response);
                                if (items.length() > 0) {
                                    Gson gson = new Gson();
                                    Type listType = new TypeToken<List<SearchAutoComplete>>() {
                                    }.getType();
                                    // Gson parses the same text again into typed items; an empty
                                    // result shows the no-data view instead of an adapter.
                                    List<SearchAutoComplete> searchAutoCompletes = gson.fromJson(response, listType);
                                    if (searchAutoCompletes.size() > 0) {
                                        mAutoSearchListAdapter = new AutoSearchListAdapter(searchAutoCompletes, mAutoSearchListener, getContext());
                                        mRecyclerView.setAdapter(mAutoSearchListAdapter);
                                    } else {
                                        mNoDataFound.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    mNoDataFound.setVisibility(View.VISIBLE);
                                }
                            } else {
                                WealthDragonsOnlineApplication.sharedInstance()
                                        .redirectToMaintanceActivity(getActivity());
                            }
                        } catch (Exception e) {
                            mProgressBar.setVisibility(View.GONE);
                            mNoDataFound.setVisibility(View.VISIBLE);
                            Utils.callEventLogApi("getting <b>Search Auto Complete</b> error in api");
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressBar.setVisibility(View.GONE);
                mNoDataFound.setVisibility(View.VISIBLE);
                Utils.callEventLogApi("getting <b>Search Auto Complete</b> error in api");
                error.printStackTrace();
                Utils.showNetworkError(mContext, error);

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> params;
                params = Utils.getParams(false);
                // The typed key is added to the common parameters under search_key.
                params.put("search_key", key);
                return params;
            }
        };

        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(jsonObjectRequest);
    }

    @Override
    public void onGetItemFromApi(final int pageNo, final String api, final String fragmentType, String id) {
        // Only the "search" fragment type loads more pages; any other type is ignored.
        if (fragmentType.equals("search")) {
            callSeeAllPaginationApi(pageNo, api, Api.SEARCH_TOP_KEYWORDS_SEARCH_PAGINATION_API, fragmentType);
        }
    }

    /**
     * The url argument chooses the endpoint and pageNo goes into the request body; a successful
     * response is appended to the list rather than replacing it.
     */
    public void callSeeAllPaginationApi(final int pageNo, final String api, String url, final String fragmentName) {
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // On success the next page is appended to the existing keyword adapter.
                    if (!Utils.checkForMaintainceMode(response)) {
                        addDataInAdapter(response);
                    } else
                        WealthDragonsOnlineApplication.sharedInstance()
                                .redirectToMaintanceActivity(getActivity());

                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        // If handling the page failed, Utils.setErrorDialog is tried first; when
                        // it returns false or throws JSONException, the adapter is told that a
                        // server error happened.
                        if (!Utils.setErrorDialog(response, getContext())) {
                            setErrorMessage(fragmentName);
                        }
                    } catch (JSONException e1) {

                        Utils.callEventLogApi("getting <b>Search Top Keyword</b> error in api");
                        e1.printStackTrace();
                        setErrorMessage(fragmentName);
                    }

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.callEventLogApi("getting <b>Search Top Keyword</b> error in api");
                error.printStackTrace();
                // A NoConnectionError is only logged; any other Volley error marks a server error
                // on the adapter.
                if (!(error instanceof NoConnectionError)) {
                    setErrorMessage(fragmentName);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> params;
                params = Utils.getParams(false);
                // Example: pageNo 2 sends page_no=2, while pageNo 0 sends only the common
                // parameters.
                if (pageNo != 0)
                    params.put("page_no", String.valueOf(pageNo));
                return params;
            }
        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(jsonObjReq);
    }

    private void addDataInAdapter(String response) {
        // addItems receives the new keywords along with the updated total and next page, so paging
        // continues from the server's values.
        SearchKeywords searchKeywords = new Gson().fromJson(response, SearchKeywords.class);
        mSearchTopListAdapter.addItems(searchKeywords.getKey_words(), searchKeywords.getTotal_items(), searchKeywords.getNext_page());
    }

    private void setErrorMessage(String fragmentName) {
        // fragmentName is not used. The error goes to the keyword adapter when there is one; it
        // can be null in autocomplete mode.
        if (mSearchTopListAdapter != null)
            mSearchTopListAdapter.setServerError();
    }

}
