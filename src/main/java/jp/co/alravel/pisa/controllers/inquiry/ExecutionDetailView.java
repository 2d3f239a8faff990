/*
 * Shows one execution row. updateView fills five child views: a running row number, the exchange
 * name looked up from the execution's exchange code, the executed quantity, the unit price and the
 * execution time. The child fields start out null and are bound only by ExecutionDetailView_ once
 * it has inflated its layout. Instances should therefore come from that subclass before updateView
 * is called.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import jp.co.alravel.pisa.models.Exchange;
import jp.co.alravel.pisa.models.ExecutionDetail;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;
import jp.co.alravel.pisa.viewcomponents.format.NumberTextView;
import jp.co.alravel.pisa.viewcomponents.format.PisaTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;

/**
 * 約定情報の詳細を表すクラスです。
 */
public class ExecutionDetailView extends LinearLayout {

  /** 約定通し番号 */
  protected NumberTextView rowNumber;

  /** 約定市場 */
  protected PisaTextView exchange;

  /** 約定数量 */
  protected NumberTextView amount;

  /** 約定単価 */
  protected PriceView price;

  /** 約定日時 */
  protected DateTextView executionTime;

  /**
   * コンストラクタです。<br>
   * 
   * @param context コンテキスト
   */
  public ExecutionDetailView(Context context) {
    super(context);
  }

  /**
   * コンストラクタです。<br>
   * 
   * @param context コンテキスト
   * @param attrs AttributeSet
   */
  public ExecutionDetailView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * 約定詳細の表示内容を更新します。
   * 
   * @param executionDetail 約定詳細
   * @param rowIndex 約定通し番号
   */
  public void updateView(ExecutionDetail executionDetail, int rowIndex) {
    rowNumber.setValue(rowIndex);
    // The execution detail carries only an exchange code, and Exchange.findOne turns it into the
    // Exchange whose display name is shown.
    final Exchange exchangeParam =
        Exchange.findOne(executionDetail.getExecutionExchangeCode());
    this.exchange.setText(exchangeParam.getName());
    this.amount.setValue(executionDetail.getAmount());
    // 銘柄から該当の価格フォーマットを取得して設定
    this.price.setPriceFormatFromSymbol(executionDetail.getStock());
    // The value is set after the format, so it is rendered in the format chosen for this
    // execution's stock.
    this.price.setValue(executionDetail.getPrice());
    this.executionTime.setDate(executionDetail.getExecutionDatetime());
  }

}
