package jp.co.alravel.pisa.libs.initialize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.StandIns;
import jp.co.alravel.pisa.controllers.LoginActivity_;
import jp.co.alravel.pisa.models.symbol.Stock;

/** The splash screen's initialization against the trading-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InitializerTest {

    @BeforeClass
    public static void servers() {
        StandIns.hts();
    }

    @Test
    public void initializationStoresTheMasterDataAndOpensTheLoginScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PisaApplication);
        AppHost host = AppHost.launch();

        assertTrue(host.runUntil(30000, () -> host.current() instanceof LoginActivity_));
        Stock stock = PisaApplication.getInstance().stockDao.findByCode("7203");
        assertNotNull(stock);
        assertEquals(Initializer.State.INITIALIZED, PisaApplication.getInstance().initializer.state);
    }
}
