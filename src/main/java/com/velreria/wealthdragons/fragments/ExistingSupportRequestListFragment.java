/*
 * Shows the user's existing support requests in a swipe-to-refresh list and opens a detail screen
 * for a tapped entry. The request is sent as soon as the view is created and again on each swipe.
 * The Volley callbacks clear both loading indicators and hand the body on. showDataOnView then
 * parses it with Gson into a SupportType, whose message list either fills the RecyclerView or
 * reveals the no-data panel. The fragment is the adapter's click listener, so a tap comes back to
 * onViewDetailClicked, which stacks the detail fragment over the customer container.
 */
package com.velreria.wealthdragons.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.adapters.ExistingSupportRequestListAdapter;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.models.SupportType;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;

import java.util.List;
import java.util.Map;

public class ExistingSupportRequestListFragment extends BaseFragment implements ExistingSupportRequestListAdapter.OnViewDetailClick{

    private SwipeRefreshLayout mSwipeRefershLayout;
    private LinearLayout mProgressBar;
    private RecyclerView mRecyclerView;
    private LinearLayout mNoDataFound;
    private Context mContext;
    /**
     * Rebuilt on every non-empty response, so it holds the most recent non-empty list.
     */
    private ExistingSupportRequestListAdapter mExistingSupportRequestListAdapter;

    /**
     * @return new instance
     */
    public static ExistingSupportRequestListFragment newInstance() {
        return new ExistingSupportRequestListFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the network-error dialog, which is shown from a Volley callback after the view
        // was built.
        mContext = context;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_existing_support_request, container, false);
        mProgressBar = (LinearLayout)rootView.findViewById(R.id.progress_bar);
        mRecyclerView = (RecyclerView)rootView.findViewById(R.id.listView);
        mSwipeRefershLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipeRefreshLayout);
        mNoDataFound = (LinearLayout)rootView.findViewById(R.id.no_data);
        // A pull-down gesture re-runs the same request; by then the layout has already turned its
        // spinner on, which callExistingSupportApi reads to pick the indicator.
        mSwipeRefershLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callExistingSupportApi();
                Utils.callEventLogApi("refreshed <b>Existing Support Request Reply Screen</b>");
            }
        });
        callExistingSupportApi();
        return rootView;
    }


    /**
     * Call api for getting existing support request
     */
    public void callExistingSupportApi(){
        // Picks one indicator: a swipe refresh keeps the layout's own spinner and hides the
        // centred progress bar, while any other call shows the progress bar with the spinner off,
        // so the two never show together.
        if (mSwipeRefershLayout.isRefreshing()) {
            mSwipeRefershLayout.setRefreshing(true);
            mProgressBar.setVisibility(View.GONE);
        } else {
            mSwipeRefershLayout.setRefreshing(false);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        StringRequest strReq = new StringRequest(Request.Method.POST, Api.EXISTING_SUPPORT_REQUESTS_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Both indicators are cleared before parsing so a parse failure cannot leave them
                // spinning.
                mProgressBar.setVisibility(View.GONE);
                mSwipeRefershLayout.setRefreshing(false);
                try {
                    onGetDataAPIServerResponse(response);
                } catch (Exception e) {
                    // Any exception from parsing or building the list lands here and is only
                    // logged; the screen keeps whatever it showed before.
                    mProgressBar.setVisibility(View.GONE);
                    mSwipeRefershLayout.setRefreshing(false);
                    Utils.callEventLogApi("getting <b>Existing Support</b> error in api");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressBar.setVisibility(View.GONE);
                mSwipeRefershLayout.setRefreshing(false);
                Utils.callEventLogApi("getting <b>Existing Support</b> error in api");
                error.printStackTrace();
                Utils.showCustomerSupportNetworkError(mContext, error);
                mSwipeRefershLayout.setRefreshing(false);
            }


        }) {

            /**
             * Passing the request body parameters
             * */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sends only the common parameters from Utils.getParams(false); no screen-specific
                // field is added.
                return Utils.getParams(false);
            }
        };

        // Adding request to request queue
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(strReq);
    }

    @Override
    public void showDataOnView(String responseWebServices) {
        super.showDataOnView(responseWebServices);
        // Parses the whole body into SupportType, whose getMessage() holds the requests. Example:
        // three messages hide the no-data panel and bind three rows, while an empty list shows the
        // panel and leaves any earlier adapter in place.
        SupportType supportType = new Gson().fromJson(responseWebServices, SupportType.class);
        if(supportType.getMessage().size() > 0){
            mNoDataFound.setVisibility(View.GONE);
            showSupportRequestList(supportType.getMessage());
        }else
            mNoDataFound.setVisibility(View.VISIBLE);
    }


    private void showSupportRequestList(List<SupportType.ExistingSupportMessage> existingSupportMessages){
        mExistingSupportRequestListAdapter = new ExistingSupportRequestListAdapter(existingSupportMessages,this);
        // A new adapter and layout manager are attached each time, replacing the previous list
        // rather than merging into it.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(FacebookSdk.getApplicationContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mExistingSupportRequestListAdapter);
    }


    @Override
    public void onViewDetailClicked(SupportType.ExistingSupportMessage existingSupportMessages) {
        // Uses add, not replace, so the list fragment and its view stay underneath;
        // addToBackStack(null) lets Back remove the detail screen and reveal the list again.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fm_customer, ExistingSupportRequestDetailFragment.newInstance(existingSupportMessages));
        ft.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_right);
        ft.addToBackStack(null);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commit();
    }
}
