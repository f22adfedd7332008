/*
 * Drives the side menu: an expandable list of categories with a user header and a logout footer.
 * onCreateView wires the click handlers and draws the cached categories, with static entries
 * added, through intializeDataView. On first creation it also posts the categories request. The
 * reply reaches showDataOnView, which stores the raw JSON and the parsed Categories in
 * AppPreferences and redraws only when something changed. Group and child clicks report to the
 * host through CategoryItemInteraction and mark the selection in the adapter, while the logout
 * footer opens a confirmation whose positive button posts the sign-out request.
 */
package com.velreria.wealthdragons.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.adapters.MenuExpandableListAdapter;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.dialogFragment.SubscribeDialogFragment;
import com.velreria.wealthdragons.interfaces.CategoryItemInteraction;
import com.velreria.wealthdragons.models.Categories;
import com.velreria.wealthdragons.models.Category;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;
import com.velreria.wealthdragons.views.WealthDragonTextView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuFragment extends BaseFragment implements Utils.DialogInteraction {

    /**
     * Host activity, set in onAttach and cleared in onDetach; the group and child click handlers
     * do nothing while it is null.
     */
    private CategoryItemInteraction mListener;

    /**
     * Categories read from the cache in onCreateView; reused, with static entries added, when a
     * visible refresh fails while offline.
     */
    private Categories mData = null;
    private ExpandableListView mListView;
    private MenuExpandableListAdapter menuAdapter;
    private Context mContext;
    private ImageView mUserImageView;
    private WealthDragonTextView mUserName;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Header holding the user's name and photo; its visibility also records whether the last draw
     * had user data, which showDataOnView checks before skipping an identical reply.
     */
    private ViewGroup headerView;

    public MenuFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        mListView = (ExpandableListView) view.findViewById(R.id.listView);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        menuAdapter = new MenuExpandableListAdapter(getActivity());
        // When online, any group is reported and selected, with -1 as the parent position for a
        // top-level selection. When offline, the group's title is parsed as a string resource id,
        // and only a title that resolves to the My Downloads text gets through. Any other static
        // entry, or a server category whose non-numeric title throws NumberFormatException, shows
        // the no-connection error instead.
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int parentPosition, long l) {
                if (mListener != null) {
                    if (Utils.isNetworkAvailable(mContext)) {
                        mListener.onCategoryMenuClick((Category) menuAdapter.getGroup(parentPosition));
                        menuAdapter.selctedItemPosition(((Category) menuAdapter.getGroup(parentPosition)).getTitle(), ((Category) menuAdapter.getGroup(parentPosition)).getId(), -1);
                    } else {
                        try {
                            int groupName = Integer.parseInt(((Category) menuAdapter.getGroup(parentPosition)).getTitle());
                            if (getString(groupName).equals(getString(R.string.my_downloads))) {
                                mListener.onCategoryMenuClick((Category) menuAdapter.getGroup(parentPosition));
                                menuAdapter.selctedItemPosition(((Category) menuAdapter.getGroup(parentPosition)).getTitle(), ((Category) menuAdapter.getGroup(parentPosition)).getId(), -1);
                            } else {
                                Utils.showNetworkError(mContext, new NoConnectionError());
                            }
                        } catch (NumberFormatException e) {
                            Utils.showNetworkError(mContext, new NoConnectionError());
                        }
                    }
                }
                // Returning false leaves the click unconsumed, so ExpandableListView still expands
                // or collapses the group.
                return false;
            }
        });

        // Children are reported without a network check, and the selection passes the parent's
        // index where a group passes -1.
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int parentPosition, int childPosition, long l) {
                if (mListener != null) {
                    mListener.onCategoryChildClick((Category.SubCategory) menuAdapter.getChild(parentPosition, childPosition));
                    menuAdapter.selctedItemPosition(((Category.SubCategory) menuAdapter.getChild(parentPosition, childPosition)).getTitle(), ((Category.SubCategory) menuAdapter.getChild(parentPosition, childPosition)).getId(), parentPosition);
                }

                return false;
            }
        });


        String deviceName = Build.MANUFACTURER
                + " " + Build.MODEL;
        mListView.setAdapter(menuAdapter);

        headerView = (ViewGroup) view.findViewById(R.id.layout_header);
        mUserName = (WealthDragonTextView) headerView.findViewById(R.id.txt_name);
        mUserImageView = (ImageView) headerView.findViewById(R.id.imageView);
        ImageView closeImageView = (ImageView) headerView.findViewById(R.id.imv_cross);
        // The cross logs the event and asks the host to close the menu.
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.callEventLogApi("closed<b> Menu</b>");
                mListener.onCrossClick();
            }
        });

        LayoutInflater inflate = inflater;
        View footerView = inflate.inflate(R.layout.category_footer, mListView, false);
        // Added as non-selectable with no data object, so it is not counted among the adapter's
        // groups and group positions still match menuAdapter indexes.
        mListView.addFooterView(footerView, null, false);

        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.callEventLogApi("clicked <b>Logout</b> from <b>Sidebar Menu</b>");
                showSignOutDialogBox();
            }
        });

        // Pull-to-refresh always takes the visible path, so its reply goes through
        // onGetDataAPIServerResponse and its failures are reported.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callCategoriesApi(true);
                Utils.callEventLogApi("refreshed<b> Menu </b>");
            }
        });

        // Cached categories are shown at once, with the static entries added, while the fresh
        // request is in flight. On recreation with saved state no request is made and only the
        // cache is drawn.
        mData = AppPreferences.getCategories();

        if (savedInstanceState == null){
            callCategoriesApi(true);
        }
        intializeDataView(new Categories(Utils.addStaticCategories(mData),null,null,null,0));

        return view;
    }

    /**
     * Posts the categories request with the common params from Utils.getParams(false). With
     * isRefreshingVisible true, the spinner is shown, the reply goes through the base handler
     * onGetDataAPIServerResponse, and a failure either redraws the cache when offline or shows a
     * retry alert. With false, the reply goes straight to showDataOnView and a failure changes
     * nothing on screen.
     */
    public void callCategoriesApi(final boolean isRefreshingVisible) {
        if (isRefreshingVisible)
            mSwipeRefreshLayout.setRefreshing(true);

        StringRequest request = new StringRequest(Request.Method.POST, Api.CATEGORIES_API, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // Stopped on every successful reply, whichever mode started the call.
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (isRefreshingVisible) {
                        onGetDataAPIServerResponse(response);
                    } else {
                        showDataOnView(response);
                    }
                } catch (Exception e) {
                    Utils.callEventLogApi("getting <b>Menu </b> error in api ");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isRefreshingVisible) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    Utils.callEventLogApi("getting <b>Menu </b> error in api ");
                    error.printStackTrace();
                    // isAdded guards getString and the alert, which throw or misbehave once the
                    // fragment is detached, because a reply can arrive after that.
                    if (isAdded()) {
                        // When offline, the cached menu is redrawn instead of showing an alert, so
                        // a dropped connection keeps the last known categories.
                        if (!Utils.isNetworkAvailable(mContext)) {
                            intializeDataView(new Categories(Utils.addStaticCategories(mData),null,null,null,0));
                        } else {
                            Utils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.error_api_try_again), getString(R.string.okay_text), false, true);
                        }
                    }
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return Utils.getParams(false);
            }
        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(request);
    }

    /**
     * A non-empty "success" field sends the user back to the splash screen and nothing else is
     * parsed. Otherwise the whole response is parsed with Gson into Categories and compared
     * against the stored JSON.
     */
    @Override
    public void showDataOnView(String response) {
        super.showDataOnView(response);
        try {
            JSONObject jObject = new JSONObject(response);
            String error = jObject.optString("success");
            if (!TextUtils.isEmpty(error)) {
                WealthDragonsOnlineApplication.sharedInstance().redirectToSplashActivity(mContext);
            } else {
                Categories categoryData = new Gson().fromJson(response, Categories.class);

                // The dialog is non-cancelable, so the back key and outside touches do not dismiss
                // it.
                if(categoryData.showSubscriptionPopUp()){
                    SubscribeDialogFragment dialog = SubscribeDialogFragment.newInstance();
                    dialog.setCancelable(false);
                    dialog.show(getFragmentManager(), "dialog");
                }

                // A reply without user data leaves both the cache and the menu untouched.
                if (categoryData != null && categoryData.getUserData() != null) {
                    final String categoriesJsonData = AppPreferences.getCategoriesJson();
                    // The cache and the view are refreshed only when the raw JSON differs from the
                    // stored copy, or when the adapter is still empty or was drawn without user
                    // data. An identical response therefore does not redraw a menu already filled
                    // with user data.
                    if (!TextUtils.isEmpty(categoriesJsonData)) {
                        if (!categoriesJsonData.equals(response)) {
                            AppPreferences.setCategoriesJson(response);
                            AppPreferences.setCategories(categoryData);
                            intializeDataView(categoryData);
                        } else {
                            if (menuAdapter.getGroupCount() <= 0 || headerView.getVisibility() != View.VISIBLE) {
                                AppPreferences.setCategoriesJson(response);
                                AppPreferences.setCategories(categoryData);
                                intializeDataView(categoryData);
                            }
                        }
                    } else {
                        // With nothing cached yet, the reply is stored and drawn unconditionally.
                        AppPreferences.setCategoriesJson(response);
                        AppPreferences.setCategories(categoryData);
                        intializeDataView(categoryData);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the whole menu from data. It clears the adapter, shows the header with name and
     * photo when user data exists and hides it otherwise, then hands the adapter the categories,
     * the static-content flag, the static count and the unread count, which stays 0 without user
     * data. For example, user name "Jo" with a stored service code "X1" shows "Jo (X1)". The
     * service code comes from AppPreferences.getUser(), not from data.
     */
    private void intializeDataView(Categories data) {
        menuAdapter.clearData();
        int unreadMessages = 0;
        final Categories.UserData userData = data.getUserData();
        if (userData != null) {
            headerView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(data.getUserData().getUserName())) {

                mUserName.setText(data.getUserData().getUserName() + " (" + AppPreferences.getUser().getService_code() + ")");

            }
            Glide.with(mContext).load(data.getUserData().getUserImage()).into(mUserImageView);
        } else {
            headerView.setVisibility(View.GONE);
        }
        if(data.getUserData() != null)
            unreadMessages = data.getUserData().getUnreadMessages();
        menuAdapter.setItems(data.getAllCategory(), data.isIs_static_content(), data.getStaticCategoriesSize(), unreadMessages);
        // Setting the adapter again makes the list rebind to the new items.
        mListView.setAdapter(menuAdapter);
    }

    /**
     * Throws a RuntimeException when the host does not implement CategoryItemInteraction, because
     * the menu's clicks report to it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;

        if (context instanceof CategoryItemInteraction) {
            mListener = (CategoryItemInteraction) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }


    @Override
    public void onDetach() {
        mListener = null;
        super.onDetach();
    }

    /**
     * Shows a non-cancelable progress dialog while signing out. A reply is handed to
     * onGetDataAPIServerResponse. A network error, or any exception while handling the reply,
     * dismisses the dialog and sends the user to the splash screen.
     */
    private void callSignOutApi() {
        final ProgressDialog pDialog = new ProgressDialog(mContext);
        pDialog.setMessage(mContext.getString(R.string.logging_out));
        pDialog.setCancelable(false);
        pDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, Api.SIGN_OUT_API, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                try {
                    onGetDataAPIServerResponse(response);
                } catch (Exception e) {
                    Utils.callEventLogApi("getting <b>Sign Out </b> error in api ");
                    e.printStackTrace();
                    WealthDragonsOnlineApplication.sharedInstance().redirectToSplashActivity(mContext);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.callEventLogApi("getting <b>Sign Out </b> error in api ");
                pDialog.dismiss();
                WealthDragonsOnlineApplication.sharedInstance().redirectToSplashActivity(mContext);
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return Utils.getParams(false);
            }
        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(request);
    }

    /**
     * Passes this fragment as the DialogInteraction, so the two button callbacks below receive the
     * user's choice.
     */
    private void showSignOutDialogBox() {
        Utils.callEventLogApi("opened <b>Logout</b> dialog in sidebar menu");
        Utils.showTwoButtonAlertDialog(this, mContext, getString(R.string.dialog_title), getString(R.string.dialog_message_logout), null, null);
    }

    @Override
    public void onPositiveButtonClick(AlertDialog dialog, boolean chekBox) {
        callSignOutApi();
        Utils.callEventLogApi("clicked <b>Yes</b> button for <b>Logout Confirmation</b>");
        dialog.dismiss();
    }

    /**
     * Declining also closes the menu through the host.
     */
    @Override
    public void onNegativeButtonClick(AlertDialog dialog, boolean checkBox) {
        dialog.dismiss();
        mListener.onCrossClick();
        Utils.callEventLogApi("clicked <b>No</b> button for <b>Logout Confirmation</b>");
    }

    /**
     * Clears the adapter selection with a null title, a null id and -1, then redraws from the
     * Categories currently cached in AppPreferences.
     */
    public void setSelectedItemInAdapter() {
        menuAdapter.selctedItemPosition(null, null, -1);
        intializeDataView(AppPreferences.getCategories());
    }
}
