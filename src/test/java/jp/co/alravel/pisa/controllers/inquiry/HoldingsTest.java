/*
 * Opens the inquiry tab's holdings page for the test account and checks each of its three rows.
 * Code, name, account type, amount and average price are fixed texts. Market value and unrealised
 * profit are computed again from the last price shown in the same row. The ratio is checked only
 * by its format. Tapping the second row must open the symbol screen with a general-account sell
 * order for that stock.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.math.RoundingMode;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.StandIns;
import jp.co.alravel.pisa.controllers.symbol.SymbolFragment_;
import jp.co.alravel.pisa.enums.OrderAccountType;
import jp.co.alravel.pisa.enums.OrderPattern;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.monex.ms.mt_stock.android.R;

/**
 * The holdings job: the test account's stocks list with their values at the current prices; a
 * row opens the symbol screen with a sell order from that account.
 */
@RunWith(RobolectricTestRunner.class)
public class HoldingsTest {

    @BeforeClass
    public static void servers() {
        StandIns.hts();
    }

    @Test
    public void theTestAccountsHoldingsListAtCurrentPricesAndOpenASellOrder() {
        AppHost host = AppHost.launch();
        InquiryFragment_ inquiry = InquiryTab.open(host);
        StockBalanceListFragment_ page = InquiryTab.page(host, inquiry, R.id.stock_balance_list, 1);
        assertEquals("保有株式", inquiry.titleText.getText().toString());
        // The last price arrives after the rows, so the wait also needs the third row's last price
        // to be non-empty before any value is checked.
        assertTrue(host.runUntil(10000, () -> page.listView.getCount() == 3
                && !text(row(page, 2), R.id.stock_balance_list_last).isEmpty()));

        String[][] expected = {
            {"7203", "トヨタ", "特定", "200", "2,850.5"},
            {"6758", "ソニーＧ", "一般", "100", "3,120"},
            {"8306", "三菱ＵＦＪ", "特定", "1,000", "1,450"},
        };
        for (int i = 0; i < expected.length; i++) {
            View row = row(page, i);
            assertEquals(expected[i][0], text(row, R.id.stock_balance_list_symbol_code));
            assertEquals(expected[i][1], text(row, R.id.stock_balance_list_symbol_name));
            assertEquals(expected[i][2], text(row, R.id.stock_balance_list_account_type));
            assertEquals(expected[i][3], text(row, R.id.stock_balance_list_amount));
            assertEquals(expected[i][4], text(row, R.id.stock_balance_list_stock_average_price));
            // The value is last × amount, and the profit is (last − average) × amount, both cut to
            // whole yen. For example, a last price of 2,860 on row 0 gives 2860 × 200 = 572000,
            // and (2860 − 2850.5) × 200 = 1900.
            BigDecimal last = number(text(row, R.id.stock_balance_list_last));
            BigDecimal amount = number(expected[i][3]);
            BigDecimal value = last.multiply(amount).setScale(0, RoundingMode.DOWN);
            BigDecimal pl = last.subtract(number(expected[i][4])).multiply(amount).setScale(0, RoundingMode.DOWN);
            assertEquals(value, number(text(row, R.id.stock_balance_list_market_value)));
            assertEquals(pl, number(text(row, R.id.stock_balance_list_unrealized_pl)));
            // A sign, digits, a point and exactly two decimals, as in +1.25%.
            assertTrue(text(row, R.id.stock_balance_list_unrealized_pl_ratio).matches("[+-]\\d+\\.\\d\\d%"));
        }

        // Row 1 is 6758 held in the general account, so the symbol screen gets that stock with
        // OrderAccountType.GENERAL and an equity sell.
        InquiryTab.tap(page.listView, 1);
        SymbolFragment_ symbol = InquiryTab.await(host, SymbolFragment_.class);
        assertEquals("6758", ((Stock) symbol.getArguments().getSerializable("symbol")).getCode());
        assertEquals(OrderPattern.EQUITY_SELL, symbol.getArguments().getSerializable("orderPattern"));
        assertEquals(OrderAccountType.GENERAL, symbol.getArguments().getSerializable("accountType"));
        assertTrue(host.runUntil(5000, () -> host.texts().contains("現物売り")));
    }

    static View row(StockBalanceListFragment_ page, int position) {
        // A null convertView makes the adapter build a fresh row, so the row can be read even when
        // it is not laid out on screen.
        return page.listView.getAdapter().getView(position, null, page.listView);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A shown number ("2,850.5", "+3,300") as a value. */
    static BigDecimal number(String shown) {
        // Commas, a plus sign and 円 are dropped, so "+3,300" becomes 3300; a minus sign stays and
        // gives a negative value.
        return new BigDecimal(shown.replace(",", "").replace("+", "").replace("円", ""));
    }
}
