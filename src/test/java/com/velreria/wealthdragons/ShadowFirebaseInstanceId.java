package com.velreria.wealthdragons;

import com.google.firebase.iid.FirebaseInstanceId;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for Google Play services, a host this machine lacks, where a phone gets its push token:
 * the token call answers this device's token. Registered in robolectric.properties for every
 * test and the start.
 */
@Implements(FirebaseInstanceId.class)
public class ShadowFirebaseInstanceId {
    /**
     * Tests compare the token the app sends with this answer, so it must stay fixed and non-empty.
     */
    @Implementation
    protected String getToken() {
        return "device-token-robolectric";
    }
}
