/*
 * Application subclass that sets up process-wide services at startup and gives activities shared
 * helpers. onCreate installs a default HTTPS socket factory and hostname verifier that both
 * forward to the platform defaults, publishes the singleton, then initialises AppPreferences and
 * the Facebook SDK. A lazily built Volley queue carries every request added here, with a common
 * fallback tag and a 10-second retry policy. The redirect helpers clear login state and replace
 * the calling activity. A background flag set when memory is trimmed is consumed by a
 * read-and-clear getter.
 */
package com.velreria.wealthdragons.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.activity.CategoryChooseActivity;
import com.velreria.wealthdragons.activity.MaintenanceActivity;
import com.velreria.wealthdragons.activity.SplashActvity;
import com.velreria.wealthdragons.api.Api;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class WealthDragonsOnlineApplication extends Application {

    /**
     * Assigned in onCreate, so sharedInstance() returns null until the framework has created the
     * application.
     */
    private static WealthDragonsOnlineApplication mSharedInstance;

    public static WealthDragonsOnlineApplication sharedInstance(){
        return mSharedInstance;
    }

    private final String TAG = WealthDragonsOnlineApplication.class.getSimpleName();
    private RequestQueue mRequestQueue;
    /**
     * 10,000 ms per attempt; with the backoff multiplier of 1.0 used below, every retry keeps the
     * same 10-second timeout.
     */
    private static final int DEFAULT_TIMEOUT_MS = 1000*10;
    /**
     * Set when the UI is hidden and cleared by getBackGroundState, so each trip to the background
     * is reported once.
     */
    private boolean isInBackground;

    public static class NukeSSLCerts {
        protected static final String TAG = "NukeSSLCerts";

        public static void nuke() {
            try {

                // Passing a null KeyStore makes the factory use the platform's installed CA
                // certificates; the first trust manager it returns is taken as the X509 one.
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                final X509TrustManager defaultTrustManager = (X509TrustManager) factory.getTrustManagers()[0];

                // Create a trust manager that delegates to the platform's default certificate checks
                TrustManager[] trustAllCerts = new TrustManager[]{
                        new X509TrustManager() {
                            public X509Certificate[] getAcceptedIssuers() {
                                return defaultTrustManager.getAcceptedIssuers();
                            }

                            public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                                defaultTrustManager.checkClientTrusted(certs, authType);
                            }

                            public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                                defaultTrustManager.checkServerTrusted(certs, authType);
                            }
                        }
                };

                // This context carries the forwarding trust manager, so every HttpsURLConnection
                // opened afterwards runs the platform checks through it.
                SSLContext sc = SSLContext.getInstance("SSL");

                sc.init(null, trustAllCerts, new SecureRandom());

                HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

                // The previous default is captured before it is replaced, so the new verifier can
                // forward each hostname check to it.
                final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {

                    public boolean verify(String hostname, SSLSession session) {
                        return defaultVerifier.verify(hostname, session);
                    }


                });
            } catch (Exception e) {
            }
        }

    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before mSharedInstance is set, so the HTTPS defaults are in place before any
        // request queue can exist.
        NukeSSLCerts.nuke();
        mSharedInstance = this;

        // Preferences are initialised before anything can read login or maintenance state through
        // AppPreferences.
        AppPreferences.init(this);
        FacebookSdk.sdkInitialize(getApplicationContext());

        //initiates logging of activation using AppEvents class of Facebook SDK.
        AppEventsLogger.activateApp(this);
    }

    /**
     * Builds the queue at most once, using double-checked locking on this instance; it calls
     * sharedInstance(), so onCreate must already have run.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            synchronized (this) {
                if (mRequestQueue == null) {
                    // Read only when the queue is first built, so setting or changing the property
                    // later has no effect on this queue.
                    final String base = System.getProperty("wealthdragons.api.base");
                    mRequestQueue = Volley.newRequestQueue(WealthDragonsOnlineApplication.sharedInstance(), new HurlStack(new HurlStack.UrlRewriter() {
                        @Override
                        public String rewriteUrl(String originalUrl) {
                            // Swaps the Api.BASE prefix for the property value when one is set:
                            // with base "B" and URL Api.BASE + "/x", the request goes to "B/x".
                            // Other URLs, and every URL when the property is unset, pass through
                            // unchanged.
                            return base != null && originalUrl.startsWith(Api.BASE) ? base + originalUrl.substring(Api.BASE.length()) : originalUrl;
                        }
                    }));
                }
            }
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // A null or empty tag falls back to the class name, so cancelPendingRequests(TAG) also
        // cancels these requests.
        request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        request.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
        getRequestQueue().add(request);
    }

    public <T> void addToRequestQueue(Request<T> request) {
        request.setTag(TAG);
        request.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
        getRequestQueue().add(request);
    }

    /**
     * Does nothing if no request has ever been queued, so cancelling never creates a queue.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * The context must be an Activity, since it is cast for the transition and finish; local login
     * and the Facebook session are cleared before the splash screen starts.
     */
    public void redirectToSplashActivity(Context context) {
        AppPreferences.logout();
        Utils.logoutFbSession();
        context.startActivity(new Intent(context, SplashActvity.class));
        ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.no_animation);
        ((Activity) context).finish();
    }

    public void redirectToMaintanceActivity(Context context) {
        // The maintenance flag is saved before logout, so it is still set after the session state
        // is cleared.
        AppPreferences.setMaintainceMode(true);
        AppPreferences.logout();
        Utils.logoutFbSession();
        Intent intent = new Intent(context, MaintenanceActivity.class);
        // NEW_TASK with CLEAR_TASK drops the existing back stack, leaving the maintenance screen
        // as the only activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.no_animation);
        ((Activity) context).finish();
    }


    /**
     * Acts only when the top task holds a single activity that is not CategoryChooseActivity, so
     * it never stacks a second chooser and leaves deeper stacks alone.
     */
    public void redirectToCategoryChooserActivity(Context context) {

        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Asks for at most one task, the foreground one; get(0) below needs the list to be
        // non-empty.
        List<ActivityManager.RunningTaskInfo> taskList = manager.getRunningTasks(1);
        if (taskList.get(0).numActivities == 1 &&
                !taskList.get(0).topActivity.getClassName().equals(CategoryChooseActivity.class.getName())) {
            Intent intent = new Intent(context, CategoryChooseActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.no_animation);
            ((Activity) context).finish();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN arrives when none of the app's UI is visible any more; other trim
        // levels leave the flag unchanged.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            isInBackground = true;

        }
    }
    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Read-and-clear: the first call after the UI was hidden returns true, and later calls return
     * false until the UI is hidden again.
     */
    public boolean getBackGroundState(){
        if (isInBackground){
            isInBackground = false;
            return  true;
        }
        return false;
    }

}
