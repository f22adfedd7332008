/*
 * Robolectric tests drive the signed-in app through its quiz, badge, mentor profile, mentor feed,
 * digital coaching and download screens the way a person would, then check both what is on screen
 * and the form fields the test backend recorded. Every test begins with start(), which marks the
 * subscriber as subscribed, signs in and launches, leaving the session in mUser. The helpers at
 * the bottom share one pattern: they search only the top fragment's view tree for exact visible
 * text, click the nearest clickable ancestor, and let queued work run with settle or waitFor.
 * Tests that switch on payments, cut the network or save quiz progress put that state back in
 * finally blocks.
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
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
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
import android.widget.TextView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.velreria.wealthdragons.activity.BaseActivity;
import com.velreria.wealthdragons.fragments.BadgesDetailFragment;
import com.velreria.wealthdragons.fragments.DashBoardDetailFragment;
import com.velreria.wealthdragons.fragments.DigitalCoachingFragment;
import com.velreria.wealthdragons.fragments.FeedFragment;
import com.velreria.wealthdragons.fragments.MyBadgesFragment;
import com.velreria.wealthdragons.fragments.MyGroupDownloadFragment;
import com.velreria.wealthdragons.fragments.QuizFragment;
import com.velreria.wealthdragons.fragments.QuizResultFragment;
import com.velreria.wealthdragons.models.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;

/** Jobs 18 (quiz, result, badges), 19 (mentor profile), 20 (mentor feed), 21 (digital coaching), 27 (downloads). */
@RunWith(RobolectricTestRunner.class)
public class MentorQuizDownloadJobsTest {

    /**
     * Captured once when the class loads, so reachable(true) can restore the selector the JVM
     * started with after a test has swapped in the one that misroutes every request.
     */
    private static final ProxySelector DEFAULT_PROXY = ProxySelector.getDefault();
    /**
     * The one account these tests sign in as; the coaching test also edits this user's purchased
     * list through the backend.
     */
    private static final String SUBSCRIBER = "subscriber@example.com";
    /**
     * Exact dialog text expected whenever the backend refuses a payment, which it does until
     * allowPayments(true) is called.
     */
    private static final String DECLINED = "Your payment was declined. No money has been taken.";
    /**
     * Set by start(); the quiz cleanup reads its token to post a retake that clears saved
     * progress.
     */
    private User mUser;

    /**
     * A phone starts each run in a new process; Robolectric keeps one class loader, so the app's
     * static caches of the last test's store would meet this test's empty store.
     */
    @Before
    public void freshProcess() throws Exception {
        AppHarness.freshProcess();
    }

    // ---- job 18: quiz, result and badges ----

    @Test
    public void quizLessonIsAnsweredToItsResultAndRetaken() throws Exception {
        Activity a = start();
        openTradingQuiz(a);
        // The first two questions each take one option; answer() waits for the question, taps the
        // option, then taps Next.
        answer(a, "What is a stop-loss order for?", "Limiting a loss");
        answer(a, "Diversifying spreads risk across several holdings.", "True");
        // The third question accepts several options, so both are tapped before Finish; the save
        // request lists them as answer[0] and answer[1] in the order tapped.
        assertTrue(waitFor(() -> find(top(a), "Which of these are stock exchanges?") != null, 5000));
        tap(a, "LSE");
        tap(a, "NYSE");
        tap(a, "Finish");

        // The result screen must count three correct answers and show the multi-option answer
        // joined as "LSE, NYSE".
        assertTrue(waitFor(() -> screen(a) instanceof QuizResultFragment && find(top(a), "Correct answers: 3") != null, 5000));
        assertNotNull(find(top(a), "Trading Essentials Quiz"));
        assertNotNull(find(top(a), "Your answer: LSE, NYSE"));
        // Only the last save is checked: it carries question 23's answers and finish=Yes, which
        // the earlier per-question saves do not need to send.
        Backend.Req last = backend().lastRequest("app-v2/quiz_v2/save_question_for_user");
        assertEquals("23", last.get("question_id"));
        assertEquals("LSE", last.get("answer[0]"));
        assertEquals("NYSE", last.get("answer[1]"));
        assertEquals("Yes", last.get("finish"));

        // The count is taken before the tap, so the wait below proves exactly one new retake call
        // rather than relying on an absolute total.
        int retakes = count("app-v2/quiz_v2/retake_quiz");
        tap(a, "Retake");
        assertTrue(waitFor(() -> screen(a) instanceof QuizFragment && find(top(a), "What is a stop-loss order for?") != null, 5000));
        assertTrue(waitFor(() -> count("app-v2/quiz_v2/retake_quiz") == retakes + 1, 5000));
        // List id 2 is the same quiz list that the next test's cleanup resets.
        assertEquals("2", backend().lastRequest("app-v2/quiz_v2/retake_quiz").get("quiz_list_id"));
    }

