package jp.co.alravel.pisa.controllers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.Flows;
import jp.co.alravel.pisa.StandIns;
import jp.co.alravel.pisa.models.Session;
import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.tabs.TabItem;
import standin.hts.AccountHandlers;
import standin.hts.HtsStandIn;

/**
 * What the tab screen tells while logged in: the emergency notice the server pushes (0601, also
 * kept for the menu's emergency button), the badge of an executed order (46200001), and the
 * 3-hour session timeout (restarted by the user's touch), which ends the session.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SessionNoticesTest {

    /**
     * Written as the notice file's first line and then looked for on screen as the dialog's title.
     */
    private static final String TITLE = "システム障害のお知らせ";
    private static final String BODY = "現在、一部の機能がご利用いただけません。";

    private static HtsStandIn hts;

    @BeforeClass
    public static void servers() {
        hts = StandIns.hts();
    }

    @Test
    public void emergencyNoticeAndSessionTimeout() throws Exception {
        AppHost host = AppHost.launch();
        TabActivity_ tabs = Flows.login(host);

        File notice = new File(hts.files.dir, "emergency.txt");
        try {
            Files.write(notice.toPath(), (TITLE + "\n" + BODY + "\n").getBytes(StandardCharsets.UTF_8));
            assertTrue(host.runUntil(10000, () -> host.texts().contains(BODY)));
            assertTrue(host.texts().contains(TITLE));
            host.screenshot(new File(StandIns.projectDir(), "target/emergency.png"));
            Flows.clickDialogButton(host, BODY, DialogInterface.BUTTON_POSITIVE);
            host.run(200);
            // The menu's alerts button must show the same body again, so the notice is kept after
            // its first dialog is closed.
            tabs.findViewById(R.id.tab_menu).performClick();
            host.run(500);
            tabs.findViewById(R.id.alerts).performClick();
            Flows.clickDialogButton(host, BODY, DialogInterface.BUTTON_POSITIVE);
            host.run(200);
        } finally {
            Files.deleteIfExists(notice.toPath());
        }

        // the inquiry tab's badge shows for an executed order only
        TabItem inquiry = tabs.findViewById(R.id.tab_inquiry);
        // Status 1 gets a full second to act and must leave no badge; only status 3 sets one.
        AccountHandlers.of(hts).businessNotice(Flows.LOGIN_ID, "1001", "1");
        host.run(1000);
        assertNull(inquiry.badgeDrawable);
        AccountHandlers.of(hts).businessNotice(Flows.LOGIN_ID, "1001", "3");
        assertTrue(host.runUntil(5000, () -> inquiry.badgeDrawable != null));

        String timeout = Flows.text(R.string.O0031);
        // Timeline: 2 hours after login, a touch restarts the clock. 2 hours later (4 hours after
        // login, 2 after the touch) there is still no timeout message. 1 more hour makes 3 hours
        // since the touch, and the O0031 dialog appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        tabs.onUserInteraction();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        // Lets the app handle anything due after the clock moved before the screen texts are read.
        host.run(200);
        assertFalse(host.texts().contains(timeout));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        Flows.clickDialogButton(host, timeout, DialogInterface.BUTTON_POSITIVE);
        assertTrue(host.runUntil(10000, () -> host.current() instanceof LoginActivity_));
        assertTrue(tabs.isFinishing());
        assertNull(Session.getCurrentSession().getLoginAccount());

    }
}
