/*
 * Builds positional request packets for equity order operations, sends each through the inherited
 * connector with a blocking sendAndWait, and reads the reply's body fields by index into result
 * objects. New-order packets come from buildNewOrderParams, which confirmOrder and placeOrder
 * share with different request codes. Correction packets come from buildCorrectOrderParams, which
 * confirmOrderUpdate and updateOrder share. cancelOrder assembles its own packet. Every field is
 * identified only by its position, so adding, dropping or reordering any add call shifts all later
 * fields for the receiving side.
 */
package jp.co.alravel.pisa.libs.dataaccess.hts;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.List;

import jp.co.alravel.hts.connector.message.RequestPacket;
import jp.co.alravel.hts.connector.message.ResponsePacket;
import jp.co.alravel.hts.connector.transport.HtsSessionManager;
import jp.co.alravel.pisa.dto.EquityOrderCancelResult;
import jp.co.alravel.pisa.dto.EquityOrderCofirmResult;
import jp.co.alravel.pisa.dto.EquityOrderResult;
import jp.co.alravel.pisa.dto.OrderUpdateConfirmResult;
import jp.co.alravel.pisa.dto.OrderUpdateResult;
import jp.co.alravel.pisa.enums.OrderChangeType;
import jp.co.alravel.pisa.enums.OrderExecType;
import jp.co.alravel.pisa.enums.OrderPriceType;
import jp.co.alravel.pisa.enums.SorType;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter2;
import jp.co.alravel.pisa.models.order.EquityNormalOrder;
import jp.co.alravel.pisa.models.order.EquityOcoOrder;
import jp.co.alravel.pisa.models.order.EquityOrder;
import jp.co.alravel.pisa.models.order.EquityStopOrder;
import jp.co.alravel.pisa.models.order.HasPrice;
import jp.co.alravel.pisa.models.order.Order;
import jp.co.alravel.pisa.models.order.TriggerPriceParams;

public final class EquityOrderService extends HtsOrderAccess {

  public EquityOrderService(HtsSessionManager session) {
    super(session);
  }

  /**
   * 注文実行（新規）のリクエストデータを生成
   */
  private static RequestPacket buildNewOrderParams(String requestCode, EquityOrder order) {
    RequestPacket request = createSessionRequest(requestCode);

    // 銘柄コード／市場コード
    request.addString(CodeConverter2.padToFiveChars(order.getStockCode()));
    request.addString(order.getExchangeCode());

    // 口座区分
    request.addString(CodeConverter2.toOrderAccountCode(order.getAccountType()));

    // 売買区分
    request.addString(CodeConverter2.toBuySellCode(order.getBuySellType()));

    // 数量
    request.addDecimal(order.getAmount());

    // The subclass cast in each branch assumes the type tag from getType matches the concrete
    // class; a mismatch throws ClassCastException. Each branch fills the same five slots: price
    // type code, price passed through toScale2, a zero int, execution code and SOR code.
    switch (order.getType()) {
      case NORMAL: {
        EquityNormalOrder params = (EquityNormalOrder) order;

        // 1,通常注文：値段種別，値段
        request.addString(CodeConverter2.toOrderPriceCode(params.getPriceType()));
        request.addDecimal(CodeConverter2.toScale2(params.getPrice()));
        request.addInt(0);
        // 注文執行条件、SOR区分
        request.addString(CodeConverter2.toOrderExecCode(params.getExecType()));
        request.addString(CodeConverter2.toSorCode(params.getSorType()));
        break;
      }
      // Stop orders put their trigger price type and trigger price in the ordinary price slots.
      // They always send execution NONE and SOR OFF, whatever the order holds.
      case STOP: {
        EquityStopOrder params = (EquityStopOrder) order;
        // 2,逆指値注文：値段種別、逆指値条件値段
        request.addString(CodeConverter2.toOrderPriceCode(params.getStopPriceType()));
        request.addDecimal(CodeConverter2.toScale2(params.getStopPrice()));
        request.addInt(0);
        request.addString(CodeConverter2.toOrderExecCode(OrderExecType.NONE));
        request.addString(CodeConverter2.toSorCode(SorType.OFF));
        break;
      }
      // OCO keeps the order's own execution type but forces SOR OFF; only NORMAL passes the
      // order's SOR setting through.
      case OCO: {
        EquityOcoOrder params = (EquityOcoOrder) order;
        // 3,OCO注文：値段種別、値段
        request.addString(CodeConverter2.toOrderPriceCode(params.getPriceType()));
        request.addDecimal(CodeConverter2.toScale2(params.getPrice()));
        request.addInt(0);
        request.addString(CodeConverter2.toOrderExecCode(params.getExecType()));
        request.addString(CodeConverter2.toSorCode(SorType.OFF));
        break;
      }
    }

    request.addString(CodeConverter2.toExpirationCode(order.getExpirationType()));
    request.addString(CodeConverter2.formatTradeDate(order.getExpirationDate()));

    // The empty string still occupies a positional slot, which keeps the fields appended next
    // where the receiver expects them.
    request.addString("");

    // The trailing fields come from the inherited appendOrderParameters, so this call must stay
    // last.
    appendOrderParameters(request, order);

    return request;
  }