    @Test
    public void quizRefusesNextWithoutAnAnswerAndResumesAfterSaveAndExit() throws Exception {
        Activity a = start();
        try {
            openTradingQuiz(a);
            assertTrue(waitFor(() -> find(top(a), "What is a stop-loss order for?") != null, 5000));
            // Saves are counted first so the refused Next can be shown to have sent nothing.
            int saved = count("app-v2/quiz_v2/save_question_for_user");
            tap(a, "Next");
            assertEquals("Please select an answer.", message(ShadowAlertDialog.getLatestAlertDialog()));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle(300);
            // An unchanged count and the same question still on screen show that the empty answer
            // never left the app.
            assertEquals(saved, count("app-v2/quiz_v2/save_question_for_user"));
            assertNotNull(find(top(a), "What is a stop-loss order for?"));

            // An answer the server can't be reached with gives the buttons back to send it again.
            reachable(false);
            // With the network cut, answer() taps Next and the save fails; the wait then requires
            // the Next frame to become enabled again.
            answer(a, "What is a stop-loss order for?", "Limiting a loss");
            View next = top(a).findViewById(R.id.fl_next);
            assertTrue(waitFor(next::isEnabled, 5000));
            reachable(true);
            // The second tap of Next runs with the network back, and the second question appearing
            // shows the answer was resent.
            tap(a, "Next");
            assertTrue(waitFor(() -> find(top(a), "Diversifying spreads risk across several holdings.") != null, 5000));
            // Saving on the second question must send page_no 1, and reopening the quiz further
            // down must land on that same question, not the first.
            int exits = count("app-v2/quiz_v2/save_current_question");
            tap(a, "Save & Exit");
            assertTrue(waitFor(() -> screen(a) instanceof DashBoardDetailFragment
                    && count("app-v2/quiz_v2/save_current_question") == exits + 1, 5000));
            assertEquals("1", backend().lastRequest("app-v2/quiz_v2/save_current_question").get("page_no"));

            assertTrue(waitFor(() -> find(top(a), "Trading quiz") != null, 5000));
            tap(a, "Trading quiz");
            assertTrue(waitFor(() -> screen(a) instanceof QuizFragment
                    && find(top(a), "Diversifying spreads risk across several holdings.") != null, 5000));
        } finally {
            // The network is restored first because ProxySelector.setDefault is JVM-wide. The
            // retake then clears the saved position on quiz list 2, so the next quiz test starts
            // from the first question.
            reachable(true);
            Map<String, String> form = new LinkedHashMap<>();
            form.put("user_token", mUser.getUserToken());
            form.put("quiz_list_id", "2");
            post("app-v2/quiz_v2/retake_quiz", form);
        }
    }

    @Test
    public void badgesFromTheDrawerOpenTheEarnedBadge() throws Exception {
        Activity a = start();
        drawer(a, "My Badges");
        assertTrue(waitFor(() -> screen(a) instanceof MyBadgesFragment && find(top(a), "Stock Trading Essentials") != null, 5000));
        // Taps the first visible "View" in the badge list, which here belongs to the earned Stock
        // Trading Essentials badge.
        tap(a, "View");
        // Checked without waiting: the detail screen must already be on top after the short settle
        // inside tap().
        assertTrue(screen(a) instanceof BadgesDetailFragment);
        assertNotNull(find(top(a), "You have earned the Stock Trading Essentials Badge"));
        assertNotNull(find(top(a), "Congratulations Sam Carter,"));
    }

