/*
 * Specializes the spin input for entering a stock-alert value. It keeps the symbol, the trigger
 * type and the displayed fraction length, and passes them in the parameter used to create its
 * StockAlertValueNumberPad, together with the delegate that supplies a current price. increment
 * and decrement snap values outside [minValue, maxValue] to the nearest bound and otherwise move
 * by step; on an empty field they only fill in a default chosen by trigger type. Non-empty values
 * are shown with grouping separators and fractionDisplayLength decimals. The alert fields are
 * saved in a Bundle wrapped around the superclass state.
 */
package jp.co.alravel.pisa.viewcomponents;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import java.math.BigDecimal;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.enums.StockAlertTriggerType;
import jp.co.alravel.pisa.models.symbol.Symbol;

/**
 * 株価アラートの値入力用スピンインプット
 */
public class StockAlertValueSpinInputView extends SpinInputView {

  /**
   * Set by the owner and copied into each pad parameter; also saved and restored with the view
   * state.
   */
  private Symbol symbol = null;
  private StockAlertTriggerType triggerType = null;
  
  /**
   * Supplies the current price used as the empty default, and is handed to every number pad this
   * view creates.
   */
  private StockAlertValueSpinnerDelegate stockAlertDelegate = null;
  
  /**
   * Decimal places shown by setNumberByValue. increment and decrement overwrite it with
   * step.scale(), so a step of 0.1 makes it 1 after any spin.
   */
  int fractionDisplayLength = 0;
  
  public StockAlertValueSpinInputView(Context context) {
    this(context, null);
  }

  public StockAlertValueSpinInputView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * (non Javadoc)
   * 
   * @see jp.co.alravel.pisa.viewcomponents.SpinInputView#inflateView()
   */
  @Override
  protected void inflateView() {
    // attachToRoot is true, so the layout's children, including the increment and decrement
    // buttons, become children of this view.
    LayoutInflater.from(getContext()).inflate(R.layout.stock_alert_value_spin_input_view, this, true);
    
  }

  @Override
  protected void setNumberByValue(String value) {
    // Non-empty text with a non-negative display length is formatted here; anything else goes to
    // the superclass. For example, "1234.5" with length 2 builds "%1$,.2f", which in a
    // comma-grouping locale gives "1,234.50" unless makeFormat alters the pattern. Text that is
    // not a number makes the BigDecimal constructor throw NumberFormatException.
    if(!TextUtils.isEmpty(value) && fractionDisplayLength >= 0) {
      makeFormat("%1$,.0f");
      BigDecimal big = new BigDecimal(value);
      String format = makeFormat("%1$,."+fractionDisplayLength+"f");
      getNumberTextView().setText(String.format(format, big).trim());
    } else {
      super.setNumberByValue(value);
    }
  }

  @Override
  protected String getNumberPadTagName() {
    return StockAlertValueNumberPad.class.getName();
  }
  
  public void setSymbol(Symbol s) {
    this.symbol = s;
  }
  public void setTriggerType(StockAlertTriggerType arg) {
    this.triggerType = arg;
  }

  public void setFractionDisplayLength(int fractionDisplayLength) {
    this.fractionDisplayLength = fractionDisplayLength;
  }
  
  @Override
  protected NumberPad.SpinInputParameter createSpinInputParameter() {
    // Copies the shared spin settings and adds the three alert fields, so the pad receives the
    // same limits, step and display length as this view.
    StockAlertValueNumberPad.StockAlertValueSpinInputParameter param = new StockAlertValueNumberPad.StockAlertValueSpinInputParameter();
    param.minValue = minValue;
    param.maxValue = maxValue;
    param.step = step;
    param.spinDelay = spinDelay;
    param.spinWait = spinWait;
    param.allowFraction = allowFraction;
    param.fractionMaxLength = fractionMaxLength;
    param.integerMaxLength = integerMaxLength;
    param.enableNumberPadZero = enableNumberPadZero;
    param.enableNumberPadPlusMinus = enableNumberPadPlusMinus;
    param.symbol = symbol;
    param.triggerType = triggerType;
    param.fractionDisplayLength = fractionDisplayLength;
    return param;
  }

  @Override
  protected NumberPad createNumberPad(String spinInputId, NumberPad.SpinInputParameter param) {
    // The delegate is passed on when the pad is created; setting a new delegate later does not
    // reach pads that already exist.
    StockAlertValueNumberPad valueNumberPad = (StockAlertValueNumberPad)StockAlertValueNumberPad.newStockAlertValueNumberPadInstance(spinInputId, param);
    valueNumberPad.setStockAlertValueSpinnerDelegate(this.stockAlertDelegate);
    return valueNumberPad;
  }

  public void setStockAlertValueSpinnerDelegate(
      StockAlertValueSpinnerDelegate stockAlertDelegate) {
    this.stockAlertDelegate = stockAlertDelegate;
  }
  
  public static interface StockAlertValueSpinnerDelegate {
    public BigDecimal getCurrentPrice2();
  }
  
