package com.velreria.wealthdragons;

import com.facebook.soloader.SoLoader;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;

/** Robolectric has no native library folder: SoLoader goes to test mode before Fresco.initialize. */
public class TestWealthDragonsOnlineApplication extends WealthDragonsOnlineApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
