/*
 * Turns Firebase data messages into either an immediate launch of the splash screen or a posted
 * notification, and uploads device tokens. Messages are dropped during maintenance mode or live
 * chat. Both remaining paths send the message data, plus a dialog flag, through the same
 * PendingIntent builder. New tokens are kept in a volatile field that sendTokenOnServer compares
 * against, and a successful Volley upload marks the token as sent in AppPreferences.
 */
package com.velreria.wealthdragons.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.activity.SplashActvity;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.Constants;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    /**
     * Shared source of notification ids and PendingIntent request codes; fresh random values keep
     * the entries apart, though two draws can collide.
     */
    private static final Random mRnd = new Random();

    // Token handed over by onNewToken that has not been uploaded yet.
    private static volatile String sRefreshedToken;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> map = remoteMessage.getData();
        // Maintenance mode drops the message entirely: there is no notification and no in-app
        // launch.
        if (!AppPreferences.getMaintainceMode()) {
            if (AppPreferences.getLiveChatActivityState()) {
                //Already Live Chat is running do nothing here
            } else {
                try {
                    sendNotification(map, remoteMessage);
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }
        }


    }

    private void sendNotification(Map<String, String> data, RemoteMessage remoteMessage) throws PendingIntent.CanceledException {
        boolean isAppRunning = Utils.isAppRunning(WealthDragonsOnlineApplication.sharedInstance());
        boolean mainactivityOpen = AppPreferences.getMainActivityState();
        boolean customerSupportActivityOpen = AppPreferences.getCustomerSupportActivityState();
        // This path needs the app running with the main or customer support screen open; a running
        // app on any other screen still gets a system notification.
        if (Utils.isAppRunning(WealthDragonsOnlineApplication.sharedInstance()) && (AppPreferences.getMainActivityState() || AppPreferences.getCustomerSupportActivityState())) {
            if (AppPreferences.isLoggedIn()) {
                data.put(Constants.SHOW_NOTIFICATION_DIALOG, "true");
            } else {
                data.put(Constants.SHOW_NOTIFICATION_DIALOG, "false");
            }
            PendingIntent pendingIntent = createPendingIntentForNotifications(data);
            // Starts the splash screen at once; nothing goes to the status bar.
            pendingIntent.send();
        } else {
            // A posted notification always carries false for the dialog flag.
            data.put(Constants.SHOW_NOTIFICATION_DIALOG, "false");
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // The text comes from the data keys title and body; a missing key leaves that text
            // null.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
                    .setSmallIcon(R.drawable.ic_notifcation_bold)
                    .setContentTitle(data.get("title"))
                    .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(data.get("body")))
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setNumber(5)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setContentIntent(createPendingIntentForNotifications(data));
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Runs for every notification from Oreo on; creating a channel whose id already
                // exists doesn't add a second one.
                NotificationChannel mChannel = new NotificationChannel(getString(R.string.default_notification_channel_id), getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                mChannel.enableVibration(true);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

                notificationBuilder.setChannelId(getString(R.string.default_notification_channel_id));
                notificationManager.createNotificationChannel(mChannel);
            }

            if (notificationManager != null) {
                // A random id makes each message a separate notification rather than replacing the
                // last one.
                notificationManager.notify(mRnd.nextInt(), notificationBuilder.build());
            }
        }
    }


    private PendingIntent createPendingIntentForNotifications(Map<String, String> data) {
        Intent intent = new Intent(this, SplashActvity.class);
        // The data is copied into a HashMap so it goes through the Serializable overload of
        // putExtra.
        intent.putExtra("notification", new HashMap<>(data));
        // PendingIntents with equal intents and request codes count as one, and
        // FLAG_UPDATE_CURRENT would then overwrite an older notification's extras; a random code
        // keeps each notification's data.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, mRnd.nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token is recorded first so that the check in sendTokenOnServer passes even when an
        // earlier token is already marked as sent.
        sRefreshedToken = token;

        sendTokenOnServer(token);
    }


    /**
     * This runs only for a logged-in user with a non-empty token that has not yet been marked as
     * sent, or that was refreshed by onNewToken. It can be called again after login with a token
     * the caller supplies.
     */
    public static void sendTokenOnServer(String token) {
        // Example: the sent flag is already set and onNewToken delivers token A, so
        // sRefreshedToken is A and the upload goes ahead; a later call with A after success finds
        // sRefreshedToken cleared and the flag set, and skips the upload.
        if (AppPreferences.isLoggedIn() && (!AppPreferences.isFCMTokenSendOnServer() || TextUtils.equals(token, sRefreshedToken)) && !TextUtils.isEmpty(token)) {
            StringRequest request = new StringRequest(Request.Method.POST, Api.UPDATE_USER_TOKEN,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // No error listener is set, so a failed upload leaves the flag unset
                            // and a later call retries.
                            AppPreferences.markFCMTokenSendOnServer();
                            // Cleared only if no newer token arrived meanwhile; a newer token
                            // stays pending.
                            if (TextUtils.equals(token, sRefreshedToken)) {
                                sRefreshedToken = null;
                            }

                        }
                    }, null) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Starts from Utils.getParams(false), then adds the platform and the captured
                    // token.
                    Map<String, String> params = Utils.getParams(false);
                    params.put("type", "Android");
                    params.put("token", token);
                    return params;
                }
            };
            WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(request);
        }
    }
}
