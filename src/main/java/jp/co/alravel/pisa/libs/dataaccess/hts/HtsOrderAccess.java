/*
 * Reads orders and their fills from the HTS back end over a session connector, and writes an
 * order's type-specific fields into outgoing request packets. Each call builds a session request
 * from a request code, appends fields in a fixed order, blocks on sendAndWait, then walks the
 * response body fields in sequence with an iterator. fetchOrder and fetchOrders both pick a
 * concrete Order subclass through createOrder from the trading type, order type and buy/sell side.
 * They then fill that order from code values mapped by CodeConverter, and fetchOrder also attaches
 * an Execution whose per-fill details come from createExecutionDetail. appendOrderParameters works
 * the other way, adding order fields to a request the caller has already built. The state these
 * methods share is the connector held by the base class, plus the app-wide trade date that
 * fetchOrder reads when an exchange accept time is present.
 */
package jp.co.alravel.pisa.libs.dataaccess.hts;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import jp.co.alravel.hts.connector.message.RequestPacket;
import jp.co.alravel.hts.connector.message.ResponsePacket;
import jp.co.alravel.hts.connector.transport.HtsSessionManager;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.enums.BuySellType;
import jp.co.alravel.pisa.enums.ExecutionStatus;
import jp.co.alravel.pisa.enums.LimitOrderType;
import jp.co.alravel.pisa.enums.MarginOrderType;
import jp.co.alravel.pisa.enums.OrderExecType;
import jp.co.alravel.pisa.enums.OrderPriceType;
import jp.co.alravel.pisa.enums.OrderType;
import jp.co.alravel.pisa.enums.TriggerExecType;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter2;
import jp.co.alravel.pisa.models.Execution;
import jp.co.alravel.pisa.models.ExecutionDetail;
import jp.co.alravel.pisa.models.hts.ConvertOrderDetail;
import jp.co.alravel.pisa.models.hts.ConvertOrderDetailExecution;
import jp.co.alravel.pisa.models.hts.ConvertOrderListDetail;
import jp.co.alravel.pisa.models.order.EquityNormalOrder;
import jp.co.alravel.pisa.models.order.EquityOcoOrder;
import jp.co.alravel.pisa.models.order.EquityOrder;
import jp.co.alravel.pisa.models.order.EquityStopOrder;
import jp.co.alravel.pisa.models.order.HasPrice;
import jp.co.alravel.pisa.models.order.MarginActualOrder;
import jp.co.alravel.pisa.models.order.MarginNormalOrder;
import jp.co.alravel.pisa.models.order.MarginOcoOrder;
import jp.co.alravel.pisa.models.order.MarginOrder;
import jp.co.alravel.pisa.models.order.MarginStopOrder;
import jp.co.alravel.pisa.models.order.Order;
import jp.co.alravel.pisa.models.order.PriceTriggerOrder;
import jp.co.alravel.pisa.models.order.TriggerPriceParams;
import jp.co.alravel.pisa.models.symbol.Stock;

/**
 * Holds no state of its own beyond the connector passed to the base class; each public method
 * builds its own request and reads its own response, so calls do not depend on one another's
 * order.
 */
public class HtsOrderAccess extends HtsBaseClient {

    public HtsOrderAccess(HtsSessionManager connector) {
        super(connector);
    }

    /**
     * Sends the order number under its own request code and blocks until the reply arrives; the
     * reply is not read, so nothing is returned to the caller.
     */
    public final void verifyPassword(String orderNo) {
        RequestPacket req = createSessionRequest("10300113");
        req.addString(orderNo);
        connector.sendAndWait(req);
    }

