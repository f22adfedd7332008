/*
 * Builds a support-request form, fills it from the stored user and a cached list of support types,
 * validates it and posts it to the server. The support-type list comes from AppPreferences when it
 * is not empty; otherwise callSupportTypesApi fetches it, caches it and binds it. Picking a type
 * arrives through onServiceClicked, and a country code comes back from CountryCodeFragment through
 * onActivityResult. Submit runs callAddSupportRequestApi, which checks every field, snapshots the
 * values and queues a POST. The server reply goes to the base class's onGetDataAPIServerResponse,
 * and showDataOnView shows the success message and clears the per-request fields.
 */
package com.velreria.wealthdragons.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.adapters.ServiceTypeListAdapter;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.api.Keys;
import com.velreria.wealthdragons.dialogFragment.CountryCodeFragment;
import com.velreria.wealthdragons.models.SupportType;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.Constants;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for ServiceTypeListAdapter, so a tapped row sets the chosen type
 * here.
 */
public class NewSupportRequestFragment extends BaseFragment implements ServiceTypeListAdapter.OnSericeClicked {
    /**
     * Set in onAttach and used for the layout manager, hiding the keyboard and every dialog this
     * fragment shows.
     */
    private Context mContext;
    private ProgressBar mProgressBar;
    private TextView mTvSubmit;
    private TextView mTvSupportType;
    private RecyclerView mRvSupportType;
    private EditText mEtServiceCode;
    private EditText mEtFirstName;
    private EditText mEtLastName;
    private EditText mEtEmail;
    private TextView mTvCountryCode;
    private EditText mEtMobile;
    private EditText mEtMessage;
    /**
     * The chosen type, whose id is sent on submit. It is set only by onServiceClicked and reset to
     * null after a successful submit.
     */
    private SupportType mSupportType;

    public static NewSupportRequestFragment newInstance() {
        return new NewSupportRequestFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_support_request, container, false);
        FrameLayout flSubmit = (FrameLayout) view.findViewById(R.id.fl_btn_orange);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mTvSubmit = (TextView) view.findViewById(R.id.tv_orange_button);
        mTvSupportType = (TextView) view.findViewById(R.id.tv_support_type);
        mRvSupportType = (RecyclerView) view.findViewById(R.id.rv_support_type);
        mEtServiceCode = (EditText) view.findViewById(R.id.et_service_code);
        mEtFirstName = (EditText) view.findViewById(R.id.et_first_name);
        mEtLastName = (EditText) view.findViewById(R.id.et_last_name);
        mEtEmail = (EditText) view.findViewById(R.id.et_email);
        mTvCountryCode = (TextView) view.findViewById(R.id.tv_country_code);
        mEtMobile = (EditText) view.findViewById(R.id.et_mobile);
        mEtMessage = (EditText) view.findViewById(R.id.et_message);
        // Prefills the service code from the stored user. It stays editable and is still checked
        // for blank on submit.
        mEtServiceCode.setText(AppPreferences.getUser().getService_code());
        mRvSupportType.setLayoutManager(new LinearLayoutManager(mContext));

        // A non-empty cached list is used as is. An empty cache triggers a fetch, and that fetch
        // caches only non-empty results, so an empty server reply leads to another fetch on the
        // next visit.
        if (AppPreferences.getSupportType().size() > 0) {
            setSupportTypes(AppPreferences.getSupportType());
        } else {
            callSupportTypesApi();
        }

