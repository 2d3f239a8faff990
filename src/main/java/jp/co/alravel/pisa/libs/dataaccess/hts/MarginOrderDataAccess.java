/*
 * Builds request packets for margin-trading orders, sends each one through the inherited
 * connector, and turns the positional body fields of the reply into result objects. Three static
 * builders assemble the new-order, close-order and correction packets: the close and correction
 * builders share writeOpenInterests, and the new and close builders share the price block and the
 * confirm-result section. Cancel packets are built inline. Confirm methods pass a null confirm
 * result, so the confirm section is left out, while send methods pass the caller's confirm result.
 * Every packet field is positional, so appends must keep their order and count.
 */
package jp.co.alravel.pisa.libs.dataaccess.hts;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import jp.co.alravel.hts.connector.message.RequestPacket;
import jp.co.alravel.hts.connector.message.ResponsePacket;
import jp.co.alravel.hts.connector.transport.HtsSessionManager;
import jp.co.alravel.pisa.dto.IOrderConfirmResult;
import jp.co.alravel.pisa.dto.MarginCloseOrderCofirmResult;
import jp.co.alravel.pisa.dto.MarginCloseOrderResult;
import jp.co.alravel.pisa.dto.MarginNewOrderCofirmResult;
import jp.co.alravel.pisa.dto.MarginNewOrderResult;
import jp.co.alravel.pisa.dto.MarginOrderCancelResult;
import jp.co.alravel.pisa.dto.OrderUpdateConfirmResult;
import jp.co.alravel.pisa.dto.OrderUpdateResult;
import jp.co.alravel.pisa.enums.MarginOrderType;
import jp.co.alravel.pisa.enums.OrderChangeType;
import jp.co.alravel.pisa.enums.OrderExecType;
import jp.co.alravel.pisa.enums.OrderPriceType;
import jp.co.alravel.pisa.enums.OrderType;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter2;
import jp.co.alravel.pisa.models.OpenInterest;
import jp.co.alravel.pisa.models.order.HasPrice;
import jp.co.alravel.pisa.models.order.MarginActualOrder;
import jp.co.alravel.pisa.models.order.MarginNormalOrder;
import jp.co.alravel.pisa.models.order.MarginOcoOrder;
import jp.co.alravel.pisa.models.order.MarginOrder;
import jp.co.alravel.pisa.models.order.MarginStopOrder;
import jp.co.alravel.pisa.models.order.Order;
import jp.co.alravel.pisa.models.order.TriggerPriceParams;

/**
 * 信用取引注文サービス
 */
public final class MarginOrderDataAccess extends HtsOrderAccess {

    /**
     * コンストラクタ
     */
    public MarginOrderDataAccess(HtsSessionManager session2) {
        // The session goes to the parent class; every method here sends through the inherited
        // connector field.
        super(session2);
    }

