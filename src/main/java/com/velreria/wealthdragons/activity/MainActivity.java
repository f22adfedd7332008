/*
 * Runs the main screen: a toolbar, a right-side drawer holding MenuFragment, a TabBar, and the
 * fm_main container whose root is a DashBoardPagerFragment. Callbacks from adapters, fragments and
 * dialogs land here and become fragment transactions through addFragment, pager page changes
 * through setCurrentItemInViewPager, dialogs, or other activities. Tab positions come from the
 * DashBoard visibility flags read in onTabChanged, so the index mappings in this class follow one
 * order: dashboard, mentors, events, courses, purchase, each present only when visible.
 * Notifications, deep links and maintenance state are handled after delays or on resume, with
 * AppPreferences flags coordinating with the other activities. Volley POST requests keep customer
 * data, country codes, support types and cached banner images current.
 */
package com.velreria.wealthdragons.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.adapters.AutoSearchListAdapter;
import com.velreria.wealthdragons.adapters.EClassesListAdapter;
import com.velreria.wealthdragons.adapters.SearchTopListAdapter;
import com.velreria.wealthdragons.adapters.SlidingImageAdapter;
import com.velreria.wealthdragons.adapters.SubCategoryListAdapter;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.dialogFragment.EnrollmentDialogFragment;
import com.velreria.wealthdragons.dialogFragment.FullScreenPlayerDialog;
import com.velreria.wealthdragons.dialogFragment.PayDialogFragment;
import com.velreria.wealthdragons.dialogFragment.PaymentCardListDialog;
import com.velreria.wealthdragons.fragments.AboutUsFragment;
import com.velreria.wealthdragons.fragments.DashBoardDetailFragment;
import com.velreria.wealthdragons.fragments.DashBoardFragment;
import com.velreria.wealthdragons.fragments.DashBoardPagerFragment;
import com.velreria.wealthdragons.fragments.DigitalCoachingFragment;
import com.velreria.wealthdragons.fragments.FeedFragment;
import com.velreria.wealthdragons.fragments.MenuFragment;
import com.velreria.wealthdragons.fragments.MessageDetailFragment;
import com.velreria.wealthdragons.fragments.MessagesListFragment;
import com.velreria.wealthdragons.fragments.MyBadgesFragment;
import com.velreria.wealthdragons.fragments.MyGroupDownloadFragment;
import com.velreria.wealthdragons.fragments.MyPurchaseFragment;
import com.velreria.wealthdragons.fragments.OtherTabFragment;
import com.velreria.wealthdragons.fragments.PaymentHistoryDetailFragment;
import com.velreria.wealthdragons.fragments.PaymentHistoryFragment;
import com.velreria.wealthdragons.fragments.QuizFragment;
import com.velreria.wealthdragons.fragments.QuizResultFragment;
import com.velreria.wealthdragons.fragments.SearchContainerFragment;
import com.velreria.wealthdragons.fragments.SearchFragment;
import com.velreria.wealthdragons.fragments.SeeAllFragment;
import com.velreria.wealthdragons.fragments.SettingsFragment;
import com.velreria.wealthdragons.fragments.SubscriptionFragment;
import com.velreria.wealthdragons.fragments.TastePreferancesFragment;
import com.velreria.wealthdragons.fragments.WishListFragment;
import com.velreria.wealthdragons.interfaces.ArticleClickListener;
import com.velreria.wealthdragons.interfaces.CategoryItemInteraction;
import com.velreria.wealthdragons.interfaces.DigitalCoachingClickListener;
import com.velreria.wealthdragons.interfaces.EventClickListener;
import com.velreria.wealthdragons.interfaces.MentorClickListener;
import com.velreria.wealthdragons.interfaces.MenuItemInteraction;
import com.velreria.wealthdragons.interfaces.OpenFullScreenVideoListener;
import com.velreria.wealthdragons.interfaces.SeeAllClickListener;
import com.velreria.wealthdragons.interfaces.TabChangingListener;
import com.velreria.wealthdragons.interfaces.VideoClickListener;
import com.velreria.wealthdragons.models.Category;
import com.velreria.wealthdragons.models.Chapters;
import com.velreria.wealthdragons.models.CountryCode;
import com.velreria.wealthdragons.models.Customer;
import com.velreria.wealthdragons.models.DashBoard;
import com.velreria.wealthdragons.models.DashBoardCourseDetails;
import com.velreria.wealthdragons.models.DashBoardItemOdering;
import com.velreria.wealthdragons.models.DashBoardMentorDetails;
import com.velreria.wealthdragons.models.DashBoardSlider;
import com.velreria.wealthdragons.models.DashBoardVideoDetails;
import com.velreria.wealthdragons.models.DeepLink;
import com.velreria.wealthdragons.models.DigitalCoaching;
import com.velreria.wealthdragons.models.EclassesType;
import com.velreria.wealthdragons.models.MaintainceNotification;
import com.velreria.wealthdragons.models.SearchAutoComplete;
import com.velreria.wealthdragons.models.SubCategory;
import com.velreria.wealthdragons.models.SupportType;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.DateTimeUtils;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;
import com.velreria.wealthdragons.views.TabBar;
import com.velreria.wealthdragons.views.WealthDragonDrawerLayout;
import com.velreria.wealthdragons.views.WealthDragonTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each implemented listener is a callback that child views, fragments or dialogs reach through
 * this activity; most end by pushing a DashBoardDetailFragment, switching the pager or opening a
 * dialog.
 */
