/*
 * Reports whether the device runs Android 8.0 (API level 26) or later.
 */
package jp.co.alravel.pisa.libs.core;

import android.os.Build;

public final class BuildUtil {
    public static boolean isApi26OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
