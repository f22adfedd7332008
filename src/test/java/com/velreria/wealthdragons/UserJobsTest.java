/*
 * Robolectric tests that drive the signed-in app through whole user tasks: payment history and
 * invoices, messages, customer support tickets, a mentor's live session, settings, taste
 * preferences, signing out, push messages and maintenance. Each test signs in through AppHarness,
 * taps views and types text, advances the main looper, and then checks two things: what the screen
 * shows, and the path and form fields of the requests that the Backend from backend() recorded.
 * The private helpers at the end find visible TextViews by their exact text under the top screen,
 * open drawer entries, and read the message of the latest AlertDialog. AppHarness.freshProcess
 * runs before every test, so each test starts from a new application state.
 */
package com.velreria.wealthdragons;

import static com.velreria.wealthdragons.AppHarness.backend;
import static com.velreria.wealthdragons.AppHarness.topFragment;
import static com.velreria.wealthdragons.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.velreria.wealthdragons.activity.ChatActivity;
import com.velreria.wealthdragons.activity.CustomerSupportActivity;
import com.velreria.wealthdragons.activity.LoginActivity;
import com.velreria.wealthdragons.activity.MainActivity;
import com.velreria.wealthdragons.activity.MaintenanceActivity;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.dialogFragment.CountryCodeFragment;
import com.velreria.wealthdragons.fragments.DashBoardDetailFragment;
import com.velreria.wealthdragons.fragments.ExistingSupportReplyListFragment;
import com.velreria.wealthdragons.fragments.MenuFragment;
import com.velreria.wealthdragons.fragments.MessageDetailFragment;
import com.velreria.wealthdragons.fragments.MessagesListFragment;
import com.velreria.wealthdragons.fragments.PaymentHistoryDetailFragment;
import com.velreria.wealthdragons.fragments.PaymentHistoryFragment;
import com.velreria.wealthdragons.fragments.SettingsFragment;
import com.velreria.wealthdragons.fragments.TastePreferancesFragment;
import com.velreria.wealthdragons.models.Category;
import com.velreria.wealthdragons.notifications.MyFirebaseMessagingService;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.Backend;