    /**
     * 信用取引の新規注文リクエストを構築します。(16220901, 16220001)
     * @param requestNo 電文番号
     * @param order 注文
     * @param confirmResult オーダー確認結果
     * @return 組み立て済みの{@link RequestPacket}
     */
    private static RequestPacket buildNewOrderRequest(String requestNo, MarginOrder order,
        IOrderConfirmResult confirmResult) {

        // The same builder serves both the confirm (16220901) and the send (16220001) request;
        // only the request number differs.
        final RequestPacket req = createSessionRequest(requestNo);

        // Fields are written in a fixed order that the receiver reads by position, starting with
        // the stock code padded to five characters.
        req.addString(CodeConverter2.padToFiveChars(order.getStockCode()));
        req.addString(order.getExchangeCode());
        req.addString(CodeConverter2.toOrderAccountCode(order.getAccountType()));
        req.addString(CodeConverter2.toMarginTradeAltCode(order.getMarginType()));
        req.addString(CodeConverter2.toBuySellCode(order.getBuySellType()));
        req.addDecimal(order.getAmount());

        // Each handled order type writes the same four fields: a price-type code, a price at scale
        // 2, a literal 0 int and an execution-condition code. The type decides which values fill
        // them.
        final OrderType orderType = order.getType();
        switch (orderType) {
        case NORMAL:
            MarginNormalOrder normalOrder = (MarginNormalOrder) order;
            req.addString(CodeConverter2.toOrderPriceCode(normalOrder.getPriceType()));
            req.addDecimal(CodeConverter2.toScale2(normalOrder.getPrice()));
            // The int slot after the price is always 0 in this builder.
            req.addInt(0);
            req.addString(CodeConverter2.toOrderExecCode(normalOrder.getExecType()));
            break;
        case STOP:
            MarginStopOrder stopOrder = (MarginStopOrder) order;
            // Stop orders supply their stop price type and stop price instead of the ordinary
            // price.
            req.addString(CodeConverter2.toOrderPriceCode(stopOrder.getStopPriceType()));
            req.addDecimal(CodeConverter2.toScale2(stopOrder.getStopPrice()));
            req.addInt(0);
            // A stop order has no execution condition of its own, so the NONE code is written to
            // keep the field count.
            req.addString(CodeConverter2.toOrderExecCode(OrderExecType.NONE));
            break;
        case OCO:
            MarginOcoOrder ocoOrder = (MarginOcoOrder) order;
            req.addString(CodeConverter2.toOrderPriceCode(ocoOrder.getPriceType()));
            req.addDecimal(CodeConverter2.toScale2(ocoOrder.getPrice()));
            req.addInt(0);
            req.addString(CodeConverter2.toOrderExecCode(ocoOrder.getExecType()));
            break;
        // Any other order type appends none of the four price fields, so every later field moves
        // forward by four positions.
        default:
            break;
        }
        // Expiration code and date are written for every order type, after the price block.
        req.addString(CodeConverter2.toExpirationCode(order.getExpirationType()));
        req.addString(CodeConverter2.formatTradeDate(order.getExpirationDate()));

        // confirmNewOrder passes null, which fails this instanceof check and leaves out the four
        // fields. Only a send with a MarginNewOrderCofirmResult copies the due dates, interest
        // rate and lending fee into the packet, and any other IOrderConfirmResult also skips them.
        if (confirmResult instanceof MarginNewOrderCofirmResult) {
            MarginNewOrderCofirmResult newOrderConfirmResult = (MarginNewOrderCofirmResult) confirmResult;
            req.addString(CodeConverter2.formatTradeDate(newOrderConfirmResult.getDueDate()));
            req.addString(CodeConverter2.formatTradeDate(newOrderConfirmResult.getOrderDueDate()));
            req.addDecimal(newOrderConfirmResult.getInterestRate());
            req.addDecimal(newOrderConfirmResult.getLendingFee());
        }

        // An empty field always follows the confirm section and precedes the inherited order
        // parameters.
        req.addString("");

        // The inherited helper appends the remaining order parameters last, after all fields
        // above.
        appendOrderParameters(req, order);

        return req;
    }

    /**
     * 信用取引の仕切注文リクエストを構築します。(16220909, 16220005, 16220905, 16220009)
     * 
     * @param requestNo 電文番号
     * @param order 注文
     * @param confirmResult オーダー確認結果
     * @param openInterests 対象建玉
     * @return 組み立て済みの{@link RequestPacket}
     */
    private static RequestPacket buildCloseOrderRequest(String requestNo, MarginOrder order, IOrderConfirmResult confirmResult,
        List<OpenInterest> openInterests) {

        // Shared by four requests: two confirms and two sends for close orders, including actual
        // close orders.
        final RequestPacket req = createSessionRequest(requestNo);

        // The actual-order flag changes three things: open-interest records carry no close-order
        // rank, the price/expiration block is skipped, and no trailing order parameters are
        // appended.
        boolean isActualOrder = (order instanceof MarginActualOrder);

        req.addString(CodeConverter2.padToFiveChars(order.getStockCode()));
        req.addString(order.getExchangeCode());
        req.addString(CodeConverter2.toOrderAccountCode(order.getAccountType()));
        req.addString(CodeConverter2.toMarginTradeAltCode(order.getMarginType()));

        // The count-prefixed open-interest records come between the trade-type code and the
        // buy/sell code.
        writeOpenInterests(req, openInterests, isActualOrder);

        req.addString(CodeConverter2.toBuySellCode(order.getBuySellType()));
        req.addString(CodeConverter2.toClosePriorityCode(order.getClosePriorityType()));
        // The amount follows the close-priority code. For actual orders it is directly followed by
        // the confirm section or the empty field.
        req.addDecimal(order.getAmount());

        // 現引／現渡では以下の項目はセットしない
        if (!isActualOrder) {
            // The same four-field price block as in the new-order packet, with the same handling
            // of stop orders and unknown types.
            final OrderType orderType = order.getType();
            switch (orderType) {
            case NORMAL:
                MarginNormalOrder normalOrder = (MarginNormalOrder) order;
                req.addString(CodeConverter2.toOrderPriceCode(normalOrder.getPriceType()));
                req.addDecimal(CodeConverter2.toScale2(normalOrder.getPrice()));
                req.addInt(0);
                req.addString(CodeConverter2.toOrderExecCode(normalOrder.getExecType()));
                break;
            case STOP:
                // 逆指値
                MarginStopOrder stopOrder = (MarginStopOrder) order;
                req.addString(CodeConverter2.toOrderPriceCode(stopOrder.getStopPriceType()));
                req.addDecimal(CodeConverter2.toScale2(stopOrder.getStopPrice()));
                req.addInt(0);
                req.addString(CodeConverter2.toOrderExecCode(OrderExecType.NONE));
                break;
            case OCO:
                // OCO
                MarginOcoOrder ocoOrder = (MarginOcoOrder) order;
                req.addString(CodeConverter2.toOrderPriceCode(ocoOrder.getPriceType()));
                req.addDecimal(CodeConverter2.toScale2(ocoOrder.getPrice()));
                req.addInt(0);
                req.addString(CodeConverter2.toOrderExecCode(ocoOrder.getExecType()));
                break;
            default:
                break;
            }
            req.addString(CodeConverter2.toExpirationCode(order.getExpirationType()));
            req.addString(CodeConverter2.formatTradeDate(order.getExpirationDate()));
        }

        // Both close confirm methods pass null here, so the due dates, rate and fee are only
        // written on the send path.
        if (confirmResult instanceof MarginCloseOrderCofirmResult) {
            MarginCloseOrderCofirmResult confirmCloseOrderResult = (MarginCloseOrderCofirmResult) confirmResult;
            req.addString(CodeConverter2.formatTradeDate(confirmCloseOrderResult.getDueDate()));
            req.addString(CodeConverter2.formatTradeDate(confirmCloseOrderResult.getOrderDueDate()));
            req.addDecimal(confirmCloseOrderResult.getInterestRate());
            req.addDecimal(confirmCloseOrderResult.getLendingFee());
        }

        req.addString("");

        // Actual orders end at the empty field, with no order parameters after it.
        if (!isActualOrder) {
            appendOrderParameters(req, order);
        }

        return req;
    }

