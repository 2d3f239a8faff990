package jp.co.alravel.pisa.controllers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.Flows;
import jp.co.alravel.pisa.StandIns;
import jp.co.alravel.pisa.models.Session;
import jp.co.monex.ms.mt_stock.android.R;
import standin.hts.AccountHandlers;
import standin.hts.HtsStandIn;

/**
 * The account logs in on another terminal: the server's session-exceeded notice (0800) shows its
 * message and ends the session here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SessionExceededTest {

    private static HtsStandIn hts;

    @BeforeClass
    public static void servers() {
        hts = StandIns.hts();
    }

    @Test
    public void loginElsewhereEndsTheSession() {
        AppHost host = AppHost.launch();
        TabActivity_ tabs = Flows.login(host);

        // Makes the server push the session-exceeded notice to the app's session for this login
        // id.
        AccountHandlers.of(hts).loginElsewhere(Flows.LOGIN_ID);
        Flows.clickDialogButton(host, Flows.text(R.string.O0040), DialogInterface.BUTTON_POSITIVE);
        assertTrue(host.runUntil(10000, () -> host.current() instanceof LoginActivity_));
        // The tab screen is finished, not just covered.
        assertTrue(tabs.isFinishing());
        assertNull(Session.getCurrentSession().getLoginAccount());
        // The server no longer counts the account as logged in.
        assertFalse(AccountHandlers.of(hts).loggedIn().contains(Flows.LOGIN_ID));
    }
}
