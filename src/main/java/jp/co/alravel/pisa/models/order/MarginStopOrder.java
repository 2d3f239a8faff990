/*
 * Margin stop order model with the same price fields as the OCO model: limit and stop prices with
 * their price types, a trigger price, a trigger activation kind and a trigger acceptance time. It
 * exposes them through TriggerPriceParams instead of PriceTriggerOrder. All order actions come
 * from MarginOrder, and only the reported order type differs.
 */
package jp.co.alravel.pisa.models.order;

import java.math.BigDecimal;
import java.util.Date;

import jp.co.alravel.pisa.enums.OrderPriceType;
import jp.co.alravel.pisa.enums.OrderType;
import jp.co.alravel.pisa.enums.TriggerExecType;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 信用取引逆指値クラス.<br>
 *
 */
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class MarginStopOrder extends MarginOrder implements TriggerPriceParams {

  /** serialVersionUID */
  private static final long serialVersionUID = -8963911896534149561L;

  /** 指値値段種別. */
  @Getter
  @Setter
  private OrderPriceType priceType;

  /** 指値値段. */
  @Getter
  @Setter
  private BigDecimal price;

  /** 逆指値値段種別. */
  @Getter
  @Setter
  private OrderPriceType stopPriceType;

  /** 逆指値値段. */
  @Getter
  @Setter
  private BigDecimal stopPrice;

  /** トリガー値段. */
  @Getter
  @Setter
  private BigDecimal triggerPrice;

  /** トリガー発動区分. */
  @Getter
  @Setter
  private TriggerExecType triggerExecType;

  /** トリガー価格受付日時. */
  @Getter
  @Setter
  private Date triggerAcceptDatetime;

  /** {@inheritDoc} */
  @Override
  public OrderType getType() {
    // Always STOP, whatever the field values.
    return OrderType.STOP;
  }

}