    /**
     * 信用取引の訂正注文リクエストを構築します。
     * 
     * @param requestNo 電文番号
     * @param order 注文
     * @param correctParam 訂正内容
     * @return 組み立て済みの{@link RequestPacket}
     */
    private static RequestPacket buildCorrectOrderRequest(String requestNo, MarginOrder order, Order.CorrectParam correctParam) {

        // Used by four public methods (16220902, 16220002, 16220906, 16220006); the packets differ
        // only in their request number.
        final RequestPacket req = createSessionRequest(requestNo);

        // The existing order's identifier comes first, ahead of the stock and account fields.
        req.addString(order.getIdentifier());
        req.addString(CodeConverter2.padToFiveChars(order.getStockCode()));
        req.addString(order.getExchangeCode());
        req.addString(CodeConverter2.toOrderAccountCode(order.getAccountType()));
        req.addString(CodeConverter2.toTaxTypeCode(order.getTaxType()));
        // A constant "1" is written in this slot for every correction.
        req.addString("1");
        req.addString(CodeConverter2.toBuySellCode(order.getBuySellType()));
        // The change type is written into the packet and also decides which block of amount and
        // price fields follows.
        final OrderChangeType orderChageType = correctParam.getOrderChangeType();
        req.addString(CodeConverter2.toOrderChangeCode(orderChageType));
        req.addString(CodeConverter2.toMarginTradeAltCode(order.getMarginType()));

        // Only orders whose margin order type is not OPEN carry open interests. Their records
        // include close-order ranks, with zero ranks numbered automatically.
        if (order.getMarginOrderType() != MarginOrderType.OPEN) {
            writeOpenInterests(req, order.getTargetOpenInterestList(), false);
        }

        // For an amount change, only the amount comes from correctParam; the price type, price and
        // execution condition are taken unchanged from the existing order.
        if (orderChageType == OrderChangeType.AMOUNT) {
            // 訂正タイプが「数量」の場合
            req.addDecimal(correctParam.getAmount());

            switch (order.getType()) {
            case NORMAL:
                MarginNormalOrder normalOrder = (MarginNormalOrder) order;
                req.addString(CodeConverter2.toOrderPriceCode(normalOrder.getPriceType()));
                req.addDecimal(normalOrder.getPrice());
                req.addInt(0);
                req.addString(CodeConverter2.toOrderExecCode(normalOrder.getExecType()));
                break;
            case STOP:
                // 逆指値
                MarginStopOrder stopOrder = (MarginStopOrder) order;
                req.addString(CodeConverter2.toOrderPriceCode(stopOrder.getStopPriceType()));
                req.addDecimal(stopOrder.getStopPrice());
                req.addInt(0);
                req.addString(CodeConverter2.toOrderExecCode(OrderExecType.NONE));
                break;
            case OCO:
                // OCO
                MarginOcoOrder ocoOrder = (MarginOcoOrder) order;
                req.addString(CodeConverter2.toOrderPriceCode(ocoOrder.getPriceType()));
                req.addDecimal(ocoOrder.getPrice());
                req.addInt(0);
                req.addString(CodeConverter2.toOrderExecCode(ocoOrder.getExecType()));
                break;
            default:
                break;
            }
        }
        else if (orderChageType == OrderChangeType.PRICE) {
            // 訂正タイプが「価格」の場合
            req.addDecimal(order.getAmount()); // 注文数量は元のままセット
            // For a price change, the new price type and price come from correctParam, and the
            // price is scaled to 2 places like the new-order packet.
            req.addString(CodeConverter2.toOrderPriceCode(correctParam.getPriceType()));
            req.addDecimal(CodeConverter2.toScale2(correctParam.getPrice()));
            req.addInt(0);

            // 注文執行条件
            switch (order.getType()) {
            case NORMAL:
            case OCO:
                // Example: an order with LIMIT_OR_CLOSING_MARKET corrected to MARKET writes NONE.
                // The same order corrected to LIMIT keeps LIMIT_OR_CLOSING_MARKET.
                OrderExecType execType = order.getExecType();
                if (execType == OrderExecType.LIMIT_OR_CLOSING_MARKET && correctParam.getPriceType() == OrderPriceType.MARKET) {
                    // 不成の注文を成行に変更する場合はNONEにする
                    req.addString(CodeConverter2.toOrderExecCode(OrderExecType.NONE));
                }
                else {
                    // それ以外は元の執行条件をセット
                    req.addString(CodeConverter2.toOrderExecCode(execType));
                }
                break;
            case STOP:
                // 逆指値の場合は執行条件なし
                req.addString(CodeConverter2.toOrderExecCode(OrderExecType.NONE));
                break;
            default:
                break;
            }
        }

        // For change types other than AMOUNT and PRICE, neither block writes anything, so
        // expiration follows the open interests or the trade-type code directly.
        req.addString(CodeConverter2.toExpirationCode(order.getExpirationType()));
        req.addString(CodeConverter2.formatTradeDate(order.getExpirationDate()));
        req.addString("");
        // Unlike the new and close packets, the correction packet ends with an explicit order-type
        // code.
        req.addString(CodeConverter2.toOrderTypeCode(order.getType()));

        return req;
    }

