// Stand-in for com.google.android.gms.analytics.GoogleAnalytics (play-services-analytics): no network.
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Entry point of analytics: one instance per process, making trackers for a property ID.
 */
public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** A new tracker sending to the given property ID. */
    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
