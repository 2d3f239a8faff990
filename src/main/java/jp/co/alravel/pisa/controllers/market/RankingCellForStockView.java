/*
 * Shows one stock's row in a ranking list: name, code, exchange and market, last price, change,
 * the ranking value and volume. createView fills these from a StockRankingPrice and starts a flash
 * on each value using the blink times in RankingPriceBlinkInfo. The ranking value goes to
 * setRankingValue, which picks a number view or a ratio view by ranking type. The widget fields
 * are assigned in RankingCellForStockView_.onViewChanged, so callers need an instance from
 * RankingCellForStockView_.build before calling createView or setRankingNumber.
 */
package jp.co.alravel.pisa.controllers.market;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.alravel.pisa.dto.blink.RankingPriceBlinkInfo;
import jp.co.alravel.pisa.enums.RankingType;
import jp.co.alravel.pisa.models.price.StockRankingPrice;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.pisa.viewcomponents.format.ChangeRatioColorTextView;
import jp.co.alravel.pisa.viewcomponents.format.NumberTextView;
import jp.co.alravel.pisa.viewcomponents.format.PisaTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceChangeRatioView;
import jp.co.alravel.pisa.viewcomponents.format.PriceChangeView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;

public class RankingCellForStockView extends LinearLayout {

    TextView rankingNumberView;

    ChangeRatioColorTextView changeRatioView;

    PisaTextView nameView;

    PisaTextView codeView;

    PisaTextView exchangeNameView;

    PriceView lastPriceView;

    PriceChangeView changeView;

    NumberTextView upNumberView;

    PriceChangeRatioView upRatioView;

    NumberTextView volumeView;

    public RankingCellForStockView(Context context) {
        super(context);
    }

    /**
     * Only one of the two ranking-value views is visible after each call. VOLUME_UP and
     * EXECUTION_TIMES_UP show the value in upNumberView, and every other type shows it as a ratio
     * in upRatioView. The unused view is set to GONE so a value left from an earlier type does not
     * stay on screen.
     */
    private void setRankingValue(RankingType type, StockRankingPrice<Stock> rp,
            RankingPriceBlinkInfo bi) {
        if (RankingType.VOLUME_UP == type || RankingType.EXECUTION_TIMES_UP == type) {
            upNumberView.setValue(rp.getRankingValue());
            upNumberView.setVisibility(VISIBLE);
            upRatioView.setVisibility(GONE);
            upNumberView.flash(bi.getRankingValueBlinkTime());
        } else {
            upRatioView.setValue(rp.getRankingValue());
            upRatioView.setVisibility(VISIBLE);
            upNumberView.setVisibility(GONE);
            upRatioView.flash(bi.getRankingValueBlinkTime());
        }
    }

    public void createView(StockRankingPrice<Stock> rp, RankingPriceBlinkInfo bi, RankingType type) {
        Stock stock = rp.getSymbol();

        // The colour view takes the change ratio directly and, unlike the other views, is not
        // flashed.
        changeRatioView.setChangeRatio(rp.getChangeRatio());

        nameView.setText(stock.getNameShort());
        // Name, code and exchange all use the name blink time, so the three flash together.
        nameView.flash(bi.getNameBlinkTime());

        codeView.setText(stock.getCode());
        codeView.flash(bi.getNameBlinkTime());

        String exchangeName;
        String market;
        // A delisted stock, or one with no exchange or market, gets an empty string for that part.
        // For example, a delisted stock shows a blank exchange line even when both objects are
        // present. The two names are then joined with no separator.
        if (stock.isDelisting() || stock.getExchange() == null) {
            exchangeName = "";
        } else {
            exchangeName = stock.getExchange().getName();
        }
        if (stock.isDelisting() || stock.getMarket() == null) {
            market = "";
        } else {
            market = stock.getMarket().getName();
        }
        exchangeNameView.setText(exchangeName + market);
        exchangeNameView.flash(bi.getNameBlinkTime());

        // The format comes from the stock itself, so each row's last price and change use that
        // symbol's price format.
        lastPriceView.setPriceFormatFromSymbol(stock);
        lastPriceView.setValue(rp.getLast());
        lastPriceView.flash(bi.getLastBlinkTime());

        changeView.setPriceFormatFromSymbol(stock);
        changeView.setValue(rp.getChange());
        changeView.flash(bi.getChangeBlinkTime());

        setRankingValue(type, rp, bi);

        volumeView.setValue(rp.getVolume());
        volumeView.flash(bi.getVolumeBlinkTime());
    }

    /**
     * ランキング順位を設定する.
     * @param rankingNumber ランキング順位
     */
    public void setRankingNumber(int rankingNumber) {
        // The rank is set apart from createView and shown as plain decimal text; for example, 3 is
        // shown as "3".
        rankingNumberView.setText(String.valueOf(rankingNumber));
    }
}