public class MainActivity extends BaseActivity implements
		SlidingImageAdapter.OnItemClickListener,
		CategoryItemInteraction,
		TabChangingListener,
		SeeAllClickListener,
		AutoSearchListAdapter.OnTopSearchesClick,
		SearchTopListAdapter.OnTopSearchesClick,
		SubCategoryListAdapter.onSubCategoryClick, ArticleClickListener,
		MentorClickListener, VideoClickListener, DigitalCoachingClickListener,
		OpenFullScreenVideoListener, EClassesListAdapter.OnEClassesClick,
		EventClickListener, Utils.DialogInteraction {

	/**
	 * Last back stack size seen by onBackStackChanged; the video-position broadcast is sent only
	 * when the current size differs from it, so changes that leave the count unchanged do not
	 * rebroadcast.
	 */
	private int backStackEntryCount;
	/**
	 * Full-screen player dialog that onNewIntent dismisses, resetting orientation to portrait,
	 * when it is showing in landscape.
	 */
	private FullScreenPlayerDialog dialogFragment;
	private boolean isFullScreen = false;
	private Toolbar mToolbar;
	private ActionBarDrawerToggle mDrawerToggle;
	private WealthDragonDrawerLayout mDrawerLayout;
	private MenuFragment mMenuFragment;
	private TabBar mTabBar;
	private ImageView mIvSearchView, mIvCloseMaintaince;
	private WealthDragonTextView mTvMaintainceMode;
	/**
	 * Tab visibility flags and content type, reloaded from AppPreferences in onTabChanged; the tab
	 * index mappings treat a null value as all tabs visible.
	 */
	private DashBoard mNewDashBoardData;
	/**
	 * Fragment manager used by addFragment and the other transactions; assigned in onCreate only
	 * on a fresh start, otherwise in onStart.
	 */
	private FragmentManager fm;
	/**
	 * Type and id of the notification or deep link being handled, kept so onPositiveButtonClick
	 * can act on them after the user answers the dialog.
	 */
	private String notifcationLayout, notificationId, notificationTitle;
	/**
	 * Latest launching intent; its notification extra is forwarded to the customer support and
	 * chat activities.
	 */
	private Intent notificationIntent = null;
	/**
	 * Set from the IS_CATEGORY_CHOOSER extra and cleared in onPause; while true, a login-history
	 * reply asking for a category does not redirect to the chooser.
	 */
	private boolean isCategoryChooser;
	private LinearLayout mMarkview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		notificationIntent = getIntent();
		Bundle bundle = intent.getExtras();
		// Extras exist only when the activity was launched with data; an intent from a
		// notification carries a notification key.
		if (bundle != null && !bundle.isEmpty()) {
			Log.d("notifications","res");
			boolean isFromNotification = bundle
					.containsKey("notification");
			isCategoryChooser = bundle.getBoolean("IS_CATEGORY_CHOOSER");
			if (isFromNotification) {
				// Handling waits one second so the layout, fragment manager and root fragment set
				// up below are in place; the isDestroyed check skips it if the activity has closed
				// in the meantime.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Log.d("notifications","message");
						if (!isDestroyed()) {
							onHandleNotification(getIntent());
						}
					}
				}, 1000L);
			}
		}
		setContentView(R.layout.activity_main);
		mMarkview = (LinearLayout) findViewById(R.id.marquee);
		mTvMaintainceMode = (WealthDragonTextView) mMarkview.findViewById(R.id.tv_marquee);
		mIvCloseMaintaince = (ImageView) mMarkview.findViewById(R.id.iv_close_marquee);
		mIvCloseMaintaince.setVisibility(View.GONE);
		mIvCloseMaintaince.setOnClickListener(new View.OnClickListener() {
			// Closing the marquee also drops the stored message and records the cross click, which
			// onResume reads when coming back from customer support.
			@Override
			public void onClick(View view) {
				Utils.callEventLogApi("closed <b> marquee </b> from clicked cross icon ");
				mMarkview.setVisibility(View.GONE);
				AppPreferences.setMaintainceModeUpdate(null);
				AppPreferences.setMaintainceModeCrossClicked(true);
			}
		});
		// The marquee starts hidden; onResume decides whether maintenance text is shown.
		mMarkview.setVisibility(View.GONE);
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		mMenuFragment = (MenuFragment) (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.menuFragment);
		final ImageView ivDrawerOpen = mToolbar.findViewById(R.id.imv_drawer);
		mIvSearchView = mToolbar.findViewById(R.id.imv_search);
		ivDrawerOpen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.callEventLogApi("tapped <b>menu </b>button");
				// When the pager is on top the drawer's selected row is synced first, then
				// categories are reloaded before the drawer opens.
				if (getTopFragment() instanceof DashBoardPagerFragment) {
					mMenuFragment.setSelectedItemInAdapter();
				}
				mMenuFragment.callCategoriesApi(false);
				openDrawers();
			}
		});
		mIvSearchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.callEventLogApi("opened <b>Search </b>tab");
				addFragment(SearchContainerFragment.newInstance());
			}
		});
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		final View mainContainer = findViewById(R.id.main_container);
		// These requests run asynchronously and only update AppPreferences or the image cache,
		// apart from the maintenance redirect they may trigger.
		callUserDataApi(Api.CUSTOMER_DATA_API);
		callUserDataApi(Api.COUNTRY_CODES_API);
		callUserDataApi(Api.SUPPORT_TYPES_API);
		callEClassesImagesAPi(Api.ECLASSES_ICON_API);
		mDrawerLayout = findViewById(R.id.drawer_layout);
		// The drawer fragment gets its width from Utils.getDrawerWidth and fills the parent's
		// height; the same LayoutParams object is edited twice and then applied.
		ViewGroup.LayoutParams layoutParams = mMenuFragment.getView().getLayoutParams();
		layoutParams.width = Utils.getDrawerWidth(MainActivity.this);
		layoutParams = mMenuFragment.getView().getLayoutParams();
		layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		mMenuFragment.getView().setLayoutParams(layoutParams);
		// Toggle built without string resources; its overrides make the home item open or close
		// the right-side drawer and slide the content with it.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, 0, 0) {
			@Override
			public boolean onOptionsItemSelected(MenuItem item) {
				if (item != null && item.getItemId() == android.R.id.home) {
					if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
						mDrawerLayout.closeDrawer(GravityCompat.END);
					} else {
						mDrawerLayout.openDrawer(Gravity.RIGHT);
					}
				}
				// Returning false leaves the menu item unconsumed for other handlers.
				return false;
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				super.onDrawerSlide(drawerView, slideOffset);
				// Move the main content along with the drawer
				mainContainer.setTranslationX(-slideOffset * drawerView.getWidth());
				// Keeps the drawer drawn above the shifted content and hides any open keyboard on
				// each slide step.
				mDrawerLayout.bringChildToFront(drawerView);
				mDrawerLayout.requestLayout();
				Utils.hideKeyboard(MainActivity.this);
			}
		};
		// Registering the toggle gives it slide callbacks; syncState aligns its indicator with the
		// drawer's current state.
		mDrawerLayout.addDrawerListener(mDrawerToggle);
		mDrawerToggle.syncState();
		mTabBar = (TabBar) findViewById(R.id.tab_bar);
		// Must run after mTabBar is found, since it rebuilds the tab items from the stored
		// DashBoard.
		onTabChanged();
		mTabBar.setOnMenuClickListener(new MenuItemInteraction() {
			@Override
			public void onMenuClick(com.velreria.wealthdragons.models.MenuItem item) {
				// Each tab's pager position depends on which earlier tabs exist, in the order
				// onTabChanged adds them; with no DashBoard data all five tabs are assumed
				// present.
				switch (item.textResId) {
					case R.string.dashboard:
						setCurrentItemInViewPager(0);
						mTabBar.setSelectedDetailPage(mNewDashBoardData.getContetnType());
						break;
					case R.string.all_mentors:
						Utils.callEventLogApi("opened <b>Mentor </b> tab");
						if (mNewDashBoardData != null) {
							// When shown, the mentors tab is always position 1; if it is hidden
							// this click does nothing.
							if (mNewDashBoardData.isMentorTabVisible()) {
								setCurrentItemInViewPager(1);
							}
						}else {
							setCurrentItemInViewPager(1);
						}
						break;
					// Events sit right after mentors: position 2 when mentors are shown, else 1.
					case R.string.events:
						Utils.callEventLogApi("opened <b>Event </b> tab");
						if (mNewDashBoardData != null) {
							if (mNewDashBoardData.isMentorTabVisible()) {
								setCurrentItemInViewPager(2);
							} else {
								setCurrentItemInViewPager(1);
							}
						}else {
							setCurrentItemInViewPager(2);
						}
						break;
					// Courses follow dashboard, mentors and events, so the position is 1 plus the
					// number of those two optional tabs shown: neither gives 1, both give 3, one
					// gives 2.
					case R.string.all_courses:
						Utils.callEventLogApi("opened <b>Course </b> tab");
						if (mNewDashBoardData != null) {
							if (!mNewDashBoardData.isMentorTabVisible() && !mNewDashBoardData.isVideoTabVisible()) {
								setCurrentItemInViewPager(1);
							} else {
								if (mNewDashBoardData.isMentorTabVisible() && mNewDashBoardData.isVideoTabVisible()) {
									setCurrentItemInViewPager(3);
								} else {
									setCurrentItemInViewPager(2);
								}
							}
						}else {
							setCurrentItemInViewPager(3);
						}
						break;
					// Purchase comes last, at 1 plus the count of visible mentor, video and course
					// tabs; for example mentors and courses visible with video hidden gives 1 + 2
					// = 3.
					case R.string.purchase:
						Utils.callEventLogApi("opened <b>Purchase </b> tab");
						if (mNewDashBoardData != null) {
							if (!mNewDashBoardData.isMentorTabVisible() && !mNewDashBoardData.isVideoTabVisible() && !mNewDashBoardData.isCourseTabVisible()) {
								setCurrentItemInViewPager(1);
							} else if (mNewDashBoardData.isMentorTabVisible() && !mNewDashBoardData.isVideoTabVisible() && !mNewDashBoardData.isCourseTabVisible()) {
								setCurrentItemInViewPager(2);
							} else if (!mNewDashBoardData.isMentorTabVisible() && mNewDashBoardData.isVideoTabVisible() && !mNewDashBoardData.isCourseTabVisible()) {
								setCurrentItemInViewPager(2);
							} else if (!mNewDashBoardData.isMentorTabVisible() && !mNewDashBoardData.isVideoTabVisible() && mNewDashBoardData.isCourseTabVisible()) {
								setCurrentItemInViewPager(2);
							} else if (!mNewDashBoardData.isMentorTabVisible() && mNewDashBoardData.isVideoTabVisible() && mNewDashBoardData.isCourseTabVisible()) {
								setCurrentItemInViewPager(3);
							} else if (mNewDashBoardData.isMentorTabVisible() && !mNewDashBoardData.isVideoTabVisible() && mNewDashBoardData.isCourseTabVisible()) {
								setCurrentItemInViewPager(3);
							} else if (mNewDashBoardData.isMentorTabVisible() && mNewDashBoardData.isVideoTabVisible() && !mNewDashBoardData.isCourseTabVisible()) {
								setCurrentItemInViewPager(3);
							} else {
								setCurrentItemInViewPager(4);
							}
						}else {
							setCurrentItemInViewPager(4);
						}
						break;
				}
			}

			@Override
			public void onPopClick() {
				MainActivity.this.onPopClick();
			}
		});
		// Only on a fresh start: after recreation the fragment manager restores existing fragments
		// itself, so installing the pager again would duplicate it. Clearing the back stack first
		// leaves the pager as the sole root.
		if (savedInstanceState == null) {
			fm = getSupportFragmentManager();
			fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			DashBoardPagerFragment fragment = DashBoardPagerFragment.newInstance();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.fm_main, fragment);
			ft.commit();
			mTabBar.setSelectedIndex(0);
		}
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		// A notification arriving while a player is full screen in landscape first closes each
		// kind of full-screen player, on the detail page, in the dialog and in the feed.
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			if (getTopFragment() instanceof DashBoardDetailFragment) {
				((DashBoardDetailFragment)getTopFragment()).closeFullScreenDialog();
			}
			if (dialogFragment != null && dialogFragment.isVisible() ) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				dialogFragment.dismiss();
			}
			if (getTopFragment() instanceof  FeedFragment) {
				((FeedFragment)getTopFragment()).closeFullscreenDialog();
			}
		}
		super.onNewIntent(intent);
		notificationIntent = intent;
		// After returning from customer support, a notification is forwarded straight there;
		// otherwise it is handled after a two-second delay, skipped if the activity is destroyed
		// by then.
		if (AppPreferences.getCustomerSupportActivityState()) {
			if (intent.hasExtra("notification") && intent.getSerializableExtra("notification") instanceof HashMap) {
				openCustomerSupportActivity(notificationIntent);
			}
		}else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isDestroyed()) {
						onHandleNotification(intent);
					}
				}
			}, 2000L);
		}
	}

	/**
	 * Reads type, body, title and id from the notification HashMap extra. A
	 * SHOW_NOTIFICATION_DIALOG of "false", in the map or as a string extra, opens the target at
	 * once: customer support, live chat, or a detail page built from type and id. Otherwise a
	 * View/Cancel dialog is shown and the stored type and id are used later in
	 * onPositiveButtonClick.
	 */
	private void onHandleNotification(Intent intent) {
		if (intent.hasExtra("notification") && intent.getSerializableExtra("notification") instanceof HashMap) {
			HashMap data = (HashMap) intent.getSerializableExtra("notification");
			if (data != null) {
				notifcationLayout = (String) data.get("type");
				String notificationMsg = (String) data.get("body");
				String title = (String) data.get("title");
				notificationId = (String) data.get("id");
				String showNotificationDialog;
				// An absent or empty extra counts as "true", so showing the dialog is the default.
				if (TextUtils.isEmpty(intent.getExtras().getString("SHOW_NOTIFICATION_DIALOG"))){
					 showNotificationDialog = "true";
				}else {
					showNotificationDialog = intent.getExtras().getString("SHOW_NOTIFICATION_DIALOG");
				}
				// Putting the constant first keeps a missing map entry from throwing.
				if ("false".equals(data.get("SHOW_NOTIFICATION_DIALOG")) || showNotificationDialog.equals("false")){
					if (notifcationLayout.equals("CustomerSupport")) {
						openCustomerSupportActivity(notificationIntent);
					} else if (notifcationLayout.equals("Live Session")) {
						openLiveChatActivity(notificationIntent);
					} else {
						addFragment(DashBoardDetailFragment.newInstance(notificationId, notifcationLayout, null, false, null));
					}
				}else {
					Utils.showTwoButtonAlertDialog(MainActivity.this, this, title, notificationMsg, getString(R.string.view), getString(R.string.cancel));
				}
			}
		}
	}

	/**
	 * Runs on every back stack change to keep the tab highlight, toolbar navigation icon, search
	 * icon and a few screen refreshes in step with the fragment now on top.
	 */
	@Override
	public void onBackStackChanged() {
		// Any stacked screen gets a back arrow; a detail page highlights the tab of its content
		// type and other screens clear the highlight.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			if (getTopFragment() instanceof DashBoardDetailFragment) {
				selectTabDetailPage(((DashBoardDetailFragment)getTopFragment()).getDetailPageType());
			}else {
				mTabBar.setSelectedIndex(-1);
			}
			if (getTopFragment() instanceof MyPurchaseFragment) {
				mTabBar.setSelectedIndex(mTabBar.getTotalItems());
			}
			// Quiz screens keep the courses tab highlighted, like the course detail page they are
			// opened from in onEClassesClick.
			if(getTopFragment() instanceof QuizFragment || getTopFragment() instanceof QuizResultFragment) {
				selectTabDetailPage("Course");
			}
			mToolbar.setNavigationIcon(R.drawable.back_arrow);
			mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		} else {
			// Back at the root, the tab bar is resynced with the pager's current page and the
			// navigation icon is removed.
			if (getTopFragment() instanceof DashBoardPagerFragment) {
				DashBoardPagerFragment frag = (DashBoardPagerFragment) getTopFragment();
				setTabSelected(frag.getCurrentItem());
			}
			mToolbar.setNavigationIcon(null);
		}
		// The search icon is hidden while the search container itself is on top, which stops
		// search from opening over itself.
		if (getTopFragment() instanceof SearchContainerFragment) {
			mIvSearchView.setVisibility(View.GONE);
		} else {
			mIvSearchView.setVisibility(View.VISIBLE);
		}
		// The wishlist is reloaded whenever a back stack change leaves it on top.
		if (getTopFragment() instanceof WishListFragment) {
			((WishListFragment) getTopFragment()).callWishListApi();
		}
		// Restarts the dashboard slider when the pager is back on top and a DashBoardFragment is
		// found in the stack.
		if (isFragmentInBackStack(DashBoardFragment.newInstance())) {
			if (getTopFragment() instanceof DashBoardPagerFragment) {
				DashBoardFragment fragment = (DashBoardFragment) getFragmentFromBackStack(DashBoardFragment.newInstance());
				if (fragment != null) {
					fragment.startSlider();
				}
			}
		}
		// The broadcast is sent synchronously, so receivers run before this method goes on;
		// IS_TOP_FRAGMENT tells them whether the detail page is visible or covered by another
		// screen.
		if(backStackEntryCount != getSupportFragmentManager().getBackStackEntryCount()) {
			this.backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
			if(isFragmentInBackStack(new DashBoardDetailFragment())) {
				Intent broadcastIntent = new Intent("save_video_position");
				if (getTopFragment() instanceof DashBoardDetailFragment) {
					broadcastIntent.putExtra("IS_TOP_FRAGMENT", true);
				}else {
					broadcastIntent.putExtra("IS_TOP_FRAGMENT", false);
				}
				LocalBroadcastManager.getInstance(WealthDragonsOnlineApplication.sharedInstance()).sendBroadcastSync(broadcastIntent);
			}
		}
		// Any navigation change closes the drawer.
		closeDrawers();
	}

	/**
	 * A click while the drawer is closed only opens it; with it open, the drawer closes and the
	 * item is routed. Menu rows carry either a string resource id as their title, matched against
	 * the fixed screens below, or a category name, which lands in the NumberFormatException
	 * branch.
	 */
	@Override
	public void onCategoryMenuClick(Category category) {
		// Content type passed to SeeAllFragment: TYPE_OLD is kept as is, any other value is
		// replaced by the type of the selected tab.
		String contentType = mNewDashBoardData.getContetnType();
		if (!contentType.equals("TYPE_OLD")){
			contentType = mTabBar.getSelectedIndexType();
		}
		if (!mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			openDrawers();
		} else {
			closeDrawers();
			try {
				int res = Integer.parseInt(category.getTitle());
				if (getString(res).equals(getString(R.string.about))) {
					Utils.callEventLogApi("visited <b>About Us Screen</b>");
					addFragment(AboutUsFragment.newInstance());
				}
				if (getString(res).equals(getString(R.string.subscription))) {
					Utils.callEventLogApi("visited <b>Subscription Screen</b>");
					addFragment(SubscriptionFragment.newInstance(false,null));
				}
				if (getString(res).equals(getString(R.string.my_wishlist))) {
					Utils.callEventLogApi("visited <b>Wishlist Screen</b>");
					addFragment(WishListFragment.newInstance());
				}
				if (getString(res).equals(getString(R.string.messages))) {
					Utils.callEventLogApi("visited <b>Messages Screen</b>");
					addFragment(MessagesListFragment.newInstance());
				}
				if(getString(res).equals(getString(R.string.customer_support))){
					Utils.callEventLogApi("visited <b>Customer Support Screen</b>");
					Intent intent = new Intent();
					intent.setClass(this, CustomerSupportActivity.class);
					startActivity(intent);
				}
				if (getString(res).equals(getString(R.string.taste_perferance))) {
					addFragment(TastePreferancesFragment.newInstance());
				}
				if (getString(res).equals(getString(R.string.settings))) {
					Utils.callEventLogApi("visited <b>Setting Screen</b>");
					addFragment(SettingsFragment.newInstance());
				}
				if (getString(res).equals(getString(R.string.purchase))) {
					Utils.callEventLogApi("visited <b>Purchase Screen</b>");
					addFragment(MyPurchaseFragment.newInstance());
				}
				if (getString(res).equals(getString(R.string.payment_history))) {
					addFragment(PaymentHistoryFragment.newInstance());
				}
				if (getString(res).equals(getString(R.string.my_badges))) {
					Utils.callEventLogApi("visited <b>My Badges</b>");
					addFragment(MyBadgesFragment.newInstance());
				}
				if (getString(res).equals(getString(R.string.my_downloads))) {
					Utils.callEventLogApi("visited <b>My downloads</b>");
					addFragment(MyGroupDownloadFragment.newInstance());
				}
			} catch (NumberFormatException exception) {
				// The title is not a string resource id, so it names a category
				String title = category.getTitle();
				Fragment fragment = getTopFragment();
				// Opening a category over another category list first clears the whole stack so
				// lists do not pile up; the queued pop runs before the add queued after it.
				if (fragment instanceof SeeAllFragment) {
					fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
					addFragment(SeeAllFragment.newInstance(category.getId(), null, category.getTitle(), contentType));
				} else {
					addFragment(SeeAllFragment.newInstance(category.getId(), null, category.getTitle(), contentType));
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared on pause so the category-chooser suppression only covers the visit that was
		// launched with it.
		isCategoryChooser = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Customer data is refreshed on every resume, not only in onCreate, along with a server
		// version check.
		callUserDataApi(Api.CUSTOMER_DATA_API);
		Utils.getAppVersionCodeFromServer(this);
		// Unless returning from customer support, the cross-click flag is reset and maintenance
		// status is fetched anew; after customer support, the stored message is reapplied only
		// when the cross was clicked.
		if (!AppPreferences.getCustomerSupportActivityState()) {
			AppPreferences.setMaintainceModeCrossClicked(false);
			callMaintainceNotificaitonApi();
		}else {
			if (AppPreferences.getMaintainceModeCrossClicked()) {
				showMaintainaceMarquee(AppPreferences.getMaintainceModeUpdate());
			}
		}
		AppPreferences.setMainActivityState(true);
		AppPreferences.setLiveChatActivityState(false);
		// Returning from login, customer support or full-screen video only clears those flags; any
		// other resume records a login-history entry.
		if (AppPreferences.getLoginActivityState()
				|| AppPreferences.getCustomerSupportActivityState()
				|| AppPreferences.getVideoFullScreenStatus()) {
			AppPreferences.setLoginActivityState(false);
			AppPreferences.setCustomerSupportActivityState(false);
			AppPreferences.setLiveChatActivityState(false);
			AppPreferences.setVideoFullScreenStatus(false);
		}else {
			callLoginHistoryApi();
		}
		// Deep links are applied three seconds after resume, and only if the activity still
		// exists.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isDestroyed()) {
					setDeepLink();
				}
			}
		}, 3000L);
	}

	/**
	 * Consumes the stored deep link: opens its detail page unless the activity is finishing, then
	 * clears it in either case so later resumes do not reopen it.
	 */
	private void setDeepLink() {
		if (AppPreferences.getDeepLink() != null) {
			if (!TextUtils.isEmpty(AppPreferences.getDeepLink().getType())) {
				DeepLink deepLink = AppPreferences.getDeepLink();
				notifcationLayout = deepLink.getType();
				notificationId = deepLink.getId();
				if (!isFinishing()) {
					addFragment(DashBoardDetailFragment.newInstance(notificationId, notifcationLayout, null, false, null));
				}
				AppPreferences.setDeepLinkData(null);
			}
		}
	}

	/**
	 * Same routing as a category row, but popBackStackImmediate finishes clearing the stack before
	 * the new list is added.
	 */
	@Override
	public void onCategoryChildClick(com.velreria.wealthdragons.models.Category.SubCategory subCategory) {
		if (!mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			openDrawers();
		} else {
			closeDrawers();
			String contentType = mNewDashBoardData.getContetnType();
			if (!contentType.equals("TYPE_OLD")){
				contentType = mTabBar.getSelectedIndexType();
			}
			Fragment fragment = getTopFragment();
			if (fragment instanceof SeeAllFragment) {
				fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				addFragment(SeeAllFragment.newInstance(subCategory.getId(), null, subCategory.getTitle(), contentType));
			} else {
				addFragment(SeeAllFragment.newInstance(subCategory.getId(), null, subCategory.getTitle(), contentType));
			}
		}
	}

	/**
	 * Tab bar pop: returns to the root pager by clearing every back stack entry; with an empty
	 * stack nothing happens.
	 */
	private void onPopClick() {
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	@Override
	public void onCrossClick() {
		closeDrawers();
	}

	/**
	 * The drawer always opens on the right, after the keyboard is hidden.
	 */
	private void openDrawers() {
		Utils.hideKeyboard(this);
		mDrawerLayout.openDrawer(Gravity.RIGHT);
	}

	private void closeDrawers() {
		// The null check allows calls before the drawer layout has been found.
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawer(GravityCompat.END);
		}
	}

	private boolean isDown = false;

	/**
	 * Unregisters the receiver added in onStart. Unless a full-screen activity is in front, the
	 * activity is marked inactive and the subscription pop-up is armed according to the category's
	 * schedule and the days since the last pop-up.
	 */
	@Override
	public void onStop() {
		super.onStop();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mDismissAlertDialog);
		if (!AppPreferences.getFullScreenActivityState()) {
			AppPreferences.setMainActivityState(false);
			com.velreria.wealthdragons.models.Category category = AppPreferences.getCategories();
			if (category != null) {
				String popupDuration = category.getSubs_popup_duration();
				if (!TextUtils.isEmpty(popupDuration)) {
					// The day count must exceed the threshold: alternate day needs 2 or more,
					// every day 1 or more, every week 8 or more; every time arms it
					// unconditionally.
					switch (popupDuration) {
						case "Every Alternate Day": {
							if (DateTimeUtils.getDaysDifference(AppPreferences.getPopUpDate()) > 1) {
								AppPreferences.setSubscriptionPopUpState(true);
							}
							break;
						}
						case "Every Day": {
							if (DateTimeUtils.getDaysDifference(AppPreferences.getPopUpDate()) > 0) {
								AppPreferences.setSubscriptionPopUpState(true);
							}
							break;
						}
						case "Every Week": {
							if (DateTimeUtils.getDaysDifference(AppPreferences.getPopUpDate()) > 7) {
								AppPreferences.setSubscriptionPopUpState(true);
							}
							break;
						}
						case "Every Time":
							AppPreferences.setSubscriptionPopUpState(true);
							break;
						// Unknown schedule strings are only logged, leaving the pop-up state
						// unchanged.
						default:
							Log.e("pop up duration error", popupDuration);
					}
				}
			}
		}
	}

	/**
	 * Rebuilds the tab bar from the stored DashBoard: dashboard first, then mentors, events,
	 * courses and purchase when visible. This order defines the tab and pager indexes used
	 * elsewhere in the class. totalTabs, for example 3 when only mentors and courses are visible,
	 * goes to the pager with the data so its pages match the tabs.
	 */
	@Override
	public void onTabChanged() {
		mNewDashBoardData = AppPreferences.getDashBoard();
		List<com.velreria.wealthdragons.models.MenuItem> menuItems = new ArrayList<>();
		// Existing tab views are removed before new items are set, so repeat calls do not
		// duplicate tabs.
		mTabBar.removeAllViews();
		if (!TextUtils.isEmpty(mNewDashBoardData.getContetnType())) {
			mTabBar.setSelectedDetailPage(mNewDashBoardData.getContetnType());
		}
		menuItems.add(new com.velreria.wealthdragons.models.MenuItem(R.string.dashboard, R.drawable.tab_icon_dashboard));
		int totalTabs = 1;
		if (mNewDashBoardData != null) {
			if (mNewDashBoardData.isMentorTabVisible()){
				menuItems.add(new com.velreria.wealthdragons.models.MenuItem(R.string.all_mentors, R.drawable.tab_icon_mentors));
				totalTabs++;
			}
			if (mNewDashBoardData.isVideoTabVisible()) {
				menuItems.add(new com.velreria.wealthdragons.models.MenuItem(R.string.events, R.drawable.tab_icon_video_new));
				totalTabs++;
			}
			if (mNewDashBoardData.isCourseTabVisible()) {
				menuItems.add(new com.velreria.wealthdragons.models.MenuItem(R.string.all_courses, R.drawable.tab_icon_courses));
				totalTabs++;
			}
			if (mNewDashBoardData.isPurchaseTabVisible()) {
				menuItems.add(new com.velreria.wealthdragons.models.MenuItem(R.string.purchase, R.drawable.ic_video_purchase));
				totalTabs++;
			}
		}
		mTabBar.setMenuItems(menuItems);
		// Selection resets to the dashboard tab after every rebuild.
		mTabBar.setSelectedIndex(0);
		if (getTopFragment() instanceof DashBoardPagerFragment) {
			DashBoardPagerFragment fragment = (DashBoardPagerFragment) getTopFragment();
			fragment.onTabChanged(totalTabs, mNewDashBoardData);
		}
	}

	/**
	 * Maps a see-all key to a case: 0 courses, 1 mentors, 2 videos shown on the events tab, 3 a
	 * recommended-course list; any other key leaves index -1 and falls to the default branch.
	 */
	@Override
	public void onSeeAllClicked(String type, DashBoardItemOdering item) {
		int index = -1;
		switch (type) {
			case "all_mentors":
				index = 1;
				break;
			case "all_videos":
				index = 2;
				break;
			case "all_course":
				index = 0;
				break;
			case "all_course_you_may_like":
				index = 3;
				break;
		}
		switch (index) {
			case 0: {
				// Same position rule as the courses tab: 1 plus the number of visible mentor and
				// video tabs.
				if (mNewDashBoardData != null) {
					if (!mNewDashBoardData.isMentorTabVisible() && !mNewDashBoardData.isVideoTabVisible()) {
						mTabBar.setSelectedIndex(1);
					} else {
						if (mNewDashBoardData.isMentorTabVisible() && mNewDashBoardData.isVideoTabVisible()) {
							mTabBar.setSelectedIndex(3);
						} else {
							mTabBar.setSelectedIndex(2);
						}
					}
				}else {
					mTabBar.setSelectedIndex(3);
				}
				break;
			}
			case 1: {
				mTabBar.setSelectedIndex(1);
				break;
			}
			case 2: {
				// Videos map to the events tab: position 1 without mentors, 2 with them.
				if (mNewDashBoardData != null) {
					if (!mNewDashBoardData.isMentorTabVisible()) {
						mTabBar.setSelectedIndex(1);
					} else {
						mTabBar.setSelectedIndex(2);
					}
				}else {
					mTabBar.setSelectedIndex(2);
				}
				break;
			}
			case 3: {
				// Recommended courses open as a list from the item's see_all key with no category
				// id.
				SeeAllFragment fragment = SeeAllFragment.newInstance(null, item.getSee_all(), item.getTitle(), null);
				FragmentTransaction ft = fm.beginTransaction();
				ft.addToBackStack(null);
				ft.add(R.id.fm_main, fragment).commit();
				break;
			}
			default: {
				// Any other key: a category id opens a SeeAllFragment for it, otherwise
				// OtherTabFragment opens with 6 for all_events and 4 for everything else.
				if (!TextUtils.isEmpty(item.getCat_id())) {
					SeeAllFragment fragment = SeeAllFragment.newInstance(item.getCat_id(), item.getSee_all(), item.getTitle(), null);
					FragmentTransaction ft = fm.beginTransaction();
					ft.addToBackStack(null);
					ft.add(R.id.fm_main, fragment).commit();
				}else {
					if (item.getSee_all().equals("all_events")) {
						OtherTabFragment fragment = OtherTabFragment.newInstance(6, item.getSee_all());
						FragmentTransaction ft = fm.beginTransaction();
						ft.addToBackStack(null);
						ft.add(R.id.fm_main, fragment).commit();
					}else {
						OtherTabFragment fragment = OtherTabFragment.newInstance(4, item.getSee_all());
						FragmentTransaction ft = fm.beginTransaction();
						ft.addToBackStack(null);
						ft.add(R.id.fm_main, fragment).commit();
					}
				}
				break;
			}
		}
		// Only the three tab cases switch the pager, using the index just selected on the tab bar.
		if (index >= 0 && index < 3) setCurrentItemInViewPager(mTabBar.getSelectedIndex());
	}

	public void setTabSelected(int index) {
		mTabBar.setSelectedIndex(index);
	}

	/**
	 * Releases the detail player, then switches the pager page. If another screen is on top, the
	 * stack is cleared synchronously first so the root pager is on top before its page changes.
	 */
	private void setCurrentItemInViewPager(int position) {
		Utils.releaseDetailScreenPlayer();
		if (getTopFragment() instanceof DashBoardPagerFragment) {
			((DashBoardPagerFragment) getTopFragment()).setCurrentItem(position);
		} else if(getTopFragment() != null) {
			fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			((DashBoardPagerFragment) getTopFragment()).setCurrentItem(position);
		}
	}

	/**
	 * Adds over fm_main, keeping the previous screen underneath, with a back stack entry.
	 * commitAllowingStateLoss lets delayed handler and network callbacks navigate even after state
	 * is saved, where commit would throw.
	 */
	public void addFragment(Fragment fragment) {
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		if(fragmentTransaction.isAddToBackStackAllowed()) {
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.add(R.id.fm_main, fragment).commitAllowingStateLoss();
		}
	}

	/**
	 * Replaces the container content, still recording a back stack entry.
	 */
	private void replaceFragment(Fragment fragment) {
		FragmentTransaction ft = fm.beginTransaction();
		ft.addToBackStack(null);
		ft.replace(R.id.fm_main, fragment).commit();
	}

	/**
	 * The receiver is registered here and unregistered in onStop, so refresh requests apply only
	 * while the activity is started. fm is filled in when onCreate skipped it after recreation.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		LocalBroadcastManager.getInstance(this).registerReceiver(mDismissAlertDialog,
				new IntentFilter("dismiss_alert_dialog"));
		if (fm == null) {
			fm = getSupportFragmentManager();
		}
	}

	@Override
	public void onTopSearchItemClick(String name) {
		Fragment fragment = getTopFragment();
		if (fragment instanceof SearchContainerFragment) {
			SearchContainerFragment searchFragment = (SearchContainerFragment) getTopFragment();
			searchFragment.replace(SearchFragment.newInstance(name, null, null));
			searchFragment.setTextOnSearchView(name);
			searchFragment.closeKeyBoard();
		}
	}

	@Override
	public void onTopSearchItemClick(SearchAutoComplete searchAutoComplete) {
		Fragment fragment = getTopFragment();
		if (fragment instanceof SearchContainerFragment) {
			SearchContainerFragment searchFragment = (SearchContainerFragment) getTopFragment();
			searchFragment.closeKeyBoard();
			// Tag suggestions run a search by tag name and id; every other type opens the detail
			// page for that item.
			if (!searchAutoComplete.getType().equals("Tag")) {
				addFragment(DashBoardDetailFragment.newInstance(searchAutoComplete.getId(), searchAutoComplete.getType(), null, false, null));
			} else {
				searchFragment.replace(SearchFragment.newInstance(searchAutoComplete.getName(), searchAutoComplete.getId(), searchAutoComplete.getType()));
				searchFragment.setTextOnSearchView(searchAutoComplete.getName());
			}
		}
	}

	@Override
	public void onSubCategoryItemClick(SubCategory result, String name) {

	}

	@Override
	public void onSubCategorySeeAllFilterClick(SubCategory result, String id) {

		Fragment fragment = getTopFragment();
		if (fragment instanceof SeeAllFragment) {
			SeeAllFragment seeAllFragment = (SeeAllFragment) getTopFragment();
			// A sub-category without an id means the unfiltered list for the given id; otherwise
			// the filter API receives both ids.
			if (result.getId() == null) {
				seeAllFragment.callSeeAllApi(Api.SEE_ALL_API, id, null, result.getTitle());
			} else {
				seeAllFragment.callSeeAllApi(Api.SEE_ALL_API_FILTER, result.getId(), id, result.getTitle());
			}
		}
	}

	@Override
	public void onArticleClick(String contentType, String contentId) {
		addFragment(DashBoardDetailFragment.newInstance(contentId, contentType, null, false, null));
		mTabBar.setSelectedDetailPage("Course");
	}

	@Override
	public void onFullScreenVideoButtonClick(int currentWindowIndex, long currentPlayerPosition, List<String> urlList, DashBoardCourseDetails detailsData, DashBoardVideoDetails videoDetails, String videoTitle, boolean isFree, String thumbUrl, String posterImageUrl) {
		Intent intent = new Intent();
		intent.setClass(MainActivity.this, FullScreenVideoActivity.class);
		intent.putExtra("resumePosition", currentPlayerPosition);
		intent.putExtra("resumeWindow", currentWindowIndex);
		intent.putStringArrayListExtra("video_url_list", (ArrayList<String>) urlList);
		intent.putExtra("DASHBOARD_COURSE_DATA", detailsData);
		intent.putExtra("DASHBOARD_VIDEO_DATA", videoDetails);
		intent.putExtra("VIDEO_TITLE", videoTitle);
		intent.putExtra("THUMB_URL", thumbUrl);
		intent.putExtra("POSTER_IMAGE_URL", posterImageUrl);
		intent.putExtra("IS_FREE", isFree);
		startActivityForResult(intent, 1);
	}

	@Override
	public void onEClassesClick(Chapters.EClasses item, int position, String title, String moduleId, String despcription, String courseTitle, boolean isPurchaseStatus, boolean isToasted) {
		if (Utils.isNetworkAvailable(MainActivity.this)) {
			if (getTopFragment() instanceof DashBoardDetailFragment) {
				DashBoardDetailFragment fragment = (DashBoardDetailFragment) getTopFragment();
				switch (item.getFree_paid()) {
					case "Free":
						switch (item.getType()) {
							// Videos play in the detail page's own player only when a file is
							// present.
							case "Video":
								if (!TextUtils.isEmpty(item.getFile())) {
									fragment.startNewVideo(item.getId(), position);
								}
								break;
							case "Audio":
								if (!TextUtils.isEmpty(item.getFile())) {
									fragment.stopVideo();
									Utils.releaseDetailScreenPlayer();
								}
								break;
							// Quizzes always stop playback and stack a QuizFragment; only the log
							// text depends on the file.
							case "Quiz":
								if (!TextUtils.isEmpty(item.getFile())) {
									Utils.callEventLogApi("accessed <b>" + item.getTitle() + "</b>");
								} else {
									Utils.callEventLogApi("accessed <b>" + item.getTitle() + "</b> quiz " + item.getFile());
								}
								fragment.stopVideo();
								addFragment(QuizFragment.newInstance(item.getQuiz_list_id()));
								Utils.releaseDetailScreenPlayer();
								break;
							// Remaining types are treated as documents and opened only when a file
							// path exists.
							default:
								if (!TextUtils.isEmpty(item.getFile())) {
									Utils.callEventLogApi("opened <b>" + item.getTitle() + " document</b>");
									fragment.stopVideo();
									Utils.releaseDetailScreenPlayer();
									Utils.openDocument(item.getFile(), MainActivity.this);
								}
								break;
						}
						break;
					case "Paid":
						fragment.clearScreen();
						// Saved cards lead to the card picker; with none, the payment form opens
						// directly.
						if (AppPreferences.getCreditCardList().size() > 0) {
							openDialog(PaymentCardListDialog.newInstance(moduleId, despcription, item.getId()));
						} else {
							openDialog(PayDialogFragment.newInstance("Ruppee", false, false, moduleId, despcription, item.getId()));
						}
						break;
					default:
						fragment.clearScreen();
						openDialog(EnrollmentDialogFragment.newInstance(item.getId(), moduleId, courseTitle, isPurchaseStatus));
						Utils.callEventLogApi("clicked  icon of eclasses from <b>" + item.getTitle() + "</b>");
						break;
				}
			}
		}else {
			if (isToasted) {
				if (getTopFragment() instanceof DashBoardDetailFragment) {
					DashBoardDetailFragment fragment = (DashBoardDetailFragment) getTopFragment();
					if (item.getFree_paid().equals("Free") && item.getType().equals("Video")) {
						fragment.startNewVideo(item.getId(), position);
					}else {
						Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
				}
			}else {
				Utils.showNetworkError(MainActivity.this, new NoConnectionError());
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Utils.setDialogValue();
	}

	/**
	 * super pops the top screen first. If a quiz is still stacked, one entry is popped per quiz or
	 * quiz result fragment found, then checkForTopFrag pops until a detail page is on top; a
	 * detail page left on top is reloaded.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Utils.callEventLogApi("Pressed<b> Back Button</b>");
		// Leave the quiz screens and go back to the detail page
		if(isFragmentInBackStack(new QuizFragment())) {
			List<Fragment> fragments = getSupportFragmentManager().getFragments();
			for (Fragment f : fragments) {
				if (f.getClass().getName().equals(QuizFragment.class.getName())) {
					fm.popBackStackImmediate();
				}
				if (f.getClass().getName().equals(QuizResultFragment.class.getName())) {
					fm.popBackStackImmediate();
				}
			}
			checkForTopFrag();
		}
		if (getTopFragment() instanceof DashBoardDetailFragment) {
			((DashBoardDetailFragment)getTopFragment()).reload();
		}
	}

	/**
	 * Pops one entry at a time, recursively, until a DashBoardDetailFragment is on top; each pop
	 * is immediate so getTopFragment sees its result.
	 */
	private void checkForTopFrag() {
		if (!(getTopFragment() instanceof DashBoardDetailFragment)) {
			fm.popBackStackImmediate();
			checkForTopFrag();
		}
	}

	@Override
	public void onMentorClick(String contentType, String contentId) {
		// Mentor detail pages highlight the mentors tab.
		addFragment(DashBoardDetailFragment.newInstance(contentId, contentType, null, false, null));
		mTabBar.setSelectedDetailPage("Mentor");
	}

	@Override
	public void onVideoClick(String type, String contentId, String thumbUrl) {
		addFragment(DashBoardDetailFragment.newInstance(contentId, type, thumbUrl, false, null));
	}

	@Override
	public void onDigitalCoachingClick(ArrayList<DigitalCoaching> result, int position, int totalChapters, String type, String itemId, String chapterId, String payment, String paidType, boolean isFromPayPopup, String mentorName, String mentorImage, String title, String date, String time, String desc, boolean isLiveMode, DashBoardMentorDetails mentor) {
		if (isLiveMode) {
			Fragment fragment = getTopFragment();
			if (fragment instanceof DashBoardDetailFragment) {
				DashBoardDetailFragment detailFragment = ((DashBoardDetailFragment)getTopFragment());
				detailFragment.clearResponse();
				detailFragment.reload();
			}
			Utils.releaseDetailScreenPlayer();
			Utils.releaseFullScreenPlayer();
			addFragment(DigitalCoachingFragment.newInstance(result, position, totalChapters, payment, chapterId, mentorName, mentorImage, itemId, title, date, time, desc, isLiveMode, mentor));
		} else {
			if (chapterId.equals("No") && paidType.equals("Paid")) {
				if (isFromPayPopup) {
					// Saved cards lead to the card picker, otherwise the payment form opens with
					// "Expert" as the description.
					if (AppPreferences.getCreditCardList() != null && AppPreferences.getCreditCardList().size() > 0) {
						openDialog(PaymentCardListDialog.newInstance(itemId, "Expert", null));
					} else {
						openDialog(PayDialogFragment.newInstance("Ruppee", false, false, itemId, "Expert", null));
					}
				} else {
					addFragment(DashBoardDetailFragment.newInstance(itemId, type, null, false, null));
				}
			} else {
				if (Utils.isNetworkAvailable(MainActivity.this)) {
					if (AppPreferences.getWifiState() && !Utils.IsWifiConnected()) {
						// The dialog's buttons are answered through onPositiveButtonClick and
						// onNegativeButtonClick below.
						Utils.showTwoButtonAlertDialog(MainActivity.this, this, getString(R.string.notification), getString(R.string.check_wifi_status), getString(R.string.okay_text), getString(R.string.go_to_setting));
					} else {
						boolean isAutoPlay = TextUtils.equals("Auto Play", payment);
						Fragment fragment = getTopFragment();
						if (fragment instanceof DashBoardDetailFragment) {
							DashBoardDetailFragment detailFragment = ((DashBoardDetailFragment)getTopFragment());
							detailFragment.clearResponse();
							detailFragment.reload();
						}
						// Both players are released before the coaching screen takes over
						// playback.
						Utils.releaseDetailScreenPlayer();
						Utils.releaseFullScreenPlayer();
						addFragment(DigitalCoachingFragment.newInstance(result, position, totalChapters, payment, chapterId, mentorName, mentorImage, itemId, title, date, time, desc, isLiveMode, mentor));
					}
				}else {
					Utils.showNetworkError(this, new NoConnectionError());
				}
			}
		}
	}

	@Override
	public void onEventClick(String type, String id) {
		addFragment(DashBoardDetailFragment.newInstance(id, type, null, false, null));
	}

	/**
	 * Posts to url with the common parameters and dispatches on the same url to parse the reply. A
	 * maintenance reply redirects to the maintenance screen; otherwise customer data is stored
	 * only when its inner customer is present, and lists only when non-empty. Parse and network
	 * errors are dropped, leaving earlier stored values in place.
	 */
	private void callUserDataApi(final String url) {
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Switching on url requires the Api values to be compile-time constants.
						switch (url) {
							case Api.CUSTOMER_DATA_API:
								try {
									if (Utils.checkForMaintainceMode(response)) {
										WealthDragonsOnlineApplication.sharedInstance().redirectToMaintanceActivity(MainActivity.this);
										return;
									}
									Customer customer = new Gson().fromJson(response, Customer.class);
									if (customer.getCustomer() != null) {
										AppPreferences.setCustomerData(customer);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							case Api.COUNTRY_CODES_API:
								try {
									if (Utils.checkForMaintainceMode(response)) {
										WealthDragonsOnlineApplication.sharedInstance().redirectToMaintanceActivity(MainActivity.this);
										return;
									}
									List<CountryCode> countryCodeList = new Gson().fromJson(response, new TypeToken<List<CountryCode>>() {
									}.getType());
									if (countryCodeList.size() > 0) {
										AppPreferences.setCountryCode(countryCodeList);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							case Api.SUPPORT_TYPES_API:
								try {
									if (Utils.checkForMaintainceMode(response)) {
										WealthDragonsOnlineApplication.sharedInstance().redirectToMaintanceActivity(MainActivity.this);
										return;
									}
									List<SupportType> supportTypeList = new Gson().fromJson(response, new TypeToken<List<SupportType>>() {
									}.getType());
									if (supportTypeList.size() > 0) {
										AppPreferences.setSupportType(supportTypeList);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return Utils.getParams(false);
			}
		};
		WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(request);
	}

	@Override
	public void onPositiveButtonClick(AlertDialog alertDialog, boolean isPositive) {
		if (isPositive) {
			if (notifcationLayout.equals("CustomerSupport")) {
				openCustomerSupportActivity(notificationIntent);
			}else if (notifcationLayout.equals("Live Session")) {
				openLiveChatActivity(notificationIntent);
			} else {
				if (AppPreferences.getCustomerSupportActivityState()) {
					onBackPressed();
				}
				addFragment(DashBoardDetailFragment.newInstance(notificationId, notifcationLayout, null, false, null));
			}
		}
		alertDialog.dismiss();
	}

	@Override
	public void onNegativeButtonClick(AlertDialog alertDialog, boolean isNegative) {
		// A false isNegative opens settings; the dialog is dismissed either way.
		if (!isNegative) {
			addFragment(SettingsFragment.newInstance());
		}
		alertDialog.dismiss();
	}

	@Override
	public void onSliderImageClick(DashBoardSlider slider, int position) {
		addFragment(DashBoardDetailFragment.newInstance(
				slider.getItem_id(), slider.getType(), null, false, null));
		switch (slider.getType()) {
			case "Course": {
				mTabBar.setSelectedDetailPage("Course");
				break;
			}
			default: {
				mTabBar.setSelectedDetailPage(mNewDashBoardData.getContetnType());
				break;
			}
		}
	}

	/**
	 * The local broadcast "dismiss_alert_dialog" asks the visible screen to reload: the pager
	 * forwards to its current page and each other listed fragment calls its own load method. Only
	 * the first matching type runs, and isClearResponse affects only the detail page.
	 */
	private BroadcastReceiver mDismissAlertDialog = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Fragment fragment = getTopFragment();
			boolean isClearResponse = intent.getBooleanExtra("isClearResponse", false);
			if (fragment instanceof DashBoardPagerFragment) {
				if (((DashBoardPagerFragment) fragment).getCurrentFragment() instanceof DashBoardFragment) {
					DashBoardFragment dashBoardFragment = (DashBoardFragment) ((DashBoardPagerFragment) fragment).getCurrentFragment();
					dashBoardFragment.callDashBoardApi();
				} else if (((DashBoardPagerFragment) fragment).getCurrentFragment() instanceof OtherTabFragment) {
					OtherTabFragment otherTabFragment = (OtherTabFragment) ((DashBoardPagerFragment) fragment).getCurrentFragment();
					otherTabFragment.callTabApi();
				}
			} else if (fragment instanceof SeeAllFragment) {
				SeeAllFragment seeAllFragment = (SeeAllFragment) fragment;
				seeAllFragment.callSeeAllApi();
			} else if (fragment instanceof OtherTabFragment) {
				OtherTabFragment otherTabFragment = (OtherTabFragment) fragment;
				otherTabFragment.callTabApi();
			} else if (fragment instanceof DashBoardDetailFragment) {
				DashBoardDetailFragment dashBoardDetailFragment = (DashBoardDetailFragment) fragment;
				if (isClearResponse) {
					dashBoardDetailFragment.clearResponse();
				}
				dashBoardDetailFragment.reload();
			} else if (fragment instanceof WishListFragment) {
				WishListFragment wishListFragment = (WishListFragment) fragment;
				wishListFragment.callWishListApi();
			} else if (fragment instanceof MessagesListFragment) {
				MessagesListFragment messagesListFragment = (MessagesListFragment) fragment;
				messagesListFragment.callMessageApi();
			} else if (fragment instanceof TastePreferancesFragment) {
				TastePreferancesFragment tastePreferancesFragment = (TastePreferancesFragment) fragment;
				tastePreferancesFragment.callTastePreferancesApi();
			} else if (fragment instanceof AboutUsFragment) {
				AboutUsFragment aboutUsFragment = (AboutUsFragment) fragment;
				aboutUsFragment.callAboutUsApi();
			} else if (fragment instanceof AboutUsFragment) {
				AboutUsFragment aboutUsFragment = (AboutUsFragment) fragment;
				aboutUsFragment.callAboutUsApi();
			} else if (fragment instanceof PaymentHistoryFragment) {
				PaymentHistoryFragment paymentHistoryFragment = (PaymentHistoryFragment) fragment;
				paymentHistoryFragment.callPaymentHistoryApi();
			} else if (fragment instanceof MyBadgesFragment) {
				MyBadgesFragment badgesFragment = (MyBadgesFragment) fragment;
				badgesFragment.callBadgesApi();
			} else if (fragment instanceof MyPurchaseFragment) {
				MyPurchaseFragment myPurchaseFragment = (MyPurchaseFragment) fragment;
				myPurchaseFragment.myPurchaseApi();
			} else if (fragment instanceof MessageDetailFragment) {
				MessageDetailFragment messageDetailFragment = (MessageDetailFragment) fragment;
				messageDetailFragment.callMessageDetailApi();
			} else if (fragment instanceof PaymentHistoryDetailFragment) {
				PaymentHistoryDetailFragment historyDetailFragment = (PaymentHistoryDetailFragment) fragment;
				historyDetailFragment.callPaymentInVoice();
			} else if (fragment instanceof SearchFragment) {
				SearchFragment searchFragment = (SearchFragment) fragment;
				searchFragment.callSearchAllApi();
			} else if (fragment instanceof SearchContainerFragment) {
				SearchContainerFragment containerFragment = (SearchContainerFragment) fragment;
				containerFragment.callretryApi();
			} else if (fragment instanceof DigitalCoachingFragment) {
				DigitalCoachingFragment coachingFragment = (DigitalCoachingFragment) fragment;
				coachingFragment.callDcApi();
			}
		}
	};

	/**
	 * Records a login from the dashboard along with the device name. A non-empty _category in the
	 * reply sends the user to the category chooser unless this visit came from it; errors are
	 * ignored.
	 */
	private void callLoginHistoryApi() {
		StringRequest request = new StringRequest(Request.Method.POST, Api.LOGIN_HISTORY,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							if (Utils.checkForMaintainceMode(response)){
								WealthDragonsOnlineApplication.sharedInstance().redirectToMaintanceActivity(MainActivity.this);
								return;
							}
							JSONObject object = new JSONObject(response);
							if (!TextUtils.isEmpty(object.optString("_category"))) {
								if (!isCategoryChooser)
								WealthDragonsOnlineApplication.sharedInstance().redirectToCategoryChooserActivity(MainActivity.this);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = Utils.getParams(false);
				map.put("login_with", "Dashboard");
				String manufacturer = Build.MANUFACTURER;
				// Capitalises the manufacturer's first letter, so "xyz" with model "M1" gives "Xyz
				// M1"; the manufacturer string must be non-empty for substring.
				String manufacturerCapitalize = manufacturer.substring(0, 1).toUpperCase() + manufacturer.substring(1);
				map.put("device_name", manufacturerCapitalize + " " + Build.MODEL);
				return (map);
			}
		};
		WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(request);
	}

	/**
	 * Fetches e-class types and puts each non-empty banner URL into the image memory cache; no
	 * parameters are sent and failures are ignored.
	 */
	private void callEClassesImagesAPi(final String urlEclassesImages) {
		StringRequest request = new StringRequest(Request.Method.POST, urlEclassesImages,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							List<EclassesType> chapterChildItems = new Gson().fromJson(object.getJSONArray("EclassTypes").toString(), new TypeToken<List<EclassesType>>() {
							}.getType());
							if (chapterChildItems.size() > 0) {
								for (EclassesType eclassItem : chapterChildItems) {
									if (!TextUtils.isEmpty(eclassItem.getBanner()))
										Utils.setImagesInMemCache(eclassItem.getBanner());
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(request);
	}

	/**
	 * Starts customer support, passing along the notification extra of the given intent, which is
	 * null when that extra is absent.
	 */
	private void openCustomerSupportActivity(Intent notificationIntent2) {
		Utils.callEventLogApi("visited <b>Customer Support Screen</b>");
		Intent intent = new Intent();
		intent.putExtra("notification", notificationIntent2.getSerializableExtra("notification"));
		intent.setClass(MainActivity.this, CustomerSupportActivity.class);
		startActivity(intent);
	}

	/**
	 * Clears the detail page's response before leaving, then opens chat with RELOAD_PAGE false;
	 * the result returns through onActivityResult under request code 1.
	 */
	private void openLiveChatActivity(Intent notificationIntent2) {
		Fragment fragment = getTopFragment();
		if (fragment instanceof DashBoardDetailFragment) {
			DashBoardDetailFragment detailFragment = ((DashBoardDetailFragment)getTopFragment());
			detailFragment.clearResponse();
		}
		Utils.callEventLogApi("visited <b>Live Chat Screen</b>");
		Intent intent = new Intent();
		intent.putExtra("notification", notificationIntent2.getSerializableExtra("notification"));
		intent.putExtra("RELOAD_PAGE", false);
		intent.setClass(MainActivity.this, ChatActivity.class);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled and requestCode is not checked, so chat and full-screen video
		// share this path. RELOAD_PAGE true reloads the top detail page; otherwise the returned
		// mentor_id opens that mentor's detail page.
		if (resultCode == Activity.RESULT_OK) {
			if (data.getBooleanExtra("RELOAD_PAGE", false)) {
				if (getTopFragment() instanceof DashBoardDetailFragment) {
					DashBoardDetailFragment fragment = (DashBoardDetailFragment) getTopFragment();
					fragment.reload();
				}
			} else {
				String mentorId = data.getStringExtra("mentor_id");
				addFragment(DashBoardDetailFragment.newInstance(mentorId, "Mentor", null, false, null));
			}
		}
	}

	/**
	 * The stored message is cleared before the request. main_status "1" redirects to maintenance;
	 * otherwise status "1" shows and stores the text, "2" hides and clears it, and any other
	 * status leaves the marquee as it is. Errors are only printed.
	 */
	private void callMaintainceNotificaitonApi() {
		AppPreferences.setMaintainceModeUpdate(null);
		StringRequest request = new StringRequest(Request.Method.POST, Api.MAINTENANCE_NOTIFICATION,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						MaintainceNotification maintainceNotification = new Gson().fromJson(response, MaintainceNotification.class);
						if (maintainceNotification.getMain_status().equals("1")) {
							WealthDragonsOnlineApplication.sharedInstance().redirectToMaintanceActivity(MainActivity.this);
						}else {
							if (maintainceNotification.getStatus().equals("1")) {
								showMaintainaceMarquee(maintainceNotification.getNotification_text());
								AppPreferences.setMaintainceModeUpdate(maintainceNotification.getNotification_text());
							}else if (maintainceNotification.getStatus().equals("2")) {
								showMaintainaceMarquee(null);
								AppPreferences.setMaintainceModeUpdate(null);
							}
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<>();
				// The device value comes from the is_tablet resource flag.
				if (WealthDragonsOnlineApplication.sharedInstance().getResources().getBoolean(R.bool.is_tablet)) {
					map.put("device", "Tablet");
				}else {
					map.put("device", "Android");
				}
				return (map);
			}
		};
		WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(request);
	}

	/**
	 * Null or empty text hides the banner. Selecting the container passes selection to its
	 * children, which a TextView marquee needs before it scrolls.
	 */
	private void showMaintainaceMarquee(String message) {
		if (!TextUtils.isEmpty(message)) {
			mMarkview.setVisibility(View.VISIBLE);
			mTvMaintainceMode.setText(message);
			mMarkview.setSelected(true);
		}else {
			mMarkview.setVisibility(View.GONE);
		}
	}

	/**
	 * Dialogs shown from here cannot be dismissed by back or an outside touch, and all share the
	 * tag "dialog".
	 */
	private void openDialog(DialogFragment dialog) {
		dialog.setCancelable(false);
		dialog.show(getSupportFragmentManager(), "dialog");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Storage permission result for the payment history detail screen: on grant the file save
		// is retried if that screen is still on top; on denial only a toast is shown.
		if (requestCode == PaymentHistoryDetailFragment.REQUEST_CODE_WRITE_EXTERNAL_STORAGE_PERMISSION) {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(getApplicationContext(), "You grant write external storage permission. Please click original button again to continue.",
						Toast.LENGTH_LONG).show();
				if (getTopFragment() instanceof PaymentHistoryDetailFragment) {
					((PaymentHistoryDetailFragment)getTopFragment()).saveFile();
				}
			} else {
				Toast.makeText(getApplicationContext(), "You denied write external storage permission.", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Highlights the tab matching a detail page type with the same position rules as the tab bar;
	 * Event pages use the events tab like Video. A hidden matching tab sets -1 to clear the
	 * highlight, and an unknown type changes nothing.
	 */
	private void selectTabDetailPage(String type) {
		int index = -1;
		switch (type) {
			case "Course":
				index = 0;
				break;
			case "Mentor":
			case "Expert":
				index = 1;
				break;
			case "Video":
				index = 2;
				break;
			case "Event":
				index = 3;
				break;
		}
		switch (index) {
			case 0: {
				if (mNewDashBoardData != null && mNewDashBoardData.isCourseTabVisible()) {
					if (!mNewDashBoardData.isMentorTabVisible() && !mNewDashBoardData.isVideoTabVisible()) {
						mTabBar.setSelectedIndex(1);
					} else {
						if (mNewDashBoardData.isMentorTabVisible() && mNewDashBoardData.isVideoTabVisible()) {
							mTabBar.setSelectedIndex(3);
						} else {
							mTabBar.setSelectedIndex(2);
						}
					}
				}else {
					mTabBar.setSelectedIndex(-1);
				}
				break;
			}
			case 1: {
				if (mNewDashBoardData != null && mNewDashBoardData.isMentorTabVisible()) {
					mTabBar.setSelectedIndex(1);
				}else {
					mTabBar.setSelectedIndex(-1);
				}
				break;
			}
			case 2: {
				if (mNewDashBoardData != null && mNewDashBoardData.isVideoTabVisible()) {
					if (!mNewDashBoardData.isMentorTabVisible()) {
						mTabBar.setSelectedIndex(1);
					} else {
						mTabBar.setSelectedIndex(2);
					}
				}else {
					mTabBar.setSelectedIndex(-1);
				}
				break;
			}
			case 3: {
				if (mNewDashBoardData != null && mNewDashBoardData.isVideoTabVisible()) {
					if (!mNewDashBoardData.isMentorTabVisible()) {
						mTabBar.setSelectedIndex(1);
					} else {
						mTabBar.setSelectedIndex(2);
					}
				}else {
					mTabBar.setSelectedIndex(-1);
				}
				break;
			}
		}
	}
}
