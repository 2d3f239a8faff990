package jp.co.alravel.pisa.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.Flows;
import jp.co.alravel.pisa.StandIns;
import jp.co.alravel.pisa.controllers.market.MarketFragment_;
import jp.co.alravel.pisa.enums.TradeStatus;
import jp.co.alravel.pisa.models.Account;
import jp.co.alravel.pisa.models.ApplicationProperty;
import jp.co.alravel.pisa.models.ApplicationSetting;
import jp.co.alravel.pisa.models.Session;
import jp.co.alravel.pisa.viewcomponents.tabs.FragmentSwitcher;
import jp.co.monex.ms.mt_stock.android.R;
import standin.hts.AccountHandlers;
import standin.hts.HtsStandIn;

/**
 * The login job: the test account, with its login id and password saved, reaches the main tab
 * screen on the market tab, logged in at the server with the account it holds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {

    private static HtsStandIn hts;

    @BeforeClass
    public static void servers() {
        hts = StandIns.hts();
    }

    @Test
    public void loginWithSavedIdAndPasswordReachesTheMarketTab() throws Exception {
        AppHost host = AppHost.launch();
        LoginActivity_ login = Flows.loginScreen(host);
        // Both boxes are clicked before the id and password are entered, so that saving takes
        // place at this login.
        login.saveLoginIdCheckBox.performClick();
        login.savePasswordCheckBox.performClick();
        // saving the password warns first
        Flows.clickDialogButton(host, Flows.text(R.string.E0001), DialogInterface.BUTTON_POSITIVE);
        Flows.enter(host, Flows.LOGIN_ID, Flows.PASSWORD);
        // The tab activity is returned here and held, so every check below reads that same screen.
        TabActivity_ tabs = Flows.awaitTabs(host);
        host.screenshot(new File(StandIns.projectDir(), "target/login-tab.png"));

        assertTrue(tabs.findViewById(R.id.tab_market).isSelected());
        Fragment shown = FragmentSwitcher.findShownFragment(tabs.getSupportFragmentManager(), R.id.tab_content);
        // assertEquals on the class needs MarketFragment_ exactly; a subclass or any other tab's
        // fragment fails.
        assertEquals(MarketFragment_.class, shown.getClass());

        Account account = Session.getCurrentSession().getLoginAccount();
        assertEquals("101", account.getBranchCD());
        assertEquals("1234567", account.getAccountID());
        assertEquals(TradeStatus.TRADABLE, account.getMarginTradeStatus());
        assertTrue(AccountHandlers.of(hts).loggedIn().contains(Flows.LOGIN_ID));

        ApplicationSetting saved = ApplicationSetting.get();
        assertEquals(Flows.LOGIN_ID, saved.getSavedLoginId());
        assertEquals(Flows.PASSWORD, saved.getSavedLoginPassword());
        // The raw property must differ from the plain password, while getSavedLoginPassword above
        // returns it plain, so the stored form is not the password as typed.
        assertNotEquals(Flows.PASSWORD, ApplicationProperty.getStringValue("pisa.saved.loginPassword2"));
    }
}
