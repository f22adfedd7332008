/*
 * Loads a list of preference categories from a server, shows one expandable row per category, and
 * posts each "often"/"never" choice the user makes back to the server. onCreateView and
 * pull-to-refresh both call callTastePreferancesApi; a parsed response is stored in
 * tastePreferencesData and drawn by setDataInRecyclerView. That method passes this fragment to
 * each row as both the expand listener and the taste listener. The expand and taste callbacks
 * change the stored model and then rebuild every row, so the model, not the views, holds expansion
 * and selection state.
 */
package com.velreria.wealthdragons.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.interfaces.TasteClickListener;
import com.velreria.wealthdragons.models.Categories;
import com.velreria.wealthdragons.models.Category;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;
import com.velreria.wealthdragons.views.TastePreferencesView;

import java.util.Map;

import org.json.JSONException;

public class TastePreferancesFragment extends BaseFragment implements TastePreferencesView.onExpandClick, TasteClickListener {
    /**
     * Set in onAttach and used both to build rows and to show network errors, so those steps need
     * the fragment to be attached.
     */
    private Context mContext;
    private LinearLayout mProgressBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mLlItemContainer;
    /**
     * Stays null until a response with at least one category is parsed. The row callbacks index
     * into it without a null check, which works because rows only exist once it has been set.
     */
    private Categories tastePreferencesData;

    public static TastePreferancesFragment newInstance() {
        TastePreferancesFragment fragment = new TastePreferancesFragment();
        return fragment;
    }

