/*
 * Shows one page of a welcome slider and runs Facebook sign-in from it. The page's banner,
 * heading, description and two buttons come from the WelcomeModel entry chosen by position. The
 * blue button triggers a hidden LoginButton, and its result comes back through onActivityResult
 * and the CallbackManager into callback. On success a Graph "me" request fetches the name, email
 * and picture URL, then callLoginApi posts them to the server. showDataOnView stores the returned
 * User and either opens MainActivity or adds SubscriptionFragment. The fields name, email and
 * fbImage are written in the Graph callback and read later, when the Volley requests build their
 * bodies, so they must be set before callLoginApi runs.
 */
package com.velreria.wealthdragons.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.gson.Gson;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.activity.LoginActivity;
import com.velreria.wealthdragons.activity.MainActivity;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.models.Slider;
import com.velreria.wealthdragons.models.User;
import com.velreria.wealthdragons.models.WelcomeModel;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeFragment extends BaseFragment {

    private TextView tvSignUp;
    private TextView tvFbSign;
    private LoginButton loginButton;
    /**
     * Created in onCreate, before onCreateView, so it exists when loadOtherView registers callback
     * on it and when onActivityResult forwards results to it.
     */
    private CallbackManager callbackManager;
    private String firstName;
    private String lastName;
    private String email;
    /**
     * Copies the first and last name whenever the current Facebook profile changes; tracking
     * starts in onCreate and stops in onStop.
     */
    private ProfileTracker profileTracker;
    private ProgressBar mProgressBar;
    /**
     * name and email are filled by the Graph callback and sent as "firstname" and "email" by
     * callLoginApi.
     */
    private String name;
    /**
     * Picture URL from Graph; when empty, no "image" parameter is sent and callFbProfileApi is
     * skipped.
     */
    private String fbImage;
    private int mItemPosition;
    private WelcomeModel mWelcomeModel;
    private Slider sliderData;
    /**
     * Notification payload passed on to WelcomePagerFragment and SubscriptionFragment; stays null
     * when newInstance received none.
     */
    private Serializable mNotificationData = null;

    /**
     * Packs the arguments onCreate reads back; the "notification" key is written only when
     * non-null, so a missing key reads back as null.
     */
    public static WelcomeFragment newInstance(WelcomeModel welcomeModel, int itemPosition, Serializable notification) {
        Bundle args = new Bundle();
        args.putSerializable("WELCOME_MODEL_DATA", welcomeModel);
        args.putInt("ITEM_POSITION", itemPosition);

        if (notification != null) {
            args.putSerializable("notification", notification);
        }

        WelcomeFragment fragment = new WelcomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreateView dereferences mWelcomeModel, so the fragment has to be created through
        // newInstance with a non-null model.
        if (getArguments() != null) {
            mWelcomeModel = (WelcomeModel) getArguments().getSerializable("WELCOME_MODEL_DATA");
            mItemPosition = getArguments().getInt("ITEM_POSITION");
            mNotificationData = getArguments().getSerializable("notification");
        }
        callbackManager = CallbackManager.Factory.create();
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
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome, container, false);
        Utils.callEventLogApi("opened <b>WelCome</b> page");
        // Must run before initViews, because both initViews and loadOtherView read sliderData.
        sliderData = mWelcomeModel.getSliderDataPerPosition(mItemPosition);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        TextView terms_condition = (TextView) view.findViewById(R.id.tv_terms_condition);
        terms_condition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.callEventLogApi("clicked <b>Terms And Condition</b>");
                TermsAndConditionFragment termsAndConditionFragment = TermsAndConditionFragment.newInstance(false, false);
                addFragment(termsAndConditionFragment, true);
            }
        });
        TextView privacy_policy = (TextView) view.findViewById(R.id.tv_privacy_policy);
        privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.callEventLogApi("clicked <b>Privacy Policy</b>");
                // Same fragment as the terms link; the two calls differ only in the first
                // argument.
                TermsAndConditionFragment termsAndConditionFragment = TermsAndConditionFragment.newInstance(true, false);
                addFragment(termsAndConditionFragment, true);
            }
        });
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        SimpleDraweeView background = (SimpleDraweeView) view.findViewById(R.id.iv_background);
        String bannerUrl = sliderData.getBanner();
        String mBigBannerUrl = sliderData.getBig_banner();

        // The is_tablet resource picks the big banner on tablets and the normal banner otherwise.
        // An empty URL leaves the image unset without falling back to the other size. For example,
        // a phone with an empty banner but a non-empty big_banner shows no image.
        if (WealthDragonsOnlineApplication.sharedInstance().getResources().getBoolean(R.bool.is_tablet)) {
            if (!TextUtils.isEmpty(mBigBannerUrl)) {
                background.setImageURI(Uri.parse(mBigBannerUrl));
            }
        } else {
            if (!TextUtils.isEmpty(bannerUrl)) {
                background.setImageURI(Uri.parse(bannerUrl));
            }
        }
        loadOtherView(view);
    }

    private void loadOtherView(View view) {
        TextView heading = (TextView) view.findViewById(R.id.tv_heading);
        TextView description = (TextView) view.findViewById(R.id.tv_description);
        tvSignUp = (TextView) view.findViewById(R.id.tv_orange_button);
        tvFbSign = (TextView) view.findViewById(R.id.tv_blue_button);
        FrameLayout flSignUp = (FrameLayout) view.findViewById(R.id.fl_btn_orange);
        final FrameLayout flBlue = (FrameLayout) view.findViewById(R.id.fl_btn_blue);
        loginButton = (LoginButton) view.findViewById(R.id.login_button);
        // Binding the button to this fragment makes the SDK deliver the login result to this
        // fragment's onActivityResult.
        loginButton.setFragment(this);

        if (!TextUtils.isEmpty(sliderData.getHeading())) {
            heading.setVisibility(View.VISIBLE);
            heading.setText(sliderData.getHeading());
        } else {
            // INVISIBLE rather than GONE, so the hidden text still takes its space and the layout
            // does not shift between slider pages.
            heading.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(sliderData.getDescription())) {
            description.setVisibility(View.VISIBLE);
            description.setText(sliderData.getDescription());
        } else {
            description.setVisibility(View.INVISIBLE);
        }
        WelcomeModel.UserGroup userGroup = mWelcomeModel.getUserGroup();
        if (userGroup.isSignUpButtonVisible()) {
            flSignUp.setVisibility(View.VISIBLE);
            tvSignUp.setText(userGroup.getSignUpBtnText());
        } else {
            flSignUp.setVisibility(View.INVISIBLE);
        }

        if (userGroup.isFbButtonVisible()) {
            flBlue.setVisibility(View.VISIBLE);
            tvFbSign.setText(userGroup.getFbBtnText());
        } else {
            flBlue.setVisibility(View.INVISIBLE);
        }

        // Sign-up opens WelcomePagerFragment at position 0 with the first flag true, replacing
        // this page through pushFragment.
        flSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WelcomePagerFragment fragment = WelcomePagerFragment.newInstance(mWelcomeModel, true, 0, mNotificationData, false);
                pushFragment(fragment, false);
            }
        });
        flBlue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network, only a dismissible error dialog appears and login is not
                // started; the progress bar is shown only once login actually begins.
                if (Utils.isNetworkAvailable(getContext())) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    // Clicking the hidden LoginButton starts the SDK login with the permissions
                    // and callback registered at the end of this method.
                    loginButton.performClick();
                } else {
                    Utils.showErrorDialog(getContext(), getString(R.string.error_api_no_internet_connection), getString(R.string.error_api_no_internet_connection_message), R.string.okay_text, -1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    }, null);
                }
            }
        });

        // Visibility is only ever set to VISIBLE or INVISIBLE above, so the runnable is posted in
        // both cases.
        if (flBlue.getVisibility() != View.GONE) {
            // post defers the measurement until after layout, so getGlobalVisibleRect returns real
            // screen coordinates.
            flBlue.post(new Runnable() {
                @Override
                public void run() {
                    Rect rect = new Rect();
                    flBlue.getGlobalVisibleRect(rect); //get Rect of the view

                    // The preference flag makes this broadcast happen once, not once per slider
                    // page. The bottom edge of the blue button is sent synchronously as
                    // TABLAYOUT_POSITION, then the flag is set.
                    if (!AppPreferences.isTabLayoutResized()) {
                        Intent intent = new Intent("tablayout_position");
                        intent.putExtra("TABLAYOUT_POSITION", rect.bottom);
                        LocalBroadcastManager.getInstance(WealthDragonsOnlineApplication.sharedInstance()).sendBroadcastSync(intent);
                        AppPreferences.setTabLayoutResized(true);
                    }
                }
            });
        }

        // The email permission is needed because the Graph callback reads the "email" field with
        // getString, which throws if it is absent.
        List<String> permissionNeeds = Arrays.asList("email", "public_profile");
        loginButton.setReadPermissions(permissionNeeds);
        loginButton.registerCallback(callbackManager, callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the CallbackManager never receives the login activity result
        // and callback never fires.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            mProgressBar.setVisibility(View.VISIBLE);
            // The Graph request runs asynchronously, so its callback may arrive after the fragment
            // has left its activity.
            GraphRequest request = GraphRequest.newMeRequest(
                    loginResult.getAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(
                                JSONObject object,
                                GraphResponse response) {
                            // Skips all handling if the activity is gone or destroyed; in that
                            // case the progress bar and touch state are left as they are.
                            if (getActivity() != null && !getActivity().isDestroyed()) {
                                Log.i("LoginActivity",
                                        response.toString());
                                mProgressBar.setVisibility(View.GONE);
                                try {
                                    // Turning a null object into a JSONException sends it down the
                                    // same error path as a missing "name", "email" or "picture"
                                    // field.
                                    if (object == null) {
                                        throw new JSONException("No profile data");
                                    }
                                    name = object.getString("name");
                                    email = object.getString("email");
                                    tvFbSign.setText(getString(R.string.signing_in));
                                    // The picture URL is nested as picture.data.url in the Graph
                                    // response.
                                    fbImage = object.getJSONObject("picture").getJSONObject("data").getString("url");
                                    // Touch stays disabled while the server login runs; each
                                    // failure path below calls enableTouch again.
                                    disableTouch();
                                    callLoginApi();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    if (WelcomeFragment.this.isAdded()) {
                                        Utils.showAlertDialog(getActivity(), getString(R.string.error), getString(R.string.error_api_try_again), getString(R.string.okay_text), false, true);
                                    }
                                    enableTouch();
                                }

                            }
                        }
                    });
            Bundle parameters = new Bundle();
            // Asks Graph for these fields; only name, email and picture are read in the callback.
            parameters.putString("fields",
                    "name,email,first_name,last_name,picture");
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
        public void onError(FacebookException e) {
            System.out.println("onError");
            mProgressBar.setVisibility(View.GONE);
            if (WelcomeFragment.this.isAdded()) {
                Utils.showAlertDialog(getActivity(), getString(R.string.error), getString(R.string.error_api_try_again), getString(R.string.okay_text), false, true);
            }
            enableTouch();
        }
    };

    /**
     * Posts the Facebook identity to FB_LOG_IN_API and hands the raw response to
     * onGetDataAPIServerResponse, inherited from the base class.
     */
    private void callLoginApi() {
        Utils.hideKeyboard(getContext());
        mProgressBar.setVisibility(View.VISIBLE);
        StringRequest str = new StringRequest(Request.Method.POST, Api.FB_LOG_IN_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    mProgressBar.setVisibility(View.GONE);
                    // Any exception raised here is handled in the catch, which shows an error,
                    // restores the button label, re-enables touch and logs out of Facebook.
                    onGetDataAPIServerResponse(response);
                    tvFbSign.setText(mWelcomeModel.getUserGroup().getFbBtnText());

                } catch (Exception e) {
                    mProgressBar.setVisibility(View.GONE);
                    if (WelcomeFragment.this.isAdded()) {
                        Utils.showAlertDialog(getActivity(), getString(R.string.error), getString(R.string.error_api_try_again), getString(R.string.okay_text), false, true);
                    }
                    tvFbSign.setText(mWelcomeModel.getUserGroup().getFbBtnText());
                    enableTouch();
                    e.printStackTrace();
                    Utils.logoutFbSession();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                mProgressBar.setVisibility(View.GONE);
                // A network failure also ends the Facebook session, so the next tap starts a fresh
                // SDK login.
                Utils.logoutFbSession();

                if (WelcomeFragment.this.isAdded()) {
                    Utils.showAlertDialog(getActivity(), getString(R.string.error), getString(R.string.error_api_try_again), getString(R.string.okay_text), false, true);
                }
                tvFbSign.setText(mWelcomeModel.getUserGroup().getFbBtnText());
                enableTouch();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // getParams runs when Volley builds the request body, so it reads email, name and
                // fbImage as they are at send time; image is added only when non-empty.
                Map<String, String> params = Utils.getParams(true);
                params.put("email", email);
                params.put("firstname", name);
                if (!TextUtils.isEmpty(fbImage)) {
                    params.put("image", fbImage);
                }
                return params;
            }
        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(str);
    }

    @Override
    public void showDataOnView(String response) {
        super.showDataOnView(response);
        // A null response shows the retry error and restores the button label that the Graph
        // callback had replaced with the signing-in text.
        if (response != null) {
            Gson gson = new Gson();
            User user = gson.fromJson(response, User.class);
            // The user is stored before any navigation, so MainActivity or SubscriptionFragment
            // can read it.
            AppPreferences.setUserData(user);

            // Saving the picture is a separate request that runs only when Graph supplied a URL;
            // its result does not affect navigation.
            if (!TextUtils.isEmpty(fbImage)) {
                callFbProfileApi();
            }

            if (user.isDashboard()) {
                Intent resultIntent = new Intent();
                // Requires the host to be LoginActivity, or the cast throws; the notification here
                // comes from the activity, not from mNotificationData.
                Serializable notification = ((LoginActivity) getActivity()).getNotificationData();

                if (notification != null)
                    resultIntent.putExtra("notification", notification);

                resultIntent.setClass(getContext(), MainActivity.class);
                // NEW_TASK plus CLEAR_TASK starts MainActivity as a fresh task, so Back cannot
                // return to the login screens.
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(resultIntent);
                getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.no_animation);
                getActivity().finish();
            } else {
                // Users with isDashboard false are sent to SubscriptionFragment with the first
                // flag true and this fragment's notification data.
                addFragment(SubscriptionFragment.newInstance(true, mNotificationData), true);
            }

            // Resets the button labels from the model after either branch.
            setAllFields();
        } else {
            if (isAdded()) {
                Utils.showAlertDialog(getContext(), getString(R.string.error), getString(R.string.error_api_try_again), getString(R.string.okay_text), false, true);
            }
            tvFbSign.setText(mWelcomeModel.getUserGroup().getFbBtnText());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        profileTracker.stopTracking();
    }

    /**
     * Restores labels only for buttons the model marks visible, matching what loadOtherView set
     * up.
     */
    private void setAllFields() {
        WelcomeModel.UserGroup userGroup = mWelcomeModel.getUserGroup();
        if (userGroup.isSignUpButtonVisible()) {
            tvSignUp.setText(userGroup.getSignUpBtnText());
        }

        if (userGroup.isFbButtonVisible()) {
            tvFbSign.setText(userGroup.getFbBtnText());
        }
    }

    /**
     * Sends the Facebook picture URL to SAVE_FB_IMAGE using the base parameters built with false;
     * the response is ignored and errors are only printed.
     */
    private void callFbProfileApi() {
        StringRequest str = new StringRequest(Request.Method.POST, Api.SAVE_FB_IMAGE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = Utils.getParams(false);
                if (!TextUtils.isEmpty(fbImage)) {
                    params.put("image", fbImage);
                }
                return params;
            }
        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(str);
    }

}