    /**
     * 応答電文の建玉レコードを解析します。
     * 
     * @param idata 建玉1件分の項目
     * @return 建玉
     */
    private static OpenInterest parseOpenInterest(List<String> idata) {
        // The cursor walks the record in order. Whether the rank field is present shifts every
        // later index by one.
        int i = 0;

        OpenInterest oi = new OpenInterest();

        // new BigDecimal and the date converter receive raw response text; new BigDecimal throws
        // NumberFormatException on empty or non-numeric input.
        oi.setTradePrice(new BigDecimal(idata.get(i++)));
        oi.setTradeDate(CodeConverter.toDateFromYyyymmdd(idata.get(i++)));
        oi.setDueDate(CodeConverter.toDateFromYyyymmdd(idata.get(i++)));
        oi.setCloseAmount(new BigDecimal(idata.get(i++)));

        // 7項目のレコードには決済順位が含まれる
        if (idata.size() == 7) {
            // Example: a 6-field record from the actual-close confirm skips this, so indexes 4 and
            // 5 are the order due date and display due date. A 7-field record from the close
            // confirm reads the rank at index 4 and moves those dates to 5 and 6.
            oi.setCloseOrder(Integer.valueOf(idata.get(i++)));
        }

        oi.setOrderDueDate(CodeConverter.toDateFromYyyymmdd(idata.get(i++)));

        String displayDueDate = idata.get(i++);
        // The value "99991231" leaves the display due date unset; any other value is parsed as a
        // date.
        if (!"99991231".equals(displayDueDate)) {
            oi.setDisplayDueDate(CodeConverter.toDateFromYyyymmdd(displayDueDate));
        }
        return oi;
    }

