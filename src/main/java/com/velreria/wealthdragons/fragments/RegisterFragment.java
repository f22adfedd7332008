/*
 * Collects first name, last name, email and password, checks them locally, and posts them as a
 * registration request through the application's shared Volley queue. newInstance packs the
 * welcome model and an optional notification payload into the arguments, and onCreate unpacks
 * them. onCreateView wires up the sign-in link, the keyboard Go action and the sign-up button, and
 * the last two both end in callRegisterApi. A reply from the server goes to the inherited
 * onGetDataAPIServerResponse, and the showDataOnView override stores the parsed user and then
 * opens either MainActivity or SubscriptionFragment. While a request is in flight, the button
 * reads loading, the progress bar shows and touch is disabled.
 */
package com.velreria.wealthdragons.fragments;

import android.content.Intent;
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
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.activity.LoginActivity;
import com.velreria.wealthdragons.activity.MainActivity;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.api.Keys;
import com.velreria.wealthdragons.interfaces.LoginFragmentChangingListener;
import com.velreria.wealthdragons.models.User;
import com.velreria.wealthdragons.models.WelcomeModel;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;

import java.io.Serializable;
import java.io.StringReader;
import java.util.Map;

public class RegisterFragment extends BaseFragment {
    /**
     * Set only when the host activity implements the listener; the sign-in link calls it.
     */
    private LoginFragmentChangingListener mListener;
    private WelcomeModel mWelcomeModel;
    /**
     * Notification payload from the arguments, forwarded to SubscriptionFragment; null when none
     * was given.
     */
    private Serializable mNotificationData;

    private ProgressBar mProgressBar;
    private EditText mEtFirstName;
    private EditText mEtLastName;
    private EditText mEtEmail;
    private EditText mEtPassword;
    private TextView mTvSignUp;

