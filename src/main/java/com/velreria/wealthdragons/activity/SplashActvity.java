/*
 * Runs startup as a chain of POSTs, each started from the previous one's success. The chain goes
 * through the maintenance check, then the deep-link lookup when the launch carried a link, then
 * either straight to MainActivity or a homepage call whose welcome data opens LoginActivity. Every
 * call goes through post, which adds the shared params and the link and shows a network error on
 * failure. startNextActivity forwards the notification payload captured in onCreate and finishes
 * the splash.
 */
package com.velreria.wealthdragons.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.api.Keys;
import com.velreria.wealthdragons.models.DeepLink;
import com.velreria.wealthdragons.models.Maintenance;
import com.velreria.wealthdragons.models.WelcomeModel;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.Constants;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;

import java.io.Serializable;
import java.util.Map;

/**
 * Launcher. Checks maintenance, the app version and an opening link, then sends a signed-in
 * subscriber to MainActivity and everyone else to LoginActivity with the welcome slides. A
 * notification payload it was started with is handed on.
 */
public class SplashActvity extends AppCompatActivity {

    /**
     * Captured once in onCreate and null when the launch came from no notification; it is
     * forwarded to the next screen.
     */
    private Serializable mNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mNotification = getIntent().getSerializableExtra(Keys.NOTIFICATION);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks on every resume, so coming back after turning the network on carries on.
        if (Utils.isNetworkAvailable(this)) {
            callMaintenanceApi();
        } else {
            // A NoConnectionError is built so that having no network uses the same error display
            // as a failed request.
            Utils.showNetworkError(this, new NoConnectionError());
        }
    }

    /**
     * Status "2" means no maintenance; any other status opens the maintenance screen.
     */
    private void callMaintenanceApi() {
        post(Api.MAINTENANCE_PAGE, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // If parsing throws, the catch only logs it and no next step runs, so the
                    // splash waits until its next resume.
                    Maintenance model = new Gson().fromJson(response, Maintenance.class);
                    if ("2".equals(model.getStatus())) {
                        AppPreferences.setMaintainceMode(false);
                        // getData is the URI the activity was opened with, and it is null for a
                        // plain launch.
                        Uri link = getIntent().getData();
                        if (link != null) {
                            callDeepLinkApi(link.toString());
                        } else {
                            openNextScreen();
                        }
                    } else {
                        WealthDragonsOnlineApplication.sharedInstance().redirectToMaintanceActivity(SplashActvity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The item the link names is kept for MainActivity to open; a link the server can't resolve
     * is dropped.
     */
    private void callDeepLinkApi(String link) {
        post(Api.DEEP_LINK_API, link, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The maintenance check comes before parsing, so a maintenance answer is never
                    // read as link data.
                    if (Utils.checkForMaintainceMode(response)) {
                        WealthDragonsOnlineApplication.sharedInstance().redirectToMaintanceActivity(SplashActvity.this);
                        return;
                    }
                    AppPreferences.setDeepLinkData(new Gson().fromJson(response, DeepLink.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This sits outside the try, so the flow goes on even when the link answer fails
                // to parse.
                openNextScreen();
            }
        });
    }

    private void openNextScreen() {
        // Both conditions are needed; a signed-in user whose isDashboard is false goes through the
        // homepage call to LoginActivity, just as a signed-out user does.
        if (AppPreferences.isLoggedIn() && AppPreferences.getUser().isDashboard()) {
            startNextActivity(new Intent(this, MainActivity.class));
        } else {
            callHomePageApi();
        }
    }

    private void callHomePageApi() {
        post(Api.HOMEPAGE_API, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A false return means no error dialog was shown, so the answer is read as
                    // welcome data and passed on as an extra.
                    if (!Utils.setErrorDialog(response, SplashActvity.this)) {
                        Intent intent = new Intent(SplashActvity.this, LoginActivity.class);
                        intent.putExtra(Constants.SIGNING_MODEL_DATA, new Gson().fromJson(response, WelcomeModel.class));
                        startNextActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A screen already open in this task gets the intent through onNewIntent instead of a second
     * copy.
     */
    private void startNextActivity(Intent intent) {
        if (mNotification != null) {
            intent.putExtra(Keys.NOTIFICATION, mNotification);
        }
        // CLEAR_TOP also closes any screens above the target in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // Finishing takes the splash off the back stack, so pressing back from the next screen
        // doesn't return here.
        finish();
    }

    /**
     * link is null for every call except the deep-link lookup, and only then is the URL parameter
     * added.
     */
    private void post(String url, final String link, Response.Listener<String> listener) {
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure at any step ends the chain at this error until the next resume starts
                // it again.
                Utils.showNetworkError(SplashActvity.this, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = Utils.getParams(false);
                if (link != null) {
                    params.put(Keys.URL, link);
                }
                return params;
            }
        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(request);
    }
}