  /**
   * 注文訂正のリクエストデータを生成
   */
  private static RequestPacket buildCorrectOrderParams(String requestCode,
      EquityOrder order, Order.CorrectParam params) {
    // Unlike the new-order layout, a correction packet starts with the order ID and carries the
    // tax type and a constant "1" ahead of the buy/sell code.
    RequestPacket request = HtsOrderAccess.createSessionRequest(requestCode);

    // 注文ID
    request.addString(order.getIdentifier());

    // 銘柄コード／市場コード
    request.addString(CodeConverter2.padToFiveChars(order.getStockCode()));
    request.addString(order.getExchangeCode());

    // 口座区分
    request.addString(CodeConverter2.toOrderAccountCode(order.getAccountType()));

    // 課税区分（訂正のみ）
    request.addString(CodeConverter2.toTaxTypeCode(order.getTaxType()));

    request.addString("1");

    // 売買区分
    request.addString(CodeConverter2.toBuySellCode(order.getBuySellType()));

    // 変更区分
    OrderChangeType changeType = params.getOrderChangeType();
    // The change type decides which amount and price are sent. AMOUNT sends the new amount from
    // params with the order's current price. PRICE sends the order's current amount with the new
    // price type and price from params. Any other change type writes neither and goes straight to
    // the zero int. For example, repricing a 100-share order to 1500 sends 100, the params price
    // type code, and 1500 through toScale2.
    request.addString(CodeConverter2.toOrderChangeCode(changeType));

    // 数量・値段
    if (changeType == OrderChangeType.AMOUNT) {
      // 数量変更を行う場合のみ
      request.addDecimal(params.getAmount());
      // The current price is chosen per order type, as in the new-order layout, so stop orders
      // contribute their trigger price type and trigger price.
      switch (order.getType()) {
        case NORMAL: {
          EquityNormalOrder normal = (EquityNormalOrder) order;
          request.addString(CodeConverter2.toOrderPriceCode(normal.getPriceType()));
          request.addDecimal(CodeConverter2.toScale2(normal.getPrice()));
          break;
        }
        case STOP: {
          EquityStopOrder stop = (EquityStopOrder) order;
          request.addString(CodeConverter2.toOrderPriceCode(stop.getStopPriceType()));
          request.addDecimal(CodeConverter2.toScale2(stop.getStopPrice()));
          break;
        }
        case OCO: {
          EquityOcoOrder oco = (EquityOcoOrder) order;
          request.addString(CodeConverter2.toOrderPriceCode(oco.getPriceType()));
          request.addDecimal(CodeConverter2.toScale2(oco.getPrice()));
          break;
        }
      }
    } else if (changeType == OrderChangeType.PRICE) {
      // 価格変更を行う場合のみ
      request.addDecimal(order.getAmount());
      request.addString(CodeConverter2.toOrderPriceCode(params.getPriceType()));
      request.addDecimal(CodeConverter2.toScale2(params.getPrice()));
    }

    request.addInt(0);

    // The execution code comes from the original order, not from params. For NORMAL and OCO it
    // becomes NONE when the order is LIMIT_OR_CLOSING_MARKET and params carries MARKET.
    // params.getPriceType is read here even when only the amount changes. STOP always sends NONE.
    switch (order.getType()) {
      case NORMAL:
      case OCO: {
        OrderExecType execType = order.getExecType();
        OrderPriceType priceType = params.getPriceType();
        if (execType == OrderExecType.LIMIT_OR_CLOSING_MARKET
            && priceType == OrderPriceType.MARKET) {
          // 指値または引け成行の場合、値段種別が成行は選択不可
          request.addString(CodeConverter2.toOrderExecCode(OrderExecType.NONE));
        } else {
          request.addString(CodeConverter2.toOrderExecCode(order.getExecType()));
        }
        break;
      }
      case STOP:
        // 2,逆指値注文：
        request.addString(CodeConverter2.toOrderExecCode(OrderExecType.NONE));
        break;
    }

    // SOR区分
    request.addString(CodeConverter2.toSorCode(order.getSorType()));

    // 有効期限区分
    request.addString(CodeConverter2.toExpirationCode(order.getExpirationType()));

    // 日付
    request.addString(CodeConverter2.formatTradeDate(order.getExpirationDate()));

    // SOR above is taken from the order for every type, whereas new stop and OCO orders force it
    // OFF. The order type code follows this empty slot as the final field.
    request.addString("");

    // 注文種別
    request.addString(CodeConverter2.toOrderTypeCode(order.getType()));

    return request;
  }

