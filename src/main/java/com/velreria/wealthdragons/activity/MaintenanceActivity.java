/*
 * Shows the server's maintenance page and re-checks it on each resume. callingMaintenanceApi POSTs
 * the device type, then fills the logo, heading and HTML message from the parsed Maintenance
 * model, with the "contact us" text opening an email. A status of "2" clears the stored
 * maintenance flag and sends the user to the splash screen; any other status keeps the flag set.
 * Views are bound in onCreate, which runs before onResume starts the request, so the response
 * handler can use them.
 */
package com.velreria.wealthdragons.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.models.Maintenance;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;

import java.util.HashMap;
import java.util.Map;

public class MaintenanceActivity extends BaseActivity {

    private TextView mTvHeading;
    private TextView mMaintenanceMessage;
    private ProgressBar mProgressBar;

    private ImageView mIvMaintenanceLogo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance);

        mIvMaintenanceLogo = (ImageView) findViewById(R.id.iv_logo_icon);
        mTvHeading = (TextView) findViewById(R.id.tv_maintenance_heading);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mMaintenanceMessage = (TextView) findViewById(R.id.tv_maintenance_message);
    }

    /**
     * Created with the activity. The super call applies the default link styling, then the
     * underline is turned off so only the link colour remains.
     */
    ClickableSpan contactUsSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            Utils.openEmail(null, MaintenanceActivity.this);
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            super.updateDrawState(paint);
            paint.setUnderlineText(false);
        }
    };

    public void callingMaintenanceApi() {

        // The progress bar is hidden only when a response arrives. The error listener is empty, so
        // it stays visible after a failed request.
        mProgressBar.setVisibility(View.VISIBLE); // To Show Progress Bar
        StringRequest mRequest = new StringRequest(Request.Method.POST, Api.MAINTENANCE_PAGE,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String s) {
                        mProgressBar.setVisibility(View.GONE); // Hiding Progress Bar
                        try {
                            Maintenance model = new Gson().fromJson(s, Maintenance.class);

                            Glide.with(getApplicationContext()).load(model.getLogo()).into(mIvMaintenanceLogo);
                            mTvHeading.setText(model.getHeading());

                            // On API 24 and above the two-argument form is used, and
                            // FROM_HTML_MODE_LEGACY matches the behaviour of the deprecated
                            // single-argument call used on older versions.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                mMaintenanceMessage.setText(Html.fromHtml(model.getText(), Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                mMaintenanceMessage.setText(Html.fromHtml(model.getText()));
                            }

                            // The contact_us string and contactUsSpan are paired by array index
                            // for Utils.makeLinks.
                            String linktext[] = new String[]{getString(R.string.contact_us)};
                            ClickableSpan span[] = new ClickableSpan[]{contactUsSpan};
                            Utils.makeLinks(mMaintenanceMessage, linktext, span);

                            // Status is compared as a string. A null status throws here, and the
                            // empty catch swallows it, leaving the maintenance flag unchanged.
                            if (model.getStatus().equals("2")) {
                                AppPreferences.setMaintainceMode(false);
                                WealthDragonsOnlineApplication.sharedInstance().redirectToSplashActivity(MaintenanceActivity.this);
                            } else {
                                AppPreferences.setMaintainceMode(true);
                            }
                        } catch (Exception e) {

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                // The device parameter is "Tablet" or "Android", chosen by the is_tablet resource.
                if (WealthDragonsOnlineApplication.sharedInstance().getResources().getBoolean(R.bool.is_tablet)) {
                    params.put("device", "Tablet");
                } else {
                    params.put("device", "Android");
                }

                return params;
            }
        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(mRequest);
    }

    @Override
    public void onBackStackChanged() {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so coming back to this screen re-checks whether maintenance has
        // ended.
        callingMaintenanceApi();


    }
}
