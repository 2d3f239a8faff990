/*
 * Declares getters and setters for an order's price and its price type, for implementing order
 * classes.
 */
package jp.co.alravel.pisa.models.order;

import java.math.BigDecimal;

import jp.co.alravel.pisa.enums.OrderPriceType;

/**
 * 価格を保持する注文のインタフェース
 *
 */
public interface HasPrice {

    void setPrice(BigDecimal price);

    void setPriceType(OrderPriceType priceType);

    BigDecimal getPrice();

    OrderPriceType getPriceType();

}
