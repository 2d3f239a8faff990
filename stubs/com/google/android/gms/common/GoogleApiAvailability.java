// Stand-in for com.google.android.gms.common.GoogleApiAvailability (play-services-base): no Play services needed.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Availability of the Google services the app uses. Those services are the local stand-ins here, so
 * they are always available.
 */
public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** {@link ConnectionResult#SUCCESS}: the stand-in services are part of the app. */
    public int isGooglePlayServicesAvailable(Context context) {
        // This stub always gives SUCCESS, whatever the device, unlike the real class, which
        // reports the device's Play services status.
        return ConnectionResult.SUCCESS;
    }

    /** Whether the user can fix the given status (install, update, enable or wait). */
    public boolean isUserResolvableError(int errorCode) {
        switch (errorCode) {
            case ConnectionResult.SERVICE_MISSING:
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
            case ConnectionResult.SERVICE_DISABLED:
            case ConnectionResult.SERVICE_INVALID:
            case ConnectionResult.SERVICE_UPDATING:
                return true;
            default:
                return false;
        }
    }

    /** A dialog telling the user of the given status; null for {@link ConnectionResult#SUCCESS}. */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        if (errorCode == ConnectionResult.SUCCESS) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services error: " + errorCode)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
