/*
 * A searchable country-code picker that hands the chosen phone code back to its target fragment.
 * When its view is created it shows the list cached in AppPreferences if that list is non-empty,
 * and otherwise fetches it from the country codes endpoint. Pull-to-refresh fetches the list
 * again. A non-empty fetched list is written to the cache and replaces the adapter. Typing filters
 * the adapter on every text change. Selecting an item pops the back stack and calls the target
 * fragment's onActivityResult with RESULT_OK and the code. A target fragment must therefore be set
 * before the picker is shown.
 */
package com.velreria.wealthdragons.dialogFragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.adapters.CountryCodeListAdapter;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.fragments.BaseFragment;
import com.velreria.wealthdragons.models.CountryCode;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;
import com.velreria.wealthdragons.views.WealthDragonEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CountryCodeFragment extends BaseFragment implements CountryCodeListAdapter.OnCountryCodeClick {
    /**
     * Assigned in onAttach. It is used by the keyboard helpers, the soft-input lookup and the
     * network error display.
     */
    private Context mContext;
    private RecyclerView mRecyclerView;
    private ArrayList<CountryCode> mCountryCodeList = new ArrayList<>();
    /**
     * Null until a list is available. performSearch checks for null, so typing before the list
     * loads filters nothing.
     */
    private CountryCodeListAdapter mCountryCodeListAdapter;
    private WealthDragonEditText mSearchKey;
    private ImageView mIvSearchCancel;
    private SwipeRefreshLayout mSwipeRefershLayout;
    private LinearLayout mProgressbarLayout;

    /**
     * No arguments are stored in the fragment. The caller must set the target fragment and request
     * code, because onCountryCodeSelect reports back through them.
     */
    public static CountryCodeFragment newInstance() {
        CountryCodeFragment fragment = new CountryCodeFragment();
        return fragment;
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
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_fragment_country_code, container, false);
        Utils.callEventLogApi("opened <b> Country Code</b> page");
        // Pads the top by one sixth of the screen height, for example 320 px on a 1920 px tall
        // screen.
        root.setPadding(0,(int) (Utils.getScreenHeight(getActivity())/6.0F),0,0);

        mRecyclerView = root.findViewById(R.id.listView);
        mSearchKey = root.findViewById(R.id.tv_search);
        mIvSearchCancel = root.findViewById(R.id.iv_cancel_search);
        mProgressbarLayout = root.findViewById(R.id.progress_bar);
        mSwipeRefershLayout = root.findViewById(R.id.swipeRefreshLayout);

        // Tapping the field shows the cursor, which editor actions and clearSearch can hide again.
        mSearchKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchKey.setCursorVisible(true);
            }
        });

        mSearchKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every change filters on the trimmed text, including "" after a clear. The cancel
                // icon shows whenever the untrimmed text is non-empty, so "  " shows the icon
                // while the search runs with "".
                int text_length = editable.toString().length();
                performSearch(mSearchKey.getText().toString().trim());

                if (text_length == 0) {
                    mIvSearchCancel.setVisibility(View.INVISIBLE);
                } else {
                    mIvSearchCancel.setVisibility(View.VISIBLE);
                }
            }
        });


        mSearchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The search action hides the keyboard, runs the search and returns true to
                // consume the event. Any other action hides the cursor, hides the soft input for
                // an Enter key, and returns false so default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Utils.hideKeyboard(mContext);
                    performSearch(mSearchKey.getText().toString().trim());
                    return true;
                } else {
                    mSearchKey.setCursorVisible(false);

                    if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        InputMethodManager in = (InputMethodManager) mContext
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        in.hideSoftInputFromWindow(mSearchKey.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                return false;
            }
        });

        mIvSearchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.callEventLogApi( "clicked <b> Country Code</b> cancel");
                // clearSearch toggles the keyboard (hiding it if visible, otherwise showing it on
                // the field) and then empties the text. Emptying the text fires afterTextChanged,
                // which resets the filter.
                clearSearch();
            }
        });

        // A non-empty cached list is shown without any network call, and an empty cache triggers a
        // fetch.
        if (AppPreferences.getCountryCode().size()>0){
            mCountryCodeListAdapter = new CountryCodeListAdapter(AppPreferences.getCountryCode(), this);
            // The layout manager is built with the Facebook SDK's application context rather than
            // the fragment's context.
            LinearLayoutManager layoutManager = new LinearLayoutManager(FacebookSdk.getApplicationContext());
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(mCountryCodeListAdapter);
        }else {
            callCountryCodeApi();
        }
        mSwipeRefershLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callCountryCodeApi();
            }
        });
        return root;
    }

    private void performSearch(String searchKey){
        if (mCountryCodeListAdapter!=null){
            mCountryCodeListAdapter.filter(searchKey);
        }

    }

    private void clearSearch() {
        if (Utils.isKeyboardVisible()) {
            Utils.hideKeyboard(mContext);
            mSearchKey.setCursorVisible(false);
        } else {
            Utils.showKeyboard(mContext,mSearchKey);
            mSearchKey.setCursorVisible(true);
        }

        mSearchKey.setText("");
    }

    @Override
    public void onCountryCodeSelect(CountryCode countryCode) {
        // The result Intent carries the phone code under the key COUNTRY_CODE.
        Intent intent = new Intent();
        intent.putExtra("COUNTRY_CODE",countryCode.getPhonecode());
        Utils.callEventLogApi( "selected <b> Country Code </b>" + countryCode.getPhonecode());
        // The picker pops itself off the back stack before delivering the result to its target.
        getFragmentManager().popBackStack();
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
    }

    private void callCountryCodeApi() {
        // During pull-to-refresh only the swipe indicator shows progress and the overlay is
        // hidden. Otherwise the progress overlay is shown.
        mProgressbarLayout.setVisibility(View.VISIBLE);
        if (mSwipeRefershLayout.isRefreshing()) {
            mSwipeRefershLayout.setRefreshing(true);
            mProgressbarLayout.setVisibility(View.GONE);
        } else {
            mProgressbarLayout.setVisibility(View.VISIBLE);
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.COUNTRY_CODES_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Both progress indicators are cleared before the response is handled,
                        // whether handling succeeds or fails.
                        mProgressbarLayout.setVisibility(View.GONE);
                        if (mSwipeRefershLayout.isRefreshing()) {
                            mSwipeRefershLayout.setRefreshing(false);
                        }
                        try {
                            // A maintenance response redirects away and leaves the list unchanged.
                            if (Utils.checkForMaintainceMode(response)) {
                                WealthDragonsOnlineApplication.sharedInstance().redirectToMaintanceActivity(getActivity());
                                return;
                            }
                            handleDashBoardResponse(response);
                        } catch (Exception e) {
                            // Exceptions here are only logged, and the user sees no message on
                            // this path.
                            mProgressbarLayout.setVisibility(View.GONE);
                            Utils.callEventLogApi( "getting <b> Country Code</b> error in api");
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path also clears both indicators, and it reports the failure through
                // Utils.showNetworkError.
                mProgressbarLayout.setVisibility(View.GONE);
                if (mSwipeRefershLayout.isRefreshing()) {
                    mSwipeRefershLayout.setRefreshing(false);
                }
                Utils.callEventLogApi( "getting <b> Country Code</b> error in api");
                error.printStackTrace();
                Utils.showNetworkError(mContext, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The request sends only the common parameters and no extra fields.
                Map<String, String> params = Utils.getParams(false);
                return params;
            }
        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(stringRequest);
    }

    private void handleDashBoardResponse(String response) {
        try {
            // Parses a JSON array of CountryCode. Parse errors, including a null result from Gson,
            // are caught and printed here and never reach the caller's catch.
            List<CountryCode> countryCodeList = new Gson().fromJson(response, new TypeToken<List<CountryCode>>() {
            }.getType());
            // An empty array leaves both the cache and the current adapter untouched.
            if (countryCodeList.size() > 0) {
                // Caching the list lets later opens skip the network call through the check in
                // onCreateView.
                AppPreferences.setCountryCode(countryCodeList);
                if (mCountryCodeListAdapter != null) {
                    mCountryCodeListAdapter = null;
                }
                // The new adapter is built from the fresh list, and its filter starts without the
                // current search text.
                mCountryCodeListAdapter = new CountryCodeListAdapter(countryCodeList, this);
                LinearLayoutManager layoutManager = new LinearLayoutManager(FacebookSdk.getApplicationContext());
                mRecyclerView.setLayoutManager(layoutManager);
                mRecyclerView.setAdapter(mCountryCodeListAdapter);

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
