/*
 * Margin order model that carries two priced legs, a limit price and a stop price, each with its
 * own price type, plus a trigger price, trigger activation kind and trigger acceptance time. It
 * exposes these through PriceTriggerOrder and inherits all confirm, send, correct and cancel
 * routing from MarginOrder. The Lombok-generated equals, hashCode and toString include the
 * superclass fields.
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
 * 信用取引OCOクラス.<br>
 *
 */
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class MarginOcoOrder extends MarginOrder implements PriceTriggerOrder {

  /** serialVersionUID *. */
  private static final long serialVersionUID = -8218237776716863638L;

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
    // This is a fixed constant and does not depend on which price fields are set.
    return OrderType.OCO;
  }

}