    /**
     * 対象建玉をリクエストに書き込みます。
     * 
     * @param req リクエスト
     * @param openInterests 対象建玉
     * @param isActualOrder 現引／現渡かどうか
     */
    private static void writeOpenInterests(RequestPacket req, List<OpenInterest> openInterests, boolean isActualOrder) {
        // A null or empty list writes only a count of 0 and no records.
        if (openInterests == null || openInterests.size() == 0) {
            req.addInt(0);
        }
        else {
            // The receiver needs the record count before the records.
            req.addInt(openInterests.size());

            // クローズ順位を自動採番するために既存の建株に値があるかチェックし、最大値を得る
            int maxCloseOrder = 0;
            // Actual orders carry no rank, so the maximum stays 0 and is never used.
            if (!isActualOrder) {
                for (OpenInterest openInterest : openInterests) {
                    // The highest rank already set is found first, so the new ranks assigned below
                    // never collide with existing ones.
                    maxCloseOrder = Math.max(maxCloseOrder, openInterest.getCloseOrder());
                }
            }

            for (OpenInterest openInterest : openInterests) {
                req.addDecimal(CodeConverter2.toScale2(openInterest.getTradePrice()));
                req.addString(CodeConverter2.formatTradeDate(openInterest.getTradeDate()));
                req.addString(CodeConverter2.formatTradeDate(openInterest.getDueDate()));
                req.addDecimal(openInterest.getCloseAmount());
                if (!isActualOrder) {
                    int closeOrder = openInterest.getCloseOrder();
                    // A rank of 0 means unassigned and gets the next number after the maximum.
                    // Example: ranks [3, 0, 1, 0] give max 3 and write 3, 4, 1, 5. Duplicate
                    // nonzero ranks are written unchanged.
                    if (closeOrder == 0) {
                        req.addInt(++maxCloseOrder);
                    }
                    else {
                        req.addInt(closeOrder);
                    }
                }
                req.addString(CodeConverter2.formatTradeDate(openInterest.getOrderDueDate()));
                // Every record ends with an empty field.
                req.addString("");
            }
        }
    }

    /**
     * 現引／現渡用の仕切り注文確認を実行します。（16220909）
     * 
     * @param order 現引／現渡注文
     * @return 仕切注文確認結果
     */
    public final MarginCloseOrderCofirmResult confirmActualCloseOrder(MarginActualOrder order) {

        final String requestNo = "16220909";

        // The confirm result is null, so the packet has no confirm section. The open interests are
        // taken from the order itself.
        RequestPacket req = buildCloseOrderRequest(requestNo, order, null, order.getTargetOpenInterestList());

        // The reply is cast to ResponsePacket and its body fields are read by position.
        ResponsePacket res = (ResponsePacket) connector.sendAndWait(req);
        final List<String> fields = res.bodyFields;
        int i = 0;

        MarginCloseOrderCofirmResult result = new MarginCloseOrderCofirmResult();
        // Reply layout: expiration date, display due date, current date-time, due date, order due
        // date, interest rate, lending fee, record count, then the records.
        result.setOrderExpirationDate(CodeConverter.toDateFromYyyymmdd(fields.get(i++)));

        String displayDueDate = fields.get(i++);
        if (!"99991231".equals(displayDueDate)) {
            result.setDisplayDueDate(CodeConverter.toDateFromYyyymmdd(displayDueDate));
        }
        result.setCurrentDate(CodeConverter.toDateTimeFromYyyymmddhhmm(fields.get(i++)));
        result.setDueDate(CodeConverter.toDateFromYyyymmdd(fields.get(i++)));
        result.setOrderDueDate(CodeConverter.toDateFromYyyymmdd(fields.get(i++)));
        // The cursor advances even when the field is empty, so the count still lands at index 7.
        // An empty rate leaves it unset; index 5 is the same field the cursor just passed.
        if (!TextUtils.isEmpty(fields.get(i++))) {
            result.setInterestRate(new BigDecimal(fields.get(5)));
        }
        if (!TextUtils.isEmpty(fields.get(i++))) {
            result.setLendingFee(new BigDecimal(fields.get(6)));
        }
        // Integer.valueOf throws NumberFormatException if the count field is not numeric.
        final int recordSize = Integer.valueOf(fields.get(i++));
        final int offset = i;
        final List<OpenInterest> list = new ArrayList<OpenInterest>();
        for (i = 0; i < recordSize; i++) {
            // Records here are six fields wide and start at offset 8. Example: record i=1 is
            // subList(14, 20), i.e. fields 14 to 19, since subList excludes its end.
            int start = offset + (7 - 1) * i;
            List<String> idata = fields.subList(start, start + (7 - 1));

            OpenInterest openInterest = parseOpenInterest(idata);
            // The response records carry no side, trade type or account. The open interest
            // therefore gets the order's buy/sell type reversed, plus the order's trade type and
            // account type.
            openInterest.setBuySellType(order.getBuySellType().reverse());
            openInterest.setMarginTradeType(order.getMarginType());
            openInterest.setAccountType(order.getAccountType());
            list.add(openInterest);
        }
        result.setOpenInterestList(list);

        return result;
    }