    /**
     * Reads one order's detail record and returns a new, fully populated order: header fields, a
     * price chosen by order type, trigger settings for non-normal orders, flags, and an Execution
     * with fill details when the status is executed or partially executed.
     */
    public final Order fetchOrder(String orderNo) {
        RequestPacket req = createSessionRequest("16200151");
        req.addString(orderNo);

        // The cast assumes sendAndWait returns a ResponsePacket for this request; bodyFields is
        // then consumed strictly in order through a single iterator.
        ResponsePacket resp = (ResponsePacket) connector.sendAndWait(req);
        List<String> fields = resp.bodyFields;
        Iterator<String> it = fields.iterator();

        // The header record is read from the shared iterator first, and any execution records that
        // follow are read later from the same iterator, so this construction has to stay ahead of
        // them.
        ConvertOrderDetail cod = new ConvertOrderDetail(it);

        // 買売区分
        BuySellType buySellType = CodeConverter.toBuySellType(cod.getBuySellType());

        // 取引区分
        String tradingType = cod.getTradingType();

        // 注文種別
        OrderType orderType = CodeConverter.toOrderType(cod.getOrderType());

        // 注文情報生成
        Order order = createOrder(tradingType, orderType, buySellType);

        // 銘柄コード
        String stockCode = cod.getStockCode().trim();
        // 市場コード
        String exchangeCode = cod.getExchangeCode();
        // 銘柄生成
        Stock stock = Stock.findOne(stockCode, exchangeCode);

        // 銘柄コード
        order.setStockCode(stockCode);
        // 注文番号
        order.setIdentifier(cod.getOrderId());
        // 市場コード
        order.setExchangeCode(exchangeCode);
        // 売/買
        order.setBuySellType(buySellType);

        // 信用取引区分
        if (order instanceof MarginOrder) {
            MarginOrder marginOrder = (MarginOrder) order;

            // Only margin subclasses carry a margin trade type; equity orders skip this step.
            marginOrder.setMarginType(CodeConverter.toMarginTradeType(cod.getCreditType()));
        }

        // 執行条件
        order.setExecType(CodeConverter.toOrderExecType(cod.getExecutionConditionType()));

        // 指値条件
        if (!(order instanceof MarginActualOrder)) {
            // Margin actual orders are given no limit order type by this method.
            order.setLimitOrderType(CodeConverter.toLimitOrderType(cod.getOrderPriceSpecialConditionType()));
        }

        // SOR
        order.setSorType(CodeConverter.toSorType(cod.getSorType()));

        // 注文タイプの場合
        if (orderType == OrderType.NORMAL) {
            // Price type starts as MARKET and becomes LIMIT only when a non-zero price is present,
            // so an empty string or "0" leaves price null and MARKET, while "1520" yields LIMIT
            // with 1520.
            OrderPriceType priceType = OrderPriceType.MARKET;

            BigDecimal price;
            if (!TextUtils.isEmpty(cod.getOrderPrice())) {
                price = new BigDecimal(cod.getOrderPrice());
                if (price.signum() == 0) {
                    price = null;
                } else {
                    priceType = OrderPriceType.LIMIT;
                }
            } else {
                price = null;
            }

            // Price and price type are written only when the created order implements HasPrice.
            if (order instanceof HasPrice) {
                ((HasPrice) order).setPrice(price);
                ((HasPrice) order).setPriceType(priceType);
            }
        }

        // OCOタイプの場合
        else if (orderType == OrderType.OCO) {
            // OCO orders take their base price from the OCO original order price field, using the
            // same zero-or-empty-means-market rule as normal orders.
            OrderPriceType priceType = OrderPriceType.MARKET;

            BigDecimal price;
            if (!TextUtils.isEmpty(cod.getOcoOriginalOrderPrice())) {
                price = new BigDecimal(cod.getOcoOriginalOrderPrice());
                if (price.signum() == 0) {
                    price = null;
                } else {
                    priceType = OrderPriceType.LIMIT;
                }
            } else {
                price = null;
            }

            ((HasPrice) order).setPrice(price);
            ((HasPrice) order).setPriceType(priceType);
        }

        // 逆指値タイプの場合
        else if (orderType == OrderType.STOP) {
            // Stop orders read the same OCO original price field but write it through
            // TriggerPriceParams; the separate stop price is set further down from the trigger
            // fields.
            OrderPriceType priceType = OrderPriceType.MARKET;

            BigDecimal price;
            if (!TextUtils.isEmpty(cod.getOcoOriginalOrderPrice())) {
                price = new BigDecimal(cod.getOcoOriginalOrderPrice());
                if (price.signum() == 0) {
                    price = null;
                } else {
                    priceType = OrderPriceType.LIMIT;
                }
            } else {
                price = null;
            }

            ((TriggerPriceParams) order).setPrice(price);
            ((TriggerPriceParams) order).setPriceType(priceType);
        }

        // 注文数量
        order.setAmount(new BigDecimal(cod.getOrderQuantity()));
        // 注文状態
        order.setStatus(CodeConverter.toOrderStatus(cod.getOrderStatusType()));
        // 注文日時(約定日はわからない)
        order.setAcceptDatetime(CodeConverter.toDateTimeFromYyyymmddhhmm(cod
            .getOrderDateTime()));
        // 有効期限
        order.setExpirationType(CodeConverter.toExpirationType(cod.getEffectivePeriodType()));
        // The expiration date field is parsed as yyyymmdd.
        order.setExpirationDate(CodeConverter.toDateFromYyyymmdd(cod.getEffectivePeriod()));
        // 最初の注文チャネル
        order.setInitialOrderChannelType(CodeConverter.toOrderChannelType(cod
            .getFirstOrderChannelType()));
        // 口座区分
        if (order instanceof EquityOrder) {
            // Equity orders take the account type from the stock deposit field and margin orders
            // from the credit deposit field; margin actual orders also record the stock deposit
            // value as their actual account type.
            order.setAccountType(CodeConverter.toOrderAccountType(cod.getStockDepositType()));
        } else if (order instanceof MarginOrder) {
            order.setAccountType(CodeConverter.toOrderAccountType(cod.getCreditDepositType()));

            if (order instanceof MarginActualOrder) {
                MarginActualOrder marginActualOrder = (MarginActualOrder) order;

                marginActualOrder.setActualAccountType(CodeConverter.toOrderAccountType(cod
                    .getStockDepositType()));
            }
        }
        // 税区分
        order.setTaxType(CodeConverter.toTaxType(cod.getTaxType()));

        // 親子区分
        order.setParentOrder(CodeConverter.isFlagSet(cod.getParentOrderFlag()));
        // The parent order id is stored as received, whether or not the parent flag is set.
        order.setParentOrderId(cod.getParentOrderId());

        // トリガー注文の場合
        if (orderType != OrderType.NORMAL) {

            // 監視対象種別
            String watchTargetType = cod.getTriggerWatchTargetType();
            // トリガー条件区分
            String condType = cod.getTriggerPriceType();
            // 基準価格区分
            String basePriceType = cod.getTriggerBasePriceType();
            // プラスマイナス条件区分
            @SuppressWarnings("unused")
            String plusMinusCondType = cod.getTriggerConditionPlusMinusType();
            // 逆指値条件
            String stopOperator = cod.getStopOperator();
            // トリガー条件
            TriggerExecType triggerExecType = CodeConverter.toTriggerExecType(watchTargetType,
                condType, basePriceType, stopOperator);
            ((TriggerPriceParams) order).setTriggerExecType(triggerExecType);
            // トリガー値
            BigDecimal triggerPrice = new BigDecimal(cod.getTriggerPrice()).abs();// 絶対値に変換
            ((TriggerPriceParams) order).setTriggerPrice(triggerPrice);
            // トリガー発動日時
            String triggerTimeStr = cod.getTriggerAcceptDateTime();
            // The trigger fire time is optional and is parsed as yyyymmddhhmmss only when present.
            // Around it, the trigger price is stored as an absolute value, so "-50" becomes 50.
            // The stop price is kept only when the stop price type is LIMIT and the order price is
            // non-empty; otherwise it is null.
            if (!TextUtils.isEmpty(triggerTimeStr)) {
                ((TriggerPriceParams) order).setTriggerAcceptDatetime(CodeConverter
                    .toDateTimeFromYyyymmddhhmmss(triggerTimeStr));
            }
            // 逆指値価格区分
            OrderPriceType priceType = CodeConverter.toOrderPriceType(cod.getTriggerOrderPriceType());
            // 逆指値価格
            BigDecimal price = ((priceType == OrderPriceType.LIMIT)
                    && !TextUtils.isEmpty(cod.getOrderPrice()))
                    ? new BigDecimal(cod.getOrderPrice())
                    : null;

            // パラメータ設定
            ((TriggerPriceParams) order).setStopPrice(price);
            ((TriggerPriceParams) order).setStopPriceType(priceType);
        }

        // 取引所注文受付時刻指定時
        if (!TextUtils.isEmpty(cod.getExchangeOrderAcceptTime())) {
            // The accept time carries no date, so the app-wide trade date is prefixed to it. An
            // 8-digit trade date plus "093015" gives 14 characters, which are parsed as
            // yyyymmddhhmmss; plus a 4-character "0930" it gives 12, which are parsed as
            // yyyymmddhhmm.
            String baseDate = PisaApplication.getInstance().appModel.tradeDate;
            String exchangeOrderAcceptTime = cod.getExchangeOrderAcceptTime();
            // HHMMSSの場合
            if (exchangeOrderAcceptTime.length() == 6) {
                order.setMarketOrderTime(CodeConverter.toDateTimeFromYyyymmddhhmmss(baseDate
                    + exchangeOrderAcceptTime));
            } else {
                // それ以外はHHMMとして扱う
                order.setMarketOrderTime(CodeConverter.toDateTimeFromYyyymmddhhmm(baseDate
                    + exchangeOrderAcceptTime));
            }
        }

        // 現引・現渡注文の場合訂正はできない
        if (tradingType.equals("3")) {
            // Trading type "3" is the value createOrder maps to MarginActualOrder, and such orders
            // are marked uncorrectable whatever the correctable flag says.
            order.setCorrectable(false);
        } else {
            // 訂正可否フラグ
            order.setCorrectable(CodeConverter.isFlagSet(cod.getCorrectableFlag()));
        }
        // 取消可否フラグ
        order.setCancelable(CodeConverter.isFlagSet(cod.getCancelableFlag()));

        // 約定状態
        order.setExecutionAmount(CodeConverter.stringToBigDecimalOrZero(cod.getExecutionQuantity()));
        // The execution quantity above falls back to zero on empty input; this status then decides
        // whether an Execution is attached at all.
        ExecutionStatus executionStatus = CodeConverter.toExecutionStatus(cod
            .getExecutionStatusType());
        order.setExecutionStatus(executionStatus);

        // 約定情報
        if ((executionStatus == ExecutionStatus.EXECUTED)
            || (executionStatus == ExecutionStatus.PARTIAL_EXECUTED)) {
            // Execution生成
            Execution execution = new Execution();


            // Date and time are concatenated before parsing. An empty time leaves 8 characters and
            // only the date is parsed, a full time gives 14 characters and a timestamp, and any
            // other length leaves the execution datetime unset.
            String datetime = cod.getExecutionDateTime() + cod.getExecutionTime();
            if (datetime.length() == 8) {
                execution.setExecutionDatetime(CodeConverter.toDateFromYyyymmdd(datetime));
            }
            if (datetime.length() == 14) {
                execution.setExecutionDatetime(CodeConverter
                    .toDateTimeFromYyyymmddhhmmss(datetime));
            }

            // The account date is optional and parsed as yyyymmdd only when present.
            String accDateStr = cod.getAccountDateTime();
            if (!TextUtils.isEmpty(accDateStr)) {
                execution.setAccountDatetime(CodeConverter.toDateFromYyyymmdd(accDateStr));
            }

            // 約定価格
            String priceString = cod.getAverageExecutionPrice();
            if (!TextUtils.isEmpty(priceString)) {
                execution.setPrice(new BigDecimal(priceString));
            }

            // 約定代金
            String amountString = cod.getExecutionAmount();
            if (!TextUtils.isEmpty(amountString)) {
                execution.setTradePrice(new BigDecimal(amountString));
            }

            // 受渡金額
            if (!TextUtils.isEmpty(cod.getSettleAmount())) {
                execution.setSettleAmount(new BigDecimal(cod.getSettleAmount()));
            }

            // 手数料
            if (!TextUtils.isEmpty(cod.getCommission())) {
                // For margin actual orders a zero commission becomes null rather than zero, while
                // other order types keep zero as given. Point offset and consumption tax follow
                // the same rule below; other expenses do not.
                BigDecimal commission = new BigDecimal(cod.getCommission());
                // 現引・現渡で0の場合はnull
                if (order instanceof MarginActualOrder && commission.signum() == 0) {
                    commission = null;
                }

                execution.setChargePrice(commission);
            }

            // ポイント相殺額
            if (!TextUtils.isEmpty(cod.getPointPrice())) {
                BigDecimal pointPrice = new BigDecimal(cod.getPointPrice());
                // 現引・現渡で0の場合はnull
                if (order instanceof MarginActualOrder && pointPrice.signum() == 0) {
                    pointPrice = null;
                }

                execution.setPointPrice(pointPrice);
            }

            // 消費税
            if (!TextUtils.isEmpty(cod.getConsumptionTax())) {
                BigDecimal exciseTax = new BigDecimal(cod.getConsumptionTax());
                // 現引・現渡で0の場合はnull
                if (order instanceof MarginActualOrder && exciseTax.signum() == 0) {
                    exciseTax = null;
                }

                execution.setExciseTax(exciseTax);
            }

            // その他経費相殺額
            if (!TextUtils.isEmpty(cod.getExpensesPrice())) {
                execution.setExpensesPrice(new BigDecimal(cod.getExpensesPrice()));
            }

            // The fill count is parsed with no empty check, so this field has to be numeric in
            // every executed or partially executed response, or parseInt throws.
            int execCount = Integer.parseInt(cod.getExecutionCount());
            // Only the date part is passed on, because each detail record carries just a time that
            // createExecutionDetail appends to this date.
            String execDate = cod.getExecutionDateTime();

            // 詳細情報
            List<ExecutionDetail> executionDetailList = new ArrayList<>();
            // With a count of 1, the single detail is read, which consumes its fields and supplies
            // the exchange code, but the list stays empty. With 2 or more, the first detail and
            // each following one are added, so a count of 3 reads three records and lists all
            // three.
            if (execCount > 0) {
                ConvertOrderDetailExecution codes = new ConvertOrderDetailExecution(it);

                ExecutionDetail executionDetail = createExecutionDetail(stock, codes, execDate);
                // The execution's exchange code is taken from the first detail record.
                execution.setExecutionExchangeCode(executionDetail.getExecutionExchangeCode());

                if (execCount >= 2) {
                    executionDetailList.add(executionDetail);
                    for (int i = 1; i < execCount; i++) {
                        codes = new ConvertOrderDetailExecution(it);
                        executionDetail = createExecutionDetail(stock, codes, execDate);
                        executionDetailList.add(executionDetail);
                    }
                }
            }
            // When the count is zero or one, the detail list is still set, as an empty non-null
            // list.
            execution.setExecutionDetailList(executionDetailList);

            order.setExecution(execution);
        }

        return order;
    }

