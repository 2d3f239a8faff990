/*
 * Drives the app under Robolectric through one order scenario against the HTS servers started once
 * for the class. It logs in, opens the inquiry tab's order list, checks an executed order's
 * detail, then lowers the working order's limit to 1,690 through the price type dialog and the
 * trading password, and finally cancels that order. After each change the test waits until the
 * list shows the new price and status. The private helpers rows and openDetail read only the order
 * ListView's laid-out child rows. The last step reads the server's held orders to confirm the
 * change reached the server.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import static jp.co.alravel.pisa.controllers.symbol.order.OrderSteps.await;
import static jp.co.alravel.pisa.controllers.symbol.order.OrderSteps.awaitText;
import static jp.co.alravel.pisa.controllers.symbol.order.OrderSteps.click;
import static jp.co.alravel.pisa.controllers.symbol.order.OrderSteps.execute;
import static jp.co.alravel.pisa.controllers.symbol.order.OrderSteps.held;
import static jp.co.alravel.pisa.controllers.symbol.order.OrderSteps.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.Flows;
import jp.co.alravel.pisa.StandIns;
import jp.co.alravel.pisa.controllers.symbol.order.OrderSteps;
import jp.co.alravel.pisa.viewcomponents.StockPriceSpinInputView;
import jp.co.monex.ms.mt_stock.android.R;
import standin.hts.OrderHandlers.HeldOrder;

/**
 * The inquiry tab's orders, placed before (the stand-in's orders.csv): the list, the detail of an
 * executed order with its executions, then a working order is modified (a lower limit) and
 * cancelled, and the list follows each change.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderInquiryTest {

    /**
     * The servers start once for the whole class, so any orders they hold are shared by every test
     * in it.
     */
    @BeforeClass
    public static void servers() {
        StandIns.hts();
    }

    @Test
    public void anOrderListsOpensIsModifiedAndCancelledAndTheListFollows() throws Exception {
        // The property is set before AppHost.launch, so it is already in place when the app builds
        // its views.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        AppHost host = AppHost.launch();
        Flows.login(host);
        host.current().findViewById(R.id.tab_inquiry).performClick();
        // The 500 ms run lets the tab switch finish before the order list button is looked up.
        host.run(500);
        click(host, R.id.order_list);
        // Exactly two rows are expected: the executed order and the working order used below.
        await(host, 20000, "the order list", () -> rows(host).size() == 2);

        // the executed order's detail shows its two executions
        openDetail(host, "ソニーＧ");
        awaitText(host, "約定済");
        List<String> detail = host.texts();
        // The whole text list is the assertion message, so a failure shows everything the detail
        // screen displayed.
        assertTrue(detail.toString(), detail.contains("3,118") && detail.contains("3,120")
                && detail.contains("935,800円"));
        host.screenshot(new File(StandIns.projectDir(), "target/order-detail-executed.png"));
        click(host, R.id.back);
        // Waiting for two rows again makes sure the list has been rebuilt before openDetail scans
        // it.
        await(host, 10000, "the order list", () -> rows(host).size() == 2);

        // modify the working order's limit from 1,700 to 1,690
        openDetail(host, "三菱ＵＦＪ");
        awaitText(host, "発注中");
        click(host, R.id.modify_order);
        awaitText(host, "訂正確認");
        click(host, R.id.button_price_type);
        await(host, 5000, "the price type dialog", () -> AppHost.dialogs().size() > 0);
        // The newest dialog is taken, which is the price type dialog opened just above.
        AlertDialog types = (AlertDialog) AppHost.dialogs().get(AppHost.dialogs().size() - 1);
        ListView choices = types.getListView();
        int limit = 0;
        // The choice is found by its text rather than a fixed position. If no row reads 指値, limit
        // ends equal to the child count, and the assert below fails.
        while (limit < choices.getChildCount() && !"指値".equals(
                ((TextView) choices.getChildAt(limit)).getText().toString())) {
            limit++;
        }
        assertTrue("no 指値 among the price types", limit < choices.getChildCount());
        // The item click selects the row, and the positive button then confirms it.
        choices.performItemClick(choices.getChildAt(limit), limit, limit);
        types.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(300);
        assertEquals("指値", ((TextView) shown(host, R.id.price_type_after)).getText().toString());
        ((StockPriceSpinInputView) shown(host, R.id.price_after)).setValue(new BigDecimal("1690"));
        click(host, R.id.confirm_modify_order);
        awaitText(host, "訂正実行");
        execute(host, OrderSteps.TRADING_PASSWORD, R.id.execute_modify_order);
        awaitText(host, "訂正を受け付けました。");
        click(host, R.id.goto_order_list);
        // The text must match the "name price status" string that rows builds, so this passes only
        // after the list reloads with both the new price and the new status.
        await(host, 10000, "the modified order in the list",
                () -> rows(host).contains("三菱ＵＦＪ 1,690円 訂正済"));

        // cancel it
        openDetail(host, "三菱ＵＦＪ");
        awaitText(host, "訂正済");
        click(host, R.id.cancel_order);
        awaitText(host, "取消実行");
        execute(host, OrderSteps.TRADING_PASSWORD, R.id.execute_cancel_order);
        awaitText(host, "取消を受け付けました。");
        click(host, R.id.goto_order_list);
        await(host, 10000, "the cancelled order in the list",
                () -> rows(host).contains("三菱ＵＦＪ 1,690円 取消済"));
        host.screenshot(new File(StandIns.projectDir(), "target/order-list.png"));

        // Index 1 of the held orders is the one changed here, so its code, status and price must
        // show both the modify and the cancel.
        HeldOrder order = held().get(1);
        assertEquals("8306", order.code);
        assertEquals("6", order.status);
        // compareTo ignores scale, so 1690 matches 1690.00 from the server.
        assertEquals(0, new BigDecimal(1690).compareTo(order.price));
    }

    /** The order list's rows as "name price status". */
    private static List<String> rows(AppHost host) {
        // Only the ListView's child views are read, so only rows that are laid out are seen, not
        // the adapter's full data.
        ListView list = (ListView) shown(host, R.id.list_view);
        List<String> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.symbol_name) + " " + text(row, R.id.order_price) + " "
                    + text(row, R.id.order_status));
        }
        return rows;
    }

    private static String text(View row, int id) {
        // The view under the id must be a TextView. A missing id fails with a NullPointerException
        // rather than an assertion.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens the detail of the order list's row of the stock name. */
    private static void openDetail(AppHost host, String name) {
        ListView list = (ListView) shown(host, R.id.list_view);
        // The first row whose name matches exactly is opened. If none matches, an AssertionError
        // lists the rows that were shown.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text(row, R.id.symbol_name).equals(name)) {
                row.findViewById(R.id.detail_link).performClick();
                return;
            }
        }
        throw new AssertionError("no row of " + name + ": " + rows(host));
    }
}
