package jp.co.alravel.pisa.controllers.symbol.order;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.Flows;
import jp.co.alravel.pisa.StandIns;
import jp.co.monex.ms.mt_stock.android.R;
import standin.hts.OrderHandlers;

/**
 * The steps of the order tests: the order panel of a symbol's screen, the shown views of the
 * screen and its dialogs, and the stand-in's order book.
 */
public final class OrderSteps {

    /** The trading password of the test account (stubs/standin/hts/data/orders/accounts.csv). */
    public static final String TRADING_PASSWORD = "1111";

    private OrderSteps() {
    }

    /** As {@link #openSymbol}, then pulls the order panel open. */
    public static AppHost openOrderPanel(String code) {
        AppHost host = openSymbol(code);
        host.current().findViewById(R.id.order_panel_handle).performClick();
        // Gives the panel's opening 300 ms of app time to run before the caller looks into it.
        host.run(300);
        return host;
    }

    /**
     * Starts the app, logs in, opens the stock's screen from the symbol tab and waits for its
     * order entry to load. Spinners report a selection as Android does (on layout, and only a
     * change), which the two-way condition dialog needs.
     */
    public static AppHost openSymbol(String code) {
        // Set before the app starts, so the spinners it builds already report selections this way.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        AppHost host = AppHost.launch();
        Flows.login(host);
        Flows.openSymbol(host, code);
        // Looked up once. The lambda rereads the progress bar and the panel on each poll, and
        // needs both the bar gone and a shown next button.
        View handle = host.current().findViewById(R.id.order_panel_handle);
        await(host, 20000, "the order entry's load",
                () -> handle.findViewById(R.id.progress_bar).getVisibility() == View.GONE
                        && find(host.current().findViewById(R.id.order_scroll_view), R.id.next) != null);
        return host;
    }

    /** Runs the app until the condition holds; fails with the screen's texts when it does not. */
    public static void await(AppHost host, long millis, String what, java.util.function.BooleanSupplier done) {
        // runUntil returns false when the time runs out with the condition still false.
        if (!host.runUntil(millis, done)) {
            throw new AssertionError("no " + what + ": " + host.texts());
        }
    }

    /** Waits until the texts on the screen (and its dialogs) include the given one. */
    public static void awaitText(AppHost host, String text) {
        await(host, 20000, "\"" + text + "\"", () -> host.texts().contains(text));
    }

    /** The view of the id that is shown (itself and its parents visible), in the top dialog first. */
    public static View shown(AppHost host, int id) {
        View v = shownOrNull(host, id);
        if (v == null) {
            throw new AssertionError("no shown " + host.current().getResources().getResourceEntryName(id)
                    + ": " + host.texts());
        }
        return v;
    }

    static View shownOrNull(AppHost host, int id) {
        List<Dialog> dialogs = AppHost.dialogs();
        // Walks from the last dialog back, so a view in a later dialog wins over one of the same
        // id in an earlier dialog or in the activity.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View v = find(dialogs.get(i).getWindow().getDecorView(), id);
            if (v != null) {
                return v;
            }
        }
        return find(host.current().getWindow().getDecorView(), id);
    }

    private static View find(View v, int id) {
        // A view that is not visible hides its whole subtree: nothing under it is returned, even a
        // visible child.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Depth-first in child order, so the first match wins when an id repeats.
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), id);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The shown view of the id in the order panel (the symbol screen has views of the same ids). */
    public static View inPanel(AppHost host, int id) {
        // Only views under the order scroll view are searched. If the scroll view itself is not
        // visible, nothing is found.
        View v = find(host.current().findViewById(R.id.order_scroll_view), id);
        if (v == null) {
            throw new AssertionError("no shown " + host.current().getResources().getResourceEntryName(id)
                    + " in the order panel: " + host.texts());
        }
        return v;
    }

    /** Clicks the shown view of the id. */
    public static void click(AppHost host, int id) {
        shown(host, id).performClick();
    }

    /** Types the trading password into the shown field and presses the shown button. */
    public static void execute(AppHost host, String password, int button) {
        ((TextView) shown(host, R.id.trade_password)).setText(password);
        click(host, button);
    }

    /** The same in the order panel. */
    public static void executeInPanel(AppHost host, String password) {
        ((TextView) inPanel(host, R.id.trade_password)).setText(password);
        inPanel(host, R.id.do_execute).performClick();
    }

    /** The orders the stand-in holds. */
    public static List<OrderHandlers.HeldOrder> held() {
        return OrderHandlers.of(StandIns.hts()).orders();
    }
}
