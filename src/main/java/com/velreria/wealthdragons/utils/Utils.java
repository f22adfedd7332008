package com.velreria.wealthdragons.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.api.Keys;
import com.velreria.wealthdragons.listeners.ExoPlayerListener;
import com.velreria.wealthdragons.models.Categories;
import com.velreria.wealthdragons.models.Category;
import com.velreria.wealthdragons.models.Chapters;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * App-wide helpers: request parameters and shared calls, alert dialogs, the shared players and
 * download manager, screen-based image sizes, and text and time formatting.
 */
public class Utils {

    /**
     * At most three downloads run at once; further ones wait in Fetch's queue.
     */
    private static final int DOWNLOAD_CONCURRENT_LIMIT = 3;
    /**
     * Static menu entries as pairs of title string and icon drawable; their ids are stored as
     * digits in the Category title and banner, which the menu adapter and MainActivity parse back.
     */
    private static final int[][] STATIC_CATEGORIES = {
            {R.string.my_wishlist, R.drawable.ic_wishlist_heart},
            {R.string.my_downloads, R.drawable.icon_plays},
            {R.string.purchase, R.drawable.ic_video_purchase},
            {R.string.messages, R.drawable.ic_notifcation_bold},
            {R.string.my_badges, R.drawable.ic_quiz},
            {R.string.payment_history, R.drawable.icon_book},
            {R.string.taste_perferance, R.drawable.icon_tags},
            {R.string.settings, R.drawable.view_icon},
            {R.string.subscription, R.drawable.blackwings},
            {R.string.customer_support, R.drawable.icon_user},
            {R.string.about, R.drawable.tab_icon_dashboard}};

    /**
     * One player per role for the whole process; the detail and audio init methods release any
     * previous player before building a new one.
     */
    private static SimpleExoPlayer mDetailScreenPlayer;
    private static SimpleExoPlayer mFullScreenPlayer;
    private static SimpleExoPlayer mAudioPlayer;
    private static Fetch mFetch;
    /**
     * The single-button alert on screen; while it shows, further alerts are dropped so failing
     * requests do not stack dialogs.
     */
    private static AlertDialog mAlertDialog;
    /**
     * Reflects only calls through showKeyboard and hideKeyboard, not the keyboard's real state.
     */
    private static boolean mIsKeyboardVisible;

    private Utils() {
    }

    /**
     * Callback of showTwoButtonAlertDialog; the listener dismisses the dialog itself. The flag is
     * true for an alert about a pushed notification, false for one the app raises under the
     * generic notification title (such as the Wi-Fi check).
     */
    public interface DialogInteraction {
        void onPositiveButtonClick(AlertDialog alertDialog, boolean isFromNotification);

        void onNegativeButtonClick(AlertDialog alertDialog, boolean isFromNotification);
    }

    /**
     * Parameters every request sends: the device type and, except for a sign-in request, the
     * signed-in user's id and token. Callers add their own keys to the returned map.
     */
    public static Map<String, String> getParams(boolean isLoginRequest) {
        // A new map on every call, so callers may add their own keys without affecting other
        // requests.
        Map<String, String> params = new HashMap<>();
        params.put(Keys.DEVICE, isTablet() ? Keys.TABLET : Keys.ANDROID);
        String userId = AppPreferences.getUserId();
        String userToken = AppPreferences.getUserToken();
        // Both id and token must be present; with either missing the request is sent without user
        // credentials.
        if (!isLoginRequest && userId != null && userToken != null) {
            params.put(Keys.USER_ID, userId);
            params.put(Keys.USER_TOKEN, userToken);
        }
        return params;
    }

    /**
     * Posts one line to the server's event log; the answer is not read.
     */
    public static void callEventLogApi(String message) {
        final Map<String, String> params = getParams(false);
        params.put(Keys.LOG_MESSAGE, message);
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(
                new StringRequest(Request.Method.POST, Api.LOG_EVENT_API, null, null) {
                    @Override
                    protected Map<String, String> getParams() {
                        return params;
                    }
                });
    }

