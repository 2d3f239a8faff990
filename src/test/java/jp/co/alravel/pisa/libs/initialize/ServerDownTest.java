/*
 * With the server made unreachable in the class setup, launches the app and waits up to 30 seconds
 * for the text of the O0006 string resource to appear. It then checks that the splash activity is
 * still current, so the error ends the start before the login screen.
 */
package jp.co.alravel.pisa.libs.initialize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.StandIns;
import jp.co.alravel.pisa.controllers.SplashActivity_;
import jp.co.monex.ms.mt_stock.android.R;

/** A trading server that can't be reached ends the start in the connect error. */
@RunWith(RobolectricTestRunner.class)
public class ServerDownTest {

    @BeforeClass
    public static void noServer() {
        StandIns.serverDown();
    }

    @Test
    public void aServerThatCannotBeReachedShowsTheConnectError() {
        AppHost host = AppHost.launch();

        String connectError = PisaApplication.getInstance().getString(R.string.O0006);
        assertTrue(host.runUntil(30000, () -> host.texts().contains(connectError)));
        assertEquals(SplashActivity_.class, host.current().getClass());
    }
}
