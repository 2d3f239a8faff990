/*
 * Looks up the system NotificationManager from the given context, casting getSystemService's
 * Object result.
 */
package jp.co.alravel.pisa.libs.core;

import android.app.NotificationManager;
import android.content.Context;

public final class NotificationHelper {
    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    }
}
