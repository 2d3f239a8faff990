// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging): no network.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Service that hands each message delivered to it to {@link #a(a)} (onMessageReceived). It only
 * delivers what its caller hands it: the extras of the intent that starts the service.
 */
public abstract class FirebaseMessagingService extends Service {

    /** Called with each delivered message (onMessageReceived). */
    public void a(a remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null) {
                Bundle extras = intent.getExtras();
                a(new a(extras != null ? extras : new Bundle()));
            }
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
