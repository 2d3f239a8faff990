/*
 * Checks a margin close sell of 7203 against the one open position the server holds. The pattern
 * spinner is switched to the close sell, the close-target dialog is opened, and its whole position
 * is picked. The test then checks that the picked amount locks the order amount and that the
 * confirm shows the trade date and due date. After the password it checks that the held order
 * closes exactly that position at its price, date and amount. The held count is read just before
 * Next, so the last held order is this one.
 */
package jp.co.alravel.pisa.controllers.symbol.order;

import static jp.co.alravel.pisa.controllers.symbol.order.OrderSteps.awaitText;
import static jp.co.alravel.pisa.controllers.symbol.order.OrderSteps.held;
import static jp.co.alravel.pisa.controllers.symbol.order.OrderSteps.inPanel;
import static jp.co.alravel.pisa.controllers.symbol.order.OrderSteps.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.math.BigDecimal;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.StandIns;
import jp.co.alravel.pisa.enums.OrderPattern;
import jp.co.alravel.pisa.viewcomponents.EnumSpinner;
import jp.co.alravel.pisa.viewcomponents.StockAmountSpinInputView;
import jp.co.monex.ms.mt_stock.android.R;
import standin.hts.OrderHandlers.HeldOrder;

/**
 * A margin close sell: the close-target dialog lists the account's open interest of the stock
 * (stand-in: 7203, specific account, system margin, bought 100 at 2,800 on 2026/09/01), the whole
 * position is picked, and the confirm (with that position's due date) and the order close exactly
 * that position.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarginCloseOrderTest {

    /**
     * Starts the server once for the class; held() reads its order book through the same
     * StandIns.hts() call.
     */
    @BeforeClass
    public static void servers() {
        StandIns.hts();
    }

    @Test
    public void aMarginCloseOrderClosesThePositionPickedInTheCloseTargetDialog() throws Exception {
        AppHost host = OrderSteps.openOrderPanel("7203");
        ((EnumSpinner) inPanel(host, R.id.order_pattern)).setSelection(OrderPattern.MARGIN_CLOSE_SELL);
        // Gives the app a second to react to the new pattern before the close-target button is
        // clicked.
        host.run(1000);
        inPanel(host, R.id.select_close_target).performClick();

        // one closable position of the buy side, with nothing picked yet
        OrderSteps.await(host, 10000, "the close target dialog", () -> AppHost.dialogs().size() > 0
                && ((ListView) shown(host, R.id.list_view)).getChildCount() == 1);
        // shown() looks in the top dialog first, so this is the dialog's list and not a panel view
        // with the same id.
        ListView list = (ListView) shown(host, R.id.list_view);
        // getCount counts the adapter's items, not only the laid-out children the wait checked, so
        // exactly one position is offered.
        assertEquals(1, list.getCount());
        assertTrue(host.texts().toString(), host.texts().contains("2026/09/01"));
        host.screenshot(new File(StandIns.projectDir(), "target/close-target-dialog.png"));
        // Picks the row's whole amount, 100 shares, as the close amount.
        list.getChildAt(0).findViewById(R.id.all_amount).performClick();
        OrderSteps.click(host, R.id.done);
        host.run(300);

        // the picked amount fixes the order's amount
        StockAmountSpinInputView amount = (StockAmountSpinInputView) inPanel(host, R.id.order_amount);
        // The order amount now comes from the pick, 100, and is not typed in.
        assertEquals(new BigDecimal(100), amount.getValue());
        // The amount input's second child must be disabled once a target is picked.
        assertFalse(amount.getChildAt(1).isEnabled());
        assertTrue(host.texts().contains(host.current().getString(R.string.indicate_selected)));
        int before = held().size();
        inPanel(host, R.id.next).performClick();

        awaitText(host, "注文実行");
        assertTrue(host.texts().toString(), host.texts().contains("信用返済売り"));
        assertTrue(host.texts().toString(), host.texts().contains("2026/09/01"));
        // The due date is read from the panel's own view; 2027/03/01 is six months after the
        // 2026/09/01 trade date.
        assertEquals("2027/03/01", ((TextView) inPanel(host, R.id.due_date)).getText().toString());
        OrderSteps.executeInPanel(host, OrderSteps.TRADING_PASSWORD);

        awaitText(host, "注文を受け付けました。");
        assertEquals(before + 1, held().size());
        HeldOrder order = held().get(held().size() - 1);
        assertEquals("2", order.tradingType);
        assertEquals("1", order.buySell);
        // The held order has one target, which must carry the picked position's 2,800 price, its
        // trade date in yyyyMMdd form and the full 100 as close amount.
        assertEquals("9", order.closePriority);
        assertEquals(1, order.targets.size());
        assertEquals(0, new BigDecimal(2800).compareTo(order.targets.get(0).tradePrice));
        assertEquals("20260901", order.targets.get(0).tradeDate);
        assertEquals(new BigDecimal(100), order.targets.get(0).closeAmount);
    }
}
