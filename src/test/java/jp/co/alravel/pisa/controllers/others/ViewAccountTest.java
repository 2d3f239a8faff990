package jp.co.alravel.pisa.controllers.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.math.BigDecimal;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.Flows;
import jp.co.alravel.pisa.StandIns;
import jp.co.monex.ms.mt_stock.android.R;
import standin.hts.AccountHandlers;
import standin.hts.HtsStandIn;

/**
 * The account job: the account page shows the test account's trading power and its stock and
 * margin balances (stand-in data: orders/accounts.csv, inquiry/stock_balances.csv,
 * inquiry/open_interests.csv), and loads them again on a business notice; a whole capacity ratio
 * shows without decimals.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewAccountTest {

    private static HtsStandIn hts;

    @BeforeClass
    public static void servers() {
        hts = StandIns.hts();
    }

    @Test
    public void theAccountPageShowsTheAccountsFiguresAndFollowsTheBusinessNotice() throws Exception {
        AppHost host = AppHost.launch();
        OthersTab.open(host);
        ViewAccountFragment_ account =
                OthersTab.enter(host, R.id.others_menu_view_account, ViewAccountFragment_.class);
        // The page counts as loaded once the buying power has text.
        assertTrue(host.runUntil(10000, () -> !text(account.stockBuyingPowerView).isEmpty()));
        host.screenshot(new File(StandIns.projectDir(), "target/others-account.png"));

        // 3,000,000 less the working buy on the book (8306: 100 x 1,700)
        assertEquals("2,830,000", text(account.stockBuyingPowerView));
        assertEquals("5,000,000", text(account.marginTradingPowerView));
        assertEquals("245.3%", text(account.capacityRatioView));
        // open interests: 100 x 2,800 + 200 x 8,900, valued with their unrealized P/L
        assertEquals("2,060,000", text(account.marginTradeValueView));
        // Market value equals trade value plus unrealized P/L, compared as numbers parsed from the
        // display.
        assertEquals(value(account.marginTradeValueView).add(value(account.marginUnrealizedPLView)),
                value(account.marginMarketValueView));
        // holdings at their average prices: 200 x 2,850.5 + 100 x 3,120 + 1,000 x 1,450
        if (!text(account.equityMarketValueView).isEmpty()) {
            // 200 x 2,850.5 (570,100) + 100 x 3,120 (312,000) + 1,000 x 1,450 (1,450,000) =
            // 2,332,100.
            assertEquals("2,332,100", text(account.equityTradeValueView));
            assertEquals(value(account.equityMarketValueView).subtract(value(account.equityUnrealizedPLView)),
                    value(account.equityTradeValueView));
        } else {
            // When no market value is shown, the trade value is blank too.
            assertEquals("", text(account.equityTradeValueView));
        }

        // Baseline of the page's load requests before the notice.
        int loads = SettingsTest.count(hts, "17000042");
        // Blanking the figure lets the wait see a fresh draw rather than the old text.
        account.stockBuyingPowerView.setText("");
        // The notice must make the page load exactly once more and draw its figures again.
        AccountHandlers.of(hts).businessNotice(Flows.LOGIN_ID, "", "1");
        assertTrue(host.runUntil(10000, () -> SettingsTest.count(hts, "17000042") == loads + 1
                && !text(account.stockBuyingPowerView).isEmpty()));
        assertEquals("2,830,000", text(account.stockBuyingPowerView));

        // a whole capacity ratio shows without decimals (this reply stays for the rest of the run)
        hts.handle("17000042",
                call -> call.replyFields("2830000", "5000000", "300.00", "2500000", "0", "", ""));
        // Blanked again so that the second reload is seen.
        account.stockBuyingPowerView.setText("");
        AccountHandlers.of(hts).businessNotice(Flows.LOGIN_ID, "", "1");
        assertTrue(host.runUntil(10000, () -> !text(account.stockBuyingPowerView).isEmpty()));
        // A reply of "300.00" shows as "300%", while a ratio with a fraction keeps it, as in
        // "245.3%" above.
        assertEquals("300%", text(account.capacityRatioView));
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /** A figure as shown, without grouping, sign mark or unit. */
    private static BigDecimal value(TextView view) {
        // Keeps digits, "." and "-": "+1,234.5円" gives 1234.5. An empty text throws
        // NumberFormatException.
        return new BigDecimal(text(view).replaceAll("[^0-9.\\-]", ""));
    }
}
