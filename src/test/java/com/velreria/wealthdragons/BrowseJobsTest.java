/*
 * Drives the signed-in app through its dashboard, bottom tabs, see-all lists, drawer, search and
 * purchases under Robolectric, checking both what is drawn on screen and the form fields the local
 * Backend recorded for each call. Each test starts through openMain, which marks the account
 * subscribed, signs in, launches from the launcher intent and waits for the dashboard. Actions are
 * clicks, scrolls and touch events on real views; await then advances the main looper's clock and
 * draws the window so animations and delayed posts finish. Requests are looked up by path, made by
 * stripping Api.BASE, through request and count. The static sScreen ties await to the activity of
 * the current test.
 */
package com.velreria.wealthdragons;

import static com.velreria.wealthdragons.AppHarness.backend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velreria.wealthdragons.activity.MainActivity;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.dialogFragment.SubscribeDialogFragment;
import com.velreria.wealthdragons.fragments.DashBoardDetailFragment;
import com.velreria.wealthdragons.fragments.DashBoardFragment;
import com.velreria.wealthdragons.fragments.DashBoardPagerFragment;
import com.velreria.wealthdragons.fragments.MyPurchaseFragment;
import com.velreria.wealthdragons.fragments.OtherTabFragment;
import com.velreria.wealthdragons.fragments.SearchContainerFragment;
import com.velreria.wealthdragons.fragments.SearchFragment;
import com.velreria.wealthdragons.fragments.SeeAllFragment;
import com.velreria.wealthdragons.fragments.SubscriptionFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {

    /**
     * The one account every test signs in as; openMain sets it subscribed each time, and tests
     * change its purchases and subscription on the Backend, which lives for the whole JVM.
     */
    private static final String SUBSCRIBER = "subscriber@example.com";
    /**
     * Read when the class loads, before network(false) installs its own selector, so network(true)
     * can put the JVM's original selector back.
     */
    private static final ProxySelector DEFAULT_PROXY = ProxySelector.getDefault();
    /** The activity on screen, whose frames await draws. */
    private static Activity sScreen;
    /**
     * Written only by network(false) and read by network(true), so going back online restores
     * whatever network was active before.
     */
    private static NetworkInfo sOnline;

    /**
     * Clears app statics left by the last test, then lets view animations run through the view
     * system, so scrolls and the drawer only progress as await draws frames.
     */
    @Before
    public void freshProcess() throws Exception {
        AppHarness.freshProcess();
        ShadowView.setUseRealViewAnimations(true);
    }

    /**
     * Returns Robolectric to its default animations and drops sScreen, so an await in the next
     * test made before openMain draws no old window.
     */
    @After
    public void simulatedAnimations() {
        ShadowView.setUseRealViewAnimations(false);
        sScreen = null;
    }

    // ---- 10: browse the dashboard ----

    @Test
    public void dashboardShowsNoticeRowsAndSliderAndPagesARowAtItsEnd() throws Exception {
        // The Backend's data object is shared across tests, so the notice text set here is blanked
        // again in finally even when an assertion fails.
        JsonObject maintenance = backend().data.getAsJsonObject("maintenance");
        maintenance.addProperty("notification_text", "Planned update on Sunday night");
        try {
            MainActivity main = openMain();
            View marquee = main.findViewById(R.id.marquee);
            assertTrue(await(() -> marquee.getVisibility() == View.VISIBLE, 3000));
            assertEquals("Planned update on Sunday night", ((TextView) main.findViewById(R.id.tv_marquee)).getText().toString());
            View dashboard = dashboardFragment(main).getView();
            assertTrue(texts(dashboard).contains("Property Investing Foundations"));

            // Scrolling to the last index makes the row ask for its next page; the adapter count
            // taken first lets the wait tell when that page arrived, and the Backend must have
            // seen page_no 2.
            RecyclerView row = rowUnder(dashboard, "Featured courses");
            int before = row.getAdapter().getItemCount();
            row.scrollToPosition(before - 1);
            assertTrue(await(() -> row.getAdapter().getItemCount() > before, 5000));
            assertEquals("2", request(Api.DASHBOARD_FEATURED_COURSE_PAGENATION).get("page_no"));
            assertTrue(await(() -> texts(row).contains("Complete Property Programme"), 3000));

            // Clicking the slide at adapter position 1, the second slide, opens the detail screen,
            // and the course id it requests comes from that slide's data.
            RecyclerView slider = dashboard.findViewById(R.id.pager);
            slider.findViewHolderForAdapterPosition(1).itemView.performClick();
            assertTrue(await(() -> AppHarness.topFragment(main) instanceof DashBoardDetailFragment, 3000));
            assertTrue(await(() -> "102".equals(backend().lastRequest(path(Api.COURSE_DETAIL_API)).get("course_id")), 3000));
        } finally {
            maintenance.addProperty("notification_text", "");
        }
    }

    @Test
    public void dashboardOfflineShowsRetryPanelAndRetryReloads() throws Exception {
        MainActivity main = openMain();
        View dashboard = dashboardFragment(main).getView();
        View panel = dashboard.findViewById(R.id.no_internet);
        try {
            // Offline is undone in finally because the default ProxySelector is JVM-wide; left in
            // place, every later request, the harness's own sign-in post included, would go to the
            // dead proxy.
            network(false);
            // A pull gesture makes the dashboard reload while no network is reported, which is
            // what brings up the retry panel.
            pullToRefresh(dashboard.findViewById(R.id.swipeRefreshLayout));
            assertTrue(await(() -> panel.getVisibility() == View.VISIBLE, 5000));
            assertTrue(texts(panel).contains(main.getString(R.string.error_api_no_internet_connection)));
        } finally {
            network(true);
        }
        // Counted after going back online, so the only way the count can rise is the request that
        // the retry click sends.
        int asked = count(Api.DASHBOARD_API);
        dashboard.findViewById(R.id.tv_retry).performClick();
        View loading = dashboard.findViewById(R.id.progressBar);
        // Waits for both a new dashboard request and the spinner to be gone, so the checks below
        // read the finished reload and not the panel's previous state.
        assertTrue(await(() -> count(Api.DASHBOARD_API) > asked && loading.getVisibility() == View.GONE, 5000));
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(texts(dashboard).contains("Featured courses"));
    }

    // ---- 11: bottom tabs ----

    @Test
    public void bottomTabsShowMentorsVideosCoursesWithChipsAndPurchases() throws Exception {
        // Set before launch so the Purchase tab's first load already lists this course.
        backend().setPurchased(SUBSCRIBER, "Course:105", true);
        MainActivity main = openMain();
        DashBoardPagerFragment pager = pager(main);

        View mentors = openTab(main, pager, "All Mentors");
        assertTrue(texts(mentors).containsAll(Arrays.asList("Alex Morgan", "Priya Shah", "Daniel Reed")));
        View videos = openTab(main, pager, "Events");
        assertTrue(texts(videos).contains("Weekly Property Update"));

        View courses = openTab(main, pager, "All Courses");
        RecyclerView property = rowUnder(courses, "Property");
        int before = property.getAdapter().getItemCount();
        property.scrollToPosition(before - 1);
        assertTrue(await(() -> property.getAdapter().getItemCount() > before, 5000));
        // The paging request must carry page 2 and the row's own taste_id, the id the Backend data
        // gives this row.
        Backend.Req page = request(Api.COURSE_PAGENATION);
        assertEquals("2", page.get("page_no"));
        assertEquals("11", page.get("taste_id"));

        // The row is the list's parent; its sub-category container opens a chip list, and picking
        // a chip reloads the row filtered to that chip's id.
        View row = (View) property.getParent();
        row.findViewById(R.id.subcategory_container).performClick();
        tap(row.findViewById(R.id.recycler_view_subcategory), "Renovation");
        // Exactly three items after filtering shows the row was replaced by the filtered answer
        // rather than appended to the earlier pages.
        assertTrue(await(() -> property.getAdapter().getItemCount() == 3
                && texts(property).containsAll(Arrays.asList("Renovation on a Budget", "Advanced Portfolio Strategy")), 5000));
        assertEquals("22", request(Api.COURSE_PAGENATION).get("taste_id"));

        View purchases = openTab(main, pager, "Purchase");
        assertTrue(pager.getCurrentFragment() instanceof MyPurchaseFragment);
        assertTrue(texts(purchases).contains("Stock Trading Essentials"));
    }

    // ---- 12: see all on a row ----

    @Test
    public void seeAllOnRowsOpensTheirListScreens() throws Exception {
        MainActivity main = openMain();
        View dashboard = dashboardFragment(main).getView();

        // Each see-all pushes a screen on top; onBackPressed pops it so the next seeAll finds the
        // dashboard's rows again through the same view.
        seeAll(dashboard, "Events");
        assertTrue(await(() -> AppHarness.topFragment(main) instanceof OtherTabFragment
                && texts(AppHarness.topFragment(main).getView()).containsAll(Arrays.asList("Business", "Founders Breakfast")), 5000));
        assertNotNull(request(Api.ALL_EVENTS_API));
        main.onBackPressed();

        seeAll(dashboard, "Property");
        assertTrue(await(() -> AppHarness.topFragment(main) instanceof SeeAllFragment
                && texts(AppHarness.topFragment(main).getView()).contains("Buy-to-Let Masterclass"), 5000));
        assertEquals("11", request(Api.SEE_ALL_API).get("taste_id"));
        main.onBackPressed();

        // This row has no category id, so its see-all calls its own API and the list screen shows
        // the row title as its heading.
        seeAll(dashboard, "Courses you may like");
        assertTrue(await(() -> AppHarness.topFragment(main) instanceof SeeAllFragment
                && texts(AppHarness.topFragment(main).getView()).containsAll(Arrays.asList("Courses you may like", "Property Investing Foundations")), 5000));
        assertNotNull(request(Api.COURSES_YOU_MAY_LIKE));
    }

    /**
     * The Mentors row's see-all switches the pager to its second page instead of pushing a list
     * screen.
     */
    @Test
    public void seeAllOnMentorsRowSwitchesToTheMentorsTab() throws Exception {
        MainActivity main = openMain();
        DashBoardPagerFragment pager = pager(main);
        seeAll(dashboardFragment(main).getView(), "Mentors");
        assertTrue(await(() -> pager.getCurrentItem() == 1, 3000));
        assertTrue(pager.getCurrentFragment() instanceof OtherTabFragment);
    }

    // ---- 13: drawer categories and sub-category filter ----

    @Test
    public void drawerListsCategoriesAndAppEntriesAndFiltersBySubCategory() throws Exception {
        MainActivity main = openMain();
        ExpandableListView menu = openDrawer(main);
        assertTrue(texts(menu).containsAll(Arrays.asList("Property", "Stock Market", "Business",
                main.getString(R.string.my_wishlist), main.getString(R.string.my_downloads))));
        // A subscribed user gets no subscription pop-up from opening the drawer; the next test
        // covers the lapsed case.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("dialog"));
        tapRow(menu, "Property");
        assertTrue(await(() -> AppHarness.topFragment(main) instanceof SeeAllFragment
                && texts(AppHarness.topFragment(main).getView()).contains("Buy-to-Let Masterclass"), 5000));
        assertEquals("11", request(Api.SEE_ALL_API).get("taste_id"));

        // The filter request must carry both the chosen child id and the parent category's id.
        View seeAll = AppHarness.topFragment(main).getView();
        seeAll.findViewById(R.id.subcategory_container).performClick();
        tap(seeAll.findViewById(R.id.recycler_view_subcategory), "Renovation");
        assertTrue(await(() -> texts(seeAll).contains("Renovation on a Budget") && !texts(seeAll).contains("Buy-to-Let Masterclass"), 5000));
        Backend.Req filter = request(Api.SEE_ALL_API_FILTER);
        assertEquals("22", filter.get("taste_id"));
        assertEquals("11", filter.get("parent_cat_id"));
    }

    /**
     * Cleared only after openMain, which set it true, so the app starts as a subscriber and sees
     * the lapse when the drawer is opened.
     */
    @Test
    public void drawerAsksALapsedSubscriberToSubscribe() throws Exception {
        MainActivity main = openMain();
        backend().setSubscribed(SUBSCRIBER, false);
        openDrawer(main);
        assertTrue(await(() -> main.getSupportFragmentManager().findFragmentByTag("dialog") instanceof SubscribeDialogFragment, 5000));
        // The pop-up is looked up by the tag "dialog" under which the app shows it.
        SubscribeDialogFragment popUp = (SubscribeDialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(popUp.getDialog().isShowing());
        tap(popUp.getView(), main.getString(R.string.subscribe_now));
        assertTrue(await(() -> AppHarness.topFragment(main) instanceof SubscriptionFragment, 3000));
    }

    // ---- 26: search ----

    @Test
    public void searchShowsTopKeywordsSuggestsAndSearchesByTagWithPaging() throws Exception {
        MainActivity main = openMain();
        SearchContainerFragment search = openSearch(main);
        RecyclerView keywords = search.getView().findViewById(R.id.listView);
        assertTrue(await(() -> texts(keywords).containsAll(Arrays.asList("property", "trading")), 5000));
        // Scrolling the keyword list to its end asks for the second page of top keywords, after
        // which later keywords appear.
        keywords.scrollToPosition(keywords.getAdapter().getItemCount() - 1);
        assertTrue(await(() -> texts(keywords).contains("buy-to-let"), 5000));
        assertEquals("2", request(Api.SEARCH_TOP_KEYWORDS_SEARCH_PAGINATION_API).get("page_no"));

        EditText field = search.getView().findViewById(R.id.tv_search);
        // Typing fills the same listView with suggestions from the autocomplete call, sent with
        // the typed text as search_key.
        field.setText("begin");
        assertTrue(await(() -> texts(search.getView()).contains("beginner"), 5000));
        assertEquals("begin", request(Api.SEARCH_AUTO_COMPLETE_API).get("search_key"));

        // Tapping a suggestion searches by that tag, so the request has type Tag and the tag's id,
        // not the typed text.
        tap(search.getView().findViewById(R.id.listView), "beginner");
        assertTrue(await(() -> searchResults(search) != null && texts(searchResults(search).getView()).contains("Property Investing Foundations"), 5000));
        Backend.Req found = request(Api.SEARCH_API);
        assertEquals("Tag", found.get("type"));
        assertEquals("31", found.get("id"));

        // The results screen has its own Courses row that pages like the dashboard rows.
        RecyclerView courses = rowUnder(searchResults(search).getView(), "Courses");
        int before = courses.getAdapter().getItemCount();
        courses.scrollToPosition(before - 1);
        assertTrue(await(() -> courses.getAdapter().getItemCount() > before, 5000));
        assertEquals("2", request(Api.SEARCH_TAG_COURSE_PAGINATION_API).get("page_no"));
    }

    @Test
    public void searchIgnoresOneCharacterAndShowsNoResultsForGibberish() throws Exception {
        MainActivity main = openMain();
        SearchContainerFragment search = openSearch(main);
        EditText field = search.getView().findViewById(R.id.tv_search);
        int asked = count(Api.SEARCH_AUTO_COMPLETE_API);
        // A single character must send no autocomplete request: 800 ms of waiting leaves the count
        // unchanged and the top keywords still shown.
        field.setText("p");
        await(() -> false, 800);
        assertEquals(asked, count(Api.SEARCH_AUTO_COMPLETE_API));
        assertTrue(texts(search.getView().findViewById(R.id.listView)).contains("property"));

        field.setText("zzqxv");
        View noData = search.getView().findViewById(R.id.no_data);
        assertTrue(await(() -> noData.getVisibility() == View.VISIBLE, 5000));
        assertEquals("zzqxv", request(Api.SEARCH_AUTO_COMPLETE_API).get("search_key"));

        // The keyboard's search action runs a full search for the typed key and shows the results
        // screen's own empty panel.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(await(() -> searchResults(search) != null
                && searchResults(search).getView().findViewById(R.id.no_data).getVisibility() == View.VISIBLE, 5000));
        assertEquals("zzqxv", request(Api.SEARCH_API).get("search_key"));
    }

    // ---- 28: my purchases ----

    @Test
    public void myPurchasesListsBoughtCoursesPageByPage() throws Exception {
        // Four purchases give the list a second page; all four are cleared in finally because the
        // Backend keeps them for later tests.
        String[] bought = {"Course:105", "Course:101", "Course:103", "Course:104"};
        for (String item : bought) {
            backend().setPurchased(SUBSCRIBER, item, true);
        }
        try {
            MainActivity main = openMain();
            ExpandableListView menu = openDrawer(main);
            // The purchases screen is reached here through the drawer entry, not the bottom tab.
            tapRow(menu, main.getString(R.string.purchase));
            assertTrue(await(() -> AppHarness.topFragment(main) instanceof MyPurchaseFragment
                    && texts(AppHarness.topFragment(main).getView()).contains("Stock Trading Essentials"), 5000));
            View screen = AppHarness.topFragment(main).getView();
            RecyclerView list = screen.findViewById(R.id.recycler_view);
            int before = list.getAdapter().getItemCount();
            list.scrollToPosition(before - 1);
            assertTrue(await(() -> list.getAdapter().getItemCount() > before, 5000));
            assertEquals("2", request(Api.MY_PURCHASE_PAGINATION_API).get("page_no"));
            assertTrue(await(() -> texts(list).contains("Advanced Portfolio Strategy"), 3000));
        } finally {
            for (String item : bought) {
                backend().setPurchased(SUBSCRIBER, item, false);
            }
        }
    }

    // ---- helpers ----

    private static MainActivity openMain() throws Exception {
        // The user is stored in the app's preferences before launch so the app starts signed in;
        // launch follows the activity chain until 1200 ms pass with no new activity.
        backend().setSubscribed(SUBSCRIBER, true);
        AppHarness.signIn(SUBSCRIBER, "secret1");
        Activity activity = AppHarness.launch(1200);
        assertTrue(activity instanceof MainActivity);
        // Set before the wait below so that await draws this window while the dashboard loads.
        sScreen = activity;
        // This heading marks the dashboard as loaded; every test relies on it before acting.
        assertTrue(await(() -> AppHarness.visibleTexts(activity).contains("Featured courses"), 5000));
        return (MainActivity) activity;
    }

    /**
     * Lets time pass on the device until the condition holds: its clock and delayed posts, and the
     * screen's frames, which run scroll and drawer animations (Robolectric draws none itself).
     */
    private static boolean await(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long deadline = System.currentTimeMillis() + timeoutMs;
        // With no screen set, await only advances the looper and checks the condition.
        View decor = sScreen == null ? null : sScreen.getWindow().getDecorView();
        Canvas frame = decor == null ? null : new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        Object attachInfo = null;
        Field frameTime = null;
        if (decor != null) {
            // mAttachInfo is the framework's per-window state of an attached view; its
            // mDrawingTime is what the view tree reads as the current frame time while animations
            // draw.
            Field info = View.class.getDeclaredField("mAttachInfo");
            info.setAccessible(true);
            attachInfo = info.get(decor);
            frameTime = attachInfo.getClass().getDeclaredField("mDrawingTime");
            frameTime.setAccessible(true);
        }
        while (System.currentTimeMillis() < deadline) {
            // Each pass moves device time 50 ms but costs at least 20 ms of wall time, so device
            // time can run ahead of the timeout; an 800 ms wait may cover well over 800 ms on the
            // device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (decor != null) {
                // The frame time is set to the device clock before drawing, so each draw steps
                // animations to the time idleFor just reached.
                frameTime.setLong(attachInfo, SystemClock.uptimeMillis());
                decor.draw(frame);
            }
            // Checked after the frame so the condition sees the state the draw produced.
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * The first DashBoardPagerFragment in the activity's fragment list; none fails the test.
     */
    private static DashBoardPagerFragment pager(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DashBoardPagerFragment) {
                return (DashBoardPagerFragment) f;
            }
        }
        throw new AssertionError("no pager");
    }

    /**
     * Same search for the dashboard fragment, failing the test when it is absent.
     */
    private static DashBoardFragment dashboardFragment(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DashBoardFragment) {
                return (DashBoardFragment) f;
            }
        }
        throw new AssertionError("no dashboard");
    }

    /**
     * Taps the tab by its label in the tab bar.
     */
    private static View openTab(MainActivity main, DashBoardPagerFragment pager, String label) throws Exception {
        tap(main.findViewById(R.id.tab_bar), label);
        // More than three visible texts means the page shows content beyond its headings; texts
        // counts empty TextViews too.
        assertTrue(await(() -> pager.getCurrentFragment() != null && pager.getCurrentFragment().getView() != null
                && texts(pager.getCurrentFragment().getView()).size() > 3, 5000));
        View page = pager.getCurrentFragment().getView();
        // Then waits for the page's spinner to hide so callers read a loaded page.
        assertTrue(await(() -> page.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE, 5000));
        return page;
    }

    private static void seeAll(View screen, String rowTitle) {
        // The see-all link sits in the row view that holds the list; it must be visible, so a
        // hidden link fails instead of being clicked anyway.
        View link = ((View) rowUnder(screen, rowTitle).getParent()).findViewById(R.id.txt_view_all);
        assertEquals(View.VISIBLE, link.getVisibility());
        link.performClick();
    }

    private static ExpandableListView openDrawer(MainActivity main) throws Exception {
        // The drawer opens from the end side; the wait needs both a category from the Backend and
        // the fixed wishlist entry, so menu and data are both in place.
        main.findViewById(R.id.imv_drawer).performClick();
        ExpandableListView menu = main.findViewById(R.id.listView);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        assertTrue(await(() -> drawer.isDrawerOpen(Gravity.END) && texts(menu).contains("Property") && texts(menu).contains(main.getString(R.string.my_wishlist)), 5000));
        return menu;
    }

    private static SearchContainerFragment openSearch(MainActivity main) throws Exception {
        // The search icon pushes the search container as the topmost visible fragment.
        main.findViewById(R.id.imv_search).performClick();
        assertTrue(await(() -> AppHarness.topFragment(main) instanceof SearchContainerFragment, 3000));
        return (SearchContainerFragment) AppHarness.topFragment(main);
    }

    private static SearchFragment searchResults(SearchContainerFragment search) {
        // Null until the child fragment in search_container exists and has a view, so awaits treat
        // that as not yet ready.
        Fragment child = search.getChildFragmentManager().findFragmentById(R.id.search_container);
        return child instanceof SearchFragment && child.getView() != null ? (SearchFragment) child : null;
    }

    /** Taps the list row showing the text, as a finger on the drawer would. */
    private static void tapRow(ExpandableListView list, String text) {
        // An ExpandableListView only has children for rows on screen, so the child index plus the
        // first visible position gives the adapter position the click needs.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Clicks the nearest clickable view holding the text, once it is on screen. */
    private static void tap(View root, String text) throws Exception {
        // The wait's result is not checked; if the text never appears, no match is found below and
        // the test fails with the message at the end.
        await(() -> !withText(root, text).isEmpty(), 3000);
        for (TextView view : withText(root, text)) {
            // Climbs from the text to its first clickable ancestor, so text inside a clickable row
            // clicks the row; matches are tried in layout order.
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable()) {
                    v.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("nothing to tap: " + text);
    }

    /** A finger dragging the screen down and letting go. */
    private static void pullToRefresh(View swipe) throws Exception {
        // One down at y 20, twelve moves 50 px apart and 16 ms apart reaching y 620, and an up at
        // 220 ms: a 600 px drag straight down the middle.
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        for (int i = 1; i <= 12; i++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, 20 + i * 50, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, 620, 0));
        // One second of device time lets the refresh start before the caller checks the result.
        await(() -> false, 1000);
    }

    /** Turns this device's network off (no connection, and nothing reaches any server) or back on. */
    private static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on) {
            sOnline = cm.getActiveNetworkInfo();
            shadowOf(cm).setActiveNetworkInfo(null);
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
                }

                @Override
                public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
                }
            });
        } else {
            shadowOf(cm).setActiveNetworkInfo(sOnline);
            ProxySelector.setDefault(DEFAULT_PROXY);
        }
    }

    private static String path(String api) {
        // Strips the prefix from the full API URL, so Api.BASE plus "a/b" gives "a/b", the form
        // the Backend records.
        return api.substring(Api.BASE.length());
    }

    private static Backend.Req request(String api) throws Exception {
        // The latest request to that path; the assertion fails with the API URL as its message
        // when none came.
        Backend.Req req = backend().lastRequest(path(api));
        assertNotNull(api, req);
        return req;
    }

    private static int count(String api) throws Exception {
        int n = 0;
        // Counts every recorded request whose path matches exactly.
        for (Backend.Req req : backend().received()) {
            n += req.path.equals(path(api)) ? 1 : 0;
        }
        return n;
    }

    /** The horizontal list of the row headed by the title. */
    private static RecyclerView rowUnder(View screen, String title) {
        // For each heading with the exact title, walks up its ancestors and returns the first
        // recycler_view found in the nearest one that has it.
        for (TextView heading : withText(screen, title)) {
            for (View v = heading; v.getParent() instanceof View; v = (View) v.getParent()) {
                RecyclerView list = v.findViewById(R.id.recycler_view);
                if (list != null) {
                    return list;
                }
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static List<TextView> withText(View view, String text) {
        List<TextView> out = new ArrayList<>();
        // Exact match through contentEquals; unlike texts, views that are not visible are
        // included.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(withText(((ViewGroup) view).getChildAt(i), text));
            }
        }
        return out;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is not visible hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty texts are kept, unlike AppHarness.visibleTexts, so they count toward sizes such as
        // openTab's check.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
