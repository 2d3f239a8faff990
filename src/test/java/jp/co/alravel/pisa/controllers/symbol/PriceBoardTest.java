package jp.co.alravel.pisa.controllers.symbol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.Flows;
import jp.co.alravel.pisa.StandIns;
import jp.co.monex.ms.mt_stock.android.R;
import standin.hts.StockHandlers;

/**
 * The symbol screen's price board: opened from the symbol tab's search, it shows the stand-in's
 * board around the last price (the last price's row marked) and follows a pushed price change.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PriceBoardTest {

    /**
     * The last price's row is drawn in this color. marked() finds it by an exact color match.
     */
    private static final int AMBER = Color.parseColor("#F8B430");

    private static StockHandlers prices;

    @BeforeClass
    public static void servers() {
        prices = StockHandlers.of(StandIns.hts());
    }

    @Test
    public void theBoardShowsTheQuotesAroundTheLastPriceAndFollowsAPush() throws Exception {
        AppHost host = AppHost.launch();
        Flows.login(host);
        SymbolFragment_ screen = Flows.openSymbol(host, "7203");

        assertEquals("7203 東京証券取引所 トヨタ",
                ((TextView) screen.getView().findViewById(R.id.symbol_name)).getText().toString());
        PriceBoardFragment board = (PriceBoardFragment) screen.getChildFragmentManager()
                .findFragmentById(R.id.container);
        ListView list = board.listView;
        // OVER, ten sell levels from the farthest down, ten buy levels from the best, UNDER
        assertTrue(host.runUntil(10000, () -> list.getAdapter().getCount() == 22
                && marked(list) == 11));
        assertEquals("OVER", row(list, 0).priceView.getText().toString());
        assertEquals("UNDER", row(list, 21).priceView.getText().toString());
        // Steps of 0.5 yen: row 10 is last + 0.5, row 1 is ten steps up (+5.0), row 20 is nine
        // steps down (-4.5).
        assertTrue(host.runUntil(5000, () -> shown(list, 11).equals(text(last()))
                && shown(list, 10).equals(text(last().add(new BigDecimal("0.5"))))
                && shown(list, 1).equals(text(last().add(new BigDecimal("5.0"))))
                && shown(list, 20).equals(text(last().subtract(new BigDecimal("4.5"))))));

        prices.move("1", "001", "7203", new BigDecimal("2950.0"));

        assertTrue(host.runUntil(10000, () -> last().compareTo(new BigDecimal("2940")) > 0
                && shown(list, 11).equals(text(last())) && marked(list) == 11));
        host.screenshot(new File(StandIns.projectDir(), "target/price-board.png"));
    }

    private static BigDecimal last() {
        try {
            return prices.last("1", "001", "7203");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(BigDecimal price) {
        // The pattern drops a trailing ".0": 2950.0 gives "2,950" and 2950.5 gives "2,950.5".
        return new DecimalFormat("#,##0.#").format(price);
    }

    /** A row of the board as the board's adapter draws it. */
    private static PriceBoardCellView row(ListView list, int position) {
        // Built fresh from the adapter, so it does not depend on which rows are laid out.
        return (PriceBoardCellView) list.getAdapter().getView(position, null, list);
    }

    private static String shown(ListView list, int position) {
        return row(list, position).priceView.getText().toString();
    }

    /** The position of the row marked as the last price, -1 if none. */
    private static int marked(ListView list) {
        // Returns the first row in that color.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (row(list, i).priceView.getCurrentTextColor() == AMBER) {
                return i;
            }
        }
        return -1;
    }
}
