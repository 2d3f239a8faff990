/*
 * Builds fixed-value equity and margin orders and runs their cancel, update, update-confirm,
 * close-order and order-confirm calls. For each scenario only the first order's result is kept;
 * its concrete class's declared fields are read by reflection into "FIELD_NAME=...,VALUE=..."
 * strings. It also wires two tagged confirm dialogs and a message dialog to toasts, reads and sets
 * an OrderAccountType spinner, and checks CodeConverter's code-to-enum mappings with junit Assert.
 * The dialog fields are null until initPickerTarget assigns them, so showConfirm1 and showConfirm2
 * must run after it. The spinner methods need accountTypeSpinner to be set before they run.
 */
package jp.co.alravel.pisa.controllers.sample;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.dto.EquityOrderCancelResult;
import jp.co.alravel.pisa.dto.IDto;
import jp.co.alravel.pisa.dto.OrderUpdateConfirmResult;
import jp.co.alravel.pisa.dto.OrderUpdateResult;
import jp.co.alravel.pisa.enums.BuySellType;
import jp.co.alravel.pisa.enums.ClosePriorityType;
import jp.co.alravel.pisa.enums.ExecutionStatus;
import jp.co.alravel.pisa.enums.ExpirationType;
import jp.co.alravel.pisa.enums.LimitOrderType;
import jp.co.alravel.pisa.enums.MarginOrderType;
import jp.co.alravel.pisa.enums.MarginTradeType;
import jp.co.alravel.pisa.enums.OrderAccountType;
import jp.co.alravel.pisa.enums.OrderChannelType;
import jp.co.alravel.pisa.enums.OrderExecType;
import jp.co.alravel.pisa.enums.OrderPriceType;
import jp.co.alravel.pisa.enums.OrderStatus;
import jp.co.alravel.pisa.enums.TaxType;
import jp.co.alravel.pisa.enums.TriggerExecType;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter;
import jp.co.alravel.pisa.models.OpenInterest;
import jp.co.alravel.pisa.models.order.EquityNormalOrder;
import jp.co.alravel.pisa.models.order.EquityOcoOrder;
import jp.co.alravel.pisa.models.order.EquityStopOrder;
import jp.co.alravel.pisa.models.order.MarginNormalOrder;
import jp.co.alravel.pisa.models.order.MarginOcoOrder;
import jp.co.alravel.pisa.models.order.MarginStopOrder;
import jp.co.alravel.pisa.models.order.Order;
import jp.co.alravel.pisa.viewcomponents.EnumSpinner;
import jp.co.alravel.pisa.viewcomponents.dialogs.ConfirmDialog;
import jp.co.alravel.pisa.viewcomponents.dialogs.DialogFinder;
import jp.co.alravel.pisa.viewcomponents.dialogs.MessageDialog;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment;

import junit.framework.Assert;

/**
 * A tab fragment whose getTaskId ties it to R.id.tab_menu. Every order scenario builds new order
 * objects, so separate calls share no order state.
 */
public class OrderSampleTabFragment extends BaseTabFragment {

    /**
     * Spinner of OrderAccountType values, read through getSelectedItemEnum and cast back to the
     * enum. It is not assigned in this class, so it must hold a spinner before
     * itemSelectedOnSpinner, showSpinnerValue or spinnerSelect runs, or those calls throw
     * NullPointerException.
     */
    protected EnumSpinner accountTypeSpinner;


    /** 確認ダイアログ１ */
    protected ConfirmDialog confirm1Dialog;

    /** 確認ダイアログ２ */
    protected ConfirmDialog confirm2Dialog;

    /**
     * 指定の建株を返します。
     */
    private List<OpenInterest> createCloseTargetList() {
        // Each call returns a new list of five entries, so a caller may change it without touching
        // another order's list. All entries share the same amounts; each gets its own trade date
        // and due date from the clock at creation time.
        List<OpenInterest> list = new ArrayList<OpenInterest>();
        for (int i = 0; i < 5; i++) {
            OpenInterest openInterest = new OpenInterest();
            // The String constructor gives scale 0, so "1000" compares equal to new
            // BigDecimal(1000) under both equals and compareTo.
            openInterest.setTradeAmount(new BigDecimal("1000"));
            openInterest.setTradePrice(new BigDecimal("2000"));
            openInterest.setTradeDate(new Date());
            openInterest.setDueDate(new Date());
            openInterest.setCloseAmount(new BigDecimal("5000"));
            // i + 1 numbers the entries 1 through 5 rather than 0 through 4, so the first entry
            // carries close order 1.
            openInterest.setCloseOrder(i + 1);
            list.add(openInterest);
        }
        return list;
    }

    /**
     * 現物約定通常注文を生成します。
     */
    private EquityNormalOrder generateEquityNormalOrder() {
        // Limit buy of 1000 at 500 with no execution condition and DAY expiration. The expiration
        // date is the time of the call, so two orders built a moment apart differ only in that
        // field.
        EquityNormalOrder order = new EquityNormalOrder();
        order.setIdentifier("12345");
        order.setBuySellType(BuySellType.BUY);
        order.setAmount(new BigDecimal("1000"));
        order.setPriceType(OrderPriceType.LIMIT);
        order.setPrice(new BigDecimal("500"));
        order.setExecType(OrderExecType.NONE);
        order.setExpirationType(ExpirationType.DAY);
        order.setExpirationDate(new Date());
        return order;
    }

