/*
 * Shows one message in full and tells the server it has been seen. newInstance stores the message
 * id in the arguments, and onCreate reads it back. Each onCreateView posts two independent
 * requests with that id: the detail request, whose reply goes through the base handler to
 * showDataOnView and setData, and the seen request, whose reply is only checked for maintenance
 * mode.
 */
package com.velreria.wealthdragons.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.velreria.wealthdragons.models.Messages;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;
import com.velreria.wealthdragons.views.WealthDragonTextView;

import java.util.Map;

import org.json.JSONException;

public class MessageDetailFragment extends BaseFragment {
    private WealthDragonTextView mTvMessageTitle, mTvMessageDate, mTvMessage;
    private LinearLayout mProgressBar;
    private Context mContext;
    /**
     * Read in onCreate from the "MESSAGE_ID" argument, so the fragment must be built through
     * newInstance. It is sent as "message_id" to the detail API and as "id" to the seen API.
     */
    private String mMessageId;

    /**
     * Keeps the id in the arguments Bundle, which the framework restores when it recreates the
     * fragment.
     */
    public static MessageDetailFragment newInstance(String messageId) {
        Bundle args = new Bundle();
        args.putString("MESSAGE_ID", messageId);
        MessageDetailFragment fragment = new MessageDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMessageId = getArguments().getString("MESSAGE_ID");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_message, container, false);
        mProgressBar = (LinearLayout) view.findViewById(R.id.progressBar);
        mTvMessage = (WealthDragonTextView) view.findViewById(R.id.tv_message_detail_message);
        mTvMessageDate = (WealthDragonTextView) view.findViewById(R.id.tv_message_detail_time);
        mTvMessageTitle = (WealthDragonTextView) view.findViewById(R.id.tv_message_detail_heading);
        // Both requests run every time the view is created, including on return from the back
        // stack, and neither waits for the other.
        callMessageDetailApi();
        callMessageSeenApi();
        return view;
    }

    public void callMessageDetailApi() {
        mProgressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, Api.MESSAGE_DETAIL_API, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Hidden at the start of the reply, again in the catch and in the error listener,
                // so the overlay is cleared on every outcome.
                mProgressBar.setVisibility(View.GONE);
                try {
                    onGetDataAPIServerResponse(response);
                } catch (Exception e) {
                    mProgressBar.setVisibility(View.GONE);
                    Utils.callEventLogApi("getting <b>Message Detail </b> error in api");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressBar.setVisibility(View.GONE);
                Utils.callEventLogApi("getting <b>Message Detail </b> error in api");
                error.printStackTrace();
                // Network failures are shown to the user, and the text views keep whatever the
                // layout gave them.
                Utils.showNetworkError(mContext, error);
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = Utils.getParams(false);
                params.put("message_id", mMessageId);
                return params;
            }
        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(request);
    }

    @Override
    public void showDataOnView(String response) {
        super.showDataOnView(response);
        setData(response);
    }

    /**
     * Parses the whole response as a single Messages.Notification rather than a list, and formats
     * its date with Utils.getMessageDate.
     */
    private void setData(String response) {
        final Messages.Notification data = new Gson().fromJson(response, Messages.Notification.class);
        mTvMessageTitle.setText(data.getTitle());
        mTvMessage.setText(data.getMessage());
        mTvMessageDate.setText(Utils.getMessageDate(data.getDate()));
    }

    /**
     * Fire-and-forget. A reply signalling maintenance mode redirects to the maintenance screen,
     * any other reply is ignored, and an error is only logged.
     */
    private void callMessageSeenApi() {
        StringRequest request = new StringRequest(Request.Method.POST, Api.MESSAGE_SEEN_API, new Response.Listener<String>() {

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
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.callEventLogApi("getting <b>Message Seen </b> error in api");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = Utils.getParams(false);
                params.put("id", mMessageId);
                return params;
            }
        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(request);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Logged on every stop, including when the app goes to the background, not only when the
        // page is closed.
        Utils.callEventLogApi("closed <b>Message Detail </b> page");
    }

}
