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

    /** Called when the token is refreshed (onTokenRefresh). */
    public void a() {
    }

    /**
     * Requests a new token for the app (the token sync). With no server behind this stand-in, the
     * new token is made locally and stored with the current version stamp and time.
     */
    public static void a(Context context) {
        FirebaseInstanceId.preferences(context).edit()
                .putString(FirebaseInstanceId.KEY_TOKEN, UUID.randomUUID().toString())
                .putString(FirebaseInstanceId.KEY_VERSION, i.c)
                .putLong(FirebaseInstanceId.KEY_TIMESTAMP, System.currentTimeMillis())
                .apply();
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
