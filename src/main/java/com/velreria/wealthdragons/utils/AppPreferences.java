/*
 * Keeps the app's user, session, dashboard, catalogue, download and UI-state data in one private
 * SharedPreferences file, with a static in-memory copy of most objects. Setters put the object in
 * its static field and then write it as Gson JSON under a fixed key, using apply(). Getters return
 * the static field when it is set; otherwise they parse the stored JSON once, or build an empty
 * default object when nothing is stored. Boolean, int and string flags skip the static fields and
 * read or write the preferences directly. init(Context) must run before any other method, because
 * every accessor uses the preferences handle it creates.
 */
package com.velreria.wealthdragons.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.velreria.wealthdragons.models.Categories;
import com.velreria.wealthdragons.models.CountryCode;
import com.velreria.wealthdragons.models.CreditCard;
import com.velreria.wealthdragons.models.Customer;
import com.velreria.wealthdragons.models.DashBoard;
import com.velreria.wealthdragons.models.DashBoardCourseDetails;
import com.velreria.wealthdragons.models.DashBoardCourses;
import com.velreria.wealthdragons.models.DashBoardEpisodeDetails;
import com.velreria.wealthdragons.models.DashBoardItemOdering;
import com.velreria.wealthdragons.models.DashBoardMentorDetails;
import com.velreria.wealthdragons.models.DashBoardMentors;
import com.velreria.wealthdragons.models.DashBoardVideoDetails;
import com.velreria.wealthdragons.models.DashBoardVideos;
import com.velreria.wealthdragons.models.DashBoardWishList;
import com.velreria.wealthdragons.models.DeepLink;
import com.velreria.wealthdragons.models.DownloadFile;
import com.velreria.wealthdragons.models.SearchKeywords;
import com.velreria.wealthdragons.models.Session;
import com.velreria.wealthdragons.models.Settings;
import com.velreria.wealthdragons.models.Subscription;
import com.velreria.wealthdragons.models.SupportType;
import com.velreria.wealthdragons.models.TermsAndPrivacy;
import com.velreria.wealthdragons.models.User;
import com.velreria.wealthdragons.models.UserCredentials;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Has only static members and a private constructor, so all callers share one set of cached
 * objects and one preferences handle.
 */
public class AppPreferences {
    /**
     * Stays null until init runs; every put, get and setter goes through it.
     */
    private static SharedPreferences mSharedPreferences;
    /**
     * Name of the preferences file; changing it leaves every earlier stored value in the old file
     * and out of reach.
     */
    private static final String PREFS_NAME = "MyPrefsFile";
    /**
     * Each of these strings is a key inside the one preferences file; renaming a value makes data
     * saved under the old key invisible to its getter.
     */
    private static final String DASHBOARD = "dashboard";
    private static final String DASHBOARD_COURSES = "dashboard_courses";
    private static final String DASHBOARD_VIDEOS = "dashboard_videos";
    private static final String DASHBOARD_MENTORS = "dashboard_mentors";
    private static final String DASHBOARD_MENTOR_DETAIL_DATA = "dashboard_mentor_detail_data";
    private static final String DASHBOARD_VIDEO_DETAIL_DATA = "dashboard_video_detail_data";
    private static final String DASHBOARD_COURSE_DETAIL_DATA = "dashboard_course_detail_data";
    private static final String DASHBOARD_EPISODE_DETAIL_DATA = "dashboard_episode_detail_data";
    private static final String DASHBOARD_WISH_LIST_DATA = "dashboard_wishlist_data";
    private static final String USER = "user";
    private static final String SERVICE_CODE = "service_code";
    private static final String USER_CREDENTIALS = "user_credentails";
    private static final String SESSION = "session";
    private static final String SUBSCRIPTION = "subscription";
    private static final String PRIVACY_POLICY = "privacy_policy";
    private static final String TERMS_AND_CONDITION = "terms_and_condition";
    private static final String SEARCH_KEYWORD = "search_keyword";
    private static final String CATEGORIES = "categories";
    private static final String CATEGORIES_JSON = "categories_json";
    private static final String IMAGES_SET = "images_set";
    private static final String VIDEO_RESUME_WINDOW = "video_resume_window";
    private static final String VIDEO_RESUME_POSITION = "video_resume_position";
    private static final String COUNTRY_CODE = "COUNTRY_CODE";
    private static final String SUPPORT_TYPE = "SUPPORT_TYPE";
    private static String CARD_LIST = "CARD_LIST";
    private static final String CUSTOMER_DATA = "CUSTOMER_DATA";
    private static final String DEEP_LINK = "DEEP_LINK";
    private static final String WIFI = "WIFI";
    private static final String UPDATE_VERSION_NUMBER = "UPDATE_VERSION_NUMBER";
    private static final String NOTIFICATION = "NOTIFICATION";
    /**
     * This key holds the autoplay choice written by setAutoplay, not a serialized settings object.
     */
    private static final String SETTINGS = "SETTINGS";
    /**
     * Written both by setOnlineCategoryCount and, as a side effect, by setCategories.
     */
    private static final String ONLINE_CATEGORY_COUNT = "online_category_count";
    private static final String SHOW_POPUP = "SHOW_POPUP";
    private static final String SHOW_POPUP_DATE = "SHOW_POPUP_DATE";
    private static final String MAIN_ACTIVITY_STATE = "MAIN_ACTIVITY_STATE";
    private static final String LOGIN_ACTIVITY_STATE = "LOGIN_ACTIVITY_STATE";
    private static final String IS_FULL_SCREEN_ACTIVE = "IS_FULL_SCREEN_ACTIVE";
    private static final String IS_CUSTOMER_SUPPORT_ACTIVE = "IS_CUSTOMER_SUPPORT_ACTIVE";
    private static final String IS_LIVE_CHAT_ACTIVE = "IS_LIVE_CHAT_ACTIVE";
    private static final String MAINTAINCE_MODE = "MAINTAINCE_MODE";
    private static final String MAINTAINCE_MODE_UPDATE = "MAINTAINCE_MODE_UPDATE";
    private static final String MAINTAINCE_MODE_CROSS_CLICK = "MAINTAINCE_MODE_CROSS_CLICK";
    private static final String OPEN_CONTACT_SUPPORT = "OPEN_CONTACT_SUPPORT";
    private static final String OPEN_FINGERPRINT_DIALOG = "OPEN_FINGERPRINT_DIALOG";
    private static final String VIDEO_DOWNLOAD_LIST = "VIDEO_DOWNLOAD_LIST";
    private static final String KEY_IS_UPDATE_MESSAGE_REQUIRED = "KEY_IS_UPDATE_MESSAGE_REQUIRED";
    private static final String IS_TABLAYOUT_RESIZED = "IS_TABLAYOUT_RESIZED";
    private static final String IS_DATA_LOADED = "IS_DATA_LOADED";
    private static final String IS_FCM_TOKEN_SEND = "IS_FCM_TOKEN_SEND";
    private static final String IS_TAB_CHANGED = "IS_TAB_CHANGED";
    private static String FULL_SCREEN_STATUS = "FULL_SCREEN_STATUS";
    private static final String IS_PREFERENCE_ADDED = "is_preference_added";
    /**
     * Both of these keys are declared but nothing in this class reads or writes them.
     */
    private static final String SELECTED_HOME_SCREEN = "selected_home_screen";

