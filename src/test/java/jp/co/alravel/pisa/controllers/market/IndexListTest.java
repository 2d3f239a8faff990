/*
 * Logs in, opens pager page 0 and waits for the TOPIX row to show a price with two decimals, then
 * checks the count of eight rows and two of their names. It makes MarketHandlers push and expects
 * the first two rows to change. Finally it taps row 6 and checks that the symbol screen received
 * that row's symbol code in its arguments.
 */
package jp.co.alravel.pisa.controllers.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.StandIns;
import jp.co.alravel.pisa.controllers.symbol.SymbolFragment_;
import jp.co.alravel.pisa.models.symbol.Symbol;
import standin.hts.HtsStandIn;
import standin.hts.MarketHandlers;

/** The market tab's first page: the major indices, kept current by the stand-in's pushes. */
@RunWith(RobolectricTestRunner.class)
public class IndexListTest {

    private static HtsStandIn hts;

    @BeforeClass
    public static void servers() {
        hts = StandIns.hts();
    }

    @Test
    public void indicesShowTheirPricesFollowThePushesAndOpenTheSymbolScreen() {
        AppHost host = AppHost.launch();
        MarketFragment_ market = MarketTab.open(host);
        IndexListFragment_ page = MarketTab.page(host, market, 0);
        // Matches e.g. ＴＯＰＩＸ|...|2,745.31|...: digits and commas, a dot, then exactly two
        // decimals.
        assertTrue(host.runUntil(10000, () -> MarketTab.rows(page.listView).get(0).matches("ＴＯＰＩＸ\\|.*\\|[\\d,]+\\.\\d\\d\\|.*")));
        List<String> before = MarketTab.rows(page.listView);
        assertEquals(8, before.size());
        assertTrue(before.get(1), before.get(1).startsWith("日経平均株価|"));
        assertTrue(before.get(6), before.get(6).startsWith("日経２２５先物　２７／０３|"));

        MarketHandlers.of(hts).push();
        assertTrue(host.runUntil(5000, () -> !MarketTab.rows(page.listView).get(0).equals(before.get(0))));
        // No wait of its own; the runUntil on row 0 above is the only wait for the push to arrive.
        assertNotEquals(before.get(1), MarketTab.rows(page.listView).get(1));

        // MarketTab.rows starts after header views while performItemClick counts them, so position
        // 6 is the futures row checked above only while the list has no headers.
        page.listView.performItemClick(null, 6, 6);
        assertTrue(host.runUntil(5000, () -> MarketTab.content(host) instanceof SymbolFragment_));
        Symbol shown = (Symbol) MarketTab.content(host).getArguments().getSerializable("symbol");
        assertEquals("100010018", shown.getCode());
    }
}
