/*
 * Logs in with an account that has no margin trading and checks the inquiry tab's three-page
 * pager. Page 2 is the order list, page 1 is the holdings with this account's own stocks, and the
 * positions button is disabled. The steps are shared through InquiryTab. Changing the pager page
 * must also check the matching menu radio button.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.Flows;
import jp.co.alravel.pisa.StandIns;
import jp.co.alravel.pisa.controllers.TabActivity_;
import jp.co.monex.ms.mt_stock.android.R;

/**
 * The inquiry tab of an account without margin trading: three pages, the positions button off,
 * its own holdings, and the order button opens the third page, the orders.
 */
@RunWith(RobolectricTestRunner.class)
public class CashAccountInquiryTest {

    @BeforeClass
    public static void servers() {
        StandIns.hts();
    }

    @Test
    public void withoutMarginTradingTheOrdersAreTheThirdOfThreePages() {
        AppHost host = AppHost.launch();
        Flows.loginScreen(host);
        Flows.enter(host, "22223333", "pass1234");
        // Waits up to 60 seconds, and also until the tab content has a fragment, before the
        // inquiry tab is clicked.
        assertTrue(host.runUntil(60000, () -> host.current() instanceof TabActivity_
                && InquiryTab.content(host) != null));
        host.current().findViewById(R.id.tab_inquiry).performClick();
        InquiryFragment_ inquiry = InquiryTab.await(host, InquiryFragment_.class);
        assertEquals(3, inquiry.viewPager.getAdapter().getCount());
        assertFalse(inquiry.addButton.isEnabled());

        // Page index 2 of a count of 3 is the last page, so the orders come directly after the
        // holdings here.
        assertTrue(InquiryTab.page(host, inquiry, R.id.order_list, 2) instanceof OrderListFragment_);
        assertEquals(2, inquiry.viewPager.getCurrentItem());
        // Moving the pager by code, not by button, must still check the holdings radio button.
        inquiry.viewPager.setCurrentItem(1);
        host.run(200);
        assertTrue(((RadioButton) inquiry.getView().findViewById(R.id.stock_balance_list)).isChecked());
        // the account's own holdings (stand-in: 6501 and 9984)
        StockBalanceListFragment_ holdings = InquiryTab.page(inquiry, 1);
        assertTrue(host.runUntil(10000, () -> holdings.listView.getCount() == 2));
        // The assertion message holds every row, so a failure shows what the list held.
        assertTrue(InquiryTab.rows(holdings.listView).toString(),
                InquiryTab.rows(holdings.listView).get(0).startsWith("6501|東京証券取引所|日立|特定|300|3,480|"));
        inquiry.viewPager.setCurrentItem(2);
        host.run(200);
        assertTrue(((RadioButton) inquiry.getView().findViewById(R.id.order_list)).isChecked());
    }
}
