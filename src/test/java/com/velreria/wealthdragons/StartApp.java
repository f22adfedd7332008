package com.velreria.wealthdragons;

import android.app.Activity;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: `mvn -B test -Dtest=StartApp` starts the backend stand-in, launches the manifest's
 * launcher activity under Robolectric, lets the app route to its first screen, prints what is on
 * screen and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = AppHarness.launch(3000);
        // The app routes to its first screen only after launch, so the fragment and texts are read
        // after this settle and describe that screen.
        AppHarness.settle(2000);
        Fragment fragment = AppHarness.topFragment(activity);
        System.out.println("START backend: " + AppHarness.backend().base());
        System.out.println("START activity: " + activity.getClass().getName());
        // Some screens hold no fragment; a null top fragment prints as none.
        System.out.println("START fragment: " + (fragment == null ? "none" : fragment.getClass().getName()));
        System.out.println("START texts: " + AppHarness.visibleTexts(activity));
        AppHarness.screenshot(activity, "target/start.png");
        System.out.println("START screenshot: target/start.png");
    }
}
