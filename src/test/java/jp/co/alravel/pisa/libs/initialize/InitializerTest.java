package jp.co.alravel.pisa.libs.initialize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import jp.co.alravel.hts.connector.socket.SocketConnection;
import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.Flows;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.StandIns;
import jp.co.alravel.pisa.controllers.LoginActivity_;
import jp.co.alravel.pisa.libs.initialize.startup.StockDiffInitializer;
import jp.co.alravel.pisa.models.ApplicationProperty;
import jp.co.alravel.pisa.models.symbol.Stock;

/** The splash screen's initialization against the trading-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InitializerTest {

    @BeforeClass
    public static void servers() {
        // Only the running server is needed; the handle is not kept.
        StandIns.hts();
    }

    @Test
    public void initializationStoresTheMasterDataAndOpensTheLoginScreen() {
        // The test reads stockDao and initializer from the app's own application class, so
        // Robolectric must have created it.
        assertTrue(RuntimeEnvironment.getApplication() instanceof PisaApplication);
        AppHost host = AppHost.launch();

        // Reaching the login screen within 30 s means the splash finished its initialization.
        assertTrue(host.runUntil(30000, () -> host.current() instanceof LoginActivity_));
        Stock stock = PisaApplication.getInstance().stockDao.findByCode("7203");
        assertNotNull(stock);
        assertEquals(Initializer.State.INITIALIZED, PisaApplication.getInstance().initializer.state);

        // a stock stored with no loan trade status is found again
        Stock plain = new Stock();
        plain.setCode("9999");
        plain.setExchangeCode("001");
        plain.setUnitType("01");
        plain.save();
        Stock found = Stock.findOne("9999", "001");
        assertFalse(found.isDelisting());
        // With no loan trade status set, the value reads back as null and the stock is not
        // delisting.
        assertNull(found.getLoanTradableType());

        // the stand-in's diff of 2026-12-11 modifies 9984; missing here, it is added with the
        // default unit type, so its price units load
        Stock.findOne("9984", "001").destroy();
        ApplicationProperty.setStringValue("pisa.lastUpdateTime.stockdiff.csv", "20261210170000");
        new StockDiffInitializer().processContent(new InitializeParam(),
                "1,data/bp/mt_android_file2/release/master/stockdiff_20261210.csv.gz,20261210,170000,1,D,1,71,1,0\n"
                + "2,data/bp/mt_android_file2/release/master/stockdiff_20261211.csv.gz,20261211,170000,2,D,1,88,1,0");
        Stock modified = Stock.findOne("9984", "001");
        assertEquals("01", modified.getUnitType());
        // Worked number: under unit type "01", a price of 5250 has a lower price unit of 10.
        assertEquals(new BigDecimal("10"), modified.getPriceUnits().getLowerUnit(new BigDecimal("5250")));

        // a half-read frame left at the idle cut does not spoil the next connection: the login
        // goes through on it
        Flows.loginScreen(host);
        // The same connection object is watched through the cut and must come back by itself.
        SocketConnection connection = PisaApplication.getInstance().connectionMonitor.connector.connection;
        // the first bytes of a 50-byte frame, then the idle cut
        connection.onBytesReceived(new byte[] {50, 0, 0, 0, 1, 2, 3, 4}, 8);
        connection.disconnect();
        // The reconnect gets up to 10 s, and it must happen on this same object.
        assertTrue(host.runUntil(10000, () -> connection.state == SocketConnection.State.CONNECTED));
        Flows.enter(host, Flows.LOGIN_ID, Flows.PASSWORD);
        Flows.awaitTabs(host);
    }
}
