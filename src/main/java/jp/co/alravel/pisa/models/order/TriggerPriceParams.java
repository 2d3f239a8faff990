/*
 * Declares accessors for a trigger condition on an order: the trigger execution type, trigger
 * price and trigger acceptance time. It also declares a price with its price type and a separate
 * stop price with its own price type.
 */
package jp.co.alravel.pisa.models.order;

import java.math.BigDecimal;
import java.util.Date;

import jp.co.alravel.pisa.enums.OrderPriceType;
import jp.co.alravel.pisa.enums.TriggerExecType;

/**
 * トリガー価格条件を含む注文のインタフェース
 *
 */
public interface TriggerPriceParams {

    void setTriggerExecType(TriggerExecType type);

    void setTriggerPrice(BigDecimal triggerPrice);

    void setTriggerAcceptDatetime(Date triggerAcceptDatetime);

    TriggerExecType getTriggerExecType();

    BigDecimal getTriggerPrice();

    Date getTriggerAcceptDatetime();

    /**
     * These four price methods match HasPrice's signatures exactly, so a class implementing both
     * interfaces supplies one method for each.
     */
    void setPriceType(OrderPriceType priceType);

    BigDecimal getPrice();

    void setPrice(BigDecimal price);

    OrderPriceType getPriceType();

    BigDecimal getStopPrice();

    void setStopPrice(BigDecimal price);

    OrderPriceType getStopPriceType();

    void setStopPriceType(OrderPriceType priceType);

}
