/*
 * Robolectric tests that drive the app's account screens end to end and check both what the user
 * sees and what reached the Backend object from AppHarness.backend(). Each test resets through the
 * harness and launches or follows activities. It then finds the fragment actually on screen, types
 * into fields and clicks, and finally compares alert text and recorded request parameters. The
 * helpers at the bottom poll for on-screen fragments and alerts, and they count recorded requests
 * by path, which lets validation tests prove that nothing was sent. The static account counter and
 * the backend data live across tests, so tests that edit backend data put it back in a finally
 * block.
 */
package com.velreria.wealthdragons;

import static com.velreria.wealthdragons.AppHarness.backend;
import static com.velreria.wealthdragons.AppHarness.follow;
import static com.velreria.wealthdragons.AppHarness.launch;
import static com.velreria.wealthdragons.AppHarness.post;
import static com.velreria.wealthdragons.AppHarness.signIn;
import static com.velreria.wealthdragons.AppHarness.visibleTexts;
import static com.velreria.wealthdragons.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.facebook.login.widget.LoginButton;
import com.velreria.wealthdragons.activity.CategoryChooseActivity;
import com.velreria.wealthdragons.activity.LoginActivity;
import com.velreria.wealthdragons.activity.MainActivity;
import com.velreria.wealthdragons.activity.MaintenanceActivity;
import com.velreria.wealthdragons.activity.SplashActvity;
import com.velreria.wealthdragons.dialogFragment.CountryCodeFragment;
import com.velreria.wealthdragons.dialogFragment.PayDialogFragment;
import com.velreria.wealthdragons.fragments.AboutUsFragment;
import com.velreria.wealthdragons.fragments.CategoryChooserFragment;
import com.velreria.wealthdragons.fragments.ContactSupportFragment;
import com.velreria.wealthdragons.fragments.DashBoardDetailFragment;
import com.velreria.wealthdragons.fragments.ForgotPasswordFragment;
import com.velreria.wealthdragons.fragments.MenuFragment;
import com.velreria.wealthdragons.fragments.RegisterFragment;
import com.velreria.wealthdragons.fragments.SignInFragment;
import com.velreria.wealthdragons.fragments.SubscriptionFragment;
import com.velreria.wealthdragons.fragments.TermsAndConditionFragment;
import com.velreria.wealthdragons.fragments.WelcomeFragment;
import com.velreria.wealthdragons.models.Category;
import com.velreria.wealthdragons.utils.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.Backend;

