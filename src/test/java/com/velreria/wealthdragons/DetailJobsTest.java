/*
 * Drives the app's detail, playback, purchase, enrolment, event and wishlist screens end to end
 * under Robolectric against the local Backend: it signs the subscriber in, launches MainActivity,
 * taps cards and buttons as a finger would, then checks both what the screen shows and the
 * requests and records the Backend kept. Every test starts from AppHarness.freshProcess plus a
 * proxy rule that cuts off /media/ addresses, and restore puts the JVM's proxy selector back and
 * turns payments off again. The Backend lives for the whole JVM, so tests that change the
 * subscriber's record undo it in finally blocks. The helpers walk the view tree themselves, and
 * the waiting helpers idle the main looper until Volley's answers land.
 */
package com.velreria.wealthdragons;

import static com.velreria.wealthdragons.AppHarness.backend;
import static com.velreria.wealthdragons.AppHarness.launch;
import static com.velreria.wealthdragons.AppHarness.post;
import static com.velreria.wealthdragons.AppHarness.settle;
import static com.velreria.wealthdragons.AppHarness.signIn;
import static com.velreria.wealthdragons.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.velreria.wealthdragons.activity.MainActivity;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.dialogFragment.EnrollmentDialogFragment;
import com.velreria.wealthdragons.dialogFragment.PayDialogFragment;
import com.velreria.wealthdragons.dialogFragment.PaymentCardListDialog;
import com.velreria.wealthdragons.fragments.DashBoardDetailFragment;
import com.velreria.wealthdragons.fragments.WishListFragment;
import com.velreria.wealthdragons.models.Category;
import com.velreria.wealthdragons.models.CreditCard;
import com.velreria.wealthdragons.models.User;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;

