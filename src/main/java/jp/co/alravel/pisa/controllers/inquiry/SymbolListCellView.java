/*
 * Row view for one symbol in a price list: createView fills the name, code, exchange, last price
 * with its status mark, closing flag and time, change and change ratio, and best ask and bid with
 * their quote-type marks, setting each price view's format from the symbol. Each value view is
 * then given the matching time from the price or best-quote blink info through flash. The child
 * views are assigned by the subclass's onViewChanged and must be bound before createView is
 * called.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.dto.blink.BestQuoteBlinkInfo;
import jp.co.alravel.pisa.dto.blink.PriceBlinkInfo;
import jp.co.alravel.pisa.models.Quote;
import jp.co.alravel.pisa.models.Quotes;
import jp.co.alravel.pisa.models.price.Price;
import jp.co.alravel.pisa.models.symbol.Symbol;
import jp.co.alravel.pisa.viewcomponents.format.ChangeRatioColorTextView;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;
import jp.co.alravel.pisa.viewcomponents.format.PisaTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceChangeRatioView;
import jp.co.alravel.pisa.viewcomponents.format.PriceChangeView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;

public class SymbolListCellView extends LinearLayout {

    ChangeRatioColorTextView changeRatioColorText;

    TextView nameText;

    TextView codeText;

    TextView exchangeNameText;

    PriceView lastPriceView;

    PisaTextView lastRatioText;

    //終値
    TextView closingFlagText;

    DateTextView timeText;

    PriceChangeView priceChangeView;

    PriceChangeRatioView priceChangeRatioView;

    PisaTextView askPriceFlagText;

    PisaTextView bidPriceFlagText;

    PriceView askPriceView;

    PriceView bidPriceView;

    public SymbolListCellView(Context context) {
        super(context);
    }

    /**
     * symbol and both blink-info objects must be non-null, since their getters are called
     * directly; price and quote may be null.
     */
    public void createView(Symbol symbol, Price<? extends Symbol> price,
            Quotes quote, PriceBlinkInfo priceBlinkInfo, BestQuoteBlinkInfo quoteBlinkInfo) {

        PisaApplication application = PisaApplication.getInstance();

        // Null price or quote data is replaced with empty model objects, so every getter below has
        // an object to read from.
        if (price == null) {
            price = new Price<>();
        }
        if (quote == null) {
            quote = new Quotes();
        }

        // 騰落率
        changeRatioColorText.setChangeRatio(price.getChangeRatio());

        // 銘柄名
        nameText.setText(symbol.getNameShort());

        // 銘柄コード
        codeText.setText(symbol.getDisplayCode());

        // 市場名
        exchangeNameText.setText(symbol.getDisplayExchangeName());

        // 現在値
        lastPriceView.setPriceFormatFromSymbol(symbol);
        // Format is applied from the symbol before the value is set, the same order used for each
        // price view below.
        lastPriceView.setValue(price.getLast());
        lastPriceView.flash(priceBlinkInfo.getLastBlinkTime());

        // 現在値ステータスマーク
        String lastRatioMark = application.getEnumText(price.getStatus(), "mark");
        // The status mark text comes from the application's enum text lookup under the mark key.
        lastRatioText.setText(lastRatioMark);
        lastRatioText.flash(priceBlinkInfo.getStatusBlinkTime());

        // 終値フラグ
        if (price.isClose()) {
            closingFlagText.setText(R.string.mark_closing_price);
        } else {
            // Setting empty text here overwrites any closing mark left by an earlier createView
            // call on this view.
            closingFlagText.setText("");
        }

        // 現在値時刻
        timeText.setDate(price.getLastTime());
        timeText.flash(priceBlinkInfo.getLastTimeBlinkTime());

        // 値幅
        priceChangeView.setPriceFormatFromSymbol(symbol);
        priceChangeView.setValue(price.getChange());
        priceChangeView.flash(priceBlinkInfo.getChangeBlinkTime());

        // 値幅率
        priceChangeRatioView.setValue(price.getChangeRatio());
        priceChangeRatioView.flash(priceBlinkInfo.getChangeRatioBlinkTime());

        // 売気配値
        Quote bestAskQuote = quote.getBestAskQuote();
        if (bestAskQuote != null) {
            // The ask mark comes from the sell quote type and the bid mark from the buy quote
            // type; a missing best quote leaves the mark empty.
            String askQuoteMark = application.getEnumText(bestAskQuote.getSellQuoteType(), "mark");
            askPriceFlagText.setText(askQuoteMark);
        } else {
            askPriceFlagText.setText("");
        }
        // The flash runs whether or not a best ask exists, and uses the same best-ask blink time
        // as askPriceView below, so mark and price receive the same time.
        askPriceFlagText.flash(quoteBlinkInfo.getBestAskBlinkTime());

        // 買気配値
        Quote bestBidQuote = quote.getBestBidQuote();
        if (bestBidQuote != null) {
            String bidQuoteMark = application.getEnumText(bestBidQuote.getBuyQuoteType(), "mark");
            bidPriceFlagText.setText(bidQuoteMark);
        } else {
            bidPriceFlagText.setText("");
        }
        bidPriceFlagText.flash(quoteBlinkInfo.getBestBidBlinkTime());

        // 最良売気配値
        askPriceView.setPriceFormatFromSymbol(symbol);
        askPriceView.setValue(quote.getBestAsk());
        askPriceView.flash(quoteBlinkInfo.getBestAskBlinkTime());

        // 最良買気配値
        bidPriceView.setPriceFormatFromSymbol(symbol);
        bidPriceView.setValue(quote.getBestBid());
        bidPriceView.flash(quoteBlinkInfo.getBestBidBlinkTime());
    }
}