        mTvSupportType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(mContext);
                // Tapping the support-type label shows or hides the inline list. onServiceClicked
                // hides the list again once a row is picked.
                mRvSupportType.setVisibility(mRvSupportType.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        mTvCountryCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(mContext);
                CountryCodeFragment fragment = CountryCodeFragment.newInstance();
                // The target fragment and request code let CountryCodeFragment report back to
                // onActivityResult, which matches on Constants.COUNTRY_CODE_DIALOG.
                fragment.setTargetFragment(NewSupportRequestFragment.this, Constants.COUNTRY_CODE_DIALOG);
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_right);
                // Adds the picker on top of this fragment in the activity's fm_customer container.
                // With addToBackStack, Back closes the picker and returns to the form.
                ft.add(R.id.fm_customer, fragment);
                ft.addToBackStack(null);
                ft.commit();
            }
        });
        flSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.callEventLogApi("clicked <b>Submit</b> of new support request");
                callAddSupportRequestApi();
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply for the country-code request updates the label. Any other result
        // leaves the previous code.
        if (requestCode == Constants.COUNTRY_CODE_DIALOG && resultCode == Activity.RESULT_OK) {
            mTvCountryCode.setText(data.getStringExtra(Constants.COUNTRY_CODE));
        }
    }

    @Override
    public void onServiceClicked(SupportType serviceType) {
        mSupportType = serviceType;
        // The label text is what the blank check in callAddSupportRequestApi tests. It only gets
        // text here, so a non-blank label means mSupportType has been set.
        mTvSupportType.setText(serviceType.getTitle());
        mRvSupportType.setVisibility(View.GONE);
    }

    private void setSupportTypes(List<SupportType> supportTypes) {
        mRvSupportType.setAdapter(new ServiceTypeListAdapter(supportTypes, this));
    }

    private void callSupportTypesApi() {
        StringRequest request = new StringRequest(Request.Method.POST, Api.SUPPORT_TYPES_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A maintenance reply is checked first and redirects before any
                            // parsing, so that body is never treated as a list.
                            if (Utils.checkForMaintainceMode(response)) {
                                WealthDragonsOnlineApplication.sharedInstance().redirectToMaintanceActivity(getActivity());
                                return;
                            }
                            // Any parse failure, including a null list, falls into the catch below
                            // and is only printed. The list view then stays without an adapter.
                            List<SupportType> supportTypes = new Gson().fromJson(response, new TypeToken<List<SupportType>>() {
                            }.getType());
                            if (supportTypes.size() > 0) {
                                AppPreferences.setSupportType(supportTypes);
                                setSupportTypes(supportTypes);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Utils.showCustomerSupportNetworkError(mContext, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The support-types request sends only the shared base parameters.
                return Utils.getParams(false);
            }
        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(request);
    }

    private void callAddSupportRequestApi() {
        Utils.hideKeyboard(mContext);
        // fields and errors are parallel arrays, so index i pairs a field with its blank message.
        // The loop stops at the first blank field in array order. For example, with type and
        // service code filled but first name blank, i is 2, so the first-name field gets focus and
        // error_first_name_blank is shown.
        TextView[] fields = {mTvSupportType, mEtServiceCode, mEtFirstName, mEtLastName, mEtEmail, mTvCountryCode, mEtMobile, mEtMessage};
        int[] errors = {R.string.error_support_type_blank, R.string.error_service_code_blank, R.string.error_first_name_blank,
                R.string.error_last_name_blank, R.string.error_email_blank, R.string.error_country_code_blank,
                R.string.error_mobile_blank, R.string.error_message_blank};
        for (int i = 0; i < fields.length; i++) {
            if (TextUtils.isEmpty(fields[i].getText().toString().trim())) {
                fields[i].requestFocus();
                Utils.showAlertDialog(mContext, getString(R.string.error), getString(errors[i]), getString(R.string.okay_text), false, true);
                return;
            }
        }
        // Email format is checked only after every field is non-blank, so a blank email gets the
        // blank message rather than the format message.
        if (!Utils.isValidEmail(mEtEmail.getText().toString().trim())) {
            mEtEmail.requestFocus();
            Utils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.error_incorrect_email), getString(R.string.okay_text), false, true);
            return;
        }
        // mSupportType is read without a null check. The support-type label check above is what
        // guarantees it is set.
        final String supportTypeId = mSupportType.getId();
        // These values are copied into finals before the request is queued. Volley calls getParams
        // later, so the request sends what the form held at the moment of submit, not any later
        // edits.
        final String serviceCode = mEtServiceCode.getText().toString().trim();
        final String firstName = mEtFirstName.getText().toString().trim();
        final String lastName = mEtLastName.getText().toString().trim();
        final String email = mEtEmail.getText().toString().trim();
        final String countryCode = mTvCountryCode.getText().toString().trim();
        final String mobile = mEtMobile.getText().toString().trim();
        final String message = mEtMessage.getText().toString().trim();
        mProgressBar.setVisibility(View.VISIBLE);
        mTvSubmit.setText(getString(R.string.loading));
        // disableTouch is undone by enableTouch in the detached, exception and network-error paths
        // below. The normal success path does not call it here.
        disableTouch();
        StringRequest request = new StringRequest(Request.Method.POST, Api.ADD_SUPPORT_REQUESTS_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // When the fragment is no longer added, getString and the views cannot be
                        // used, so it only calls enableTouch and returns.
                        if (!isAdded()) {
                            enableTouch();
                            return;
                        }
                        mProgressBar.setVisibility(View.GONE);
                        mTvSubmit.setText(getString(R.string.submit));
                        try {
                            // The raw reply goes to the base class handler. Any exception it
                            // throws restores touch and shows a generic retry dialog, but only if
                            // the fragment is still added.
                            onGetDataAPIServerResponse(response);
                        } catch (Exception e) {
                            enableTouch();
                            e.printStackTrace();
                            if (isAdded())
                                Utils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.error_api_try_again), getString(R.string.okay_text), false, true);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // enableTouch runs before the isAdded check, so even a detached fragment does not
                // stay in its disabled state after a network error.
                enableTouch();
                if (!isAdded()) return;
                mProgressBar.setVisibility(View.GONE);
                mTvSubmit.setText(getString(R.string.submit));
                error.printStackTrace();
                Utils.showCustomerSupportNetworkError(mContext, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Starts from the shared base parameters and adds the eight form values under
                // their Keys constants.
                Map<String, String> params = Utils.getParams(false);
                params.put(Keys.SUPPORT_SERVICE_TYPE_ID, supportTypeId);
                params.put(Keys.SUPPORT_SERVICE_CODE, serviceCode);
                params.put(Keys.SUPPORT_FIRST_NAME, firstName);
                params.put(Keys.SUPPORT_LAST_NAME, lastName);
                params.put(Keys.SUPPORT_EMAIL, email);
                params.put(Keys.SUPPORT_COUNTRY_CODE, countryCode);
                params.put(Keys.SUPPORT_MOBILE, mobile);
                params.put(Keys.SUPPORT_CONTACT_MESSAGE, message);
                return params;
            }
        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(request);
    }

    @Override
    public void showDataOnView(String responseData) {
        super.showDataOnView(responseData);
        try {
            String successMessage = new JSONObject(responseData).getString(Keys.SUCCESS);
            Utils.showSimpleAlertDialog(mContext, getString(R.string.thanku), successMessage, getString(R.string.okay_text), true);
            // Clears only the type and the message. The service code, name, email, country code
            // and mobile stay filled so another request can be sent quickly.
            mSupportType = null;
            mTvSupportType.setText("");
            mEtMessage.setText("");
        } catch (JSONException e) {
            // A reply without the success key, or one that is not JSON, shows the generic retry
            // error and leaves the form unchanged.
            e.printStackTrace();
            Utils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.error_api_try_again), getString(R.string.okay_text), false, true);
        }
    }
}
