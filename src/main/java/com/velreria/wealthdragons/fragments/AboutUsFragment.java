/*
 * Shows an about-us text fetched from the server and a fixed version label, and pull-to-refresh
 * loads the text again. onCreateView looks up the views and calls callAboutUsApi, which posts a
 * request through the application's shared queue. A successful body goes through
 * BaseFragment.onGetDataAPIServerResponse, which either shows an alert for a server-reported
 * problem or hands the body to showDataOnView here to parse and display. The progress bar is
 * hidden on success and on failure, and leaving the screen logs an event in onStop.
 */
package com.velreria.wealthdragons.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.models.AboutUs;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;
import com.velreria.wealthdragons.views.WealthDragonTextView;

import java.util.Map;

public class AboutUsFragment extends BaseFragment {
    /**
     * Set in onAttach and later passed to Utils.showNetworkError when the request fails.
     */
    private Context    mContext;
    private LinearLayout mProgressBar;
    private TextView        mAboutUsContent;
    private TextView        mApplicationVersion;
    private SwipeRefreshLayout mSwipeRefershLayout;
    private WealthDragonTextView mLoaderTitle;

    public static AboutUsFragment newInstance() {
        return new AboutUsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The views must be found before callAboutUsApi runs, because both the call and its
        // callbacks use mSwipeRefershLayout and mProgressBar.
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        mProgressBar = (LinearLayout) view.findViewById(R.id.progressBar);
        mAboutUsContent = (TextView) view.findViewById(R.id.tv_about_us_content);
        mApplicationVersion = (TextView) view.findViewById(R.id.tv_application_version);
        mSwipeRefershLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        mLoaderTitle = (WealthDragonTextView) view.findViewById(R.id.tv_search);
        mLoaderTitle.setText(R.string.loading_about);
        // Runs on every view creation, so coming back to this fragment fetches the text again.
        callAboutUsApi();
        mSwipeRefershLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callAboutUsApi();
                Utils.callEventLogApi("refreshed <b>About Us</b> screen");

            }
        });
        return view;
    }

    /**
     * call about us api for getting about us details
     */
    public void callAboutUsApi() {
        // A pull gesture already shows the swipe spinner, so the full-screen progress bar stays
        // hidden to avoid two indicators; on the first load it is shown instead.
        if (mSwipeRefershLayout.isRefreshing()) {
            mSwipeRefershLayout.setRefreshing(true);
            mProgressBar.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);

        }

        // A POST whose form fields come from getParams below; Volley delivers both listeners on
        // the main thread.
        StringRequest mAboutUsApiRequest = new StringRequest(Request.Method.POST,
                Api.ABOUT_US_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mProgressBar.setVisibility(View.GONE);
                if (mSwipeRefershLayout.isRefreshing()) {
                    mSwipeRefershLayout.setRefreshing(false);
                }
                // Exceptions from JSON or Gson parsing are caught here so a bad body cannot crash
                // the screen; the old text stays and an event is logged.
                try {
                    onGetDataAPIServerResponse(response);
                } catch (Exception e) {
                    mProgressBar.setVisibility(View.GONE);
                    Utils.callEventLogApi("getting <b>About us</b> error in api");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mProgressBar.setVisibility(View.GONE);
                Utils.callEventLogApi("getting <b>About us</b> error in api");
                volleyError.printStackTrace();
                Utils.showNetworkError(mContext, volleyError);
                // Stops the spinner even when the load did not start from a pull, where it has no
                // visible effect.
                mSwipeRefershLayout.setRefreshing(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The request fields come from the shared Utils.getParams helper.
                return Utils.getParams(false);
            }
        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(mAboutUsApiRequest);

    }

    /**
     * Reached only when the body has none of the error, inactive, maintenance or category keys
     * checked by the base class; the super call turns touch back on first.
     */
    @Override
    public void showDataOnView(String response) {
        super.showDataOnView(response);
        Gson gson = new Gson();
        AboutUs mAboutUsData = gson.fromJson(response, AboutUs.class);
        mAboutUsContent.setText(mAboutUsData.getAbout_us_text());
        // The version shown is this literal; it is read neither from the response nor from the
        // package.
        String version = " 4.0";
        mApplicationVersion.setText(version);
    }

    @Override
    public void onStop() {
        super.onStop();
        Utils.callEventLogApi("<b>About Us</b> page left");
    }
}
