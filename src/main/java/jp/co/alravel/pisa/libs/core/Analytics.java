/*
 * Sends analytics hits through the application's tracker: screen views by name, and order events
 * whose action names the order kind and whose label names the stock. Both methods do nothing when
 * the tracker is null.
 */
package jp.co.alravel.pisa.libs.core;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.models.Exchange;
import jp.co.alravel.pisa.models.order.EquityOrder;
import jp.co.alravel.pisa.models.order.MarginOrder;
import jp.co.alravel.pisa.models.order.Order;

/**
 * Google Analyticsによる各種イベントイベント送信ロジック
 */
public final class Analytics {

    /**
     * 現在の画面名をトラッカーに送信する。
     * @param screenName 画面名
     */
    public static void sendScreenView(String screenName) {
        Tracker tracker = PisaApplication.getInstance().analyticsTracker;
        if (tracker != null) {
            // The screen name is set on the tracker itself, so later hits from the same tracker
            // carry it until it is changed.
            tracker.setScreenName(screenName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Google Analyticsにユーザーインタラクション・イベントを送信する。
     * @param category イベントカテゴリ
     * @param order 注文
     */
    public static void sendEvent(String category, Order order) {
        // Stays empty when the order is neither kind or its enum values match no case.
        String action = "";
        String label = "";

        if (order instanceof EquityOrder) {
            switch (order.getBuySellType()) {
                case BUY:
                    action = "現物買";
                    break;
                case SELL:
                    action = "現物売";
                    break;
            }
        }
        // Runs after the equity check, so for a margin order the margin action is the one sent.
        // Actual receipt and actual delivery ignore buy/sell.
        if (order instanceof MarginOrder) {
            switch (((MarginOrder) order).getMarginOrderType()) {
                case OPEN:
                    switch (order.getBuySellType()) {
                        case BUY:
                            action = "信用新規買";
                            break;
                        case SELL:
                            action = "信用新規売";
                            break;
                    }
                    break;
                case CLOSE:
                    switch (order.getBuySellType()) {
                        case BUY:
                            action = "信用返済買";
                            break;
                        case SELL:
                            action = "信用返済売";
                            break;
                    }
                    break;
                case ACTUAL_RECEIPT:
                    action = "現引";
                    break;
                case ACTUAL_DELIVERY:
                    action = "現渡";
                    break;
            }
        }

        Exchange exchange = order.getStock().getExchange();
        // The label is the stock code, a dot, then the exchange short name: code 1234 on an
        // exchange named X gives "1234.X", and a null exchange leaves "1234.". getStock must not
        // return null.
        label = order.getStockCode() + "." + (exchange!=null ? exchange.getNameShort() : "");

        //トラッキング情報送信
        Tracker tracker = PisaApplication.getInstance().analyticsTracker;
        if (tracker != null) {
            tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
            new StringBuilder("category:").append(category).append(" action:").append(action).append(" label:").append(label);
        }
    }
}
