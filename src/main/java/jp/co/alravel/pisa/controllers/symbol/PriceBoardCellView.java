/*
 * Shows one row of the price board: the sell amount with its flag, the price, and the buy amount
 * with its flag. updateView fills all five views from a Quote and starts their flash with times
 * from QuoteBlinkInfo, while updatePriceColor only recolors the price. A subclass sets the fields
 * after inflating its layout, so neither method may run before that.
 */
package jp.co.alravel.pisa.controllers.symbol;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.math.BigDecimal;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.dto.blink.QuoteBlinkInfo;
import jp.co.alravel.pisa.models.Quote;
import jp.co.alravel.pisa.models.symbol.Symbol;
import jp.co.alravel.pisa.viewcomponents.format.PisaTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;

/**
 * 板情報表示セルView
 */
public class PriceBoardCellView extends LinearLayout {

    protected PriceView sellAmountView;

    protected PisaTextView sellPriceFlag;

    protected PriceView priceView;

    protected PisaTextView buyPriceFlag;

    protected PriceView buyAmountView;

    public PriceBoardCellView(Context context) {
        super(context);
    }

    /**
     * 拡大表示か否かを判定する。
     * 
     * 規定値はfalseである。
     * 
     * @return {@code true}の場合、拡大表示
     */
    public boolean getMagnified() {
        return false;
    }

    /**
     * 約定価格セルの描画色を変更する。
     * 
     * @param shouldAlertColor 描画色を変更する場合は{@code true}
     */
    public void updatePriceColor(boolean shouldAlertColor) {
        if (shouldAlertColor) {
            // The non-alert branch resets the text to white, so a price shown once in the alert
            // color goes back to white on the next call with false.
            priceView.setTextColor(Color.parseColor("#F8B430"));
        } else {
            priceView.setTextColor(Color.WHITE);
        }
    }

    /**
     * アイテムの描画状態を更新する。
     * 
     * @param symbol 銘柄
     * @param quote 板情報
     * @param blinkInfo 板情報の表示情報
     */
    public void updateView(Symbol symbol, Quote quote, QuoteBlinkInfo blinkInfo) {
        PisaApplication application = PisaApplication.getInstance();

        // 売価格
        BigDecimal sellAmount = quote.getSellAmount();
        sellAmountView.setValue(sellAmount);

        // Flash処理
        if (sellAmount == null) {
            // With no sell amount, both sell views get a flash time of zero instead of the quote's
            // sell blink time.
            sellPriceFlag.flash(0L);
            sellAmountView.flash(0L);
        } else {
            sellPriceFlag.flash(blinkInfo.getSellAmountBlinkTime());
            sellAmountView.flash(blinkInfo.getSellAmountBlinkTime());
        }
        // The flag shows the application's "mark" text for the sell quote type, whether or not an
        // amount exists.
        sellPriceFlag.setText(application.getEnumText(quote.getSellQuoteType(), "mark"));

        // Only NORMAL shows a numeric price, formatted for the symbol, and flashes it. UNDER and
        // OVER show fixed centered text with no flash, and any other type leaves the price view
        // unchanged.
        switch (quote.getRecordType()) {
            case NORMAL: // 通常
                // Right alignment is set again on every NORMAL update because UNDER and OVER
                // center the same view.
                priceView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                priceView.setPriceFormatFromSymbol(symbol);
                priceView.setValue(quote.getPrice());
                priceView.flash(blinkInfo.getPriceBlinkTime());
                break;
            case UNDER: // 下限
                priceView.setText(R.string.record_under);
                priceView.setGravity(Gravity.CENTER);
                break;
            case OVER: // 上限
                priceView.setText(R.string.record_over);
                priceView.setGravity(Gravity.CENTER);
                break;
            default:
                break;
        }

        buyPriceFlag.setText(application.getEnumText(quote.getBuyQuoteType(), "mark"));
        BigDecimal buyAmount = quote.getBuyAmount();
        buyAmountView.setValue(buyAmount);

        // Flash処理
        if (buyAmount == null) {
            // The buy side follows the same null rule, using the buy blink time.
            buyPriceFlag.flash(0L);
            buyAmountView.flash(0L);
        } else {
            buyPriceFlag.flash(blinkInfo.getBuyAmountBlinkTime());
            buyAmountView.flash(blinkInfo.getBuyAmountBlinkTime());
        }

    }
}
