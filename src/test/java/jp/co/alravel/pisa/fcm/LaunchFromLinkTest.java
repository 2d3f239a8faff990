/*
 * Builds the intent a tapped link would send, starts it, logs in, and checks that the tab screen
 * shows the symbol fragment with the link's code, exchange and show mode. It then registers a
 * launcher activity of another package and checks that Back on the tab screen starts it. Last
 * comes the return to the app: another activity covers the tab screen, its state is saved, and the
 * cover is finished. Back then starts the home screen, and moving to another tab and back to the
 * symbol tab shows the search fragment.
 */
package jp.co.alravel.pisa.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.Flows;
import jp.co.alravel.pisa.StandIns;
import jp.co.alravel.pisa.controllers.TabActivity_;
import jp.co.alravel.pisa.controllers.symbol.SearchSymbolFragment_;
import jp.co.alravel.pisa.controllers.symbol.SymbolFragment_;
import jp.co.alravel.pisa.models.symbol.Symbol;
import jp.co.monex.ms.mt_stock.android.R;

/**
 * A link with a stock code starts the app, which opens that stock after login; Back there returns
 * to the portal app that sent the link.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchFromLinkTest {

    @BeforeClass
    public static void servers() {
        StandIns.hts();
        StandIns.api();
    }

    @Test
    public void linkWithAStockCodeOpensThatStockAfterLogin() throws Exception {
        AppHost host = new AppHost();
        host.start(link("pisaportal://open?code=6758.T"));
        Flows.loginScreen(host);
        Flows.enter(host, Flows.LOGIN_ID, Flows.PASSWORD);
        // shown returns null until the tab screen is current, so this check can be polled through
        // the login steps.
        assertTrue(host.runUntil(60000, () -> shown(host) instanceof SymbolFragment_));
        Bundle args = shown(host).getArguments();
        Symbol symbol = (Symbol) args.getSerializable("symbol");
        assertEquals("6758", symbol.getCode());
        // The .T suffix gives exchange 001, the same mapping LaunchParamTest checks.
        assertEquals("001", symbol.getExchangeCode());
        assertEquals("symbolDetail", args.getString("show"));
        host.run(2000);
        host.screenshot(new File(StandIns.projectDir(), "target/link.png"));

        // Back on the linked stock returns to the portal app
        ComponentName portal = new ComponentName("jp.example.portal", "jp.example.portal.Main");
        // Registering a main/launcher filter for the portal component makes it resolvable, so the
        // activity Back starts can be compared with it.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(portal);
        packages.addIntentFilterForActivity(portal, launcher);
        // A reference to the tab screen is kept because later steps make another activity current
        // while Back is still pressed on this one.
        TabActivity_ tabs = (TabActivity_) host.current();
        tabs.onBackPressed();
        assertEquals(portal,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());

        // back in the app (its state saved meanwhile), Back goes home, and the symbol tab still
        // opens its search after a visit to another tab
        host.start(new Intent().setClassName(tabs, "android.app.Activity"));
        // The tab screen's state is saved while it is covered, so the Back that follows runs on an
        // activity that has saved its state. The assertion is then that Back goes home, not to the
        // portal.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(tabs, new Bundle());
        // Finishing the covering activity makes the tab screen current again before Back is
        // pressed.
        host.current().finish();
        host.run(500);
        tabs.onBackPressed();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .hasCategory(Intent.CATEGORY_HOME));
        // The market tab is visited first so the check is that the symbol tab reopens its search
        // instead of keeping the linked stock.
        tabs.findViewById(R.id.tab_market).performClick();
        tabs.findViewById(R.id.tab_symbol).performClick();
        host.run(500);
        assertTrue(String.valueOf(shown(host)), shown(host) instanceof SearchSymbolFragment_);
    }

    /** The intent the system sends for a link: to the activity whose filter takes it. */
    private static Intent link(String address) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
        // With the browsable category added, only activity filters that accept this category can
        // match, so the resolved activity is one that takes the link.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // An address no activity takes fails here with its own message, instead of failing on
        // found on the next line.
        assertNotNull("no activity takes " + address, found);
        intent.setComponent(new ComponentName(found.activityInfo.packageName, found.activityInfo.name));
        return intent;
    }

    private static Fragment shown(AppHost host) {
        // Returns null while another activity, such as the login screen, is current, so polling
        // callers never reach the cast.
        if (!(host.current() instanceof TabActivity_)) {
            return null;
        }
        return ((TabActivity_) host.current()).getSupportFragmentManager().findFragmentById(R.id.tab_content);
    }
}