    /**
     * Lazily filled caches: null means "not read from disk yet". Once set, getters return the same
     * object, so changes a caller makes to it are seen by every other caller but are stored only
     * when the matching setter runs again.
     */
    private static User mUser;
    private static Session mSession;
    private static Subscription mSubscription;
    private static TermsAndPrivacy mPrivacyPolicy;
    private static TermsAndPrivacy mTermsAndCondition;
    private static SearchKeywords mSearchKeywords;
    private static Categories mCategories;
    private static DashBoard mDashboard;
    private static DashBoardVideos mDashBoardVideos;
    private static DashBoardCourses mDashBoardCourses;
    private static DashBoardMentors mMentorDashBoard;
    private static DashBoardCourseDetails mDashBoardCourseDetails;
    private static DashBoardMentorDetails mDashBoardMentorDetails;
    private static DashBoardVideoDetails mDashBoardVideoDetails;
    private static DashBoardEpisodeDetails mDashBoardEpisodeDetails;
    private static DashBoardWishList mDashBoardWishList;
    private static UserCredentials mUserCredentials;
    /**
     * These collections start empty rather than null, and their getters treat an empty collection
     * as "not loaded", so they fall back to the stored JSON.
     */
    private static HashMap<String, String> mImagesSet = new HashMap<>();
    private static HashMap<String, Integer> mVideoResumeWindowSet = new HashMap<>();
    private static HashMap<String, Long> mVideoResumePositionSet = new HashMap<>();
    private static List<DownloadFile> mDownloadFileList = new ArrayList<>();
    /**
     * The raw categories JSON, kept exactly as the caller passed it rather than encoded through
     * Gson.
     */
    private static String categoriesJson;
    /**
     * Null until first read or set; the getters replace null with an empty ArrayList when nothing
     * is stored.
     */
    private static List<CountryCode> mListCountryCode;
    private static List<SupportType> mListSupportType;
    private static List<CreditCard> mListCreditCards;
    private static Customer mCustomerData;
    private static DeepLink mDeepLink;
    private static String mServiceCode;
    private static Serializable mNotificationData;
    private static Settings mSettings;


    /**
     * Private so the class can't be instantiated; everything is reached statically.
     */
    private AppPreferences() {

    }

