/*
 * One row of the industry ranking. It shows the rank, the industry name, last price, change and
 * change ratio, and each value view flashes for the time given by the blink info. A subclass binds
 * the views before createView or setRankingNumber is called.
 */
package jp.co.alravel.pisa.controllers.market;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.alravel.pisa.dto.blink.RankingPriceBlinkInfo;
import jp.co.alravel.pisa.models.price.StockRankingPrice;
import jp.co.alravel.pisa.models.symbol.Industry;
import jp.co.alravel.pisa.viewcomponents.format.ChangeRatioColorTextView;
import jp.co.alravel.pisa.viewcomponents.format.PisaTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceChangeRatioView;
import jp.co.alravel.pisa.viewcomponents.format.PriceChangeView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;

/**
 * 業種別ランキング一覧の各セルです.
 * 
 */
public class RankingCellForIndustryView extends LinearLayout {

    TextView rankingNumberView;

    PisaTextView nameView;

    PriceView lastPriceView;

    PriceChangeView changeView;

    PriceChangeRatioView changeRatioView;

    ChangeRatioColorTextView changeRatioText;

    /**
     * コンストラクタ.
     * 
     * @param context Context
     */
    public RankingCellForIndustryView(Context context) {
        super(context);
    }

    /**
     * 画面を初期設定します.
     * 
     * @param data データ
     * @param blinkInfo 点滅データ
     */
    public void createView(StockRankingPrice<Industry> data, RankingPriceBlinkInfo blinkInfo) {
        // data, its symbol and blinkInfo must be non-null, or the calls below throw
        // NullPointerException.
        Industry symbol = data.getSymbol();

        // The change ratio goes to two views: this text view and changeRatioView further down.
        changeRatioText.setChangeRatio(data.getChangeRatio());

        nameView.setText(symbol.getName());
        nameView.flash(blinkInfo.getNameBlinkTime());

        // The price format is taken from the industry before the value is assigned. The change
        // view below uses the same order.
        lastPriceView.setPriceFormatFromSymbol(symbol);
        lastPriceView.setValue(data.getLast());
        lastPriceView.flash(blinkInfo.getLastBlinkTime());

        changeView.setPriceFormatFromSymbol(symbol);
        changeView.setValue(data.getChange());
        changeView.flash(blinkInfo.getChangeBlinkTime());

        // Unlike the two price views, the change ratio view gets no format from the industry.
        changeRatioView.setValue(data.getChangeRatio());
        changeRatioView.flash(blinkInfo.getChangeRatioBlinkTime());
    }

    /**
     * ランキング表示の順位を設定します.
     * 
     * @param ranking Index
     */
    public void setRankingNumber(int ranking) {
        // The value is shown as passed, with no offset: passing 0 shows "0", and passing 3 shows
        // "3".
        rankingNumberView.setText(String.valueOf(ranking));
    }
}