    /**
     * 現物約定ＯＣＯ注文を生成します。
     */
    private EquityOcoOrder generateEquityOcoOrder() {
        // Buy of 1000 with a STOCK_PRICE trigger, a limit price type with CLOSING execution, and a
        // limit stop price of 500. No plain price is set, so it stays at whatever EquityOcoOrder
        // starts with.
        EquityOcoOrder order = new EquityOcoOrder();
        order.setIdentifier("12345");
        order.setBuySellType(BuySellType.BUY);
        order.setAmount(new BigDecimal("1000"));

        // The trigger type is set before the price fields, the same order generateEquityStopOrder
        // uses.
        order.setTriggerExecType(TriggerExecType.STOCK_PRICE);
        order.setPriceType(OrderPriceType.LIMIT);
        order.setExecType(OrderExecType.CLOSING);
        order.setStopPriceType(OrderPriceType.LIMIT);
        order.setStopPrice(new BigDecimal("500"));

        order.setExpirationType(ExpirationType.DAY);
        order.setExpirationDate(new Date());
        return order;
    }

    /**
     * 現物約定逆指値注文を生成します。
     */
    private EquityStopOrder generateEquityStopOrder() {
        // Same identifier, side and amount as the normal and OCO samples, so the three equity
        // scenarios differ only in order kind and price fields.
        EquityStopOrder order = new EquityStopOrder();
        order.setIdentifier("12345");
        order.setBuySellType(BuySellType.BUY);
        order.setAmount(new BigDecimal("1000"));

        order.setTriggerExecType(TriggerExecType.STOCK_PRICE);
        order.setStopPriceType(OrderPriceType.LIMIT);
        order.setStopPrice(new BigDecimal("500"));

        order.setExpirationType(ExpirationType.DAY);
        order.setExpirationDate(new Date());
        return order;
    }

    /**
     * 信用約定通常注文を生成します。
     */
    private MarginNormalOrder generateMarginNormalOrder() {
        // Close-type margin buy of 50000 at a limit of 5000 with WEEK expiration. Its target open
        // interests come from createCloseTargetList, and SELECT close priority goes with them.
        MarginNormalOrder order = new MarginNormalOrder();
        order.setStockCode("7203");
        order.setExchangeCode("001");
        order.setAccountType(OrderAccountType.GENERAL);
        order.setMarginOrderType(MarginOrderType.CLOSE);
        order.setMarginType(MarginTradeType.GENERAL);
        // The list is built fresh for this order, so changes made through it do not reach lists
        // held by other orders or by callers.
        order.setTargetOpenInterestList(createCloseTargetList());
        order.setBuySellType(BuySellType.BUY);
        order.setClosePriorityType(ClosePriorityType.SELECT);
        order.setAmount(new BigDecimal("50000"));
        order.setPriceType(OrderPriceType.LIMIT);
        order.setPrice(new BigDecimal("5000"));
        order.setExecType(OrderExecType.NONE);
        order.setExpirationDate(new Date());
        order.setExpirationType(ExpirationType.WEEK);
        return order;
    }

    /**
     * 信用約定ＯＣＯ注文を生成します。
     */
    private MarginOcoOrder generateMarginOcoOrder() {
        MarginOcoOrder order = new MarginOcoOrder();
        order.setStockCode("7203");
        order.setExchangeCode("001");
        order.setAccountType(OrderAccountType.GENERAL);
        order.setMarginOrderType(MarginOrderType.CLOSE);
        order.setMarginType(MarginTradeType.GENERAL);
        // Builds the same five entries as createCloseTargetList inline instead of calling it. A
        // change to the sample open interests must be made here, in generateMarginStopOrder and in
        // createCloseTargetList to keep the three lists alike.
        List<OpenInterest> openInterestList = new ArrayList<OpenInterest>();
        for (int i = 0; i < 5; i++) {
            OpenInterest openInterest = new OpenInterest();
            openInterest.setTradeAmount(new BigDecimal("1000"));
            openInterest.setTradePrice(new BigDecimal("2000"));
            openInterest.setTradeDate(new Date());
            openInterest.setDueDate(new Date());
            openInterest.setCloseAmount(new BigDecimal("5000"));
            openInterest.setCloseOrder(i + 1);
            openInterestList.add(openInterest);
        }
        order.setTargetOpenInterestList(openInterestList);
        order.setBuySellType(BuySellType.BUY);
        order.setClosePriorityType(ClosePriorityType.SELECT);
        order.setAmount(new BigDecimal("50000"));

        // The stop side uses a limit stop price of 5000, entered when the STOCK_PRICE_CHANGE_PLUS
        // trigger reaches 8000. The main side is also a limit order with no execution condition.
        order.setStopPriceType(OrderPriceType.LIMIT);
        order.setTriggerPrice(new BigDecimal("8000"));
        order.setTriggerExecType(TriggerExecType.STOCK_PRICE_CHANGE_PLUS);
        order.setPriceType(OrderPriceType.LIMIT);
        order.setExecType(OrderExecType.NONE);
        order.setStopPrice(new BigDecimal("5000"));

        // The date is set before the type here, the reverse of the equity generators. Each setter
        // is independent in this class, so the order of the two calls changes nothing seen here.
        order.setExpirationDate(new Date());
        order.setExpirationType(ExpirationType.WEEK);
        return order;
    }