    /**
     * 信用取引の仕切注文リクエストを送信します。（16220005）
     * 
     * @param order 仕切注文
     * @param confirmResult 仕切注文確認結果
     * @param openInterests 対象建玉
     * @return 仕切注文結果
     */
    public final MarginCloseOrderResult sendCloseOrder(MarginOrder order, IOrderConfirmResult confirmResult,
        List<OpenInterest> openInterests) {

        final String requestNo = "16220005";

        // The caller supplies the open interests and the confirm result. Passing a
        // MarginCloseOrderCofirmResult adds its due dates, rate and fee to the packet.
        RequestPacket req = buildCloseOrderRequest(requestNo, order, confirmResult, openInterests);

        ResponsePacket res = (ResponsePacket) connector.sendAndWait(req);
        final List<String> fields = res.bodyFields;

        MarginCloseOrderResult result = new MarginCloseOrderResult();
        // The reply holds the order ID at index 0 and, at index 1, a flag decoded by isFlagSet.
        result.setOrderID(fields.get(0));
        result.setInsiderAlert(CodeConverter.isFlagSet(fields.get(1)));
        return result;
    }

    /**
     * 信用取引の新規注文確認を実行します。(16220901)
     * 
     * @param order 新規注文
     * @return 新規注文確認結果
     */
    public final MarginNewOrderCofirmResult confirmNewOrder(MarginOrder order) {
        final String requestNo = "16220901";
        // The cast picks the builder's parameter type for the null. The null skips the confirm
        // section.
        RequestPacket req = buildNewOrderRequest(requestNo, order, (IOrderConfirmResult) null);

        ResponsePacket res = (ResponsePacket) connector.sendAndWait(req);
        final List<String> fields = res.bodyFields;
        int i = 0;

        MarginNewOrderCofirmResult result = new MarginNewOrderCofirmResult();
        // Eight fields in fixed order: purchase price, expiration date, current date-time, due
        // date, order due date, display due date, interest rate and lending fee. There are no
        // records.
        result.setPurchasePrice(new BigDecimal(fields.get(i++)));
        result.setOrderExpirationDate(CodeConverter.toDateFromYyyymmdd(fields.get(i++)));
        result.setCurrentDate(CodeConverter.toDateTimeFromYyyymmddhhmm(fields.get(i++)));
        result.setDueDate(CodeConverter.toDateFromYyyymmdd(fields.get(i++)));
        result.setOrderDueDate(CodeConverter.toDateFromYyyymmdd(fields.get(i++)));

        String displayDueDate = fields.get(i++);
        if (!"99991231".equals(displayDueDate)) {
            result.setDisplayDueDate(CodeConverter.toDateFromYyyymmdd(displayDueDate));
        }

        // After the six earlier reads the cursor is at 6, so this checks the same field it parses.
        // An empty rate or fee stays unset.
        if (!TextUtils.isEmpty(fields.get(i++))) {
            result.setInterestRate(new BigDecimal(fields.get(6)));
        }
        if (!TextUtils.isEmpty(fields.get(i++))) {
            result.setLendingFee(new BigDecimal(fields.get(7)));
        }
        return result;
    }

    /**
     * 信用取引の新規注文リクエストを送信します。（16220001）
     * 
     * @param order 新規注文
     * @param confirmResult 新規注文確認結果
     * @return 新規注文結果
     */
    public final MarginNewOrderResult sendNewOrder(MarginOrder order, IOrderConfirmResult confirmResult) {
        final String requestNo = "16220001";
        // The confirm result from confirmNewOrder is what fills the due dates, rate and fee in the
        // send packet.
        RequestPacket req = buildNewOrderRequest(requestNo, order, confirmResult);

        ResponsePacket res = (ResponsePacket) connector.sendAndWait(req);
        final List<String> fields = res.bodyFields;

        MarginNewOrderResult result = new MarginNewOrderResult();
        result.setOrderID(fields.get(0));
        result.setInsiderAlert(CodeConverter.isFlagSet(fields.get(1)));
        return result;
    }