  @Override
  public void increment() {
    // Clearing the suffix and resetting the display length to the step's scale before the change
    // makes the new value show exactly the step's decimals.
    setFormatSuffix("");
    fractionDisplayLength = this.step.scale();
    String text = getNumber();
    // On an empty field, only the default is shown and no step is added. If the default is null,
    // nothing changes.
    if (TextUtils.isEmpty(text)) {
      BigDecimal emptyDefault = getEmptyDefault();
      if (emptyDefault != null) {
        text = emptyDefault.toPlainString();
        setNumber(text);
      }
      return;
    } 
    
    // Example with min 1, max 100 and step 10: 150 becomes 100, 0 becomes 1, 40 becomes 50, and 95
    // becomes 105 and is clamped to 100.
    BigDecimal currentValue = new BigDecimal(text);
    BigDecimal nextValue;
    if (currentValue.compareTo(this.maxValue)>0) {
      // 現在の発注数量が上限数量を超えている場合は、上限数量に移動する
      nextValue = this.maxValue;
    } else if (currentValue.compareTo(this.minValue)<0) {
      // 現在の発注数量が下限数量を下回っている場合は、下限数量に移動する
      nextValue = this.minValue;
    } else {
      // 数量を加算
      nextValue = new BigDecimal(text).add(this.step);
      if (nextValue.compareTo(this.maxValue) > 0) {
        // 加算後の数量が上限数量を超えている場合は、上限数量に移動する
        nextValue = this.maxValue;
      }
    }
    setNumber(nextValue.toPlainString());
  }
  
  @Override
  public void decrement() {
    setFormatSuffix("");
    String text = getNumber();
    fractionDisplayLength = this.step.scale();
    if (TextUtils.isEmpty(text)) {
      BigDecimal emptyDefault = getEmptyDefault();
      if (emptyDefault != null) {
        text = emptyDefault.toPlainString();
        setNumber(text);
      }
      return;
    } 
    
    // The same bounds apply in the other direction. With min 1 and step 10, 5 becomes -5 and is
    // clamped to 1, while 150 above a max of 100 goes straight to 100.
    BigDecimal currentValue = new BigDecimal(text);
    BigDecimal nextValue;
    if (currentValue.compareTo(this.maxValue)>0) {
      // 現在の発注数量が上限数量を超えている場合は、上限数量に移動する
      nextValue = this.maxValue;
    } else if (currentValue.compareTo(this.minValue)<0) {
      // 現在の発注数量が下限数量を下回っている場合は、下限数量に移動する
      nextValue = this.minValue;
    } else {
      // 数量を減算
      nextValue = new BigDecimal(text).subtract(this.step);
      if (nextValue.compareTo(this.minValue) < 0) {
        // 減算後の数量が下限数量を下回っている場合は、下限数量に移動する
        nextValue = this.minValue;
      }
    }
    setNumber(nextValue.toPlainString());
  }

  @Override
  protected BigDecimal getEmptyDefault() {
    // Ratio triggers start at 1 and volume triggers at one step. Any other or null trigger starts
    // at the delegate's current price, falling back to 1 when there is no delegate or it returns
    // null.
    BigDecimal emptyDefault;
    if(this.triggerType == StockAlertTriggerType.UP_DOWN_RATIO) {
      emptyDefault = BigDecimal.ONE;
    } else if(this.triggerType == StockAlertTriggerType.VOLUME) {
      emptyDefault = step;
    } else {
      emptyDefault = getCurrentPrice();
      if(emptyDefault == null) {
        emptyDefault = BigDecimal.ONE;
      }
    }
    return emptyDefault;
  }
  
  private BigDecimal getCurrentPrice() {
    return stockAlertDelegate != null ? stockAlertDelegate.getCurrentPrice2() : null;
  }
  
  @Override
  protected Parcelable onSaveInstanceState() {
    // The superclass state is nested under "instanceState" so onRestoreInstanceState can unwrap
    // it. The keys here must match the ones read there.
    Bundle bl = new Bundle();
    Parcelable pr = super.onSaveInstanceState();
    bl.putParcelable("instanceState", pr);
    bl.putSerializable("symbol", this.symbol);
    bl.putSerializable("triggerType", this.triggerType);
    bl.putInt("fractionDisplayLength", fractionDisplayLength);
    return bl;
  }

  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    // State that is not a Bundle did not come from onSaveInstanceState above. It goes straight to
    // the superclass and the alert fields keep their current values.
    if (!(state instanceof Bundle)) {
        super.onRestoreInstanceState(state);
        return;
    }
    final Bundle bl = (Bundle)state;
    this.symbol = (Symbol)bl.getSerializable("symbol");
    this.triggerType = (StockAlertTriggerType)bl.getSerializable("triggerType");
    // getInt yields 0 when the key is absent, which setNumberByValue treats as zero decimals.
    this.fractionDisplayLength = bl.getInt("fractionDisplayLength");
    Parcelable pr = bl.getParcelable("instanceState");
    super.onRestoreInstanceState(pr);
  }
  
}
