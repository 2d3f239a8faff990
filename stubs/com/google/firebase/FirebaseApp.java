// Stand-in for com.google.firebase.FirebaseApp (firebase-common): holds the application context only.
package com.google.firebase;

import android.content.Context;

/**
 * The default app of this process. The real library sets it up from a content provider at
 * start-up; here {@link #initializeApp(Context)} does it, and the Firebase service stand-ins call it.
 */
public final class FirebaseApp {

    private static FirebaseApp defaultApp;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /** Sets up the default app once; later calls return the same app. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp(context.getApplicationContext());
        }
        return defaultApp;
    }

    /** The default app; throws when it was never set up, as the real library does. */
    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return defaultApp;
    }

    /** The application context (getApplicationContext). */
    public Context a() {
        return applicationContext;
    }
}
