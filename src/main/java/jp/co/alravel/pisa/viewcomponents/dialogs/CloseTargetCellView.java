/*
 * Shows one open position in the close target list and edits its close order and close amount.
 * updateView copies the OpenInterest into the display views and both inputs, and keeps the target
 * and the readOnly flag. Taps on the inputs open NumberPad dialogs; on dismissal the entered
 * number is written back to the same OpenInterest, and updateView redraws the row. fillAllAmount
 * copies the closable amount into the close amount. updateView must run before any tap, since the
 * handlers use the stored OpenInterest.
 */
package jp.co.alravel.pisa.viewcomponents.dialogs;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.math.BigDecimal;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.models.OpenInterest;
import jp.co.alravel.pisa.viewcomponents.NumberPad;
import jp.co.alravel.pisa.viewcomponents.StockAmountNumberPad;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;
import jp.co.alravel.pisa.viewcomponents.format.NumberTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;

/**
 * 決済対象一覧のcell
 */
public class CloseTargetCellView extends LinearLayout {
  public CloseTargetCellView(Context context) {
    super(context);
  }

  public CloseTargetCellView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * These view fields are assigned by CloseTargetCellView_ when its layout is bound, and are null
   * before that.
   */
  protected View layoutCloseOrder;

  protected EditText closeOrderInput;

  protected DateTextView tradeDate;

  protected NumberTextView tradeAmount;

  protected NumberTextView orderedAmount;

  protected DateTextView dueDate;

  protected PriceView tradePrice;

  protected NumberTextView closableAmount;

  protected View layoutCloseAmount;

  protected EditText closeAmountInput;

  /**
   * Only a positive closable amount is copied. With 500, the close amount becomes 500 and the
   * input shows "500"; 0 leaves both unchanged.
   */
  protected void fillAllAmount() {
    BigDecimal closableAmountValue = closableAmount.getValue();
    if (closableAmountValue.signum() > 0) {
      openInterest.setCloseAmount(closableAmountValue);
      // toPlainString keeps the text free of exponent notation, so 5E+2 shows as 500.
      closeAmountInput.setText(closableAmountValue.toPlainString());
    }
  }

  protected void onClickCloseOrder() {
    // 決済順序
    closeOrderInput.setEnabled(false);
    // 最小1限定
    NumberPad.SpinInputParameter param = new NumberPad.SpinInputParameter();
    param.setMinValue(BigDecimal.ONE);
    closeOrderPad = NumberPad.newNumberPadInstance(closeOrderInput.getText().toString(), param);
    closeOrderPad.setNumberChangeListener(new NumberPad.NumberChangeListener() {
      @Override
      public void onNumberDismissed(String newNumber) {
        // An empty entry stores 0, which updateView shows as a blank input.
        if (TextUtils.isEmpty(newNumber)) {
          openInterest.setCloseOrder(0);
        } else {
          openInterest.setCloseOrder(Integer.parseInt(newNumber));
        }

        updateView(openInterest, readOnly);
        closeOrderInput.setEnabled(true);
      }

      @Override
      public boolean shouldAcceptNumber(String newNumber) {
        // 1〜99の制限
        if (!TextUtils.isEmpty(newNumber)) {
          // "5" passes, while "0" or "100" shows T0052 and is refused. Empty text passes so the
          // order can be cleared.
          int intval = Integer.parseInt(newNumber);
          if (intval <= 0 || intval > 99) {
            closeOrderPad.showError(R.string.T0052);
            return false;
          }
        }

        return true;
      }
    });
    // The context must be a FragmentActivity, since the pad is shown through its support fragment
    // manager.
    FragmentActivity context = (FragmentActivity)getContext();
    closeOrderPad.show(context.getSupportFragmentManager(), "NumberPad");
  }

  protected NumberPad closeOrderPad;

  protected void onClickCloseAmount() {
    closeAmountInput.setEnabled(false);
    NumberPad.SpinInputParameter param = new NumberPad.SpinInputParameter();
    param.setMinValue(BigDecimal.ONE);
    // The step is the stock's trading unit, so StockAmountNumberPad rejects amounts that aren't a
    // multiple of it.
    param.setStep(new BigDecimal(openInterest.getStock().getTradingUnit()));
    closeAmountPad = StockAmountNumberPad.newStockAmountNumberPadInstance(closeAmountInput.getText().toString(), param);
    closeAmountPad.setNumberChangeListener(new NumberPad.NumberChangeListener() {
      @Override
      public void onNumberDismissed(String newNumber) {
        // Empty or zero input, such as "0" or "0.0", clears the amount to null, which updateView
        // shows as blank.
        if(!TextUtils.isEmpty(newNumber) && new BigDecimal(newNumber).signum() != 0) {
          openInterest.setCloseAmount(new BigDecimal(newNumber));
        } else {
          openInterest.setCloseAmount(null);
        }
        updateView(openInterest, readOnly);
        closeAmountInput.setEnabled(true);
      }
      @Override
      public boolean shouldAcceptNumber(String newNumber) {
        // 決済可能数を超える場合はエラー
        if ( !TextUtils.isEmpty(newNumber) && new BigDecimal(newNumber).compareTo(closableAmount.getValue()) > 0) {
          closeAmountPad.showError(R.string.T0035);
          return false;
        }

        return true;
      }
    });
    FragmentActivity context = (FragmentActivity)getContext();
    closeAmountPad.show(context.getSupportFragmentManager(), "NumberPad");
  }

  protected StockAmountNumberPad closeAmountPad;

  /**
   * Set only by updateView, and changed in place by the pad callbacks and fillAllAmount.
   */
  private OpenInterest openInterest;
  private boolean readOnly;

  // ========== 公開methods ==========

  public void setCellColor(int bgColorResId) {
    layoutCloseOrder.setBackgroundColor(bgColorResId);
    tradeDate.setBackgroundColor(bgColorResId);
    tradeAmount.setBackgroundColor(bgColorResId);
    orderedAmount.setBackgroundColor(bgColorResId);
    dueDate.setBackgroundColor(bgColorResId);
    tradePrice.setBackgroundColor(bgColorResId);
    closableAmount.setBackgroundColor(bgColorResId);
    layoutCloseAmount.setBackgroundColor(bgColorResId);
  }

  public void updateView(OpenInterest target, boolean readOnly) {
    this.openInterest = target;
    this.readOnly = readOnly;

    tradeDate.setDate(target.getTradeDate());
    tradeAmount.setValue(target.getTradeAmount());
    orderedAmount.setValue(target.getOrderedAmount());
    dueDate.setDate(target.getDisplayDueDate());
    tradePrice.setPriceFormatFromSymbol(target.getStock());
    tradePrice.setValue(target.getTradePrice());
    closableAmount.setValue(target.getClosableAmount());

    // 決済順序
    if (readOnly) {
      closeOrderInput.setEnabled(false);
    } else {
      closeOrderInput.setEnabled(true);
    }
    int closeOrder = target.getCloseOrder();
    if (closeOrder > 0) {
      closeOrderInput.setText(String.valueOf(closeOrder));
    } else {
      closeOrderInput.setText("");
    }
    // 決済数量
    BigDecimal closeAmount = target.getCloseAmount();
    // Null, zero or negative amounts show as an empty input.
    if (closeAmount != null && closeAmount.signum() > 0) {
      closeAmountInput.setText(String.valueOf(closeAmount));
    } else {
      closeAmountInput.setText("");
    }
  }
}
