// Stand-in for com.google.firebase.iid.FirebaseInstanceId (firebase-iid): reads the local token store, no network.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

/**
 * Instance ID of the default app; gives the token kept in the local store.
 */
public class FirebaseInstanceId {

    static final String PREFERENCES = "com.google.android.gms.appid";
    static final String KEY_TOKEN = "token";
    static final String KEY_VERSION = "version";
    static final String KEY_TIMESTAMP = "timestamp";

    private static FirebaseInstanceId instance;

    /** The app this instance ID belongs to. */
    public final FirebaseApp a_4;

    private FirebaseInstanceId(FirebaseApp app) {
        this.a_4 = app;
    }

    /** The instance ID of the default app (getInstance). */
    public static synchronized FirebaseInstanceId a() {
        if (instance == null) {
            instance = new FirebaseInstanceId(FirebaseApp.getInstance());
        }
        return instance;
    }

    /** The stored token, or null when none is stored. */
    public r b() {
        SharedPreferences preferences = preferences(a_4.a());
        String token = preferences.getString(KEY_TOKEN, null);
        if (token == null) {
            return null;
        }
        return new r(token, preferences.getString(KEY_VERSION, ""),
                preferences.getLong(KEY_TIMESTAMP, 0L));
    }

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