    /**
     * 信用取引の訂正注文確認を実行します。（16220902）
     * 
     * @param order 訂正対象の注文
     * @param correctParam 訂正内容
     * @return 注文訂正確認結果
     */
    public final OrderUpdateConfirmResult confirmUpdateOrder(MarginOrder order, Order.CorrectParam correctParam) {

        final String requestNo = "16220902";

        // Only the order ID at index 0 is read from this reply.
        RequestPacket req = buildCorrectOrderRequest(requestNo, order, correctParam);

        ResponsePacket res = (ResponsePacket) connector.sendAndWait(req);
        final List<String> fields = res.bodyFields;

        OrderUpdateConfirmResult result = new OrderUpdateConfirmResult();
        result.setOrderID(fields.get(0));
        return result;
    }

    /**
     * 信用取引の仕切注文確認を実行します。(16220905)
     * 
     * @param order 仕切注文
     * @return 仕切注文確認結果
     */
    public final MarginCloseOrderCofirmResult confirmCloseOrder(MarginOrder order) {

        final String requestNo = "16220905";

        // Same packet and reply header as confirmActualCloseOrder, but each record carries a
        // close-order rank.
        RequestPacket req = buildCloseOrderRequest(requestNo, order, null, order.getTargetOpenInterestList());

        ResponsePacket res = (ResponsePacket) connector.sendAndWait(req);
        final List<String> fields = res.bodyFields;
        int i = 0;

        MarginCloseOrderCofirmResult result = new MarginCloseOrderCofirmResult();
        result.setOrderExpirationDate(CodeConverter.toDateFromYyyymmdd(fields.get(i++)));

        String displayDueDate = fields.get(i++);
        if (!"99991231".equals(displayDueDate)) {
            result.setDisplayDueDate(CodeConverter.toDateFromYyyymmdd(displayDueDate));
        }
        result.setCurrentDate(CodeConverter.toDateTimeFromYyyymmddhhmm(fields.get(i++)));
        result.setDueDate(CodeConverter.toDateFromYyyymmdd(fields.get(i++)));
        result.setOrderDueDate(CodeConverter.toDateFromYyyymmdd(fields.get(i++)));
        if (!TextUtils.isEmpty(fields.get(i++))) {
            result.setInterestRate(new BigDecimal(fields.get(5)));
        }
        if (!TextUtils.isEmpty(fields.get(i++))) {
            result.setLendingFee(new BigDecimal(fields.get(6)));
        }
        final int recordSize = Integer.valueOf(fields.get(i++));
        final int offset = i;
        final List<OpenInterest> list = new ArrayList<OpenInterest>();
        for (i = 0; i < recordSize; i++) {
            // Records here are seven fields wide and start at offset 8. Example: record i=2 is
            // subList(22, 29), and parseOpenInterest reads the rank at its index 4.
            int start = offset + (8 - 1) * i;
            List<String> idata = fields.subList(start, start + (8 - 1));

            OpenInterest openInterest = parseOpenInterest(idata);
            // As in the actual-close confirm, side, trade type and account come from the order,
            // with the side reversed.
            openInterest.setBuySellType(order.getBuySellType().reverse());
            openInterest.setMarginTradeType(order.getMarginType());
            openInterest.setAccountType(order.getAccountType());
            list.add(openInterest);
        }

        result.setOpenInterestList(list);

        return result;
    }

    /**
     * 信用取引の仕切注文リクエストを送信します。（16220009）
     * 
     * @param order 仕切注文
     * @param confirmResult 仕切注文確認結果
     * @param openInterests 対象建玉
     * @return 仕切注文結果
     */
    public final MarginCloseOrderResult sendCloseOrderAlt(MarginOrder order, IOrderConfirmResult confirmResult,
        List<OpenInterest> openInterests) {

        final String requestNo = "16220009";

        // Identical to sendCloseOrder apart from the request number.
        RequestPacket req = buildCloseOrderRequest(requestNo, order, confirmResult, openInterests);

        ResponsePacket res = (ResponsePacket) connector.sendAndWait(req);
        final List<String> fields = res.bodyFields;

        MarginCloseOrderResult result = new MarginCloseOrderResult();
        result.setOrderID(fields.get(0));
        result.setInsiderAlert(CodeConverter.isFlagSet(fields.get(1)));
        return result;
    }

    /**
     * 訂正注文リクエストを送信します。（16220002）
     * 
     * @param order 訂正対象の注文
     * @param correctParam 訂正内容
     * @return 注文訂正結果
     */
    public final OrderUpdateResult sendUpdateOrder(MarginOrder order, Order.CorrectParam correctParam) {

        final String requestNo = "16220002";

        // Shares the correction builder with confirmUpdateOrder; only the order ID is read back.
        RequestPacket req = buildCorrectOrderRequest(requestNo, order, correctParam);

        ResponsePacket res = (ResponsePacket) connector.sendAndWait(req);
        final List<String> fields = res.bodyFields;
        OrderUpdateResult result = new OrderUpdateResult();
        result.setOrderID(fields.get(0));
        return result;
    }