    /**
     * 信用約定逆指値注文を生成します。
     */
    private MarginStopOrder generateMarginStopOrder() {
        // Same account, margin type, side, amount and expiration as the normal and OCO margin
        // samples. It carries trigger and stop fields but no plain price or execution condition.
        MarginStopOrder order = new MarginStopOrder();
        order.setStockCode("7203");
        order.setExchangeCode("001");
        order.setAccountType(OrderAccountType.GENERAL);
        order.setMarginOrderType(MarginOrderType.CLOSE);
        order.setMarginType(MarginTradeType.GENERAL);

        List<OpenInterest> openInterestList = new ArrayList<OpenInterest>();
        for (int i = 0; i < 5; i++) {
            OpenInterest openInterest = new OpenInterest();
            openInterest.setTradeAmount(new BigDecimal("1000"));
            openInterest.setTradePrice(new BigDecimal("2000"));
            openInterest.setTradeDate(new Date());
            openInterest.setDueDate(new Date());
            // The int constructor gives the same value and scale (5000, scale 0) as the "5000"
            // String used in the other lists.
            openInterest.setCloseAmount(new BigDecimal(5000));
            openInterest.setCloseOrder(i + 1);
            openInterestList.add(openInterest);
        }

        // Five entries with close orders 1 to 5, matching the lists the other two margin
        // generators attach.
        order.setTargetOpenInterestList(openInterestList);
        order.setBuySellType(BuySellType.BUY);
        order.setClosePriorityType(ClosePriorityType.SELECT);
        order.setAmount(new BigDecimal("50000"));

        order.setStopPriceType(OrderPriceType.LIMIT);
        order.setTriggerPrice(new BigDecimal("8000"));
        order.setTriggerExecType(TriggerExecType.STOCK_PRICE_CHANGE_PLUS);
        order.setStopPrice(new BigDecimal("5000"));

        order.setExpirationDate(new Date());
        order.setExpirationType(ExpirationType.WEEK);

        return order;
    }

    // EquityOrderAPIのテスト
    // 3つの個別クラス EquityNormalOrder,EquityStopOrder,EquityOcoOrder

    /**
     * [現物約定通常・逆指値・OCO]注文取消テスト
     * 注文取消
     */
    protected void cancelEquityOrder() {

        // The three orders are built independently, so a failure in one cancel call stops the
        // later calls but leaves no shared state behind.
        EquityNormalOrder equityNormalOrder = generateEquityNormalOrder();
        EquityStopOrder equityStopOrder = generateEquityStopOrder();
        EquityOcoOrder equityOcoOrder = generateEquityOcoOrder();

        // Only the normal order's result is kept. The cast throws ClassCastException if
        // cancelOrder returns another type, and a null result throws NullPointerException at
        // getClass below. The stop and OCO results are dropped, so those calls count only for
        // their side effects or exceptions.
        EquityOrderCancelResult result = (EquityOrderCancelResult) equityNormalOrder.cancelOrder("1");
        equityStopOrder.cancelOrder("1");
        equityOcoOrder.cancelOrder("1");

        // 取消結果 debug用文字列生成
        for (Field field : result.getClass().getDeclaredFields()) {
            // Without setAccessible(true), reading a private field makes field.get throw
            // IllegalAccessException, which the catch below would print. getDeclaredFields lists
            // only fields declared on the result's own class, not inherited ones.
            field.setAccessible(true);
            String name = field.getName();
            try {
                // Primitive fields come back boxed. A static field is read too, because get
                // ignores the instance for statics.
                Object value = field.get(result);
                StringBuilder log = new StringBuilder();
                // A field named x holding 3 yields "FIELD_NAME=x,VALUE=3". A null value is
                // appended as "null".
                log.append("FIELD_NAME=").append(name).append(",VALUE=")
                    .append(value);
            } catch (Exception e) {
                // The catch sits inside the loop, so a field that cannot be read is printed and
                // the loop goes on to the next field.
                e.printStackTrace();
            }
        }
    }

