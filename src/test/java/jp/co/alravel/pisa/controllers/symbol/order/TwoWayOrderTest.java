package jp.co.alravel.pisa.controllers.symbol.order;

import static jp.co.alravel.pisa.controllers.symbol.order.OrderSteps.awaitText;
import static jp.co.alravel.pisa.controllers.symbol.order.OrderSteps.click;
import static jp.co.alravel.pisa.controllers.symbol.order.OrderSteps.held;
import static jp.co.alravel.pisa.controllers.symbol.order.OrderSteps.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.StandIns;
import jp.co.alravel.pisa.viewcomponents.SpinInputView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;
import jp.co.monex.ms.mt_stock.android.R;
import standin.hts.OrderHandlers.HeldOrder;

/**
 * A two-way order from the symbol screen: the dialog shows the best quotes and the holdings, the
 * condition dialog sets equity / specific account / limit, the dialog is near the screen's width, a
 * sell over the holdings is refused with its message, a buy at the best ask is confirmed with
 * the trading password, and the complete dialog leads to the inquiry tab's order list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TwoWayOrderTest {

    @BeforeClass
    public static void servers() {
        // Runs once before the tests, ahead of the first launch.
        StandIns.hts();
    }

    @Test
    public void aTwoWayBuyCompletesAndLeadsToTheOrderList() throws Exception {
        AppHost host = OrderSteps.openSymbol("7203");
        // Taken before the order, so the new order is the one at index before.
        int before = held().size();
        host.current().findViewById(R.id.two_way).performClick();
        awaitText(host, "現物 / 特定口座 / 指値");
        // The buy price is later read from this ask, so it must be loaded first.
        OrderSteps.await(host, 10000, "the best ask", () -> ((PriceView) shown(host, R.id.ask_price)).getValue() != null);

        click(host, R.id.order_condition_set_button);
        awaitText(host, "設定");
        click(host, R.id.set_button);
        // Lets the condition dialog close and the entry dialog lay out before its width is read.
        host.run(2000);
        // The first open dialog, the two-way entry, once the condition dialog has closed.
        View entry = AppHost.dialogs().get(0).getWindow().getDecorView();
        assertTrue("entry width " + entry.getWidth(),
                entry.getWidth() > host.current().getWindow().getDecorView().getWidth() * 0.9);
        host.screenshot(new File(StandIns.projectDir(), "target/two-way-entry.png"));

        // a cash sell over the sellable amount is refused with its message
        OrderSteps.await(host, 10000, "the best bid", () -> ((PriceView) shown(host, R.id.bid_price)).getValue() != null);
        SpinInputView amount = (SpinInputView) shown(host, R.id.order_amount);
        // 300 is over what can be sold, which the message below refuses.
        amount.setValue(new BigDecimal(300));
        click(host, R.id.two_way_sell_confirm_button);
        awaitText(host, "売却可能な株数を超えています。");
        ((AlertDialog) AppHost.dialogs().get(AppHost.dialogs().size() - 1))
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 100 is the amount later checked on the held order.
        amount.setValue(new BigDecimal(100));

        // the price under 買 is the best ask, the price its order takes
        View buyColumn = (View) shown(host, R.id.two_way_buy_confirm_button).getParent();
        PriceView underBuy = buyColumn.findViewById(R.id.ask_price);
        assertNotNull("the best ask under 買", underBuy);
        BigDecimal buyPrice = underBuy.getValue();
        click(host, R.id.two_way_buy_confirm_button);
        awaitText(host, "注文実行");
        assertTrue(host.texts().toString(), host.texts().contains("現物 買い"));
        // "#,##0.#" shows 2345 as "2,345" and 2345.5 as "2,345.5".
        assertTrue(host.texts().toString(), host.texts().contains(new DecimalFormat("#,##0.#").format(buyPrice) + "円"));
        host.screenshot(new File(StandIns.projectDir(), "target/two-way-confirm.png"));
        OrderSteps.execute(host, OrderSteps.TRADING_PASSWORD, R.id.execute);

        // Both the held order and its receipt number on the dialog are needed. held().get(before)
        // is only read once the size check has passed.
        OrderSteps.await(host, 20000, "the complete dialog", () -> held().size() == before + 1
                && host.texts().contains("現物 買い 受付番号：" + held().get(before).id));
        HeldOrder order = held().get(before);
        assertEquals("7203", order.code);
        assertEquals("3", order.buySell);
        assertEquals("1", order.priceType);
        assertEquals(new BigDecimal(100), order.amount);
        // compareTo ignores scale, so 2345 and 2345.0 count as equal.
        assertEquals(0, buyPrice.compareTo(order.price));
        host.screenshot(new File(StandIns.projectDir(), "target/two-way-complete.png"));

        click(host, R.id.order_list_button);
        // No dialogs left means the complete dialog has closed.
        OrderSteps.await(host, 20000, "the order list", () -> AppHost.dialogs().isEmpty()
                && host.texts().contains("注文一覧") && host.texts().contains("発注中"));
        assertTrue(host.texts().toString(), host.texts().contains("トヨタ"));
    }
}
