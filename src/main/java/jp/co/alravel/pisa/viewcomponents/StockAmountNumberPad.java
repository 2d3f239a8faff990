/*
 * NumberPad for a share quantity. validate accepts the input only when it is empty or an exact
 * multiple of the step in the spinParam argument; otherwise it shows T0020. The factory checks the
 * initial text and stores it with the parameter in the fragment arguments.
 */
package jp.co.alravel.pisa.viewcomponents;

import android.os.Bundle;
import android.text.TextUtils;

import java.math.BigDecimal;

import jp.co.monex.ms.mt_stock.android.R;

/**
 * 数量を入力する<br>
 * 入力値は「取引単位」(spinParamのstep)の倍数でなければならない
 */
public class StockAmountNumberPad extends NumberPad {
  @Override
  protected boolean validate() {
    boolean valid = true;

    // 1. 数量チェック
    if (!validateTradingUnit()) {
      showError(R.string.T0020);
      valid = false;
    }

    return valid;
  }

  /**
   * @return true 「数量」が「取引単位」のルールを満たす場合
   */
  private boolean validateTradingUnit() {
    BigDecimal value = spinInput.getValue();
    // 未入力はvalid
    if (value == null) {
      return true;
    }
    // 取引単位チェック
    SpinInputParameter param = (NumberPad.SpinInputParameter)getArguments().getSerializable("spinParam");
    // With step 100, 300 leaves remainder 0 and passes; 250 leaves 50 and fails.
    return 0 == value.remainder(param.step).signum();
  }

  // ========== インスタンス取得 ==========

  public static StockAmountNumberPad newStockAmountNumberPadInstance(
      String initialText, SpinInputParameter param) {
    // Empty text is allowed; "1.5" or "-3" throws here.
    if (!TextUtils.isEmpty(initialText)
        && !TextUtils.isDigitsOnly(initialText)) {
      throw new IllegalArgumentException("initialText is not number");
    }

    // The factory returns a StockAmountNumberPad_ instance, not this class itself.
    StockAmountNumberPad instance = new StockAmountNumberPad_();

    Bundle args = new Bundle();
    args.putString("initialText", initialText);
    args.putSerializable("spinParam", param);
    instance.setArguments(args);

    return instance;
  }
}
