package jp.co.alravel.pisa;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.co.alravel.pisa.controllers.LoginActivity_;
import jp.co.alravel.pisa.controllers.TabActivity_;
import jp.co.alravel.pisa.controllers.symbol.SearchSymbolFragment_;
import jp.co.alravel.pisa.controllers.symbol.SymbolFragment_;
import jp.co.monex.ms.mt_stock.android.R;

/**
 * The steps a user takes that several tests share: logging in with the stand-in's test account,
 * opening a symbol's screen from the symbol tab's search.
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
        // Waits up to 60 s for three things: the front activity is the tab screen, the market tab
        // is selected, and a fragment is placed in the tab content.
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
        // Gives a prompt shown on start a moment to appear before the texts are checked.
        host.run(200);
        String prompt = host.current().getString(R.string.E0042);
        // The prompt is optional. Without it, the login screen is returned as is.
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
        // The wait's result is ignored. The search below fails with an AssertionError when no
        // dialog shows the text.
        host.runUntil(10000, () -> host.texts().contains(shown));
        for (Dialog d : AppHost.dialogs()) {
            // Only this dialog's own texts are searched, so the button clicked belongs to the
            // dialog that shows the text.
            if (texts(d.getWindow().getDecorView(), new ArrayList<>()).contains(shown)) {
                // Both the support and the framework AlertDialog are handled. Any other dialog
                // type fails the cast.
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

    /**
     * From the main tab screen: opens the symbol tab's search, searches the code (as typed, then
     * Enter), opens the first hit and returns the symbol screen once its first page (the price
     * board for a stock or future, the chart for an index) is in place.
     */
    public static SymbolFragment_ openSymbol(AppHost host, String code) {
        // Taken before the tab click, because the same activity stays in front while the tab
        // content changes.
        FragmentManager fm = ((FragmentActivity) host.current()).getSupportFragmentManager();
        host.current().findViewById(R.id.tab_symbol).performClick();
        // The search must be resumed, not just added, before its views are used.
        if (!host.runUntil(10000, () -> fm.findFragmentById(R.id.tab_content) instanceof SearchSymbolFragment_
                && fm.findFragmentById(R.id.tab_content).isResumed())) {
            throw new AssertionError("no symbol search; on " + fm.findFragmentById(R.id.tab_content));
        }
        return openFirstHit(host, code);
    }

    /**
     * On the symbol tab's search screen: searches the keyword, opens the first hit and returns
     * the symbol screen once its first page is in place.
     */
    public static SymbolFragment_ openFirstHit(AppHost host, String keyword) {
        FragmentManager fm = ((FragmentActivity) host.current()).getSupportFragmentManager();
        View search = fm.findFragmentById(R.id.tab_content).getView();
        search(search, keyword);
        ListView list = (ListView) search.findViewById(R.id.search_result_list);
        // Waits on child views, i.e. laid-out rows, not on the adapter's count.
        if (!host.runUntil(10000, () -> list.getChildCount() > 0)) {
            throw new AssertionError("no hit for " + keyword + ": " + host.texts());
        }
        // Clicks row 0 with its view and id, as a tap on it would.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        // The child fragment in the container is the symbol screen's first page. Waiting for it
        // means that page is in place.
        if (!host.runUntil(20000, () -> fm.findFragmentById(R.id.tab_content) instanceof SymbolFragment_
                && fm.findFragmentById(R.id.tab_content).isResumed()
                && fm.findFragmentById(R.id.tab_content).getChildFragmentManager()
                        .findFragmentById(R.id.container) != null)) {
            throw new AssertionError("no symbol screen for " + keyword + ": " + host.texts());
        }
        return (SymbolFragment_) fm.findFragmentById(R.id.tab_content);
    }

    /** Types a keyword into a symbol search screen's field and presses Enter. */
    public static void search(View searchScreen, String keyword) {
        EditText text = (EditText) searchScreen.findViewById(R.id.search_keyword_text);
        text.setText(keyword);
        // Both the down and the up event go to the field, as a key press would send them.
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** The rows a symbol search screen lists, each as "code exchange name" as its cell shows it. */
    public static List<String> searchHits(View searchScreen) {
        ListView list = (ListView) searchScreen.findViewById(R.id.search_result_list);
        List<String> rows = new ArrayList<>();
        // Cells are built from the adapter, so rows scrolled out of the list are included too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View cell = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) cell.findViewById(R.id.search_symbol_cell_symbol_code_text)).getText()
                    + " " + ((TextView) cell.findViewById(R.id.search_symbol_cell_exchange_text)).getText()
                    + " " + ((TextView) cell.findViewById(R.id.search_symbol_cell_symbol_name_text)).getText());
        }
        return rows;
    }

    /** Fills the login id and password fields and presses the login button. */
    public static void enter(AppHost host, String loginId, String password) {
        // The fields are looked up in the front activity's window, which must be the login screen.
        View screen = host.current().getWindow().getDecorView();
        ((EditText) screen.findViewById(R.id.loginId)).setText(loginId);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        screen.findViewById(R.id.login).performClick();
    }
}
