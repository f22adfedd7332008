package com.velreria.wealthdragons;

import static org.robolectric.Shadows.shadowOf;

import com.facebook.soloader.SoLoader;
import com.google.firebase.provider.FirebaseInitProvider;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;

import org.robolectric.Robolectric;

/**
 * Robolectric has no native library folder: SoLoader goes to test mode before Fresco.initialize.
 * Robolectric binds to any service, where a phone without Google Play services finds no
 * advertising-id service: the Facebook SDK's install thread would wait for it for ever.
 * Android starts the manifest's content providers before the application; Robolectric doesn't,
 * so Firebase's init provider is started here.
 */
public class TestWealthDragonsOnlineApplication extends WealthDragonsOnlineApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // The authority follows Firebase's naming: the package name plus .firebaseinitprovider.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, getPackageName() + ".firebaseinitprovider");
        super.onCreate();
    }
}
