// Stand-in for com.google.android.gms.analytics.Tracker (play-services-analytics): hits are logged, not sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracker for one property: keeps the screen name and stamps it, with the property ID, on each hit.
 * With no network in this stand-in, a sent hit is written to the log.
 */
public final class Tracker {

    private static final String TAG = "GAv4";

    private final Map<String, String> params = new HashMap<String, String>();

    Tracker(String trackingId) {
        params.put("&tid", trackingId);
    }

    /** Screen name for this and later hits. */
    public void setScreenName(String screenName) {
        params.put("&cd", screenName);
    }

    /** Sends a hit: the tracker's values with the hit's own values on top. */
    public void send(Map<String, String> hit) {
        Map<String, String> merged = new HashMap<String, String>(params);
        if (hit != null) {
            merged.putAll(hit);
        }
        Log.v(TAG, "Hit: " + merged);
    }
}
