// Stand-in for com.google.firebase.iid.FirebaseInstanceIdService (firebase-iid): no network.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

/**
 * Service told of token refreshes through {@link #a()} (onTokenRefresh) each time it is started.
 */
public class FirebaseInstanceIdService extends Service {

    /** The action the app's instance ID service is started with when the token is refreshed. */
    public static final String ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

    /** Called when the token is refreshed (onTokenRefresh). */
    public void a() {
    }

    /**
     * Requests a new token for the app (the token sync). With no server behind this stand-in, the
     * new token is made locally and stored with the current version stamp and time; then, as the
     * library does once a new token is had, the app's instance ID service is told of the refresh
     * (started with the INSTANCE_ID_EVENT action).
     */
    public static void a(Context context) {
        FirebaseInstanceId.preferences(context).edit()
                .putString(FirebaseInstanceId.KEY_TOKEN, UUID.randomUUID().toString())
                .putString(FirebaseInstanceId.KEY_VERSION, i.c)
                .putLong(FirebaseInstanceId.KEY_TIMESTAMP, System.currentTimeMillis())
                .apply();
        context.startService(new Intent(ACTION_INSTANCE_ID_EVENT).setPackage(context.getPackageName()));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            a();
        } finally {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
