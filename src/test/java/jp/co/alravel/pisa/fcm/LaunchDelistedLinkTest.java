/*
 * Starts the app with a view intent for code 9999.T, sent to whichever activity the package
 * manager resolves for it, then logs in. It waits until the tab screen shows the market fragment
 * and that fragment is resumed. It then checks that the market tab is selected and that the market
 * pager's current page is the index list. Finally it checks that the stored launch-parameter flag
 * has been cleared.
 */
package jp.co.alravel.pisa.fcm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.Flows;
import jp.co.alravel.pisa.StandIns;
import jp.co.alravel.pisa.controllers.TabActivity_;
import jp.co.alravel.pisa.controllers.market.IndexListFragment_;
import jp.co.alravel.pisa.controllers.market.MarketFragment_;
import jp.co.alravel.pisa.libs.core.AppPrefs;
import jp.co.monex.ms.mt_stock.android.R;

/** A link to a symbol not (or no longer) listed opens the market tab's index list after login. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchDelistedLinkTest {

    @BeforeClass
    public static void servers() {
        StandIns.hts();
        StandIns.api();
    }

    @Test
    public void linkToADelistedSymbolOpensTheIndexList() throws Exception {
        AppHost host = new AppHost();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("pisaportal://open?code=9999.T"));
        ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        // The component is set from the resolved activity, so host.start opens that activity
        // directly.
        link.setComponent(new ComponentName(found.activityInfo.packageName, found.activityInfo.name));
        host.start(link);
        Flows.loginScreen(host);
        Flows.enter(host, Flows.LOGIN_ID, Flows.PASSWORD);
        // The resumed check has to pass before page is called, because page reads the market
        // fragment's view and pager without a null check.
        assertTrue(host.runUntil(60000, () -> host.current() instanceof TabActivity_
                && shown(host) instanceof MarketFragment_ && shown(host).isResumed()));
        assertTrue(host.current().findViewById(R.id.tab_market).isSelected());
        assertTrue(page(host) instanceof IndexListFragment_);
        // handled once: the kept launch parameter is done with
        assertFalse(AppPrefs.getInstance().isNeedHandleLaunchParam());
        host.run(1000);
        host.screenshot(new File(StandIns.projectDir(), "target/link-delisted.png"));
    }

    /** The page the market tab shows. */
    private static Fragment page(AppHost host) {
        Fragment market = shown(host);
        // page returns the child fragment whose tag ends in a colon and the pager's current index,
        // or null when none matches.
        ViewPager pager = market.getView().findViewById(R.id.pager);
        for (Fragment f : market.getChildFragmentManager().getFragments()) {
            if (f != null && f.getTag() != null && f.getTag().endsWith(":" + pager.getCurrentItem())) {
                return f;
            }
        }
        return null;
    }

    /**
     * shown casts without checking. It is only reached after the current activity is a
     * TabActivity_, which the && order in the wait ensures.
     */
    private static Fragment shown(AppHost host) {
        return ((TabActivity_) host.current()).getSupportFragmentManager().findFragmentById(R.id.tab_content);
    }
}