    /**
     * The response is a count followed by that many yyyymmdd fields, so a count of 2 reads indexes
     * 1 and 2 and returns two dates in response order. The type argument is padded to five
     * characters before sending.
     */
    public final List<Date> fetchDates(String type) {
        RequestPacket req = createSessionRequest("10300002");
        req.addString(CodeConverter2.padToFiveChars(type));
        ResponsePacket resp = (ResponsePacket) connector.sendAndWait(req);

        List<String> fields = resp.bodyFields;
        List<Date> list = new ArrayList<>();
        int count = Integer.valueOf(fields.get(0));
        for (int i = 0; i < count; i++) {
            list.add(CodeConverter.toDateFromYyyymmdd(fields.get(i + 1)));
        }
        return list;
    }

    /**
     * Pages through the order list and appends every row to one list. Each row builds a lighter
     * order than fetchOrder does, with no trigger, expiry, account or tax details, and only an
     * average price for fills.
     */
    public final List<Order> fetchOrders() {
        List<Order> outAry = new ArrayList<>();
        int pageNo = 0;
        int pageTotal = 0;

        // The loop runs at least once and stops when pageNo exceeds pageTotal, so starting at 0
        // with a reported total of 2 sends requests for pages 0, 1 and 2; pageTotal is refreshed
        // from each response.
        do {
            RequestPacket req = createSessionRequest("16200150");
            req.addString(""); // 市場コード
            req.addString("5"); // 取引区分
            req.addInt(pageNo); // ページ番号
            req.addInt(45); // 表示件数

            ResponsePacket resp = (ResponsePacket) connector.sendAndWait(req);
            List<String> fields = resp.bodyFields;
            Iterator<String> it = fields.iterator();
            // Header fields come in a fixed order: total pages, page number, order date, then row
            // count. The two middle fields are not used, but they are still consumed so the
            // iterator stays aligned with the rows.
            pageTotal = Integer.parseInt(it.next());
            it.next(); // ページ番号
            it.next(); // 注文日
            String size = it.next();
            int rowCount = Integer.parseInt(size);
            // 注文リストを処理
            for (int i = 0; i < rowCount; i++) {
                // Each row record is read from the shared iterator in turn, so every row has to be
                // consumed fully for the next one to line up.
                ConvertOrderListDetail cols = new ConvertOrderListDetail(it);

                // 取引区分
                String tradingType = cols.getTradingType();
                // 売買
                BuySellType buySellType = CodeConverter.toBuySellType(cols.getBuySellType());
                // 注文種別
                OrderType orderType = CodeConverter.toOrderType(cols.getOrderType());

                // 注文情報生成
                Order order = createOrder(tradingType, orderType, buySellType);

                // 銘柄コード
                String stockCode = cols.getStockCode().trim();
                // 市場コード
                String exchangeCode = cols.getExchangeCode();
                // 銘柄生成
                Stock stock = Stock.findOne(stockCode, exchangeCode);

                // 注文番号
                order.setIdentifier(cols.getOrderId());

                // 親子区分
                order.setParentOrder(CodeConverter.isFlagSet(cols.getParentOrderFlag()));
                // Just below, the stock and exchange codes come from the Stock lookup rather than
                // the raw row fields, unlike fetchOrder.
                order.setParentOrderId(cols.getParentOrderId());
                // 銘柄コード
                order.setStockCode(stock.getCode());
                // 市場コード
                order.setExchangeCode(stock.getExchangeCode());

                // 信用取引区分
                if (order instanceof MarginOrder) {
                    MarginOrder marginOrder = (MarginOrder) order;

                    marginOrder.setMarginType(CodeConverter.toMarginTradeType(cols.getCreditType()));
                }

                // 注文数量
                order.setAmount(new BigDecimal(cols.getOrderQuantity()));

                // Margin actual orders keep a null price and price type. For other orders a LIMIT
                // code brings the row price, so LIMIT with "980" sets 980, while any other price
                // type sets null.
                OrderPriceType priceType = null;
                BigDecimal price = null;
                if (!(order instanceof MarginActualOrder)) {
                    priceType = CodeConverter.toOrderPriceType(cols.getOrderPriceType());
                    price = (priceType == OrderPriceType.LIMIT ? new BigDecimal(
                        cols.getOrderPrice()) : null);
                }
                OrderExecType execType = CodeConverter.toOrderExecType(cols.getExecutionConditionType());
                LimitOrderType limitOrderType = CodeConverter.toLimitOrderType(cols.getOrderPriceCond());

                order.setExecType(execType);
                order.setLimitOrderType(limitOrderType);

                // 注文価格と注文価格種別
                if (order instanceof HasPrice) {
                    ((HasPrice) order).setPrice(price);
                    ((HasPrice) order).setPriceType(priceType);
                } else if (order instanceof TriggerPriceParams) {
                    // 逆指値の場合、価格をセットする。
                    ((TriggerPriceParams) order).setPrice(price);
                    ((TriggerPriceParams) order).setPriceType(priceType);
                }

                // SOR
                order.setSorType(CodeConverter.toSorType(cols.getSorType()));

                // 注文状態
                order.setStatus(CodeConverter.toOrderStatus(cols.getOrderStatusType()));

                // 注文日時(約定日はわからない)
                order.setAcceptDatetime(CodeConverter.toDateTimeFromYyyymmddhhmm(cols
                    .getOrderDateTime()));

                if (tradingType.equals("3")) {
                    // 現引・現渡注文の場合訂正はできない
                    order.setCorrectable(false);
                } else {
                    // 訂正可否フラグ
                    order.setCorrectable(CodeConverter.isFlagSet(cols.getCorrectableFlag()));
                }
                // 取消可否フラグ
                order.setCancelable(CodeConverter.isFlagSet(cols.getCancelableFlag()));

                order.setExecutionAmount(CodeConverter.stringToBigDecimalOrZero(cols.getExecutionQuantity()));
                order.setExecutionStatus(CodeConverter.toExecutionStatus(cols.getExecutionStatusType()));

                // 約定情報
                if ((order.getExecutionStatus() == ExecutionStatus.EXECUTED)
                    || (order.getExecutionStatus() == ExecutionStatus.PARTIAL_EXECUTED)) {
                    // List rows carry only an average price, so no dates, fees or details are set
                    // on the Execution built by this call.
                    Execution execution = new Execution();
                    String avgPrice = cols.getAverageExecutionPrice();
                    if (!TextUtils.isEmpty(avgPrice)) {
                        execution.setPrice(new BigDecimal(avgPrice));
                    }
                    order.setExecution(execution);
                }

                outAry.add(order);
            }

            pageNo++;

        } while (pageNo <= pageTotal);

        return outAry;
    }

