// Stand-in for the stored-token class of firebase-iid, under the shrunk name the app calls.
package com.google.firebase.iid;

import java.util.concurrent.TimeUnit;

/**
 * A token kept in the instance ID store, with the version stamp and time it was made.
 */
public final class r {

    /** Tokens older than this need renewal. */
    private static final long REFRESH_PERIOD_MILLIS = TimeUnit.DAYS.toMillis(7);

    /** The token. */
    public final String a;

    final String version;

    final long timestamp;

    r(String token, String version, long timestamp) {
        this.a = token;
        this.version = version;
        this.timestamp = timestamp;
    }

    /**
     * Whether the token needs renewal (needsRefresh): it is older than a week, or was made under
     * another version stamp than the given one.
     */
    public boolean b(String currentVersion) {
        return System.currentTimeMillis() > timestamp + REFRESH_PERIOD_MILLIS
                || !currentVersion.equals(version);
    }
}
