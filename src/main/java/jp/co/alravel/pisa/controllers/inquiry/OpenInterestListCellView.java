/*
 * Renders one row of the open-interest list. updateView takes a position, the stock's live price
 * (which may be null) and blink timestamps. It writes the stock's name, code and exchange, the
 * buy/sell side with its colour, the margin type, the entry price, the quantity and the unrealized
 * profit or loss, then the current price and day changes. Price views get the stock's price format
 * before their value, and value views are flashed with the matching blink time. Fields are bound
 * by OpenInterestListCellView_ after inflation, so updateView needs an instance from that
 * subclass.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.dto.blink.PriceBlinkInfo;
import jp.co.alravel.pisa.enums.BuySellType;
import jp.co.alravel.pisa.models.OpenInterest;
import jp.co.alravel.pisa.models.price.StockPrice;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.pisa.viewcomponents.format.NumberTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceChangeRatioView;
import jp.co.alravel.pisa.viewcomponents.format.PriceChangeView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;

/**
 * 建玉一覧のセルです。
 */
public class OpenInterestListCellView extends LinearLayout {
  /** 銘柄名(名称) */
  protected TextView symbolName;
  /** 銘柄名(コード) */
  protected TextView symbolCode;
  /** 取引所名 */
  protected TextView exchangeName;
  /** 売買区分 */
  protected TextView buySellType;
  /** 取引区分 */
  protected TextView marginTradeType;
  /** 建値 */
  protected PriceView tradePrice;
  /** 建株数 */
  protected NumberTextView tradeAmount;
  /** 評価損益 */
  protected PriceView profitOrLoss;
  /** 評価損益率(%) */
  protected NumberTextView profitOrLossRatio;
  /** 現在値 */
  protected PriceView symbolPrice;
  /** 前日比 */
  protected PriceChangeView symbolPriceChange;
  /** 前日比(%) */
  protected PriceChangeRatioView symbolPriceChangeRatio;
  /** 建玉詳細ボタン */
  protected View openInterestDetailButton;

  /**
   * コンストラクタです。<br>
   * 
   * @param context コンテキスト
   */
  public OpenInterestListCellView(Context context) {
    super(context);
  }

  /**
   * コンストラクタです。<br>
   * 
   * @param context コンテキスト
   * @param attrs AttributeSet
   */
  public OpenInterestListCellView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * 建玉一覧のセルを更新します。
   * 
   * @param openInterest 建玉情報
   * @param stockPrice 銘柄の価格
   * @param stockPriceBlink 銘柄の価格の変化情報
   */
  public void updateView(OpenInterest openInterest, StockPrice stockPrice,
      PriceBlinkInfo stockPriceBlink) {
    // The application instance supplies display labels for enum values through getEnumText.
    PisaApplication app = PisaApplication.getInstance();
    // openInterest and stockPriceBlink are used without null checks, so both must be non-null;
    // only stockPrice may be null.
    Stock stock = openInterest.getStock();

    // 銘柄（建玉）
    this.symbolName.setText(stock.getNameShort());
    this.symbolCode.setText(stock.getCode());
    this.exchangeName.setText(stock.getExchange().getName());

    // 買い売り区分
    BuySellType buySellType = openInterest.getBuySellType();
    updateBuySell(buySellType);

    // 信用区分
    this.marginTradeType.setText(app.getEnumText(openInterest
        .getMarginTradeType(), "narrow"));

    // 建値
    this.tradePrice.setPriceFormatFromSymbol(stock);
    this.tradePrice.setValue(openInterest.getTradePrice());

    // 建株数
    this.tradeAmount.setValue(openInterest.getTradeAmount());

    // 評価損益
    this.profitOrLoss.setPriceFormatFromSymbol(stock);
    this.profitOrLoss.setValue(openInterest.getUnrealizedPL());
    // Both profit-or-loss views flash with the last-price blink time, the same one used for the
    // current price below.
    this.profitOrLoss.flash(stockPriceBlink.getLastBlinkTime());

    // 評価損益率
    this.profitOrLossRatio.setValue(openInterest.getUnrealizedPLRatio());
    this.profitOrLossRatio.flash(stockPriceBlink.getLastBlinkTime());

    // 銘柄（時価）
    if (stockPrice != null) {
      // 現在値
      this.symbolPrice.setPriceFormatFromSymbol(stock);
      this.symbolPrice.setValue(stockPrice.getLast());
      this.symbolPrice.flash(stockPriceBlink.getLastBlinkTime());

      // 前日比
      this.symbolPriceChange.setPriceFormatFromSymbol(stock);
      this.symbolPriceChange.setValue(stockPrice.getChange());
      this.symbolPriceChange.flash(stockPriceBlink.getChangeBlinkTime());

      // 前日比(%)
      this.symbolPriceChangeRatio.setValue(stockPrice.getChangeRatio());
      this.symbolPriceChangeRatio.flash(stockPriceBlink
          .getChangeRatioBlinkTime());
    } else {
      // 現在値
      this.symbolPrice.setPriceFormatFromSymbol(stock);
      // With no price data the views are still set to null and flashed, so no figures from an
      // earlier updateView call remain on the cell.
      this.symbolPrice.setValue(null);
      this.symbolPrice.flash(stockPriceBlink.getLastBlinkTime());

      // 前日比
      this.symbolPriceChange.setPriceFormatFromSymbol(stock);
      this.symbolPriceChange.setValue(null);
      this.symbolPriceChange.flash(stockPriceBlink.getChangeBlinkTime());

      // 前日比(%)
      this.symbolPriceChangeRatio.setValue(null);
      this.symbolPriceChangeRatio.flash(stockPriceBlink
          .getChangeRatioBlinkTime());
    }
    
    // 建玉詳細ボタン
    if (stockPrice == null || stockPrice.getLast() == null || stockPrice.getLast().equals(BigDecimal.ZERO)) {
      // Hidden for a null price object, a null last price or a last price equal to
      // BigDecimal.ZERO. BigDecimal.equals also compares scale, so a last of 0.0 (scale 1) is not
      // equal to ZERO (scale 0) and leaves the button visible.
      this.openInterestDetailButton.setVisibility(View.GONE);
    }
    else {
      // Visibility is set in both branches so the state from an earlier call is always
      // overwritten.
      this.openInterestDetailButton.setVisibility(View.VISIBLE);
    }
  }

  /**
   * 買い売り区分を表示更新します。<br>
   * 
   * @param buySellType 買い売り区分
   */
  private void updateBuySell(BuySellType buySellType) {
    final PisaApplication app = PisaApplication.getInstance();
    this.buySellType.setText(app.getEnumText(buySellType, ""));

    final Context context = getContext();
    // Only BUY and SELL change the colour; any other value, null included, keeps the text colour
    // left by earlier calls.
    if (buySellType == BuySellType.BUY) {
      this.buySellType.setTextColor(ContextCompat.getColor(context,
          R.color.buy));
    } else if (buySellType == BuySellType.SELL) {
      this.buySellType.setTextColor(ContextCompat.getColor(context,
          R.color.sell));
    }
  }

}