    /**
     * 取消注文リクエストを送信します。（16220003）
     * 
     * @param order 取消対象の注文
     * @return 取消結果
     */
    public final MarginOrderCancelResult cancelOrder(MarginOrder order) {

        final String requestNo = "16220003";

        // The cancel packet is built inline rather than through one of the shared builders.
        final RequestPacket req = createSessionRequest(requestNo);

        req.addString(order.getIdentifier());
        // The second field is always empty.
        req.addString("");
        req.addString(CodeConverter2.padToFiveChars(order.getStockCode()));
        req.addString(order.getExchangeCode());
        req.addString(CodeConverter2.toBuySellCode(order.getBuySellType()));
        req.addString(CodeConverter2.toMarginTradeAltCode(order.getMarginType()));
        req.addString(CodeConverter2.toMarginOrderCode(order.getMarginOrderType()));

        // An order implementing neither interface gets the LIMIT code and a null price. HasPrice
        // is checked first, so an order implementing both uses its HasPrice values.
        OrderPriceType priceType = OrderPriceType.LIMIT;
        BigDecimal price = null;
        if (order instanceof HasPrice) {
            HasPrice o = (HasPrice) order;
            priceType = o.getPriceType();
            price = o.getPrice();
        }
        else if (order instanceof TriggerPriceParams) {
            TriggerPriceParams o = (TriggerPriceParams) order;
            priceType = o.getPriceType();
            price = o.getPrice();
        }
        req.addString(CodeConverter2.toOrderPriceCode(priceType));
        req.addDecimal(CodeConverter2.toScale2(price));

        // Actual orders write two null fields and the NORMAL type code whatever getType returns.
        // Other orders write their own execution, expiration and type codes.
        if (order instanceof MarginActualOrder) {
            req.addString(null); // 執行条件（現引／現渡はnull）
            req.addString(null); // 期限（現引／現渡はnull）
            req.addString(CodeConverter2.toOrderTypeCode(OrderType.NORMAL));
        }
        else {
            req.addString(CodeConverter2.toOrderExecCode(order.getExecType()));
            req.addString(CodeConverter2.toExpirationCode(order.getExpirationType()));
            req.addString(CodeConverter2.toOrderTypeCode(order.getType()));
        }

        // A constant "1", then the parent order ID and the status code close the packet.
        req.addString("1");
        req.addString(order.getParentOrderId());
        req.addString(CodeConverter2.toOrderStatusCode(order.getStatus()));

        final ResponsePacket res = (ResponsePacket) connector.sendAndWait(req);
        final List<String> fields = res.bodyFields;

        MarginOrderCancelResult result = new MarginOrderCancelResult();
        // Only the order ID at index 0 of the reply is used.
        result.setOrderID(fields.get(0));
        return result;
    }

    /**
     * 信用取引の注文訂正内容確認を実行します。（16220906）
     * 
     * @param order 訂正対象の注文
     * @param correctParam 訂正内容
     * @return 注文訂正内容確認結果
     */
    public final OrderUpdateConfirmResult confirmCorrectOrder(MarginOrder order, Order.CorrectParam correctParam) {

        final String requestNo = "16220906";

        // Same packet layout as confirmUpdateOrder; only the request number differs.
        RequestPacket req = buildCorrectOrderRequest(requestNo, order, correctParam);

        ResponsePacket res = (ResponsePacket) connector.sendAndWait(req);
        final List<String> fields = res.bodyFields;

        OrderUpdateConfirmResult result = new OrderUpdateConfirmResult();
        result.setOrderID(fields.get(0));
        return result;
    }

    /**
     * 信用取引の注文訂正要求を送信します。（16220006）
     * 
     * @param order 訂正対象の注文
     * @param correctParam 訂正内容
     * @return 注文訂正結果
     */
    public final OrderUpdateResult sendCorrectOrder(MarginOrder order, Order.CorrectParam correctParam) {

        final String requestNo = "16220006";

        // Same packet layout as sendUpdateOrder; only the request number differs.
        RequestPacket req = buildCorrectOrderRequest(requestNo, order, correctParam);

        ResponsePacket res = (ResponsePacket) connector.sendAndWait(req);
        final List<String> fields = res.bodyFields;

        OrderUpdateResult result = new OrderUpdateResult();
        result.setOrderID(fields.get(0));
        return result;
    }
}
