/*
 * Logs in, opens stock 7203 and taps its details tab, then checks each figure on the page against
 * a fixed string. The last price and the change are the exception: they are computed from the
 * prices handler, so they follow whatever it serves. It then opens stock 1605 from the screen's
 * search. For that stock it checks that missing values show as dashes and that the JSFC block is
 * hidden. Finally it taps the news button and waits for the market tab filtered to that symbol.
 * The page field holds the details view that text reads, and it is replaced for each stock loaded.
 */
package jp.co.alravel.pisa.controllers.symbol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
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
import jp.co.alravel.pisa.controllers.TabActivity_;
import jp.co.alravel.pisa.controllers.market.MarketFragment_;
import jp.co.monex.ms.mt_stock.android.R;
import standin.hts.StockHandlers;

/**
 * The symbol screen's details page: a stock's prices (2010), trading terms, fundamentals (2005)
 * and balances (2004); a stock without a forecast or securities finance figures shows them as
 * missing; the news button opens the market tab's news for the symbol.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SymbolDetailTest {

    /**
     * Built once for the class in servers. last reads current prices through it, so the price
     * assertions track the served value instead of a constant.
     */
    private static StockHandlers prices;

    /**
     * Runs once before the test, so the server side is set up before AppHost.launch logs in.
     */
    @BeforeClass
    public static void servers() {
        prices = StockHandlers.of(StandIns.hts());
    }

    /**
     * Null until the first details page loads, then reassigned for the second stock, so text may
     * only be called after it is set.
     */
    private View page;

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the page
     * has no view with that id.
     */
    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void theDetailsPageShowsTheFiguresAndOpensTheNews() throws Exception {
        AppHost host = AppHost.launch();
        TabActivity_ tabs = Flows.login(host);
        FragmentManager fm = tabs.getSupportFragmentManager();
        SymbolFragment_ screen = Flows.openSymbol(host, "7203");
        // The details tab swaps the child fragment in R.id.container asynchronously, which is why
        // the next line polls instead of reading the page at once.
        screen.getView().findViewById(R.id.symbol_detail).performClick();
        // Runs the app for up to 20 s until detailsLoaded holds; if time runs out, runUntil
        // returns false and the test fails.
        assertTrue(host.runUntil(20000, () -> detailsLoaded(screen)));
        page = screen.getChildFragmentManager().findFragmentById(R.id.container).getView();

        // Polls because the last price can change after the page first fills. The change is last
        // minus the previous close 2850.5 with a plus sign, e.g. a last of 2900 gives "2,900" and
        // "+49.5". Because the plus sign is written literally, this only passes while last is
        // above 2850.5.
        assertTrue(host.runUntil(5000, () -> text(R.id.last_price).equals(price(last("7203")))
                && text(R.id.change).equals("+" + price(last("7203").subtract(new BigDecimal("2850.5"))))));
        assertEquals("2,850.5", text(R.id.last_close));
        assertEquals("2026/12/11", text(R.id.last_close_date));
        assertEquals("3,220", text(R.id.yearly_high));
        assertEquals("2026/03/02", text(R.id.yearly_high_date));
        assertEquals("2,455.5", text(R.id.yearly_low));
        assertEquals("09:00", text(R.id.open_time));
        assertEquals("3,350.5", text(R.id.upper_limit));
        assertEquals("2,350.5", text(R.id.lower_limit));
        assertEquals("100株", text(R.id.trading_unit));
        assertEquals("45,231,000百万円", text(R.id.balance_value));
        assertEquals(View.VISIBLE, page.findViewById(R.id.margin_tradable_label).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.loan_tradable_label).getVisibility());
        assertEquals("2025/03", text(R.id.fundamental_date));
        assertEquals("業績（連結）", text(R.id.consolidate_type));
        assertEquals("2026/03", text(R.id.consolidate_date));
        assertEquals("90.00円", text(R.id.consolidate_revenue));
        assertEquals("95.00円", text(R.id.consolidate_profit));
        assertEquals("9.85倍", text(R.id.consolidate_per));
        assertEquals("10.42倍", text(R.id.consolidate_dividend));
        assertEquals("1.12倍", text(R.id.predict_revenue));
        assertEquals("12.40%", text(R.id.predict_profit));
        assertEquals("信用残高 12/04", text(R.id.margin_balance_title));
        assertEquals("6,480.1", text(R.id.margin_value_1));
        assertEquals("+210.4", text(R.id.margin_change_1));
        assertEquals("-85.2", text(R.id.margin_change_2));
        assertEquals("4.26倍", text(R.id.margin_value_3));
        assertEquals("日証金残高 12/10 速報", text(R.id.jsfc_balance_title));
        assertEquals("+509.7", text(R.id.jsfc_value_3));
        assertEquals("5,120.9", text(R.id.jsfc_value_6));
        host.screenshot(new File(StandIns.projectDir(), "target/symbol-detail.png"));

        // another stock from the screen's search opens on the details page again
        screen.getView().findViewById(R.id.search).performClick();
        // The search button replaces the tab content with a new search screen; openFirstHit needs
        // that screen in place.
        assertTrue(host.runUntil(10000, () -> fm.findFragmentById(R.id.tab_content) instanceof SearchSymbolFragment_));
        SymbolFragment_ inpex = Flows.openFirstHit(host, "1605");
        assertTrue(host.runUntil(20000, () -> detailsLoaded(inpex)));
        page = inpex.getChildFragmentManager().findFragmentById(R.id.container).getView();
        // The second stock lacks forecast and JSFC figures, and each missing value is shown as
        // "-".
        assertEquals("2024/12", text(R.id.fundamental_date));
        assertEquals("-", text(R.id.consolidate_date));
        assertEquals("予想（-）", text(R.id.predict_type));
        assertEquals("-", text(R.id.consolidate_profit));
        assertEquals("-", text(R.id.consolidate_dividend));
        assertEquals("日証金残高 -/-", text(R.id.jsfc_balance_title));
        // With no JSFC figures, the whole block is removed from layout rather than just emptied.
        assertEquals(View.GONE, page.findViewById(R.id.jsfc_layout).getVisibility());

        // the news button: the market tab's news, narrowed to the symbol
        page.findViewById(R.id.news_button).performClick();
        // Waits for the market tab first, then for the symbol's code and name among the screen's
        // texts, showing the news list is narrowed to 1605.
        assertTrue(host.runUntil(10000, () -> fm.findFragmentById(R.id.tab_content) instanceof MarketFragment_));
        assertTrue(host.runUntil(10000, () -> host.texts().contains("1605 ＩＮＰＥＸ")));
    }

    /**
     * True only once the details fragment has a view and both the trading unit and the margin
     * balance title are non-empty. Requiring two fields from different parts of the page waits for
     * the page to fill, not merely to appear.
     */
    private static boolean detailsLoaded(SymbolFragment_ screen) {
        Fragment page = screen.getChildFragmentManager().findFragmentById(R.id.container);
        return page instanceof SymbolDetailFragment_ && page.getView() != null
                && ((TextView) page.getView().findViewById(R.id.trading_unit)).length() > 0
                && ((TextView) page.getView().findViewById(R.id.margin_balance_title)).length() > 0;
    }

    /**
     * The arguments "1" and "001" are passed through unchanged to prices.last.
     */
    private static BigDecimal last(String code) {
        try {
            return prices.last("1", "001", code);
        } catch (Exception e) {
            // Checked exceptions are wrapped in an unchecked one so last can be called inside the
            // runUntil lambdas.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Matches the page's format: grouping commas and at most one decimal digit. For example,
     * 2850.5 gives "2,850.5" and 3220 gives "3,220". Extra digits round half-even, so 2850.25
     * gives "2,850.2".
     */
    private static String price(BigDecimal p) {
        return new DecimalFormat("#,##0.#").format(p);
    }
}