    /**
     * [現物約定通常・逆指値・OCO]変更注文テスト
     */
    protected void changeEquityOrder() {

        // Each scenario builds its own orders, so update tests never see state left by the cancel
        // tests.
        EquityNormalOrder equityNormalOrder = generateEquityNormalOrder();
        EquityStopOrder equityStopOrder = generateEquityStopOrder();
        EquityOcoOrder equityOcoOrder = generateEquityOcoOrder();

        // One CorrectParam with amount ZERO is passed to all three updates, so every update
        // receives the same instance.
        Order.CorrectParam param = new Order.CorrectParam();
        param.setAmount(BigDecimal.ZERO);

        // 注文変更
        OrderUpdateResult result = (OrderUpdateResult) equityNormalOrder.updateOrder("1", param);
        // The stop and OCO update results are not kept. Only the normal order's OrderUpdateResult
        // is inspected below.
        equityStopOrder.updateOrder("1", param);
        equityOcoOrder.updateOrder("1", param);

        // 結果 debug用文字列生成
        for (Field field : result.getClass().getDeclaredFields()) {
            // Same reflective field dump as cancelEquityOrder, applied to the normal order's
            // update result.
            field.setAccessible(true);
            String name = field.getName();
            try {
                Object value = field.get(result);
                StringBuilder log = new StringBuilder();
                log.append("FIELD_NAME=").append(name).append(",VALUE=")
                    .append(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * [現物約定通常・逆指値・OCO]変更注文認証テスト
     */
    protected void changeEquityOrderAuth() {

        // Same three equity samples as the update scenario, but the confirm path is called here.
        EquityNormalOrder equityNormalOrder = generateEquityNormalOrder();
        EquityStopOrder equityStopOrder = generateEquityStopOrder();
        EquityOcoOrder equityOcoOrder = generateEquityOcoOrder();

        Order.CorrectParam param = new Order.CorrectParam();
        // The amount matches changeEquityOrder, so the confirm and update calls receive the same
        // correction value.
        param.setAmount(BigDecimal.ZERO);

        // 注文変更確認
        OrderUpdateConfirmResult result = (OrderUpdateConfirmResult) equityNormalOrder
            .updateOrderConfirm(param);
        // updateOrderConfirm takes only the correction parameter and no order identifier, unlike
        // updateOrder's ("1", param) form.
        equityStopOrder
            .updateOrderConfirm(param);
        equityOcoOrder
            .updateOrderConfirm(param);

        // 認証結果 debug用文字列生成
        for (Field field : result.getClass().getDeclaredFields()) {
            // Dumps the OrderUpdateConfirmResult fields. A cast or null failure on the result ends
            // the method before this loop starts.
            field.setAccessible(true);
            String name = field.getName();
            try {
                Object value = field.get(result);
                StringBuilder log = new StringBuilder();
                log.append("FIELD_NAME=").append(name).append(",VALUE=")
                    .append(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 信用 注文、建注文、返済注文等のテスト

    /**
     * 信用 返済建玉注文 変更処理
     */
    protected void closeOrderUpdate() {
        // 返済
        MarginNormalOrder marginOrder = generateMarginNormalOrder();
        // All three margin generators already set CLOSE, so the calls below leave the type as it
        // is and keep this scenario on close orders.
        MarginStopOrder stopOrder = generateMarginStopOrder();
        MarginOcoOrder ocoOrder = generateMarginOcoOrder();

        // 返済にセット
        marginOrder.setMarginOrderType(MarginOrderType.CLOSE);
        // The stop and OCO orders get the same CLOSE type as the normal order.
        stopOrder.setMarginOrderType(MarginOrderType.CLOSE);
        ocoOrder.setMarginOrderType(MarginOrderType.CLOSE);

        // A single zero-amount parameter is shared by the three update calls.
        Order.CorrectParam param = new Order.CorrectParam();
        param.setAmount(BigDecimal.ZERO);

        // 注文変更
        IDto order1 = (IDto) marginOrder.updateOrder("1", param);
        // Only the normal order's result is cast to IDto and inspected. The other two results are
        // discarded.
        stopOrder.updateOrder("1", param);
        ocoOrder.updateOrder("1", param);
        // 結果 debug用文字列生成
        for (Field field : order1.getClass().getDeclaredFields()) {
            // Reads every declared field of whatever concrete IDto the normal order returned. The
            // class's own fields are listed, not those of IDto.
            field.setAccessible(true);
            String name = field.getName();
            try {
                Object value = field.get(order1);
                StringBuilder log = new StringBuilder();
                log.append("FIELD_NAME=").append(name).append(",VALUE=")
                    .append(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 信用 返済建玉注文 変更確認(認証)処理
     */
    protected void closeOrderUpdateAuth() {
        // 返済
        MarginNormalOrder marginOrder = generateMarginNormalOrder();
        // Built exactly as in closeOrderUpdate, so the update and update-confirm scenarios start
        // from identical orders.
        MarginStopOrder stopOrder = generateMarginStopOrder();
        MarginOcoOrder ocoOrder = generateMarginOcoOrder();

        // 返済にセット
        marginOrder.setMarginOrderType(MarginOrderType.CLOSE);
        // Repeats the CLOSE type for the stop and OCO samples, matching the normal order.
        stopOrder.setMarginOrderType(MarginOrderType.CLOSE);
        ocoOrder.setMarginOrderType(MarginOrderType.CLOSE);

        // Shares the same zero amount as closeOrderUpdate for a like-for-like confirm call.
        Order.CorrectParam param = new Order.CorrectParam();
        param.setAmount(BigDecimal.ZERO);

        // 注文変更確認
        IDto order1 = (IDto) marginOrder.updateOrderConfirm(param);
        // The confirm results of the stop and OCO orders are not kept.
        stopOrder.updateOrderConfirm(param);
        ocoOrder.updateOrderConfirm(param);
        // 結果 debug用文字列生成
        for (Field field : order1.getClass().getDeclaredFields()) {
            // Same per-field dump as the other scenarios. Failures on single fields are printed
            // and skipped.
            field.setAccessible(true);
            String name = field.getName();
            try {
                Object value = field.get(order1);
                StringBuilder log = new StringBuilder();
                log.append("FIELD_NAME=").append(name).append(",VALUE=")
                    .append(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 信用 返済建玉注文(個別指定 実行)
     */
    protected void closerOrder() {
        // 返済
        MarginNormalOrder marginOrder = generateMarginNormalOrder();
        // Each generator already attaches its own five-entry list. The list built below is a
        // separate one passed to the close call.
        MarginStopOrder stopOrder = generateMarginStopOrder();
        MarginOcoOrder ocoOrder = generateMarginOcoOrder();

        // 返済にセット
        marginOrder.setMarginOrderType(MarginOrderType.CLOSE);
        // CLOSE is repeated for the stop and OCO orders as in the normal order.
        stopOrder.setMarginOrderType(MarginOrderType.CLOSE);
        ocoOrder.setMarginOrderType(MarginOrderType.CLOSE);

        // One new list is passed to all three createCloseOrder calls, so the three calls share
        // this instance.
        List<OpenInterest> openInterestList = createCloseTargetList();

        // 返済注文
        IDto order1 = (IDto) marginOrder.createCloseOrder("1", null,
            openInterestList);
        // Same identifier, null second argument and list as the normal order's call. Its result is
        // discarded.
        stopOrder.createCloseOrder("1", null,
            openInterestList);
        ocoOrder.createCloseOrder("1", null,
            openInterestList);
        // 結果 debug用文字列生成
        for (Field field : order1.getClass().getDeclaredFields()) {
            // Dumps the fields of the normal order's close-order result.
            field.setAccessible(true);
            String name = field.getName();
            try {
                Object value = field.get(order1);
                StringBuilder log = new StringBuilder();
                log.append("FIELD_NAME=").append(name).append(",VALUE=")
                    .append(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 信用 返済建玉注文 実行確認(認証)処理
     */
    protected void closerOrderAuth() {
        // 返済
        MarginNormalOrder marginOrder = generateMarginNormalOrder();
        // Same three close-type samples as closerOrder. The confirm call here takes no arguments,
        // so the list attached by each generator is the only open-interest data on the orders.
        MarginStopOrder stopOrder = generateMarginStopOrder();
        MarginOcoOrder ocoOrder = generateMarginOcoOrder();

        // 返済にセット
        marginOrder.setMarginOrderType(MarginOrderType.CLOSE);
        // The stop and OCO orders stay CLOSE, the same as the normal order.
        stopOrder.setMarginOrderType(MarginOrderType.CLOSE);
        ocoOrder.setMarginOrderType(MarginOrderType.CLOSE);

        // 返済注文確認
        IDto order1 = (IDto) marginOrder.createOrderConfirm();
        // createOrderConfirm takes no arguments, so everything it uses comes from the fields the
        // generators set.
        stopOrder.createOrderConfirm();
        ocoOrder.createOrderConfirm();
        // 結果 debug用文字列生成
        for (Field field : order1.getClass().getDeclaredFields()) {
            // Dumps the normal order's confirm result by reflection.
            field.setAccessible(true);
            String name = field.getName();
            try {
                Object value = field.get(order1);
                StringBuilder log = new StringBuilder();
                log.append("FIELD_NAME=").append(name).append(",VALUE=")
                    .append(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 信用新規注文・信用返済注文 注文取消テスト
     * 注文取消
     */
    protected void marginOrderCancel() {

        // 新規
        MarginNormalOrder normalOrder = generateMarginNormalOrder();
        // OPEN overrides the generator's CLOSE, but the target list and SELECT close priority the
        // generator set stay on the order.
        normalOrder.setMarginOrderType(MarginOrderType.OPEN);
        MarginStopOrder stopOrder = generateMarginStopOrder();
        stopOrder.setMarginOrderType(MarginOrderType.OPEN);
        MarginOcoOrder ocoOrder = generateMarginOcoOrder();
        ocoOrder.setMarginOrderType(MarginOrderType.OPEN);

        // 返済
        MarginNormalOrder normalOrder2 = generateMarginNormalOrder();
        // The second trio stays on close orders, so six cancels cover both open and close for each
        // of normal, stop and OCO.
        normalOrder2.setMarginOrderType(MarginOrderType.CLOSE);
        MarginStopOrder stopOrder2 = generateMarginStopOrder();
        stopOrder2.setMarginOrderType(MarginOrderType.CLOSE);
        MarginOcoOrder ocoOrder2 = generateMarginOcoOrder();
        ocoOrder2.setMarginOrderType(MarginOrderType.CLOSE);

        // 注文取消
        IDto result1 = (IDto) normalOrder.cancelOrder("1");
        // All six cancels use identifier "1". Only result1 from the first open normal order is
        // inspected.
        stopOrder.cancelOrder("1");
        ocoOrder.cancelOrder("1");
        normalOrder2.cancelOrder("1");
        stopOrder2.cancelOrder("1");
        ocoOrder2.cancelOrder("1");

        // 結果 debug用文字列生成
        for (Field field : result1.getClass().getDeclaredFields()) {
            // Lists the fields of result1's own class, not those of the other five results.
            field.setAccessible(true);
            String name = field.getName();
            try {
                Object value = field.get(result1);
                StringBuilder log = new StringBuilder();
                log.append("FIELD_NAME=").append(name).append(",VALUE=")
                    .append(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 信用新規注文 変更処理
     */
    protected void newOrderUpdate() {

        // 新規
        MarginNormalOrder normalOrder = generateMarginNormalOrder();
        // Built as close orders first, then switched to OPEN below.
        MarginStopOrder stopOrder = generateMarginStopOrder();
        MarginOcoOrder ocoOrder = generateMarginOcoOrder();
        // Setting OPEN after generation leaves the close-only fields from the generator (target
        // list and close priority) in place.
        normalOrder.setMarginOrderType(MarginOrderType.OPEN);
        stopOrder.setMarginOrderType(MarginOrderType.OPEN);
        ocoOrder.setMarginOrderType(MarginOrderType.OPEN);

        Order.CorrectParam param = new Order.CorrectParam();
        // Zero amount is shared across the three open-order updates, the same as in the
        // close-order update scenario.
        param.setAmount(BigDecimal.ZERO);

        // 注文変更
        IDto result = (IDto) normalOrder.updateOrder("1", param);
        // Only the normal order's update result is checked below.
        stopOrder.updateOrder("1", param);
        ocoOrder.updateOrder("1", param);

        // 結果 debug用文字列生成
        for (Field field : result.getClass().getDeclaredFields()) {
            // Same reflective dump as the other update scenarios.
            field.setAccessible(true);
            String name = field.getName();
            try {
                Object value = field.get(result);
                StringBuilder log = new StringBuilder();
                log.append("FIELD_NAME=").append(name).append(",VALUE=")
                    .append(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 信用新規注文 変更確認（認証）処理
     */
    protected void newOrderUpdateAuth() {

        // 新規
        MarginNormalOrder normalOrder = generateMarginNormalOrder();
        // Same open-order setup as newOrderUpdate, so the two scenarios differ only in update
        // versus update-confirm.
        MarginStopOrder stopOrder = generateMarginStopOrder();
        MarginOcoOrder ocoOrder = generateMarginOcoOrder();
        // OPEN replaces the generator's CLOSE on all three orders.
        normalOrder.setMarginOrderType(MarginOrderType.OPEN);
        stopOrder.setMarginOrderType(MarginOrderType.OPEN);
        ocoOrder.setMarginOrderType(MarginOrderType.OPEN);

        Order.CorrectParam param = new Order.CorrectParam();
        // Zero amount for all three confirm calls, shared as one instance.
        param.setAmount(BigDecimal.ZERO);

        // 注文変更確認
        IDto result = (IDto) normalOrder.updateOrderConfirm(param);
        // The stop and OCO confirm results are discarded.
        stopOrder.updateOrderConfirm(param);
        ocoOrder.updateOrderConfirm(param);

        // 結果 debug用文字列生成
        for (Field field : result.getClass().getDeclaredFields()) {
            // Dumps the normal order's confirm result field by field.
            field.setAccessible(true);
            String name = field.getName();
            try {
                Object value = field.get(result);
                StringBuilder log = new StringBuilder();
                log.append("FIELD_NAME=").append(name).append(",VALUE=")
                    .append(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns the resource id R.id.tab_menu as this tab's task id.
     */
    @Override public int getTaskId() {
        return R.id.tab_menu;
    }

    public void gotoMainActivity() {
        // getActivity returns null when the fragment is not attached, and then this call throws
        // NullPointerException.
        getActivity().finish();
    }

    public void initPickerTarget() {
        // The tags "conf1" and "conf2" keep the two confirm dialogs apart in DialogFinder.
        // Listeners are set after lookup, so each call to this method replaces the previous ones.
        confirm1Dialog = DialogFinder.getOrCreate(this, ConfirmDialog.class, "conf1");
        confirm1Dialog.okListener = new MessageDialog.OnConfirmListener() {
            @Override public void onConfirm(Bundle result) {
                // getActivity is read when the listener fires, not when it is registered, so a
                // toast after detach gets a null context.
                Toast.makeText(getActivity(), "conf1 ok", Toast.LENGTH_SHORT).show();
            }
        };

        // The cancel and ok paths show different toasts, so each outcome can be told apart on
        // screen.
        confirm1Dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {
                Toast.makeText(getActivity(), "conf1 cancel", Toast.LENGTH_SHORT).show();
            }
        });

        // Only confirm1Dialog gets a dismiss listener. confirm2Dialog gets ok and cancel listeners
        // but no dismiss listener here.
        confirm1Dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface dialog) {
                Toast.makeText(getActivity(), "conf1 dismiss", Toast.LENGTH_SHORT).show();
            }
        });

        // Second dialog, looked up under its own tag so it does not reuse confirm1Dialog.
        confirm2Dialog = DialogFinder.getOrCreate(this, ConfirmDialog.class, "conf2");
        confirm2Dialog.okListener = new MessageDialog.OnConfirmListener() {
            @Override public void onConfirm(Bundle result) {
                Toast.makeText(getActivity(), "conf2 ok", Toast.LENGTH_SHORT).show();
            }
        };
        // Cancel listener for the second dialog, showing "conf2 cancel".
        confirm2Dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {
                Toast.makeText(getActivity(), "conf2 cancel", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * EnumSpinnerの選択肢が選択された時の処理です。
     *
     * @param selected
     * @param position
     */
    public void itemSelectedOnSpinner(boolean selected, int position) {
        // The selected and position arguments are ignored; the current spinner value is read
        // instead. The cast fails if the spinner holds another enum type, and a null selection
        // throws at type.name().
        OrderAccountType type = (OrderAccountType) accountTypeSpinner.getSelectedItemEnum();
        Toast.makeText(getActivity(), "select:" + type.name(), Toast.LENGTH_SHORT).show();
    }

    public void showConfirm1() {
        // confirm1Dialog is null until initPickerTarget has run, so this method must come after
        // it.
        confirm1Dialog.showMessageRes(R.string.confirm1);
    }

    public void showConfirm2() {
        // Same precondition as showConfirm1, for confirm2Dialog.
        confirm2Dialog.showMessageRes(R.string.confirm2);
    }

    public void showMessage() {
        // Looked up by class with no tag, unlike the two confirm dialogs, and fetched anew on
        // every call.
        MessageDialog messageDialog = DialogFinder.getOrCreate(this, MessageDialog.class);
        messageDialog.showMessageRes(R.string.message);

    }

    protected void showSpinnerValue() {
        // Same cast and null rules as itemSelectedOnSpinner. The toast shows only the enum name,
        // for example "SPECIFIC" after spinnerSelect.
        OrderAccountType type = (OrderAccountType) accountTypeSpinner.getSelectedItemEnum();
        Toast.makeText(getActivity(), type.name(), Toast.LENGTH_SHORT).show();
    }

    protected void spinnerSelect() {
        // Selects by enum value rather than by position, so the result does not depend on the
        // spinner's item order.
        accountTypeSpinner.setSelection(OrderAccountType.SPECIFIC);
    }



    /**
     * 内部コード変換機能テスト
     */
    protected void orderFetchTest() {

        // 信用取引区分
        // 0:制度 1:一般
        junit.framework.Assert.assertEquals(MarginTradeType.SYSTEM,
            CodeConverter.toMarginTradeType("0"));
        // Each junit Assert throws AssertionFailedError on the first mismatch, which skips every
        // later check in this method.
        junit.framework.Assert.assertEquals(MarginTradeType.GENERAL,
            CodeConverter.toMarginTradeType("1"));


        // 取引種別コード→約定条件
        junit.framework.Assert.assertEquals(OrderExecType.NONE,
            CodeConverter.toOrderExecType("1"));
        // Codes "2", "5" and "6" are not checked. "0" must map to null rather than to NONE.
        junit.framework.Assert.assertEquals(OrderExecType.OPENING,
            CodeConverter.toOrderExecType("3"));
        junit.framework.Assert.assertEquals(OrderExecType.CLOSING,
            CodeConverter.toOrderExecType("4"));
        junit.framework.Assert.assertEquals(
            OrderExecType.LIMIT_OR_CLOSING_MARKET,
            CodeConverter.toOrderExecType("7"));
        junit.framework.Assert.assertNull(CodeConverter.toOrderExecType("0"));

        // 注文条件コード→注文条件
        junit.framework.Assert.assertEquals(LimitOrderType.NONE,
            CodeConverter.toLimitOrderType("00"));
        // Limit order codes are two-digit and sparse: "00", "01", "03", "05", "07" and "11" are
        // checked, and nothing in between.
        junit.framework.Assert.assertEquals(
            LimitOrderType.LAST_EXECUTION_PRICE,
            CodeConverter.toLimitOrderType("01"));
        junit.framework.Assert.assertEquals(LimitOrderType.EXECUTABLE_PRICE,
            CodeConverter.toLimitOrderType("03"));
        junit.framework.Assert.assertEquals(LimitOrderType.EXECUTION_AND_STORE,
            CodeConverter.toLimitOrderType("05"));
        junit.framework.Assert.assertEquals(LimitOrderType.EXECUTION_AND_KILL,
            CodeConverter.toLimitOrderType("07"));
        junit.framework.Assert.assertEquals(LimitOrderType.BEST_PRICE,
            CodeConverter.toLimitOrderType("11"));

        // 値段条件コード→値段条件
        // 0:成行 1:指値
        junit.framework.Assert.assertEquals(OrderPriceType.MARKET,
            CodeConverter.toOrderPriceType("0"));
        // Only "0" and "1" are checked. No null case is asserted for price type.
        junit.framework.Assert.assertEquals(OrderPriceType.LIMIT,
            CodeConverter.toOrderPriceType("1"));

        // 取引状況→注文状態
        junit.framework.Assert
            .assertEquals(OrderStatus.ACCEPTED, CodeConverter.toOrderStatus("1"));
        // Status codes run "1" through "12", then jump to "40" and "50". Unlisted codes such as
        // "13" are not checked.
        junit.framework.Assert
            .assertEquals(OrderStatus.ORDERED, CodeConverter.toOrderStatus("2"));
        junit.framework.Assert.assertEquals(OrderStatus.CORRECTING,
            CodeConverter.toOrderStatus("3"));
        junit.framework.Assert
            .assertEquals(OrderStatus.CORRECTED, CodeConverter.toOrderStatus("4"));
        junit.framework.Assert.assertEquals(OrderStatus.CANCELING,
            CodeConverter.toOrderStatus("5"));
        junit.framework.Assert
            .assertEquals(OrderStatus.CANCELED, CodeConverter.toOrderStatus("6"));
        junit.framework.Assert
            .assertEquals(OrderStatus.REJECTED, CodeConverter.toOrderStatus("7"));
        junit.framework.Assert
            .assertEquals(OrderStatus.FILLED, CodeConverter.toOrderStatus("8"));
        junit.framework.Assert.assertEquals(OrderStatus.AUTO_CANCELED,
            CodeConverter.toOrderStatus("9"));
        junit.framework.Assert.assertEquals(OrderStatus.PARTIAL_EXECUTED,
            CodeConverter.toOrderStatus("10"));
        junit.framework.Assert.assertEquals(OrderStatus.GTC_FAILURE,
            CodeConverter.toOrderStatus("11"));
        junit.framework.Assert.assertEquals(OrderStatus.GTC_REJECTED,
            CodeConverter.toOrderStatus("12"));
        junit.framework.Assert.assertEquals(OrderStatus.WAITING_ORDER,
            CodeConverter.toOrderStatus("40"));
        junit.framework.Assert.assertEquals(OrderStatus.RESERVED,
            CodeConverter.toOrderStatus("50"));

        // 期間指定日コード→執行条件
        // 1:当日 2:前場 3:後場 4:今週中 5:今月中
        junit.framework.Assert.assertEquals(ExpirationType.DAY,
            CodeConverter.toExpirationType("1"));
        // "9" maps to FIXED_DATE, which the code list above does not name, and an empty string
        // maps to null.
        junit.framework.Assert.assertEquals(ExpirationType.MORNING_SESSION,
            CodeConverter.toExpirationType("2"));
        junit.framework.Assert.assertEquals(ExpirationType.AFTERNOON_SESSION,
            CodeConverter.toExpirationType("3"));
        junit.framework.Assert.assertEquals(ExpirationType.WEEK,
            CodeConverter.toExpirationType("4"));
        junit.framework.Assert.assertEquals(ExpirationType.MONTH,
            CodeConverter.toExpirationType("5"));
        junit.framework.Assert.assertEquals(ExpirationType.FIXED_DATE,
            CodeConverter.toExpirationType("9"));
        junit.framework.Assert.assertNull(CodeConverter.toExpirationType(""));

        // 注文経路コード→注文経路
        junit.framework.Assert.assertEquals(OrderChannelType.WEB,
            CodeConverter.toOrderChannelType("1"));
        // Channel codes "4" and "5" are not checked. "6" maps to SHOP.
        junit.framework.Assert.assertEquals(OrderChannelType.MOBILE,
            CodeConverter.toOrderChannelType("2"));
        junit.framework.Assert.assertEquals(OrderChannelType.CALL_CENTER,
            CodeConverter.toOrderChannelType("3"));
        junit.framework.Assert.assertEquals(OrderChannelType.SHOP,
            CodeConverter.toOrderChannelType("6"));


        // トリガーコード→トリガー条件
        // 1:現物価格 2:日経平均価格
        junit.framework.Assert.assertEquals(TriggerExecType.STOCK_PRICE,
            CodeConverter.toTriggerExecType("1", "1", "", "1"));
        // The four arguments combine: the first picks stock ("1") or N225 ("2"). A second of "1"
        // gives the plain price whatever the fourth is, with the third empty. A second of "2" uses
        // the third for open ("1") or change ("2") and the fourth for plus ("1") or minus ("2").
        // For example, ("2", "2", "2", "1") yields N225_PRICE_CHANGE_PLUS.
        junit.framework.Assert.assertEquals(TriggerExecType.STOCK_PRICE,
            CodeConverter.toTriggerExecType("1", "1", "", "2"));
        junit.framework.Assert.assertEquals(
            TriggerExecType.STOCK_PRICE_OPEN_PLUS,
            CodeConverter.toTriggerExecType("1", "2", "1", "1"));
        junit.framework.Assert.assertEquals(
            TriggerExecType.STOCK_PRICE_OPEN_MINUS,
            CodeConverter.toTriggerExecType("1", "2", "1", "2"));
        junit.framework.Assert.assertEquals(
            TriggerExecType.STOCK_PRICE_CHANGE_PLUS,
            CodeConverter.toTriggerExecType("1", "2", "2", "1"));
        junit
            .framework
            .Assert
            .assertEquals(TriggerExecType.STOCK_PRICE_CHANGE_MINUS,
                CodeConverter.toTriggerExecType("1", "2", "2", "2"));
        // The N225 checks repeat the stock checks with a first argument of "2", giving eight cases
        // on each side.
        junit.framework.Assert.assertEquals(TriggerExecType.N225_PRICE,
            CodeConverter.toTriggerExecType("2", "1", "", "1"));
        junit.framework.Assert.assertEquals(TriggerExecType.N225_PRICE,
            CodeConverter.toTriggerExecType("2", "1", "", "2"));
        junit.framework.Assert.assertEquals(
            TriggerExecType.N225_PRICE_OPEN_PLUS,
            CodeConverter.toTriggerExecType("2", "2", "1", "1"));
        junit.framework.Assert.assertEquals(
            TriggerExecType.N225_PRICE_OPEN_MINUS,
            CodeConverter.toTriggerExecType("2", "2", "1", "2"));
        junit.framework.Assert.assertEquals(
            TriggerExecType.N225_PRICE_CHANGE_PLUS,
            CodeConverter.toTriggerExecType("2", "2", "2", "1"));
        junit.framework.Assert.assertEquals(
            TriggerExecType.N225_PRICE_CHANGE_MINUS,
            CodeConverter.toTriggerExecType("2", "2", "2", "2"));


        // 状態区分→注文執行状態
        // 0:未約定 1:全約定 2:一部約定
        junit.framework.Assert.assertEquals(ExecutionStatus.EXECUTED,
            CodeConverter.toExecutionStatus("1"));
        // Code "2" maps to PARTIAL_EXECUTED, a different enum constant from
        // OrderStatus.PARTIAL_EXECUTED checked above.
        junit.framework.Assert.assertEquals(ExecutionStatus.PARTIAL_EXECUTED,
            CodeConverter.toExecutionStatus("2"));
        junit.framework.Assert.assertEquals(ExecutionStatus.NOT_EXECUTED,
            CodeConverter.toExecutionStatus("0"));


        // 顧客：課税区分→税区分
        junit.framework.Assert.assertEquals(TaxType.NONE,
            CodeConverter.toTaxType("0"));
        // Tax codes "0" through "3" are checked in order. Codes above "3" and the empty string are
        // not asserted.
        junit.framework.Assert.assertEquals(TaxType.SELF_ASSESSMENT,
            CodeConverter.toTaxType("1"));
        junit.framework.Assert.assertEquals(TaxType.WITHHOLDING,
            CodeConverter.toTaxType("2"));
        junit.framework.Assert.assertEquals(TaxType.CORPORATE,
            CodeConverter.toTaxType("3"));

    }
}
