/*
 * Posts the common request params to the payment history endpoint, parses the reply with Gson into
 * PaymentHistory and shows its order list in a RecyclerView. When the list is null or empty, a
 * no-data panel is shown instead. The listener passes the reply to the base class's
 * onGetDataAPIServerResponse, and the showDataOnView override binds it. Tapping a row comes back
 * through onItemClicked, which opens PaymentHistoryDetailFragment for that order's id.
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
import com.velreria.wealthdragons.adapters.PaymentHistoryListAdapter;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.models.PaymentHistory;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;
import com.velreria.wealthdragons.views.WealthDragonTextView;

import java.util.Map;

/**
 * Description: Show list of payment transaction
 */

public class PaymentHistoryFragment extends BaseFragment implements PaymentHistoryListAdapter.OnListItemClicked {
    private WealthDragonTextView mTvButtonNext, mTvQuizName, mTvProgressBar, mTvQuizQuestion;
    private RecyclerView mRecyclerView;
    /**
     * mProgressBar shows while the request runs; mNoDataFound is shown when no orders come back.
     */
    private LinearLayout mProgressBar, mNoDataFound;
    /**
     * Created on each view creation with this fragment as the click callback; it is attached to
     * the RecyclerView only when at least one order is returned.
     */
    private PaymentHistoryListAdapter mPaymentHistoryAdapter;
    private Context mContext;

    public static PaymentHistoryFragment newInstance() {
        return new PaymentHistoryFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_payment_history, container, false);
        mProgressBar = (LinearLayout) view.findViewById(R.id.progressBar);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mNoDataFound = (LinearLayout) view.findViewById(R.id.no_data);
        // The layout manager is built on the Facebook SDK's application context rather than
        // mContext and lays rows out vertically.
        LinearLayoutManager layoutManager = new LinearLayoutManager(FacebookSdk.getApplicationContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mPaymentHistoryAdapter = new PaymentHistoryListAdapter(mContext, this);
        // Every view creation reloads the list.
        callPaymentHistoryApi();
        return view;
    }

    public void callPaymentHistoryApi() {
        mProgressBar.setVisibility(View.VISIBLE);
        StringRequest strRequest = new StringRequest(Request.Method.POST, Api.PAYMENT_HISTORY_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The progress bar is hidden before handling, so a parse failure still
                            // clears it; the catch only logs the error event and prints the
                            // exception.
                            mProgressBar.setVisibility(View.GONE);
                            onGetDataAPIServerResponse(response);
                        } catch (Exception e) {
                            mProgressBar.setVisibility(View.GONE);
                            Utils.callEventLogApi("getting <b>payment history</b> error in api");
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressBar.setVisibility(View.GONE);
                Utils.callEventLogApi("getting <b>payment history</b> error in api");
                error.printStackTrace();
                Utils.showNetworkError(mContext, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // No extra fields are added: the request carries only what Utils.getParams(false)
                // returns.
                return Utils.getParams(false);
            }
        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(strRequest);
    }

    @Override
    public void showDataOnView(String response) {
        super.showDataOnView(response);
        handleDashBoardResponse(response);
    }

    private void handleDashBoardResponse(String response) {
        Gson gson = new Gson();
        PaymentHistory paymentHistory = gson.fromJson(response, PaymentHistory.class);

        // A null list and an empty list both show the no-data panel; a non-empty list hides it and
        // is handed to setNewItems before the adapter is attached.
        if (paymentHistory.getOrderData() != null) {
            if (paymentHistory.getOrderData().size() > 0) {
                mNoDataFound.setVisibility(View.GONE);
                mPaymentHistoryAdapter.setNewItems(paymentHistory.getOrderData());
                mRecyclerView.setAdapter(mPaymentHistoryAdapter);
            } else {
                mNoDataFound.setVisibility(View.VISIBLE);
            }
        } else {
            mNoDataFound.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClicked(PaymentHistory.OrderData item) {
        // Opens the detail screen with the tapped order's id, which that fragment sends as
        // order_id.
        addFragment(PaymentHistoryDetailFragment.newInstance(item.getId()), true);
    }
}
