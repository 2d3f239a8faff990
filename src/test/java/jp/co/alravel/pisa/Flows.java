package jp.co.alravel.pisa;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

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
        for (Dialog d : AppHost.dialogs()) {
            if (host.texts().contains(prompt) && d instanceof AlertDialog) {
                ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        host.run(200);
        return (LoginActivity_) host.current();
    }

    /** Fills the login id and password fields and presses the login button. */
    public static void enter(AppHost host, String loginId, String password) {
        View screen = host.current().getWindow().getDecorView();
        ((EditText) screen.findViewById(R.id.loginId)).setText(loginId);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        screen.findViewById(R.id.login).performClick();
    }
}
