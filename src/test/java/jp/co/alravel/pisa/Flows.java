package jp.co.alravel.pisa;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import jp.co.alravel.pisa.controllers.LoginActivity_;
import jp.co.alravel.pisa.controllers.TabActivity_;
import jp.co.monex.ms.mt_stock.android.R;

/**
 * The steps a user takes that several tests share: logging in with the stand-in's test account.
 */
public final class Flows {

    /** The trading-server stand-in's test account (stubs/standin/hts/data/account/accounts.csv). */
    public static final String LOGIN_ID = "12345678";
    public static final String PASSWORD = "pass1234";

    private Flows() {
    }

    /**
     * From the launcher: waits for the login screen, answers the push-notification prompt, logs
     * in with the test account and returns once the main tab screen shows its first tab.
     */
    public static TabActivity_ login(AppHost host) {
        loginScreen(host);
        enter(host, LOGIN_ID, PASSWORD);
        return awaitTabs(host);
    }

    /** Waits for the main tab screen to show its first tab (the market tab). */
    public static TabActivity_ awaitTabs(AppHost host) {
        if (!host.runUntil(60000, () -> host.current() instanceof TabActivity_
                && host.current().findViewById(R.id.tab_market).isSelected()
                && ((TabActivity_) host.current()).getSupportFragmentManager()
                        .findFragmentById(R.id.tab_content) != null)) {
            throw new AssertionError("no main tab screen after the login; on "
                    + host.current().getClass().getSimpleName() + ": " + host.texts());
        }
        return (TabActivity_) host.current();
    }

    /** Waits for the login screen and answers the push-notification prompt (yes) if it shows. */
    public static LoginActivity_ loginScreen(AppHost host) {
        if (!host.runUntil(60000, () -> host.current() instanceof LoginActivity_)) {
            throw new AssertionError("no login screen; on "
                    + host.current().getClass().getSimpleName() + ": " + host.texts());
        }
        host.run(200);
        String prompt = host.current().getString(R.string.E0042);
        if (host.texts().contains(prompt)) {
            clickDialogButton(host, prompt, DialogInterface.BUTTON_POSITIVE);
            host.run(200);
        }
        return (LoginActivity_) host.current();
    }

    /** The text of a string resource. */
    public static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    /**
     * Waits (up to 10 s) for an alert dialog whose texts include the given one and clicks its
     * button (DialogInterface.BUTTON_POSITIVE...), without running the looper after the click;
     * fails when none shows.
     */
    public static void clickDialogButton(AppHost host, String shown, int button) {
        host.runUntil(10000, () -> host.texts().contains(shown));
        for (Dialog d : AppHost.dialogs()) {
            if (texts(d.getWindow().getDecorView(), new ArrayList<>()).contains(shown)) {
                if (d instanceof AlertDialog) {
                    ((AlertDialog) d).getButton(button).performClick();
                } else {
                    ((android.app.AlertDialog) d).getButton(button).performClick();
                }
                return;
            }
        }
        throw new AssertionError("no dialog showing " + shown + ": " + host.texts());
    }

    private static List<String> texts(View view, List<String> texts) {
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts(((ViewGroup) view).getChildAt(i), texts);
                }
            }
        }
        return texts;
    }

    /** Fills the login id and password fields and presses the login button. */
    public static void enter(AppHost host, String loginId, String password) {
        View screen = host.current().getWindow().getDecorView();
        ((EditText) screen.findViewById(R.id.loginId)).setText(loginId);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        screen.findViewById(R.id.login).performClick();
    }
}
