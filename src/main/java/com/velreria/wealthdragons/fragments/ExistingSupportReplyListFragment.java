/*
 * Shows the message thread of one support request and lets the user post a reply to it. The
 * request id arrives under the SUPPORT argument and is sent as request_id with both Volley POSTs.
 * One POST loads the thread from the detail API; the other sends contact_message to the reply API
 * and then reloads the thread. Responses go to BaseFragment's onGetDataAPIServerResponse. The
 * overridden showDataOnView either rebuilds the list or treats a response without a message list
 * as a reply acknowledgement. Tapping a message stacks its attachment pager on top of this screen.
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
import android.text.TextUtils;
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
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.adapters.ExistingSupportReplyListAdapter;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.models.SupportType;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;
import com.velreria.wealthdragons.views.WealthDragonEditText;
import com.velreria.wealthdragons.views.WealthDragonTextView;

import java.util.List;
import java.util.Map;

/**
 * Class For ExistingSupportReplyListFragment
 */
public class ExistingSupportReplyListFragment extends BaseFragment implements ExistingSupportReplyListAdapter.OnListClicked {
    private LinearLayout mProgressBar;
    private FrameLayout mSubmitBtn;
    private WealthDragonEditText mEtMessage;
    private Context mContext;
    private RecyclerView mRecyclerView;
    private ExistingSupportReplyListAdapter mExistingSupportReplyListAdapter;
    /**
     * Endpoint for loading the thread; replies are posted to Api.REPLY_SUPPORT_REQUEST_API
     * instead.
     */
    private String REQUEST = Api.REPLY_SUPPORT_LIST_DETAIL_API;
    /**
     * Argument key under which newInstance stores the support request id.
     */
    public static final String SUPPORT = "SUPPORT";
    private FrameLayout mBackButton;
    /**
     * Set in onCreate and read by the getParams of both requests.
     */
    private String mRequestId;
    private SwipeRefreshLayout mSwipeRefershLayout;
    private WealthDragonTextView mTvReply;
    private FrameLayout mAttachment;

    // newInstance For ExistingSupportReplyListFragment
    public static ExistingSupportReplyListFragment newInstance(String mRequestId) {
        ExistingSupportReplyListFragment fragment = new ExistingSupportReplyListFragment();
        Bundle args = new Bundle();
        args.putString(SUPPORT, mRequestId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the fragment to have been built by newInstance, which sets the arguments bundle;
        // otherwise getArguments() is null and this line throws.
        mRequestId = getArguments().getString(SUPPORT);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_existing_support_reply, container, false);
        mProgressBar = (LinearLayout) view.findViewById(R.id.progress_bar);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.listView);
        mSubmitBtn = (FrameLayout) view.findViewById(R.id.fl_submit);
        mBackButton = (FrameLayout) view.findViewById(R.id.fl_cancel);
        mEtMessage = (WealthDragonEditText) view.findViewById(R.id.et_support_message);
        mSwipeRefershLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        mTvReply = (WealthDragonTextView) view.findViewById(R.id.tv_reply);

        // Loads the thread as soon as the views exist; the swipe layout is not refreshing yet, so
        // this load shows the full-screen progress bar.
        callExistingSupportApi(true);

        mSwipeRefershLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callExistingSupportApi(true);
                Utils.callEventLogApi("refreshed <b>Existing Support Reply Screen</b>");
            }
        });

        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.callEventLogApi("clicked <b>Reply Button</b> in customer support ");
                addReplyMessage();
            }
        });

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.callEventLogApi("clicked <b>Back Button </b> from customer support");
                popFragment();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.hideKeyboard(mContext);
    }

    // CallExistingSupportApi
    private void callExistingSupportApi(boolean editable) {
        // With editable true, the loader matches how the load started: a pull-to-refresh keeps the
        // swipe spinner and hides the progress bar, while any other call shows the progress bar.
        // With false, as after a reply or from refreshReplyList, both loaders are left as they are
        // and only the request goes out.
        if(editable) {
            if(mSwipeRefershLayout.isRefreshing()) {
                mSwipeRefershLayout.setRefreshing(true);
                mProgressBar.setVisibility(View.GONE);
            } else {
                mSwipeRefershLayout.setRefreshing(false);
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, REQUEST, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Both loaders are cleared before parsing, so a parse failure below does not leave
                // a spinner running.
                mProgressBar.setVisibility(View.GONE);
                mSwipeRefershLayout.setRefreshing(false);
                try {
                    onGetDataAPIServerResponse(response);
                } catch (Exception e) {
                    mProgressBar.setVisibility(View.GONE);
                    Utils.callEventLogApi("getting <b>Customer Support</b> error in api");
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressBar.setVisibility(View.GONE);
                mSwipeRefershLayout.setRefreshing(false);
                Utils.callEventLogApi("getting <b>Customer Support</b> error in api");
                error.printStackTrace();
                Utils.showCustomerSupportNetworkError(mContext, error);
                mSwipeRefershLayout.setRefreshing(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley builds this map when it sends the request, so mRequestId is read at send
                // time; Utils.getParams(false) supplies the shared base fields.
                Map<String, String> map = Utils.getParams(false);
                map.put("request_id", mRequestId);
                return map;
            }
        };

        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(stringRequest);
    }

    //Show Data on View
    @Override
    public void showDataOnView(String response) {
        super.showDataOnView(response);
        Gson gson = new Gson();
        SupportType supportType = gson.fromJson(response, SupportType.class);
        // There are three outcomes. A non-empty message list rebuilds the thread, and an empty
        // list changes nothing. A null list is taken as the answer to a posted reply: the input is
        // cleared and the user sees the thank-you dialog.
        if(supportType.getMessage() != null) {
            if (supportType.getMessage().size() > 0) {
                showSupportRequestList(supportType.getMessage());
            }
        } else {
            // Jumps to the last row, for example position 4 when five messages are shown. This
            // relies on an adapter set by an earlier load.
            mRecyclerView.scrollToPosition(mRecyclerView.getAdapter().getItemCount() - 1);
            mEtMessage.setText("");
            mEtMessage.setHint(mContext.getString(R.string.reply_small));
            Utils.showSimpleAlertDialog(mContext, getString(R.string.thanku), getString(R.string.thanku_contact_support), getString(R.string.okay_text), false);
        }
    }

    // ExistingReply Request List
    private void showSupportRequestList(List<SupportType.ExistingSupportMessage> mMessageList) {
        // A new adapter and layout manager are made on every load instead of updating the existing
        // adapter. Scrolling to itemCount - 1 leaves the last message in view.
        mExistingSupportReplyListAdapter = new ExistingSupportReplyListAdapter(mMessageList, this);
        // The layout manager gets the application context from FacebookSdk rather than from
        // mContext.
        LinearLayoutManager lLayout = new LinearLayoutManager(FacebookSdk.getApplicationContext());
        mRecyclerView.setLayoutManager(lLayout);
        mRecyclerView.setAdapter(mExistingSupportReplyListAdapter);
        mRecyclerView.scrollToPosition(mRecyclerView.getAdapter().getItemCount() - 1);
    }

    // Add Reply Message
    private void addReplyMessage() {
        Utils.hideKeyboard(mContext);
        // An empty box stops here with an error dialog and sends nothing. Text made only of spaces
        // is not empty to TextUtils.isEmpty, so it is sent.
        if (TextUtils.isEmpty(mEtMessage.getText().toString())) {
            mEtMessage.requestFocus();
            Utils.showSimpleAlertDialog(mContext, getString(R.string.error), getString(R.string.error_reply), getString(R.string.okay_text), true);
        } else {
            // The button label shows the processing text until either callback sets it back to
            // reply.
            mTvReply.setText(R.string.processing);
            StringRequest stringRequest = new StringRequest(
                    Request.Method.POST, Api.REPLY_SUPPORT_REQUEST_API, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    mProgressBar.setVisibility(View.GONE);
                    mTvReply.setText(R.string.reply);
                    // The thread reload is queued before this response is parsed; editable is
                    // false, so neither loader changes.
                    callExistingSupportApi(false);
                    try {
                        onGetDataAPIServerResponse(response);
                    } catch (Exception e) {
                        mProgressBar.setVisibility(View.GONE);
                        Utils.callEventLogApi("getting <b>Reply Support</b> error in api");
                        e.printStackTrace();
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mProgressBar.setVisibility(View.GONE);
                    mTvReply.setText(R.string.reply);
                    Utils.callEventLogApi("getting <b>Reply Support</b> error in api");
                    error.printStackTrace();
                    Utils.showCustomerSupportNetworkError(mContext, error);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = Utils.getParams(false);
                    map.put("request_id", mRequestId);
                    // Read when Volley sends the request, so the message is whatever the box holds
                    // at that moment, not necessarily at the tap.
                    map.put("contact_message", mEtMessage.getText().toString());
                    return map;
                }
            };

            WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(stringRequest);
        }
    }

    // Reply Adapter Click
    @Override
    public void OnListClicked(SupportType.ExistingSupportMessage existingSupportMessage) {
        // Uses add rather than replace, so this thread stays beneath the attachment pager in
        // fm_customer. The back stack entry lets back return here.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fm_customer, CustomerAttachmentPagerFragment.newInstance(existingSupportMessage));
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    // Refresh Reply List
    public void refreshReplyList() {
        // Reloads with editable false, so neither the swipe spinner nor the progress bar is shown
        // during the load.
        callExistingSupportApi(false);
    }
}
