/*
 * Fragment that loads one dashboard tab from the server and shows it as a vertical stack of
 * section views. The tab position, and for position 4 a see-all key, come from the arguments that
 * newInstance sets. callTabApi turns them into an endpoint URL and queues a POST through the
 * application's Volley queue, and a successful body is handed to the base class's
 * onGetDataAPIServerResponse. showDataOnView parses the JSON with Gson into the model for the tab
 * and saves it to AppPreferences for every tab but 6. It then warms the image cache and adds one
 * DashBoardOtherTabView per non-empty group. Loads start on view creation, retry, pull-to-refresh,
 * resume without network and a local pay-finish broadcast.
 */
package com.velreria.wealthdragons.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.models.Article;
import com.velreria.wealthdragons.models.DashBoardCourses;
import com.velreria.wealthdragons.models.DashBoardEvents;
import com.velreria.wealthdragons.models.DashBoardItemOderingArticle;
import com.velreria.wealthdragons.models.DashBoardItemOderingEvent;
import com.velreria.wealthdragons.models.DashBoardItemOderingMentors;
import com.velreria.wealthdragons.models.DashBoardItemOderingVideo;
import com.velreria.wealthdragons.models.DashBoardMentors;
import com.velreria.wealthdragons.models.DashBoardVideos;
import com.velreria.wealthdragons.models.Event;
import com.velreria.wealthdragons.models.Mentors;
import com.velreria.wealthdragons.models.Video;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;
import com.velreria.wealthdragons.views.DashBoardOtherTabView;
import com.velreria.wealthdragons.views.WealthDragonTextView;

import java.util.Map;

public class OtherTabFragment extends BaseFragment {

   private Context mContext;
   /**
    * mNoRecordFound is reused as the empty-state row: handleDashBoardResponse adds it into
    * mLlScreenContainer when no section was built.
    */
   private LinearLayout mLlScreenContainer, mProgressBar,mNoRecordFound;
   /**
    * A RecyclerView that onCreateView sets to GONE; sections are added to mLlScreenContainer, not
    * here.
    */
   private RecyclerView mViewPager;
   private SwipeRefreshLayout mSwipeRefershLayout;
   /**
    * Selects endpoint and parser: 1 mentors, 2 videos, 3 courses, 4 see-all courses or programmes,
    * 6 all events; any other value leaves the URL null and is parsed as courses.
    */
   private int mTabPosition;
   private WealthDragonTextView mSearchLayout;
   private FrameLayout mNoInternetConnection;
   private boolean isTablet;
   /**
    * Picks the see-all endpoint when mTabPosition is 4 and is passed to the section views for tabs
    * 4 and 6; stays null when newInstance got an empty key.
    */
   private String mSeeAllApikey;

   /**
    * The see-all key is stored only when non-empty, so onCreate's containsKey check leaves
    * mSeeAllApikey null for both null and empty input.
    */
   public static OtherTabFragment newInstance(int tabPosition, String seeAllClickApi) {
      final Bundle args = new Bundle();
      args.putInt("TAB_POSITION", tabPosition);
      if (!TextUtils.isEmpty(seeAllClickApi))
         args.putString("SEE_ALL_API", seeAllClickApi);
      final OtherTabFragment fragment = new OtherTabFragment();
      fragment.setArguments(args);
      return fragment;
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      // Kept for views, network checks and broadcast registration; it is set before onCreate runs,
      // so later lifecycle methods can use it.
      mContext = context;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      isTablet = WealthDragonsOnlineApplication.sharedInstance().getResources().getBoolean(R.bool.is_tablet);
      if (getArguments() != null) {
         mTabPosition = getArguments().getInt("TAB_POSITION");
         if (getArguments().containsKey("SEE_ALL_API")) {
            mSeeAllApikey = getArguments().getString("SEE_ALL_API");
         }
      }
   }