    public static RegisterFragment newInstance(WelcomeModel welcomeModel, int itemPosition,
                                               Serializable notificationData) {
        Bundle args = new Bundle();
        args.putSerializable("WELCOME_MODEL_DATA", welcomeModel);
        // The key is written only for a non-null payload, so onCreate reads null back when no
        // notification was passed.
        if (notificationData != null)
            args.putSerializable("notification", notificationData);
        RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mWelcomeModel = (WelcomeModel) getArguments().getSerializable("WELCOME_MODEL_DATA");
            mNotificationData = getArguments().getSerializable("notification");
        }
        // Casting only after the instanceof check means a host that does not implement the
        // interface causes no ClassCastException; mListener then stays null.
        if (getActivity() instanceof LoginFragmentChangingListener) {
            mListener = (LoginFragmentChangingListener) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        LinearLayout llSignIn = (LinearLayout) view.findViewById(R.id.ll_sign_in);
        TextView tvSignInNow = (TextView) view.findViewById(R.id.tv_sign_in_now);
        FrameLayout flSignUp = (FrameLayout) view.findViewById(R.id.fl_btn_orange);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mTvSignUp = (TextView) view.findViewById(R.id.tv_orange_button);
        mEtFirstName = (EditText) view.findViewById(R.id.et_register_first_name);
        mEtLastName = (EditText) view.findViewById(R.id.et_register_last_name);
        mEtEmail = (EditText) view.findViewById(R.id.et_register_email);
        mEtPassword = (EditText) view.findViewById(R.id.et_register_password);
        mTvSignUp.setText(getString(R.string.sign_up));

        // Reads mWelcomeModel, so the fragment must be created with arguments that carry a welcome
        // model; the sign-in row is hidden when the user group says sign-in is not offered.
        llSignIn.setVisibility(mWelcomeModel.getUserGroup().isSignInVisible() ? View.VISIBLE : View.GONE);
        tvSignInNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onSignInClicked();
            }
        });

        mEtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Go action submits, and returning true consumes it; other actions return
                // false and keep their default handling. Focus moves to the button first so the
                // password field is not left focused.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    mTvSignUp.requestFocus();
                    callRegisterApi();
                    return true;
                }
                return false;
            }
        });

        flSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is passed to Utils.callEventLogApi before submitting; the keyboard Go
                // path submits without this call.
                Utils.callEventLogApi("clicked <b>Sign Up</b>");
                callRegisterApi();
            }
        });
        return view;
    }

    /**
     * The checks run in a fixed order and stop at the first failure, showing one dialog and
     * focusing that field. With all four fields blank, a single all-fields message appears. With
     * firstName "Ann", lastName "" and email "abc", only the blank last name is reported, because
     * the email format is checked only after the email is found non-empty. Values are trimmed, so
     * a field of spaces counts as blank.
     */
    private void callRegisterApi() {
        Utils.hideKeyboard(getContext());
        final String firstName = mEtFirstName.getText().toString().trim();
        final String lastName = mEtLastName.getText().toString().trim();
        final String email = mEtEmail.getText().toString().trim();
        final String password = mEtPassword.getText().toString().trim();
        if (TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName) && TextUtils.isEmpty(email) && TextUtils.isEmpty(password)) {
            showFieldError(mEtFirstName, R.string.error_all_fields_blank);
        } else if (TextUtils.isEmpty(firstName)) {
            showFieldError(mEtFirstName, R.string.error_first_name_blank);
        } else if (TextUtils.isEmpty(lastName)) {
            showFieldError(mEtLastName, R.string.error_last_name_blank);
        } else if (TextUtils.isEmpty(email)) {
            showFieldError(mEtEmail, R.string.error_email_blank);
        } else if (!Utils.isValidEmail(email)) {
            showFieldError(mEtEmail, R.string.error_incorrect_email);
        } else if (TextUtils.isEmpty(password)) {
            showFieldError(mEtPassword, R.string.error_password_blank);
        } else {
            // Puts the screen into its loading state; both callbacks hide the progress bar and
            // restore the label.
            mTvSignUp.setText(getString(R.string.loading));
            mProgressBar.setVisibility(View.VISIBLE);
            disableTouch();
            // Volley delivers the callbacks later, possibly after the fragment has left its
            // activity, hence the isAdded checks before getString and getActivity, which need an
            // attached fragment.
            StringRequest registerApi = new StringRequest(Request.Method.POST, Api.REGISTER_API,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            mProgressBar.setVisibility(View.GONE);
                            if (isAdded())
                                mTvSignUp.setText(getString(R.string.sign_up));
                            // Any exception thrown while handling the reply, such as unparsable
                            // JSON, shows the generic try-again dialog and re-enables touch so the
                            // form can be sent again.
                            try {
                                onGetDataAPIServerResponse(response);
                            } catch (Exception e) {
                                if (isAdded())
                                    Utils.showAlertDialog(getActivity(), getString(R.string.error), getString(R.string.error_api_try_again), getString(R.string.okay_text), false, true);
                                enableTouch();
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mProgressBar.setVisibility(View.GONE);
                    if (isAdded())
                        mTvSignUp.setText(getString(R.string.sign_up));
                    // Touch is re-enabled on every network failure, while the dialog is shown only
                    // if the fragment is still attached.
                    enableTouch();
                    error.printStackTrace();
                    if (isAdded())
                        Utils.showAlertDialog(getActivity(), getString(R.string.error), getString(R.string.error_api_try_again), getString(R.string.okay_text), false, true);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = Utils.getParams(true);
                    params.put(Keys.FIRST_NAME, firstName);
                    params.put(Keys.LAST_NAME, lastName);
                    params.put(Keys.EMAIL, email);
                    params.put(Keys.PASSWORD, password);
                    return params;
                }
            };
            WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(registerApi);
        }
    }

    private void showFieldError(EditText field, int messageId) {
        // Focus moves to the field before the dialog opens, so the cursor is already in place when
        // the user dismisses it.
        field.requestFocus();
        Utils.showAlertDialog(getContext(), getString(R.string.error), getString(messageId), getString(R.string.okay_text), false, true);
    }

    @Override
    public void showDataOnView(String responseData) {
        super.showDataOnView(responseData);
        // A lenient reader lets Gson accept JSON that strict parsing would reject.
        JsonReader reader = new JsonReader(new StringReader(responseData));
        reader.setLenient(true);
        User user = new Gson().fromJson(reader, User.class);
        // The user is saved before branching, so both the dashboard path and the subscription path
        // find it in AppPreferences.
        AppPreferences.setUserData(user);
        if (user.isDashboard()) {
            Intent intent = new Intent();
            // The dashboard path takes its notification payload from LoginActivity, so this cast
            // requires that activity as the host; the subscription path passes this fragment's own
            // mNotificationData instead.
            Serializable intentDataFromNotification = ((LoginActivity) getActivity()).getNotificationData();
            if (intentDataFromNotification != null)
                intent.putExtra("notification", intentDataFromNotification);
            intent.setClass(getContext(), MainActivity.class);
            startActivity(intent);
            // The host activity is finished after the transition so it does not stay beneath
            // MainActivity.
            getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.no_animation);
            getActivity().finish();
        } else {
            addFragment(SubscriptionFragment.newInstance(true, mNotificationData), true);
        }
        // The fields are cleared on both paths, so coming back to this fragment shows an empty
        // form.
        mEtFirstName.setText("");
        mEtLastName.setText("");
        mEtEmail.setText("");
        mEtPassword.setText("");
    }
}
