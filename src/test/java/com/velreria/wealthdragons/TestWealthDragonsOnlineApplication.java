package com.velreria.wealthdragons;

import static org.robolectric.Shadows.shadowOf;

import com.facebook.soloader.SoLoader;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;

/**
 * Robolectric has no native library folder: SoLoader goes to test mode before Fresco.initialize.
 * Robolectric binds to any service, where a phone without Google Play services finds no
 * advertising-id service: the Facebook SDK's install thread would wait for it for ever.
 */
public class TestWealthDragonsOnlineApplication extends WealthDragonsOnlineApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
    }
}
