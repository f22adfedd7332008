/*
 * Signs a user in from the login screen in three ways: email and password, Facebook, or stored
 * credentials released by a fingerprint dialog. Email sign-in is checked first, then posted with
 * Volley; the response goes through the base class and reaches showDataOnView. That method stores
 * the User, decides whether to save credentials or ask about fingerprint use, and then redirects.
 * Facebook sign-in goes from the blue button to the LoginButton, then a Graph profile request,
 * then a separate login post. The fields mEmail, mPassword, mIsFbLogin and
 * mIsFingerPrintAthentication carry state between these asynchronous steps. Touch is disabled
 * while a request is in flight and re-enabled on each failure path.
 */
package com.velreria.wealthdragons.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.activity.LoginActivity;
import com.velreria.wealthdragons.activity.MainActivity;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.dialogFragment.FingerPrintAuthenticationDialog;
import com.velreria.wealthdragons.dialogFragment.FingerPrintAuthenticationQuestionDialog;
import com.velreria.wealthdragons.interfaces.LoginFragmentChangingListener;
import com.velreria.wealthdragons.models.User;
import com.velreria.wealthdragons.models.UserCredentials;
import com.velreria.wealthdragons.models.WelcomeModel;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;

import java.io.Serializable;
import java.io.StringReader;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInFragment extends BaseFragment
        implements FingerPrintAuthenticationQuestionDialog.DialogDismissListener,
        FingerPrintAuthenticationDialog.DialogDismissListener {
    /**
     * One tag is shared by both fingerprint dialogs this fragment shows on the activity's fragment
     * manager.
     */
    private static final String DIALOG_FRAGMENT_TAG = "myFragment";
    private Context mContext;
    /**
     * Stays null unless the host activity implements the interface, and the forgot and sign-up
     * click handlers call it without a check.
     */
    private LoginFragmentChangingListener mListener;
    private WelcomeModel mWelcomeModel;

    private ProgressBar mProgressBar;
    private EditText mEtEmail;
    private EditText mEtPassword;

    private TextView mTvSignIn;
    private TextView tvFbSign;


    private int mItemPosition;
    private TextView mTvFbSignIn;
    /**
     * mPassword and mEmail are set only after validation passes. Volley's getParams reads them
     * when it builds the body, and saveUserCredentials reads them after a successful response.
     */
    private String mPassword;
    private String mEmail;

    // fb
    private CallbackManager callbackManager;
    /**
     * Notification payload from the arguments; it is passed on to SubscriptionFragment when the
     * user has no dashboard.
     */
    private Serializable mNotificationData;
    private LoginButton loginButton;
    private ProfileTracker profileTracker;
    private String firstName;
    private String lastName;
    /**
     * Filled from the Graph response and read by callFbLoginApi's getParams; callSignInAPI's email
     * parameter shadows this field.
     */
    private String email;
    private String name;
    /**
     * String form of the Facebook profile bitmap made by Utils.getStringImage; it stays null until
     * Glide delivers the image.
     */
    private String fbImage = null;
    /**
     * True when the current attempt uses stored credentials from the fingerprint dialog;
     * showDataOnView then skips the fingerprint question.
     */
    private boolean mIsFingerPrintAthentication;
    private FingerPrintAuthenticationQuestionDialog fingerPrintAuthenticationQuestionDialog;
    private FingerPrintAuthenticationDialog fingerPrintAuthenticationDialog;
    /**
     * Set to true when a Facebook login response arrives; nothing in this class sets it back to
     * false, so it stays true for the rest of this instance's life.
     */
    private boolean mIsFbLogin;
    private boolean isAskedForFingerprintAuthentication = false;

    public SignInFragment() {
        // Required empty public constructor
        mNotificationData = null;
        mIsFingerPrintAthentication = false;
        mIsFbLogin = false;
    }


    /**
     * The notification entry is added only when it is non-null, so onCreate's getSerializable
     * returns null for it otherwise.
     */
    public static SignInFragment newInstance(WelcomeModel welcomeModel, int mItemPosition,
                                             Serializable notificationData) {
        Bundle args = new Bundle();
        args.putSerializable("WELCOME_MODEL_DATA", welcomeModel);
        args.putInt("ITEM_POSITION", mItemPosition);
        if (notificationData != null)
            args.putSerializable("notification", notificationData);
        SignInFragment fragment = new SignInFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mWelcomeModel = (WelcomeModel) getArguments().getSerializable("WELCOME_MODEL_DATA");
            mItemPosition = getArguments().getInt("ITEM_POSITION");
            mNotificationData = getArguments().getSerializable("notification");
        }
        // Only the activity is checked, not a parent fragment.
        if (getActivity() instanceof LoginFragmentChangingListener) {
            mListener = (LoginFragmentChangingListener) getActivity();
        }

        //Fb
        callbackManager = CallbackManager.Factory.create();
        // Records the first and last name whenever the Facebook profile changes; tracking starts
        // here and stops in onStop.
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                if (currentProfile != null) {
                    firstName = currentProfile.getFirstName();
                    lastName = currentProfile.getLastName();
                }
            }
        };
        profileTracker.startTracking();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_in, container, false);
        LinearLayout llSignUp = (LinearLayout) view.findViewById(R.id.ll_sign_up);
        TextView tvSignUp = (TextView) view.findViewById(R.id.tv_click_sign_up);
        TextView tvForgot = (TextView) view.findViewById(R.id.tv_click_forgot);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // tvFbSign and mTvFbSignIn are both bound to tv_blue_button, so setting either label
        // changes the same view.
        tvFbSign = (TextView) view.findViewById(R.id.tv_blue_button);
        FrameLayout llOrange = (FrameLayout) view.findViewById(R.id.fl_btn_orange);
        FrameLayout llBlue = (FrameLayout) view.findViewById(R.id.fl_btn_blue);
        mTvSignIn = (TextView) view.findViewById(R.id.tv_orange_button);
        mTvFbSignIn = (TextView) view.findViewById(R.id.tv_blue_button);
        mEtEmail = (EditText) view.findViewById(R.id.et_sign_in_email);
        mEtPassword = (EditText) view.findViewById(R.id.et_sign_in_password);

        loginButton = (LoginButton) view.findViewById(R.id.login_button);
        // Ties the Facebook login flow to this fragment so the result comes back through this
        // fragment's onActivityResult.
        loginButton.setFragment(this);
        mTvSignIn.setText(getString(R.string.sign_in));
        mEtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The keyboard's Go action on the password field submits the same way as the
                // orange button, with isFingerprintAthentication false.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    mTvSignIn.requestFocus();
                    callSignInAPI(mEtEmail.getText().toString().trim(), mEtPassword.getText().toString().trim(), false);
                    handled = true;
                }
                return handled;
            }
        });
        // mWelcomeModel comes from the arguments and must be non-null here; its user group decides
        // which buttons show.
        if (mWelcomeModel.getUserGroup().isFbButtonVisible()) {
            llBlue.setVisibility(View.VISIBLE);
            mTvFbSignIn.setText(getString(R.string.sign_in_with_facebook));
        } else {
            llBlue.setVisibility(View.GONE);
        }
        if (!mWelcomeModel.getUserGroup().isSignUpButtonVisible()) {
            llSignUp.setVisibility(View.GONE);
        } else {
            llSignUp.setVisibility(View.VISIBLE);
        }
        tvForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onForgotPasswordClicked();
            }
        });

        tvSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onSignUpClicked();
            }
        });

        llOrange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callSignInAPI(mEtEmail.getText().toString().trim(), mEtPassword.getText().toString().trim(), false);
            }
        });

        // The blue frame is the visible Facebook button. It shows the progress bar and clicks the
        // LoginButton; the callback's onSuccess, onCancel and onError paths hide the bar again.
        llBlue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isNetworkAvailable(getContext())) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    loginButton.performClick();
                } else {
                    Utils.showErrorDialog(getContext(), getString(R.string.error_api_no_internet_connection), getString(R.string.error_api_no_internet_connection_message), R.string.okay_text, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, null);
                }
            }
        });

        // The email permission matters because the Graph callback reads "email" with getString,
        // which throws when the key is absent.
        List<String> permissionNeeds = Arrays.asList("email", "public_profile");
        loginButton.setReadPermissions(permissionNeeds);

        loginButton.registerCallback(callbackManager, callback);

        // When the window regains focus, for example after a dialog closes, the keyboard is shown
        // again for whichever field still has focus.
        view.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                if (hasFocus) {
                    if (mEtEmail.hasFocus())
                        Utils.showKeyboard(getContext(), mEtEmail);
                    if (mEtPassword.hasFocus())
                        Utils.showKeyboard(getContext(), mEtPassword);
                }
            }
        });

        // On the first touch the preference flag is set before the check. This means the
        // fingerprint dialog is offered at most once until that preference is reset, and only if
        // credentials are saved and fingerprint is available.
        mEtEmail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!AppPreferences.getFingerprintDialogStatus()) {
                    AppPreferences.setFingerprintDialogStatus(true);
                    if (AppPreferences.getUserCredentials().isCredentailsSaved() && Utils.isFingerPrintAvailable(getActivity())) {
                        fingerPrintAuthenticationDialog = new FingerPrintAuthenticationDialog();
                        fingerPrintAuthenticationDialog.setListener(SignInFragment.this);
                        fingerPrintAuthenticationDialog.show(getActivity().getFragmentManager(), DIALOG_FRAGMENT_TAG);
                    }
                }
                // Returning false lets the touch go on to the EditText's normal focus and cursor
                // handling.
                return false;
            }
        });
        return view;
    }

    /**
     * Receives the Facebook login outcome forwarded through callbackManager in onActivityResult.
     */
    private FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            GraphRequest request;
            // A me-request with the new access token; the fields bundle set below decides which
            // keys the response object carries.
            request = GraphRequest.newMeRequest(
                    loginResult.getAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            Log.i("LoginActivity",
                                    response.toString());
                            mProgressBar.setVisibility(View.GONE);
                            try {
                                // A null object is turned into a JSONException, so it ends on the
                                // same error dialog and enableTouch path as a missing key.
                                if (object == null) {
                                    throw new JSONException("No profile data");
                                }
                                name = object.getString("name");
                                email = object.getString("email");
                                // Reads the nested picture.data.url path.
                                String imageUrl = object.getJSONObject("picture").getJSONObject("data").getString("url");
                                // Glide loads asynchronously, so callFbLoginApi below can start
                                // before fbImage is set. Its getParams includes the image only if
                                // the bitmap was already ready; otherwise showDataOnView may still
                                // send it later through callFbProfileApi.
                                Glide.with(WealthDragonsOnlineApplication.sharedInstance())
                                        .load(imageUrl).asBitmap().fitCenter().into(new SimpleTarget<Bitmap>() {

                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        fbImage =  Utils.getStringImage(resource);
                                    }
                                });

                                tvFbSign.setText(getString(R.string.signing_in));
                                // Touch stays disabled until callFbLoginApi's failure paths or a
                                // later response handler re-enable it.
                                disableTouch();
                                // fb login api call
                                callFbLoginApi();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (isAdded())
                                    Utils.showAlertDialog(getActivity(), getString(R.string.error), getString(R.string.error_api_try_again), getString(R.string.okay_text), false, true);
                                enableTouch();
                            }
                        }
                    });
            Bundle parameters = new Bundle();
            parameters.putString("fields", "name,email,first_name,last_name,picture");
            request.setParameters(parameters);
            request.executeAsync();
        }

        @Override
        public void onCancel() {
            System.out.println("onCancel");
            mProgressBar.setVisibility(View.GONE);
            enableTouch();
        }

        @Override
        public void onError(FacebookException exception) {
            System.out.println("onError");
            mProgressBar.setVisibility(View.GONE);
            Log.v("LoginActivity", String.valueOf(exception.getCause()));
            if (isAdded())
                Utils.showAlertDialog(getActivity(), getString(R.string.error), getString(R.string.error_api_try_again), getString(R.string.okay_text), false, true);

            enableTouch();

        }
    };

    /**
     * Logs out of any Facebook session first. The checks run in this order: both fields empty,
     * email empty, email invalid per Utils.isValidEmail, password empty. For example, ("", "abc")
     * shows error_email_blank and focuses the email field, while ("", "") shows
     * error_email_password_blank.
     */
    public void callSignInAPI(final String email, final String password, boolean isFingerprintAthentication) {

        mIsFingerPrintAthentication = isFingerprintAthentication;
        Utils.hideKeyboard(getContext());
        Utils.logoutFbSession();
        // Cleared at the start of every attempt, so a failed check leaves nothing for
        // saveUserCredentials to pick up.
        mEmail = null;
        mPassword = null;
        if (TextUtils.isEmpty(email) && TextUtils.isEmpty(password)) {
            mEtEmail.requestFocus();
            Utils.showAlertDialog(getContext(), getString(R.string.error), getString(R.string.error_email_password_blank), getString(R.string.okay_text), false, true);
        } else if (TextUtils.isEmpty(email)) {
            mEtEmail.requestFocus();
            Utils.showAlertDialog(getContext(), getString(R.string.error), getString(R.string.error_email_blank), getString(R.string.okay_text), false, true);
        } else if (!Utils.isValidEmail(email)) {
            mEtEmail.requestFocus();
            Utils.showAlertDialog(getContext(), getString(R.string.error), getString(R.string.error_incorrect_email), getString(R.string.okay_text), false, true);
        } else if (TextUtils.isEmpty(password)) {
            mEtPassword.requestFocus();
            Utils.showAlertDialog(getContext(), getString(R.string.error), getString(R.string.error_password_blank), getString(R.string.okay_text), false, true);
        } else {

            // The loading label, progress bar and disabled touch stay in place until one of the
            // response callbacks changes them.
            mTvSignIn.setText(getString(R.string.loading));
            mProgressBar.setVisibility(View.VISIBLE);
            disableTouch();
            mEmail = email;
            mPassword = password;
            StringRequest signInAPI = new StringRequest(Request.Method.POST, Api.SIGN_IN_API,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            mProgressBar.setVisibility(View.GONE);
                            mTvSignIn.setText(R.string.signing_in);
                            // The response handler, the dialog callbacks or the redirect decide
                            // when touch comes back; the catch block re-enables it on failure.
                            disableTouch();
                            try {
                                // Any exception thrown while handling the response, including
                                // parse errors, ends in the generic error dialog with the button
                                // and touch restored.
                                onGetDataAPIServerResponse(response);
                                mTvSignIn.setText(getString(R.string.sign_in));
                            } catch (Exception e) {
                                if (isAdded())
                                    Utils.showAlertDialog(getActivity(), getString(R.string.error), getString(R.string.error_api_try_again), getString(R.string.okay_text), false, true);
                                mTvSignIn.setText(R.string.sign_in);
                                enableTouch();
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mProgressBar.setVisibility(View.GONE);
                    error.printStackTrace();
                    if (isAdded())
                        Utils.showAlertDialog(getActivity(), getString(R.string.error), getString(R.string.error_api_try_again), getString(R.string.okay_text), false, true);
                    mTvSignIn.setText(R.string.sign_in);

                    enableTouch();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Starts from the common map built by Utils.getParams(true) and adds the email
                    // and password under form-style data[User] keys.
                    Map<String, String> params = Utils.getParams(true);
                    params.put("data[User][email]", mEmail);
                    params.put("data[User][password]", mPassword);
                    return params;
                }
            };

            WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(signInAPI);
        }
    }

    @Override
    public void showDataOnView(String responseData) {
        super.showDataOnView(responseData);
        if (responseData != null) {
            JsonReader reader = new JsonReader(new StringReader(responseData));
            // Lenient mode lets Gson accept JSON that strict parsing would reject, such as
            // unquoted names.
            reader.setLenient(true);
            User user = new Gson().fromJson(reader, User.class);
            AppPreferences.setUserData(user);
            // CALL API for showing Image
            if (!TextUtils.isEmpty(fbImage)) {
                callFbProfileApi();
            }

            // Fingerprint sign-in saves the credentials; Facebook sign-in clears them; a device
            // without fingerprint support saves them. All three then redirect at once. Only an
            // email sign-in on a fingerprint-capable device opens the question dialog, whose two
            // callbacks finish the flow.
            if (mIsFingerPrintAthentication || mIsFbLogin || !Utils.isFingerPrintAvailable(getActivity())) {
                if (mIsFbLogin)
                    saveNoUserCredentials();
                else
                    saveUserCredentials();

                redirectUserToDestintaion(user);
            } else {
                fingerPrintAuthenticationQuestionDialog = new FingerPrintAuthenticationQuestionDialog();
                fingerPrintAuthenticationQuestionDialog.setListener(this);
                fingerPrintAuthenticationQuestionDialog.show(getActivity().getFragmentManager(), DIALOG_FRAGMENT_TAG);
            }
        } else {
            mTvSignIn.setText(getString(R.string.sign_in));
            // Restores the Facebook label from the welcome model text, not the
            // sign_in_with_facebook string used in onCreateView.
            tvFbSign.setText(mWelcomeModel.getUserGroup().getFbBtnText());
            enableTouch();
            if (isAdded())
                Utils.showAlertDialog(getContext(), getString(R.string.error), getString(R.string.error_api_try_again), getString(R.string.okay_text), false, true);
        }
    }

    /**
     * A dashboard user goes to MainActivity, which gets the notification held by LoginActivity,
     * and this activity finishes. Any other user gets SubscriptionFragment with this fragment's
     * own notification data. Both branches end by clearing the fields.
     */
    private void redirectUserToDestintaion(User user) {
        if (user.isDashboard()) {
            Intent intent = new Intent();
            // The cast requires the host activity to be a LoginActivity.
            Serializable intentDataFromNotification = ((LoginActivity) getActivity()).getNotificationData();
            if (intentDataFromNotification != null)
                intent.putExtra("notification", intentDataFromNotification);
            intent.setClass(getContext(), MainActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.no_animation);
            getActivity().finish();
        } else if (!user.isDashboard()) {
            addFragment(SubscriptionFragment.newInstance(true, mNotificationData), true);
            mTvSignIn.setText(getString(R.string.sign_in));
            tvFbSign.setText(mWelcomeModel.getUserGroup().getFbBtnText());
        }
        setAllFields();
    }

    /**
     * Stores the email and password from the last attempt that passed validation and marks them
     * saved. That saved flag lets the email-field touch offer fingerprint sign-in next time.
     */
    private void saveUserCredentials() {
        UserCredentials userCredentials = new UserCredentials();
        userCredentials.setEmail(mEmail);
        userCredentials.setPassword(mPassword);
        userCredentials.setCredentailsSavedStatus(true);
        AppPreferences.setUserCredentails(userCredentials);
    }

    // FB Work

    // fb login call onActivityResult Method
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every activity result to the Facebook CallbackManager so the FacebookCallback
        // above runs.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    // Fb Login api call
    private void callFbLoginApi() {
        Utils.hideKeyboard(getContext());
        mProgressBar.setVisibility(View.VISIBLE);

        StringRequest fbApi = new StringRequest(Request.Method.POST, Api.FB_LOG_IN_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mProgressBar.setVisibility(View.GONE);
                        try {
                            // Set before the response is handled, so showDataOnView treats this
                            // login as a Facebook one and clears stored credentials.
                            mIsFbLogin = true;
                            onGetDataAPIServerResponse(response);
                            tvFbSign.setText(mWelcomeModel.getUserGroup().getFbBtnText());
                        } catch (Exception e) {
                            if (isAdded())
                                Utils.showAlertDialog(getActivity(), getString(R.string.error), getString(R.string.error_api_try_again), getString(R.string.okay_text), false, true);
                            tvFbSign.setText(mWelcomeModel.getUserGroup().getFbBtnText());
                            enableTouch();
                            e.printStackTrace();
                            // Both failure paths log out of Facebook, so the next button press
                            // starts a fresh Facebook login.
                            Utils.logoutFbSession();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressBar.setVisibility(View.GONE);
                error.printStackTrace();
                if (isAdded())
                    Utils.showAlertDialog(getActivity(), getString(R.string.error), getString(R.string.error_api_try_again), getString(R.string.okay_text), false, true);
                tvFbSign.setText(mWelcomeModel.getUserGroup().getFbBtnText());
                enableTouch();
                Utils.logoutFbSession();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = Utils.getParams(true);
                // The firstname key gets the Graph "name" value, the full display name, not
                // first_name.
                params.put("email", email);
                params.put("firstname", name);
                if (!TextUtils.isEmpty(fbImage))
                    params.put("image", fbImage);
                return params;
            }
        };

        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(fbApi);
    }

    /**
     * Empties both inputs and resets labels after a redirect, so returning to this screen shows a
     * blank form.
     */
    private void setAllFields() {
        mEtEmail.setText("");
        mEtPassword.setText("");
        mTvSignIn.setText(getString(R.string.sign_in));
        if (mWelcomeModel.getUserGroup().isFbButtonVisible()) {
            mTvFbSignIn.setText(getString(R.string.sign_in_with_facebook));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with startTracking in onCreate.
        profileTracker.stopTracking();
    }

    @Override
    public void onDialogSuccessDismiss() {
        if (fingerPrintAuthenticationQuestionDialog != null) {
            if (fingerPrintAuthenticationQuestionDialog.isVisible()) {
                fingerPrintAuthenticationQuestionDialog.dismiss();
            }
            saveUserCredentials();
            redirectUserToDestintaion(AppPreferences.getUser());
        }
    }

    @Override
    public void onDialogCancelDismiss() {
        if (fingerPrintAuthenticationQuestionDialog != null) {
            if (fingerPrintAuthenticationQuestionDialog.isVisible()) {
                fingerPrintAuthenticationQuestionDialog.dismiss();
            }
            saveNoUserCredentials();
            redirectUserToDestintaion(AppPreferences.getUser());
        }
    }

    /**
     * Overwrites the stored credentials with a freshly built object; no email, password or saved
     * flag is set on it here.
     */
    private void saveNoUserCredentials() {
        UserCredentials userCredentials = new UserCredentials();
        AppPreferences.setUserCredentails(userCredentials);
    }


    @Override
    public void onDialogDismiss() {
        if (fingerPrintAuthenticationDialog != null) {
            if (fingerPrintAuthenticationDialog.isVisible()) {
                fingerPrintAuthenticationDialog.dismiss();
            }
            callSignInAPI(AppPreferences.getUserCredentials().getEmail(), AppPreferences.getUserCredentials().getPassword(), true);
        }
    }

    /**
     * Sends the Facebook image on its own. The success response is ignored and errors are only
     * printed, so the sign-in flow never waits on it.
     */
    private void callFbProfileApi() {
        StringRequest fbApi = new StringRequest(Request.Method.POST, Api.SAVE_FB_IMAGE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Uses Utils.getParams(false) rather than the true variant used by both login
                // requests.
                Map<String, String> params = Utils.getParams(false);
                if (!TextUtils.isEmpty(fbImage))
                    params.put("image", fbImage);
                return params;
            }
        };

        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(fbApi);
    }
}