    public TastePreferancesFragment() {
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_taste_preferances, container, false);
        mProgressBar = (LinearLayout) rootView.findViewById(R.id.progressBar);
        mLlItemContainer = (LinearLayout) rootView.findViewById(R.id.ll_item_container);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        // A pull-to-refresh repeats the same request as the first load and also logs the refresh.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callTastePreferancesApi();
                Utils.callEventLogApi("refreshed <b>Taste Preferences Screen </b>");
            }
        });
        // The request is sent when the view is created, not in onCreate, because
        // callTastePreferancesApi reads mSwipeRefreshLayout and mProgressBar, which are only
        // assigned above.
        callTastePreferancesApi();
        return rootView;
    }


    /**
     * Chooses one loading indicator: during a pull-to-refresh the full-screen progress bar is
     * hidden and the swipe spinner is used instead, otherwise the progress bar is shown.
     */
    public void callTastePreferancesApi() {
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(true);
            mProgressBar.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        StringRequest postRequest = new StringRequest(Request.Method.POST,
                Api.GET_PREFERENCES_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Both indicators are cleared before parsing, so a parse failure caught
                        // below still leaves the screen idle.
                        mProgressBar.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setRefreshing(false);
                        try {
                            onGetDataAPIServerResponse(response);
                        } catch (Exception e) {
                            mProgressBar.setVisibility(View.GONE);
                            Utils.callEventLogApi("getting <b>Test Preferances</b> error in api");
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mProgressBar.setVisibility(View.GONE);
                        Utils.callEventLogApi("getting <b>Test Preferances</b> error in api");
                        error.printStackTrace();
                        Utils.showNetworkError(mContext, error);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The fetch sends only the shared base parameters from Utils.getParams(false),
                // with no extra fields.
                Map<String, String> params = Utils.getParams(false);
                return params;
            }
        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(postRequest);
    }

    @Override
    public void showDataOnView(String data) {
        super.showDataOnView(data);
        handleDashBoardResponse(data);
    }


    /**
     * Data that fails to parse or has no categories is ignored, so the rows on screen stay as they
     * were. Each successful load expands the first category, and any other expansion state is
     * replaced by the new model.
     */
    private void handleDashBoardResponse(String response) {
        Gson gson = new Gson();
        Categories parsedData = gson.fromJson(response, Categories.class);
        if (parsedData != null && parsedData.getCategory().size() > 0) {
            tastePreferencesData = parsedData;
            tastePreferencesData.getCategory().get(0).setExpanded(true);
            setDataInRecyclerView(tastePreferencesData);
        }
    }

    private void setDataInRecyclerView(Categories categories) {
        // All rows are removed and rebuilt from the model on every call. The row index i is passed
        // as the position that later comes back through onExpandClick and onTasteClick.
        mLlItemContainer.removeAllViews();
        for (int i = 0; i < categories.getCategory().size(); i++) {
            Category category = categories.getCategory().get(i);
            mLlItemContainer.addView(new TastePreferencesView(mContext, category, this, i, category.isExpanded(), this));
        }
    }

    @Override
    public void onExpandClick(int position, boolean isExpanded) {
        // The new expanded flag is written into the model first, because the rebuild reads each
        // category's isExpanded value.
        tastePreferencesData.getCategory().get(position).setExpanded(isExpanded);
        setDataInRecyclerView(tastePreferencesData);
    }

    /**
     * Posts one choice with cat_id and taste added to the base parameters. On success the reply is
     * only checked for maintenance mode, which redirects the activity. Error responses are only
     * logged and do not undo the local change.
     */
    private void setTastePrefernces(final String cat_id, final String taste) {
        StringRequest postRequest = new StringRequest(Request.Method.POST,
                Api.SET_PREFERENCES_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (Utils.checkForMaintainceMode(response)) {
                                WealthDragonsOnlineApplication.sharedInstance().redirectToMaintanceActivity(getActivity());
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Utils.callEventLogApi("getting <b>Test Preferances</b> error in api");
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = Utils.getParams(false);
                params.put("cat_id", cat_id);
                params.put("taste", taste);
                return params;
            }
        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(postRequest);
    }

    @Override
    public void onTasteClick(String cat_id, String taste, int position, int subCatpPosition) {
        // The server request is queued first, and the local model is then updated at once without
        // waiting for the reply.
        setTastePrefernces(cat_id, taste);
        // A subCatpPosition of -1 means the choice applies to the top-level category at position.
        // Any other value selects the subcategory at that index. Any taste other than "often" is
        // logged as "never".
        if (subCatpPosition == -1) {
            if (taste.equals("often")) {
                Utils.callEventLogApi("selected <b>often</b> for <b>" + (tastePreferencesData.getCategory().get(position).getTitle()) + "</b> Category from <b>Taste Preferences</b>");
            } else {
                Utils.callEventLogApi("selected <b>never</b> for <b>" + (tastePreferencesData.getCategory().get(position).getTitle()) + "</b> Category from <b>Taste Preferences</b>");
            }

            tastePreferencesData.getCategory().get(position).setTaste(taste);
        } else {

            if (taste.equals("often")) {
                Utils.callEventLogApi("selected <b>often</b> for <b>" + (tastePreferencesData.getCategory().get(position).getSub().get(subCatpPosition).getTitle()) + "</b> Category from <b>Taste Preferences</b>");
            } else {
                Utils.callEventLogApi("selected <b>never</b> for <b>" + (tastePreferencesData.getCategory().get(position).getSub().get(subCatpPosition).getTitle()) + "</b> Category from <b>Taste Preferences</b>");
            }

            tastePreferencesData.getCategory().get(position).getSub().get(subCatpPosition).setTaste(taste);
        }
        // The rows are rebuilt so the new selection shows, which also resets any view state not
        // kept in the model.
        setDataInRecyclerView(tastePreferencesData);
    }

    @Override
    public void onStop() {
        super.onStop();
        Utils.callEventLogApi("closed <b>Test Preferances</b> page");
    }

    @Override
    public void onPause() {
        super.onPause();
        // sendBroadcastSync delivers this intent to local receivers before onPause returns.
        Intent intent = new Intent("BROADCAST_PAY_FINSIH");
        LocalBroadcastManager.getInstance(WealthDragonsOnlineApplication.sharedInstance()).sendBroadcastSync(intent);
    }
}
