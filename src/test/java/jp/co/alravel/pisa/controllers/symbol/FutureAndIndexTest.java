/*
 * Follows one session across two symbols. The test logs in, opens the future n225l, checks its
 * board against the prices StockHandlers holds, pushes a new price and opens its details page.
 * From there it searches topix and checks the index's details and a pushed move. Board prices are
 * never written out in the test; they are read back through last and formatted by text with the
 * screen's pattern. The assertions therefore hold for whatever price the handlers settle on after
 * move.
 */
package jp.co.alravel.pisa.controllers.symbol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.Flows;
import jp.co.alravel.pisa.StandIns;
import jp.co.alravel.pisa.controllers.TabActivity_;
import jp.co.monex.ms.mt_stock.android.R;
import standin.hts.StockHandlers;

/**
 * A future's and an index's symbol screen: the future's board (3193, then the 0477 board and
 * 0476 price pushes) has no over/under rows and follows a pushed change; its details show the
 * price limits and no yearly figures; an index opened from the details page's search shows its
 * day figures (1116) and follows its price push (0311).
 */
@RunWith(RobolectricTestRunner.class)
public class FutureAndIndexTest {

    /**
     * Price handlers over the shared HtsStandIn; move changes a symbol's price and last reads its
     * current one.
     */
    private static StockHandlers prices;

    @BeforeClass
    public static void servers() {
        prices = StockHandlers.of(StandIns.hts());
    }

    @Test
    public void futureBoardAndDetailsThenIndexDetails() throws Exception {
        AppHost host = AppHost.launch();
        TabActivity_ tabs = Flows.login(host);
        FragmentManager fm = tabs.getSupportFragmentManager();
        SymbolFragment_ future = Flows.openSymbol(host, "n225l");
        assertEquals("日経２２５先物　２７／０３",
                ((TextView) future.getView().findViewById(R.id.symbol_name)).getText().toString());

        // the board: ten sell and ten buy levels, 10 yen apart, the best bid at the last price
        ListView board = ((PriceBoardFragment) future.getChildFragmentManager().findFragmentById(R.id.container)).listView;
        // Twenty rows with no OVER/UNDER. Position 10, the best bid, must equal the last price,
        // and position 9, the lowest sell row, one 10-yen step above it. For a last price of
        // 38,550 these are 38,550.00 and 38,560.00.
        assertTrue(host.runUntil(10000, () -> board.getAdapter().getCount() == 20
                && shown(board, 10).equals(text(last("2", "002", "100010018"), "#,##0.00"))
                && shown(board, 9).equals(text(last("2", "002", "100010018").add(BigDecimal.TEN), "#,##0.00"))));
        // After the move to 39,500 the wait only needs last above 39,400, so the price must have
        // moved up, and position 10 must follow it.
        prices.move("2", "002", "100010018", new BigDecimal("39500"));
        assertTrue(host.runUntil(10000, () -> last("2", "002", "100010018").compareTo(new BigDecimal("39400")) > 0
                && shown(board, 10).equals(text(last("2", "002", "100010018"), "#,##0.00"))));

        // details: limits 8 % around the last close (38,550), no yearly figures
        future.getView().findViewById(R.id.symbol_detail).performClick();
        // loaded is polled for up to 20 seconds.
        assertTrue(host.runUntil(20000, () -> loaded(future)));
        View page = future.getChildFragmentManager().findFragmentById(R.id.container).getView();
        // 8 % of the 38,550 close is 3,084, which gives 41,634 and 35,466. The shown 41,630 and
        // 35,470 are these rounded inward to the 10-yen step.
        assertEquals("41,630.00", text(page, R.id.upper_limit));
        assertEquals("35,470.00", text(page, R.id.lower_limit));
        assertEquals("38,550.00", text(page, R.id.last_close));
        // A dash for the yearly high and a hidden stock_layout mark the fields a future lacks.
        assertEquals("-", text(page, R.id.yearly_high));
        assertEquals(View.GONE, page.findViewById(R.id.stock_layout).getVisibility());

        // an index from the details page's search opens on its details
        future.getView().findViewById(R.id.search).performClick();
        assertTrue(host.runUntil(10000, () -> fm.findFragmentById(R.id.tab_content) instanceof SearchSymbolFragment_));
        SymbolFragment_ topix = Flows.openFirstHit(host, "topix");
        assertEquals("TOPIX 指数 ＴＯＰＩＸ",
                ((TextView) topix.getView().findViewById(R.id.symbol_name)).getText().toString());
        assertTrue(host.runUntil(20000, () -> loaded(topix)));
        View index = topix.getChildFragmentManager().findFragmentById(R.id.container).getView();
        assertEquals("2,710.54", text(index, R.id.last_close));
        assertEquals("2,890.43", text(index, R.id.yearly_high));
        assertEquals("2026/09/25", text(index, R.id.yearly_high_date));
        assertEquals("2,708.35", text(index, R.id.low));
        // Pushed to 2,750.00. The wait needs last above 2,740, the shown last price equal to it,
        // and the change shown as + followed by last minus the 2,710.54 close, for example
        // 2,750.00 − 2,710.54 = +39.46.
        prices.move("9", "001", "A101", new BigDecimal("2750.00"));
        assertTrue(host.runUntil(10000, () -> text(index, R.id.last_price).equals(text(last("9", "001", "A101"), "#,##0.00"))
                && last("9", "001", "A101").compareTo(new BigDecimal("2740")) > 0
                && text(index, R.id.change).equals("+" + text(last("9", "001", "A101").subtract(new BigDecimal("2710.54")), "#,##0.00"))));
    }

    /**
     * True only once the container holds SymbolDetailFragment_ with a view and both last_close and
     * trading_unit non-empty; while the board is still in the container it gives false.
     */
    private static boolean loaded(SymbolFragment_ screen) {
        Fragment page = screen.getChildFragmentManager().findFragmentById(R.id.container);
        return page instanceof SymbolDetailFragment_ && page.getView() != null
                && ((TextView) page.getView().findViewById(R.id.last_close)).length() > 0
                && ((TextView) page.getView().findViewById(R.id.trading_unit)).length() > 0;
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static String shown(ListView list, int position) {
        // Draws the row from the adapter with no recycled view, so the text reflects the adapter's
        // current data even for a row off screen.
        return ((PriceBoardCellView) list.getAdapter().getView(position, null, list)).priceView.getText().toString();
    }

    /**
     * Turns any exception from prices.last into IllegalStateException, so the lambdas passed to
     * runUntil need no try block.
     */
    private static BigDecimal last(String type, String exchange, String code) {
        try {
            return prices.last(type, exchange, code);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Formats as the screen does, for example 41630 with #,##0.00 gives 41,630.00.
     */
    private static String text(BigDecimal price, String pattern) {
        return new DecimalFormat(pattern).format(price);
    }
}
