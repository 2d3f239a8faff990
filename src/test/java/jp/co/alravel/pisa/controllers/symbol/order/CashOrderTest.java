/*
 * Drives a cash limit buy of 7203 from start to finish. OrderSteps opens the order panel, and the
 * test checks the default pattern and amount, sets a price and passes the confirm with the trading
 * password. The held order count is read before submitting, so the order appended last can be
 * matched field by field against what was entered and against the receipt number on the result
 * screen. Last, the app is put behind another activity and brought back, and the result text must
 * still be there.
 */
package jp.co.alravel.pisa.controllers.symbol.order;

import static jp.co.alravel.pisa.controllers.symbol.order.OrderSteps.awaitText;
import static jp.co.alravel.pisa.controllers.symbol.order.OrderSteps.held;
import static jp.co.alravel.pisa.controllers.symbol.order.OrderSteps.inPanel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.StandIns;
import jp.co.alravel.pisa.enums.OrderPattern;
import jp.co.alravel.pisa.viewcomponents.EnumSpinner;
import jp.co.alravel.pisa.viewcomponents.StockPriceSpinInputView;
import jp.co.alravel.pisa.viewcomponents.StockAmountSpinInputView;
import jp.co.monex.ms.mt_stock.android.R;
import standin.hts.OrderHandlers.HeldOrder;

/**
 * A cash buy limit order for a stored stock: the symbol screen's order panel, the confirm with the
 * trading password, the result with its number, and the stand-in holds the order.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CashOrderTest {

    /**
     * Runs once before the test so the server the app talks to is up; held() reaches the same
     * server's order book through StandIns.hts().
     */
    @BeforeClass
    public static void servers() {
        StandIns.hts();
    }

    @Test
    public void aCashBuyLimitOrderGoesThroughConfirmAndIsHeld() throws Exception {
        AppHost host = OrderSteps.openOrderPanel("7203");
        // Counting first means orders already in the book don't matter: the later check needs
        // exactly one more.
        int before = held().size();
        assertEquals(OrderPattern.EQUITY_BUY,
                ((EnumSpinner) inPanel(host, R.id.order_pattern)).getSelectedItemEnum());
        // The amount is not set by the test, so this checks the panel's default of 100 shares.
        assertEquals(new BigDecimal(100), ((StockAmountSpinInputView) inPanel(host, R.id.order_amount)).getValue());
        ((StockPriceSpinInputView) inPanel(host, R.id.price)).setValue(new BigDecimal("2850"));
        // Next leads to the confirm, which the wait below detects by its execute label.
        inPanel(host, R.id.next).performClick();

        // the confirm shows the order and the stand-in's estimate, and asks the trading password
        awaitText(host, "注文実行");
        List<String> confirm = host.texts();
        assertTrue(confirm.toString(), confirm.contains("現物買い"));
        assertTrue(confirm.toString(), confirm.contains("2,850円"));
        // 285,000 is the price times the amount: 2,850 × 100.
        assertTrue(confirm.toString(), confirm.contains("285,000"));
        host.screenshot(new File(StandIns.projectDir(), "target/cash-order-confirm.png"));
        OrderSteps.executeInPanel(host, OrderSteps.TRADING_PASSWORD);

        awaitText(host, "注文を受け付けました。");
        assertEquals(before + 1, held().size());
        // With the count up by exactly one, the last held order is the one just placed.
        HeldOrder order = held().get(held().size() - 1);
        assertTrue(host.texts().toString(), host.texts().contains("受付番号：" + order.id));
        assertEquals("7203", order.code);
        assertEquals("3", order.buySell);
        assertEquals("0", order.tradingType);
        assertEquals("1", order.priceType);
        // compareTo ignores scale, so a held 2850.0 still matches 2850; the amount below uses
        // equals, so its scale must match too.
        assertEquals(0, new BigDecimal(2850).compareTo(order.price));
        assertEquals(new BigDecimal(100), order.amount);
        assertEquals("2", order.status);
        host.screenshot(new File(StandIns.projectDir(), "target/cash-order-result.png"));

        // the result stays as it was when the app goes to the background and comes back
        host.start(new Intent().setClassName(host.current(), "android.app.Activity"));
        // Finishing the plain activity started over the app returns to the result screen, and the
        // 1,500 ms run lets it resume.
        host.current().finish();
        host.run(1500);
        assertTrue(host.texts().toString(), host.texts().contains("注文を受け付けました。"));
        // Coming back must not turn the result into the failure message.
        assertFalse(host.texts().toString(), host.texts().contains("注文に失敗しました。"));
    }
}
