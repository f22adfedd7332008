/*
 * Lists the user's messages and opens one in MessageDetailFragment when tapped. callMessageApi
 * posts the list request on view creation and on pull-to-refresh. The reply passes through the
 * base handler to showDataOnView, which keeps the parsed Messages in messageListData and rebuilds
 * the adapter. A tap marks that entry read in the kept copy, redraws the list and adds the detail
 * fragment.
 */
package com.velreria.wealthdragons.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.velreria.wealthdragons.adapters.MessagesListAdapter;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.models.Messages;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;

import java.util.Map;

public class MessagesListFragment extends BaseFragment implements MessagesListAdapter.onMessagesItemClicked {

    private LinearLayout mProgressBar;
    private Context mContext;
    private MessagesListAdapter mMessageListAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayout mNoData;
    private SwipeRefreshLayout mSwipeRefershLayout;
    /**
     * Last parsed list. Item clicks index into it by position, so it must be the same list the
     * adapter was built from.
     */
    private Messages messageListData;

    public static MessagesListFragment newInstance() {
        return new MessagesListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_messages_list, container, false);
        mProgressBar = (LinearLayout) view.findViewById(R.id.progressBar);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.listView);
        mSwipeRefershLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefershLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh re-posts the full list request; because the swipe layout is already
                // refreshing, callMessageApi keeps the centered progress hidden.
                callMessageApi();
                Utils.callEventLogApi("refreshed<b> Message List Screen</b>");
            }
        });
        mNoData = (LinearLayout) view.findViewById(R.id.no_data);
        callMessageApi();
        return view;
    }

    /**
     * MessageList From API
     */
    public void callMessageApi() {
        // Picks one loading indicator. During a pull-to-refresh the swipe spinner already shows,
        // so the centered progress stays hidden. Otherwise, as on the first load, the centered
        // progress is shown instead.
        if (mSwipeRefershLayout.isRefreshing()) {
            mSwipeRefershLayout.setRefreshing(true);
            mProgressBar.setVisibility(View.GONE);
        } else {
            mSwipeRefershLayout.setRefreshing(false);
            mProgressBar.setVisibility(View.VISIBLE);
        }
        StringRequest request = new StringRequest(Request.Method.POST, Api.MESSAGE_API, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Both indicators are cleared on every reply and every error, since either one may
                // have been the one shown.
                mProgressBar.setVisibility(View.GONE);
                mSwipeRefershLayout.setRefreshing(false);
                try {
                    onGetDataAPIServerResponse(response);
                } catch (Exception e) {
                    mProgressBar.setVisibility(View.GONE);
                    mSwipeRefershLayout.setRefreshing(false);
                    Utils.callEventLogApi("getting <b>Message List </b> error in api");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressBar.setVisibility(View.GONE);
                mSwipeRefershLayout.setRefreshing(false);
                Utils.callEventLogApi("getting <b>Message List </b> error in api");
                error.printStackTrace();
                // A failed load shows the network error and leaves the list or the no-data view as
                // it was.
                Utils.showNetworkError(mContext, error);
                mSwipeRefershLayout.setRefreshing(false);
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return Utils.getParams(false);
            }
        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(request);
    }

    @Override
    public void showDataOnView(String response) {
        super.showDataOnView(response);
        messageListData = new Gson().fromJson(response, Messages.class);
        showMessageList(messageListData);
    }

    /**
     * A non-empty list hides the no-data view and installs a new layout manager and a new adapter
     * on each call. An empty list only makes the no-data view visible and does not touch the
     * RecyclerView.
     */
    private void showMessageList(Messages response) {
        if (response.getNotifications().size() > 0) {
            mNoData.setVisibility(View.GONE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(FacebookSdk.getApplicationContext());
            mRecyclerView.setLayoutManager(layoutManager);
            mMessageListAdapter = new MessagesListAdapter(response.getNotifications(), this, mContext);
            mRecyclerView.setAdapter(mMessageListAdapter);
        } else {
            mNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The read state changes only locally, by setting the seen text to the R.string.read string;
     * the server is told by the seen request that MessageDetailFragment sends. position indexes
     * messageListData correctly because the adapter was built from its own notification list.
     */
    @Override
    public void onMessagetemClick(Messages.Notification item, int position) {
        messageListData.getNotifications().get(position).setSeen(getString(R.string.read));
        // Rebuilding the adapter redraws the row as read before the detail page covers the list.
        showMessageList(messageListData);
        mMessageListAdapter.notifyDataSetChanged();
        addFragment(MessageDetailFragment.newInstance(item.getId()), true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Logged on every stop, which also happens when the detail page or the background covers
        // this list.
        Utils.callEventLogApi("closed <b>Message List </b> page");
    }
}
