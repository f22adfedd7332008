/*
 * Shows the welcome screen: a ViewPager whose pages and toolbar action depend on a WelcomeModel
 * and on one of two modes. In the slider mode (isNewPager false), the navigation code puts the
 * slider pages at indexes 0 to N-1, where N is getNumberOfFragmentsInSlider(). The sign-up page,
 * when visible, comes at N, then sign-in, then forgot password. In the new-pager mode, only the
 * sign-up and sign-in pages take part in navigation. Arguments travel through newInstance into
 * onCreate, each resume re-fetches the model from the homepage API, and a local broadcast
 * repositions the tab indicator while the fragment is started.
 */
package com.velreria.wealthdragons.fragments;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.activity.LoginActivity;
import com.velreria.wealthdragons.adapters.WelcomeViewPagerAdapter;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.dialogFragment.FingerPrintAuthenticationDialog;
import com.velreria.wealthdragons.models.WelcomeModel;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WelcomePagerFragment extends BaseFragment {

    private static final String DIALOG_FRAGMENT_TAG = "myFragment";
    /**
     * True for the sign-up/sign-in-only pager that openNextSliderFragment pushes, false for the
     * slider pager; almost every navigation and title decision branches on it.
     */
    private boolean isNewPager = false;
    /**
     * Page shown first in new-pager mode; ignored in slider mode, which always starts at page 0.
     */
    private int mPagerPosition;
    private WelcomeModel mWelcomeModel;
    private WelcomeViewPagerAdapter mWelcomeViewPagerAdapter;
    private ViewPager mViewPager;
    private TabLayout tabLayout;
    private TextView mTitleToolbarSigningStatus;
    private Context mContext;
    private FingerPrintAuthenticationDialog fingerPrintAuthenticationDialog;
    /**
     * Fingerprint intializing fields
     **/
    private KeyguardManager keyguardManager;
    private FingerprintManager fingerprintManager;
    private Serializable mNotificationData = null;
    /**
     * While true, server refreshes are ignored; onStop clears it, so only the first resume after a
     * splash redirection is skipped.
     */
    private boolean mIsSplashRedirection;
    /**
     * Takes the extra as a top margin for the tab indicator, defaulting to 0 when the extra is
     * absent.
     */
    private BroadcastReceiver mSetTabLayoutPosition = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int pos = intent.getIntExtra("TABLAYOUT_POSITION", 0);
            setTabLayoutPosition(pos);
        }
    };

    /**
     * Packs all state into the arguments bundle so the framework can recreate the fragment with
     * the same model, mode and page. The notification key is written only when non-null, so
     * onCreate reads null for it otherwise.
     */
    public static WelcomePagerFragment newInstance(WelcomeModel welcomeModel, boolean isNewPager, int position, Serializable notificationData, boolean isSplash) {
        Bundle argument = new Bundle();
        argument.putSerializable("WELCOME_MODEL_DATA", welcomeModel);
        argument.putBoolean("IS_NEW_PAGER", isNewPager);
        argument.putInt("PAGE_POSITION", position);
        argument.putBoolean("IS_SPLASH", isSplash);
        if (notificationData != null) {
            argument.putSerializable("notification", notificationData);
        }
        WelcomePagerFragment fragment = new WelcomePagerFragment();
        fragment.setArguments(argument);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mWelcomeModel = (WelcomeModel) getArguments().getSerializable("WELCOME_MODEL_DATA");
            isNewPager = getArguments().getBoolean("IS_NEW_PAGER");
            mPagerPosition = getArguments().getInt("PAGE_POSITION");
            mNotificationData = getArguments().getSerializable("notification");
            mIsSplashRedirection = getArguments().getBoolean("IS_SPLASH");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered on each start and removed in onStop, so position broadcasts arrive whenever
        // the fragment is visible.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mSetTabLayoutPosition,
                new IntentFilter("tablayout_position"));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome_viewpager, container, false);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.login_toolbar);
        mTitleToolbarSigningStatus = (TextView) toolbar.findViewById(R.id.tv_singing_status);

        // The title is set by hand here because the page-change listener is attached only after
        // the initial setCurrentItem, so onPageSelected does not run for the first page. At
        // new-pager position 0, the sign-up page, the sign-in link shows only when both sign-in
        // and sign-up are visible.
        if (isNewPager) {
            if (mPagerPosition == 0) {
                if (mWelcomeModel.getUserGroup().isSignInVisible() && mWelcomeModel.getUserGroup().isSignUpButtonVisible()) {
                    mTitleToolbarSigningStatus.setText(getString(R.string.sign_in));
                } else {
                    mTitleToolbarSigningStatus.setText(null);
                }
            } else {
                if (mWelcomeModel.getUserGroup().isSignUpButtonVisible()) {
                    mTitleToolbarSigningStatus.setText(getString(R.string.sign_up));
                } else {
                    mTitleToolbarSigningStatus.setText(null);
                }
            }
        } else {
            if (mWelcomeModel.getUserGroup().isSignInVisible()) {
                mTitleToolbarSigningStatus.setText(getString(R.string.sign_in));
            } else {
                mTitleToolbarSigningStatus.setText(null);
            }
        }

        // The toolbar text doubles as the action. Only the exact text "Sign In" takes the first
        // branch; the sign-up text or an empty title takes the default branch. mViewPager is read
        // when the click happens, after it has been assigned below.
        mTitleToolbarSigningStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = mTitleToolbarSigningStatus.getText().toString();
                if (isNewPager) {
                    switch (title) {
                        case "Sign In":
                            if (mWelcomeModel.getUserGroup().isSignUpButtonVisible()) {
                                // With sign-up visible the sign-in page sits at index 1 after
                                // sign-up, otherwise it is the only page at 0.
                                mViewPager.setCurrentItem(1, true);
                            } else {
                                mViewPager.setCurrentItem(0, true);
                            }
                            break;
                        default:
                            mViewPager.setCurrentItem(0, true);
                            break;
                    }
                } else {
                    switch (title) {
                        case "Sign In":
                            // open sign in page
                            if (mViewPager.getCurrentItem() < mWelcomeModel.getNumberOfFragmentsInSlider()) {
                                openNextSliderFragment();
                            } else {
                                openSignInFragment();
                            }
                            break;
                        default:
                            // Index N is the first page after the slides, which the other
                            // navigation methods treat as the sign-up page.
                            mViewPager.setCurrentItem(mWelcomeModel.getNumberOfFragmentsInSlider(), true);
                            break;
                    }
                }

            }
        });

        mViewPager = (ViewPager) view.findViewById(R.id.fragments_viewpager);

        mWelcomeViewPagerAdapter = new WelcomeViewPagerAdapter(getActivity().getSupportFragmentManager(), mWelcomeModel, isNewPager, mNotificationData);
        mViewPager.setAdapter(mWelcomeViewPagerAdapter);

        /*Redirect to the SignInFragment according to the notification*/
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && ((LoginActivity) getActivity()).getNotificationData() != null) {
                    openSignInFragment();
                }
            }
        }, 200);


        if (isNewPager) {
            mViewPager.setCurrentItem(mPagerPosition);
        }
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);

        setLayoutAccordingToData();

        // Resets the fingerprint-dialog flag each time the view is built.
        AppPreferences.setFingerprintDialogStatus(false);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The indicator follows only the slide pages; once past them it stays on the last
                // dot.
                if (!isNewPager && position < mWelcomeModel.getNumberOfFragmentsInSlider()) {
                    tabLayout.setScrollPosition(position, positionOffset, true);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // In new-pager mode the link offers the opposite page: sign in while on the
                // RegisterFragment, sign up on any other page, each only if that option is
                // visible.
                if (isNewPager) {
                    if (mWelcomeViewPagerAdapter.getItem(position) instanceof RegisterFragment) {
                        if (mWelcomeModel.getUserGroup().isSignInVisible()) {
                            mTitleToolbarSigningStatus.setText(getString(R.string.sign_in));
                        } else {
                            mTitleToolbarSigningStatus.setText(null);
                        }
                    } else {
                        if (mWelcomeModel.getUserGroup().isSignUpButtonVisible()) {
                            mTitleToolbarSigningStatus.setText(getString(R.string.sign_up));
                        } else {
                            mTitleToolbarSigningStatus.setText(null);

                        }
                    }
                } else {
                    // The dots are shown only on a slide page, and only when there is more than
                    // one slide.
                    if (position < mWelcomeModel.getNumberOfFragmentsInSlider() && mWelcomeModel.getNumberOfFragmentsInSlider() > 1) {
                        tabLayout.setVisibility(View.VISIBLE);
                    } else {
                        tabLayout.setVisibility(View.INVISIBLE);
                    }

                    if (mWelcomeModel.getUserGroup().isSignUpButtonVisible()) {
                        // With sign-up visible, the slides and the sign-up page at N show "sign
                        // in", and later pages show "sign up". For example, with N = 3, positions
                        // 0 to 3 show sign in while 4 and 5 show sign up.
                        if (position < mWelcomeModel.getNumberOfFragmentsInSlider() + 1) {
                            if (mWelcomeModel.getUserGroup().isSignInVisible()) {
                                mTitleToolbarSigningStatus.setText(getString(R.string.sign_in));
                            } else {
                                mTitleToolbarSigningStatus.setText(null);
                            }
                        } else {
                            mTitleToolbarSigningStatus.setText(getString(R.string.sign_up));
                        }
                    } else {
                        // Without a sign-up page, the pages from N onward get no link text, so a
                        // click there falls into the default branch.
                        if (position < mWelcomeModel.getNumberOfFragmentsInSlider()) {
                            if (mWelcomeModel.getUserGroup().isSignInVisible()) {
                                mTitleToolbarSigningStatus.setText(getString(R.string.sign_in));
                            } else {
                                mTitleToolbarSigningStatus.setText(null);
                            }
                        } else {
                            mTitleToolbarSigningStatus.setText(null);
                        }
                    }

                }
                // Entering the sign-in page resets the fingerprint-dialog flag again.
                if (mWelcomeViewPagerAdapter.getItem(position) instanceof SignInFragment) {

                    AppPreferences.getUserCredentials();

                    AppPreferences.setFingerprintDialogStatus(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        return view;
    }

    /**
     * Builds one non-clickable dot tab per slide in slider mode, and hides the indicator when
     * there are fewer than two slides. In new-pager mode with several slides it leaves visibility
     * untouched. The code assumes the TabLayout's first child is the LinearLayout that holds the
     * tab views.
     */
    private void setLayoutAccordingToData() {
        if (mWelcomeModel.getNumberOfFragmentsInSlider() > 1) {
            if (!isNewPager) {
                tabLayout.setVisibility(View.VISIBLE);
                tabLayout.removeAllTabs();
                for (int i = 0; i < mWelcomeModel.getNumberOfFragmentsInSlider(); i++) {
                    tabLayout.addTab(tabLayout.newTab());
                }

                // tabs are not clickable, they only indicate the slider position
                LinearLayout vg = (LinearLayout) tabLayout.getChildAt(0);
                int tabsCount = vg.getChildCount();
                for (int j = 0; j < tabsCount; j++) {
                    View vgTab = vg.getChildAt(j);
                    vgTab.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Consuming every touch stops the tab from selecting itself or
                            // changing page.
                            return true;
                        }
                    });
                }
            }
        } else {
            tabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The sign-in index depends on whether a sign-up page precedes it: 1 or 0 in new-pager mode, N
     * + 1 or N in slider mode.
     */
    public void openSignInFragment() {
        if (isNewPager) {
            /*if signable then set position to sign in*/
            if (mWelcomeModel.getUserGroup().isSignUpButtonVisible()) {
                mViewPager.setCurrentItem(1, true);
            } else {
                mViewPager.setCurrentItem(0, true);
            }
        } else {
            if (mWelcomeModel.getUserGroup().isSignUpButtonVisible()) {
                mViewPager.setCurrentItem(mWelcomeModel.getNumberOfFragmentsInSlider() + 1, true);
            } else {
                mViewPager.setCurrentItem(mWelcomeModel.getNumberOfFragmentsInSlider(), true);
            }

        }
    }

    public void openForgotPasswordFragment() {
        if (isNewPager) {
            // getCount() is one past the last index; ViewPager clamps an out-of-range item to the
            // last page.
            mViewPager.setCurrentItem(mWelcomeViewPagerAdapter.getCount(), true);
        } else {
            mViewPager.setCurrentItem(mWelcomeModel.getTotalNumberOfFragments(), true);
        }

    }

    public void openSignUpFragment() {
        if (isNewPager) {
            mViewPager.setCurrentItem(0, true);
        } else {
            mViewPager.setCurrentItem(mWelcomeModel.getNumberOfFragmentsInSlider(), true);
        }
    }

    /**
     * Replaces the slider with a new-pager instance that opens directly on sign-in (index 1 after
     * sign-up, or 0). The splash flag is passed as false so that instance's own mode governs
     * refreshes.
     */
    private void openNextSliderFragment() {
        WelcomePagerFragment welcomePagerFragment;
        boolean isSignUp = mWelcomeModel.getUserGroup().isSignUpButtonVisible();
        if (isSignUp) {
            welcomePagerFragment = WelcomePagerFragment.newInstance(mWelcomeModel, true, 1, mNotificationData, false);
        } else {
            welcomePagerFragment = WelcomePagerFragment.newInstance(mWelcomeModel, true, 0, mNotificationData, false);
        }
        pushFragment(welcomePagerFragment, false);
    }


    /**
     * Replaces the tab layout's params outright, so the indicator must sit in a RelativeLayout.
     * The received value is a top margin in pixels, and earlier margins or rules are discarded.
     */
    private void setTabLayoutPosition(int position) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = position;
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tabLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void onStop() {
        super.onStop();
        mIsSplashRedirection = false;
        // Pairs with the registration in onStart so broadcasts are not delivered to a stopped
        // fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mSetTabLayoutPosition);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches on every resume, including returning from another screen, not only on first
        // display.
        getWelcomePageDetails();
    }

    private void getWelcomePageDetails() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.HOMEPAGE_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A non-empty "_maintenance" value of "ON" switches the app into
                            // maintenance mode and leaves. Any other non-empty value ends the
                            // handling without applying a model. Only an absent or empty flag lets
                            // the response be parsed as a WelcomeModel.
                            if (!TextUtils.isEmpty(jsonObject.optString("_maintenance"))) {
                                if (jsonObject.getString("_maintenance").equals("ON")) {
                                    AppPreferences.setMaintainceMode(true);
                                    WealthDragonsOnlineApplication.sharedInstance().redirectToMaintanceActivity(getActivity());
                                    return;
                                }
                            } else {
                                onGetDataAPIServerResponse(new Gson().fromJson(response, WelcomeModel.class));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged and the model in use is kept.
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                if (WealthDragonsOnlineApplication.sharedInstance().getResources().getBoolean(R.bool.is_tablet)) {
                    params.put("device", "Tablet");
                } else {
                    params.put("device", "Android");
                }
                return params;
            }
        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(stringRequest);
    }

    private void onGetDataAPIServerResponse(WelcomeModel welcomeModel) throws Exception {
        // Refreshes only the slider pager, and only when getBackGroundState() is true and no
        // splash redirection is pending; a null parse result is ignored too.
        if (welcomeModel == null || isNewPager || !WealthDragonsOnlineApplication.sharedInstance().getBackGroundState() || mIsSplashRedirection)
            return;
        mWelcomeModel = welcomeModel;
        // The fresh model is shown by replacing this fragment in fm_main with a new slider
        // instance starting at page 0, not by updating the current adapter.
        WelcomePagerFragment welcomePagerFragment = WelcomePagerFragment.newInstance(mWelcomeModel, false, 0, mNotificationData, false);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.no_animation, R.anim.slide_out_to_right);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.replace(R.id.fm_main, welcomePagerFragment);
        fragmentTransaction.commit();
        // Runs on this outgoing fragment after commit has been queued, rebuilding its dots from
        // the new model. The resize preference is cleared so the tab-layout size is treated as not
        // yet adjusted.
        setLayoutAccordingToData();
        AppPreferences.setTabLayoutResized(false);
    }
}
