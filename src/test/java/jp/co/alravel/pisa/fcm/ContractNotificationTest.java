/*
 * Delivers a contract-type push message to the service the manifest declares, and checks that
 * exactly one notification was posted. It then starts the intent that a tap on that notification
 * carries, logs in, and waits until the inquiry tab shows the order list page. The private page
 * helper walks from the current activity to the inquiry tab's current pager page. It returns null
 * at any step that is not there yet, so it can be polled.
 */
package jp.co.alravel.pisa.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.Flows;
import jp.co.alravel.pisa.StandIns;
import jp.co.alravel.pisa.controllers.TabActivity_;
import jp.co.alravel.pisa.controllers.inquiry.InquiryFragment_;
import jp.co.alravel.pisa.controllers.inquiry.OrderListFragment_;
import jp.co.monex.ms.mt_stock.android.R;

/** An execution (contract) message: its notification, tapped, opens the order list after login. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContractNotificationTest {

    @BeforeClass
    public static void servers() {
        StandIns.hts();
        StandIns.api();
    }

    @Test
    public void contractMessageTappedOpensTheOrderListAfterLogin() throws Exception {
        AppHost host = AppHost.launch();
        Flows.loginScreen(host);

        Fcm.deliver("messageType", "C", "alertID", "C0001", "message", "トヨタ自動車 100株 約定しました");
        assertEquals(1, Fcm.posted().size());
        Notification notification = Fcm.posted().get(0);

        // The tap's intent starts a new flow that passes through the login screen again, so login
        // is entered here and not after the first loginScreen call.
        host.start(Fcm.tap(notification));
        Flows.loginScreen(host);
        Flows.enter(host, Flows.LOGIN_ID, Flows.PASSWORD);
        // The 60000 bound leaves time for login and for the tab to load. Until then page returns
        // null and the condition stays false.
        assertTrue(host.runUntil(60000, () -> page(host) instanceof OrderListFragment_));
        assertTrue(host.current().findViewById(R.id.tab_inquiry).isSelected());
        host.run(2000);
        host.screenshot(new File(StandIns.projectDir(), "target/fcm-contract.png"));
    }

    /** The page the inquiry tab shows, or null when another screen is shown. */
    private static Fragment page(AppHost host) {
        if (!(host.current() instanceof TabActivity_)) {
            return null;
        }
        Fragment shown = ((TabActivity_) host.current()).getSupportFragmentManager()
                .findFragmentById(R.id.tab_content);
        // Before the inquiry fragment's view exists there is no pager to read, so the helper
        // returns null instead of failing on it.
        if (!(shown instanceof InquiryFragment_) || shown.getView() == null) {
            return null;
        }
        ViewPager pager = shown.getView().findViewById(R.id.pager);
        for (Fragment f : shown.getChildFragmentManager().getFragments()) {
            // Pages are matched by a tag ending in a colon and the pager's current index; for the
            // third page that is a tag ending in ":2". Null entries and untagged fragments are
            // skipped.
            if (f != null && f.getTag() != null && f.getTag().endsWith(":" + pager.getCurrentItem())) {
                return f;
            }
        }
        return null;
    }
}
