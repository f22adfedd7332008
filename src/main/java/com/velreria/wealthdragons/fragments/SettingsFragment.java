/*
 * Shows a settings screen with three toggles: auto-play of the next video, Wi-Fi and
 * notifications. The Wi-Fi and notification states start from AppPreferences, while auto-play
 * starts from the server's GET_SETTINGS_API response, which is parsed in handleDashBoardResponse.
 * Toggling auto-play posts SET_SETTINGS_API, and toggling notifications saves the flag locally and
 * posts SET_NOTIFICATION_SETTINGS_API. The Wi-Fi toggle is stored only locally. Every response
 * goes through onGetDataAPIServerResponse and reaches showDataOnView.
 */
package com.velreria.wealthdragons.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.models.Settings;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;

import java.util.Map;

public class SettingsFragment extends BaseFragment {

    private Context mContext;
    private LinearLayout mProgressBar;
    private ImageView mIvWifi, mIvPlayNext, mIvNotification;
    /**
     * Holds the value sent as next_episode; it stays null until the server response or the
     * auto-play toggle sets it.
     */
    private String nextEpisode;

    /**
     * Both flags are overwritten from AppPreferences in onCreateView before any listener can fire.
     */
    private boolean isWifiSelected = false, isNotitficationSelected = false;
    private boolean isNextEpisodeSeleceted;
    /**
     * Nothing in this code changes this value; it is always sent as data_usage.
     */
    private String selectedResolution = "Low";

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        mProgressBar = (LinearLayout) view.findViewById(R.id.progressBar);
        mIvWifi = (ImageView) view.findViewById(R.id.iv_selected_wi_fi);
        mIvPlayNext = (ImageView) view.findViewById(R.id.iv_selected_play_next_video);
        mIvNotification = (ImageView) view.findViewById(R.id.iv_selected_notification);

        // The stored states are read before the icons are drawn below, so the screen opens showing
        // the saved choices.
        isNotitficationSelected = AppPreferences.getNotificationState();
        isWifiSelected = AppPreferences.getWifiState();

        mIvPlayNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips first, then the icon and the localized text for next_episode
                // follow the new value. Because the toggled flag is read in getParams, the request
                // sends the new value.
                isNextEpisodeSeleceted = !isNextEpisodeSeleceted;
                if (!isNextEpisodeSeleceted) {
                    SettingsFragment.this.mIvPlayNext.setImageResource(R.drawable.radio_check_inactive);
                    nextEpisode = mContext.getString(R.string.manaul);
                    Utils.callEventLogApi("disabled <b>Auto Play Video Setting</b> from <b>Settings</b>");
                } else {
                    nextEpisode = mContext.getString(R.string.auto_play);
                    mIvPlayNext.setImageResource(R.drawable.radio_check_active);
                    Utils.callEventLogApi("enabled <b>Auto Play Video Setting</b> from <b>Settings</b>");
                }
                callSettingsApi(Api.SET_SETTINGS_API);
            }
        });

        mIvWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Wi-Fi choice is only saved locally; no request is made.
                isWifiSelected = !isWifiSelected;
                if (isWifiSelected) {
                    Utils.callEventLogApi("On <b>Wi-Fi</b> ");
                    SettingsFragment.this.mIvWifi.setImageResource(R.drawable.radio_check_active);
                } else {
                    Utils.callEventLogApi("OFF <b>Wi-Fi</b> ");
                    SettingsFragment.this.mIvWifi.setImageResource(R.drawable.radio_check_inactive);
                }
                AppPreferences.setWifiState(isWifiSelected);
            }
        });

        mIvNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isNotitficationSelected = !isNotitficationSelected;
                if (isNotitficationSelected) {
                    Utils.callEventLogApi("selected <b>Notification</b> ");
                    SettingsFragment.this.mIvNotification.setImageResource(R.drawable.radio_check_active);
                } else {
                    Utils.callEventLogApi("not selected <b>Notification</b> ");
                    SettingsFragment.this.mIvNotification.setImageResource(R.drawable.radio_check_inactive);
                }
                // The flag is saved before the request, and getParams reads the same field, so
                // "enable" is "Yes" exactly when the toggle is now on.
                AppPreferences.setNotificationState(isNotitficationSelected);
                callSettingsApi(Api.SET_NOTIFICATION_SETTINGS_API);
            }
        });

        if (isNotitficationSelected) {
            mIvNotification.setImageResource(R.drawable.radio_check_active);
        } else {
            mIvNotification.setImageResource(R.drawable.radio_check_inactive);
        }

        if (isWifiSelected) {
            mIvWifi.setImageResource(R.drawable.radio_check_active);
        } else {
            mIvWifi.setImageResource(R.drawable.radio_check_inactive);
        }

        // The settings load is started after the listeners are attached; its response sets the
        // auto-play icon and flag.
        callSettingsApi(Api.GET_SETTINGS_API);
        return view;
    }

    public void callSettingsApi(String api) {
        // Only the load shows the progress bar; the two save requests run without it.
        if (api == Api.GET_SETTINGS_API)
            mProgressBar.setVisibility(View.VISIBLE);
        StringRequest jsonObjectReq = new StringRequest(Request.Method.POST
                , api
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The bar is hidden before parsing, so it clears even if parsing throws.
                    mProgressBar.setVisibility(View.GONE);
                    onGetDataAPIServerResponse(response);
                } catch (Exception e) {
                    mProgressBar.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressBar.setVisibility(View.GONE);
                Utils.callEventLogApi("getting <b> Setting api</b> error");
                error.printStackTrace();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = Utils.getParams(false);
                // The case labels must be compile-time constants, so the Api values used here are
                // constant strings; GET_SETTINGS_API matches no case and sends only the base
                // parameters.
                switch (api) {

                    case Api.SET_SETTINGS_API:
                        params.put("data_usage", selectedResolution);
                        params.put("next_episode", nextEpisode);
                        break;
                    case Api.SET_NOTIFICATION_SETTINGS_API:
                        if (isNotitficationSelected) {
                            params.put("enable", "Yes");
                        } else {
                            params.put("enable", "No");
                        }
                        // The Firebase instance token is sent so the server can target this
                        // device.
                        params.put("token", FirebaseInstanceId.getInstance().getToken());

                        break;
                }
                return params;
            }
        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(jsonObjectReq);
    }

    @Override
    public void showDataOnView(String dataJson) {
        super.showDataOnView(dataJson);
        handleDashBoardResponse(dataJson);
    }

    /**
     * The next_episode value is parsed and saved through AppPreferences.setAutoplay. Only the
     * exact text "Auto Play" turns the toggle on; for example "Manual" falls to the default case
     * and turns it off. A missing value makes the string switch throw, and the caller's try block
     * catches it.
     */
    private void handleDashBoardResponse(String dataJson) {
        Settings dashBoard = new Gson().fromJson(dataJson, Settings.class);

        nextEpisode = dashBoard.getNext_episode();
        int roti = -1;
        AppPreferences.setAutoplay(nextEpisode);
        switch (nextEpisode) {
            case "Auto Play":
                roti = 0;
        }
        switch (roti) {
            case 0:
                isNextEpisodeSeleceted = true;
                mIvPlayNext.setImageResource(R.drawable.radio_check_active);
                break;
            default:
                mIvPlayNext.setImageResource(R.drawable.radio_check_inactive);
                isNextEpisodeSeleceted = false;
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Logs the page closing each time the fragment stops, which also happens when the app goes
        // to the background.
        Utils.callEventLogApi("closed <b>Setting </b> page");
    }

}