/** Jobs 1-9: launch and routing, sign-up, sign-in, Facebook button, forgot password, terms/privacy/about, contact support, paywall, interest categories. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Prefix for most request paths compared against the backend's log; the appdomains, payment
     * and category paths are checked without it, so adding V there would match nothing.
     */
    private static final String V = "app-v2/";
    /**
     * Counter shared by every test in the class; together with System.nanoTime it makes each
     * generated email differ from earlier ones in the same JVM, so registrations don't collide.
     */
    private static int sAccounts;

    /**
     * Runs before each test: backend() is called first, then the harness resets the app process so
     * each test begins from a fresh install state.
     */
    @Before
    public void freshInstall() throws Exception {
        backend();
        AppHarness.freshProcess();
    }

    /**
     * Runs after each test so that an alert left showing, by a passing or failing test, is closed
     * before the next one starts.
     */
    @After
    public void closeAlert() {
        // getLatestAlertDialog is null when no alert has been shown yet, hence the null check
        // before isShowing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    // ---- 1 launch and route ----

    @Test
    public void launchShowsWelcomeSlidesSignedOutAndDashboardToSubscriber() throws Exception {
        // A signed-out launch must land on the login activity rather than the main screen.
        Activity welcome = launch(1200);
        assertTrue(welcome instanceof LoginActivity);
        // waitFor returns whether the condition became true, so every use that matters is wrapped
        // in assertTrue.
        assertTrue(waitFor(() -> visibleTexts(welcome).contains("Learn from experts"), 5000));
        // shown also requires the user-visible hint, so this passes only if the welcome page is
        // the current pager page.
        assertNotNull(shown(welcome, WelcomeFragment.class));

        // The account is marked subscribed on the backend before the harness signs in, so the
        // second launch routes to the dashboard activity.
        backend().setSubscribed("subscriber@example.com", true);
        signIn("subscriber@example.com", "secret1");
        Activity main = launch(1200);
        // The class name is the assertion message, so a failure reports which activity opened
        // instead.
        assertTrue(main.getClass().getName(), main instanceof MainActivity);
    }

    @Test
    public void tappedCourseLinkOpensTheAppAtThatCourse() throws Exception {
        backend().setSubscribed("subscriber@example.com", true);
        signIn("subscriber@example.com", "secret1");
        // A browsable VIEW intent for a course URL, as a tapped web link delivers it.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://backend.example/course/102")).addCategory(Intent.CATEGORY_BROWSABLE);
        Activity main = AppHarness.open(link, 1200);
        assertTrue(main.getClass().getName(), main instanceof MainActivity);
        // Advances the main looper three seconds so posted work from the link handling runs before
        // the fragment is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(main, DashBoardDetailFragment.class);
        assertTrue(waitFor(() -> visibleTexts(main).contains("Buy-to-Let Masterclass"), 5000));
        // The app first asks the appdomains endpoint, with the full URL, what the link points to;
        // it then fetches the course detail using the id 102 taken from that link.
        assertEquals("https://backend.example/course/102", backend().lastRequest("appdomains/item_type").get("url"));
        assertEquals("102", backend().lastRequest(V + "course_v2/course_detail_android_new").get("course_id"));
    }

    @Test
    public void launchDuringMaintenanceOpensMaintenanceScreen() throws Exception {
        // Switches the backend's maintenance status so the launch check sees maintenance.
        backend().data.getAsJsonObject("maintenance").addProperty("status", "1");
        try {
            Activity activity = launch(1200);
            assertTrue(activity.getClass().getName(), activity instanceof MaintenanceActivity);
            assertTrue(waitFor(() -> visibleTexts(activity).contains("We'll be back soon"), 5000));
        } finally {
            // Writes the status back in finally so the change doesn't outlive this test even when
            // an assertion throws.
            backend().data.getAsJsonObject("maintenance").addProperty("status", "2");
        }
    }

    @Test
    public void launchWithoutNetworkShowsNetworkError() throws Exception {
        // With no active network info the app sees no connection.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Counting maintenance calls before and after proves the splash screen made no request
        // once it found no network.
        int before = calls(V + "general_v2/maintenance");
        Activity activity = launch(1000);
        assertTrue(activity instanceof SplashActvity);
        assertEquals(string(R.string.error_api_no_internet_connection_message), alert());
        assertEquals(before, calls(V + "general_v2/maintenance"));
    }

    // ---- 2 sign-up ----

    @Test
    public void signUpFromWelcomeCreatesAccountAndOpensPaywall() throws Exception {
        // Sign-up starts from the orange button on the welcome page.
        Activity activity = launch(1200);
        click(await(activity, WelcomeFragment.class), R.id.fl_btn_orange);
        RegisterFragment register = await(activity, RegisterFragment.class);
        // Counter plus nanoTime gives an email no earlier test in this run has registered.
        String email = "new" + (++sAccounts) + "-" + System.nanoTime() + "@example.com";
        type(register, R.id.et_register_first_name, "Ada");
        type(register, R.id.et_register_last_name, "Byron");
        type(register, R.id.et_register_email, email);
        type(register, R.id.et_register_password, "secret9");
        click(register, R.id.fl_btn_orange);
        await(activity, SubscriptionFragment.class);
        assertTrue(waitFor(() -> visibleTexts(activity).contains("Unlock every course"), 5000));
        assertEquals("Ada", backend().lastRequest(V + "register_v2/register").get("firstname"));
        // Checks the backend actually created the user, not only that the paywall appeared.
        assertNotNull(backend().userByEmail(email));
    }

    @Test
    public void signUpRejectsEmptyAndInvalidFields() throws Exception {
        Activity activity = launch(1200);
        click(await(activity, WelcomeFragment.class), R.id.fl_btn_orange);
        RegisterFragment register = await(activity, RegisterFragment.class);
        // Baseline count; every rejected attempt below must leave it unchanged.
        int before = calls(V + "register_v2/register");
        click(register, R.id.fl_btn_orange);
        // Empty form: the all-fields-blank message is checked before any single field.
        assertEquals(string(R.string.error_all_fields_blank), alert());
        // Dismissing matters: dialog() reads the latest alert, and an old one still showing would
        // be returned in place of the next.
        ok();
        type(register, R.id.et_register_first_name, "Ada");
        type(register, R.id.et_register_last_name, "Byron");
        // A string with no address form trips the email check while the other fields are valid.
        type(register, R.id.et_register_email, "abc");
        type(register, R.id.et_register_password, "secret9");
        click(register, R.id.fl_btn_orange);
        assertEquals(string(R.string.error_incorrect_email), alert());
        ok();
        type(register, R.id.et_register_email, "ada@example.com");
        // Clearing only the password isolates the password-blank rule.
        type(register, R.id.et_register_password, "");
        click(register, R.id.fl_btn_orange);
        assertEquals(string(R.string.error_password_blank), alert());
        // None of the three rejected forms reached the register endpoint.
        assertEquals(before, calls(V + "register_v2/register"));
    }

    // ---- 3 sign in, 4 Facebook button ----

    @Test
    public void signInSendsLearnerToPaywallAndSubscriberToDashboard() throws Exception {
        Activity activity = launch(1200);
        SignInFragment signIn = openSignIn(activity);
        // Job 4: the Facebook answer comes only from Facebook's servers, so only the button is checked.
        View fb = signIn.getView().findViewById(R.id.fl_btn_blue);
        assertEquals(View.VISIBLE, fb.getVisibility());
        assertEquals(string(R.string.sign_in_with_facebook), text(signIn, R.id.tv_blue_button));
        assertTrue(signIn.getView().findViewById(R.id.login_button) instanceof LoginButton);

        type(signIn, R.id.et_sign_in_email, "learner@example.com");
        type(signIn, R.id.et_sign_in_password, "secret2");
        // A signed-in user without a subscription goes to the paywall.
        click(signIn, R.id.fl_btn_orange);
        await(activity, SubscriptionFragment.class);
        assertTrue(waitFor(() -> visibleTexts(activity).contains("Unlock every course"), 5000));
        // The stored user is not flagged for the dashboard after a learner signs in.
        assertFalse(AppPreferences.getUser().isDashboard());

        // Back from the paywall returns to the sign-in page, and the fragment is looked up again
        // because the old reference may be gone.
        activity.onBackPressed();
        signIn = await(activity, SignInFragment.class);
        backend().setSubscribed("subscriber@example.com", true);
        type(signIn, R.id.et_sign_in_email, "subscriber@example.com");
        type(signIn, R.id.et_sign_in_password, "secret1");
        click(signIn, R.id.fl_btn_orange);
        // A subscriber's sign-in replaces the activity, so the harness follows to the next one.
        Activity main = follow(activity, 1200);
        assertTrue(main.getClass().getName(), main instanceof MainActivity);
        // The login form nests the email under data[User][email].
        assertEquals("subscriber@example.com", backend().lastRequest(V + "login_v2/normal_login").get("data[User][email]"));
    }

    @Test
    public void signInRejectsEmptyEmailBadEmailAndEmptyPassword() throws Exception {
        Activity activity = launch(1200);
        SignInFragment signIn = openSignIn(activity);
        // Baseline count of login calls for the three rejected attempts.
        int before = calls(V + "login_v2/normal_login");
        // Password filled but email empty isolates the empty-email rule.
        type(signIn, R.id.et_sign_in_password, "secret2");
        click(signIn, R.id.fl_btn_orange);
        assertEquals(string(R.string.error_email_blank), alert());
        ok();
        type(signIn, R.id.et_sign_in_email, "abc");
        click(signIn, R.id.fl_btn_orange);
        assertEquals(string(R.string.error_incorrect_email), alert());
        ok();
        type(signIn, R.id.et_sign_in_email, "learner@example.com");
        type(signIn, R.id.et_sign_in_password, "");
        click(signIn, R.id.fl_btn_orange);
        assertEquals(string(R.string.error_password_blank), alert());
        // The login endpoint saw none of the rejected attempts.
        assertEquals(before, calls(V + "login_v2/normal_login"));
    }

    @Test
    public void fingerprintSignsInAgainAfterTheUserSavedIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Makes the device report fingerprint hardware, one enrolled print and the permission, so
        // the app's fingerprint path can run under Robolectric.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);

        backend().setSubscribed("subscriber@example.com", true);
        Activity activity = launch(1200);
        SignInFragment signIn = openSignIn(activity);
        type(signIn, R.id.et_sign_in_email, "subscriber@example.com");
        type(signIn, R.id.et_sign_in_password, "secret1");
        click(signIn, R.id.fl_btn_orange);
        // After a successful sign-in the app asks whether to save credentials for fingerprint use,
        // and Yes is tapped.
        fingerprintDialog(activity, com.velreria.wealthdragons.dialogFragment.FingerPrintAuthenticationQuestionDialog.class).findViewById(R.id.btn_yes).performClick();
        assertTrue(follow(activity, 1200) instanceof MainActivity);
        // Saving is confirmed through the preferences flag before signing out.
        assertTrue(AppPreferences.getUserCredentials().isCredentailsSaved());

        // Signing out locally keeps the saved credentials for the next sign-in.
        AppPreferences.logout();
        int before = calls(V + "login_v2/normal_login");
        Activity login = launch(1200);
        signIn = openSignIn(login);
        // A touch down on the email field is what brings up the fingerprint prompt.
        signIn.getView().findViewById(R.id.et_sign_in_email).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        View prompt = fingerprintDialog(login, com.velreria.wealthdragons.dialogFragment.FingerPrintAuthenticationDialog.class);
        // The prompt starts with the standard fingerprint message before any scan.
        assertEquals(string(R.string.fingerprint_message), ((TextView) prompt.findViewById(R.id.tv_fingerprint_status)).getText().toString());
        // The shadow reports a successful scan to the app's authentication callback.
        sensor.authenticationSucceeds();
        Activity main = follow(login, 1200);
        assertTrue(main.getClass().getName(), main instanceof MainActivity);
        // Exactly one new login call, sent with the saved password, shows the app signed in from
        // stored credentials.
        assertEquals(before + 1, calls(V + "login_v2/normal_login"));
        assertEquals("secret1", backend().lastRequest(V + "login_v2/normal_login").get("data[User][password]"));
    }

    // ---- 5 forgot password ----

    @Test
    public void forgotPasswordForKnownEmailShowsServerAnswer() throws Exception {
        Activity activity = launch(1200);
        // The forgot-password link sits on the sign-in page.
        click(openSignIn(activity), R.id.tv_click_forgot);
        ForgotPasswordFragment forgot = await(activity, ForgotPasswordFragment.class);
        type(forgot, R.id.et_forgot_password_email, "learner@example.com");
        click(forgot, R.id.fl_btn_orange);
        // The alert shows the server's own text, including the email it was sent to.
        assertEquals("We have sent a link to reset your password to learner@example.com.", alert());
        assertEquals("learner@example.com", backend().lastRequest(V + "forgot_password_v2/forgot_password").get("email"));
    }

    @Test
    public void forgotPasswordRejectsEmptyAndInvalidEmail() throws Exception {
        Activity activity = launch(1200);
        click(openSignIn(activity), R.id.tv_click_forgot);
        ForgotPasswordFragment forgot = await(activity, ForgotPasswordFragment.class);
        // Baseline count for the two rejected attempts.
        int before = calls(V + "forgot_password_v2/forgot_password");
        // Empty email is checked first.
        click(forgot, R.id.fl_btn_orange);
        assertEquals(string(R.string.error_email_blank), alert());
        ok();
        type(forgot, R.id.et_forgot_password_email, "abc");
        click(forgot, R.id.fl_btn_orange);
        assertEquals(string(R.string.error_incorrect_email), alert());
        // Neither rejected attempt reached the forgot-password endpoint.
        assertEquals(before, calls(V + "forgot_password_v2/forgot_password"));
    }

    // ---- 6 terms, privacy, about us ----

    @Test
    public void welcomeLinksOpenTermsAndPrivacy() throws Exception {
        Activity activity = launch(1200);
        click(await(activity, WelcomeFragment.class), R.id.tv_terms_condition);
        // Terms and privacy share one fragment class; the title tells them apart.
        TermsAndConditionFragment terms = await(activity, TermsAndConditionFragment.class);
        // Waits for loaded content, not just the fragment.
        assertTrue(waitFor(() -> visibleTexts(activity).contains("Use of the service"), 5000));
        assertEquals(string(R.string.terms_condition), text(terms, R.id.tv_title));

        // Back returns to the welcome page, from which the privacy link is tried.
        click(terms, R.id.tv_back);
        click(await(activity, WelcomeFragment.class), R.id.tv_privacy_policy);
        TermsAndConditionFragment privacy = await(activity, TermsAndConditionFragment.class);
        assertTrue(waitFor(() -> visibleTexts(activity).contains("What we keep"), 5000));
        assertEquals(string(R.string.privacy_policy), text(privacy, R.id.tv_title));
    }

    @Test
    public void drawerAboutOpensAboutUs() throws Exception {
        backend().setSubscribed("subscriber@example.com", true);
        signIn("subscriber@example.com", "secret1");
        Activity main = launch(1200);
        // The drawer opens from the right, and drawUntil keeps frames drawn while it slides.
        main.findViewById(R.id.imv_drawer).performClick();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        assertTrue(drawUntil(main, () -> drawer.isDrawerOpen(Gravity.RIGHT)));
        // The menu is a fixed fragment in the main layout, found by its container id.
        MenuFragment menu = (MenuFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.menuFragment);
        ExpandableListView list = menu.getView().findViewById(R.id.listView);
        // One-element array so the polling lambda can store the position it finds.
        int[] about = {-1};
        // Polls until the adapter is set and the About group is found; group returns the flat list
        // position.
        assertTrue(waitFor(() -> (about[0] = group(list, string(R.string.about))) >= 0, 5000));
        // Scrolls the list so the row can be laid out.
        list.setSelection(about[0]);
        assertTrue(drawUntil(main, () -> list.getLastVisiblePosition() >= about[0]));
        // ListView children are only the laid-out rows, so the child index is the flat position
        // minus the first visible one: position 7 with row 3 first visible gives child 4.
        View row = list.getChildAt(about[0] - list.getFirstVisiblePosition());
        assertTrue(textsIn(row).contains(string(R.string.about)));
        // Clicking through the list, with its position and id, runs the same handler a real tap
        // would.
        list.performItemClick(row, about[0], list.getItemIdAtPosition(about[0]));
        AboutUsFragment fragment = await(main, AboutUsFragment.class);
        // Waits for the content text, which loads after the fragment is shown.
        assertTrue(waitFor(() -> text(fragment, R.id.tv_about_us_content).startsWith("An online learning platform"), 5000));
    }

    // ---- 7 contact support while signed out ----

    @Test
    public void contactSupportFromInactiveAccountSendsTheForm() throws Exception {
        // An account created through the register endpoint, then marked inactive directly in the
        // backend's user record.
        String email = newAccount();
        backend().userByEmail(email).addProperty("active", false);
        Activity activity = launch(1200);
        SignInFragment signIn = openSignIn(activity);
        type(signIn, R.id.et_sign_in_email, email);
        type(signIn, R.id.et_sign_in_password, "secret9");
        click(signIn, R.id.fl_btn_orange);
        // The server's inactive message is shown verbatim.
        assertEquals("This account is inactive. Please contact support.", alert());
        // Accepting the alert moves to the contact support form in a new activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity login = follow(activity, 1200);
        ContactSupportFragment form = await(login, ContactSupportFragment.class);

        type(form, R.id.et_first_name, "Ada");
        type(form, R.id.et_last_name, "Byron");
        type(form, R.id.et_email, email);
        // The country code is picked from a dialog fragment list rather than typed.
        click(form, R.id.tv_country_code);
        CountryCodeFragment codes = await(login, CountryCodeFragment.class);
        RecyclerView rows = codes.getView().findViewById(R.id.listView);
        // The list fills asynchronously, so rows are waited for before the first is clicked.
        assertTrue(waitFor(() -> rows.getChildCount() > 0, 5000));
        rows.getChildAt(0).performClick();
        // The chosen code appears in the form's country field once the dialog returns it.
        assertTrue(waitFor(() -> !text(form, R.id.tv_country_code).isEmpty(), 3000));
        type(form, R.id.et_mobile, "7700900123");
        type(form, R.id.et_message, "Please reactivate my account.");
        click(form, R.id.fl_btn_orange);
        assertEquals("Thank you, our support team will contact you soon.", alert());
        Backend.Req sent = backend().lastRequest(V + "contact_v2/contact_support");
        assertEquals(email, sent.get("contact_email"));
        assertEquals("Please reactivate my account.", sent.get("contact_message"));
        // Any non-empty code is accepted, since the first row's value isn't fixed by this test.
        assertFalse(sent.get("country_code").isEmpty());
    }

    @Test
    public void contactSupportRejectsEmptyFields() throws Exception {
        // With this preference set the launch lands on the contact support form directly.
        AppPreferences.setOpenContactSupport(true);
        Activity activity = launch(1200);
        ContactSupportFragment form = await(activity, ContactSupportFragment.class);
        int before = calls(V + "contact_v2/contact_support");
        // Empty form: the first-name rule is reported first.
        click(form, R.id.fl_btn_orange);
        assertEquals(string(R.string.error_first_name_blank), alert());
        ok();
        type(form, R.id.et_first_name, "Ada");
        type(form, R.id.et_last_name, "Byron");
        type(form, R.id.et_email, "ada@example.com");
        type(form, R.id.et_mobile, "7700900123");
        type(form, R.id.et_message, "Hello");
        // Every field filled except the country code isolates that rule.
        click(form, R.id.fl_btn_orange);
        assertEquals(string(R.string.error_country_code_blank), alert());
        // Neither rejected attempt reached the contact endpoint.
        assertEquals(before, calls(V + "contact_v2/contact_support"));
    }

    // ---- 8 subscribe paywall ----

    @Test
    public void subscribePaymentIsDeclinedByDefault() throws Exception {
        // The learner account has no subscription, so launch shows the paywall.
        signIn("learner@example.com", "secret2");
        Activity activity = launch(1200);
        SubscriptionFragment paywall = await(activity, SubscriptionFragment.class);
        assertTrue(waitFor(() -> visibleTexts(activity).contains("Subscribe now"), 5000));
        click(paywall, R.id.fl_btn_orange);
        PayDialogFragment pay = await(activity, PayDialogFragment.class);
        fillCard(pay);
        // With payments not allowed the backend declines the charge.
        click(pay, R.id.btn_pay);
        assertEquals("Your payment was declined. No money has been taken.", alert());
        // A declined payment leaves the pay dialog open so the card can be retried.
        assertTrue(pay.isAdded());
        // The backend user still has no dashboard access.
        assertFalse(backend().userByEmail("learner@example.com").get("dashboard").getAsBoolean());
    }

    @Test
    public void subscribePaymentGoesThroughWhenAllowed() throws Exception {
        // A new account is used because this test grants it a subscription, which would change the
        // shared learner account.
        String email = newAccount();
        signIn(email, "secret9");
        Activity activity = launch(1200);
        SubscriptionFragment paywall = await(activity, SubscriptionFragment.class);
        assertTrue(waitFor(() -> visibleTexts(activity).contains("Subscribe now"), 5000));
        click(paywall, R.id.fl_btn_orange);
        PayDialogFragment pay = await(activity, PayDialogFragment.class);
        fillCard(pay);
        // Payments are allowed only around the pay click and switched off again in finally so
        // other tests still see declines.
        backend().allowPayments(true);
        try {
            click(pay, R.id.btn_pay);
            assertEquals("Thank you. Your membership is now active.", alert());
        } finally {
            backend().allowPayments(false);
        }
        // A successful payment sets the dashboard flag on the backend user.
        assertTrue(backend().userByEmail(email).get("dashboard").getAsBoolean());
        assertEquals("4242424242424242", backend().lastRequest("payment_v2/stripe_subscription").get("card_no"));
        // After OK the app moves on to a new activity that shows the welcome page.
        ok();
        assertNotNull(await(follow(activity, 1200), WelcomeFragment.class));
    }

    @Test
    public void signOutFromPaywallEndsSession() throws Exception {
        // The harness sign-in returns the stored user, whose token the logout request must carry.
        String token = signIn("learner@example.com", "secret2").getUserToken();
        Activity activity = launch(1200);
        SubscriptionFragment paywall = await(activity, SubscriptionFragment.class);
        // On the paywall the toolbar status link acts as sign out.
        click(paywall, R.id.tv_singing_status);
        AlertDialog confirm = dialog();
        assertEquals(string(R.string.dialog_message_logout), message(confirm));
        // Confirming sends the logout request and ends the local session.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity next = follow(activity, 1200);
        assertEquals(token, backend().lastRequest(V + "login_v2/logout").get("user_token"));
        assertFalse(AppPreferences.isLoggedIn());
        assertTrue(next.getClass().getName(), next instanceof LoginActivity);
        assertNotNull(await(next, WelcomeFragment.class));
    }

    // ---- 9 interest categories ----

    @Test
    public void categoryAnswerOpensChooserAndSavesPicks() throws Exception {
        String email = newAccount();
        backend().setSubscribed(email, true);
        signIn(email, "secret9");
        // Reports MainActivity as the single running activity before launch.
        singleTask(MainActivity.class);
        Activity chooser = launch(1200);
        // A subscribed account that has not chosen categories is sent to the chooser instead of
        // the dashboard.
        assertTrue(chooser.getClass().getName(), chooser instanceof CategoryChooseActivity);
        CategoryChooserFragment fragment = await(chooser, CategoryChooserFragment.class);
        RecyclerView grid = fragment.getView().findViewById(R.id.listView);
        // The backend offers three categories, and the heading says two picks are needed.
        assertTrue(waitFor(() -> grid.getChildCount() == 3, 5000));
        assertEquals("2 out of 2 remaining", text(fragment, R.id.tv_choose_count_heading));

        // Taps go through the window so whatever overlays the card receives them, as with a
        // finger.
        tap(chooser, grid.getChildAt(0).findViewById(R.id.ll_bannerImage));
        assertEquals("1 out of 2 remaining", text(fragment, R.id.tv_choose_count_heading));
        // Submitting with one pick of two must not call the save endpoint.
        int before = calls("category_v2/save_user_category");
        tap(chooser, fragment.getView().findViewById(R.id.fl_submit));
        // The alert adds the required count to the confirmation text.
        assertEquals(string(R.string.confirmation_message) + " 2 categories.", alert());
        ok();
        assertEquals(before, calls("category_v2/save_user_category"));

        // Picking the third card brings the total to two, and submit then saves and opens the
        // dashboard.
        tap(chooser, grid.getChildAt(2).findViewById(R.id.ll_bannerImage));
        tap(chooser, fragment.getView().findViewById(R.id.fl_submit));
        Activity main = follow(chooser, 1200);
        assertTrue(main.getClass().getName(), main instanceof MainActivity);
        // The backend stores the chosen category ids in pick order.
        assertEquals("[\"11\",\"13\"]", backend().userByEmail(email).get("categories").toString());
    }

    @Test
    public void skippingCategoriesOpensDashboard() throws Exception {
        String email = newAccount();
        backend().setSubscribed(email, true);
        signIn(email, "secret9");
        singleTask(MainActivity.class);
        Activity chooser = launch(1200);
        CategoryChooserFragment fragment = await(chooser, CategoryChooserFragment.class);
        // Skip leaves the chooser without picks.
        tap(chooser, fragment.getView().findViewById(R.id.fl_btn_skip));
        Activity main = follow(chooser, 1200);
        assertTrue(main.getClass().getName(), main instanceof MainActivity);
        // Skipping still marks categories as chosen on the backend, so the chooser isn't shown
        // again.
        assertTrue(backend().userByEmail(email).get("categories_chosen").getAsBoolean());
    }

    // ---- helpers ----

    /** A new account on the stand-in, made as the app's sign-up makes it. */
    private static String newAccount() throws Exception {
        // Same uniqueness scheme as the sign-up test.
        String email = "acct" + (++sAccounts) + "-" + System.nanoTime() + "@example.com";
        // LinkedHashMap keeps the fields in insertion order when the form is posted.
        Map<String, String> form = new LinkedHashMap<>();
        form.put("firstname", "Ada");
        form.put("lastname", "Byron");
        form.put("email", email);
        form.put("password", "secret9");
        // Posts straight to the register endpoint, skipping the UI.
        post(V + "register_v2/register", form);
        return email;
    }

    /** Robolectric keeps no task list; the app reads it to see that only this activity is open. */
    private static void singleTask(Class<? extends Activity> top) {
        // A single task holding one activity, with the given class on top.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.numActivities = 1;
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), top);
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // Replaces whatever task list the shadow held with this one.
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    private static SignInFragment openSignIn(Activity activity) throws Exception {
        // The welcome page must be up first, since the toolbar link is read from the activity.
        await(activity, WelcomeFragment.class);
        TextView toolbarLink = activity.findViewById(R.id.tv_singing_status);
        // The same toolbar view reads as sign out on the paywall, so its label is checked before
        // the click.
        assertEquals(string(R.string.sign_in), toolbarLink.getText().toString());
        toolbarLink.performClick();
        return await(activity, SignInFragment.class);
    }

    /**
     * Fills the four card fields the pay dialog reads, without touching the pay button.
     */
    private static void fillCard(PayDialogFragment pay) {
        type(pay, R.id.et_card_number, "4242424242424242");
        type(pay, R.id.et_card_month, "12");
        type(pay, R.id.et_card_year, "2040");
        type(pay, R.id.et_card_cvv, "123");
    }

    /** The fragment of this type that is on screen (for pager pages: the current page). */
    private static <T extends Fragment> T shown(Activity activity, Class<T> type) {
        // getFragments can hold fragments that are not on screen; every condition below must hold
        // before one counts as shown.
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            // The user-visible hint is false for pager pages that are not current, which keeps
            // neighbouring pages out.
            if (type.isInstance(f) && f.isResumed() && f.getView() != null && f.getView().isShown() && f.getUserVisibleHint()) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static <T extends Fragment> T await(Activity activity, Class<T> type) throws Exception {
        // The waitFor result is ignored; the re-query and assertNotNull below report the failure,
        // with the visible texts for context.
        waitFor(() -> shown(activity, type) != null, 5000);
        T fragment = shown(activity, type);
        assertNotNull(type.getSimpleName() + " not shown; texts " + visibleTexts(activity), fragment);
        return fragment;
    }

    /** Robolectric draws no frames by itself; a drawer slides only while its window is drawn. */
    private static boolean drawUntil(Activity activity, Callable<Boolean> condition) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The decor view must already be laid out with non-zero size, since createBitmap rejects a
        // zero width or height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        return waitFor(() -> {
            // Each poll advances about one frame of time and then draws, which lets the drawer
            // animation step forward.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
            return condition.call();
        }, 5000);
    }

    /**
     * Collects text depth first, parent before children, and counts any TextView subclass such as
     * a button.
     */
    private static List<String> textsIn(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(textsIn(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private static int group(ExpandableListView list, String title) {
        // No adapter yet gives -1 so the caller keeps polling.
        if (list.getExpandableListAdapter() == null) {
            return -1;
        }
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            // Group titles hold string resource ids as digits; they are resolved and compared with
            // the wanted title.
            String t = ((Category) list.getExpandableListAdapter().getGroup(i)).getTitle();
            if (t != null && t.matches("\\d+") && string(Integer.parseInt(t)).equals(title)) {
                // Converted to a flat position, which counts rows of expanded groups: with group 0
                // expanded to three children, group 1 sits at flat position 4.
                return list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(i));
            }
        }
        return -1;
    }

    /** A finger's tap at the view's centre, dispatched through the activity's window: whatever lies on top takes it. */
    private static void tap(Activity activity, View view) {
        int[] at = new int[2];
        // Window coordinates, the same space that activity.dispatchTouchEvent uses.
        view.getLocationInWindow(at);
        // The centre of the view: at (100, 400) with size 200 by 80 this gives (200, 440).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // Fails early if the view is hidden, not laid out, or below the window bottom.
        assertTrue("not on screen: " + view, view.isShown() && view.getWidth() > 0 && y < activity.getWindow().getDecorView().getHeight());
        long now = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at the same point make a plain tap.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click handlers posted by the up event before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Calls the view's click directly, skipping touch dispatch, so views on top don't block it the
     * way they do in tap.
     */
    private static void click(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
    }

    /**
     * Sets text directly; no key events or input method are involved.
     */
    private static void type(Fragment fragment, int id, String value) {
        ((TextView) fragment.getView().findViewById(id)).setText(value);
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /**
     * Resolves a string resource from the test application.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Counts every recorded request whose path equals this one exactly, so the V prefix must match
     * how the app called it.
     */
    private static int calls(String path) throws Exception {
        int n = 0;
        for (Backend.Req req : backend().received()) {
            n += req.path.equals(path) ? 1 : 0;
        }
        return n;
    }

    /** Waits for an alert on screen and returns it. */
    private static AlertDialog dialog() throws Exception {
        // Only the latest dialog is looked at; an earlier alert still showing beneath it is not
        // returned.
        Callable<Boolean> showing = () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
        assertTrue("no alert shown", waitFor(showing, 5000));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        // AlertDialog shows its message in the view with the platform's message id.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Message of the alert on screen, waiting for one first.
     */
    private static String alert() throws Exception {
        return message(dialog());
    }

    /** Taps OK on the alert on screen. */
    private static void ok() throws Exception {
        // Presses the positive button of the latest alert.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for it to close so the next dialog() call doesn't return this one again.
        waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing(), 2000);
    }

    /** Waits for the app's framework dialog fragment of this type and returns its view. */
    private static View fingerprintDialog(Activity activity, Class<? extends DialogFragment> type) throws Exception {
        // One-element array so the polling lambda can keep the fragment it finds.
        android.app.Fragment[] found = {null};
        // Both fingerprint dialogs are framework fragments under the tag myFragment, so the type
        // check tells them apart, and the view must exist before it is returned.
        assertTrue(type.getSimpleName() + " not shown", waitFor(() -> (found[0] = activity.getFragmentManager().findFragmentByTag("myFragment")) != null
                && type.isInstance(found[0]) && found[0].getView() != null, 5000));
        return found[0].getView();
    }
}
