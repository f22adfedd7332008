/*
 * Shows the fields of one existing support ticket and leads to that ticket's reply thread. The
 * ticket arrives as a serialized SupportType.ExistingSupportMessage under the SUPPORT argument.
 * onCreateView copies its name, ticket number, contact details, service code and type, message and
 * date into text views without any network call. Back pops this fragment, while Reply stacks an
 * ExistingSupportReplyListFragment for the ticket's id on the fm_customer container. Button taps
 * and onStop are each reported through Utils.callEventLogApi.
 */
package com.velreria.wealthdragons.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.models.SupportType;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;

import java.util.Map;

/**
 * Class For Existing Support Ticket Detail
 */
public class ExistingSupportRequestDetailFragment extends BaseFragment {

    private FrameLayout mBtBack, mBtReply;
    public static final String SUPPORT = "SUPPORT";
    private TextView mTvFirstName, mTvEmail, mTvMobileNumber, mTvCountryCode, mTvServiceCode, mTvSericeType, mTvMessage, mTvTicketNumber, mTvReplyButton, mTvMessageDate;
    private LinearLayout mProgressbarLayout;
    /**
     * The ticket on display, read from the arguments in onCreate; onCreateView, setDataOnScreen
     * and both click handlers use it without a null check.
     */
    private SupportType.ExistingSupportMessage mSupportType;
    private Context mContext;


    //Existing Support New Instance
    public static ExistingSupportRequestDetailFragment newInstance(SupportType.ExistingSupportMessage supportType) {
        ExistingSupportRequestDetailFragment fragment = new ExistingSupportRequestDetailFragment();
        Bundle arguments = new Bundle();
        // putSerializable takes a Serializable, so the model type implements it, and the bundle
        // keeps the ticket if the fragment is recreated.
        arguments.putSerializable(SUPPORT, supportType);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments bundle from newInstance; without it getArguments() is null and
        // this cast line throws.
        mSupportType = (SupportType.ExistingSupportMessage) getArguments().getSerializable(SUPPORT);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_existing_support_request_detail, container, false);
        mTvMessage = (TextView) view.findViewById(R.id.et_support_message);
        mTvMessageDate = (TextView) view.findViewById(R.id.et_support_message_date);
        mTvFirstName = (TextView) view.findViewById(R.id.et_support_first_name);
        mTvTicketNumber = (TextView) view.findViewById(R.id.et_support_ticket_number);
        mTvEmail = (TextView) view.findViewById(R.id.et_support_email_address);
        mTvMobileNumber = (TextView) view.findViewById(R.id.et_support_mobile_number);
        mTvServiceCode = (TextView) view.findViewById(R.id.et_support_service_code);
        mTvSericeType = (TextView) view.findViewById(R.id.et_support_service_type);
        mProgressbarLayout = (LinearLayout) view.findViewById(R.id.progressBar);
        mTvReplyButton = (TextView) view.findViewById(R.id.tv_reply_button_text);
        mBtReply = (FrameLayout) view.findViewById(R.id.fl_reply);
        mBtBack = (FrameLayout) view.findViewById(R.id.fl_back);

        mBtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Java string concatenation writes null into the log text when the ticket number
                // is missing, rather than throwing.
                Utils.callEventLogApi("clicked <b>Back</b> button from " + mSupportType.getTicket_no() + " ticket of customer support");
                popFragment();
            }
        });

        mBtReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.callEventLogApi("clicked <b>Reply</b> button from " + mSupportType.getTicket_no() + " ticket of customer support");
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                // The reply screen receives only the ticket id, which it later sends as
                // request_id. Because add is used, this detail screen stays beneath it, and
                // addToBackStack lets back return here.
                fragmentTransaction.add(R.id.fm_customer, ExistingSupportReplyListFragment.newInstance(mSupportType.getId()));
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_right);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.commit();
            }
        });
        setDataOnScreen(mSupportType);
        return view;
    }

    //CallDetailApi
    private void callDetailApi() {
        // Posts to the thread-detail endpoint with only the shared base parameters and no
        // request_id. A successful response is only checked for maintenance mode, and in that case
        // the application object opens the maintenance screen for this activity.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.REPLY_SUPPORT_LIST_DETAIL_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if(Utils.checkForMaintainceMode(response)) {
                        WealthDragonsOnlineApplication.sharedInstance().redirectToMaintanceActivity(getActivity());
                        return;
                    }
                } catch (Exception e) {
                    Utils.callEventLogApi("getting <b>Existing Support</b> error in api");
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the failure path hides the progress layout and shows the network error
                // dialog; a success leaves the layout's visibility unchanged.
                mProgressbarLayout.setVisibility(View.GONE);
                Utils.callEventLogApi("getting <b>Existing Support</b> error in api");
                error.printStackTrace();
                Utils.showCustomerSupportNetworkError(mContext, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = Utils.getParams(false);
                return map;
            }
        };

        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(stringRequest);
    }

    //Showdata on view
    @Override
    public void showDataOnView(String mResponse) {
        // Adds nothing to the base behaviour; the screen is filled from the argument in
        // setDataOnScreen instead.
        super.showDataOnView(mResponse);
    }

    //Set data on screen
    private void setDataOnScreen(SupportType.ExistingSupportMessage existingSupportMessage) {
        // Each getter's value goes straight into its view; TextView.setText shows empty text for a
        // null value.
        mTvFirstName.setText(existingSupportMessage.getFull_name());
        mTvTicketNumber.setText(existingSupportMessage.getTicket_no());
        mTvEmail.setText(existingSupportMessage.getContact_email());
        mTvMobileNumber.setText(existingSupportMessage.getContact_mobile());
        mTvServiceCode.setText(existingSupportMessage.getService_code());
        mTvMessage.setText(existingSupportMessage.getContact_message());
        mTvSericeType.setText(existingSupportMessage.getSupport_type_title());
        mTvMessageDate.setText(existingSupportMessage.getDate());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Logged on every onStop, so leaving the app or covering the activity also records a close
        // of this page.
        Utils.callEventLogApi("closed <b>Existing Support</b> page");
    }
}
