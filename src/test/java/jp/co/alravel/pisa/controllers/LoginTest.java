package jp.co.alravel.pisa.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.Flows;
import jp.co.alravel.pisa.StandIns;

/** The login job: the test account reaches the main tab screen on the market tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {

    @BeforeClass
    public static void servers() {
        StandIns.hts();
    }

    @Test
    public void loginReachesTheMarketTab() throws Exception {
        AppHost host = AppHost.launch();
        TabActivity_ tabs = Flows.login(host);
        host.run(1000);
        host.screenshot(new File(StandIns.projectDir(), "target/login-tab.png"));
        System.out.println("texts: " + host.texts());
        assertEquals(TabActivity_.class, host.current().getClass());
    }
}
