/*
 * Row view for one stock alert entry, showing a symbol's fixed details and its latest price.
 * start() stores the symbol, applies its price format to the price and change views, and writes
 * the code, short name and exchange. updatePrice() is then called with each Price to refresh the
 * last price, status mark and colour, closing mark, change, ratio and time. The view fields stay
 * null until a subclass binds them from the inflated layout, so neither method can run before
 * that.
 */
package jp.co.alravel.pisa.controllers.others;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.enums.PriceStatus;
import jp.co.alravel.pisa.models.price.Price;
import jp.co.alravel.pisa.models.symbol.Symbol;
import jp.co.alravel.pisa.viewcomponents.format.ChangeRatioColorTextView;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceChangeRatioView;
import jp.co.alravel.pisa.viewcomponents.format.PriceChangeView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;

/**
 * 株価アラートリストの各アイテムの固有情報を表示するクラスです。
 *
 */
public class AlertPriceInfoView
    extends LinearLayout {

  /** 銘柄名 */
  protected TextView symbolName;

  /** 現在値 */
  protected PriceView price;

  /** 騰落マーク */
  protected PriceView priceStatus;

  /** 終値マーク */
  protected TextView priceIsClose;

  /** 前日比 */
  protected PriceChangeView priceChange;

  /** 銘柄コード */
  protected TextView stockCode;

  /** 市場名 */
  protected TextView stockExchange;

  /** 時刻 */
  protected DateTextView stockTime;

  /** 騰落率 */
  protected PriceChangeRatioView priceChangeRatio;

  /** 騰落率カラーのTextView */
  ChangeRatioColorTextView changeRatioColor;

  /** Symbol オブジェクト */
  private Symbol symbol;

  /**
   * コンストラクタ
   *
   * @param context Context
   * @param attrs AttributeSet
   */
  public AlertPriceInfoView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * 開始処理を行います。
   *
   * @param symbol 銘柄情報
   */
  public void start(Symbol symbol) {
    this.symbol = symbol;

    // Only the price and change views take the symbol's format here; the ratio view is not
    // configured by start().
    price.setPriceFormatFromSymbol(this.symbol);
    priceChange.setPriceFormatFromSymbol(this.symbol);

    stockCode.setText(this.symbol.getDisplayCode());
    symbolName.setText(this.symbol.getNameShort());
    stockExchange.setText(this.symbol.getDisplayExchangeName());
  }

  /**
   * 画面更新処理を行います。
   *
   * @param price 価格情報
   */
  public void updatePrice(Price price) {
    final PisaApplication app = PisaApplication.getInstance();

    // this.price is the view field, while the parameter of the same name is the Price data.
    this.price.setValue(price.getLast());

    PriceStatus priceStatusMark = price.getStatus();

    Context context = getContext();
    // The mark text is set even when the status is null; only the colour step below is skipped for
    // null.
    priceStatus.setText(app.getEnumText(priceStatusMark, "mark"));
    // Only UP, DOWN and SAME set a colour. For null or any other status the previous colour stays,
    // which matters when the same row is updated repeatedly.
    if (priceStatusMark != null) {
      switch (priceStatusMark) {
        case UP:
          priceStatus.setTextColor(ContextCompat.getColor(context, R.color.indicate_up));
          break;
        case DOWN:
          priceStatus.setTextColor(ContextCompat.getColor(context, R.color.indicate_down));
          break;
        case SAME:
          priceStatus.setTextColor(ContextCompat.getColor(context, R.color.indicate_same));
          break;
        default:
          break;
      }
    }

    // The same change ratio feeds both the colour view here and the ratio view at the end.
    this.changeRatioColor.setChangeRatio(price.getChangeRatio());

    if (price.isClose()) {
      this.priceIsClose.setText(R.string.mark_closing_price);
    } else {
      // Cleared with an empty string so that a closing mark from an earlier update does not
      // remain.
      this.priceIsClose.setText("");
    }
    this.priceChange.setValue(price.getChange());

    this.stockTime.setDate(price.getLastTime());
    this.priceChangeRatio.setValue(price.getChangeRatio());
  }
}