    // ---- job 19: mentor profile, follow and unfollow ----

    @Test
    public void mentorProfileIsUnfollowedAndFollowedAgainAndPagesItsCourses() throws Exception {
        Activity a = start();
        openMentor(a, "Property investor for 15 years");
        // The mentor whose punch line was tapped is requested with id 501, the id every later
        // mentor and coaching check uses.
        assertEquals("501", backend().lastRequest("app-v2/mentor_v2/profile_android").get("mentor_id"));
        assertNotNull(find(top(a), "Alex Morgan"));
        assertNotNull(find(top(a), "Owns a portfolio of forty homes."));
        tap(a, "Full bio");
        assertNotNull(find(top(a), "Started with one flat and built a portfolio while teaching others how."));

        // This endpoint's path has no app-v2/ prefix, and count() compares paths exactly, so it
        // has to be written exactly as the app sends it.
        int sent = count("mentor_v2/normal_subscribe");
        tap(a, "Unfollow");
        assertEquals("Do you want to unsubscribe from Alex Morgan?", message(ShadowAlertDialog.getLatestAlertDialog()));
        // The negative button cancels: no subscribe request is sent and the label stays Unfollow.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle(300);
        assertEquals(sent, count("mentor_v2/normal_subscribe"));
        assertNotNull(find(top(a), "Unfollow"));

        tap(a, "Unfollow");
        // Confirming sends one request with status 0; the settle gives the label time to switch to
        // Follow.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> count("mentor_v2/normal_subscribe") == sent + 1, 5000));
        settle(500);
        assertEquals("0", backend().lastRequest("mentor_v2/normal_subscribe").get("status"));
        assertNotNull(find(top(a), "Follow"));

        // Following back sends status 1 with mentor id 501 and shows the toast text exactly as the
        // app spells it.
        tap(a, "Follow");
        assertEquals("Do you want to subscribe to Alex Morgan?", message(ShadowAlertDialog.getLatestAlertDialog()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> "Subscribed Sucessfully".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("1", backend().lastRequest("mentor_v2/normal_subscribe").get("status"));
        assertEquals("501", backend().lastRequest("mentor_v2/normal_subscribe").get("mentor_id"));
        assertNotNull(find(top(a), "Unfollow"));

        // The course list is reached through a course row's parent. The scroll is repeated inside
        // the wait because each loaded page makes the adapter longer and moves the end of the
        // list.
        RecyclerView courses = (RecyclerView) row(find(top(a), "Buy-to-Let Masterclass")).getParent();
        courses.scrollToPosition(courses.getAdapter().getItemCount() - 1);
        assertTrue(waitFor(() -> {
            courses.scrollToPosition(courses.getAdapter().getItemCount() - 1);
            return find(courses, "Advanced Portfolio Strategy") != null;
        }, 5000));
        Backend.Req page = backend().lastRequest("app-v2/mentor_v2/course_pagination");
        assertEquals("501", page.get("mentor_id"));
        // The last pagination request must ask this mentor for page 2.
        assertEquals("2", page.get("page_no"));
    }

    @Test
    public void mentorsWithoutCoachingOrFeedsShowNeitherButton() throws Exception {
        Activity a = start();
        // This mentor has neither coaching nor feeds, so none of the three labels may be visible.
        openMentor(a, "Serial founder");
        assertNotNull(find(top(a), "Daniel Reed"));
        assertNull(find(top(a), "Join digital coaching"));
        assertNull(find(top(a), "Feeds"));
        assertNull(find(top(a), "Digital Coaching"));
        // Back returns to the dashboard; the settle lets the fragment transaction finish before
        // the next card is tapped.
        a.onBackPressed();
        settle(500);
        // This mentor has feeds but no coaching, so only the Feeds button shows.
        openMentor(a, "Trader and author");
        assertNotNull(find(top(a), "Priya Shah"));
        assertNull(find(top(a), "Join digital coaching"));
        assertNotNull(find(top(a), "Feeds"));
    }

    // ---- job 20: mentor feed ----

    @Test
    public void mentorFeedListsEveryPostPageByPage() throws Exception {
        Activity a = start();
        openMentor(a, "Property investor for 15 years");
        tap(a, "Feeds");
        // Reaching these posts and a pagination request for page 2 shows the feed asked for more
        // than its first page.
        assertTrue(waitFor(() -> screen(a) instanceof FeedFragment && find(top(a), "Ask me anything recap") != null, 5000));
        assertNotNull(find(top(a), "New course out now"));
        assertNotNull(find(top(a), "Meetup in London"));
        assertEquals("501", backend().lastRequest("mentor_v2/feeds").get("mentor_id"));
        Backend.Req page = backend().lastRequest("mentor_v2/feed_pagination");
        assertEquals("501", page.get("mentor_id"));
        assertEquals("2", page.get("page_no"));
    }

    // ---- job 21: digital coaching ----

    @Test
    public void coachingListPlaysFreeVideosAndPaidOnesOnlyAfterJoining() throws Exception {
        Activity a = start();
        openMentor(a, "Property investor for 15 years");
        // Tapping the coaching item opens the coaching list for mentor 501.
        tap(a, "Welcome to coaching");
        assertTrue(waitFor(() -> screen(a) instanceof DigitalCoachingFragment && find(top(a), "Refinancing Q&A") != null, 5000));
        Backend.Req page = backend().lastRequest("app-v2/mentor_v2/digital_coaching_pagination");
        assertEquals("501", page.get("mentor_id"));
        assertEquals("2", page.get("page_no"));
        // The list starts its selected video after a moment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The first video started is item 601, and the wait also requires a player attached to the
        // PlayerView.
        assertTrue(waitFor(() -> "601".equals(backend().lastRequest("mentor_v2/get_video_url").get("item_id"))
                && ((PlayerView) top(a).findViewById(R.id.exoplayer)).getPlayer() != null, 5000));

        // The paid video opens the pay dialog, found through the fragment tag "dialog"; the first
        // pay attempt is declined by default.
        tap(a, "Deal review #1");
        View form = payForm(a);
        form.findViewById(R.id.btn_pay).performClick();
        assertTrue(waitFor(() -> DECLINED.equals(message(ShadowAlertDialog.getLatestAlertDialog())), 5000));
        assertEquals("501", backend().lastRequest("payment_v2/digital_coaching_subscription").get("expert_id"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The user object, the payment history length and the reload count are taken before
        // payments are allowed, so the checks below can count new calls and the finally block can
        // undo the purchase.
        JsonObject user = backend().userByEmail(SUBSCRIBER);
        int history = backend().array("payment_history").size();
        int reloads = count("app-v2/mentor_v2/mentor_digital_coachings");
        backend().allowPayments(true);
        try {
            form.findViewById(R.id.btn_pay).performClick();
            assertTrue(waitFor(() -> "Thank you. Your payment for Alex Morgan was successful.".equals(message(ShadowAlertDialog.getLatestAlertDialog())), 5000));
            // A successful payment must reload the coaching list once for mentor 501.
            assertTrue(waitFor(() -> count("app-v2/mentor_v2/mentor_digital_coachings") == reloads + 1, 5000));
            assertEquals("501", backend().lastRequest("app-v2/mentor_v2/mentor_digital_coachings").get("mentor_id"));
            // Reloaded as a member, the list starts the paid video that was asked for a moment later.
            assertTrue(waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return "602".equals(backend().lastRequest("mentor_v2/get_video_url").get("item_id"));
            }, 5000));
            // Once paid, the pay dialog fragment must be gone.
            assertNull(((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("dialog"));
        } finally {
            // Payments are switched off again, the Expert:501 purchase is removed from the user,
            // and entries are dropped from the end of payment_history until it is back to its
            // earlier length.
            backend().allowPayments(false);
            user.getAsJsonArray("purchased").remove(new JsonPrimitive("Expert:501"));
            while (backend().array("payment_history").size() > history) {
                backend().array("payment_history").remove(backend().array("payment_history").size() - 1);
            }
        }
    }

    @Test
    public void coachingLeftBeforeItsVideoStartsPlaysNothing() throws Exception {
        Activity a = start();
        openMentor(a, "Property investor for 15 years");
        tap(a, "Welcome to coaching");
        assertTrue(waitFor(() -> screen(a) instanceof DigitalCoachingFragment && find(top(a), "Refinancing Q&A") != null, 5000));
        // Requests for video URLs are counted while the list is still on screen.
        int asked = count("mentor_v2/get_video_url");
        a.onBackPressed();
        settle(300);
        // The looper is advanced by the same 1500 ms that lets the list start a video in the other
        // coaching test, and then settled further.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        settle(1000);
        // No new request shows that leaving the screen stopped the pending start.
        assertEquals(asked, count("mentor_v2/get_video_url"));
    }

    @Test
    public void paidCoachingVideoOnTheMentorPageLeadsToTheJoinPage() throws Exception {
        Activity a = start();
        openMentor(a, "Property investor for 15 years");
        tap(a, "Deal review #1");
        // A paid video on the mentor page opens the join page instead of the pay dialog, after a
        // subscription request for mentor 501.
        assertTrue(waitFor(() -> screen(a) instanceof DashBoardDetailFragment && find(top(a), "Join the club") != null, 5000));
        assertEquals("501", backend().lastRequest("app-v2/mentor_v2/digital_coaching_subscription").get("mentor_id"));
        assertNotNull(find(top(a), "Alex's coaching club"));
        assertNotNull(find(top(a), "£49 Per Month | Cancel at any time"));
        tap(a, "Join the club");
        // Joining opens the same pay dialog, which the backend declines with the usual message.
        payForm(a).findViewById(R.id.btn_pay).performClick();
        assertTrue(waitFor(() -> DECLINED.equals(message(ShadowAlertDialog.getLatestAlertDialog())), 5000));
        assertEquals("501", backend().lastRequest("payment_v2/digital_coaching_subscription").get("expert_id"));
    }

    // ---- job 27: downloads ----

    @Test
    public void lessonDownloadsAreListedInMyDownloadsAndRemoved() throws Exception {
        // The course is marked as bought before launch so its lessons show the download icon.
        backend().setPurchased(SUBSCRIBER, "Course:105", true);
        Activity a = start();
        download(a, "Stock Trading Essentials", "Reading a chart");
        // The downloaded file must have the same length as the video.mp4 resource bundled with
        // Backend.
        File video = new File(a.getFilesDir(), "video/1041");
        assertEquals(standInVideoSize(), video.length());
        // Back leaves the course page; download() waits for that before opening the next course.
        a.onBackPressed();
        download(a, "Dividend Investing", "What a dividend is");

        drawer(a, "My Downloads");
        assertTrue(waitFor(() -> screen(a) instanceof MyGroupDownloadFragment && find(top(a), "Stock Trading Essentials") != null
                && find(top(a), "Dividend Investing") != null, 5000));
        // Removing the only lesson of a course deletes its file and drops the course from My
        // Downloads.
        removeDownload(a, "Stock Trading Essentials", "Reading a chart");
        assertFalse(video.exists());
        assertTrue(waitFor(() -> screen(a) instanceof MyGroupDownloadFragment && find(top(a), "Dividend Investing") != null, 5000));
        assertNull(find(top(a), "Stock Trading Essentials"));

        removeDownload(a, "Dividend Investing", "What a dividend is");
        // With both downloads removed, the empty-state text replaces the list.
        assertTrue(waitFor(() -> screen(a) instanceof MyGroupDownloadFragment && find(top(a), "You have no downloaded videos.") != null, 5000));
        assertNull(find(top(a), "Dividend Investing"));
    }

    @Test
    public void downloadIconOfflineOnlyWarnsAndMyDownloadsStillOpens() throws Exception {
        Activity a = start();
        tap(a, "Dividend Investing");
        assertTrue(waitFor(() -> find(top(a), "What a dividend is") != null, 5000));
        View lesson = row(find(top(a), "What a dividend is"));
        // The orange icon only becomes visible once the row has loaded, so it is waited for before
        // the network is cut.
        assertTrue(waitFor(() -> lesson.findViewById(R.id.tv_download_orange).getVisibility() == View.VISIBLE, 5000));
        // A null active network makes the ConnectivityManager report no connection, so the app
        // should refuse before any download starts.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        lesson.findViewById(R.id.tv_download_orange).performClick();
        settle(1000);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.tv_download_orange).getVisibility());
        // The icon stays orange, and no file exists for the lesson.
        assertFalse(new File(a.getFilesDir(), "video/1061").exists());

        drawer(a, "My Downloads");
        assertTrue(waitFor(() -> screen(a) instanceof MyGroupDownloadFragment, 5000));
        // The settle gives a late list load time to appear before checking that the course is not
        // listed.
        settle(500);
        assertNull(find(top(a), "Dividend Investing"));
    }

    // ---- helpers ----

    private Activity start() throws Exception {
        // The subscription flag is set before signIn, so the session belongs to a subscriber;
        // launch(1500) lets the dashboard load.
        backend().setSubscribed(SUBSCRIBER, true);
        mUser = signIn(SUBSCRIBER, "secret1");
        return launch(1500);
    }

    /** The pay dialog on screen, its card typed in as a person does. */
    private static View payForm(Activity a) throws Exception {
        // The form lives in the dialog's own window, so its fields are looked up from that
        // window's decor view, not from the activity.
        assertTrue(waitFor(() -> ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("dialog") != null, 5000));
        DialogFragment pay = (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("dialog");
        View form = pay.getDialog().getWindow().getDecorView();
        ((EditText) form.findViewById(R.id.et_card_number)).setText("4242 4242 4242 4242");
        ((EditText) form.findViewById(R.id.et_card_month)).setText("12");
        ((EditText) form.findViewById(R.id.et_card_year)).setText("2030");
        ((EditText) form.findViewById(R.id.et_card_cvv)).setText("123");
        return form;
    }

    /** Downloads the lesson with the download icon on its course page, opened from the screen on top. */
    private static void download(Activity a, String course, String lesson) throws Exception {
        // Waiting until a course page is not on top makes sure a back press from an earlier course
        // has finished before the course title is searched.
        assertTrue(waitFor(() -> !(screen(a) instanceof DashBoardDetailFragment) && find(top(a), course) != null, 5000));
        tap(a, course);
        assertTrue(waitFor(() -> find(top(a), lesson) != null, 5000));
        View row = row(find(top(a), lesson));
        assertTrue(waitFor(() -> row.findViewById(R.id.tv_download_orange).getVisibility() == View.VISIBLE, 5000));
        row.findViewById(R.id.tv_download_orange).performClick();
        // The grey icon replaces the orange one once the file is saved; this wait is allowed ten
        // seconds because it covers the whole transfer.
        assertTrue(waitFor(() -> row.findViewById(R.id.tv_download_grey).getVisibility() == View.VISIBLE, 10000));
        assertEquals("Download complete", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the course from My Downloads, removes the lesson's download and goes back. */
    private static void removeDownload(Activity a, String course, String lesson) throws Exception {
        // Tapping the course title in My Downloads opens its course page.
        tap(a, course);
        assertTrue(waitFor(() -> screen(a) instanceof DashBoardDetailFragment && find(top(a), lesson) != null, 5000));
        View saved = row(find(top(a), lesson));
        assertTrue(waitFor(() -> saved.findViewById(R.id.tv_download_grey).getVisibility() == View.VISIBLE, 5000));
        saved.findViewById(R.id.tv_download_grey).performClick();
        assertEquals("Do you want to remove this download?", message(ShadowAlertDialog.getLatestAlertDialog()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The settle lets the file be removed and the toast be posted before the toast is read.
        settle(300);
        assertEquals("Download removed", ShadowToast.getTextOfLatestToast());
        a.onBackPressed();
    }

    private static void openTradingQuiz(Activity a) throws Exception {
        // The course must be marked as bought for the quiz lesson to be reachable.
        backend().setPurchased(SUBSCRIBER, "Course:105", true);
        tap(a, "Stock Trading Essentials");
        assertTrue(waitFor(() -> find(top(a), "Trading quiz") != null, 5000));
        tap(a, "Trading quiz");
        assertTrue(waitFor(() -> screen(a) instanceof QuizFragment, 5000));
    }

    private static void answer(Activity a, String question, String option) throws Exception {
        assertTrue(waitFor(() -> find(top(a), question) != null, 5000));
        tap(a, option);
        tap(a, "Next");
    }

    /** Taps a mentor card on the dashboard and waits for the mentor's page. */
    private static void openMentor(Activity a, String punchLine) throws Exception {
        // Either label proves the mentor page has loaded, whether or not the user already follows
        // that mentor.
        tap(a, punchLine);
        assertTrue(waitFor(() -> screen(a) instanceof DashBoardDetailFragment
                && (find(top(a), "Follow") != null || find(top(a), "Unfollow") != null), 5000));
    }

    /** With false, no request reaches the server, as when the phone loses its signal. */
    private static void reachable(boolean on) {
        ProxySelector.setDefault(on ? DEFAULT_PROXY : new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            // Failures are left unrecorded; the app sees them only as its own request errors.
            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    /**
     * Scans every request the backend has recorded and counts those whose path matches exactly.
     */
    private static int count(String path) throws Exception {
        int n = 0;
        for (Backend.Req req : backend().received()) {
            if (req.path.equals(path)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Reads the resource one byte at a time until read() returns -1, counting the bytes.
     */
    private static long standInVideoSize() throws Exception {
        long size = 0;
        try (InputStream in = Backend.class.getResourceAsStream("/media/video.mp4")) {
            for (int b = in.read(); b != -1; b = in.read()) {
                size++;
            }
        }
        return size;
    }

    /** The screen on top, as the app itself finds it. */
    private static Fragment screen(Activity a) {
        // The cast means these helpers only work while the launched activity is a BaseActivity.
        return ((BaseActivity) a).getTopFragment();
    }

    private static View top(Activity a) {
        // Returns null when the top fragment has no view yet, which find() treats as no match.
        return screen(a).getView();
    }

    private static String message(AlertDialog dialog) {
        // A missing dialog gives null instead of throwing, so the message checks inside waitFor
        // simply keep waiting.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** The first visible text view showing exactly this text, or null. */
    private static TextView find(View view, String text) {
        // A hidden or gone view is skipped together with all its children, so text inside a
        // collapsed section is never matched.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Only the whole text matches; the search is depth-first and returns the first match in
        // child order.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Collects every non-empty visible text; tap() puts these in its failure message to show what
     * the screen held.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts(((ViewGroup) view).getChildAt(i), out);
                }
            }
        }
        return out;
    }

    /** Taps the text on the top screen as a person does: the nearest view around it that reacts to a click. */
    private static void tap(Activity a, String text) throws Exception {
        View v = find(top(a), text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" on " + screen(a) + ": " + texts(top(a), new ArrayList<>()));
        }
        // Climbs until a view with a click listener is found; if no ancestor has one, the
        // outermost view reached is clicked.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        // The short settle lets the click's immediate work run before the caller looks at the
        // screen.
        settle(50);
    }

    /** The list row that holds the view. */
    private static View row(View v) {
        // Assumes the view sits inside a RecyclerView; it climbs until the parent is the list and
        // returns that child row.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Opens the drawer with its toolbar button and picks the entry, as a person does. */
    private static void drawer(Activity a, String entry) throws Exception {
        // The toolbar button is clicked first, as a person would, before the drawer is forced
        // fully open.
        a.findViewById(R.id.imv_drawer).performClick();
        settle(100);
        // No frames are drawn here, so the drawer's slide never ends by itself: finish it at once.
        ((DrawerLayout) a.findViewById(R.id.drawer_layout)).openDrawer(Gravity.RIGHT, false);
        settle(100);
        // The menu lives in its own fragment's ExpandableListView, not in the top screen.
        ExpandableListView list = ((FragmentActivity) a).getSupportFragmentManager()
                .findFragmentById(R.id.menuFragment).getView().findViewById(R.id.listView);
        // Only visible rows exist as children, so each position is selected in turn to bring later
        // entries on screen. The clicked position is the first visible position plus the child
        // index.
        for (int p = 0; p < list.getCount(); p++) {
            list.setSelection(p);
            settle(50);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (find(list.getChildAt(i), entry) != null) {
                    int position = list.getFirstVisiblePosition() + i;
                    list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                    settle(50);
                    return;
                }
            }
        }
        // Reached when no position in the list shows the entry.
        throw new AssertionError("no drawer entry " + entry);
    }
}
