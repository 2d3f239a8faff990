/*
 * Builds an order label from enum display texts. The order type's narrow text and a space come
 * first only for a trigger-price order whose trigger accept time is null. The price type's text
 * follows.
 */
package jp.co.alravel.pisa.libs.core;

import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.enums.OrderPriceType;
import jp.co.alravel.pisa.models.order.Order;
import jp.co.alravel.pisa.models.order.TriggerPriceParams;

public final class OrderLabels {

    public static String getOrderLabel(PisaApplication res, Order order, OrderPriceType priceType) {
        StringBuilder ret = new StringBuilder();

        if (order instanceof TriggerPriceParams && ((TriggerPriceParams) order).getTriggerAcceptDatetime() == null) {
            ret.append(res.getEnumText(order.getType(), "narrow")).append(" ");
        }

        ret.append(res.getEnumText(priceType, ""));

        return ret.toString();
    }
}