    /**
     * Package-private and meant to run once at startup; MODE_PRIVATE limits the file to this app.
     * Calling any accessor before this throws a NullPointerException on mSharedPreferences.
     */
    static void init(@NonNull Context context) {
        mSharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * apply() updates the in-memory preference values at once and writes to disk in the
     * background, so an immediate getBoolean sees the new value.
     */
    private static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * The second argument is the default returned when the key has never been written.
     */
    private static boolean getBoolean(String key, boolean value) {
        return mSharedPreferences.getBoolean(key, value);
    }

    /**
     * Package-private long access by raw key; no key constant in this class uses it.
     */
    static void putLong(String key, long value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    static long getLong(String key, long value) {
        return mSharedPreferences.getLong(key, value);
    }

    private static void putInt(String key, int value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    private static int getInt(String key, int value) {
        return mSharedPreferences.getInt(key, value);
    }

    /**
     * Public raw access by any key string; the key constants are private, so outside callers must
     * pass the literal key value.
     */
    public static String getString(String key, @Nullable String value) {
        return mSharedPreferences.getString(key, value);
    }

    /**
     * On Android, passing null to Editor.putString removes the key, so a later getString returns
     * the caller's default.
     */
    public static void putString(String key, @Nullable String value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Logs out by clearing only the stored user; session, credentials, subscription, dashboards
     * and flags stay in the file.
     */
    public static void logout() {
        // A non-null empty User, rather than null, makes getUser return this object instead of
        // re-reading the USER key.
        mUser = new User();
        Utils.logoutFbSession();
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Removing the key means a restarted process also gets an empty User from getUser.
        editor.remove(USER);
        editor.apply();
    }

    /**
     * Double-checked locking: the outer check skips the lock once the session is cached, and the
     * inner check stops two threads that both passed the outer check from each building a Session.
     */
    public static Session getSession() {
        if (mSession == null) {
            synchronized (AppPreferences.class) {
                if (mSession == null) {
                    String sessionStr = mSharedPreferences.getString(SESSION, null);
                    // Covers both a missing key (null) and an empty string, so the method returns
                    // a fresh Session instead of parsing nothing.
                    if (TextUtils.isEmpty(sessionStr)) {
                        mSession = new Session();
                    } else {
                        mSession = new Gson().fromJson(sessionStr, Session.class);
                    }
                }
            }
        }
        return mSession;
    }

    /**
     * Writes the cache first and then the JSON; this setter takes no lock, unlike getSession.
     */
    public static void setSession(Session session) {
        mSession = session;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(SESSION, new Gson().toJson(session));
        editor.apply();
    }

    /**
     * Defaults to false; markFCMTokenSendOnServer is the only writer and only sets true, so no
     * method in this class turns the flag back off.
     */
    public static boolean isFCMTokenSendOnServer() {
        return mSharedPreferences.getBoolean(IS_FCM_TOKEN_SEND, false);
    }

    public static void markFCMTokenSendOnServer() {
        putBoolean(IS_FCM_TOKEN_SEND, true);
    }

    /**
     * Same one-way pattern: false until setIsDataLoaded runs, then true for the life of the
     * preferences file.
     */
    public static boolean getIsDataLoaded() {
        return mSharedPreferences.getBoolean(IS_DATA_LOADED, false);
    }

    public static void setIsDataLoaded() {
        putBoolean(IS_DATA_LOADED, true);
    }

    /**
     * Defaults to false when setTabLayoutResized has never been called.
     */
    public static boolean isTabLayoutResized() {
        return mSharedPreferences.getBoolean(IS_TABLAYOUT_RESIZED, false);
    }

    public static void setTabLayoutResized(boolean resized) {
        putBoolean(IS_TABLAYOUT_RESIZED, resized);
    }

    /**
     * Stored under the SETTINGS key as a plain string.
     */
    public static void setAutoplay(String type) { putString(SETTINGS, type); }

    public static String getAutoPlay() {
        // Returns "Auto Play" when no choice has been saved.
        return getString(SETTINGS, "Auto Play");
    }

    /**
     * Serializes the field just assigned, so the cache and the stored JSON hold the same object.
     */
    public static void setTermsAndConditon(TermsAndPrivacy mTermsAndCondition) {
        AppPreferences.mTermsAndCondition = mTermsAndCondition;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(TERMS_AND_CONDITION, new Gson().toJson(AppPreferences.mTermsAndCondition));
        editor.apply();
    }

    /**
     * Same lazy pattern as getSession but without a lock; an empty or missing value yields a blank
     * TermsAndPrivacy.
     */
    public static TermsAndPrivacy getTermsAndCondition() {
        if (mTermsAndCondition == null) {
            String sessionStr = mSharedPreferences.getString(TERMS_AND_CONDITION, null);
            if (TextUtils.isEmpty(sessionStr)) {
                mTermsAndCondition = new TermsAndPrivacy();
            } else {
                mTermsAndCondition = new Gson().fromJson(sessionStr, TermsAndPrivacy.class);
            }
        }
        return mTermsAndCondition;
    }

    /**
     * Replaces both the cached keywords and the stored JSON in one call.
     */
    public static void setSearchKeyword(SearchKeywords searchKeywords) {
        AppPreferences.mSearchKeywords = searchKeywords;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(SEARCH_KEYWORD, new Gson().toJson(AppPreferences.mSearchKeywords));
        editor.apply();
    }

    /**
     * Parsed from disk only on the first call; later calls return the cached object even if the
     * key is written by other code through putString.
     */
    public static SearchKeywords getSearchKeyword() {
        if (mSearchKeywords == null) {
            String sessionStr = mSharedPreferences.getString(SEARCH_KEYWORD, null);
            if (TextUtils.isEmpty(sessionStr)) {
                mSearchKeywords = new SearchKeywords();
            } else {
                mSearchKeywords = new Gson().fromJson(sessionStr, SearchKeywords.class);
            }
        }
        return mSearchKeywords;
    }

    /**
     * Shares the TermsAndPrivacy type with terms and conditions but uses its own field and key.
     */
    public static void setPrivacyPolicy(TermsAndPrivacy mPrivacyPolicy) {
        AppPreferences.mPrivacyPolicy = mPrivacyPolicy;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(PRIVACY_POLICY, new Gson().toJson(AppPreferences.mPrivacyPolicy));
        editor.apply();
    }

    /**
     * Lazy load; a blank TermsAndPrivacy comes back when nothing is stored.
     */
    public static TermsAndPrivacy getPrivacyPolicy() {
        if (mPrivacyPolicy == null) {
            String sessionStr = mSharedPreferences.getString(PRIVACY_POLICY, null);
            if (TextUtils.isEmpty(sessionStr)) {
                mPrivacyPolicy = new TermsAndPrivacy();
            } else {
                mPrivacyPolicy = new Gson().fromJson(sessionStr, TermsAndPrivacy.class);
            }
        }
        return mPrivacyPolicy;
    }

    /**
     * The parameter shadows the static field; both refer to the same object after the assignment,
     * so the JSON matches the cache.
     */
    public static void setSubscriptionData(Subscription mSubscription) {
        AppPreferences.mSubscription = mSubscription;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(SUBSCRIPTION, new Gson().toJson(mSubscription));
        editor.apply();
    }

    /**
     * Falls back to an empty Subscription when nothing is stored.
     */
    public static Subscription getSubscription() {
        if (mSubscription == null) {
            String sessionStr = mSharedPreferences.getString(SUBSCRIPTION, null);
            if (TextUtils.isEmpty(sessionStr)) {
                mSubscription = new Subscription();
            } else {
                mSubscription = new Gson().fromJson(sessionStr, Subscription.class);
            }
        }
        return mSubscription;
    }

    /**
     * Besides storing the categories, records how many categories arrived, for
     * getOnlineCategoryCount.
     */
    public static void setCategories(Categories mCategories) {
        AppPreferences.mCategories = mCategories;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(CATEGORIES, new Gson().toJson(AppPreferences.mCategories));
        editor.apply();
        // The count is written only when the category list is present; with a null list the
        // previous ONLINE_CATEGORY_COUNT stays as it was.
        if (mCategories.getCategory()!=null)
        setOnlineCategoryCount(mCategories.getCategory().size());
    }

    /**
     * Stores the string as-is; setCategories and this method keep separate keys and can hold
     * different data.
     */
    public static void setCategoriesJson(String mCategoriesJson) {
        AppPreferences.categoriesJson = mCategoriesJson;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(CATEGORIES_JSON, AppPreferences.categoriesJson);
        editor.apply();
    }

    public static Categories getCategories() {
        if (mCategories == null) {
            String sessionStr = mSharedPreferences.getString(CATEGORIES, null);
            if (TextUtils.isEmpty(sessionStr)) {
                mCategories = new Categories();
            } else {
                mCategories = new Gson().fromJson(sessionStr, Categories.class);
            }
        }
        return mCategories;
    }

    /**
     * Unlike the object getters, this re-reads disk whenever the cache is null or empty, not only
     * when null.
     */
    public static String getCategoriesJson() {
        if (TextUtils.isEmpty(categoriesJson)) {
            String sessionStr = mSharedPreferences.getString(CATEGORIES_JSON, null);
            // An empty stored string is turned into null, so callers get null both when the key is
            // missing and when it holds "".
            if (TextUtils.isEmpty(sessionStr)) {
                categoriesJson = null;
            } else {
                categoriesJson = sessionStr;
            }
        }
        return categoriesJson;
    }

    /**
     * Read back with a default of 0.
     */
    public static void setOnlineCategoryCount(int mCategoryCount) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(ONLINE_CATEGORY_COUNT, mCategoryCount);
        editor.apply();
    }

    public static int getOnlineCategoryCount() {
        return mSharedPreferences.getInt(ONLINE_CATEGORY_COUNT, 0);
    }

    /**
     * Stores the user and keeps the SERVICE_CODE key in step with the user's service code.
     */
    public static void setUserData(User mUser) {
        AppPreferences.mUser = mUser;
        // Both branches below overwrite this initial value.
        String scCode = "";
        // Prefers getService_code and falls back to getServiceCode when it is empty; for example,
        // service_code "" and serviceCode "A1" give scCode "A1".
        if (TextUtils.isEmpty(AppPreferences.mUser.getService_code())) {
            scCode = AppPreferences.mUser.getServiceCode();
        } else {
            scCode = AppPreferences.mUser.getService_code();
        }
        // Read before the putString below, so the comparison uses the previously stored code; the
        // literal "service code" is the default that marks "no code stored yet".
        String sCode = getString(SERVICE_CODE, "service code");
        // An empty code is never written, so an earlier stored code survives a user object that
        // carries none.
        if (!TextUtils.isEmpty(scCode)) {
            putString(SERVICE_CODE, scCode);
        }
        // A different service code than the stored one drops all downloads
        if (!TextUtils.isEmpty(scCode) && !sCode.equals("service code") && !sCode.equals(scCode)) {
            Utils.getFetchInstance().deleteAll();
        }

        // Written after the service-code handling; the JSON is built from the parameter, which is
        // the same object as the cached field.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(USER, new Gson().toJson(mUser));
        editor.apply();
    }

    /**
     * Missing or empty JSON yields a new empty User; a parsed user is cached for later calls.
     */
    public static User getUser() {
        if (mUser == null) {
            String userStr = mSharedPreferences.getString(USER, null);
            if (TextUtils.isEmpty(userStr)) {
                mUser = new User();
            } else {
                mUser = new Gson().fromJson(userStr, User.class);
            }
        }
        return mUser;
    }

    /**
     * Cached and stored together, like the other object setters.
     */
    public static void setUserCredentails(UserCredentials mUserCredentials) {
        AppPreferences.mUserCredentials = mUserCredentials;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(USER_CREDENTIALS, new Gson().toJson(mUserCredentials));
        editor.apply();
    }

    /**
     * Lazily parsed; an empty UserCredentials is returned when nothing is stored.
     */
    public static UserCredentials getUserCredentials() {
        if (mUserCredentials == null) {
            String uCredentials = mSharedPreferences.getString(USER_CREDENTIALS, null);
            if (TextUtils.isEmpty(uCredentials)) {
                mUserCredentials = new UserCredentials();
            } else {
                mUserCredentials = new Gson().fromJson(uCredentials, UserCredentials.class);
            }
        }
        return mUserCredentials;
    }

    /**
     * Both a null and an empty token come back as null, so callers need only a null check.
     */
    public static String getUserToken() {
        if (!TextUtils.isEmpty(getUser().getUserToken())) {
            return getUser().getUserToken();
        }

        return null;
    }

    /**
     * Same normalisation as getUserToken: an empty id becomes null.
     */
    public static String getUserId() {
        if (!TextUtils.isEmpty(getUser().getUserId())) {
            return getUser().getUserId();
        }
        return null;
    }

    /**
     * Login state depends only on a non-empty token on the cached or stored user.
     */
    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(getUserToken()) && getUser() != null;
    }

    /**
     * Written with plain Gson; getDashBoard reads it back with a custom adapter for
     * DashBoardItemOdering.
     */
    public static void setDashBoard(DashBoard mDashboard) {
        AppPreferences.mDashboard = mDashboard;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(DASHBOARD, new Gson().toJson(AppPreferences.mDashboard));
        editor.apply();
    }

    /**
     * Compares the incoming dashboard with the stored one, so it must run before
     * setDashBoard(dashBoard); afterwards the stored object is the same one and every visibility
     * check would match, giving false.
     */
    public static void setTabDifferences(DashBoard dashBoard) {
        DashBoard dasshBoardData = getDashBoard();
        // With no planSetting on the stored dashboard, for example the empty DashBoard made on
        // first run, the tabs are always marked as changed.
        if (dasshBoardData.getPlanSetting() != null) {
            if (dashBoard.isCourseTabVisible() == dasshBoardData.isCourseTabVisible()
                    && dashBoard.isMentorTabVisible() == dasshBoardData.isMentorTabVisible()
                    && dashBoard.isVideoTabVisible() == dasshBoardData.isVideoTabVisible()
                    && dashBoard.isCourseTabVisible() == dasshBoardData.isCourseTabVisible()
                    && dashBoard.isPurchaseTabVisible() == dasshBoardData.isPurchaseTabVisible()) {
                putBoolean(IS_TAB_CHANGED, false);
            } else {
                putBoolean(IS_TAB_CHANGED, true);
            }
        } else {
            putBoolean(IS_TAB_CHANGED, true);
        }
    }

    /**
     * Defaults to true, so before setTabDifferences has run the tabs count as changed.
     */
    public static boolean isTabChanged() {
        return getBoolean(IS_TAB_CHANGED, true);
    }

    /**
     * Lazily parses the stored dashboard; an empty or missing value gives a blank DashBoard.
     */
    public static DashBoard getDashBoard() {
        if (mDashboard == null) {
            String dashboardStr = mSharedPreferences.getString(DASHBOARD, null);
            if (TextUtils.isEmpty(dashboardStr)) {
                mDashboard = new DashBoard();
            } else {
                GsonBuilder builder = new GsonBuilder();
                // Registers ItemTypeDeserilization so that any DashBoardItemOdering values inside
                // the dashboard are built by it rather than by Gson's default reflection.
                builder.registerTypeAdapter(DashBoardItemOdering.class, new ItemTypeDeserilization());
                mDashboard = builder.create().fromJson(dashboardStr, DashBoard.class);
            }
        }
        return mDashboard;
    }

    /**
     * Stored with plain Gson; the matching getter uses the custom DashBoardItemOdering adapter.
     */
    public static void setCourseDashBoardDetail(DashBoardCourseDetails mDashBoardCourseDetail) {
        AppPreferences.mDashBoardCourseDetails = mDashBoardCourseDetail;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(DASHBOARD_COURSE_DETAIL_DATA, new Gson().toJson(AppPreferences.mDashBoardCourseDetails));
        editor.apply();
    }

    /**
     * Same lazy load and adapter registration as getDashBoard, for course detail data.
     */
    public static DashBoardCourseDetails getCourseDashBoardDetailData() {
        if (mDashBoardCourseDetails == null) {
            String courseDashBoardStr = mSharedPreferences.getString(DASHBOARD_COURSE_DETAIL_DATA, null);
            if (TextUtils.isEmpty(courseDashBoardStr)) {
                mDashBoardCourseDetails = new DashBoardCourseDetails();
            } else {
                GsonBuilder builder = new GsonBuilder();
                builder.registerTypeAdapter(DashBoardItemOdering.class, new ItemTypeDeserilization());
                mDashBoardCourseDetails = builder.create().fromJson(courseDashBoardStr, DashBoardCourseDetails.class);
            }
        }
        return mDashBoardCourseDetails;
    }

    /**
     * Cached and stored under the wishlist key.
     */
    public static void setCourseDashBoardWishList(DashBoardWishList mDashBoardWishList) {
        AppPreferences.mDashBoardWishList = mDashBoardWishList;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(DASHBOARD_WISH_LIST_DATA, new Gson().toJson(AppPreferences.mDashBoardWishList));
        editor.apply();
    }

    /**
     * Uses the DashBoardItemOdering adapter like the other detail getters; a blank
     * DashBoardWishList is returned when nothing is stored.
     */
    public static DashBoardWishList getDashBoardWishList() {
        if (mDashBoardWishList == null) {
            String wishListDashBoardData = mSharedPreferences.getString(DASHBOARD_WISH_LIST_DATA, null);
            if (TextUtils.isEmpty(wishListDashBoardData)) {
                mDashBoardWishList = new DashBoardWishList();
            } else {
                GsonBuilder builder = new GsonBuilder();
                builder.registerTypeAdapter(DashBoardItemOdering.class, new ItemTypeDeserilization());
                mDashBoardWishList = builder.create().fromJson(wishListDashBoardData, DashBoardWishList.class);
            }
        }
        return mDashBoardWishList;
    }


    /**
     * Same cache-then-store pattern for mentor detail data.
     */
    public static void setMentorDashBoardDetail(DashBoardMentorDetails mDashBoardMentorDetails) {
        AppPreferences.mDashBoardMentorDetails = mDashBoardMentorDetails;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(DASHBOARD_MENTOR_DETAIL_DATA, new Gson().toJson(AppPreferences.mDashBoardMentorDetails));
        editor.apply();
    }

    /**
     * Lazily parsed with the custom item adapter; blank object when nothing is stored.
     */
    public static DashBoardMentorDetails getMentorDashBoardDetailData() {
        if (mDashBoardMentorDetails == null) {
            String mentorDashBoardStr = mSharedPreferences.getString(DASHBOARD_MENTOR_DETAIL_DATA, null);
            if (TextUtils.isEmpty(mentorDashBoardStr)) {
                mDashBoardMentorDetails = new DashBoardMentorDetails();
            } else {
                GsonBuilder builder = new GsonBuilder();
                builder.registerTypeAdapter(DashBoardItemOdering.class, new ItemTypeDeserilization());
                mDashBoardMentorDetails = builder.create().fromJson(mentorDashBoardStr, DashBoardMentorDetails.class);
            }
        }
        return mDashBoardMentorDetails;
    }

    /**
     * Same cache-then-store pattern for video detail data.
     */
    public static void setVideoDashBoardDetail(DashBoardVideoDetails mDashBoardVideoDetails) {
        AppPreferences.mDashBoardVideoDetails = mDashBoardVideoDetails;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(DASHBOARD_VIDEO_DETAIL_DATA, new Gson().toJson(AppPreferences.mDashBoardVideoDetails));
        editor.apply();
    }

    /**
     * Lazily parsed with the custom item adapter; blank object when nothing is stored.
     */
    public static DashBoardVideoDetails getVideoDashBoardDetailData() {
        if (mDashBoardVideoDetails == null) {
            String videoDasshboardStr = mSharedPreferences.getString(DASHBOARD_VIDEO_DETAIL_DATA, null);
            if (TextUtils.isEmpty(videoDasshboardStr)) {
                mDashBoardVideoDetails = new DashBoardVideoDetails();
            } else {
                GsonBuilder builder = new GsonBuilder();
                builder.registerTypeAdapter(DashBoardItemOdering.class, new ItemTypeDeserilization());
                mDashBoardVideoDetails = builder.create().fromJson(videoDasshboardStr, DashBoardVideoDetails.class);
            }
        }
        return mDashBoardVideoDetails;
    }

    /**
     * Same cache-then-store pattern for episode detail data.
     */
    public static void setEpisodeDashBoardDetail(DashBoardEpisodeDetails mDashBoardEpisodeDetails) {
        AppPreferences.mDashBoardEpisodeDetails = mDashBoardEpisodeDetails;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(DASHBOARD_EPISODE_DETAIL_DATA, new Gson().toJson(AppPreferences.mDashBoardEpisodeDetails));
        editor.apply();
    }

    /**
     * Lazily parsed with the custom item adapter; blank object when nothing is stored.
     */
    public static DashBoardEpisodeDetails getEpisodeDashBoardDetailData() {
        if (mDashBoardEpisodeDetails == null) {
            String episodeDashBoardStr = mSharedPreferences.getString(DASHBOARD_EPISODE_DETAIL_DATA, null);
            if (TextUtils.isEmpty(episodeDashBoardStr)) {
                mDashBoardEpisodeDetails = new DashBoardEpisodeDetails();
            } else {
                GsonBuilder builder = new GsonBuilder();
                builder.registerTypeAdapter(DashBoardItemOdering.class, new ItemTypeDeserilization());
                mDashBoardEpisodeDetails = builder.create().fromJson(episodeDashBoardStr, DashBoardEpisodeDetails.class);
            }
        }
        return mDashBoardEpisodeDetails;
    }

    /**
     * Stores the mentors tab data.
     */
    public static void setMentorDashBoard(DashBoardMentors mMentorDashBoard) {
        AppPreferences.mMentorDashBoard = mMentorDashBoard;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(DASHBOARD_MENTORS, new Gson().toJson(AppPreferences.mMentorDashBoard));
        editor.apply();
    }

    /**
     * Unlike the detail getters, parses with a plain Gson and no custom adapter.
     */
    public static DashBoardMentors getmMentorDashBoard() {
        if (mMentorDashBoard == null) {
            String mentorDashboardStr = mSharedPreferences.getString(DASHBOARD_MENTORS, null);
            if (TextUtils.isEmpty(mentorDashboardStr)) {
                mMentorDashBoard = new DashBoardMentors();
            } else {
                mMentorDashBoard = new Gson().fromJson(mentorDashboardStr, DashBoardMentors.class);
            }
        }
        return mMentorDashBoard;
    }

    /**
     * Stores the courses tab data.
     */
    public static void setDashboardCourses(DashBoardCourses mDashBoardCourses) {
        AppPreferences.mDashBoardCourses = mDashBoardCourses;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(DASHBOARD_COURSES, new Gson().toJson(AppPreferences.mDashBoardCourses));
        editor.apply();
    }

    /**
     * Plain Gson parse; a blank DashBoardCourses is returned when nothing is stored.
     */
    public static DashBoardCourses getCoursesDashBoard() {
        if (mDashBoardCourses == null) {
            String courseDashboardStr = mSharedPreferences.getString(DASHBOARD_COURSES, null);
            if (TextUtils.isEmpty(courseDashboardStr)) {
                mDashBoardCourses = new DashBoardCourses();
            } else {
                mDashBoardCourses = new Gson().fromJson(courseDashboardStr, DashBoardCourses.class);
            }
        }
        return mDashBoardCourses;
    }

    /**
     * Stores the videos tab data.
     */
    public static void setDashboardVideos(DashBoardVideos mDashBoardVideos) {
        AppPreferences.mDashBoardVideos = mDashBoardVideos;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(DASHBOARD_VIDEOS, new Gson().toJson(AppPreferences.mDashBoardVideos));
        editor.apply();
    }

    /**
     * Plain Gson parse; a blank DashBoardVideos is returned when nothing is stored.
     */
    public static DashBoardVideos getVideoDashBoard() {
        if (mDashBoardVideos == null) {
            String videoDashboardStr = mSharedPreferences.getString(DASHBOARD_VIDEOS, null);
            if (TextUtils.isEmpty(videoDashboardStr)) {
                mDashBoardVideos = new DashBoardVideos();
            } else {
                mDashBoardVideos = new Gson().fromJson(videoDashboardStr, DashBoardVideos.class);
            }
        }
        return mDashBoardVideos;
    }

    /**
     * Adds or replaces one entry and then rewrites the whole map as JSON, so each call's cost
     * grows with the number of entries.
     */
    public static void setImagesPath(String key, String value) {
        mImagesSet.put(key, value);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(IMAGES_SET, new Gson().toJson(mImagesSet));
        editor.apply();
    }

    /**
     * With a non-empty in-memory map, only that map is consulted; otherwise the stored JSON is
     * parsed on every call, because the parsed map is not kept in mImagesSet.
     */
    public static String getImagesPath(String key) {
        if (mImagesSet.size() > 0) {
            return mImagesSet.get(key);
        } else {
            String userStr = mSharedPreferences.getString(IMAGES_SET, null);
            if (TextUtils.isEmpty(userStr)) {
                return null;
            } else {
                HashMap<String, String> mImages;
                // The TypeToken keeps the generic key and value types, so Gson builds a map of
                // String to String.
                Type type = new TypeToken<HashMap<String, String>>() {
                }.getType();
                mImages = new Gson().fromJson(userStr, type);
                if (mImages.size() > 0) {
                    return mImages.get(key);
                }
            }
        }

        return null;
    }

    /**
     * Returns the live in-memory map when it has entries, so a caller's edits change the cache
     * without being persisted; returns null when nothing is stored or the stored map is empty.
     */
    public static HashMap<String, String> getImagesHashMap() {
        if (mImagesSet.size() > 0) {
            return mImagesSet;
        } else {
            String userStr = mSharedPreferences.getString(IMAGES_SET, null);
            if (TextUtils.isEmpty(userStr)) {
                return null;
            } else {
                HashMap<String, String> mImages;
                Type type = new TypeToken<HashMap<String, String>>() {
                }.getType();
                mImages = new Gson().fromJson(userStr, type);
                if (mImages.size() > 0) {
                    return mImages;
                }
            }
        }

        return null;
    }

    /**
     * Replaces the map rather than clearing it, so a map handed out earlier by getImagesHashMap
     * keeps its old entries.
     */
    public static void clearImageCache() {
        mImagesSet = new HashMap<>();
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.remove(IMAGES_SET);
        editor.apply();
    }


    /**
     * Rewrites the whole key-to-window map on each call.
     */
    public static void setVideoResumeWindow(String key, int value) {
        mVideoResumeWindowSet.put(key, value);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(VIDEO_RESUME_WINDOW, new Gson().toJson(mVideoResumeWindowSet));
        editor.apply();
    }

    /**
     * Unboxing a missing key's null Integer throws a NullPointerException, which is caught to
     * return 0; for example, an unknown key returns 0 rather than crashing.
     */
    public static int getVideoResumeWindow(String key) {
        if (mVideoResumeWindowSet.size() > 0) {
            try {
                return mVideoResumeWindowSet.get(key);
            } catch (NullPointerException ex) {
                return 0;
            }
        } else {
            // Reached only while the in-memory map is empty; the parsed map is not cached, so each
            // call parses again.
            String userStr = mSharedPreferences.getString(VIDEO_RESUME_WINDOW, null);
            if (TextUtils.isEmpty(userStr)) {
                return 0;
            } else {
                HashMap<String, Integer> mImages;
                Type type = new TypeToken<HashMap<String, Integer>>() {
                }.getType();
                mImages = new Gson().fromJson(userStr, type);
                if (mImages.size() > 0) {
                    try {
                        return mImages.get(key);
                    } catch (NullPointerException ex) {
                        return 0;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Rewrites the whole key-to-position map on each call.
     */
    public static void setVideoResumePosition(String key, long value) {
        mVideoResumePositionSet.put(key, value);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(VIDEO_RESUME_POSITION, new Gson().toJson(mVideoResumePositionSet));
        editor.apply();
    }

    /**
     * Same null-unboxing catch as getVideoResumeWindow; a missing key gives position 0.
     */
    public static long getVideoResumePosition(String key) {
        if (mVideoResumePositionSet.size() > 0) {
            try {
                return mVideoResumePositionSet.get(key);
            } catch (NullPointerException ex) {
                return 0;
            }
        } else {
            String userStr = mSharedPreferences.getString(VIDEO_RESUME_POSITION, null);
            if (TextUtils.isEmpty(userStr)) {
                return 0;
            } else {
                HashMap<String, Long> mImages;
                Type type = new TypeToken<HashMap<String, Long>>() {
                }.getType();
                // The Long type token makes Gson produce Long values, so the unboxing below gets a
                // long.
                mImages = new Gson().fromJson(userStr, type);
                if (mImages.size() > 0) {
                    try {
                        return mImages.get(key);
                    } catch (NullPointerException ex) {
                        return 0;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Caches the customer object and stores its JSON.
     */
    public static void setCustomerData(Customer mCustomerData) {
        AppPreferences.mCustomerData = mCustomerData;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(CUSTOMER_DATA, new Gson().toJson(AppPreferences.mCustomerData));
        editor.apply();
    }

    /**
     * Lazily parsed; a blank Customer is returned when nothing is stored.
     */
    public static Customer getCustomerData() {
        if (mCustomerData == null) {
            String userStr = mSharedPreferences.getString(CUSTOMER_DATA, null);
            if (TextUtils.isEmpty(userStr)) {
                mCustomerData = new Customer();
            } else {
                mCustomerData = new Gson().fromJson(userStr, Customer.class);
            }
        }
        return mCustomerData;
    }

    /**
     * List Of Country Code
     */
    public static void setCountryCode(List<CountryCode> mListCountryCode) {
        // Keeps the caller's list object as the cache, so later changes the caller makes to it
        // show up in getCountryCode.
        AppPreferences.mListCountryCode = mListCountryCode;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(COUNTRY_CODE, new Gson().toJson(AppPreferences.mListCountryCode));
        editor.apply();
    }

    /**
     * Returns an empty list, not null, when nothing is stored.
     */
    public static List<CountryCode> getCountryCode() {
        if (mListCountryCode == null) {
            String userStr = mSharedPreferences.getString(COUNTRY_CODE, null);
            if (TextUtils.isEmpty(userStr)) {
                mListCountryCode = new ArrayList<>();
            } else {
                // The TypeToken keeps the element type; without it, Gson would fill the list with
                // generic maps instead of CountryCode objects.
                mListCountryCode = new Gson().fromJson(userStr, new TypeToken<List<CountryCode>>() {
                }.getType());
            }
        }
        return mListCountryCode;
    }

    /**
     * List Of Support Type
     */
    public static void setSupportType(List<SupportType> mListSupportType) {
        // Caches the caller's list object and stores it as JSON.
        AppPreferences.mListSupportType = mListSupportType;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(SUPPORT_TYPE, new Gson().toJson(AppPreferences.mListSupportType));
        editor.apply();
    }

    /**
     * @return List Of Support Type
     */
    public static List<SupportType> getSupportType() {
        // Empty list when nothing is stored; otherwise parsed once with a typed token and cached.
        if (mListSupportType == null) {
            String userStr = mSharedPreferences.getString(SUPPORT_TYPE, null);
            if (TextUtils.isEmpty(userStr)) {
                mListSupportType = new ArrayList<>();
            } else {
                mListSupportType = new Gson().fromJson(userStr, new TypeToken<List<SupportType>>() {
                }.getType());
            }
        }
        return mListSupportType;
    }

    /**
     * List Of Credit Card
     */
    public static void setCreditCardList(List<CreditCard> mCreditCards) {
        // Assigns the list and writes it under the CARD_LIST key in the same file as every other
        // value.
        mListCreditCards = mCreditCards;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(CARD_LIST, new Gson().toJson(mListCreditCards));
        editor.apply();
    }

    /**
     * @return List Of Credit Card
     */
    public static List<CreditCard> getCreditCardList() {
        // Empty list when nothing is stored; the typed token makes each element a CreditCard.
        if (mListCreditCards == null) {
            String cards = mSharedPreferences.getString(CARD_LIST, null);
            if (TextUtils.isEmpty(cards)) {
                mListCreditCards = new ArrayList<>();
            } else {
                mListCreditCards = new Gson().fromJson(cards, new TypeToken<List<CreditCard>>() {
                }.getType());
            }
        }
        return mListCreditCards;
    }

    /**
     * Caches the deep link and stores its JSON.
     */
    public static void setDeepLinkData(DeepLink deepLink) {
        AppPreferences.mDeepLink = deepLink;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(DEEP_LINK, new Gson().toJson(AppPreferences.mDeepLink));
        editor.apply();
    }

    /**
     * A blank DeepLink is returned when nothing is stored; the TypeToken here parses the same way
     * DeepLink.class would.
     */
    public static DeepLink getDeepLink() {
        if (mDeepLink == null) {
            String userStr = mSharedPreferences.getString(DEEP_LINK, null);
            if (TextUtils.isEmpty(userStr)) {
                mDeepLink = new DeepLink();
            } else {
                mDeepLink = new Gson().fromJson(userStr, new TypeToken<DeepLink>() {
                }.getType());
            }
        }
        return mDeepLink;
    }

    /**
     * Defaults to false when never set.
     */
    public static void setWifiState(boolean value) {
        putBoolean(WIFI, value);
    }

    public static boolean getWifiState() {
            return getBoolean(WIFI, false);

    }

    /**
     * Unlike most flags here, defaults to true when never set.
     */
    public static void setNotificationState(boolean value) {
        putBoolean(NOTIFICATION, value);
    }

    public static boolean getNotificationState() {
            return getBoolean(NOTIFICATION, true);

    }

    /**
     * Each activity-state flag defaults to false until its setter writes it.
     */
    public static void setMainActivityState(boolean value) {
        putBoolean(MAIN_ACTIVITY_STATE, value);
    }

    public static boolean getMainActivityState() {
        return getBoolean(MAIN_ACTIVITY_STATE, false);
    }

    public static void setLoginActivityState(boolean value) {
        putBoolean(LOGIN_ACTIVITY_STATE, value);
    }

    public static boolean getLoginActivityState() {
        return getBoolean(LOGIN_ACTIVITY_STATE, false);
    }

    /**
     * Setter and getter names differ, but both use the IS_FULL_SCREEN_ACTIVE key.
     */
    public static void setVideoFullScreenActivityState(boolean value) {
        putBoolean(IS_FULL_SCREEN_ACTIVE, value);
    }

    public static boolean getFullScreenActivityState() {
        return getBoolean(IS_FULL_SCREEN_ACTIVE, false);
    }

    public static void setCustomerSupportActivityState(boolean value) {
        putBoolean(IS_CUSTOMER_SUPPORT_ACTIVE, value);
    }

    public static boolean getCustomerSupportActivityState() {
        return getBoolean(IS_CUSTOMER_SUPPORT_ACTIVE, false);
    }

    public static void setLiveChatActivityState(boolean value) {
        putBoolean(IS_LIVE_CHAT_ACTIVE, value);
    }

    public static boolean getLiveChatActivityState() {
        return getBoolean(IS_LIVE_CHAT_ACTIVE, false);
    }


    /**
     * Separate key from IS_FULL_SCREEN_ACTIVE; the two flags are stored independently.
     */
    public static void setVideoFullScreenStatus(boolean status) {
        putBoolean(FULL_SCREEN_STATUS, status);
    }

    public static boolean getVideoFullScreenStatus() {
        return getBoolean(FULL_SCREEN_STATUS, false);
    }

    /**
     * Defaults to true, so the subscription popup state reads as on until set to false.
     */
    public static void setSubscriptionPopUpState(boolean value) {
        putBoolean(SHOW_POPUP, value);
    }

    public static boolean getSubscriptionPopUpState() {
        return getBoolean(SHOW_POPUP, true);
    }

    /**
     * Stores today's date string from DateTimeUtils, to be compared later with getPopUpDate.
     */
    public static void setShowPopupDate() {
        String date = DateTimeUtils.getTodaysDate();
        putString(SHOW_POPUP_DATE, date);
    }

    /**
     * When no date was ever saved, today's date is returned, so a comparison with today matches on
     * first use.
     */
    public static String getPopUpDate() {
        String date = DateTimeUtils.getTodaysDate();
        return getString(SHOW_POPUP_DATE, date);
    }

    public static void setMaintainceModeCrossClicked(boolean value) {
        putBoolean(MAINTAINCE_MODE_CROSS_CLICK, value);
    }

    public static boolean getMaintainceModeCrossClicked() {
        return getBoolean(MAINTAINCE_MODE_CROSS_CLICK, false);
    }

    /**
     * Passing null removes the stored value, and getMaintainceModeUpdate then returns null.
     */
    public static void setMaintainceModeUpdate(String mUpdate) {
        putString(MAINTAINCE_MODE_UPDATE, mUpdate);
    }

    public static String getMaintainceModeUpdate() {
        return getString(MAINTAINCE_MODE_UPDATE, null);
    }

    /**
     * Maintenance mode, its update text and its dismissal flag use three separate keys.
     */
    public static void setMaintainceMode(boolean value) {
        putBoolean(MAINTAINCE_MODE, value);
    }

    public static boolean getMaintainceMode() {
        return getBoolean(MAINTAINCE_MODE, false);
    }

    /**
     * Defaults to false when never set.
     */
    public static void setOpenContactSupport(boolean value) {
        putBoolean(OPEN_CONTACT_SUPPORT, value);
    }

    public static boolean getOpenContactSupport() {
        return getBoolean(OPEN_CONTACT_SUPPORT, false);
    }

    /**
     * Defaults to false when never set.
     */
    public static void setFingerprintDialogStatus(boolean value) {
        putBoolean(OPEN_FINGERPRINT_DIALOG, value);
    }

    public static boolean getFingerprintDialogStatus() {
        return getBoolean(OPEN_FINGERPRINT_DIALOG, false);
    }

    /**
     * Keeps the caller's list object; later addDownloadListItem and removeDownloadListItem calls
     * change that same list.
     */
    public static void setDownloadList(List<DownloadFile> downloadFiles) {
        mDownloadFileList = downloadFiles;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(VIDEO_DOWNLOAD_LIST, new Gson().toJson(mDownloadFileList));
        editor.apply();
    }

    /**
     * Appends to the in-memory list without reading disk first, so after a restart getDownloadList
     * must run before this, or the stored list is replaced by one holding only the new item.
     */
    public static void addDownloadListItem(DownloadFile downloadFile) {
        mDownloadFileList.add(downloadFile);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(VIDEO_DOWNLOAD_LIST, new Gson().toJson(mDownloadFileList));
        editor.apply();
    }

    /**
     * Does nothing, and leaves disk untouched, while the in-memory list is empty or null.
     */
    public static void removeDownloadListItem(DownloadFile downloadFile) {
        if (mDownloadFileList!=null&&mDownloadFileList.size()>0) {
            Iterator<DownloadFile> iterator = mDownloadFileList.iterator();
            while (iterator.hasNext()) {
                // Matches by id, and the loop keeps going after a hit, so every entry sharing the
                // id is removed.
                if (iterator.next().getId().equals(downloadFile.getId())) {
                    iterator.remove();
                }
            }
            // The whole remaining list is rewritten, including when no entry matched.
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(VIDEO_DOWNLOAD_LIST, new Gson().toJson(mDownloadFileList));
            editor.apply();
        }
    }

    /**
     * Loads from disk whenever the in-memory list is empty, so a list emptied by removals is read
     * back from storage, where it was saved as empty.
     */
    public static List<DownloadFile> getDownloadList() {
        if (mDownloadFileList.size() <= 0) {
            String userStr = mSharedPreferences.getString(VIDEO_DOWNLOAD_LIST, null);
            if (TextUtils.isEmpty(userStr)) {
                mDownloadFileList = new ArrayList<>();
            } else {
                mDownloadFileList = new Gson().fromJson(userStr, new TypeToken<List<DownloadFile>>() {
                }.getType());
            }
        }
        return mDownloadFileList;
    }
}