   @Nullable
   @Override
   public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      View v = inflater.inflate(R.layout.fragment_dashboard, container, false);
      mProgressBar = v.findViewById(R.id.progressBar);
      mLlScreenContainer = v.findViewById(R.id.ll_screen_container);
      mViewPager = v.findViewById(R.id.pager);
      mSwipeRefershLayout = v.findViewById(R.id.swipeRefreshLayout);
      mSearchLayout = v.findViewById(R.id.tv_search);
      mNoRecordFound = v.findViewById(R.id.no_record_available);
      // Reused as a status line: callTabApi writes a loading message into it for tabs 1 to 3.
      mSearchLayout.setVisibility(View.VISIBLE);
      mNoInternetConnection = v.findViewById(R.id.no_internet);

      v.findViewById(R.id.tv_downloads).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            addFragment(MyGroupDownloadFragment.newInstance(), true);
         }
      });

      v.findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // Retry from the no-internet frame; callTabApi hides that frame again before
            // requesting.
            callTabApi();
         }
      });

      // The first load runs only after the views above are bound, since callTabApi touches the
      // progress bar, refresh layout and search text.
      callTabApi();

      mSwipeRefershLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
         @Override
         public void onRefresh() {
            // Every refresh queues one request here; the cases below log the tab to the event log
            // and, for tabs 1, 2, 3 and 6 and for tab 4 with a see-all key, call callTabApi once
            // more. For example, a refresh on tab 2 queues two requests and one log entry.
            callTabApi();
            switch (mTabPosition) {
               case 1:

                  callTabApi();
                  Utils.callEventLogApi("refreshed <b>Mentor </b>Tab");

                  break;

               case 2:

                  callTabApi();
                  Utils.callEventLogApi("refreshed <b>Video </b>Tab");

                  break;

               case 3:

                  callTabApi();
                  Utils.callEventLogApi("refreshed <b>Course </b>Tab");

                  break;

               case 4:

                  Utils.callEventLogApi("opened <b>See All Course</b> page");

                  // All three branches make the same call; with an empty key, tab 4 gets only the
                  // first request and the log entry.
                  if (!TextUtils.isEmpty(mSeeAllApikey)) {
                     switch (mSeeAllApikey) {
                        case "all_programmes":

                           callTabApi();

                           break;

                        case "all_upcoming_course":

                           callTabApi();

                           break;

                        default:

                           callTabApi();

                           break;
                     }

                  }

                  break;

               case 6:

                  Utils.callEventLogApi("refreshed <b>See All Event </b>page");
                  callTabApi();
                  break;

            }

         }
      });

      mViewPager.setVisibility(View.GONE);
      return v;
   }

   /**
    * Registered in onStart and removed in onStop; any intent it receives reloads the current tab,
    * and its extras are not read.
    */
   private BroadcastReceiver mReloadPayResponseListener = new BroadcastReceiver() {

      @Override
      public void onReceive(Context context, Intent intent) {
         callTabApi();
      }
   };

   @Override
   public void onResume() {
      super.onResume();
      // Reloads only when Utils.isNetworkAvailable is false; with a connection, resuming leaves
      // the current content as it is.
      if (!Utils.isNetworkAvailable(mContext))
         callTabApi();
   }

   /**
    * Public so other code can force a reload; each call queues a new request without cancelling
    * earlier ones, and the response or error listener resets the loading indicators.
    */
   public void callTabApi() {

      mNoInternetConnection.setVisibility(View.GONE);

      // During a pull-to-refresh the swipe spinner is the indicator, so the full progress bar
      // stays hidden; otherwise the progress bar shows until a listener hides it.
      if (mSwipeRefershLayout.isRefreshing()){
         mSwipeRefershLayout.setRefreshing(true);
         mProgressBar.setVisibility(View.GONE);

      } else {
         mProgressBar.setVisibility(View.VISIBLE);
      }
      // Stays null for positions other than 1, 2, 3, 4 and 6, and for tab 4 when no see-all key
      // was given.
      String url = null;
      switch (mTabPosition) {
         case 1:

            url = Api.MENTORS_API;
            mSearchLayout.setText("Loading All Mentors");

            break;

         case 2:
            url = Api.VIDEOS_API;
            mSearchLayout.setText("Loading Events");
            break;

         case 3:
            url = Api.COURSES_API;
            mSearchLayout.setText("Loading All Courses");

            break;

         case 4:
            // Logged on every tab-4 load, including refreshes, which also log from onRefresh.
            Utils.callEventLogApi("opened <b>See All Course</b> page");
            if (!TextUtils.isEmpty(mSeeAllApikey)) {
               // Two known keys choose their own endpoints; any other non-empty key falls back to
               // the on-sale list.
               switch (mSeeAllApikey) {
                  case "all_programmes":
                     url = Api.ALL_PROGRAMMES_API;
                     break;

                  case "all_upcoming_course":
                     url = Api.UPCOMING_COURSES_API;
                     break;

                  default:
                     url = Api.ON_SALE_API;
                     break;
               }

            }
            break;

         case 6:
            Utils.callEventLogApi("opened <b>See All Event </b> page");
            url = Api.ALL_EVENTS_API;
            break;

      }

      StringRequest getPlansRequest = new StringRequest(Request.Method.POST, url,
              new Response.Listener<String>() {

                 @Override
                 public void onResponse(String s) {
                    // The indicators are reset before parsing, so a parse failure below still
                    // takes the screen out of its loading state.
                    mProgressBar.setVisibility(View.GONE);
                    if (mSwipeRefershLayout.isRefreshing())
                       mSwipeRefershLayout.setRefreshing(false);
                    try {
                       // Hands the raw body to the base class; any exception thrown from it is
                       // caught here, logged to the event log and printed, and no error message is
                       // shown.
                       onGetDataAPIServerResponse(s);
                    } catch (Exception e) {
                       mProgressBar.setVisibility(View.GONE);
                       Utils.callEventLogApi("getting <b>Tab api </b> error");
                       e.printStackTrace();
                    }
                 }
              },
              new Response.ErrorListener() {
                 @Override
                 public void onErrorResponse(VolleyError error) {
                    mProgressBar.setVisibility(View.GONE);
                    Utils.callEventLogApi("getting <b>Tab api </b> error");
                    error.printStackTrace();
                    mSwipeRefershLayout.setRefreshing(false);
                    // Separates offline from server failures: offline shows the retry frame that
                    // callTabApi hides, otherwise Utils.showNetworkError reports the Volley error.
                    if (!Utils.isNetworkAvailable(mContext)) {

                       mNoInternetConnection.setVisibility(View.VISIBLE);
                    } else {

                       Utils.showNetworkError(mContext, error);
                    }
                 }
              }) {

         @Override
         protected Map<String, String> getParams() throws AuthFailureError {
            // The POST body comes from the shared parameter builder, with the same false flag for
            // every tab.
            return Utils.getParams(false);
         }
      };
      // Queued through the application singleton; nothing here keeps a handle to cancel it.
      WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(getPlansRequest);
   }

   /**
    * Show data on DashBoard screen.
    *
    * @param response Received Dashboard data.
    */
   @Override
   public void showDataOnView(String response) {
      // The base implementation runs first, then the response is parsed and rendered for this
      // fragment's tab.
      super.showDataOnView(response);
      handleDashBoardResponse(response);
   }

   /**
    * This function will handle response and parse it.
    *
    * @param response Dashboard response.
    */
   private void handleDashBoardResponse(String response) {
      // sendBroadcastSync delivers to registered receivers before returning, so listeners learn
      // which tab updated before its sections are rebuilt.
      Intent intent = new Intent("other_tab_list_updated");
      intent.putExtra("TAB_POSITION", mTabPosition);
      LocalBroadcastManager.getInstance(WealthDragonsOnlineApplication.sharedInstance()).sendBroadcastSync(intent);

      // Clears the old sections, and mNoRecordFound if an earlier empty response added it, so the
      // child count checked at the end reflects only this response.
      mLlScreenContainer.removeAllViews();

      if (mTabPosition == 1) {
         // The parsed model is saved to AppPreferences before rendering; tab 6 is the only branch
         // that does not save.
         DashBoardMentors dashBoardMentors = new Gson().fromJson(response, DashBoardMentors.class);
         AppPreferences.setMentorDashBoard(dashBoardMentors);
         for (DashBoardItemOderingMentors dashBoardItemOderingMentors : dashBoardMentors.getAll_Mentors()) {
            // Groups with an empty list are skipped, so three groups of sizes 2, 0 and 5 give two
            // section views.
            if (dashBoardItemOderingMentors.getMentors().size() > 0) {
               for (Mentors all_mentor : dashBoardItemOderingMentors.getMentors()) {
                  // Each banner URL is built at the mentor card size for the current activity and
                  // put into the memory cache before the section view is created.
                  String smallBanner = Utils.getImageUrl(all_mentor.getBanner(), Utils.getMentorImageWidth(getActivity()), Utils.getMentorImageHeight(getActivity()));
                  Utils.setImagesInMemCache(smallBanner);
               }
               DashBoardOtherTabView dashBoardOtherTabView = new DashBoardOtherTabView(mContext, dashBoardItemOderingMentors, dashBoardItemOderingMentors.getTotal_items(), dashBoardItemOderingMentors.getId(), dashBoardItemOderingMentors.getNext_page());
               mLlScreenContainer.addView(dashBoardOtherTabView);
            }
         }
      } else if (mTabPosition == 2) {
         DashBoardVideos dashBoardVideos = new Gson().fromJson(response, DashBoardVideos.class);
         AppPreferences.setDashboardVideos(dashBoardVideos);
         for (DashBoardItemOderingVideo dashBoardItemOderingVideo : dashBoardVideos.getAll_Videos()) {
            if (dashBoardItemOderingVideo.getVideos().size() > 0) {
               for (Video video : dashBoardItemOderingVideo.getVideos()) {
                  // Videos use the mobile small banner at the video card size.
                  String smallBanner = Utils.getImageUrl(video.getMobile_small_banner(), Utils.getVideoImageWidth(getActivity()), Utils.getVideoImageHeight(getActivity()));
                  Utils.setImagesInMemCache(smallBanner);
               }

               DashBoardOtherTabView dashBoardOtherTabView = new DashBoardOtherTabView(mContext, dashBoardItemOderingVideo, dashBoardItemOderingVideo.getTotal_items(), dashBoardItemOderingVideo.getId(), dashBoardItemOderingVideo.getNext_page());
               mLlScreenContainer.addView(dashBoardOtherTabView);
            }
         }
      } else if (mTabPosition == 4) {
         DashBoardCourses dashBoardCourses = new Gson().fromJson(response, DashBoardCourses.class);
         AppPreferences.setDashboardCourses(dashBoardCourses);
         // Only tab 4 checks for a missing course list; when it is null the response is read as
         // programmes instead, and the final constructor flag switches from false to true.
         if (dashBoardCourses.getAll_Course() != null) {
            for (DashBoardItemOderingArticle dashBoardItemOderingArticle : dashBoardCourses.getAll_Course()) {
               if (dashBoardItemOderingArticle.getCourses().size() > 0) {
                  for (Article onsale_course : dashBoardItemOderingArticle.getCourses()) {
                     String smallBanner = Utils.getImageUrl(onsale_course.getBanner(), Utils.getCourseImageWidth(getActivity()), Utils.getCourseImageHeight(getActivity()));
                     Utils.setImagesInMemCache(smallBanner);
                  }

                  // Passes true and the see-all key for see-all lists; the default branch passes
                  // false and null instead.
                  DashBoardOtherTabView dashBoardOtherTabView = new DashBoardOtherTabView(mContext, dashBoardItemOderingArticle, true, dashBoardItemOderingArticle.getTotal_items(), mSeeAllApikey, dashBoardItemOderingArticle.getId(), dashBoardItemOderingArticle.getNext_page(), false);
                  mLlScreenContainer.addView(dashBoardOtherTabView);
               }
            }
         } else {
            for (DashBoardItemOderingArticle dashBoardItemOderingArticle : dashBoardCourses.getAll_Programme()) {
               if (dashBoardItemOderingArticle.getProgrammes().size() > 0) {
                  for (Article onsale_course : dashBoardItemOderingArticle.getProgrammes()) {
                     String smallBanner = Utils.getImageUrl(onsale_course.getBanner(), Utils.getCourseImageWidth(getActivity()), Utils.getCourseImageHeight(getActivity()));
                     Utils.setImagesInMemCache(smallBanner);
                  }
                  DashBoardOtherTabView dashBoardOtherTabView = new DashBoardOtherTabView(mContext, dashBoardItemOderingArticle, true, dashBoardItemOderingArticle.getTotal_items(), mSeeAllApikey, dashBoardItemOderingArticle.getId(), dashBoardItemOderingArticle.getNext_page(), true);
                  mLlScreenContainer.addView(dashBoardOtherTabView);
               }
            }
         }
      } else if (mTabPosition == 6) {
         // Events are not saved to preferences, and their banners use the course image size.
         DashBoardEvents dashBoardEvents = new Gson().fromJson(response, DashBoardEvents.class);
         for (DashBoardItemOderingEvent dashBoardItemOderingEvent : dashBoardEvents.getAll_Events()) {
            if (dashBoardItemOderingEvent.getEvents().size() > 0) {
               for (Event all_event : dashBoardItemOderingEvent.getEvents()) {
                  String smallBanner = Utils.getImageUrl(all_event.getBanner(), Utils.getCourseImageWidth(getActivity()), Utils.getCourseImageHeight(getActivity()));
                  Utils.setImagesInMemCache(smallBanner);
               }
               // Uses the constructor without the final boolean that course sections take.
               DashBoardOtherTabView dashBoardOtherTabView = new DashBoardOtherTabView(mContext, dashBoardItemOderingEvent, true, dashBoardItemOderingEvent.getTotal_items(), mSeeAllApikey, dashBoardItemOderingEvent.getId(), dashBoardItemOderingEvent.getNext_page());
               mLlScreenContainer.addView(dashBoardOtherTabView);
            }
         }
      } else {

         // Reached for tab 3 and for any position without its own branch; parsed as course groups
         // shown with see-all off.
         DashBoardCourses dashBoardCourses = new Gson().fromJson(response, DashBoardCourses.class);
         AppPreferences.setDashboardCourses(dashBoardCourses);
         for (DashBoardItemOderingArticle dashBoardItemOderingArticle : dashBoardCourses.getAll_Course()) {
            if (dashBoardItemOderingArticle.getCourses().size() > 0) {
               for (Article onsale_course : dashBoardItemOderingArticle.getCourses()) {
                  String smallBanner = Utils.getImageUrl(onsale_course.getBanner(), Utils.getCourseImageWidth(getActivity()), Utils.getCourseImageHeight(getActivity()));
                  Utils.setImagesInMemCache(smallBanner);
               }
               DashBoardOtherTabView dashBoardOtherTabView = new DashBoardOtherTabView(mContext, dashBoardItemOderingArticle, false, dashBoardItemOderingArticle.getTotal_items(), null, dashBoardItemOderingArticle.getId(), dashBoardItemOderingArticle.getNext_page(), false);
               mLlScreenContainer.addView(dashBoardOtherTabView);
            }
         }
      }

      // Empty state: when no group had items, the no-record view is put into the container itself,
      // so it appears where the sections would.
      if (mLlScreenContainer.getChildCount() > 0) {
         mNoRecordFound.setVisibility(View.GONE);
      } else {
         mLlScreenContainer.addView(mNoRecordFound);
         mNoRecordFound.setVisibility(View.VISIBLE);
      }
   }

   @Override
   public void onStart() {
      super.onStart();
      // Registered on each start and unregistered in onStop; a pay-finish broadcast
      // reloads the current tab.
      LocalBroadcastManager.getInstance(mContext).registerReceiver(mReloadPayResponseListener,
              new IntentFilter("BROADCAST_PAY_FINSIH"));
   }

   @Override
   public void onStop() {
      super.onStop();
      // Pairs with the registration in onStart, so pay-finish broadcasts sent while the
      // fragment is stopped do not trigger a reload.
      LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReloadPayResponseListener);
   }
}