    /**
     * Picks the concrete order class. Trading type "0" gives an equity order chosen by order type,
     * "3" gives a MarginActualOrder whatever the order type, and any other value gives a margin
     * order chosen by order type, marked OPEN for "1" and CLOSE otherwise. For "3", SELL maps to
     * ACTUAL_DELIVERY and BUY to ACTUAL_RECEIPT, and any other side leaves the delivery direction
     * unset. The side is set on the order before it is returned.
     */
    private static Order createOrder(String tradingType, OrderType orderType, BuySellType buySellType) {
        Order order = null;

        // 現物
        if (tradingType.equals("0")) {
            switch (orderType) {
                case NORMAL:
                    order = new EquityNormalOrder();
                    break;
                case STOP:
                    order = new EquityStopOrder();
                    break;
                case OCO:
                    order = new EquityOcoOrder();
                    break;
                default:
                    break;
            }
        }// 信用現物
        else if (tradingType.equals("3")) {
            MarginActualOrder marginActualOrder = new MarginActualOrder();

            order = marginActualOrder;

            // 現引・現渡区分設定
            if (buySellType == BuySellType.SELL) {
                marginActualOrder.setMarginOrderType(MarginOrderType.ACTUAL_DELIVERY);
            } else if (buySellType == BuySellType.BUY) {
                marginActualOrder.setMarginOrderType(MarginOrderType.ACTUAL_RECEIPT);
            }
        }
        // 信用
        else {
            // 注文種別にあわせて、インスタンス生成
            MarginOrder marginOrder = null;
            switch (orderType) {
                case NORMAL:
                    marginOrder = new MarginNormalOrder();
                    break;
                case STOP:
                    marginOrder = new MarginStopOrder();
                    break;
                case OCO:
                    marginOrder = new MarginOcoOrder();
                    break;
                default:
                    break;
            }

            order = marginOrder;

            // 新規/返済区分
            if (tradingType.equals("1")) {
                marginOrder.setMarginOrderType(MarginOrderType.OPEN);
            } else {
                marginOrder.setMarginOrderType(MarginOrderType.CLOSE);
            }
        }

        // 売買区分を設定
        order.setBuySellType(buySellType);

        return order;
    }

