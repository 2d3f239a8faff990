/*
 * Checks the margin positions page of the inquiry tab with the HTS servers started once for the
 * class. The test waits until both positions are listed with prices, checks each row's fields, and
 * recomputes each profit from the last price the row shows. It then opens the first position's
 * detail, returns, and taps the same row to reach the symbol screen set up to close that position.
 * Rows are built straight from the adapter through row(). The text and number helpers come from
 * HoldingsTest.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import static jp.co.alravel.pisa.controllers.inquiry.HoldingsTest.number;
import static jp.co.alravel.pisa.controllers.inquiry.HoldingsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.StandIns;
import jp.co.alravel.pisa.controllers.symbol.SymbolFragment_;
import jp.co.alravel.pisa.enums.BuySellType;
import jp.co.alravel.pisa.enums.OrderPattern;
import jp.co.alravel.pisa.models.OpenInterest;
import jp.co.monex.ms.mt_stock.android.R;

/**
 * The margin positions job: the test account's open interests list with their profit at the
 * current prices, one opens its detail, and closing one opens the symbol screen with the close
 * order for it.
 */
@RunWith(RobolectricTestRunner.class)
public class PositionsTest {

    @BeforeClass
    public static void servers() {
        StandIns.hts();
    }

    @Test
    public void theTestAccountsPositionsListOpenTheirDetailAndTheCloseOrder() {
        AppHost host = AppHost.launch();
        InquiryFragment_ inquiry = InquiryTab.open(host);
        // The pager holds four pages, and the open interest list is page 2.
        assertEquals(4, inquiry.viewPager.getAdapter().getCount());
        OpenInterestListFragment_ page = InquiryTab.page(host, inquiry, R.id.open_interest_list, 2);
        // Prices arrive after the list does, so the wait also needs the second row's price.
        // Otherwise the profit check below could parse an empty price.
        assertTrue(host.runUntil(10000, () -> page.listView.getCount() == 2
                && !text(row(page, 1), R.id.symbol_price).isEmpty()));

        // 7203 bought at 2,800 (100 shares, costs -1,520); 9984 sold short at 8,900 (200, -3,210)
        String[][] expected = {
            {"7203", "トヨタ", "買", "制度", "100", "2,800", "-1520", "1"},
            {"9984", "ソフトバンクＧ", "売", "一般", "200", "8,900", "-3210", "-1"},
        };
        for (int i = 0; i < expected.length; i++) {
            View row = row(page, i);
            assertEquals(expected[i][0], text(row, R.id.symbol_code));
            assertEquals(expected[i][1], text(row, R.id.symbol_name));
            assertEquals(expected[i][2], text(row, R.id.buy_sell_type));
            assertEquals(expected[i][3], text(row, R.id.margin_trade_type));
            assertEquals(expected[i][4], text(row, R.id.trade_amount));
            assertEquals(expected[i][5], text(row, R.id.trade_price));
            BigDecimal last = number(text(row, R.id.symbol_price));
            // Profit is (last price − trade price) × shares × sign + costs. Sign is 1 for a bought
            // position and −1 for a short one. For 9984 at a last price of 8,800, that is (8,800 −
            // 8,900) × 200 × −1 − 3,210 = 16,790. For 7203 at 2,810, it is 10 × 100 − 1,520 =
            // −520.
            BigDecimal pl = last.subtract(number(expected[i][5])).multiply(number(expected[i][4]))
                    .multiply(new BigDecimal(expected[i][7])).add(new BigDecimal(expected[i][6]));
            // compareTo is used so a different scale of the shown figure still compares equal.
            assertEquals(0, pl.compareTo(number(text(row, R.id.profit_or_loss))));
        }

        // The detail button, not the row itself, opens the detail screen.
        page.listView.getChildAt(0).findViewById(R.id.open_interest_detail_button).performClick();
        OpenInterestDetailFragment_ detail = InquiryTab.await(host, OpenInterestDetailFragment_.class);
        assertEquals("7203", detail.codeText.getText().toString());
        assertEquals("買", detail.buySellText.getText().toString());
        assertEquals("制度信用", detail.marginTypeText.getText().toString());
        assertEquals("特定口座", detail.accountTypeText.getText().toString());
        assertEquals("2026/09/01", detail.tradeDateView.getText().toString());
        assertEquals("2027/03/01", detail.dueDateView.getText().toString());
        assertEquals("280,000円", detail.tradePriceVolumeView.getText().toString());
        assertEquals("0", detail.orderedAmountView.getText().toString());
        InquiryTab.click(detail, R.id.back);
        InquiryTab.await(host, InquiryFragment_.class);

        // Tapping the row itself opens the symbol screen for closing the position. The position is
        // bought, so the close is a sell.
        InquiryTab.tap(page.listView, 0);
        SymbolFragment_ symbol = InquiryTab.await(host, SymbolFragment_.class);
        // The symbol screen gets the order pattern and the position to close through its
        // arguments.
        assertEquals(OrderPattern.MARGIN_CLOSE_SELL, symbol.getArguments().getSerializable("orderPattern"));
        OpenInterest target = (OpenInterest) symbol.getArguments().getSerializable("closeTarget");
        assertEquals("7203", target.getStockCode());
        assertEquals(BuySellType.BUY, target.getBuySellType());
        // The screen must also show the close sell label and the chosen marker, which come after
        // the fragment is attached.
        assertTrue(host.runUntil(5000, () -> host.texts().contains("信用返済売り") && host.texts().contains("選択済み")));
    }

    static View row(OpenInterestListFragment_ page, int position) {
        // A null convertView makes the adapter build a fresh row at each call, so any position can
        // be checked whether or not the ListView has laid it out.
        return page.listView.getAdapter().getView(position, null, page.listView);
    }
}
