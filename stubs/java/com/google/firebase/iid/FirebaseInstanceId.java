// Plain stand-in for Firebase's instance id (com.google.firebase:firebase-iid), used in its place:
// the real one needs Google Play services' instance-id service and Google's push servers, which
// can't be had here. Only the members this app calls (getInstance().getInstanceId()).
package com.google.firebase.iid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * The device's token for push messages. It is made once on the device (a random UUID) and kept in
 * the app's SharedPreferences "firebase_instance_id_stub", so every later request gets the same
 * token until the app's data is cleared.
 */
public class FirebaseInstanceId {

    static final String PREFS_NAME = "firebase_instance_id_stub";
    private static final String KEY_TOKEN = "token";

    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    /** The instance for the running app (found through the platform, as Firebase does itself). */
    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(currentApplication());
    }

    /** A Task already complete with the token; its listeners are called on the main thread. */
    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(new InstanceIdResult(token()));
    }

    private String token() {
        synchronized (FirebaseInstanceId.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String token = prefs.getString(KEY_TOKEN, null);
            if (token == null) {
                token = "stub-" + UUID.randomUUID();
                prefs.edit().putString(KEY_TOKEN, token).commit();
            }
            return token;
        }
    }

    private static Application currentApplication() {
        try {
            Object application = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication")
                    .invoke(null);
            if (application != null) {
                return (Application) application;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("The running app cannot be found", e);
        }
        throw new IllegalStateException("No app is running");
    }
}
