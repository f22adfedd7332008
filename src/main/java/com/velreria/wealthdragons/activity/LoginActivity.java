/*
 * Hosts the welcome, subscription and contact-support fragments, and at creation starts two
 * background requests that prefetch dashboard and e-class banner URLs into the image memory cache
 * before the user needs them. onCreate reads the optional welcome-model and notification extras
 * from the launching intent and empties the fragment back stack. It then shows the subscription
 * fragment for a logged-in user without dashboard access, or the welcome pager otherwise, and may
 * add contact support on top. The notification payload is kept in a field so later intents and
 * fragments can read it. Sign-in, sign-up and forgot-password callbacks are forwarded to an
 * attached WelcomePagerFragment.
 */
package com.velreria.wealthdragons.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.fragments.ContactSupportFragment;
import com.velreria.wealthdragons.fragments.SubscriptionFragment;
import com.velreria.wealthdragons.fragments.WelcomePagerFragment;
import com.velreria.wealthdragons.interfaces.LoginFragmentChangingListener;
import com.velreria.wealthdragons.models.Article;
import com.velreria.wealthdragons.models.DashBoard;
import com.velreria.wealthdragons.models.DashBoardItemOdering;
import com.velreria.wealthdragons.models.DashBoardItemOderingArticle;
import com.velreria.wealthdragons.models.DashBoardItemOderingEvent;
import com.velreria.wealthdragons.models.DashBoardItemOderingMentors;
import com.velreria.wealthdragons.models.DashBoardItemOderingVideo;
import com.velreria.wealthdragons.models.DashBoardSlider;
import com.velreria.wealthdragons.models.EclassesType;
import com.velreria.wealthdragons.models.Event;
import com.velreria.wealthdragons.models.Mentors;
import com.velreria.wealthdragons.models.Video;
import com.velreria.wealthdragons.models.WelcomeModel;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.ItemTypeDeserilization;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements LoginFragmentChangingListener {

    private TextView mTitleToolbarSigningStatus;
    private Toolbar mToolbar;
    private WelcomeModel mWelcomeModel;
    /**
     * Payload of the "notification" extra, or null when no notification started or re-entered the
     * activity. It is set in onCreate, replaced in onHandleNotification, and passed into whichever
     * first fragment onCreate builds.
     */
    private Serializable notificationHashMap=null;

    /**
     * Read from the is_tablet boolean resource. saveImagesInCache uses it to choose which large
     * banner variant to prefetch for courses and videos.
     */
    private boolean isTablet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco is initialized before the layout is inflated, because Fresco must be set up
        // before any of its views are created.
        Fresco.initialize(this);
        setContentView(R.layout.activity_login);
        AppPreferences.setLoginActivityState(true);
        isTablet = WealthDragonsOnlineApplication.sharedInstance().getResources().getBoolean(R.bool.is_tablet);
        // Both prefetch requests are queued before the UI is built. Their responses arrive later,
        // asynchronously, and either one may redirect to the maintenance screen.
        callDashBoardImageApi();
        callEClassesImagesAPi(Api.ECLASSES_ICON_API);

        Intent loginIntent = getIntent();
        Bundle data = loginIntent.getExtras();
        // Extras may be missing. The two keys are checked independently, so one intent can carry
        // both a welcome model and a notification.
        if (data != null && !data.isEmpty()) {
            boolean isFromSigningActivity = data.containsKey("SIGNING_MODEL_DATA");
            boolean isFromNotification = data.containsKey("notification");
            if (isFromSigningActivity) {
                mWelcomeModel = (WelcomeModel) data.getSerializable("SIGNING_MODEL_DATA");
            }
            if (isFromNotification) {
                notificationHashMap=loginIntent.getSerializableExtra("notification");
            }
        }

        mToolbar = (Toolbar) findViewById(R.id.login_toolbar);
        // The toolbar is installed as the action bar but kept hidden, with title and home/up also
        // switched off below.
        mToolbar.setVisibility(View.GONE);
        setSupportActionBar(mToolbar);


        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        FragmentManager fm = getSupportFragmentManager();
        // Popping with a null name and POP_BACK_STACK_INCLUSIVE empties the whole back stack, so
        // the fragment placed next becomes the only root.
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Only a logged-in user whose dashboard flag is false goes to SubscriptionFragment.
        // Logged-out users and users with a dashboard both get the welcome pager.
        if (AppPreferences.isLoggedIn() && !AppPreferences.getUser().isDashboard()) {
            SubscriptionFragment subscriptionFragment;
            // Both branches pass the same value, because notificationHashMap is null whenever the
            // else branch runs.
            if (notificationHashMap!=null){
                subscriptionFragment=SubscriptionFragment.newInstance(true,notificationHashMap);
            }else
            subscriptionFragment=SubscriptionFragment.newInstance(true,null);

            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(R.id.fm_main, subscriptionFragment);
            fragmentTransaction.commit();
        } else {
            // mWelcomeModel stays null unless the intent carried SIGNING_MODEL_DATA.
            WelcomePagerFragment mFragment = WelcomePagerFragment.newInstance(mWelcomeModel, false, 0, notificationHashMap,true);

            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_right);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            fragmentTransaction.replace(R.id.fm_main, mFragment);
            fragmentTransaction.commit();
        }

        // One-shot flag, cleared before the screen opens so support is shown only once. The
        // fragment is added on top rather than replacing the first one, and it goes on the back
        // stack so Back returns to the fragment underneath.
        if (AppPreferences.getOpenContactSupport()) {
            AppPreferences.setOpenContactSupport(false);
            ContactSupportFragment contactSupportFragment = ContactSupportFragment.newInstance();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_right);
            fragmentTransaction.add(R.id.fm_main, contactSupportFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            fragmentTransaction.commit();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only on first creation.
        Utils.getAppVersionCodeFromServer(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When this existing instance receives a new intent, any notification extra replaces the
        // stored payload. getIntent() itself is not updated here.
        onHandleNotification(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Acts only when the new intent carries "notification". It stores the payload and asks the
     * welcome pager to open sign-in. This does nothing when the subscription fragment is showing,
     * because no WelcomePagerFragment is attached then.
     */
    private void onHandleNotification(Intent intent) {
        Bundle data = intent.getExtras();
        if (data != null && !data.isEmpty() && data.containsKey("notification")) {
            notificationHashMap=intent.getSerializableExtra("notification");
            onSignInClicked();


        }
    }


    /**
     * POSTs Utils.getParams(false) to the dashboard images endpoint. A maintenance-mode reply
     * redirects the user; any other reply is parsed and its images cached. Network errors reach an
     * empty listener and parse errors are caught and printed, so cache warming is best effort and
     * never blocks the login UI.
     */
    private void callDashBoardImageApi() {
        StringRequest request = new StringRequest(Request.Method.POST, Api.DASHBOARD_IMAGES_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String dashBoardItems) {
                        try {

                            // To check maintenance mode...
                            if (Utils.checkForMaintainceMode(dashBoardItems)) {
                                WealthDragonsOnlineApplication.sharedInstance().redirectToMaintanceActivity(LoginActivity.this);
                                return;
                            }

                            // save the images url on cache...
                            saveImagesInCache(dashBoardItems);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            /**
             * Callback method that an error has been occurred with the
             * provided error code and optional user-readable message.
             */
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = Utils.getParams(false);

                return params;
            }
        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(request);
    }

    /**
     * Returns the stored payload, or null when none was received.
     */
    public Serializable getNotificationData() {
        if (notificationHashMap!=null) {
            return notificationHashMap;
        }
        return null;
    }

    /**
     * Method for saving the images url on memCache...
     */
    private void saveImagesInCache(String dashBoardItems) {

        GsonBuilder gsonBuilder = new GsonBuilder();

        // The adapter builds each heading entry. The casts in the switch below assume it produced
        // the subclass that matches the entry's layout value; a mismatch throws
        // ClassCastException, which onResponse catches.
        gsonBuilder.registerTypeAdapter(DashBoardItemOdering.class, new ItemTypeDeserilization());
        Gson gson = gsonBuilder.create();
        String urlString = null;
        DashBoard mDashBoards = null;


        // An empty response makes Gson return null, and the getSlider call then throws a
        // NullPointerException that onResponse catches.
        mDashBoards = gson.fromJson(dashBoardItems, DashBoard.class);

        // Slider banners are cached at slider size. Entries with an empty mobile banner are
        // skipped.
        for (DashBoardSlider sliderObject : mDashBoards.getSlider()) {

            if (!TextUtils.isEmpty(sliderObject.getMobile_banner())) {

                urlString = Utils.getImageUrl(sliderObject.getMobile_banner(), Utils.getSliderImageWidth(this), Utils.getSliderImageHeight(this));
                Utils.setImagesInMemCache(urlString);
            }
        }

        for (DashBoardItemOdering dashBoardItemOdering : mDashBoards.getHeadingOrdering()) {

            // List of headings...
            String layoutTag = dashBoardItemOdering.getLayout();

            // Switch case to do different job according to the heading
            switch (layoutTag) {
                // The small banner is always cached at course size. Tablets also cache big_banner
                // at that same course size, while phones cache detail_banner at screen width by
                // detail-image height.
                case "Course": {
                    List<Article> articleObjects = ((DashBoardItemOderingArticle) dashBoardItemOdering).getItems();

                    for (Article article : articleObjects) {

                        if (!TextUtils.isEmpty(article.getBanner())) {

                            // for setting course small banner...
                            urlString = Utils.getImageUrl(article.getBanner(), Utils.getCourseImageWidth(this), Utils.getCourseImageHeight(this));
                            Utils.setImagesInMemCache(urlString);
                        }

                        if (isTablet) {
                            // for setting course full/large banner...
                            if (!TextUtils.isEmpty(article.getBig_banner())) {

                                urlString = Utils.getImageUrl(article.getBig_banner(), Utils.getCourseImageWidth(this), Utils.getCourseImageHeight(this));
                                Utils.setImagesInMemCache(urlString);
                            }
                        } else {
                            if (!TextUtils.isEmpty(article.getDetail_banner())) {

                                urlString = Utils.getImageUrl(article.getDetail_banner(), Utils.getScreenWidth(this), Utils.getDetailScreenImageHeight(this));
                                Utils.setImagesInMemCache(urlString);
                            }
                        }
                    }
                    break;
                }

                // The small banner is cached at video size. Tablets then cache the big banner and
                // phones the small detail banner, both at screen width by detail-image height.
                case "Video": {
                    List<Video> videoObjects = ((DashBoardItemOderingVideo) dashBoardItemOdering).getItems();

                    for (Video video : videoObjects) {

                        if (!TextUtils.isEmpty(video.getMobile_small_banner())) {
                            // for setting Video small banner...
                            urlString = Utils.getImageUrl(video.getMobile_small_banner(), Utils.getVideoImageWidth(this), Utils.getVideoImageHeight(this));
                            Utils.setImagesInMemCache(urlString);
                        }

                        if (isTablet) {
                            // for setting video full/large banner...
                            if (!TextUtils.isEmpty(video.getMobile_big_banner())) {

                                urlString = Utils.getImageUrl(video.getMobile_big_banner(), Utils.getScreenWidth(this), Utils.getDetailScreenImageHeight(this));
                                Utils.setImagesInMemCache(urlString);
                            }
                        } else {
                            if (!TextUtils.isEmpty(video.getMobile_small_banner_detail())) {

                                urlString = Utils.getImageUrl(video.getMobile_small_banner_detail(), Utils.getScreenWidth(this), Utils.getDetailScreenImageHeight(this));
                                Utils.setImagesInMemCache(urlString);
                            }
                        }
                    }

                    break;
                }

                // Both URLs are built only when the regular banner is non-empty. The low-quality
                // banner is requested at screen width by detail height without its own emptiness
                // check.
                case "Event": {
                    List<Event> eventObjects = ((DashBoardItemOderingEvent) dashBoardItemOdering).getItems();

                    for (Event event : eventObjects) {

                        if (!TextUtils.isEmpty(event.getBanner())) {
                            // for setting event small banner...
                            urlString = Utils.getImageUrl(event.getBanner(), Utils.getCourseImageWidth(this), Utils.getCourseImageHeight(this));
                            Utils.setImagesInMemCache(urlString);

                            urlString = Utils.getImageUrl(event.getLow_qty_banner(), Utils.getScreenWidth(this), Utils.getDetailScreenImageHeight(this));
                            Utils.setImagesInMemCache(urlString);

                        }
                    }
                    break;
                }

                // Only the small mentor banner is prefetched, at mentor image size.
                case "Mentor": {
                    List<Mentors> mentorObjects = ((DashBoardItemOderingMentors) dashBoardItemOdering).getItems();

                    for (Mentors mentor : mentorObjects) {

                        if (!TextUtils.isEmpty(mentor.getBanner())) {
                            // for setting Mentors small banner...
                            urlString = Utils.getImageUrl(mentor.getBanner(), Utils.getMentorImageWidth(this), Utils.getMentorImageHeight(this));
                            Utils.setImagesInMemCache(urlString);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Unlike the dashboard request, this one adds no POST parameters. The reply must contain an
     * "EclassTypes" array, otherwise a JSONException is thrown and caught. Banners are cached as
     * the raw URLs, without sizing through Utils.getImageUrl.
     */
    private void callEClassesImagesAPi(String baseUrl) {
        StringRequest request = new StringRequest(Request.Method.POST, baseUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            // To check maintenance mode...
                            if (Utils.checkForMaintainceMode(response)) {
                                WealthDragonsOnlineApplication.sharedInstance().redirectToMaintanceActivity(LoginActivity.this);
                                return;
                            }
                            JSONObject mJsonObject = new JSONObject(response);

                            Gson gson = new Gson();
                            Type type = new TypeToken<List<EclassesType>>() {
                            }.getType();
                            List<EclassesType> eclassTypes = gson.fromJson(mJsonObject.getJSONArray("EclassTypes").toString(), type);

                            if (eclassTypes.size() > 0) {
                                for (EclassesType eclassesType : eclassTypes) {
                                    if (!TextUtils.isEmpty(eclassesType.getBanner())) {

                                        Utils.setImagesInMemCache(eclassesType.getBanner());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            /**
             * Callback method that an error has been occurred with the
             * provided error code and optional user-readable message.
             */
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(request);
    }

    /**
     * Finds the attached WelcomePagerFragment by class name and tells it to open sign-in. Nothing
     * happens if none is attached.
     */
    @Override
    public void onSignInClicked() {
        // The new instance is used only for its class name and is never attached.
        if (isFragmentInBackStack(new WelcomePagerFragment())) {
            WelcomePagerFragment welcomePagerFragment = (WelcomePagerFragment) getFragmentFromBackStack(WelcomePagerFragment.class.getName());
            welcomePagerFragment.openSignInFragment();
        }
    }

    @Override
    public void onSignUpClicked() {
        if (isFragmentInBackStack(new WelcomePagerFragment())) {
            WelcomePagerFragment welcomePagerFragment = (WelcomePagerFragment) getFragmentFromBackStack(WelcomePagerFragment.class.getName());
            welcomePagerFragment.openSignUpFragment();
        }
    }

    @Override
    public void onForgotPasswordClicked() {
        if (isFragmentInBackStack(new WelcomePagerFragment())) {
            WelcomePagerFragment welcomePagerFragment = (WelcomePagerFragment) getFragmentFromBackStack(WelcomePagerFragment.class.getName());
            welcomePagerFragment.openForgotPasswordFragment();
        }
    }

    /**
     * Scans every fragment the support fragment manager currently holds, not just back stack
     * entries. It compares exact class names, so a subclass of the given fragment's class does not
     * match.
     */
    public boolean isFragmentInBackStack(Fragment fragmentToCheck) {
        List<Fragment> allFragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : allFragments) {
            if (fragment.getClass().getName().equals(fragmentToCheck.getClass().getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first fragment whose class name equals the argument, or null when none matches.
     * The callers above call it only after isFragmentInBackStack has confirmed a match.
     */
    public Fragment getFragmentFromBackStack(String fragmentToCheck) {
        List<Fragment> allFragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : allFragments) {
            if (fragment.getClass().getName().equals(fragmentToCheck)) {
                return fragment;
            }
        }
        return null;
    }
}