    /**
     * Builds one fill from the next execution record. Each field is set only when non-empty, so a
     * missing quantity, price, time or exchange code leaves that property unset. The time is
     * joined to the execution date, so an 8-character date plus a 6-character time forms the
     * 14-character yyyymmddhhmmss string.
     */
    private static ExecutionDetail createExecutionDetail(Stock stock,
                                                         ConvertOrderDetailExecution cnodes,
                                                         String execDate) {
        ExecutionDetail executionDetail = new ExecutionDetail();

        executionDetail.setStock(stock);

        // 約定数量
        String amountString = cnodes.getExecutionQuantity();
        if (!TextUtils.isEmpty(amountString)) {
            executionDetail.setAmount(new BigDecimal(amountString));
        }

        // 約定価格
        String priceString = cnodes.getExecutionPrice();
        if (!TextUtils.isEmpty(priceString)) {
            executionDetail.setPrice(new BigDecimal(priceString));
        }

        // 約定日時
        String timeStr = cnodes.getExecutionDateTime();
        if (!TextUtils.isEmpty(timeStr)) {
            executionDetail.setExecutionDatetime(CodeConverter
                .toDateTimeFromYyyymmddhhmmss(execDate + timeStr));
        }

        // 約定市場
        String exchangeCode = cnodes.getExecutionExchangeCode();
        if (!TextUtils.isEmpty(exchangeCode)) {
            executionDetail.setExecutionExchangeCode(exchangeCode);
        }

        return executionDetail;
    }