  /**
   * 注文内容確認を行う
   * <p/>
   * 約定代金、有効期限等取得
   *
   * @return 注文結果
   */
  public EquityOrderCofirmResult confirmOrder(EquityOrder order) {
    // Sends the same packet as placeOrder under a different request code, so the two stay in step.
    // Body index 0 is the purchase price; it is parsed only when non-empty, so a blank leaves it
    // unset, and non-numeric text makes BigDecimal throw NumberFormatException. Index 1 goes
    // through toDateFromYyyymmdd and index 2 through toDateTimeFromYyyymmddhhmm.
    RequestPacket request = buildNewOrderParams("16210901", order);
    // A reply of another packet class fails the cast with ClassCastException. A body shorter than
    // the indexes read below makes List.get throw IndexOutOfBoundsException.
    List<String> bodyFields = ((ResponsePacket) connector.sendAndWait(request)).bodyFields;

    EquityOrderCofirmResult result = new EquityOrderCofirmResult();
    if (!TextUtils.isEmpty(bodyFields.get(0))) {
      result.setPurchasePrice(new BigDecimal(bodyFields.get(0)));
    }
    result.setOrderExpirationDate(CodeConverter.toDateFromYyyymmdd(bodyFields.get(1)));
    result.setCurrentDate(CodeConverter.toDateTimeFromYyyymmddhhmm(bodyFields.get(2)));

    return result;
  }

  /**
   * 注文訂正の内容確認を行う
   *
   * @return 結果
   */
  public OrderUpdateConfirmResult confirmOrderUpdate(EquityOrder order, Order.CorrectParam params) {
    // Shares buildCorrectOrderParams with updateOrder; only the order ID at body index 0 is read
    // back.
    RequestPacket request = buildCorrectOrderParams("16210902", order, params);
    List<String> bodyFields = ((ResponsePacket) connector.sendAndWait(request)).bodyFields;

    OrderUpdateConfirmResult result = new OrderUpdateConfirmResult();
    // 注文ID
    result.setOrderID(bodyFields.get(0));

    return result;
  }

  /**
   * 注文実行（新規）
   *
   * @return 注文結果
   */
  public EquityOrderResult placeOrder(EquityOrder order) {
    // Body index 0 is the new order ID. Index 1 is a flag string that CodeConverter.isFlagSet
    // turns into the insider alert boolean.
    RequestPacket request = buildNewOrderParams("16210001", order);
    List<String> bodyFields = ((ResponsePacket) connector.sendAndWait(request)).bodyFields;

    EquityOrderResult result = new EquityOrderResult();
    result.setOrderID(bodyFields.get(0));
    result.setInsiderAlert(CodeConverter.isFlagSet(bodyFields.get(1)));

    return result;
  }

  /**
   * 注文訂正
   */
  public OrderUpdateResult updateOrder(EquityOrder order, Order.CorrectParam params) {
    RequestPacket request = buildCorrectOrderParams("16210002", order, params);

    List<String> bodyFields = ((ResponsePacket) connector.sendAndWait(request)).bodyFields;

    // 注文ID取得
    OrderUpdateResult result = new OrderUpdateResult();
    result.setOrderID(bodyFields.get(0));
    return result;
  }

  /**
   * 注文取消
   */
  public EquityOrderCancelResult cancelOrder(EquityOrder order) {
    // The cancel layout is built inline. It puts an empty slot after the order ID, carries the
    // amount, price, execution, SOR and expiration codes, and ends with the order type code, a
    // constant "1" and the parent order ID.
    RequestPacket request =
        HtsOrderAccess.createSessionRequest("16210003");
    // 注文ID
    request.addString(order.getIdentifier());
    request.addString("");

    // 銘柄コード／市場コード
    request.addString(CodeConverter2.padToFiveChars(order.getStockCode()));
    request.addString(order.getExchangeCode());

    // 口座区分
    request.addString(CodeConverter2.toOrderAccountCode(order.getAccountType()));

    // 売買区分
    request.addString(CodeConverter2.toBuySellCode(order.getBuySellType()));

    // 数量
    request.addDecimal(order.getAmount());

    // 値段種別、値段
    OrderPriceType priceType = null;
    BigDecimal price = null;
    // HasPrice is tested first, so an order implementing both interfaces contributes its HasPrice
    // values. An order implementing neither passes a null price type and price to the converters.
    if (order instanceof HasPrice) {
      HasPrice op = (HasPrice) order;
      priceType = op.getPriceType();
      price = op.getPrice();
    } else if (order instanceof TriggerPriceParams) {
      TriggerPriceParams sop = (TriggerPriceParams) order;
      priceType = sop.getPriceType();
      price = sop.getPrice();
    }
    request.addString(CodeConverter2.toOrderPriceCode(priceType));
    request.addDecimal(CodeConverter2.toScale2(price));

    // 注文執行条件
    request.addString(CodeConverter2.toOrderExecCode(order.getExecType()));

    // SOR区分
    request.addString(CodeConverter2.toSorCode(order.getSorType()));

    // 有効期限区分
    request.addString(CodeConverter2.toExpirationCode(order.getExpirationType()));

    // 注文種別、親注文ID
    request.addString(CodeConverter2.toOrderTypeCode(order.getType()));
    request.addString("1");
    request.addString(order.getParentOrderId()); // 親注文IDを設定

    // Only the order ID at body index 0 is read from the reply.
    ResponsePacket response = (ResponsePacket) connector.sendAndWait(request);
    List<String> bodyFields = response.bodyFields;

    // 注文ID取得
    EquityOrderCancelResult result = new EquityOrderCancelResult();
    result.setOrderID(bodyFields.get(0));
    return result;
  }
}
