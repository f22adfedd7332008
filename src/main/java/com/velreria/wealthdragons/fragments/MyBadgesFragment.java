/*
 * Fetches the badge list from the server with a Volley POST and shows it in a vertical
 * RecyclerView, or shows a no-data view when the list is null or empty. onCreateView binds the
 * views, builds an empty adapter and starts callBadgesApi, so a request goes out each time the
 * view is created. The raw response is handed to BaseFragment's onGetDataAPIServerResponse, while
 * the showDataOnView override parses a response string with Gson and fills the list. Tapping a
 * badge opens its detail fragment, and errors, taps and stopping are each logged through
 * Utils.callEventLogApi.
 */
package com.velreria.wealthdragons.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.velreria.wealthdragons.adapters.BadgesListAdapter;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.models.Badges;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;
import com.velreria.wealthdragons.views.WealthDragonTextView;

import java.util.Map;

public class MyBadgesFragment extends BaseFragment implements BadgesListAdapter.OnListItemClicked {
    private Context mContext;
    private LinearLayout mProgressBar;
    private RecyclerView mRecyclerView;
    private BadgesListAdapter mPaymentHistoryAdapter;
    private LinearLayout mNoDataFound;
    private WealthDragonTextView mTvProgressBar, mTvQuizName, mTvButtonNext, mTvQuizQuestion;

    public static MyBadgesFragment newInstance() {
        return new MyBadgesFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_badges, container, false);
        mProgressBar = view.findViewById(R.id.progressBar);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mNoDataFound = view.findViewById(R.id.no_data);

        // The layout manager is built from the application context that FacebookSdk holds rather
        // than from mContext, and uses the default vertical orientation.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(FacebookSdk.getApplicationContext());

        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter starts empty and is attached to the RecyclerView only after a response with
        // at least one badge arrives.
        mPaymentHistoryAdapter = new BadgesListAdapter(mContext, this);
        // The request starts from onCreateView, so it is sent again whenever the view is
        // recreated, for example on returning from the back stack.
        callBadgesApi();
        return view;
    }

    public void callBadgesApi() {
        // The spinner is shown before queueing, and both the success path and the error path hide
        // it again.
        mProgressBar.setVisibility(View.VISIBLE);
        StringRequest stringRequestCategory = new StringRequest(Request.Method.POST, Api.BADGES_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    mProgressBar.setVisibility(View.GONE);
                    onGetDataAPIServerResponse(response);
                } catch (Exception e) {
                    mProgressBar.setVisibility(View.GONE);
                    Utils.callEventLogApi("getting <b>My Badges </b> error in api");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressBar.setVisibility(View.GONE);
                Utils.callEventLogApi("getting <b>My Badges </b> error in api");
                error.printStackTrace();
                // Volley delivers errors on the main thread, so the error dialog or message can
                // use mContext directly here.
                Utils.showNetworkError(mContext, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return Utils.getParams(false);
            }
        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(stringRequestCategory);
    }

    @Override
    public void showDataOnView(String response) {
        super.showDataOnView(response);
        // The base class handles the response first, and then this class renders it.
        handleDashBoardResponse(response);
    }

    /**
     * A null badge list and an empty one both show the no-data view, and the adapter stays
     * detached. With three badges, the no-data view is hidden, the adapter receives the three
     * items and is set on the RecyclerView.
     */
    private void handleDashBoardResponse(String response) {
        Badges badges = new Gson().fromJson(response, Badges.class);
        if (badges.getBadge() != null) {
            if (badges.getBadge().size() > 0) {
                mNoDataFound.setVisibility(View.GONE);
                mPaymentHistoryAdapter.setNewItems(badges.getBadge());
                mRecyclerView.setAdapter(mPaymentHistoryAdapter);
            } else {
                mNoDataFound.setVisibility(View.VISIBLE);
            }
        } else {
            mNoDataFound.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClicked(Badges.Badge item) {
        // The course title is embedded in the logged event text before the detail fragment is
        // added.
        Utils.callEventLogApi("clicked <b>" + item.getCourse_title() + "</b> Badge Detail from <b>My Badges</b>");
        addFragment(BadgesDetailFragment.newInstance(item), true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Logging happens on every stop, including when the app goes to the background, not only
        // when this screen is left for good.
        Utils.callEventLogApi("closed <b>My Badges </b> page");
    }
}