/** Jobs 14-17 and 22-25: detail pages, playing, buying, enrolling, events and the wishlist. */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {

    /**
     * The account that start() signs in with, and the record that user(), owned, enrolled, wished
     * and undo read and edit.
     */
    private static final String SUBSCRIBER = "subscriber@example.com";
    /**
     * Captured once at class load so that restore can put it back and route can pass through to
     * it; route installs a selector that calls this one for addresses it does not block.
     */
    private static final ProxySelector DEFAULT_PROXY = ProxySelector.getDefault();

    /** Each test is a fresh process: the in-memory copies of the app's store and its players go with the previous one. */
    @Before
    public void freshProcess() throws Exception {
        // Clears the app's static state and stops the previous test's Volley queue before any
        // screen is built.
        AppHarness.freshProcess();
        // Blocks media addresses for every test; offline() later replaces this selector with one
        // that blocks every address.
        noMediaDecoding();
    }

    /**
     * ProxySelector is JVM-wide and the Backend outlives each test, so both are reset here;
     * otherwise the next test would inherit blocked routes or accepted payments.
     */
    @After
    public void restore() throws Exception {
        ProxySelector.setDefault(DEFAULT_PROXY);
        // The buying test switches payments on; switching them off again keeps the
        // declined-payment checks in the other tests true.
        backend().allowPayments(false);
    }

    // ---- job 14 ----

    @Test
    public void courseDetailShowsItsSectionsMoreReviewsAndShares() throws Exception {
        // start() signs the subscriber in and waits for the dashboard card this test taps next.
        MainActivity activity = start();
        tapCard(activity.getWindow().getDecorView(), "Buy-to-Let Masterclass");
        View page = waitText(activity, "Finding deals");
        // request() reads the last request the Backend received on that path, so this shows the
        // page asked for course 102.
        assertEquals("102", request(Api.COURSE_DETAIL_API).get("course_id"));
        List<String> texts = texts(page);
        // Each string must equal the whole text of a shown TextView; a partial match fails.
        for (String shown : new String[]{"Buy-to-Let Masterclass", "Where deals come from", "Letting", "Interviewing tenants",
                "Owns a portfolio of forty homes.", "Full bio", "4.0", "4 ratings", "Paid for itself with the first deal.", "Related courses"}) {
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }
        // The first answer holds three reviews; the list asks for the fourth itself.
        waitText(activity, "Some parts were fast.");
        // Waiting for the fourth review first makes sure the pagination request has arrived before
        // its page number is read.
        assertEquals("2", request(Api.RATING_PAGINATION).get("page_no"));

        // Sharing goes through a chooser, so the real share intent is the one wrapped in
        // EXTRA_INTENT.
        tap(find(page, R.id.fl_btn_share));
        // getNextStartedActivity takes the intent off the shadow's queue, so later checks on this
        // activity do not see it again.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(backend().base() + "course/102", share.getStringExtra(Intent.EXTRA_TEXT));

        // The related programme opens in the same activity; detail() then returns the newest added
        // DashBoardDetailFragment, which is the programme page.
        tapCard(page, "Complete Property Programme");
        waitText(activity, "Week 1");
        assertEquals("201", request(Api.PROGRAMMES_DETAIL_API).get("programme_id"));
        assertTrue(texts(detail(activity).getView()).contains("Programme introduction"));
    }

    // ---- job 15 ----

    @Test
    public void playingLessonsAsksForTheirAddressesAndHandsThemToThePlayers() throws Exception {
        // Marks course 105 as bought in the Backend before launching, so its detail page loads as
        // owned.
        backend().setPurchased(SUBSCRIBER, "Course:105", true);
        MainActivity activity = start();
        tapCard(activity.getWindow().getDecorView(), "Stock Trading Essentials");
        View page = waitText(activity, "Reading a chart");

        // The Backend keeps requests from every test in this JVM, so the count is taken before the
        // tap and waitFor looks for a rise above it.
        int asked = count(Api.NEW_VIDEO_URL);
        tap(find(page, R.id.iv_video_play));
        assertTrue(waitFor(() -> count(Api.NEW_VIDEO_URL) > asked, 5000));
        // Chapter 1041 is the lesson behind the play button of course 105.
        assertEquals("Chapter", request(Api.NEW_VIDEO_URL).get("item_type"));
        assertEquals("1041", request(Api.NEW_VIDEO_URL).get("item_id"));
        PlayerView playerView = find(page, R.id.exoplayer);
        // The player is attached only once the address answer has come back on the main looper, so
        // it is polled.
        assertTrue(waitFor(() -> playerView.getPlayer() != null, 5000));
        Player player = playerView.getPlayer();
        // The address lies under /media/, which noMediaDecoding blocks, so the player keeps it
        // loaded but never ends or advances.
        assertEquals(backend().base() + "media/video.mp4", uri(player));
        assertTrue(player.getPlayWhenReady());

        // Full screen must move the same Player into the dialog's own PlayerView and turn the
        // activity to landscape; back must do the reverse.
        tap(find(playerView, R.id.exo_fullscreen_button));
        Dialog fullScreen = ShadowDialog.getLatestDialog();
        assertTrue(fullScreen.isShowing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(player, ((PlayerView) fullScreen.findViewById(R.id.exoplayer_fullScreen)).getPlayer());
        fullScreen.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(player, playerView.getPlayer());
        // Releases every player before the audio lesson so the main looper is not flooded during
        // the next waits.
        letGo();

        // The audio lesson is played through Utils' audio player, which exists only after its
        // address request has been answered.
        tapText(page, "Risk in one talk");
        assertTrue(waitFor(() -> Utils.getAudioPlayer() != null, 3000));
        assertEquals(backend().base() + "media/audio.wav", uri(Utils.getAudioPlayer()));
        letGo();

        // Back returns to the dashboard; the settle lets the fragment transaction finish before
        // the rows are searched for the next card.
        activity.onBackPressed();
        settle(500);
        tapCard(activity.getWindow().getDecorView(), "Renovation on a Budget");
        // A free course's document row opens with ACTION_VIEW on the Backend's PDF address instead
        // of a player.
        View free = waitText(activity, "Budget sheet");
        tapText(free, "Budget sheet");
        Intent document = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, document.getAction());
        assertEquals(backend().base() + "media/document.pdf", document.getDataString());
    }

    @Test
    public void wifiOnlySettingOnMobileDataWarnsInsteadOfPlaying() throws Exception {
        // Turns on the wifi-only setting, then reports a connected mobile network as the active
        // one.
        AppPreferences.setWifiState(true);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        MainActivity activity = start();
        tapCard(activity.getWindow().getDecorView(), "Stock Trading Essentials");
        View page = waitText(activity, "Reading a chart");
        int asked = count(Api.NEW_VIDEO_URL);

        tap(find(page, R.id.iv_video_play));
        // alertMessage does not wait, so the warning must be showing as soon as the tap has
        // settled.
        assertEquals(activity.getString(R.string.check_wifi_status), alertMessage());
        // The positive button closes the warning so the second warning can be told apart from the
        // first.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Tapping the lesson row must warn the same way as the play button.
        tapText(page, "Reading a chart");
        assertEquals(activity.getString(R.string.check_wifi_status), alertMessage());
        settle(500);
        // After a settle, the count is unchanged: neither tap asked for a video address.
        assertEquals(asked, count(Api.NEW_VIDEO_URL));
    }

    // ---- job 16 ----

    @Test
    public void buyingACourseIsDeclinedUntilPaymentsGoThroughThenItOpens() throws Exception {
        MainActivity activity = start();
        tapCard(activity.getWindow().getDecorView(), "Buy-to-Let Masterclass");
        View page = waitText(activity, "Finding deals");
        // The finally block removes the purchase and its history entry even when an assertion
        // fails halfway.
        try {
            tapText(page, "Buy Now");
            PayDialogFragment pay = dialog(activity, PayDialogFragment.class);
            // Card details go into the form's four fields; the Backend declines them until
            // payments are allowed.
            enterCard(pay.getView(), "4242424242424242", "12", "2031", "123");
            tap(find(pay.getView(), R.id.btn_pay));
            assertEquals("Your payment was declined. No money has been taken.", waitAlert());
            assertEquals("102", request(Api.ITEM_PURCHASE_API).get("item_id"));
            assertEquals("Course", request(Api.ITEM_PURCHASE_API).get("item_type"));
            // After a decline the pay dialog stays open, so the same form can be used again below.
            assertTrue(pay.isAdded());
            assertFalse(owned("Course:102"));

            // Without this dismissal, waitAlert would return at once on the old decline alert,
            // which is still showing.
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            backend().allowPayments(true);
            // A successful payment makes the page reload its course detail; counting first lets
            // the wait see that reload.
            int asked = count(Api.COURSE_DETAIL_API);
            tap(find(pay.getView(), R.id.btn_pay));
            assertEquals("Thank you. Your payment for Buy-to-Let Masterclass was successful.", waitAlert());
            assertTrue(waitFor(() -> count(Api.COURSE_DETAIL_API) > asked, 5000));
            settle(500);
            List<String> texts = texts(detail(activity).getView());
            // Once reloaded as owned, the page no longer offers Buy Now.
            assertFalse(texts.toString(), texts.contains("Buy Now"));
            assertTrue(owned("Course:102"));
        } finally {
            // undo removes the purchase; the loop below removes this course's entries from the
            // payment history with the iterator, which is allowed while iterating.
            undo("purchased", "Course:102");
            JsonArray history = backend().array("payment_history");
            for (Iterator<JsonElement> it = history.iterator(); it.hasNext(); ) {
                if ("Buy-to-Let Masterclass".equals(it.next().getAsJsonObject().get("title").getAsString())) {
                    it.remove();
                }
            }
        }
    }

    @Test
    public void savedCardPaysThroughTheCardList() throws Exception {
        // The subscriber must be subscribed and signed in before the card list is fetched with
        // their id and token.
        backend().setSubscribed(SUBSCRIBER, true);
        User user = signIn(SUBSCRIBER, "secret1");
        // An older card, saved without a type, listed below.
        JsonObject untyped = new JsonObject();
        untyped.addProperty("id", "2");
        untyped.addProperty("user_id", user.getUserId());
        untyped.addProperty("card_no", "XXXX-XXXX-XXXX-1881");
        JsonArray saved = backend().array("saved_cards");
        JsonArray withUntyped = new JsonArray();
        withUntyped.add(untyped);
        // The new array holds the untyped card first, then the existing entries; the original
        // array stays in saved for the finally block.
        withUntyped.addAll(saved);
        // Replaces the Backend's saved_cards list for this test only.
        backend().data.add("saved_cards", withUntyped);
        try {
            // The card saved on an earlier purchase: the app keeps the list it loaded then.
            Map<String, String> form = new LinkedHashMap<>();
            form.put("device", "Android");
            form.put("user_id", user.getUserId());
            form.put("user_token", user.getUserToken());
            // Posts the card-list request directly and stores the parsed CardDetails in
            // AppPreferences, so the app starts with a stored card list; with it, Buy Now is
            // expected to open PaymentCardListDialog.
            AppPreferences.setCreditCardList(new Gson().fromJson(new JSONObject(post(path(Api.PAYMENT_CARD_LIST), form))
                    .getJSONArray("CardDetails").toString(), new TypeToken<List<CreditCard>>() { }.getType()));
            // main() rather than start(): the user is already signed in and the card list is
            // already stored.
            MainActivity activity = main();
            tapCard(activity.getWindow().getDecorView(), "Buy-to-Let Masterclass");
            View page = waitText(activity, "Finding deals");
            int listed = count(Api.PAYMENT_CARD_LIST);
            tapText(page, "Buy Now");
            PaymentCardListDialog list = dialog(activity, PaymentCardListDialog.class);
            // The dialog asks for the card list again itself, which the count check confirms.
            assertTrue(waitFor(() -> count(Api.PAYMENT_CARD_LIST) > listed, 3000));
            // Both the typed and the untyped card must be listed.
            assertNotNull(findText(list.getView(), "XXXX-XXXX-XXXX-4242"));
            assertNotNull(findText(list.getView(), "XXXX-XXXX-XXXX-1881"));

            tap(find(list.getView(), R.id.btn_pay));
            assertEquals("Your payment was declined. No money has been taken.", waitAlert());
            // Paying sends card id 1, even though the untyped card with id 2 is first in the
            // Backend's list.
            assertEquals("1", request(Api.PAYMENT_THORUGH_CARD_LIST_API).get("card_id"));
            assertEquals("102", request(Api.PAYMENT_THORUGH_CARD_LIST_API).get("item_id"));
            assertFalse(owned("Course:102"));
        } finally {
            // Puts the original card array back in place of the one with the untyped card.
            backend().data.add("saved_cards", saved);
        }
    }

    @Test
    public void emptyCardFieldsAreRefusedBeforeAnythingIsSent() throws Exception {
        MainActivity activity = start();
        tapCard(activity.getWindow().getDecorView(), "Buy-to-Let Masterclass");
        View page = waitText(activity, "Finding deals");
        tapText(page, "Buy Now");
        PayDialogFragment pay = dialog(activity, PayDialogFragment.class);
        View form = pay.getView();
        int asked = count(Api.ITEM_PURCHASE_API);
        // Each case leaves exactly one field empty; its fifth entry names the string resource of
        // the alert expected for it.
        String[][] cases = {{"", "12", "2031", "123", "error_card_number_blank"}, {"4242424242424242", "", "2031", "123", "error_card_month_blank"},
                {"4242424242424242", "12", "", "123", "error_card_year_blank"}, {"4242424242424242", "12", "2031", "", "error_card_cvv_blank"}};
        for (String[] c : cases) {
            enterCard(form, c[0], c[1], c[2], c[3]);
            tap(find(form, R.id.btn_pay));
            // Looks the message up by resource name, so each case needs no R field of its own.
            int id = activity.getResources().getIdentifier(c[4], "string", activity.getPackageName());
            assertEquals(activity.getString(id), alertMessage());
            // Dismissing matters: if the next case showed no alert, alertMessage would find this
            // closed one and fail with "alert closed".
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }
        settle(300);
        // None of the four refusals sent a purchase request.
        assertEquals(asked, count(Api.ITEM_PURCHASE_API));
        assertTrue(pay.isAdded());
    }

    // ---- job 17 ----

    @Test
    public void enrollingInAFreeCourseAndProgrammeReloadsThePageEnrolled() throws Exception {
        MainActivity activity = start();
        try {
            tapCard(activity.getWindow().getDecorView(), "Property Investing Foundations");
            View page = waitText(activity, "Market overview");
            // On a free course the user has not enrolled in, tapping a lesson opens the enrolment
            // dialog instead of playing.
            tapText(page, "Welcome");
            EnrollmentDialogFragment enrol = dialog(activity, EnrollmentDialogFragment.class);
            // The dialog's message is the enrollment_message string formatted with the course
            // title.
            assertEquals(activity.getString(R.string.enrollment_message, "Property Investing Foundations"),
                    ((TextView) find(enrol.getView(), R.id.tv_enrollment_message)).getText().toString());
            int asked = count(Api.COURSE_DETAIL_API);
            tap(find(enrol.getView(), R.id.btn_enroll));
            // Enrolling makes the page reload its course detail, which is what the wait looks for.
            assertTrue(waitFor(() -> count(Api.COURSE_DETAIL_API) > asked, 5000));
            assertEquals("101", request(Api.ENROLLMENT_API).get("course_id"));
            assertFalse(enrol.isAdded());
            settle(500);
            // Exactly one reload follows the enrolment, not one per answer or retry.
            assertEquals(asked + 1, count(Api.COURSE_DETAIL_API));
            View enrolled = detail(activity).getView();
            // The page now shows the play button of an enrolled course.
            assertTrue(find(enrolled, R.id.iv_video_play).isShown());
            tapText(enrolled, "First-viewing checklist");
            // After enrolling, the document row opens the PDF directly, and no new enrolment
            // dialog appears.
            assertEquals(backend().base() + "media/document.pdf", shadowOf(activity).getNextStartedActivity().getDataString());
            assertNull(fragment(activity, EnrollmentDialogFragment.class));

            activity.onBackPressed();
            settle(500);
            tapCard(activity.getWindow().getDecorView(), "Business Growth Programme");
            // Programmes go through their own enrolment API and a programme detail reload.
            View programme = waitText(activity, "Knowing your customer");
            tapText(programme, "Knowing your customer");
            EnrollmentDialogFragment enrolProgramme = dialog(activity, EnrollmentDialogFragment.class);
            int askedProgramme = count(Api.PROGRAMMES_DETAIL_API);
            tap(find(enrolProgramme.getView(), R.id.btn_enroll));
            assertTrue(waitFor(() -> count(Api.PROGRAMMES_DETAIL_API) > askedProgramme, 5000));
            assertEquals("202", request(Api.ENROLLMENT_PROGRAMME_API).get("programme_id"));
            // The Backend's record now lists programme 202 as enrolled.
            assertTrue(enrolled("Programme:202"));
        } finally {
            // Both enrolments are removed so later tests see the free course and programme as not
            // enrolled.
            undo("enrolled", "Course:101");
            undo("enrolled", "Programme:202");
        }
    }

    // ---- job 22 ----

    @Test
    public void videoAndEpisodePagesQueueTheirVideos() throws Exception {
        MainActivity activity = start();
        tapCard(activity.getWindow().getDecorView(), "Weekly Property Update");
        View video = waitText(activity, "Prices, rents and rates this week.");
        assertEquals("301", request(Api.VIDEO_DETAIL_API).get("video_id"));
        // The video page shows its title, presenter and the More videos row.
        assertTrue(texts(video).containsAll(Arrays.asList("Weekly Property Update", "Alex Morgan", "More videos")));
        // The related courses row pages on.
        scrollTo(video, "Advanced Portfolio Strategy");
        // Swiping the related row past its first page asks for more courses with this video's id.
        assertEquals("301", request(Api.COURSE_PAGENATION).get("current_course_id"));
        int asked = count(Api.NEW_VIDEO_URL);
        tap(find(video, R.id.iv_video_play));
        assertTrue(waitFor(() -> count(Api.NEW_VIDEO_URL) > asked, 5000));
        // A video page asks for its address with item type Video and its own id.
        assertEquals("Video", request(Api.NEW_VIDEO_URL).get("item_type"));
        assertEquals("301", request(Api.NEW_VIDEO_URL).get("item_id"));
        PlayerView playerView = find(video, R.id.exoplayer);
        assertTrue(waitFor(() -> playerView.getPlayer() != null, 5000));
        assertEquals(backend().base() + "media/video.mp4", uri(playerView.getPlayer()));
        letGo();

        activity.onBackPressed();
        settle(500);
        tapCard(activity.getWindow().getDecorView(), "Market Weekly");
        View episode = waitText(activity, "Episode 1: Rates");
        // An episode card loads the episode page with both the series' video id and the first
        // episode's id.
        assertEquals("304", request(Api.EPISODES_DETAIL_API).get("video_id"));
        assertEquals("351", request(Api.EPISODES_DETAIL_API).get("episode_id"));
        // The episode page loads its items into the detail-screen player before play is tapped.
        Player player = Utils.getDetailScreePlayer();
        // Two media items are expected in the queue.
        assertEquals(2, player.getMediaItemCount());
        tap(find(episode, R.id.iv_video_play));
        // Play only sets playWhenReady on that same player; no new player is created.
        assertTrue(player.getPlayWhenReady());
        letGo();
    }

    // ---- job 23 ----

    @Test
    public void eventPageShowsItsDetailsAndBookingGoesToPayment() throws Exception {
        MainActivity activity = start();
        tapCard(activity.getWindow().getDecorView(), "Traders Meetup");
        View page = waitText(activity, "Event details");
        assertEquals("402", request(Api.EVENT_DETAIL_API).get("event_id"));
        List<String> texts = texts(page);
        // Title, description, date, time, address lines and the registration label must each be a
        // whole shown text.
        for (String shown : new String[]{"Traders Meetup", "An evening of short talks and networking.", "Sat, 20 Apr 2030", "06:00 PM",
                "2 Sample Road", "Manchester", "Free Registration"}) {
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }
        // The event page's button reads "Buy now", not the course page's "Buy Now".
        tapText(page, "Buy now");
        PayDialogFragment pay = dialog(activity, PayDialogFragment.class);
        enterCard(pay.getView(), "4242424242424242", "12", "2031", "123");
        tap(find(pay.getView(), R.id.btn_pay));
        assertEquals("Your payment was declined. No money has been taken.", waitAlert());
        // Events are bought through the same purchase API, with item type Event and the event's
        // id.
        assertEquals("Event", request(Api.ITEM_PURCHASE_API).get("item_type"));
        assertEquals("402", request(Api.ITEM_PURCHASE_API).get("item_id"));
        assertFalse(owned("Event:402"));
    }

    // ---- job 24 ----

    @Test
    public void heartsOnCardsAndDetailPagesAddAndRemove() throws Exception {
        MainActivity activity = start();
        tapCard(activity.getWindow().getDecorView(), "Buy-to-Let Masterclass");
        View page = waitText(activity, "Finding deals");
        try {
            // The heart belongs to the related card for course 101 on the page of course 102.
            ImageView heart = heartOf(page, "Property Investing Foundations");
            tap(heart);
            assertTrue(waitFor(() -> wished("Course:101"), 5000));
            assertEquals("101", request(Api.ADD_WISHLIST_API).get("item_id"));
            // The heart's drawable switches between the filled and empty resources as the wishlist
            // changes.
            assertEquals(R.drawable.ic_wishlist_heart_filled, shadowOf(heart.getDrawable()).getCreatedFromResId());
            tap(heart);
            assertTrue(waitFor(() -> !wished("Course:101"), 5000));
            assertEquals(R.drawable.ic_wishlist_heart, shadowOf(heart.getDrawable()).getCreatedFromResId());

            // The page's own wishlist button toggles between the two labels once the Backend has
            // answered.
            tapText(page, "Add to wishlist");
            assertTrue(waitFor(() -> wished("Course:102"), 5000));
            waitText(activity, "Remove from wishlist");
            tapText(page, "Remove from wishlist");
            assertTrue(waitFor(() -> !wished("Course:102"), 5000));
            waitText(activity, "Add to wishlist");
        } finally {
            undo("wishlist", "Course:101");
            undo("wishlist", "Course:102");
        }
    }

    @Test
    public void withoutNetworkTheHeartsGoBack() throws Exception {
        MainActivity activity = start();
        tapCard(activity.getWindow().getDecorView(), "Buy-to-Let Masterclass");
        View page = waitText(activity, "Finding deals");
        ImageView heart = heartOf(page, "Property Investing Foundations");
        // From here the phone reports no network and every request is routed away from the
        // Backend.
        offline();
        // performClick without tap's settle, so the state right after the click can be checked.
        heart.performClick();
        // The heart fills at once, before any answer.
        assertEquals(R.drawable.ic_wishlist_heart_filled, shadowOf(heart.getDrawable()).getCreatedFromResId());
        // It goes back to empty once the request fails; the longer limit leaves time for the
        // failure to arrive.
        assertTrue(waitFor(() -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.ic_wishlist_heart, 8000));
        // The page button keeps its "Add to wishlist" label, and the Backend records neither
        // course.
        tapText(page, "Add to wishlist");
        waitText(activity, "Add to wishlist");
        assertFalse(texts(page).contains("Remove from wishlist"));
        assertFalse(wished("Course:101"));
        assertFalse(wished("Course:102"));
    }

    @Test
    public void heartsTheServerRefusesGoBack() throws Exception {
        MainActivity activity = start();
        tapCard(activity.getWindow().getDecorView(), "Buy-to-Let Masterclass");
        View page = waitText(activity, "Finding deals");
        ImageView heart = heartOf(page, "Property Investing Foundations");
        // Signed in on another phone since, so the server refuses this one's token.
        String token = user().get("userToken").getAsString();
        user().addProperty("userToken", "other-phone");
        try {
            // Two more requests are expected, the heart's and the page button's, and both are
            // refused.
            int refused = count(Api.ADD_WISHLIST_API) + 2;
            heart.performClick();
            tapText(page, "Add to wishlist");
            // Both conditions are needed together: both requests were sent, and the heart has gone
            // back to empty.
            assertTrue(waitFor(() -> count(Api.ADD_WISHLIST_API) == refused
                    && shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.ic_wishlist_heart, 5000));
            // With the real token back, the page button's next request succeeds.
            user().addProperty("userToken", token);
            settle(300);
            tapText(page, "Add to wishlist");
            assertTrue(waitFor(() -> wished("Course:102"), 5000));
        } finally {
            // Repeats the restore in case an assertion failed before it.
            user().addProperty("userToken", token);
            undo("wishlist", "Course:102");
        }
    }

    // ---- job 25 ----

    @Test
    public void wishlistScreenListsTheSavedItemsPageByPage() throws Exception {
        String[] extra = {"101", "102", "105"};
        try {
            // Takes the Backend object's monitor while editing the record, as undo does.
            synchronized (backend()) {
                for (String id : extra) {
                    // Three more courses make the list long enough that scrolling asks for a
                    // second page.
                    user().getAsJsonArray("wishlist").add("Course:" + id);
                }
            }
            MainActivity activity = start();
            openWishlist(activity);
            WishListFragment wishlist = fragment(activity, WishListFragment.class);
            // Waits for an item of the first page before the fragment's texts are read.
            waitText(activity, "Renovation on a Budget");
            List<String> texts = texts(wishlist.getView());
            assertTrue(texts.toString(), texts.contains(activity.getString(R.string.my_wishlist)));
            // Finding this card means scrolling the list, which loads page 2; the tap then opens
            // that course.
            tapCard(wishlist.getView(), "Stock Trading Essentials");
            assertEquals("2", request(Api.WISHLIST_COURSE_PAGINATION).get("page_no"));
            waitText(activity, "Read charts and manage risk");
        } finally {
            for (String id : extra) {
                undo("wishlist", "Course:" + id);
            }
        }
    }

    @Test
    public void emptyWishlistSaysSo() throws Exception {
        // A deep copy, since the record's own array is replaced below and must be restored as it
        // was.
        JsonArray saved = user().getAsJsonArray("wishlist").deepCopy();
        try {
            user().add("wishlist", new JsonArray());
            MainActivity activity = start();
            openWishlist(activity);
            // An empty list shows the no_data_wishlist message instead of cards.
            waitText(activity, activity.getString(R.string.no_data_wishlist));
        } finally {
            user().add("wishlist", saved);
        }
    }

    // ---- helpers ----

    private static MainActivity start() throws Exception {
        // Sets the Backend's subscription flag before sign-in, so the stored user is signed in as
        // a subscriber.
        backend().setSubscribed(SUBSCRIBER, true);
        signIn(SUBSCRIBER, "secret1");
        return main();
    }

    private static MainActivity main() throws Exception {
        // launch follows each activity started from the launcher until none starts for 1200 ms;
        // the last one must be MainActivity.
        Activity activity = launch(1200);
        assertTrue(activity.getClass().getName(), activity instanceof MainActivity);
        // No assertion here: a missing dashboard makes the test's next card search fail with the
        // texts on screen.
        waitFor(() -> findText(activity.getWindow().getDecorView(), "Buy-to-Let Masterclass") != null, 5000);
        return (MainActivity) activity;
    }

    /** Opens the drawer with the toolbar button and taps My Wishlist. */
    private static void openWishlist(MainActivity activity) throws Exception {
        tap(find(activity.getWindow().getDecorView(), R.id.imv_drawer));
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        ExpandableListView list = activity.findViewById(R.id.listView);
        // The drawer slides in as frames are drawn.
        View decor = activity.getWindow().getDecorView();
        // A bitmap the size of the window, which each frame below is drawn into.
        Canvas frame = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Up to 30 frames of 17 ms each, stopping as soon as the drawer at END reports open.
        for (int i = 0; i < 30 && !drawer.isDrawerOpen(Gravity.END); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            decor.draw(frame);
        }
        assertTrue(waitFor(() -> drawer.isDrawerOpen(Gravity.END) && list.getChildCount() > 0, 3000));
        // The drawer's Category titles are compared with the resource id written as a decimal
        // string, not with the translated text.
        String title = String.valueOf(R.string.my_wishlist);
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            if (title.equals(((Category) list.getExpandableListAdapter().getGroup(i)).getTitle())) {
                // Selecting the group scrolls it into view so that it has a child view to click.
                list.setSelection(i);
                settle(100);
                // Only visible rows are children, so the child index is the group's position less
                // the first visible one: group 7 with row 3 first is child 4.
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
                assertTrue(waitFor(() -> fragment(activity, WishListFragment.class) != null, 3000));
                return;
            }
        }
        // Reached only when no group's title matches.
        throw new AssertionError("no My Wishlist in the drawer");
    }

    /**
     * The newest added DashBoardDetailFragment, which is the page opened last.
     */
    private static DashBoardDetailFragment detail(Activity activity) {
        return fragment(activity, DashBoardDetailFragment.class);
    }

    /**
     * Scans from the newest fragment back, so the latest added instance of the type wins; null
     * when none is added.
     */
    private static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (type.isInstance(fragments.get(i)) && fragments.get(i).isAdded()) {
                return type.cast(fragments.get(i));
            }
        }
        return null;
    }

    /**
     * A dialog counts as open only once it is added and its view exists, within 3 seconds.
     */
    private static <T extends DialogFragment> T dialog(Activity activity, Class<T> type) throws Exception {
        assertTrue(type.getSimpleName(), waitFor(() -> fragment(activity, type) != null && fragment(activity, type).getView() != null, 3000));
        return fragment(activity, type);
    }

    /** Waits until the open detail page shows the text; returns the page. */
    private static View waitText(Activity activity, String text) throws Exception {
        // Polls up to 6 seconds, re-reading the top page each time, since a tap can replace the
        // page while waiting.
        boolean shown = waitFor(() -> {
            Fragment top = topContent(activity);
            return top != null && top.getView() != null && findText(top.getView(), text) != null;
        }, 6000);
        // On failure, the message lists what the top page shows instead.
        assertTrue(text + " not in " + (topContent(activity) == null ? "nothing" : texts(topContent(activity).getView())), shown);
        return topContent(activity).getView();
    }

    /**
     * The newest added fragment with a shown view that is not a dialog: the page under any open
     * dialog.
     */
    private static Fragment topContent(Activity activity) {
        List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f != null && f.isAdded() && !(f instanceof DialogFragment) && f.getView() != null && f.getView().isShown()) {
                return f;
            }
        }
        return null;
    }

    /**
     * Texts in depth-first order, skipping hidden and empty views.
     */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (TextView t : all(root, TextView.class)) {
            if (t.isShown() && t.getText().length() > 0) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    /**
     * Whole-text match: the first shown TextView, in depth-first order, whose text equals the
     * string.
     */
    private static TextView findText(View root, String text) {
        for (TextView t : all(root, TextView.class)) {
            if (t.isShown() && text.contentEquals(t.getText())) {
                return t;
            }
        }
        return null;
    }

    /** A finger on the text: the touch lands on the innermost clickable view holding it. */
    private static void tapText(View root, String text) throws Exception {
        // Climbs from the text to the first view with a click listener; reaching the top without
        // one fails.
        TextView view = findText(root, text);
        assertNotNull("no " + text + " in " + texts(root), view);
        View target = view;
        while (!target.hasOnClickListeners()) {
            assertTrue("nothing to tap at " + text, target.getParent() instanceof View);
            target = (View) target.getParent();
        }
        tap(target);
    }

    /**
     * Clicks only a shown view, then runs the main looper for 200 ms so the click's effects land.
     */
    private static void tap(View view) throws Exception {
        assertTrue(view + " not shown", view.isShown());
        view.performClick();
        settle(200);
    }

    /** Swipes the horizontal rows until a card shows the title, then taps the card. */
    private static void tapCard(View root, String title) throws Exception {
        // scrollTo returns the title, so a card that never appears fails there with the row texts.
        tapText(root, scrollTo(root, title));
    }

    /** Swipes each horizontal row to its end (more cards may load on the way) until one shows the title. */
    private static String scrollTo(View root, String title) throws Exception {
        // Retried for up to 5 seconds, so rows whose adapter arrives later are searched again.
        boolean found = waitFor(() -> {
            for (RecyclerView row : all(root, RecyclerView.class)) {
                if (!row.isShown() || row.getAdapter() == null) {
                    continue;
                }
                // The item count is read again each step, so cards loaded while swiping extend the
                // loop; the loop stops once the title is bound.
                for (int i = 0; i < row.getAdapter().getItemCount() && findText(row, title) == null; i++) {
                    row.scrollToPosition(i);
                    // Robolectric draws no frames, so measure and layout are forced for the row to
                    // bind the scrolled-to position's view.
                    row.measure(View.MeasureSpec.makeMeasureSpec(row.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(row.getHeight(), View.MeasureSpec.EXACTLY));
                    row.layout(row.getLeft(), row.getTop(), row.getRight(), row.getBottom());
                    // Runs work posted by the scroll, including any page request's follow-up.
                    shadowOf(Looper.getMainLooper()).idle();
                }
                if (findText(row, title) != null) {
                    return true;
                }
            }
            return false;
        }, 5000);
        assertTrue("no card " + title + " in " + texts(root), found);
        return title;
    }

    /**
     * Scrolls the card into view, then climbs from its title to the card's root, which is the
     * RecyclerView's direct child.
     */
    private static ImageView heartOf(View root, String title) throws Exception {
        scrollTo(root, title);
        View card = findText(root, title);
        while (!(card.getParent() instanceof RecyclerView)) {
            card = (View) card.getParent();
        }
        // The heart is searched only within that card, not in its neighbours.
        return find(card, R.id.iv_add_wishlist);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, int id) {
        for (View v : all(root, View.class)) {
            if (v.getId() == id && v.isShown()) {
                return (T) v;
            }
        }
        throw new AssertionError("no shown view " + root.getResources().getResourceEntryName(id));
    }

    /**
     * Depth-first pre-order: the root first, then each child's subtree in child order.
     */
    private static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }

    /**
     * findViewById, unlike find, does not require the fields to be shown.
     */
    private static void enterCard(View form, String number, String month, String year, String cvv) {
        ((EditText) form.findViewById(R.id.et_card_number)).setText(number);
        ((EditText) form.findViewById(R.id.et_card_month)).setText(month);
        ((EditText) form.findViewById(R.id.et_card_year)).setText(year);
        ((EditText) form.findViewById(R.id.et_card_cvv)).setText(cvv);
    }

    /**
     * The newest alert must still be showing, so a dismissed alert from before fails here.
     */
    private static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no alert", dialog);
        assertTrue("alert closed", dialog.isShowing());
        return shadowOf(dialog).getMessage().toString();
    }

    /**
     * Waits up to 5 seconds, for alerts that follow a network answer.
     */
    private static String waitAlert() throws Exception {
        assertTrue("no alert", waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000));
        return alertMessage();
    }

    /**
     * The address of the item the player is on, as the test compares it with the Backend's media
     * address.
     */
    private static String uri(Player player) {
        return player.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    /**
     * Lets go of the players once the test has seen what they were handed: with no media engine
     * here, a playing ExoPlayer under Robolectric's still clock floods the main thread.
     */
    private static void letGo() {
        // Releases the detail-screen, full-screen and audio players.
        Utils.releaseDetailScreenPlayer();
        Utils.releaseFullScreenPlayer();
        Utils.releaseAudioPlayer();
    }

    /** No network: the phone has no connection and nothing reaches any server. */
    private static void offline() {
        // A null active network makes the app see no connection; the proxy rule stops any request
        // the app still sends.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        route(uri -> true);
    }

    /**
     * This host decodes no media: the players get their addresses but no media ever arrives, so
     * they stay loading (the stand-in's placeholder video would otherwise end at once, over and
     * over).
     */
    private static void noMediaDecoding() {
        // Only paths under /media/ are blocked, so API requests still reach the Backend.
        route(uri -> uri.getPath().startsWith("/media/"));
    }

    private static void route(java.util.function.Predicate<URI> unreachable) {
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return unreachable.test(uri) ? Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)))
                        : DEFAULT_PROXY.select(uri);
            }

            // Empty, so failed connections are not reported on to any other selector.
            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    /**
     * Strips Api.BASE from a full API address: Api.BASE plus "a/b" gives "a/b", the form the
     * Backend records paths in; the address must start with Api.BASE.
     */
    private static String path(String api) {
        return api.substring(Api.BASE.length());
    }

    /**
     * The last request on that path in the whole JVM run; none fails with the API address as
     * message.
     */
    private static Backend.Req request(String api) throws Exception {
        Backend.Req req = backend().lastRequest(path(api));
        assertNotNull(api, req);
        return req;
    }

    /**
     * Counts requests on that path over every test so far, so callers compare against a count
     * taken earlier.
     */
    private static int count(String api) throws Exception {
        int n = 0;
        for (Backend.Req req : backend().received()) {
            if (req.path.equals(path(api))) {
                n++;
            }
        }
        return n;
    }

    /**
     * The Backend's live record of the subscriber: edits to it change what the Backend answers.
     */
    private static JsonObject user() throws Exception {
        return backend().userByEmail(SUBSCRIBER);
    }

    /**
     * Entries are strings such as "Course:102", matched by JsonPrimitive equality.
     */
    private static boolean owned(String item) throws Exception {
        return user().getAsJsonArray("purchased").contains(new JsonPrimitive(item));
    }

    private static boolean enrolled(String item) throws Exception {
        return user().getAsJsonArray("enrolled").contains(new JsonPrimitive(item));
    }

    private static boolean wished(String item) throws Exception {
        return user().getAsJsonArray("wishlist").contains(new JsonPrimitive(item));
    }

    /** Puts the stand-in's record of the subscriber back as it was. */
    private static void undo(String list, String item) throws Exception {
        // Removes every copy of the entry, in case it was added more than once.
        synchronized (backend()) {
            JsonArray entries = user().getAsJsonArray(list);
            while (entries.remove(new JsonPrimitive(item))) {
            }
        }
    }
}
