package jp.co.alravel.pisa.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.Flows;
import jp.co.alravel.pisa.StandIns;
import jp.co.alravel.pisa.controllers.inquiry.InquiryFragment_;
import jp.co.alravel.pisa.controllers.market.MarketFragment_;
import jp.co.alravel.pisa.controllers.menu.IconMenuFragment_;
import jp.co.alravel.pisa.controllers.menu.ListMenuFragment_;
import jp.co.alravel.pisa.enums.MenuType;
import jp.co.alravel.pisa.models.ApplicationMessage;
import jp.co.alravel.pisa.models.ApplicationSetting;
import jp.co.alravel.pisa.models.Session;
import jp.co.monex.ms.mt_stock.android.R;
import standin.hts.AccountHandlers;
import standin.hts.HtsStandIn;

/**
 * The menu tab: the icon menu, the switch to the list menu (saved), tab switching that keeps one
 * screen on view, the home page link, and the logout back to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTabTest {

    private static HtsStandIn hts;

    @BeforeClass
    public static void servers() {
        hts = StandIns.hts();
    }

    @Test
    public void menuTabSwitchesMenusAndLogsOut() throws Exception {
        AppHost host = AppHost.launch();
        TabActivity_ tabs = Flows.login(host);

        tab(host, tabs, R.id.tab_menu, IconMenuFragment_.class);
        assertTrue(host.texts().contains("ログアウト"));
        host.screenshot(new File(StandIns.projectDir(), "target/menu-icon.png"));

        tabs.findViewById(R.id.menu_list).performClick();
        host.runUntil(5000, () -> shown(tabs).equals(List.of(ListMenuFragment_.class)));
        assertEquals(List.of(ListMenuFragment_.class), shown(tabs));
        assertEquals(MenuType.LIST, ApplicationSetting.get().getSavedMenuType());
        host.screenshot(new File(StandIns.projectDir(), "target/menu-list.png"));

        // each tab shows its own screen alone, and the menu tab comes back as it was left
        tab(host, tabs, R.id.tab_market, MarketFragment_.class);
        tab(host, tabs, R.id.tab_inquiry, InquiryFragment_.class);
        tab(host, tabs, R.id.tab_menu, ListMenuFragment_.class);

        // the home page opens in the browser once confirmed
        tabs.findViewById(R.id.web).performClick();
        Flows.clickDialogButton(host, Flows.text(R.string.O0001), DialogInterface.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(ApplicationMessage.get().getUrlHomepage(), browser.getDataString());

        tabs.findViewById(R.id.logout).performClick();
        assertTrue(host.runUntil(10000, () -> host.current() instanceof LoginActivity_));
        assertTrue(tabs.isFinishing());
        assertNull(Session.getCurrentSession().getLoginAccount());
        assertFalse(AccountHandlers.of(hts).loggedIn().contains(Flows.LOGIN_ID));
        boolean logoutLog = false;
        for (standin.hts.Session s : hts.sessions()) {
            logoutLog |= s.appStatuses.contains("1002");
        }
        assertTrue(logoutLog);
    }

    /** Clicks a tab and expects its screen alone on view. */
    private static void tab(AppHost host, TabActivity_ tabs, int tabId, Class<?> screen) {
        tabs.findViewById(tabId).performClick();
        host.runUntil(5000, () -> shown(tabs).equals(List.of(screen)));
        assertEquals(List.of(screen), shown(tabs));
        assertTrue(tabs.findViewById(tabId).isSelected());
    }

    /** The classes of the screens whose views are on view in the tab content. */
    private static List<Class<?>> shown(TabActivity_ tabs) {
        List<Class<?>> shown = new ArrayList<>();
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f != null && f.getId() == R.id.tab_content && f.isAdded() && f.getView() != null
                    && f.getView().getVisibility() == View.VISIBLE) {
                shown.add(f.getClass());
            }
        }
        return shown;
    }
}
