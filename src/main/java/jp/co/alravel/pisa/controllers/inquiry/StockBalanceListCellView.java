/*
 * Fills one row of the asset list from a StockBalance holding and an optional StockPrice quote.
 * updateView first writes the symbol, quantity, account type and valuation fields from the
 * balance. It then writes the last price and change fields from the quote, and finally starts each
 * value's flash using the times held in the PriceBlinkInfo. The view fields are not assigned here.
 * StockBalanceListCellView_ binds them from its layout, and updateView needs that binding to have
 * happened first.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.dto.blink.PriceBlinkInfo;
import jp.co.alravel.pisa.models.StockBalance;
import jp.co.alravel.pisa.models.price.StockPrice;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.pisa.viewcomponents.format.ChangeRatioColorTextView;
import jp.co.alravel.pisa.viewcomponents.format.NumberTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceChangeRatioView;
import jp.co.alravel.pisa.viewcomponents.format.PriceChangeView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;

/**
 * 資産一覧画面のリストセルを表すView
 *
 */
public class StockBalanceListCellView extends LinearLayout {

    /**
     * Package-private, unlike the other view fields, and coloured from the quote's change ratio
     * rather than from the balance.
     */
    ChangeRatioColorTextView changeRatioColorView;
    protected TextView symbolNameView;
    protected TextView symbolCodeView;
    protected TextView exchangeNameView;
    protected NumberTextView amountView;
    protected PriceView lastPriceView;
    protected TextView accountTypeView;
    protected PriceView averagePriceView;
    protected PriceChangeView changeView;
    protected PriceChangeRatioView changeRatioTextView;
    protected PriceView marketValueView;
    protected PriceView unrealizedPLView;
    protected NumberTextView unrealizedPLRatioView;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public StockBalanceListCellView(final Context context) {
        super(context);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs 属性
     */
    public StockBalanceListCellView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 引数に指定された{@link StockBalance}をもとにViewのデータを更新する
     *
     * @param bal {@link StockBalance}
     * @param stock {@link StockPrice}
     * @param blink {@link PriceBlinkInfo}
     */
    public void updateView(final StockBalance bal, final StockPrice stock,
            final PriceBlinkInfo blink) {
        // bal, its stock and blink must all be non-null; only the exchange and the quote are
        // null-checked below.
        Stock symbol = bal.getStock();
        PisaApplication application = PisaApplication.getInstance();

        this.symbolNameView.setText(symbol.getNameShort());
        this.symbolCodeView.setText(symbol.getCode());
        // A stock with no exchange passes null, which leaves the exchange name empty.
        this.exchangeNameView
                .setText(symbol.getExchange() != null ? symbol.getExchange().getName() : null);
        this.amountView.setValue(bal.getAmount());

        // The account type enum becomes display text through the application, asking for its
        // "narrow" variant.
        this.accountTypeView.setText(application
                .getEnumText(bal.getAccountType(), "narrow"));

        // Each price view takes its number format from the symbol before setValue, so the value is
        // rendered in that symbol's format. All four balance values flash on the last-price blink
        // time.
        marketValueView.setPriceFormatFromSymbol(symbol);
        marketValueView.setValue(bal.getMarketValue());
        marketValueView.flash(blink.getLastBlinkTime());

        averagePriceView.setPriceFormatFromSymbol(symbol);
        averagePriceView.setValue(bal.getAverageTradePrice());
        averagePriceView.flash(blink.getLastBlinkTime());

        unrealizedPLView.setPriceFormatFromSymbol(symbol);
        unrealizedPLView.setValue(bal.getUnrealizedPL());
        unrealizedPLView.flash(blink.getLastBlinkTime());

        unrealizedPLRatioView.setValue(bal.getUnrealizedPLRatio());
        unrealizedPLRatioView.flash(blink.getLastBlinkTime());

        // Without a quote, the four quote-driven views are set to null. lastPriceView and
        // changeView keep whatever price format they were given before.
        if (stock != null) {
            changeRatioColorView.setChangeRatio(stock.getChangeRatio());

            lastPriceView.setPriceFormatFromSymbol(symbol);
            lastPriceView.setValue(stock.getLast());

            changeView.setPriceFormatFromSymbol(symbol);
            changeView.setValue(stock.getChange());
            changeRatioTextView.setValue(stock.getChangeRatio());
        } else {
            changeRatioColorView.setChangeRatio(null);
            lastPriceView.setValue(null);
            changeView.setValue(null);
            changeRatioTextView.setValue(null);
        }

        // Flashing runs in both branches, each field on its own blink time, so a field cleared
        // above can still flash.
        lastPriceView.flash(blink.getLastBlinkTime());
        changeView.flash(blink.getChangeBlinkTime());
        changeRatioTextView.flash(blink.getChangeRatioBlinkTime());
    }
}