/**
 * Runs on the Robolectric runner, which simulates the Android framework in the JVM. The main
 * looper is advanced only through idle and waitFor.
 */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {

    /**
     * The account that signedInMain and the push test mark as subscribed and sign in with. The
     * notification test also uses it to find the user's id in the backend data.
     */
    private static final String EMAIL = "subscriber@example.com";

    /** Each test is a fresh process: the store's in-memory copies go with the previous one. */
    @Before
    public void freshProcess() throws Exception {
        AppHarness.freshProcess();
    }

    @Test
    public void paymentHistoryShowsInvoiceResendsAndDownloadsIt() throws Exception {
        // Leaves the test on MainActivity with the tabs showing, so screen() searches the whole
        // window until a page is pushed.
        Activity a = signedInMain();
        openFromDrawer(a, R.string.payment_history);
        assertTrue(topFragment(a) instanceof PaymentHistoryFragment);
        // The list fills after the fragment opens, so the test polls for up to 4 s before it reads
        // the amount.
        waitText(a, "Property Investing Live Workshop");
        assertTrue(texts(a).toString(), texts(a).contains("£120.00"));

        // The title TextView may have no listener of its own, so click climbs to the row that
        // handles the tap.
        click(textView(a, "Property Investing Live Workshop"));
        assertTrue(topFragment(a) instanceof PaymentHistoryDetailFragment);
        waitText(a, "Invoice No. INV-1002");
        List<String> texts = texts(a);
        assertTrue(texts.toString(), texts.contains("Payment confirmed: £120.00"));
        assertTrue(texts.contains("12 Market Street"));
        assertTrue(texts.contains("Leeds, West Yorkshire, LS1 4AB"));
        // Order id "2" ties the detail page to the row that was tapped.
        assertEquals("2", backend().lastRequest("app-v2/general_v2/invoice").get("order_id"));

        a.findViewById(R.id.iv_mail).performClick();
        // The toast text is compared exactly as the app shows it, so any change to the wording
        // breaks this check.
        assertTrue(waitFor(() -> "E-mail sent sucessfully".equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertEquals("2", backend().lastRequest("app-v2/account_v2/resend_invoice").get("order_id"));

        // As on a device, the public folders lie inside the external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Grants the storage permission so the download goes ahead without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.findViewById(R.id.iv_download).performClick();
        // The file name is "Invoice" plus the invoice number, placed in the public Downloads
        // folder that the line above set up.
        File invoice = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "InvoiceINV-1002.pdf");
        assertTrue(waitFor(() -> invoice.length() > 0, 5000));
        // Checks both the application and the activity for a started intent, because the viewer
        // may be launched from either context.
        Intent viewer = waitStarted(a, 3000);
        assertNotNull("the downloaded invoice is opened", viewer);
        assertEquals("application/pdf", viewer.getType());
    }

    @Test
    public void messageOpensAndReadsAsReadAfterwards() throws Exception {
        Activity a = signedInMain();
        openFromDrawer(a, R.string.messages);
        assertTrue(topFragment(a) instanceof MessagesListFragment);
        waitText(a, "New course released");
        // Unread messages show in bold and read ones do not, so this pair checks that the list
        // starts in mixed state.
        assertTrue(isBold(textView(a, "New course released")));
        assertFalse(isBold(textView(a, "Welcome aboard")));

        click(textView(a, "New course released"));
        assertTrue(topFragment(a) instanceof MessageDetailFragment);
        waitText(a, "Stock Trading Essentials is now live, with video, audio and quiz lessons.");
        // Opening a message is expected to mark it seen, and that request may arrive after the
        // page has drawn.
        assertTrue(waitFor(() -> backend().lastRequest("app-v2/general_v2/seen_notifications") != null, 3000));
        assertEquals("2", backend().lastRequest("app-v2/general_v2/seen_notifications").get("id"));

        // Going back and reopening the entry reloads the list from the backend, so the next checks
        // see the new seen state.
        a.onBackPressed();
        idle(500);
        openFromDrawer(a, R.string.messages);
        waitText(a, "New course released");
        assertFalse(isBold(textView(a, "New course released")));
        // Another unread message stays bold, which shows that only the opened message changed.
        assertTrue(isBold(textView(a, "Your badge is ready")));
    }

    @Test
    public void newSupportRequestWithCountryCodePicker() throws Exception {
        Activity support = openCustomerSupport();
        // Opens the support type picker, and the option is then tapped by its visible text.
        support.findViewById(R.id.tv_support_type).performClick();
        idle(200);
        click(textView(support, "Billing and payments"));
        type(support, R.id.et_first_name, "Sam");
        type(support, R.id.et_last_name, "Carter");
        type(support, R.id.et_email, "sam@example.com");
        support.findViewById(R.id.tv_country_code).performClick();
        idle(500);
        assertTrue(topFragment(support) instanceof CountryCodeFragment);
        // Typing into the search field filters the list. "King" keeps the United Kingdom and drops
        // India.
        type(support, R.id.tv_search, "King");
        idle(200);
        assertFalse(texts(support).toString(), texts(support).contains("India(+91)"));
        click(textView(support, "United Kingdom(+44)"));
        idle(500);
        // The chosen code, without the country name, is copied into the form's code field.
        assertEquals("+44", ((TextView) support.findViewById(R.id.tv_country_code)).getText().toString());
        type(support, R.id.et_mobile, "7700900999");
        type(support, R.id.et_message, "I can't see my badge.");
        support.findViewById(R.id.fl_btn_orange).performClick();
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 3000));
        String shown = dialogMessage();
        assertTrue(shown, shown.contains("has been received"));
        Backend.Req sent = backend().lastRequest("app-v2/customer_support_v2/add_online_customer_contact");
        // Billing and payments is sent as support type id "2".
        assertEquals("2", sent.get("support_type_id"));
        assertEquals("+44", sent.get("country_code"));
        assertEquals("SC1001", sent.get("service_code"));
    }

    @Test
    public void newSupportRequestRefusesEmptyFields() throws Exception {
        Activity support = openCustomerSupport();
        String path = "app-v2/customer_support_v2/add_online_customer_contact";
        // Counts requests before the taps, so the final check proves that neither refused attempt
        // sent anything.
        int sentBefore = sentTo(path);
        support.findViewById(R.id.fl_btn_orange).performClick();
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 3000));
        // With every field empty, the support type is the first thing the form checks.
        assertEquals("Please select a support type.", dialogMessage());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(200);
        support.findViewById(R.id.tv_support_type).performClick();
        idle(200);
        click(textView(support, "Billing and payments"));
        support.findViewById(R.id.fl_btn_orange).performClick();
        // Once a type is chosen, the next check that fails is the first name.
        assertTrue(waitFor(() -> "Please enter your first name.".equals(dialogMessage()), 3000));
        assertEquals(sentBefore, sentTo(path));
    }

    /**
     * Counts the recorded requests whose path equals the given one exactly.
     */
    private static int sentTo(String path) throws Exception {
        int n = 0;
        for (Backend.Req req : backend().received()) {
            if (req.path.equals(path)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void existingSupportTicketReply() throws Exception {
        Activity support = openCustomerSupport();
        ((android.support.v4.view.ViewPager) support.findViewById(R.id.fragments_viewpager)).setCurrentItem(1);
        waitText(support, "WD-1002");
        // Taps the details button inside the row that shows the ticket number.
        click(textView(support, "WD-1002"), R.id.fl_view_details);
        waitText(support, "Videos stop after a few seconds on my tablet.");
        support.findViewById(R.id.fl_reply).performClick();
        idle(300);
        assertTrue(topFragment(support) instanceof ExistingSupportReplyListFragment);
        // The loader covers the screen until the thread has loaded.
        View loader = topFragment(support).getView().findViewById(R.id.progress_bar);
        assertTrue(waitFor(() -> loader.getVisibility() == View.GONE, 3000));
        // The reply field lives inside the top fragment's view, so the search starts there and not
        // from the window.
        type(topFragment(support).getView(), R.id.et_support_message, "It happens on Wi-Fi too.");
        support.findViewById(R.id.fl_submit).performClick();
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 3000));
        // The thank-you dialog text comes from the app's own string resource.
        assertEquals(support.getString(R.string.thanku_contact_support), dialogMessage());
        // The new reply is expected to show in the thread after it is sent.
        waitText(support, "It happens on Wi-Fi too.");
        // Ticket WD-1002 is sent as request id "2".
        assertEquals("2", backend().lastRequest("app-v2/customer_support_v2/reply_contact_request").get("request_id"));
    }

    @Test
    public void emptySupportReplyIsRefused() throws Exception {
        Activity support = openCustomerSupport();
        ((android.support.v4.view.ViewPager) support.findViewById(R.id.fragments_viewpager)).setCurrentItem(1);
        waitText(support, "WD-1001");
        click(textView(support, "WD-1001"), R.id.fl_view_details);
        support.findViewById(R.id.fl_reply).performClick();
        idle(300);
        waitText(support, "Sorry about that. The second charge has been refunded and should reach your card in 3-5 days.");
        // Request count before the empty submit. It must be the same after the refusal.
        int sent = count("app-v2/customer_support_v2/reply_contact_request");
        support.findViewById(R.id.fl_submit).performClick();
        idle(300);
        // An empty field is refused on the screen with the error_reply string, and no request goes
        // out.
        assertEquals(support.getString(R.string.error_reply), dialogMessage());
        assertEquals(sent, count("app-v2/customer_support_v2/reply_contact_request"));

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Text made only of spaces gets past the screen's own check. The test expects a request to
        // go out and then the dialog with "Please enter your reply."
        type(topFragment(support).getView(), R.id.et_support_message, "   ");
        support.findViewById(R.id.fl_submit).performClick();
        assertTrue(waitFor(() -> count("app-v2/customer_support_v2/reply_contact_request") > sent, 3000));
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing(), 3000));
        assertEquals("Please enter your reply.", dialogMessage());
    }

    @Test
    public void liveSessionFromMentorPage() throws Exception {
        Activity a = signedInMain();
        // Tapping the mentor's tagline on the dashboard opens the mentor detail page.
        click(textView(a, "Property investor for 15 years"));
        // Waits for the detail fragment and a visible live button together, since the button only
        // appears once the page has loaded.
        assertTrue(waitFor(() -> topFragment(a) instanceof DashBoardDetailFragment && a.findViewById(R.id.bt_live) != null
                && a.findViewById(R.id.bt_live).getVisibility() == View.VISIBLE, 5000));
        a.findViewById(R.id.bt_live).performClick();
        // The started intent is captured, not run, so the chat screen is built from it by hand on
        // the next line.
        Intent started = shadowOf(a).getNextStartedActivity();
        assertNotNull(started);
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, started).setup();
        // Expected audience text: the live_audience_count string formatted with "13".
        String audience = chat.get().getString(R.string.live_audience_count, "13");
        assertTrue(waitFor(() -> ((TextView) chat.get().findViewById(R.id.tv_live_count)).getText().toString().equals(audience), 3000));
        assertEquals("1", backend().lastRequest("app-v2/go_live_v2/watch_live_session").get("live_session_row_id"));
        chat.get().findViewById(R.id.iv_close).performClick();
        // Closing is expected to report close_session and to finish the chat activity.
        assertTrue(waitFor(() -> backend().lastRequest("app-v2/go_live_v2/close_session") != null, 3000));
        assertTrue(chat.get().isFinishing());
        int details = count("app-v2/mentor_v2/profile_android");
        // Sends the chat's result back to the main activity, which is expected to reload the
        // mentor profile and add one more profile request.
        shadowOf(a).receiveResult(started, shadowOf(chat.get()).getResultCode(), shadowOf(chat.get()).getResultIntent());
        assertTrue(waitFor(() -> count("app-v2/mentor_v2/profile_android") > details, 3000));
    }

    @Test
    public void settingsAutoplayGoesToServerWifiStaysLocal() throws Exception {
        Activity a = signedInMain();
        openFromDrawer(a, R.string.settings);
        assertTrue(topFragment(a) instanceof SettingsFragment);
        // Each answer sets the switch again, so each is waited for before the next tap.
        List<String> answered = new CopyOnWriteArrayList<>();
        // Records the URL of every finished Volley request, so the test can wait for the settings
        // answer before it taps again.
        WealthDragonsOnlineApplication.sharedInstance().getRequestQueue().addRequestFinishedListener(r -> answered.add(r.getUrl()));
        View loader = topFragment(a).getView().findViewById(R.id.progressBar);
        assertTrue(waitFor(() -> loader.getVisibility() == View.GONE, 3000));
        ImageView playNext = a.findViewById(R.id.iv_selected_play_next_video);
        // The starting state is read from the icon's resource id, and the expected values below
        // are worked out from it.
        boolean autoPlay = icon(playNext) == R.drawable.radio_check_active;
        playNext.performClick();
        assertTrue(waitFor(() -> answered.contains(Api.SET_SETTINGS_API), 3000));
        // Each tap flips the value. If the test started on Auto Play, it sends "Manual", and the
        // other way round.
        assertEquals(autoPlay ? "Manual" : "Auto Play", backend().lastRequest("app-v2/general_v2/set_playback_setting").get("next_episode"));
        assertEquals(autoPlay ? R.drawable.radio_check_inactive : R.drawable.radio_check_active, icon(playNext));

        // Number of requests before the Wi-Fi tap. Only requests made after it are checked below.
        int before = backend().received().size();
        ImageView wifi = a.findViewById(R.id.iv_selected_wi_fi);
        wifi.performClick();
        idle(500);
        assertEquals(R.drawable.radio_check_active, icon(wifi));
        // Wi-Fi only is stored in AppPreferences. The loop below checks that no request with
        // "setting" in its path was made.
        assertTrue(AppPreferences.getWifiState());
        for (Backend.Req r : backend().received().subList(before, backend().received().size())) {
            assertFalse(r.path, r.path.contains("setting"));
        }

        playNext.performClick();
        // A second tap sends the starting value back to the server.
        assertTrue(waitFor(() -> (autoPlay ? "Auto Play" : "Manual").equals(backend().lastRequest("app-v2/general_v2/set_playback_setting").get("next_episode")), 3000));
    }

    @Test
    public void settingsNotificationSwitchReachesServerWithTheDeviceToken() throws Exception {
        String path = "app-v2/general_v2/notification_setting";
        Activity a = signedInMain();
        openFromDrawer(a, R.string.settings);
        ImageView bell = a.findViewById(R.id.iv_selected_notification);
        // Notifications start switched on, so the first tap sends "No".
        assertEquals(R.drawable.radio_check_active, icon(bell));
        // Three taps in a row. Each must send exactly one request carrying the expected value and
        // the current Firebase token.
        for (String enable : new String[]{"No", "Yes", "No"}) {
            int sent = count(path);
            bell.performClick();
            assertTrue(enable, waitFor(() -> count(path) == sent + 1, 3000));
            assertEquals(enable, backend().lastRequest(path).get("enable"));
            assertEquals(FirebaseInstanceId.getInstance().getToken(), backend().lastRequest(path).get("token"));
        }
        assertFalse(backend().lastRequest(path).get("token").isEmpty());

        // Leaving and reopening Settings reloads it, and it must now show the switch as off.
        a.onBackPressed();
        openFromDrawer(a, R.string.settings);
        assertTrue(topFragment(a) instanceof SettingsFragment);
        assertEquals(R.drawable.radio_check_inactive, icon(a.findViewById(R.id.iv_selected_notification)));
        // The backend stores the value under user_settings, keyed by the signed-in user's id.
        assertEquals("No", backend().data.getAsJsonObject("user_settings").getAsJsonObject(backend().userByEmail(EMAIL).get("userId").getAsString()).get("notification").getAsString());
    }

    @Test
    public void tastePreferenceIsSaved() throws Exception {
        Activity a = signedInMain();
        openFromDrawer(a, R.string.taste_perferance);
        assertTrue(topFragment(a) instanceof TastePreferancesFragment);
        waitText(a, "Business");
        // Taps the "often" icon in the row that shows Business.
        click(textView(a, "Business"), R.id.iv_taste_often);
        assertTrue(waitFor(() -> backend().lastRequest("app-v2/general_v2/set_preference") != null, 3000));
        Backend.Req sent = backend().lastRequest("app-v2/general_v2/set_preference");
        // Business is sent as category id "13" with the taste value "often".
        assertEquals("13", sent.get("cat_id"));
        assertEquals("often", sent.get("taste"));
    }

    @Test
    public void signOutReturnsToWelcome() throws Exception {
        Activity a = signedInMain();
        // clickSignOut leaves the confirmation dialog open for the test to answer.
        clickSignOut(a);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> backend().lastRequest("app-v2/login_v2/logout") != null, 3000));
        // follow returns the activity started after the logout answer, waiting up to the given
        // time.
        Activity next = AppHarness.follow(a, 1500);
        assertTrue(next instanceof LoginActivity);
        // After signing out the stored login flag is cleared.
        assertFalse(AppPreferences.isLoggedIn());
    }

    @Test
    public void answeringNoKeepsUserSignedIn() throws Exception {
        Activity a = signedInMain();
        int signOuts = count("app-v2/login_v2/logout");
        clickSignOut(a);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The negative button must only close the dialog. There is no logout request, the user
        // stays signed in, and no activity is started.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(500);
        assertFalse(dialog.isShowing());
        assertEquals(signOuts, count("app-v2/login_v2/logout"));
        assertTrue(AppPreferences.isLoggedIn());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void pushMessageOpensItsPage() throws Exception {
        // Signs in without launching the main screen, so only the service runs before the
        // notification is tapped.
        backend().setSubscribed(EMAIL, true);
        AppHarness.signIn(EMAIL, "secret1");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // A new token is expected to be sent to the server through save_token.
        service.onNewToken("device-token-1");
        assertTrue(waitFor(() -> backend().lastRequest("app-v2/general_v2/save_token") != null, 3000));
        assertEquals("device-token-1", backend().lastRequest("app-v2/general_v2/save_token").get("token"));
        // A token the push service refreshes later reaches the server too.
        service.onNewToken("device-token-2");
        assertTrue(waitFor(() -> "device-token-2".equals(backend().lastRequest("app-v2/general_v2/save_token").get("token")), 3000));

        // A data message of type Course with id 102 should post one notification that leads to
        // that course.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("type", "Course").addData("id", "102")
                .addData("title", "New lesson").addData("body", "A new lesson is out.").build());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("New lesson", shadowOf(posted.get(0)).getContentTitle().toString());
        // Reads the intent saved in the notification's PendingIntent, which is the one a tap would
        // send.
        Intent tapped = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        // Launching the splash screen with that intent stands in for the user's tap on the
        // notification.
        Activity splash = Robolectric.buildActivity(com.velreria.wealthdragons.activity.SplashActvity.class, tapped).setup().get();
        Activity main = AppHarness.follow(splash, 1500);
        assertTrue(main instanceof MainActivity);
        idle(1200);
        // The course page opens over the main tabs once the start-up flow has finished.
        assertTrue(waitFor(() -> topFragment(main) instanceof DashBoardDetailFragment, 3000));
        waitText(main, "Buy-to-Let Masterclass");
        assertEquals("102", backend().lastRequest("app-v2/course_v2/course_detail_android_new").get("course_id"));
    }

    @Test
    public void maintenanceAnswerShowsMaintenanceUntilItEnds() throws Exception {
        Activity a = signedInMain();
        // Status "1" turns maintenance on, so the next call the app makes leads it to
        // MaintenanceActivity.
        backend().data.getAsJsonObject("maintenance").addProperty("status", "1");
        try {
            openFromDrawer(a, R.string.messages);
            Activity m = AppHarness.follow(a, 1500);
            assertTrue(m instanceof MaintenanceActivity);
            waitText(m, "We'll be back soon");
            // Pausing and resuming makes the screen check again. While the status is still "1", it
            // stays on maintenance.
            comeBack(m);
            assertTrue(AppHarness.follow(m, 1000) instanceof MaintenanceActivity);
            // Status "2" ends maintenance, and the next check leaves the maintenance screen.
            backend().data.getAsJsonObject("maintenance").addProperty("status", "2");
            comeBack(m);
            Activity after = AppHarness.follow(m, 1500);
            assertTrue(after.toString(), after instanceof LoginActivity);
        } finally {
            // Turns maintenance off even when an assertion above throws.
            backend().data.getAsJsonObject("maintenance").addProperty("status", "2");
        }
    }

    // ---- helpers ----

    private static Activity signedInMain() throws Exception {
        // Marks the account as subscribed before signing in, then launches the app and expects it
        // to land on MainActivity.
        backend().setSubscribed(EMAIL, true);
        AppHarness.signIn(EMAIL, "secret1");
        Activity a = AppHarness.launch(1200);
        assertTrue(a instanceof MainActivity);
        return a;
    }

    private static Activity openCustomerSupport() throws Exception {
        Activity a = signedInMain();
        openFromDrawer(a, R.string.customer_support);
        // The support entry starts a separate activity, and follow returns that activity.
        Activity support = AppHarness.follow(a, 1000);
        assertTrue(support instanceof CustomerSupportActivity);
        return support;
    }

    private static void idle(long ms) {
        // Moves the paused main looper's clock forward by ms and runs every task that falls due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Draws the window frame by frame, as the display does while the drawer slides in. */
    private static void frames(Activity a) {
        View decor = a.getWindow().getDecorView();
        // The bitmap has the decor view's size, so the window must already be laid out, because a
        // zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // 25 frames of 17 ms each give about 425 ms of drawing, close to 60 frames a second.
        for (int i = 0; i < 25; i++) {
            idle(17);
            decor.draw(new Canvas(bitmap));
        }
    }

    /** The person leaves the screen and comes back to it. */
    private static void comeBack(Activity a) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pause and then resume, with no stop in between. The 500 ms idle afterwards lets work
        // queued on resume finish.
        instrumentation.callActivityOnPause(a);
        instrumentation.callActivityOnResume(a);
        idle(500);
    }

    /**
     * Counts the recorded requests whose path equals the given one exactly.
     */
    private static int count(String path) throws Exception {
        int n = 0;
        for (Backend.Req r : backend().received()) {
            if (r.path.equals(path)) n++;
        }
        return n;
    }

    /** Opens the drawer with the toolbar button and taps the entry with this title. */
    private static void openFromDrawer(Activity a, int title) throws Exception {
        a.findViewById(R.id.imv_drawer).performClick();
        // Drawing frames lets the drawer's slide-in run, so its list is laid out before it is
        // searched.
        frames(a);
        MenuFragment menu = (MenuFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.menuFragment);
        ExpandableListView list = menu.getView().findViewById(R.id.listView);
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            // Compares the resource id written as decimal text with each group's title, so a
            // drawer Category must hold its title id in that form.
            if (String.valueOf(title).equals(((Category) list.getExpandableListAdapter().getGroup(i)).getTitle())) {
                // Scrolls the list so that group i is laid out as a child view.
                list.setSelection(i);
                idle(100);
                // getChildAt counts only visible rows. With i = 7 and the first visible row at 3,
                // the child taken is index 4.
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
                idle(500);
                return;
            }
        }
        // The error message shows the entry's readable title, not its id.
        throw new AssertionError("no drawer entry " + a.getString(title));
    }

    private static void clickSignOut(Activity a) throws Exception {
        a.findViewById(R.id.imv_drawer).performClick();
        frames(a);
        MenuFragment menu = (MenuFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.menuFragment);
        ExpandableListView list = menu.getView().findViewById(R.id.listView);
        // The last adapter position is taken as the sign-out row. A new row view is built from the
        // adapter and clicked, not the row on screen.
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        idle(300);
        // Checks that the logout confirmation dialog is showing, and leaves it open.
        assertEquals(a.getString(R.string.dialog_message_logout), dialogMessage());
    }

    /** The screen on top: in the main window a page opened over the tabs, else the whole window. */
    private static View screen(Activity a) {
        // A page pushed over the tabs shows up as a back stack entry in MainActivity. In every
        // other case the whole window is searched.
        boolean page = a instanceof MainActivity && ((FragmentActivity) a).getSupportFragmentManager().getBackStackEntryCount() > 0;
        return page ? topFragment(a).getView() : a.getWindow().getDecorView();
    }

    private static List<String> texts(Activity a) {
        List<TextView> all = new ArrayList<>();
        // A null text collects every visible TextView that has any text.
        find(screen(a), null, all);
        List<String> out = new ArrayList<>();
        for (TextView v : all) out.add(v.getText().toString());
        return out;
    }

    private static void waitText(Activity a, String text) throws Exception {
        // Polls for up to 4 s. On failure the message lists every text currently on screen.
        assertTrue(text + " not in " + texts(a), waitFor(() -> texts(a).contains(text), 4000));
    }

    private static TextView textView(Activity a, String text) {
        List<TextView> found = new ArrayList<>();
        find(screen(a), text, found);
        assertFalse("no view shows " + text, found.isEmpty());
        // Several views may show the same text. The last match in depth-first order is the one
        // deepest and latest in the tree.
        return found.get(found.size() - 1);
    }

    private static void find(View v, String text, List<TextView> out) {
        // INVISIBLE and GONE views are skipped along with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        // With text null, any non-empty TextView matches. Otherwise the text must match exactly.
        if (v instanceof TextView && (text == null ? ((TextView) v).length() > 0 : ((TextView) v).getText().toString().equals(text))) {
            out.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), text, out);
        }
    }

    /** Taps the view, or the nearest ancestor that takes taps. */
    private static void click(View v) {
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        // If no view up the chain has a listener, the climb stops at the root view and that view
        // is clicked.
        v.performClick();
        idle(300);
    }

    /** Taps the view with this id inside the row that shows the given text. */
    private static void click(View inRow, int id) {
        View v = inRow;
        while (v.findViewById(id) == null && v.getParent() instanceof View) v = (View) v.getParent();
        v.findViewById(id).performClick();
        idle(300);
    }

    private static void type(Activity a, int id, String text) {
        type(a.getWindow().getDecorView(), id, text);
    }

    private static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static int icon(ImageView v) {
        // Robolectric's shadow reports the resource id the drawable was loaded from, which lets
        // tests compare icons against R.drawable ids.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static boolean isBold(TextView v) {
        // A TextView with no typeface counts as not bold.
        return v.getTypeface() != null && (v.getTypeface().getStyle() & Typeface.BOLD) != 0;
    }

    private static String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Reads the standard message view of the latest AlertDialog, whether or not it is still
        // showing.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static Intent waitStarted(Activity a, long ms) throws Exception {
        final Intent[] seen = {null};
        // The one-element array lets the lambda store the intent it found. The application's queue
        // is checked first, then the activity's.
        waitFor(() -> (seen[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                || (seen[0] = shadowOf(a).getNextStartedActivity()) != null, ms);
        // Null when no intent was started within ms.
        return seen[0];
    }
}
