package jp.co.alravel.pisa.controllers.others;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.Flows;
import jp.co.alravel.pisa.viewcomponents.StockAlertValueNumberPad;
import jp.co.alravel.pisa.viewcomponents.StockAlertValueSpinInputView;
import jp.co.alravel.pisa.viewcomponents.tabs.FragmentSwitcher;
import jp.co.monex.ms.mt_stock.android.R;

/** The steps the others tab's tests share: log in, open the others tab and one of its entries. */
final class OthersTab {

    private OthersTab() {
    }

    /** Logs in with the test account and opens the others tab's menu. */
    static OthersMenuFragment_ open(AppHost host) {
        Flows.login(host);
        host.current().findViewById(R.id.tab_others).performClick();
        // Switching tabs is asynchronous, so this waits up to 10 seconds. The failure names the
        // screen actually shown, which makes a wrong page visible in the report.
        if (!host.runUntil(10000, () -> shown(host) instanceof OthersMenuFragment_)) {
            throw new AssertionError("no others menu; showing " + shown(host));
        }
        return (OthersMenuFragment_) shown(host);
    }

    /** Presses an entry of the others menu (or any view of the screen) and waits for a screen. */
    static <T extends Fragment> T enter(AppHost host, int id, Class<T> screen) {
        host.current().findViewById(id).performClick();
        if (!host.runUntil(10000, () -> screen.isInstance(shown(host)))) {
            // The message also lists every text on screen. When the screen did not change, that
            // usually shows an error dialog's wording.
            throw new AssertionError("no " + screen.getSimpleName() + "; showing " + shown(host)
                    + ": " + host.texts());
        }
        return screen.cast(shown(host));
    }

    /** Presses the positive button of every message dialog showing. */
    static void ok(AppHost host) {
        // Dialogs that are not AlertDialogs, such as the number pad, are left open rather than
        // failing on a cast.
        for (Dialog d : AppHost.dialogs()) {
            if (d instanceof AlertDialog) {
                ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        // Gives the dismissal and any click handling time to run before the caller looks at the
        // screen.
        host.run(300);
    }

    /** Taps a list row as the user does. */
    static void tapRow(ListView list, int position) {
        // The row is built fresh from the adapter, so it works for rows never laid out. The click
        // still goes through the list's item click handling.
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getAdapter().getItemId(position));
    }

    /** The texts of a list row. */
    static List<String> rowTexts(ListView list, int position) {
        List<String> texts = new ArrayList<>();
        // Texts come in depth-first view order, which is the order the tests' expected lists are
        // written in.
        collect(list.getAdapter().getView(position, null, list), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped with its whole subtree, and empty texts are
        // dropped, so only what a user sees is kept.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Opens the number pad of an alert value input, clears it, types the keys (digits and ".")
     * and presses done; gives the pad.
     */
    static DialogFragment typeValue(AppHost host, StockAlertValueSpinInputView input, String keys) {
        ((ViewGroup) input).getChildAt(1).performClick();
        // Gives the pad dialog time to show before it is looked up by its tag.
        host.run(300);
        DialogFragment pad = (DialogFragment) ((FragmentActivity) host.current())
                .getSupportFragmentManager().findFragmentByTag(StockAlertValueNumberPad.class.getName());
        Dialog d = pad.getDialog();
        // Clearing first makes the typed keys the whole value, whatever the input held before.
        d.findViewById(R.id.clear).performClick();
        // The lookbehind splits after every character: "2500.5" gives 2, 5, 0, 0, ".", 5. Digits 1
        // to 9 are found by the id name "button" plus the digit.
        for (String key : keys.split("(?<=\\G.)")) {
            int id = key.equals(".") ? R.id.dot : key.equals("0") ? R.id.button0
                    : host.current().getResources().getIdentifier("button" + key, "id",
                            host.current().getPackageName());
            d.findViewById(id).performClick();
        }
        d.findViewById(R.id.done).performClick();
        // Done may refuse the value with a message and leave the pad open, so the pad is returned
        // for the caller to check.
        host.run(300);
        return pad;
    }

    /** The screen shown in the tab content. */
    static Fragment shown(AppHost host) {
        // Only the tab content container is searched, so this follows screen changes within the
        // current tab.
        return FragmentSwitcher.findShownFragment(
                ((FragmentActivity) host.current()).getSupportFragmentManager(), R.id.tab_content);
    }
}
