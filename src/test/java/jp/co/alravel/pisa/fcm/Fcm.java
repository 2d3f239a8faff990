package jp.co.alravel.pisa.fcm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The push service's part for tests: delivers a message or a token refresh to the service the
 * manifest declares for it, as the Firebase stand-in's caller would, and reads what was posted.
 */
public final class Fcm {

    private Fcm() {
    }

    /** Delivers a message whose data are the given key/value pairs. */
    public static void deliver(String... data) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        // Key/value pairs. An odd count throws on the last key, which has no value.
        for (int i = 0; i < data.length; i += 2) {
            intent.putExtra(data[i], data[i + 1]);
        }
        start(intent);
    }

    /** Tells the app its token was refreshed, and serves the refreshes that follow from it. */
    public static void refreshToken() {
        Intent intent = new Intent("com.google.firebase.INSTANCE_ID_EVENT");
        // Each start may start another service. The loop serves them until none is left, and each
        // must resolve to exactly one service.
        while (intent != null) {
            start(intent);
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
    }

    /** The notifications posted and not yet cancelled. */
    public static List<Notification> posted() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /** The intent a tap on the notification sends. */
    public static Intent tap(Notification notification) {
        // Only the saved intent is returned; nothing is sent, and the caller starts it.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** Starts the service the manifest declares for the intent's action, through its whole life. */
    private static void start(Intent intent) {
        Context app = RuntimeEnvironment.getApplication();
        // Limits resolution to the app's own services.
        intent.setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(intent, 0);
        // No service or several fail here, so a changed manifest shows up instead of silently
        // delivering nothing.
        if (found.size() != 1) {
            throw new IllegalStateException("the manifest declares " + found.size()
                    + " services for " + intent.getAction());
        }
        try {
            Class<? extends Service> type = Class.forName(found.get(0).serviceInfo.name)
                    .asSubclass(Service.class);
            // Create, one start command and destroy all run on the test's thread. An exception
            // from the service reaches the caller of deliver.
            Robolectric.buildService(type, intent).create().startCommand(0, 1).destroy();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
