/*
 * Lets a user request a password reset by email. The hosting screen creates it through newInstance
 * with a WelcomeModel and a position, and onCreate unpacks them. onCreate also takes the activity
 * as LoginFragmentChangingListener when it implements that interface. The email field's Go action
 * and the orange button both go through callForgotPasswordApi, which validates the address, locks
 * the screen and posts it with the common parameters. showDataOnView reads the reply's "success"
 * text into a two-button dialog: OK clears the form and Resend sends the request again.
 */
package com.velreria.wealthdragons.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.interfaces.LoginFragmentChangingListener;
import com.velreria.wealthdragons.models.WelcomeModel;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordFragment extends BaseFragment {
    private EditText mEtForgotPasswordEmail;
    private TextView tvForgotPasswordButton;
    /**
     * Stays null when the host activity does not implement LoginFragmentChangingListener.
     */
    private LoginFragmentChangingListener mListener;
    /**
     * Comes from the arguments; onCreateView reads its user group, so the fragment must be built
     * through newInstance.
     */
    private WelcomeModel mWelcomeModel;
    private ProgressBar mProgressBar;
    private int mItemPosition;

    public ForgotPasswordFragment() {
        // Required empty public constructor
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param item Item Data.
     * @param itemPosition Item Position
     * @return A new instance of fragment ForgotPasswordFragment.
     */
    public static ForgotPasswordFragment newInstance(WelcomeModel item, int itemPosition) {
        // Values travel in the arguments bundle so they are restored when the system re-creates
        // the fragment.
        Bundle args = new Bundle();
        args.putSerializable("WELCOME_MODEL_DATA", item);
        args.putInt("ITEM_POSITION", itemPosition);
        ForgotPasswordFragment fragment = new ForgotPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mWelcomeModel = (WelcomeModel) getArguments().getSerializable("WELCOME_MODEL_DATA");
            mItemPosition = getArguments().getInt("ITEM_POSITION");
        }
        if (getActivity() instanceof LoginFragmentChangingListener) {
            mListener = (LoginFragmentChangingListener) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        LinearLayout llSignIn = (LinearLayout) rootView.findViewById(R.id.ll_sign_in);
        TextView tvSignInNow = (TextView) rootView.findViewById(R.id.tv_sign_in_now);

        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        tvForgotPasswordButton = (TextView) rootView.findViewById(R.id.tv_orange_button);
        FrameLayout flForgotPasswordButton = (FrameLayout) rootView.findViewById(R.id.fl_btn_orange);
        tvForgotPasswordButton.setText(getString(R.string.retrive_now));

        mEtForgotPasswordEmail = (EditText) rootView.findViewById(R.id.et_forgot_password_email);

        // The sign-in row follows isSignInVisible(): false hides it, true shows it.
        if (!mWelcomeModel.getUserGroup().isSignInVisible()) {
            llSignIn.setVisibility(View.GONE);
        } else {
            llSignIn.setVisibility(View.VISIBLE);
        }

        tvSignInNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on the host activity having been captured as the listener in onCreate.
                mListener.onSignInClicked();
            }
        });

        mEtForgotPasswordEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Go action submits like the button; returning true consumes the
                // event, and any other action falls through to default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    tvForgotPasswordButton.requestFocus();
                    callForgotPasswordApi();
                    return true;
                }
                return false;
            }
        });

        // Set action of forget password
        flForgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.callEventLogApi("clicked <b>Gain Access Now</b> ");
                callForgotPasswordApi();
            }
        });

        return rootView;
    }


    /**
     * Validates before any network work: blank is checked first, then format, and each failure
     * refocuses the field and shows a single-button alert without locking the screen.
     */
    private void callForgotPasswordApi() {
        // Hide keyboard before showing progress view
        Utils.hideKeyboard(getContext());
        // Check email is blank or not
        if (TextUtils.isEmpty(mEtForgotPasswordEmail.getText().toString())) {
            mEtForgotPasswordEmail.requestFocus();
            Utils.showAlertDialog(getContext(), getString(R.string.error), getString(R.string.error_email_blank), getString(R.string.okay_text), false, true);

        } else if (!Utils.isValidEmail(mEtForgotPasswordEmail.getText().toString())) {
            mEtForgotPasswordEmail.requestFocus();
            Utils.showAlertDialog(getContext(), getString(R.string.error), getString(R.string.error_incorrect_email), getString(R.string.okay_text), false, true);
        } else {
            // Shows the spinner, swaps the button text to the loading label and locks touch input
            // through the base class.
            mProgressBar.setVisibility(View.VISIBLE);
            tvForgotPasswordButton.setText(getString(R.string.loading));
            disableTouch();

            // Captured once so getParams, which Volley calls later, posts the address that was
            // validated even if the field is edited meanwhile.
            final String finalEmail = mEtForgotPasswordEmail.getText().toString();

            StringRequest strReq = new StringRequest(Request.Method.POST, Api.FORGOT_PASSWORD_API, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    mProgressBar.setVisibility(View.GONE);
                    try {
                        // Passes the raw body to the base class; the button label is restored only
                        // when that call returns normally.
                        onGetDataAPIServerResponse(response);
                        tvForgotPasswordButton.setText(getString(R.string.retrive_now));
                    } catch (Exception e) {
                        // A thrown exception re-enables touch and restores the label; no dialog is
                        // shown on this path.
                        enableTouch();
                        tvForgotPasswordButton.setText(R.string.retrive_now);
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {


                @Override
                public void onErrorResponse(VolleyError error) {
                    enableTouch();
                    mProgressBar.setVisibility(View.GONE);
                    tvForgotPasswordButton.setText(R.string.retrive_now);
                    error.printStackTrace();
                    // The dialog needs an attached activity, so a failure that arrives after the
                    // fragment is removed is only logged.
                    if (isAdded()) {
                        Utils.showAlertDialog(getActivity(), getString(R.string.error), getString(R.string.error_api_try_again), getString(R.string.okay_text), false, true);
                    }
                }

            }) {

                /**
                 * Passing the request body parameters
                 * */
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = Utils.getParams(false);
                    // The entered address is posted under the key email, next to the common values
                    // from Utils.getParams(false).
                    params.put("email", finalEmail);
                    return params;
                }
            };

            // Adding request to request queue
            WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(strReq);

        }
    }

    @Override
    public void showDataOnView(String responseWebServices) {
        super.showDataOnView(responseWebServices);
        // A null body is ignored.
        if (responseWebServices != null) {
            try {
                // The reply must carry a string under success; if the key is missing or the body
                // is not JSON, the catch below restores the button and touch and shows a retry
                // error.
                String successMessage = new JSONObject(responseWebServices).getString("success");
                // The dialog is skipped once the fragment is detached, since getString and
                // getActivity need it attached.
                if (isAdded()) {
                    Utils.showTwoButtonAlertDialog(new Utils.DialogInteraction() {
                        @Override
                        public void onPositiveButtonClick(AlertDialog dialog, boolean isChecked) {
                            dialog.dismiss();
                            // Set all field blank
                            setAllFields();
                        }

                        @Override
                        public void onNegativeButtonClick(AlertDialog dialog, boolean isChecked) {
                            dialog.dismiss();
                            // Resend runs the whole flow again, including validation, with
                            // whatever the field holds; it still holds the last address because
                            // only OK clears it.
                            callForgotPasswordApi();
                        }
                    }, getActivity(), getString(R.string.retrive_your_password), successMessage, getString(R.string.okay_text), "Resend");
                }
            } catch (JSONException e) {
                enableTouch();
                tvForgotPasswordButton.setText(getString(R.string.retrive_now));
                e.printStackTrace();
                if (isAdded()) {
                    Utils.showAlertDialog(getContext(), getString(R.string.error), getString(R.string.error_api_try_again), getString(R.string.okay_text), false, true);
                }
            }
        }
    }

    /**
     * Resets the form after a confirmed success: empties the email field and puts back the
     * retrieve label.
     */
    private void setAllFields() {
        mEtForgotPasswordEmail.setText("");
        tvForgotPasswordButton.setText(getString(R.string.retrive_now));
    }
}
