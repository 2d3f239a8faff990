/*
 * Specializes the spin input for the order quantity of domestic stocks. The parameter for its
 * StockAmountNumberPad forbids fractions and copies the limits, step, timing and zero-key setting.
 * setStock makes each spin move by the stock's trading unit from a minimum of 1.
 */
package jp.co.alravel.pisa.viewcomponents;

import android.content.Context;
import android.util.AttributeSet;

import java.math.BigDecimal;

import jp.co.alravel.pisa.models.symbol.Stock;

/**
 * 国内株式の発注数量用スピンインプット
 */
public class StockAmountSpinInputView extends SpinInputView {

  /**
   * コンストラクタ
   * 
   * @param context
   */
  public StockAmountSpinInputView(Context context) {
    super(context, null);
  }

  /**
   * コンストラクタ
   * 
   * @param context
   *          コンテキスト
   * @param attrs
   *          アトリビュート
   */
  public StockAmountSpinInputView(Context context, AttributeSet attrs) {
      super(context, attrs);
  }

  @Override
  protected String getNumberPadTagName() {
    return StockAmountNumberPad.class.getName();
  }
  
  @Override
  protected NumberPad.SpinInputParameter createSpinInputParameter() {
    // Unlike the stock-alert variant, integerMaxLength and the plus/minus setting are not copied,
    // so the pad gets whatever the parameter's defaults are.
    NumberPad.SpinInputParameter param = new NumberPad.SpinInputParameter();
    param.minValue = minValue;
    param.maxValue = maxValue;
    param.step = step;
    param.spinDelay = spinDelay;
    param.spinWait = spinWait;
    param.allowFraction = false;
    param.fractionMaxLength = 1;
    param.enableNumberPadZero = enableNumberPadZero;
    return param;
  }

  @Override
  protected NumberPad createNumberPad(String spinInputId, NumberPad.SpinInputParameter param) {
    NumberPad numberPad = StockAmountNumberPad.newStockAmountNumberPadInstance(spinInputId, param); 
    return numberPad;
  }
  
  /**
   * 数量スピンインプットにステップを設定する
   * 
   * @param stock
   */
  public void setStock(Stock stock) {
    // A trading unit of 100 makes each spin add or subtract 100. maxValue is left unchanged.
    step = new BigDecimal(stock.getTradingUnit());//ステップに単元を設定
    minValue = BigDecimal.ONE;//１がminValue
  }

}
