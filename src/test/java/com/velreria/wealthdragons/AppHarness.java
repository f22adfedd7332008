package com.velreria.wealthdragons;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.Backend;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.velreria.wealthdragons.models.User;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;

/** Runs the app as Android would under Robolectric, against the backend stand-in on this machine. */
public final class AppHarness {

    private static Backend sBackend;
    private static RequestQueue sRequests;

    private AppHarness() {
    }

    /** The stand-in, started once per JVM; the app's API base setting points at it. */
    public static synchronized Backend backend() throws IOException {
        if (sBackend == null) {
            sBackend = new Backend().start();
            System.setProperty("wealthdragons.api.base", sBackend.base());
        }
        return sBackend;
    }

    /**
     * Precondition for the jobs of a signed-in person: the stand-in's sign-in answer for these
     * credentials, kept in the app's own store as SignInFragment keeps it.
     */
    public static User signIn(String email, String password) throws Exception {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("device", "Android");
        form.put("data[User][email]", email);
        form.put("data[User][password]", password);
        User user = new Gson().fromJson(post("app-v2/login_v2/normal_login", form), User.class);
        AppPreferences.setUserData(user);
        return user;
    }

    /** Posts a form to the stand-in as the app does, and returns the answer. */
    public static String post(String path, Map<String, String> form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(backend().base() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /**
     * Each test is a fresh process of the app. Robolectric gives each test a new application and
     * empty preferences, but static state of the app's classes outlives the test: AppPreferences'
     * in-memory copies of the store, Utils' one-alert guard and players, LocalBroadcastManager's
     * receivers, and the last app's requests under way, whose answers would go on with its screens.
     */
    public static void freshProcess() throws Exception {
        if (sRequests != null) {
            sRequests.cancelAll(request -> true);
            sRequests.stop();
        }
        backend();
        sRequests = WealthDragonsOnlineApplication.sharedInstance().getRequestQueue();
        for (Field f : AppPreferences.class.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers()) || f.getType().isPrimitive()
                    || f.getType() == SharedPreferences.class || f.getName().matches("[A-Z_]+")) {
                continue;
            }
            f.setAccessible(true);
            Object value = f.get(null);
            if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            } else if (value instanceof Collection && !f.getName().startsWith("mList")) {
                ((Collection<?>) value).clear();
            } else {
                f.set(null, null);
            }
        }
        Utils.setDialogValue();
        Utils.releaseDetailScreenPlayer();
        Utils.releaseAudioPlayer();
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mInstance");
        receivers.setAccessible(true);
        receivers.set(null, null);
    }

    /** Idles the main looper until the condition holds (Volley answers arrive on other threads). */
    public static boolean waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    public static void settle(long ms) throws Exception {
        waitFor(() -> false, ms);
    }

    /** Starts the manifest's launcher activity and follows the activities it starts, as Android would. */
    public static Activity launch(long timeoutMs) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), timeoutMs);
    }

    /** Starts the activity that the package manager resolves the intent to, and follows those it starts. */
    public static Activity open(Intent intent, long timeoutMs) throws Exception {
        backend();
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
        intent.setClassName(target.packageName, target.name);
        return follow(Robolectric.buildActivity(launcherClass(intent), intent).setup().get(), timeoutMs);
    }

    /** Follows the chain of started activities from the given one until none starts within the time. */
    public static Activity follow(Activity current, long timeoutMs) throws Exception {
        final Activity[] top = {current};
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(top[0]).getNextStartedActivity();
            }
            if (next != null) {
                top[0] = Robolectric.buildActivity(launcherClass(next), next).setup().get();
                deadline = System.currentTimeMillis() + timeoutMs;
            }
            Thread.sleep(20);
        }
        return top[0];
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> launcherClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /** The topmost visible fragment of the activity, or null. */
    public static Fragment topFragment(Activity activity) {
        if (!(activity instanceof FragmentActivity)) {
            return null;
        }
        List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) != null && fragments.get(i).isVisible()) {
                return fragments.get(i);
            }
        }
        return null;
    }

    /** The texts that are visible on the activity's screen, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, String file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