    /**
     * Writes the order type code and then a type-specific block onto a request built by the
     * caller. STOP, OCO and NORMAL each add 15 fields after the code. STOP sends the trigger price
     * and five trigger condition codes, then 9 blanks. OCO sends 6 blanks, the trigger price, five
     * condition codes, stop price type, stop price and execution condition. NORMAL sends 15
     * blanks, and any other type adds nothing after the code.
     */
    protected static void appendOrderParameters(RequestPacket req, Order order) {
        // 注文種別
        String orderType = CodeConverter2.toOrderTypeCode(order.getType());
        req.addString(orderType);

        switch (order.getType()) {
            case STOP: {
                TriggerPriceParams stopOrder = (TriggerPriceParams) order;
                // トリガー値
                req.addDecimal(CodeConverter2.toScale2(stopOrder.getTriggerPrice()));
                // トリガー値条件(売/買)
                req.addString(CodeConverter2.toTriggerExecBuySellCode(
                    stopOrder.getTriggerExecType(), order.getBuySellType()));
                // トリガー値条件(価格指数等区分)
                req.addString(CodeConverter2.toTriggerExecCode(stopOrder.getTriggerExecType()));
                // トリガー値条件(基準値区分)
                req.addString(CodeConverter2.toTriggerExecAltCode(stopOrder.getTriggerExecType()));
                // トリガー値条件(プラスマイナス区分)
                req.addString(CodeConverter2.toTriggerExecThirdCode(stopOrder.getTriggerExecType()));
                // トリガー値条件(逆指値条件)
                req.addString(CodeConverter2.toTriggerExecFourthCode(stopOrder.getTriggerExecType()));

                // 空欄
                for (int i = 0; i < 9; i++) {
                    // These nine blanks bring the stop block to the same 15 fields the other types
                    // send.
                    req.addString("");
                }

                break;
            }

            // The order is cast to PriceTriggerOrder to read its stop price fields. The stop leg's
            // execution condition is sent as NONE whatever the order's own exec type is.
            case OCO: {
                PriceTriggerOrder ocoOrder = (PriceTriggerOrder) order;
                // 空欄
                for (int i = 0; i < 6; i++) {
                    // Six blanks come first, so the OCO trigger fields fill positions 7 to 12 of
                    // the block rather than the first six that STOP uses.
                    req.addString("");
                }
                // 逆指値トリガー値
                req.addDecimal(CodeConverter2.toScale2(ocoOrder.getTriggerPrice()));
                // トリガー値条件(売/買)
                req.addString(CodeConverter2.toTriggerExecBuySellCode(
                    ocoOrder.getTriggerExecType(), order.getBuySellType()));
                // トリガー値条件(価格指数等区分)
                req.addString(CodeConverter2.toTriggerExecCode(ocoOrder.getTriggerExecType()));
                // トリガー値条件(基準値区分)
                req.addString(CodeConverter2.toTriggerExecAltCode(ocoOrder.getTriggerExecType()));
                // トリガー値条件(プラスマイナス区分)
                req.addString(CodeConverter2.toTriggerExecThirdCode(ocoOrder.getTriggerExecType()));
                // トリガー値条件(逆指値条件)
                req.addString(CodeConverter2.toTriggerExecFourthCode(ocoOrder.getTriggerExecType()));
                // 逆指値価格区分
                req.addString(CodeConverter2.toOrderPriceCode(ocoOrder.getStopPriceType()));
                // 逆指値注文価格
                req.addDecimal(CodeConverter2.toScale2(ocoOrder.getStopPrice()));
                // 逆指値執行条件
                req.addString(CodeConverter2.toOrderExecCode(OrderExecType.NONE));

                break;
            }

            case NORMAL: {
                // 空行
                for (int i = 0; i < 15; i++) {
                    req.addString("");
                }
                break;
            }

            default:
                break;
        }
    }


}
