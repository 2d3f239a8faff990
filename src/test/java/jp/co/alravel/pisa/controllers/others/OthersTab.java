package jp.co.alravel.pisa.controllers.others;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.Flows;
import jp.co.monex.ms.mt_stock.android.R;

/** The steps the others tab's tests share: log in, open the others tab and one of its entries. */
final class OthersTab {

    private OthersTab() {
    }

    /** Logs in with the test account and opens the others tab's menu. */
    static OthersMenuFragment_ open(AppHost host) {
        Flows.login(host);
        host.current().findViewById(R.id.tab_others).performClick();
        if (!host.runUntil(10000, () -> shown(host) instanceof OthersMenuFragment_)) {
            throw new AssertionError("no others menu; showing " + shown(host));
        }
        return (OthersMenuFragment_) shown(host);
    }

    /** Presses an entry of the others menu (or any view of the screen) and waits for a screen. */
    static <T extends Fragment> T enter(AppHost host, int id, Class<T> screen) {
        host.current().findViewById(id).performClick();
        if (!host.runUntil(10000, () -> screen.isInstance(shown(host)))) {
            throw new AssertionError("no " + screen.getSimpleName() + "; showing " + shown(host)
                    + ": " + host.texts());
        }
        return screen.cast(shown(host));
    }

    /** The screen shown in the tab content. */
    static Fragment shown(AppHost host) {
        return ((FragmentActivity) host.current()).getSupportFragmentManager()
                .findFragmentById(R.id.tab_content);
    }
}
