/*
 * Runs the category selection screen that appears before the main screen. onCreateView sizes the
 * Skip and Submit buttons, sets up a 2- or 3-column grid and requests the category list.
 * handleDashBoardResponse builds the adapter from the server's required count. The adapter then
 * reports each tap back through onItemClicked, which updates the shared remaining count and
 * selection map. Submit saves the selection only when no picks remain. Skip calls its own
 * endpoint. When a response carries a non-empty "success", the screen opens MainActivity and
 * closes this activity.
 */
package com.velreria.wealthdragons.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.activity.MainActivity;
import com.velreria.wealthdragons.adapters.CategoryChooserAdapter;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.models.UserCategory;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;
import com.velreria.wealthdragons.views.WealthDragonTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Receives selection changes from CategoryChooserAdapter through the OnListItemClicked callback.
 */
public class CategoryChooserFragment extends BaseFragment implements CategoryChooserAdapter.OnListItemClicked {

    private Context mContext;
    private NestedScrollView mNestedScrollView;
    private RecyclerView mRecycleview;
    private LinearLayout mProgressBar;
    private FrameLayout mSubmit, mSkip;
    private CategoryChooserAdapter mCategoryChooserAdapter;
    private List<UserCategory.category> mUserCategory = new ArrayList<>();
    private int mTotalItem;
    private String mCatId;
    private WealthDragonTextView mCountHeading;
    private boolean isAutoPlay;
    private HashMap<String, Boolean> mSelectedItemList;
    /**
     * Number of picks still remaining. The default of 6 only holds until the category response
     * replaces it, and Submit ignores it until the adapter exists.
     */
    private int mCountChoose = 6;
    /**
     * Total number of picks the server requires, shown as the "out of" part of the heading and in
     * the Submit warning.
     */
    private int mCountNeedToBeSelected;
    private WealthDragonTextView mCounterChoose;

    public static CategoryChooserFragment newInstance() {
        Bundle args = new Bundle();
        CategoryChooserFragment fragment = new CategoryChooserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance puts nothing in the arguments Bundle, so this is null unless the arguments
        // are replaced before the fragment is created.
        mCatId = (String) getArguments().getSerializable("CAT_ID");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.category_chooser, container, false);
        Utils.callEventLogApi("opened <b>category</b> screen");
        mNestedScrollView = view.findViewById(R.id.nested_scroll_view);
        mRecycleview = view.findViewById(R.id.listView);
        mProgressBar = view.findViewById(R.id.progressBar);
        mSubmit = view.findViewById(R.id.fl_submit);
        mCountHeading = view.findViewById(R.id.tv_choose_count_heading);
        mSkip = view.findViewById(R.id.fl_btn_skip);
        // Nested scrolling is turned off so the grid scrolls as part of the enclosing
        // NestedScrollView rather than on its own.
        mRecycleview.setNestedScrollingEnabled(false);
        mRecycleview.setHasFixedSize(true);
        mSubmit.setEnabled(true);

        mSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callCategorySkipApi();
                Utils.callEventLogApi("clicked <b>skip</b> button from category screen");
            }
        });

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mCategoryChooserAdapter != null) {
                    // Submit saves only when the remaining count is zero or less: count -
                    // remaining > count - 1 reduces to remaining < 1. With 10 items, remaining 0
                    // gives 10 > 9 and saves, while remaining 2 gives 8 > 9 and shows the warning.
                    mTotalItem = mCategoryChooserAdapter.getItemCount() - mCountChoose;
                    if (mTotalItem > mCategoryChooserAdapter.getItemCount() - 1) {
                        saveUserCategory();
                    } else {
                        Utils.showSimpleAlertDialog(getContext(), getString(R.string.confirmation), getString(R.string.confirmation_message) + " " + mCountNeedToBeSelected +
                                " categories.", getString(R.string.okay_text), true);

                    }
                }
                Utils.callEventLogApi("clicked <b>submit</b> button from category screen");
            }
        });

        if (Utils.isTablet()) {
            // On tablets both buttons get two thirds of the screen width, centred. A 1200 px wide
            // screen gives 800 px wide buttons, 60 dp tall.
            double submitBtnLengthTab = Utils.getScreenWidth((Activity) mContext) / 1.5;
            int leftSideWhitespace = ((int) (Utils.getScreenWidth((Activity) mContext) - submitBtnLengthTab)) / 2;

            RelativeLayout.LayoutParams mSubmitParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mSubmitParams.setMarginStart(leftSideWhitespace - 30);

            LinearLayout.LayoutParams mSubmit2Params = new LinearLayout.LayoutParams(((int) submitBtnLengthTab), Utils.dpToPx(60));
            mSubmit2Params.gravity = Gravity.CENTER_HORIZONTAL;
            mSubmit2Params.setMargins(0, 0, 0, 8);

            mSkip.setLayoutParams(mSubmit2Params);
            mSubmit.setLayoutParams(mSubmit2Params);


        } else {
            // Skip and Submit share this one LayoutParams instance, so the bottom margin set after
            // Skip receives it applies to both buttons.
            LinearLayout.LayoutParams mSubmit2Params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dpToPx(50));
            mSubmit2Params2.gravity = Gravity.CENTER_HORIZONTAL;
            mSkip.setLayoutParams(mSubmit2Params2);
            mSubmit2Params2.setMargins(0, 0, 0, 4);
            mSubmit.setLayoutParams(mSubmit2Params2);


        }

        GridLayoutManager gridLayoutManager;
        // Tablets get three columns and phones get two.
        if (Utils.isTablet()) {
            gridLayoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
        } else {
            gridLayoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        }

        mRecycleview.setLayoutManager(gridLayoutManager);


        // The list request starts on every view creation, so a recreated view reloads the
        // categories from the server.
        callUserCategories();
        return view;
    }

    private void callUserCategories() {
        StringRequest reviewRequest = new StringRequest(Request.Method.POST, Api.USER_CATEGORIES, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A failure inside response handling is only logged, so the grid stays empty
                    // and Submit does nothing while the adapter is null.
                    onGetDataAPIServerResponse(response);

                } catch (Exception e) {
                    Utils.callEventLogApi("getting <b>User Category </b> error in api");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.callEventLogApi("getting <b>User Category  </b> error in api");
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return Utils.getParams(false);
            }
        };
        // Add the request to the RequestQueue.
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(reviewRequest);
    }

    @Override
    public void showDataOnView(String data) {
        super.showDataOnView(data);
        handleDashBoardResponse(data);

    }

    /**
     * Serves both the list response and the save response. A non-empty "success" means the save
     * finished, so the user moves to MainActivity and this activity is finished. Otherwise the
     * body is parsed as a UserCategory list.
     */
    private void handleDashBoardResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String success = jsonObject.optString("success");
            if (!TextUtils.isEmpty(success)) {
                startActivity(new Intent(getContext(), MainActivity.class));
                getActivity().finish();
            } else {
                UserCategory userCategory = new Gson().fromJson(response, UserCategory.class);
                // category_choose must be an integer string, or parseInt throws and the catch
                // below leaves the screen without an adapter.
                mCountChoose = Integer.parseInt(userCategory.getCategory_choose());
                mCountNeedToBeSelected = mCountChoose;
                mCategoryChooserAdapter = new CategoryChooserAdapter(getContext(), userCategory.getCategory(), this, mCountNeedToBeSelected);
                mRecycleview.setAdapter(mCategoryChooserAdapter);
                // Both counts are equal at this point, so a required count of 3 gives the heading
                // "3 out of 3 remaining".
                mCountHeading.setText(mCountChoose + " out of " + mCountNeedToBeSelected + " remaining");
            }

        } catch (Exception e) {
            // Re-enables Submit and hides the progress view, so a save whose reply fails to parse
            // can be retried.
            mSubmit.setEnabled(true);
            mProgressBar.setVisibility(View.GONE);

        }

    }


    @Override
    public void onItemClicked(UserCategory.category category, int size, int countChoose, HashMap<String, Boolean> selectItem) {
        mCountChoose = countChoose;
        mSelectedItemList = selectItem;
        // A negative count leaves the heading as it was, but the negative value is still stored
        // and still lets Submit save.
        if (mCountChoose > -1) {
            mCountHeading.setText(String.valueOf(mCountChoose) + " out of " + mCountNeedToBeSelected + " remaining");
        }

    }


    private void saveUserCategory() {
        // Submit stays disabled while the save is in flight to block repeat submissions. Both
        // failure paths enable it again.
        mProgressBar.setVisibility(View.VISIBLE);
        mSubmit.setEnabled(false);

        StringRequest reviewRequest = new StringRequest(Request.Method.POST, Api.SAVE_USER_CATEGORIES, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    mProgressBar.setVisibility(View.GONE);
                    // On success, Submit stays disabled while the navigation to MainActivity takes
                    // place.
                    onGetDataAPIServerResponse(response);


                } catch (Exception e) {
                    mSubmit.setEnabled(true);
                    mProgressBar.setVisibility(View.GONE);
                    Utils.callEventLogApi("getting <b>Save User Category </b> error in api");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mSubmit.setEnabled(true);
                mProgressBar.setVisibility(View.GONE);

                Utils.callEventLogApi("getting <b>>Save User Category </b> error in api");
                error.printStackTrace();
                Utils.showNetworkError(mContext, error);


            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = Utils.getParams(false);

                String some = "";
                // Only keys whose value is false are sent, joined by commas, and the final comma
                // is then cut off. The map {"3":false,"7":true,"9":false} gives "3,9", in HashMap
                // iteration order. A null map sends an empty string.
                if (mSelectedItemList != null) {
                    for (Map.Entry<String, Boolean> entry : mSelectedItemList.entrySet()) {
                        if (!entry.getValue()) {
                            some = some + entry.getKey() +
                                    ",";
                        }

                    }
                    some = some.subSequence(0, some.length() - 1).toString();
                }

                params.put("categories", some);

                return params;
            }
        };
        // Add the request to the RequestQueue.
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(reviewRequest);
    }


    private void callCategorySkipApi() {
        StringRequest reviewRequest = new StringRequest(Request.Method.POST, Api.CATEGORY_SKIP, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String success = jsonObject.optString("success");
                    // An empty or missing "success" does nothing, with no message, so the user
                    // stays on this screen.
                    if (!TextUtils.isEmpty(success)) {
                        Intent i = new Intent(getContext(), MainActivity.class);
                        // Tells MainActivity that the user arrived by skipping category selection.
                        i.putExtra("IS_CATEGORY_CHOOSER", true);
                        startActivity(i);
                        getActivity().finish();
                    }

                } catch (Exception e) {
                    Utils.callEventLogApi("getting <b>User Category Skip error </b> error in api");
                    // The toast is shown only while the fragment is still attached, since the
                    // reply can arrive after the user has left.
                    if (getContext() != null) {
                        Toast.makeText(getContext(), R.string.try_again, Toast.LENGTH_SHORT).show();
                    }
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.callEventLogApi("getting <b>User Category  Skip </b> error in api");
                if (getContext() != null) {
                    Toast.makeText(getContext(), R.string.try_again, Toast.LENGTH_SHORT).show();
                }
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return Utils.getParams(false);
            }
        };
        // Add the request to the RequestQueue.
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(reviewRequest);
    }
}
