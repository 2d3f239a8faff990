/*
 * Refreshes the messaging token, delivers a trigger message, and checks the single posted
 * notification's text and channel. A tap on it starts FcmLauncherActivity, and after login the tab
 * screen must show the symbol fragment for the message's fcod and thjcd values. The static hts
 * field set in the class setup is then read for two checks. The stored token must have reached the
 * server for the account the test looks up, and a receipt for the tapped alert must carry that
 * token.
 */
package jp.co.alravel.pisa.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;
import java.util.Map;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.Flows;
import jp.co.alravel.pisa.StandIns;
import jp.co.alravel.pisa.controllers.FcmLauncherActivity;
import jp.co.alravel.pisa.controllers.TabActivity_;
import jp.co.alravel.pisa.controllers.symbol.SymbolFragment_;
import jp.co.alravel.pisa.enums.SymbolType;
import jp.co.alravel.pisa.models.ApplicationProperty;
import jp.co.alravel.pisa.models.symbol.Symbol;
import jp.co.monex.ms.mt_stock.android.R;
import standin.hts.AccountHandlers;
import standin.hts.HtsStandIn;

/** A price trigger message: its notification, tapped, opens the symbol's screen after login. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TriggerNotificationTest {

    /**
     * Kept from setup so the test can read what the server side recorded during login and the tap.
     */
    private static HtsStandIn hts;

    @BeforeClass
    public static void servers() {
        hts = StandIns.hts();
        StandIns.api();
    }

    @Test
    public void triggerMessageTappedOpensTheSymbolScreenAfterLogin() throws Exception {
        AppHost host = AppHost.launch();
        Flows.loginScreen(host);
        // refreshToken serves every service start that follows from the refresh, so the token
        // property must be set once it returns.
        Fcm.refreshToken();
        String token = ApplicationProperty.getStringValue("pisa.fcm.token");
        assertNotNull(token);

        Fcm.deliver("messageType", "T", "alertID", "A0001", "message", "トヨタ自動車が3,000円以上になりました",
                "cogb", "1", "fcod", "7203", "thjcd", "001");
        List<Notification> posted = Fcm.posted();
        assertEquals(1, posted.size());
        assertEquals("トヨタ自動車が3,000円以上になりました",
                posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The channel id is read from the app's string resource, so a notification posted on any
        // other channel fails here.
        assertEquals(Flows.text(R.string.notification_channel_id), posted.get(0).getChannelId());

        host.start(Fcm.tap(posted.get(0)));
        // The tap opens FcmLauncherActivity first, and only after that the login screen.
        assertTrue(host.current() instanceof FcmLauncherActivity);
        Flows.loginScreen(host);
        Flows.enter(host, Flows.LOGIN_ID, Flows.PASSWORD);
        // The TabActivity_ check comes first in the &&, so the unchecked cast in shown is never
        // reached while the login screen is current.
        assertTrue(host.runUntil(60000, () -> host.current() instanceof TabActivity_
                && shown(host) instanceof SymbolFragment_));
        Bundle args = shown(host).getArguments();
        Symbol symbol = (Symbol) args.getSerializable("symbol");
        assertEquals(SymbolType.STOCK, symbol.getType());
        assertEquals("7203", symbol.getCode());
        assertEquals("001", symbol.getExchangeCode());
        assertEquals("symbolDetail", args.getString("show"));

        // the token the service stored went to the server at login, and the tap was reported read
        assertEquals(token, AccountHandlers.of(hts).fcmToken("1011234567"));
        // get(0) takes the first receipt recorded since this class's setup, which the tap in this
        // test is expected to produce.
        Map<String, String> receipt = hts.fcmReceipts().get(0);
        assertEquals("T", receipt.get("type"));
        assertEquals("A0001", receipt.get("alertId"));
        assertEquals(token, receipt.get("token"));
        host.run(2000);
        host.screenshot(new File(StandIns.projectDir(), "target/fcm-trigger.png"));
    }

    private static Fragment shown(AppHost host) {
        return ((TabActivity_) host.current()).getSupportFragmentManager().findFragmentById(R.id.tab_content);
    }
}
