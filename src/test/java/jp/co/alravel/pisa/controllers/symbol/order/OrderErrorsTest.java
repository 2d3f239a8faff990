package jp.co.alravel.pisa.controllers.symbol.order;

import static jp.co.alravel.pisa.controllers.symbol.order.OrderSteps.awaitText;
import static jp.co.alravel.pisa.controllers.symbol.order.OrderSteps.click;
import static jp.co.alravel.pisa.controllers.symbol.order.OrderSteps.held;
import static jp.co.alravel.pisa.controllers.symbol.order.OrderSteps.inPanel;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.ViewGroup;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.Flows;
import jp.co.alravel.pisa.StandIns;
import jp.co.alravel.pisa.viewcomponents.StockAmountSpinInputView;
import jp.co.alravel.pisa.viewcomponents.StockPriceSpinInputView;
import jp.co.monex.ms.mt_stock.android.R;

/**
 * What stops an order, each with the code's message: a price off the tick in the price pad (9984
 * ticks by 5 above 10,000), an empty amount, a buy beyond the buying power (the stand-in's
 * refusal), and at the confirm an empty and a wrong trading password. Nothing is held.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderErrorsTest {

    @BeforeClass
    public static void servers() {
        StandIns.hts();
    }

    @Test
    public void offTickPriceEmptyAmountNoBuyingPowerAndWrongPasswordStop() {
        // Above 10,000 this stock ticks by 5.
        AppHost host = OrderSteps.openOrderPanel("9984");
        int before = held().size();
        StockPriceSpinInputView price = (StockPriceSpinInputView) inPanel(host, R.id.price);

        // the price pad refuses 10,001 and takes 9,100
        ((ViewGroup) price).getChildAt(1).performClick();
        host.run(300);
        // The keys spell 10001. It is above 10,000 and not a multiple of 5, so the T0022 dialog
        // refuses it.
        pad(host, R.id.clear, R.id.button1, R.id.button0, R.id.button0, R.id.button0, R.id.button1, R.id.done);
        // The dialog is closed before the pad is used again.
        Flows.clickDialogButton(host, Flows.text(R.string.T0022), DialogInterface.BUTTON_POSITIVE);
        host.run(300);
        // 9100 is below 10,000 and is taken.
        pad(host, R.id.clear, R.id.button9, R.id.button1, R.id.button0, R.id.button0, R.id.done);
        assertEquals(new BigDecimal(9100), price.getValue());

        StockAmountSpinInputView amount = (StockAmountSpinInputView) inPanel(host, R.id.order_amount);
        // An empty amount stops the order with the T0025 dialog.
        amount.setValue(null);
        inPanel(host, R.id.next).performClick();
        Flows.clickDialogButton(host, Flows.text(R.string.T0025), DialogInterface.BUTTON_POSITIVE);

        // 1,000 shares at 9,100 is more than the 3,000,000 the account can buy with
        amount.setValue(new BigDecimal(1000));
        inPanel(host, R.id.next).performClick();
        Flows.clickDialogButton(host, "[SP-003000]買付余力が不足しています。", DialogInterface.BUTTON_POSITIVE);

        amount.setValue(new BigDecimal(100));
        inPanel(host, R.id.next).performClick();
        awaitText(host, "注文実行");
        OrderSteps.executeInPanel(host, "");
        Flows.clickDialogButton(host, Flows.text(R.string.T0001), DialogInterface.BUTTON_POSITIVE);
        OrderSteps.executeInPanel(host, "9999");
        Flows.clickDialogButton(host, "[SP-002010]取引パスワードが正しくありません。", DialogInterface.BUTTON_POSITIVE);
        host.run(500);
        // None of the stops above held an order.
        assertEquals(before, held().size());
    }

    /** Presses the keys of the number pad that is showing. */
    private static void pad(AppHost host, int... keys) {
        // The 50 ms wait lets each key press be handled before the next one.
        for (int key : keys) {
            click(host, key);
            host.run(50);
        }
    }
}