    /**
     * True when the answer carries "_maintenance" set to "ON"; an answer that is not a JSON object
     * is not a maintenance answer.
     */
    public static boolean checkForMaintainceMode(String response) throws JSONException {
        // nextValue accepts arrays and bare values, so a non-object answer returns false instead
        // of throwing; malformed text still throws JSONException.
        Object json = new JSONTokener(response).nextValue();
        return json instanceof JSONObject && Keys.ON.equals(((JSONObject) json).optString(Keys._MAINTAINANCE));
    }

    /**
     * Asks the server for the current app version; a newer one than the installed build offers
     * the store page, with the server's message.
     */
    public static void getAppVersionCodeFromServer(final Activity activity) {
        final Map<String, String> params = getParams(false);
        StringRequest request = new StringRequest(Request.Method.POST, Api.CHECK_APP_VERSION,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Maintenance is checked first, and the activity is redirected without
                            // reading a version.
                            if (checkForMaintainceMode(response)) {
                                WealthDragonsOnlineApplication.sharedInstance().redirectToMaintanceActivity(activity);
                                return;
                            }
                            JSONObject jsonObject = new JSONObject(response);
                            int installedVersion = activity.getPackageManager()
                                    .getPackageInfo(activity.getPackageName(), 0).versionCode;
                            // optInt gives 0 when the version key is missing or not a number, so
                            // such an answer never prompts. The finishing check keeps the dialog
                            // off an activity that is closing, where showing it can throw.
                            if (jsonObject.optInt(Keys.VERSION) > installedVersion && !activity.isFinishing()) {
                                new AlertDialog.Builder(activity)
                                        .setTitle(R.string.notification)
                                        .setMessage(jsonObject.optString(Keys.MESSAGE))
                                        .setPositiveButton(R.string.okay_text, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse(Constants.APP_MARKET_URL)));
                                            }
                                        })
                                        .setNegativeButton(R.string.cancel, null)
                                        .show();
                            }
                        } catch (JSONException | PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }, null) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(request);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null with no network at all, which counts as unavailable.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean IsWifiConnected() {
        ConnectivityManager manager = (ConnectivityManager) WealthDragonsOnlineApplication.sharedInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // Only the active network counts, so Wi-Fi that is connected but not the default network
        // gives false.
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * One-button alert. With notifyOnDismiss its dismissal is broadcast as "dismiss_alert_dialog"
     * for the screen behind to react. A "contact support" button signs the user out and opens
     * the contact support form from the login screen.
     */
    public static void showAlertDialog(final Context context, String title, String message, String buttonText,
                                       boolean notifyOnDismiss, boolean isCancelable) {
        // The contact support button is recognised by its text alone; any other text keeps the
        // plain behaviour.
        final boolean isContactSupport = TextUtils.equals(buttonText, context.getString(R.string.error_contact_support));
        // A contact support alert never broadcasts its dismissal, since its button leaves for the
        // splash screen instead.
        showSingleButtonDialog(context, title, message, buttonText, notifyOnDismiss && !isContactSupport,
                isCancelable, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isContactSupport) {
                            // Set before redirecting so the next start finds the flag.
                            AppPreferences.setOpenContactSupport(true);
                            WealthDragonsOnlineApplication.sharedInstance().redirectToSplashActivity(context);
                        }
                    }
                });
    }

    public static void showSimpleAlertDialog(Context context, String title, String message, String buttonText,
                                             boolean isCancelable) {
        showSingleButtonDialog(context, title, message, buttonText, false, isCancelable, null);
    }

    /**
     * Null button texts fall back to Yes and No.
     */
    public static void showTwoButtonAlertDialog(final DialogInteraction dialogInteraction, Context context, String title,
                                                String message, String positiveText, String negativeText) {
        // Any title other than the generic notification title counts as a pushed notification.
        final boolean isFromNotification = !TextUtils.equals(title, context.getString(R.string.notification));
        final AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveText != null ? positiveText : context.getString(R.string.yes), null)
                .setNegativeButton(negativeText != null ? negativeText : context.getString(R.string.no), null)
                .show();
        // Set after show so the buttons do not dismiss on their own.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogInteraction.onPositiveButtonClick(alertDialog, isFromNotification);
            }
        });
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogInteraction.onNegativeButtonClick(alertDialog, isFromNotification);
            }
        });
    }

    /**
     * A negative button resource of -1 leaves the dialog with one button.
     */
    public static void showErrorDialog(Context context, String title, String message, int positiveTextId,
                                       int negativeTextId, DialogInterface.OnClickListener positiveListener,
                                       DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveTextId, positiveListener);
        if (negativeTextId != -1) {
            builder.setNegativeButton(negativeTextId, negativeListener);
        }
        builder.show();
    }

    /**
     * Shows the message of a failed answer like BaseFragment does (error, inactive, _inactive,
     * _error), or leaves for maintenance or the category chooser. False when the answer has none
     * of these; throws when it is not a JSON object.
     */
    public static boolean setErrorDialog(String response, Context context) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        // The three arrays run in parallel and must stay the same length. Their order is the
        // priority: the first key with a non-empty message wins and the rest are ignored.
        String[] keys = {Keys.ERROR, Keys.INACTIVE, Keys._INACTIVE, Keys._ERROR};
        int[] titles = {R.string.error, R.string.account_inactive, R.string.inactive, R.string.error};
        int[] buttons = {R.string.okay_text, R.string.error_contact_support, R.string.error_contact_support, R.string.okay_text};
        for (int i = 0; i < keys.length; i++) {
            String message = jsonObject.optString(keys[i]);
            if (!TextUtils.isEmpty(message)) {
                // No dismissal broadcast, so no reload is asked for.
                showAlertDialog(context, context.getString(titles[i]), message, context.getString(buttons[i]), false, true);
                return true;
            }
        }
        // Reached only when none of the message keys carries text.
        if (Keys.ON.equals(jsonObject.optString(Keys._MAINTAINANCE))) {
            WealthDragonsOnlineApplication.sharedInstance().redirectToMaintanceActivity(context);
            return true;
        }
        // Any non-empty category value sends the user to the category chooser.
        if (!TextUtils.isEmpty(jsonObject.optString(Keys._CATEGORY))) {
            WealthDragonsOnlineApplication.sharedInstance().redirectToCategoryChooserActivity(context);
            return true;
        }
        return false;
    }

    /**
     * Tells no connection apart from other failures. Dismissing it broadcasts
     * "dismiss_alert_dialog", on which MainActivity reloads the screen on top.
     */
    public static void showNetworkError(Context context, VolleyError error) {
        showVolleyError(context, error, true);
    }

    /**
     * As showNetworkError, for the customer support screens, which sit outside MainActivity: no
     * reload is asked for.
     */
    public static void showCustomerSupportNetworkError(Context context, VolleyError error) {
        showVolleyError(context, error, false);
    }

    /**
     * Forgets the alert on screen, for an activity that is destroyed while one shows.
     */
    public static void setDialogValue() {
        mAlertDialog = null;
    }

    private static void showVolleyError(Context context, VolleyError error, boolean notifyOnDismiss) {
        // Only NoConnectionError gets the no-connection texts; timeouts and server errors get the
        // generic try-again message.
        boolean noConnection = error instanceof NoConnectionError;
        showSingleButtonDialog(context,
                context.getString(noConnection ? R.string.error_api_no_internet_connection : R.string.error),
                context.getString(noConnection ? R.string.error_api_no_internet_connection_message : R.string.error_api_try_again),
                context.getString(R.string.okay_text), notifyOnDismiss, true, null);
    }

    private static void showSingleButtonDialog(final Context context, String title, String message, String buttonText,
                                               final boolean notifyOnDismiss, boolean isCancelable,
                                               DialogInterface.OnClickListener listener) {
        // A new alert is dropped while one shows; its listener never runs and its dismissal is
        // never broadcast.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            return;
        }
        mAlertDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(isCancelable)
                .setPositiveButton(buttonText, listener)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Cleared on every dismissal, by button, back or cancel, so the next alert
                        // can show.
                        mAlertDialog = null;
                        if (notifyOnDismiss) {
                            LocalBroadcastManager.getInstance(context)
                                    .sendBroadcast(new Intent(Constants.BROADCAST_DISMISS_ALERT_DIALOG));
                        }
                    }
                })
                .show();
    }

    /**
     * The app's timers read the playing position off the main thread, which the ExoPlayer it was
     * written for allowed; this one only warns about it when told not to throw.
     */
    private static SimpleExoPlayer newPlayer(Context context) {
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(context).build();
        player.setThrowsWhenUsingWrongThread(false);
        return player;
    }

    /**
     * Builds the shared detail-screen player over the URLs as one playlist, prepared but paused,
     * with ExoPlayerListener logging its events.
     */
    public static void initilizeDetailScreenConcatinatedPlayer(Context context, List<String> urls,
                                                               List<Chapters.EClasses> eClasses, boolean isAutoPlay,
                                                               String type, String videoName, boolean isIntroVideo) {
        // Released first so the previous player and its listener do not outlive the new one.
        releaseDetailScreenPlayer();
        // Built on the application context so the static player does not hold the activity.
        mDetailScreenPlayer = newPlayer(context.getApplicationContext());
        List<MediaItem> mediaItems = new ArrayList<>();
        for (String url : urls) {
            mediaItems.add(MediaItem.fromUri(url));
        }
        mDetailScreenPlayer.setMediaItems(mediaItems);
        mDetailScreenPlayer.prepare();
        mDetailScreenPlayer.addListener(new ExoPlayerListener(mDetailScreenPlayer, eClasses, isAutoPlay, type,
                videoName, isIntroVideo));
    }

    public static SimpleExoPlayer getDetailScreenConcatinatedPlayer() {
        return getDetailScreePlayer();
    }

    /**
     * The shared detail-screen player, built empty when none is alive.
     */
    public static SimpleExoPlayer getDetailScreePlayer() {
        // Built lazily, so callers always get a player, though one built here has no media until
        // some is set.
        if (mDetailScreenPlayer == null) {
            mDetailScreenPlayer = newPlayer(WealthDragonsOnlineApplication.sharedInstance());
        }
        return mDetailScreenPlayer;
    }

    public static void releaseDetailScreenPlayer() {
        if (mDetailScreenPlayer != null) {
            mDetailScreenPlayer.release();
            // Nulled after release so the getter builds a fresh player instead of handing out a
            // released one.
            mDetailScreenPlayer = null;
        }
    }

    public static void releaseFullScreenPlayer() {
        if (mFullScreenPlayer != null) {
            mFullScreenPlayer.release();
            mFullScreenPlayer = null;
        }
    }

    public static void initilizeAudioPlayer(Context context, String url) {
        releaseAudioPlayer();
        mAudioPlayer = newPlayer(context.getApplicationContext());
        mAudioPlayer.setMediaItem(MediaItem.fromUri(url));
        // Prepared but not playing; playback starts only once a caller sets playWhenReady.
        mAudioPlayer.prepare();
    }

    public static SimpleExoPlayer getAudioPlayer() {
        // Null until initilizeAudioPlayer runs, and again after releaseAudioPlayer.
        return mAudioPlayer;
    }

    public static void releaseAudioPlayer() {
        if (mAudioPlayer != null) {
            mAudioPlayer.release();
            mAudioPlayer = null;
        }
    }

    public static Fetch getFetchInstance() {
        // Built once per process, so the concurrent limit and context are fixed for the process's
        // life.
        if (mFetch == null) {
            FetchConfiguration configuration = new FetchConfiguration.Builder(WealthDragonsOnlineApplication.sharedInstance())
                    .setDownloadConcurrentLimit(DOWNLOAD_CONCURRENT_LIMIT)
                    .build();
            mFetch = Fetch.Impl.getInstance(configuration);
        }
        return mFetch;
    }

    /**
     * Queues the download; with the Wi-Fi only setting on it waits for Wi-Fi.
     */
    public static void addItemToFetchList(com.tonyodev.fetch2.Request request) {
        request.setPriority(Priority.HIGH);
        // The Wi-Fi setting is read at enqueue time; changing it later does not alter downloads
        // already queued here.
        request.setNetworkType(AppPreferences.getWifiState() ? NetworkType.WIFI_ONLY : NetworkType.ALL);
        getFetchInstance().enqueue(request);
    }

    public static int dpToPx(int dp) {
        // Uses the system density, not an activity's. For example 56dp at density 2.75 is 154px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static boolean isTablet() {
        return WealthDragonsOnlineApplication.sharedInstance().getResources().getBoolean(R.bool.is_tablet);
    }

    private static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static int getScreenWidth(Activity activity) {
        return getDisplayMetrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return getDisplayMetrics(activity).heightPixels;
    }

    /**
     * Half the screen on a tablet; on a phone the screen less 56dp, so the content stays in view.
     */
    public static int getDrawerWidth(Activity activity) {
        // For example a 1080px phone at density 2.625 gives 1080 - 147 = 933px.
        return isTablet() ? getScreenWidth(activity) / 2 : getScreenWidth(activity) - dpToPx(56);
    }

    /**
     * Card widths leave part of the next card in view in the horizontal rows: 1.6 course cards
     * across a phone, 3.3 across a tablet. Banners are 16:9.
     */
    public static double getCourseImageWidth(Activity activity) {
        // For example a 1080px phone gives 1080 / 1.6 = 675px wide and 675 * 9 / 16 = 379.6875px
        // high.
        return getScreenWidth(activity) / (isTablet() ? 3.3 : 1.6);
    }

    public static double getCourseImageHeight(Activity activity) {
        return getCourseImageWidth(activity) * 9 / 16;
    }

    public static double getVideoImageWidth(Activity activity) {
        // For example a 1080px phone gives about 469.6px.
        return getScreenWidth(activity) / (isTablet() ? 4.3 : 2.3);
    }

    public static double getVideoImageHeight(Activity activity) {
        return getVideoImageWidth(activity) * 9 / 16;
    }

    public static double getMentorImageWidth(Activity activity) {
        return getScreenWidth(activity) / (isTablet() ? 5.3 : 2.8);
    }

    public static double getMentorImageHeight(Activity activity) {
        return getMentorImageWidth(activity);
    }

    public static double getDigitalImageWidth(Activity activity) {
        return getVideoImageWidth(activity);
    }

    public static double getDigitalImageHeight(Activity activity) {
        return getVideoImageHeight(activity);
    }

    public static double getDownloadImageWidth(Activity activity) {
        return getVideoImageWidth(activity);
    }

    public static double getDownloadImageHeight(Activity activity) {
        return getVideoImageHeight(activity);
    }

    /**
     * The slider spans the screen: 16:9 on a phone, a wider 3:1 strip on a tablet.
     */
    public static double getSliderImageWidth(Activity activity) {
        return getScreenWidth(activity);
    }

    public static double getSliderImageHeight(Activity activity) {
        // For example a 1920px tablet gives 640px; a 1080px phone gives 607.5px.
        return isTablet() ? getSliderImageWidth(activity) / 3 : getSliderImageWidth(activity) * 9 / 16;
    }

    /**
     * 16:9 over the full width, the size of the detail screens' player.
     */
    public static double getDetailScreenImageHeight(Activity activity) {
        // 9.0 keeps the division in double; integer math would drop the fraction. For example
        // 1080px gives 607.5px.
        return getScreenWidth(activity) * 9.0 / 16;
    }

    /**
     * 16:9 over one column of the feed and category grids (3 columns on a tablet, 2 on a phone).
     */
    public static double getFeedsImageHeight(Activity activity) {
        // The double column count keeps the math fractional. For example a 1080px phone gives 540
        // * 9 / 16 = 303.75px.
        return getScreenWidth(activity) / (isTablet() ? 3.0 : 2.0) * 9 / 16;
    }

    /**
     * The image URL asking the server for a picture of the given pixel size.
     */
    public static String getImageUrl(String url, double width, double height) {
        // Null or empty URLs come back unchanged, with no size parameters.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("width", String.valueOf((int) width))
                .appendQueryParameter("height", String.valueOf((int) height))
                .build().toString();
    }

    /**
     * Loads the image into Glide's cache and keeps a copy on disk through CacheImages, keyed by
     * the URL.
     */
    public static void setImagesInMemCache(final String url) {
        Glide.with(WealthDragonsOnlineApplication.sharedInstance()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // The key is url.hashCode() as a decimal string, so the same URL always maps to
                // the same entry.
                new CacheImages(String.valueOf(url.hashCode())).execute(resource);
            }
        });
    }

    /**
     * The bitmap as a Base64 JPEG, the form the server takes images in.
     */
    public static String getStringImage(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Quality 100 keeps full JPEG quality at the cost of size; JPEG drops any transparency.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        // Base64.DEFAULT wraps the output with line breaks.
        return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * For example 75 gives "01:15" and 3725 gives "01:02:05".
     */
    public static String getMinHourSecFromSeconds(long seconds) {
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        // Hours appear only when nonzero; the minutes part then stays below 60.
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds % 60);
    }

    /**
     * A seek time sent by the server in seconds, in milliseconds; empty is 0.
     */
    public static long getTimeInMilliSeconds(String seconds) {
        // Trimmed before parsing; any non-integer text, such as "12.5", throws
        // NumberFormatException. For example "90" gives 90000.
        return TextUtils.isEmpty(seconds) ? 0 : Long.parseLong(seconds.trim()) * 1000;
    }

    /**
     * Formatted in the device locale, so month and day names follow the device language.
     * Unparseable dates show as the current time.
     */
    private static String formatServerDate(String date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(DateTimeUtils.parse(date));
    }

    public static String getMessageTime(String date) {
        return formatServerDate(date, "hh:mm a");
    }

    public static String getMessageDate(String date) {
        return formatServerDate(date, "dd MMM yyyy");
    }

    public static String getEventDate(String date) {
        return formatServerDate(date, "dd MMM yyyy");
    }

    public static String getEventDetailDate(String date) {
        return formatServerDate(date, "EEE, dd MMM yyyy");
    }

    public static String getEventDetailTime(String date) {
        return formatServerDate(date, "hh:mm a");
    }

    /**
     * Makes each link text found in the view's text clickable with the span at the same index.
     */
    public static void makeLinks(TextView textView, String[] links, ClickableSpan[] clickableSpans) {
        SpannableString spannableString = new SpannableString(textView.getText());
        String text = textView.getText().toString();
        for (int i = 0; i < links.length; i++) {
            // Only the first occurrence of each link text is linked, and a text not found is
            // skipped. clickableSpans needs at least as many entries as links.
            int start = text.indexOf(links[i]);
            if (start >= 0) {
                spannableString.setSpan(clickableSpans[i], start, start + links[i].length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Without LinkMovementMethod the spans would not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void hideKeyboard(Context context) {
        // Needs an activity with a focused view, otherwise nothing is hidden, but the flag is
        // still cleared.
        if (context instanceof Activity && ((Activity) context).getCurrentFocus() != null) {
            InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 0);
        }
        mIsKeyboardVisible = false;
    }

    public static void showKeyboard(Context context, View view) {
        // Focus comes first because the soft keyboard attaches to the focused view.
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        mIsKeyboardVisible = true;
    }

    /**
     * Whether showKeyboard ran more recently than hideKeyboard.
     */
    public static boolean isKeyboardVisible() {
        return mIsKeyboardVisible;
    }

    public static boolean isFingerPrintAvailable(Context context) {
        FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(context);
        // Needs both the hardware and at least one enrolled fingerprint.
        return fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * True when this app's process is in the foreground.
     */
    public static boolean isAppRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Matches only the process named exactly after the package, so the app's other
                // named processes never count.
                if (process.processName.equals(context.getPackageName())
                        && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void logoutFbSession() {
        // Logs out only when a Facebook session exists.
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
    }

    public static void shareArticleUrl(String url, Context context, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        context.startActivity(Intent.createChooser(intent, chooserTitle));
    }

    public static void openDocument(String url, Context context) {
        // Throws ActivityNotFoundException when no installed app can view the URL.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openWebLink(Context context, Uri uri) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Opens the mail app, addressed to the email when one is given.
     */
    public static void openEmail(String email, Context context) {
        // With no email the mailto URI has no address and the user picks the recipient.
        context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (email != null ? email : ""))));
    }

    /**
     * The stored server categories followed by the app's own menu entries.
     */
    public static List<Category> addStaticCategories(Categories categories) {
        List<Category> allCategories = new ArrayList<>();
        // A null server list still yields the static entries.
        if (categories.getCategory() != null) {
            allCategories.addAll(categories.getCategory());
        }
        // STATIC_CATEGORIES order is the order these entries follow the server categories.
        for (int[] staticCategory : STATIC_CATEGORIES) {
            Category category = new Category();
            // Title and banner hold resource ids as decimal strings, not text or a URL.
            category.setTitle(String.valueOf(staticCategory[0]));
            category.setBanner(String.valueOf(staticCategory[1]));
            allCategories.add(category);
        }
        return allCategories;
    }
}
