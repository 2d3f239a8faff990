// Stand-in for com.google.firebase.messaging.RemoteMessage (firebase-messaging), under the shrunk name the app calls.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Map;

/**
 * A received message: the raw payload bundle, and the string data map built from it on first use.
 */
public final class a {

    /** Raw payload as delivered (RemoteMessage's bundle). */
    public Bundle a;

    /** Data payload as a string map (RemoteMessage.getData()); null until a reader fills it. */
    public Map<String, String> b;

    public a(Bundle bundle) {
        this.a = bundle;
    }
}
