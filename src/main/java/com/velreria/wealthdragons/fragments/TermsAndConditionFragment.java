/*
 * Shows either the terms and conditions or the privacy policy, chosen by an argument, as a list
 * backed by TermsAndPrivacyListAdapter. onCreateView fills the list at once from the copy cached
 * in AppPreferences and then always requests a fresh copy. showDataOnView saves the reply back to
 * the matching preference and replaces the list items. The progress indicator appears only when
 * nothing was cached, so a cached document refreshes without a spinner. Taps on links inside the
 * text come back through onSpanClicked and open with addFragment.
 */
package com.velreria.wealthdragons.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.adapters.TermsAndPrivacyListAdapter;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.models.TermsAndPrivacy;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;

import java.util.Map;

public class TermsAndConditionFragment extends BaseFragment implements TermsAndPrivacyListAdapter.onSpanClickListener {
    private static final String IS_PRIVACY_POLICY = "IS_PRIVACY_POLICY";
    private static final String IS_MAIN_ACTIVITY = "IS_MAIN_ACTIVITY";
    /**
     * Context kept from onAttach, then passed to the adapter and to the network error display.
     */
    private Context mContext;
    private boolean mIsPrivacyPolicy;
    /**
     * True when the fragment is hosted in the main activity, which supplies its own toolbar.
     */
    private boolean mIsMainActivity;
    private LinearLayout mProgressBar;
    private TermsAndPrivacyListAdapter mAdapter;

    public static TermsAndConditionFragment newInstance(boolean isPrivacyPolicy, boolean isMainActivity) {
        Bundle args = new Bundle();
        args.putBoolean(IS_PRIVACY_POLICY, isPrivacyPolicy);
        args.putBoolean(IS_MAIN_ACTIVITY, isMainActivity);
        TermsAndConditionFragment fragment = new TermsAndConditionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mIsPrivacyPolicy = getArguments().getBoolean(IS_PRIVACY_POLICY);
            mIsMainActivity = getArguments().getBoolean(IS_MAIN_ACTIVITY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_terms_and_condition, container, false);
        LinearLayout llHeader = (LinearLayout) view.findViewById(R.id.ll_header);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvBack = (TextView) view.findViewById(R.id.tv_back);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        mProgressBar = (LinearLayout) view.findViewById(R.id.progressBar);
        String title = getString(mIsPrivacyPolicy ? R.string.privacy_policy : R.string.terms_condition);
        // Logs the page opening with the resolved title, so the entry names whichever document is
        // shown.
        Utils.callEventLogApi("opened <b>" + title + "</b> page");

        // Inside the main activity, the fragment's own header is hidden and the title goes to the
        // toolbar. Elsewhere, the header shows the title and a back button that pops this
        // fragment.
        if (mIsMainActivity) {
            llHeader.setVisibility(View.GONE);
            setToolbarTitle(title);
        } else {
            tvTitle.setText(title);
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popFragment();
                }
            });
        }

        mAdapter = new TermsAndPrivacyListAdapter(mContext, this, mIsPrivacyPolicy, mIsMainActivity);
        listView.setAdapter(mAdapter);
        TermsAndPrivacy saved = mIsPrivacyPolicy ? AppPreferences.getPrivacyPolicy() : AppPreferences.getTermsAndCondition();
        // Cached content is shown only when it is non-empty, so an empty cache leaves the adapter
        // with no items and makes callTermsAndPrivacyApi show the progress indicator.
        if (saved.getContent() != null && !saved.getContent().isEmpty()) {
            mAdapter.setItems(saved.getContent());
        }
        callTermsAndPrivacyApi();
        return view;
    }

    private void callTermsAndPrivacyApi() {
        // This must run after the adapter is filled from the cache, because the item count decides
        // whether the user sees a spinner or the cached text while the request runs.
        if (mAdapter.getCount() == 0) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        StringRequest request = new StringRequest(Request.Method.POST,
                mIsPrivacyPolicy ? Api.PRIVACY_POLICY_API : Api.TERMS_AND_CONDITION_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mProgressBar.setVisibility(View.GONE);
                        // Parse failures are only logged, so any cached text stays on screen.
                        try {
                            onGetDataAPIServerResponse(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressBar.setVisibility(View.GONE);
                error.printStackTrace();
                Utils.showNetworkError(mContext, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Utils.getParams(false) provides the whole body, and nothing document-specific is
                // added; the URL alone selects terms or privacy policy.
                return Utils.getParams(false);
            }
        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(request);
    }

    @Override
    public void showDataOnView(String responseData) {
        super.showDataOnView(responseData);
        // The reply overwrites the cache for the document being shown, so the next opening starts
        // from this copy.
        TermsAndPrivacy termsAndPrivacy = new Gson().fromJson(responseData, TermsAndPrivacy.class);
        if (mIsPrivacyPolicy) {
            AppPreferences.setPrivacyPolicy(termsAndPrivacy);
        } else {
            AppPreferences.setTermsAndConditon(termsAndPrivacy);
        }
        mAdapter.setItems(termsAndPrivacy.getContent());
    }

    @Override
    public void onSpanClicked(Fragment fragment, boolean isBack) {
        addFragment(fragment, isBack);
    }
}
