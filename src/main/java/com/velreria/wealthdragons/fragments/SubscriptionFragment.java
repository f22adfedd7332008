/*
 * Shows a subscription offer screen whose texts come from a subscription API, with
 * swipe-to-refresh and buttons that open a payment dialog. On view creation it renders the cached
 * subscription from AppPreferences if that has a main heading; otherwise it requests fresh data.
 * Responses from both the subscription and sign-out requests go to the base class's
 * onGetDataAPIServerResponse. The showDataOnView override either caches and renders the parsed
 * subscription or redirects the user. In login mode, a sign-out action in the toolbar leads
 * through a confirmation dialog to the sign-out request. A local broadcast, listened for only
 * between onStart and onStop, triggers the same redirect.
 */
package com.velreria.wealthdragons.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.activity.LoginActivity;
import com.velreria.wealthdragons.activity.MainActivity;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.dialogFragment.PayDialogFragment;
import com.velreria.wealthdragons.models.Subscription;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Utils.DialogInteraction so the sign-out confirmation dialog can call back into
 * onPositiveButtonClick and onNegativeButtonClick.
 */
public class SubscriptionFragment extends BaseFragment implements Utils.DialogInteraction {

    private ProgressBar mProgressBar;
    private TextView mTvContentHeading, mTvHeading, mTvSubHeading, mTvCourseHeading, mTvCourse,
            mTvWdoTvHeading, mTvWdoTv, mTvFooterHeading, mTvFooter, mTvOtherBenfitsHeading,
            mTvOtherBenfits, mtvTermsAndCondition, mTvOrangeButton, mTvBlueButton;
    private FrameLayout mFlOrange, mFlBlue;
    /**
     * Set from the arguments in onCreate; when true the toolbar sign-out action and the footer
     * layout are shown, and the flag is passed on to the payment and terms dialogs.
     */
    private boolean mIsLoginActivity;
    private View mViewTopSubHeading, mViewBottomSubHeading, mViewCourseHeading, mViewOtherBenfeits,
            mViewWdoTv;
    private LinearLayout mFooterLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Read from the arguments in onCreate; stays null when newInstance was given no notification
     * data, because getSerializable returns null for an absent key.
     */
    private Serializable mNotificationData = null;
    //local broadcast receiver to dismiss alert dialog
    private BroadcastReceiver mDismissAlertDialog = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any intent matching the "dismiss_alert_dialog" filter leads to the same redirect as
            // a response with a non-empty success value.
            redirectUserOnCondition();
        }
    };
    /**
     * Null until setDataInView runs, so the payment dialog receives null if a button is tapped
     * before any subscription data has been rendered.
     */
    private String mCurrency;

    /**
     * Instances must be built here because onCreate reads getArguments() without a null check; a
     * fragment created without arguments would throw a NullPointerException there.
     */
    public static SubscriptionFragment newInstance(boolean isLoginActivity, Serializable
            notificationData) {
        SubscriptionFragment subscriptionFragment = new SubscriptionFragment();
        Bundle args = new Bundle();
        args.putBoolean("IS_LOGIN_ACTIVITY", isLoginActivity);
        // The notification entry is written only when present, so onCreate reads it back as null
        // otherwise.
        if (notificationData != null) {
            args.putSerializable("notification", notificationData);
        }
        subscriptionFragment.setArguments(args);
        return subscriptionFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsLoginActivity = getArguments().getBoolean("IS_LOGIN_ACTIVITY");
        mNotificationData = getArguments().getSerializable("notification");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so the broadcast is received each
        // time the fragment is started again.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mDismissAlertDialog,
                new IntentFilter("dismiss_alert_dialog"));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_subscription, container, false);
        final Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.login_toolbar);
        Utils.callEventLogApi("<b>Subscription </b> page opened");
        Utils.hideKeyboard(getContext());
        // Only the login-flow host shows this toolbar and its sign-out text; elsewhere the toolbar
        // is hidden entirely.
        if (mIsLoginActivity) {
            toolbar.setVisibility(View.VISIBLE);
            ((TextView) toolbar.findViewById(R.id.tv_singing_status)).setText(getString(R.string.sign_out));
            ((TextView) toolbar.findViewById(R.id.tv_singing_status)).setOnClickListener(new
                     View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showSignOutDialogBox();
                        }
            });
        } else {
            toolbar.setVisibility(View.GONE);
        }
        mProgressBar = ((ProgressBar) rootView.findViewById(R.id.progressBar));
        mViewTopSubHeading = rootView.findViewById(R.id.view_top_sub_heading);
        mTvHeading = ((TextView) rootView.findViewById(R.id.tv_subscription_main_heading));
        mViewBottomSubHeading = rootView.findViewById(R.id.view_bottom_sub_heading);
        mTvSubHeading = ((TextView) rootView.findViewById(R.id.tv_subscription_sub_heading));
        mTvCourseHeading = ((TextView) rootView.findViewById(R.id.tv_subscription_course_heading));
        mTvCourse = ((TextView) rootView.findViewById(R.id.tv_subscription_course));
        mTvContentHeading = ((TextView) rootView.findViewById(R.id.tv_subscription_content_heading));
        mTvWdoTvHeading = ((TextView) rootView.findViewById(R.id.tv_subscription_wdo_tv_heading));
        mTvWdoTv = ((TextView) rootView.findViewById(R.id.tv_subscription_wdo_tv));
        mTvFooterHeading = ((TextView) rootView.findViewById(R.id.tv_subscription_footer_heading));
        mTvFooter = ((TextView) rootView.findViewById(R.id.tv_subscription_footer_text));
        mTvOtherBenfitsHeading = ((TextView) rootView.findViewById(R.id.tv_subscription_other_benifits_heading));
        mTvOtherBenfits = ((TextView) rootView.findViewById(R.id.tv_subscription_other_benifits));
        mtvTermsAndCondition = ((TextView) rootView.findViewById(R.id.tv_subscription_terms_and_conditions_line));
        mTvOrangeButton = ((TextView) rootView.findViewById(R.id.tv_orange_button));
        mTvBlueButton = ((TextView) rootView.findViewById(R.id.tv_blue_button));
        mFlOrange = ((FrameLayout) rootView.findViewById(R.id.fl_btn_orange));
        mFlBlue = ((FrameLayout) rootView.findViewById(R.id.fl_btn_blue));
        mViewCourseHeading = rootView.findViewById(R.id.view_course_heading);
        mViewOtherBenfeits = rootView.findViewById(R.id.view_other_benefits);
        mViewWdoTv = rootView.findViewById(R.id.view_wdo_tv);
        mFooterLayout =(LinearLayout) rootView.findViewById(R.id.ll_screen_footer);
        // The orange and blue buttons behave the same: each logs the click and opens the payment
        // dialog. setDataInView shows or hides both together with the same label.
        mFlOrange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.callEventLogApi("<b>Subscription</b> button clicked");
                openPaymentDialog();
            }
        });
        mFlBlue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.callEventLogApi("<b>Subscription</b> button clicked");
                openPaymentDialog();
            }
        });
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView
                .findViewById(R.id.swipeRefreshLayout);
        // A pull gesture re-requests data; callSubscriptionApi sees the layout already refreshing
        // and so does not also show the progress bar.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        callSubscriptionApi();
                        Utils.callEventLogApi("refreshed <b>Subscription Screen </b>");
                    }
                }
        );
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // The main heading serves as the marker that a cached subscription exists. An empty
        // heading means nothing was cached, so the network request is made instead of rendering
        // blanks.
        Subscription subscription = AppPreferences.getSubscription();
        if (!TextUtils.isEmpty(subscription.getMainHeading())) {
            setDataInView(subscription);
        } else {
            callSubscriptionApi();
        }
        // The footer block appears only in login mode, matching the toolbar visibility chosen
        // above.
        if (mIsLoginActivity){
            mFooterLayout.setVisibility(View.VISIBLE);
        } else {
            mFooterLayout.setVisibility(View.GONE);
        }
        return rootView;
    }

    /**
     * Open Pay Dialog for purchase for subscription.
     */
    private void openPaymentDialog() {
        // Opens the dialog for the "SUBSCRIPTION" purchase flow with the currency captured from
        // the last rendered subscription; no listener or extra data is passed.
        PayDialogFragment payDialogFragment = PayDialogFragment.newInstance(mCurrency, mIsLoginActivity, false,
                null, "SUBSCRIPTION", null);
        // Not cancelable, so the dialog can only be closed through its own controls, not by back
        // press or outside touch.
        payDialogFragment.setCancelable(false);
        payDialogFragment.show(getActivity().getSupportFragmentManager(), "dialog");
    }

    /**
     * Show logout confirmation dialog for free trial users.
     */
    private void showSignOutDialogBox() {
        Utils.callEventLogApi("clicked on <b>Sign Out </b>");
        // Passes this fragment as the dialog listener, so the button taps arrive at
        // onPositiveButtonClick and onNegativeButtonClick below.
        Utils.showTwoButtonAlertDialog(this, getActivity(), getString(R.string.dialog_title),
                getString(R.string.dialog_message_logout), null, null);
    }

    /**
     * Call Sign out api for free trial User.
     */
    private void callSignOutApi() {
        // Touch is disabled for the whole request. Only the exception and error paths below
        // re-enable it directly; the success path leaves that to the response handling.
        disableTouch();
        mProgressBar.setVisibility(View.VISIBLE);
        final StringRequest postRequest = new StringRequest(Request.Method.POST,
                Api.SIGN_OUT_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            mProgressBar.setVisibility(View.GONE);
                            mSwipeRefreshLayout.setRefreshing(false);
                            // Any exception thrown while handling the response, including inside
                            // the base class, is caught below. The user then sees the retry alert
                            // and touch is restored.
                            onGetDataAPIServerResponse(response);
                        } catch (Exception e) {
                            // getString throws IllegalStateException when the fragment is
                            // detached, so the alert is shown only while the fragment is still
                            // added.
                            if(isAdded()) {
                                Utils.showAlertDialog(WealthDragonsOnlineApplication.sharedInstance(),
                                        getString(R.string.error), getString(R.string.error_api_try_again),
                                        getString(R.string.okay_text), false, true);
                            }
                            mSwipeRefreshLayout.setRefreshing(false);
                            enableTouch();
                            Utils.callEventLogApi("getting <b>Sign Out </b> error in api");
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Utils.callEventLogApi("getting <b>Sign Out </b> error in api");
                        error.printStackTrace();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mProgressBar.setVisibility(View.GONE);
                        if(isAdded()) {
                            Utils.showAlertDialog(WealthDragonsOnlineApplication.sharedInstance(),
                                    getString(R.string.error), getString(R.string.error_api_try_again),
                                    getString(R.string.okay_text), false, true);
                        }
                        enableTouch();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Supplies the POST form body; the same Utils.getParams(false) parameters are used
                // for the subscription request.
                return Utils.getParams(false);
            }
        };
        // Volley delivers responses on the main thread, which is why both listeners can update
        // views directly.
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(postRequest);
    }

    @Override
    public void onDestroyView() {
        // The refresh indicator and its animation are stopped before the view is torn down; the
        // null check covers a view that never finished being created.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.clearAnimation();
        }
        super.onDestroyView();
    }

    /**
     * Call subscription api.
     */
    private void callSubscriptionApi() {
        // When the user pulled to refresh, the swipe indicator is already spinning, so the
        // separate progress bar is shown only for the initial or programmatic load.
        if (!mSwipeRefreshLayout.isRefreshing()) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        // The response goes to onGetDataAPIServerResponse; showDataOnView below then decides
        // between rendering and redirecting by the presence of a success value.
        final StringRequest postRequest = new StringRequest(Request.Method.POST,
                Api.SUBSCRIPTION_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            mProgressBar.setVisibility(View.GONE);
                            mSwipeRefreshLayout.setRefreshing(false);
                            onGetDataAPIServerResponse(response);
                        } catch (Exception e) {
                            // A failure while handling a successful response is only logged here,
                            // with no alert. The previously rendered content stays on screen.
                            mSwipeRefreshLayout.setRefreshing(false);
                            Utils.callEventLogApi("getting <b>Subscription</b> error in api");
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Utils.callEventLogApi("getting <b>Subscription</b> error in api");
                        error.printStackTrace();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mProgressBar.setVisibility(View.GONE);
                        // The isAdded check avoids getString and getActivity on a detached
                        // fragment, since the request may finish after the user has left the
                        // screen.
                        if(isAdded()) {
                            Utils.showAlertDialog(getActivity(), getString(R.string.error),
                                    getString(R.string.error_api_try_again), getString(R.string.okay_text), false, true);
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return Utils.getParams(false);
            }
        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(postRequest);
    }

    @Override
    public void showDataOnView(String response) {
        // The base implementation runs first, then the response is classified.
        super.showDataOnView(response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optString returns an empty string for a missing key. A body without "success", such
            // as a plain subscription object, is parsed and rendered, while {"success":"1"} goes
            // to the redirect branch.
            if (TextUtils.isEmpty(jsonObject.optString("success"))) {
                // The parsed subscription is cached before it is rendered, so the next
                // onCreateView can skip the network request if the main heading is non-empty.
                Subscription subscription = new Gson().fromJson(response, Subscription.class);
                AppPreferences.setSubscriptionData(subscription);
                setDataInView(subscription);
            } else {
                // Touch is re-enabled here because callSignOutApi disables it and does not restore
                // it on its own success path.
                enableTouch();
                redirectUserOnCondition();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs out and goes back if the welcome pager is in the back stack, otherwise restarts from the splash screen.
     */
    private void redirectUserOnCondition() {
        // Checks whether a WelcomePagerFragment is among the activity's fragments. When there are
        // several, the last match is kept, and any match chooses the same branch.
        List<Fragment> fragmentList = getActivity().getSupportFragmentManager().getFragments();
        Fragment welcomeFragment = null;
        for (Fragment fragment : fragmentList){
            if (fragment instanceof WelcomePagerFragment){
                welcomeFragment = fragment;
            }
        }
        // With the welcome pager present, the user is logged out locally and a back press returns
        // toward that pager. Otherwise the whole app restarts from the splash screen through the
        // application helper.
        if (welcomeFragment instanceof WelcomePagerFragment){
            AppPreferences.logout();
            getActivity().onBackPressed();
        } else {
            WealthDragonsOnlineApplication.sharedInstance().redirectToSplashActivity(getActivity());
        }
    }

    /**
     * Set data received from Subscription API to views.
     *
     * @param subscription - Subscription data.
     */
    private void setDataInView(Subscription subscription) {
        // The currency is stored first and unconditionally, even when it is null, so a later
        // payment dialog always uses the most recently rendered subscription.
        mCurrency = subscription.getCurrency();
        // Each text field follows one rule: a non-empty value makes its view visible and sets the
        // text, and an empty or null value hides it with GONE so the layout collapses.
        if (!TextUtils.isEmpty(subscription.getMainHeading())) {
            mTvHeading.setVisibility(View.VISIBLE);
            mTvHeading.setText(subscription.getMainHeading());
        } else {
            mTvHeading.setVisibility(View.GONE);
        }
        // The sub-heading owns two divider views, above and below, which are shown and hidden with
        // it. An empty sub-heading therefore removes all three views.
        if (!TextUtils.isEmpty(subscription.getSubHeading())) {
            mTvSubHeading.setVisibility(View.VISIBLE);
            mViewBottomSubHeading.setVisibility(View.VISIBLE);
            mViewTopSubHeading.setVisibility(View.VISIBLE);
            mTvSubHeading.setText(subscription.getSubHeading());
        } else {
            mTvSubHeading.setVisibility(View.GONE);
            mViewBottomSubHeading.setVisibility(View.GONE);
            mViewTopSubHeading.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(subscription.getContentHeading())) {
            mTvContentHeading.setVisibility(View.VISIBLE);
            mTvContentHeading.setText(subscription.getContentHeading());
        } else {
            mTvContentHeading.setVisibility(View.GONE);
        }
        // The course heading and the WDO TV and other-benefits headings each carry one divider
        // view, toggled together with the heading text.
        if (!TextUtils.isEmpty(subscription.getCourseHeading())) {
            mTvCourseHeading.setVisibility(View.VISIBLE);
            mViewCourseHeading.setVisibility(View.VISIBLE);
            mTvCourseHeading.setText(subscription.getCourseHeading());
        } else {
            mTvCourseHeading.setVisibility(View.GONE);
            mViewCourseHeading.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(subscription.getCourse())) {
            mTvCourse.setVisibility(View.VISIBLE);
            mTvCourse.setText(subscription.getCourse());
        } else {
            mTvCourse.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(subscription.getWdoTvHeading())) {
            mTvWdoTvHeading.setVisibility(View.VISIBLE);
            mViewWdoTv.setVisibility(View.VISIBLE);
            mTvWdoTvHeading.setText(subscription.getWdoTvHeading());
        } else {
            mTvWdoTvHeading.setVisibility(View.GONE);
            mViewWdoTv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(subscription.getWdoTv())) {
            mTvWdoTv.setVisibility(View.VISIBLE);
            mTvWdoTv.setText(subscription.getWdoTv());
        } else {
            mTvWdoTv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(subscription.getOtherBenifitsHeading())) {
            mTvOtherBenfitsHeading.setVisibility(View.VISIBLE);
            mViewOtherBenfeits.setVisibility(View.VISIBLE);
            mTvOtherBenfitsHeading.setText(subscription.getOtherBenifitsHeading());
        } else {
            mTvOtherBenfitsHeading.setVisibility(View.GONE);
            mViewOtherBenfeits.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(subscription.getOtherBenifits())) {
            mTvOtherBenfits.setVisibility(View.VISIBLE);
            mTvOtherBenfits.setText(subscription.getOtherBenifits());
        } else {
            mTvOtherBenfits.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(subscription.getFooterHeading())) {
            mTvFooterHeading.setVisibility(View.VISIBLE);
            mTvFooterHeading.setText(subscription.getFooterHeading());
        } else {
            mTvFooterHeading.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(subscription.getFooterText())) {
            mTvFooter.setVisibility(View.VISIBLE);
            mTvFooter.setText(subscription.getFooterText());
        } else {
            mTvFooter.setVisibility(View.GONE);
        }
        // The terms line is set as plain text first, then the two link phrases from resources are
        // given clickable spans within it.
        if (!TextUtils.isEmpty(subscription.getTermsAndConditionsLine())) {
            mtvTermsAndCondition.setVisibility(View.VISIBLE);
            mtvTermsAndCondition.setText(subscription.getTermsAndConditionsLine());
            // The links and clickableSpans arrays are paired by index: the first phrase gets the
            // terms span and the second gets the privacy span, so their order must match.
            String[] links = {getString(R.string.terms_condition), getString(R.string.privacy_policy)};
            ClickableSpan[] clickableSpans = {termsAndConditionSpan, privacyPolicySpan};
            Utils.makeLinks(mtvTermsAndCondition, links, clickableSpans);
        } else {
            mtvTermsAndCondition.setVisibility(View.GONE);
        }
        // Both buttons share the one visibility flag and the same label text.
        if (subscription.isButtonVisible()) {
            mFlBlue.setVisibility(View.VISIBLE);
            mFlOrange.setVisibility(View.VISIBLE);
            mTvBlueButton.setText(subscription.getButtonText());
            mTvOrangeButton.setText(subscription.getButtonText());
        } else {
            mFlBlue.setVisibility(View.GONE);
            mFlOrange.setVisibility(View.GONE);
        }
    }

    /**
     * Terms and Condition clickable span.
     */
    ClickableSpan termsAndConditionSpan = new ClickableSpan() {
        // Opens the terms page; the privacy span below calls the same factory with true as the
        // first argument instead of false.
        @Override
        public void onClick(View widget) {
            // The second argument is the inverse of the login-mode flag, so the opened page gets
            // true when this screen is not in the login flow.
            TermsAndConditionFragment fragment = TermsAndConditionFragment.newInstance(false, !mIsLoginActivity);
            addFragment(fragment, true);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The default ClickableSpan draw state applies the link colour and an underline; the
            // underline is then switched off so only the colour marks the link.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    };

    /**
     * Privacy policy clickable span.
     */
    ClickableSpan privacyPolicySpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            // Same as the terms span except for the first factory argument, which is true here.
            TermsAndConditionFragment fragment = TermsAndConditionFragment.newInstance(true, !mIsLoginActivity);
            addFragment(fragment, true);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    };

    @Override
    public void onStop() {
        Utils.callEventLogApi("<b>Subscription </b>page left");
        super.onStop();
        // A request still in flight when the screen stops would otherwise leave the progress bar
        // visible when the fragment is shown again.
        if (mProgressBar.isShown()) {
            mProgressBar.setVisibility(View.GONE);
        }
        // Pairs with the registration in onStart.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mDismissAlertDialog);
    }

    /**
     * Move to dashboard.
     */
    private void moveToDashBoard() {
        // Builds an explicit intent to MainActivity and forwards any notification data so the
        // dashboard can act on it.
        Intent intent = new Intent();
        // Requires the host activity to be a LoginActivity; under any other host this cast throws
        // ClassCastException.
        Serializable notificationData = ((LoginActivity) getActivity()).getNotificationData();
        if (notificationData != null) {
            intent.putExtra("notification", notificationData);
        }
        intent.setClass(getActivity(), MainActivity.class);
        startActivity(intent);
        // The slide-in animation is applied before finish(), so the login activity is closed and
        // the user cannot navigate back to it.
        getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.no_animation);
        getActivity().finish();
    }

    @Override
    public void onPositiveButtonClick(AlertDialog alertDialog, boolean isFromNotification) {
        // Confirming logout starts the sign-out request, which disables touch and shows the
        // progress bar, before the dialog is dismissed.
        Utils.callEventLogApi("clicked <b>Logout</b> from <b>Free trial Subscription Screen</b>");
        callSignOutApi();
        alertDialog.dismiss();
    }

    @Override
    public void onNegativeButtonClick(AlertDialog alertDialog, boolean isFromNotification) {
        Utils.callEventLogApi("clicked <b>Cancel</b> for <b>Logout Confirmation</b>");
        alertDialog.dismiss();
    }
}
