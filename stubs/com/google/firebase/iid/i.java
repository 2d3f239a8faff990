// Stand-in for the firebase-iid constants holder the app calls under its shrunk name.
package com.google.firebase.iid;

/**
 * Constants of the instance ID store.
 */
public final class i {

    /** Version stamp of the tokens this store makes; a token stored under another stamp needs renewal. */
    public static final String c = "1";

    private i() {
    }
}
