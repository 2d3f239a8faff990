package jp.co.alravel.pisa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part that Android plays for the app, under Robolectric: the runner has already
 * created the application from the manifest; this starts the manifest's launcher activity, runs
 * the main looper, and starts each activity that the app asks for, as the system would.
 */
public final class AppHost {

    /**
     * The last entry is the activity in front. step never removes the bottom entry.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    /** Starts the activity that the manifest names as the launcher. */
    public static AppHost launch() {
        AppHost host = new AppHost();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        host.start(launcher);
        return host;
    }

    /** Starts an activity from an intent, above the current one. */
    public void start(Intent intent) {
        try {
            // The class comes from the intent's explicit component. step passes only intents that
            // have one.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            if (!stack.isEmpty()) {
                ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
                // The activity behind is paused and stopped, as when the system covers it. It is
                // restarted when the one above finishes.
                top.pause().stop();
            }
            // setup drives the new activity through create, start and resume until it is visible.
            stack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activity in front. */
    public Activity current() {
        return stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper for the given time, starting activities and dropping finished ones. */
    public void run(long millis) {
        runUntil(millis, () -> false);
    }

    /** Runs the main looper until the condition holds or the time is up; tells which. */
    public boolean runUntil(long millis, BooleanSupplier done) {
        // The limit is wall-clock time. The short sleep between steps gives other threads time to
        // post work to the main looper.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            step();
            // The condition is checked after a step, so even a zero limit runs one step.
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and reports the condition as not met.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        // Activities started while the looper runs are started in turn. The looper idles after
        // each one so that the new activity's posted work runs. Intents without a component are
        // dropped.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) {
                start(next);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Counting down keeps the remaining indices valid after a removal. The loop stops at one
        // entry, so the bottom activity stays even when it is finishing.
        for (int i = stack.size() - 1; i >= 0 && stack.size() > 1; i--) {
            if (stack.get(i).get().isFinishing()) {
                boolean top = i == stack.size() - 1;
                stack.remove(i).pause().stop().destroy();
                if (top) {
                    // Only the removal of the top brings the one below back to the front.
                    stack.get(stack.size() - 1).restart().resume();
                }
            }
        }
    }

    /** The texts shown on the current screen, in view order, then those of open dialogs. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(current().getWindow().getDecorView(), texts);
        for (Dialog dialog : dialogs()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** The dialogs showing now. */
    public static List<Dialog> dialogs() {
        List<Dialog> showing = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                showing.add(dialog);
            }
        }
        return showing;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view hides its whole subtree, so none of its texts are collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Saves a PNG of the current screen. */
    public File screenshot(File file) throws IOException {
        View root = current().getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero size, which a view that is not yet laid out has. The
        // minimum of 1 keeps the call valid.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1),
                Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (Dialog dialog : dialogs()) {
            View view = dialog.getWindow().getDecorView();
            canvas.save();
            // Each dialog is drawn centred over the screen.
            canvas.translate((root.getWidth() - view.getWidth()) / 2f,
                    (root.getHeight() - view.getHeight()) / 2f);
            view.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
