// Plain stand-in for Firebase Cloud Messaging's service (com.google.firebase:firebase-messaging),
// used in its place: the real one needs Google Play services and Google's push servers, which
// can't be had here. Only the members this app overrides (web_service/MyFirebaseMessagingService).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The base of the app's messaging service. The push service (the host: the start example and the
 * tests) hands a message over by calling onMessageReceived with a RemoteMessage.
 */
public class FirebaseMessagingService extends Service {

    /** A message has arrived for this app. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** The device's token has changed. */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
