/*
 * A number pad for stock alert values. The factory stores the initial text and a
 * StockAlertValueSpinInputParameter in the fragment arguments, which the overrides read back.
 * Before handing off to NumberPad's own handlers, the overrides set the fraction display length of
 * the pad's StockAlertValueSpinInputView. validate rejects values above maxValue only when the
 * trigger type is STOCK_PRICE.
 */
package jp.co.alravel.pisa.viewcomponents;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.math.BigDecimal;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.enums.StockAlertTriggerType;
import jp.co.alravel.pisa.models.symbol.Symbol;

/**
 * 株価アラート値を入力するための電卓。
 */
public class StockAlertValueNumberPad extends NumberPad {

  /**
   * 株価アラート用のDelegate
   */
  private StockAlertValueSpinInputView.StockAlertValueSpinnerDelegate spinDelegate;

  /**
   * 株価アラート用の数値入力欄等の数値の設定を行うフラグメントを生成する。
   * @param initialText
   *          入力欄に設定する初期値
   * @param spinParam
   *          電卓入力設定用のパラメータ StockAlertValueSpinInputParameterを利用すること
   * @return 電卓入力用のフラグメント
   */
  public static NumberPad newStockAlertValueNumberPadInstance(String initialText,
      SpinInputParameter spinParam) {

    // The parameter must be a StockAlertValueSpinInputParameter, because initNumber,
    // onPushPlusMinus and validate cast it back to that type.
    if (spinParam == null) {
      throw new IllegalArgumentException("spinParam is required.");
    }
    NumberPad numberPad = new StockAlertValueNumberPad_();
    Bundle arguments = new Bundle();
    arguments.putString("initialText", initialText);
    arguments.putSerializable("spinParam", spinParam);
    numberPad.setArguments(arguments);
    return numberPad;
  }

  @Override
  protected void addZero() {
    // The length is changed only when the field is empty before the zero is added.
    if (TextUtils.isEmpty(spinInput.getText())) {
      ((StockAlertValueSpinInputView) spinInput).setFractionDisplayLength(-1);
    }
    super.addZero();
  }

  @Override
  protected void chop() {
    // 一つ消して整数の場合もあるので


    ((StockAlertValueSpinInputView) spinInput).setFractionDisplayLength(-1);
    super.chop();
  }



  @Override
  protected void clear() {
    ((StockAlertValueSpinInputView) spinInput).setFractionDisplayLength(0);
    getArguments().getSerializable("spinParam");
    // Clears the number through NumberPad's setNumber after the display length has been set to 0.
    super.setNumber(null);
  }

  @Override
  protected void dot() {
    super.dot();
    ((StockAlertValueSpinInputView) spinInput).setFractionDisplayLength(-1);
  }

  /**
   * Runs when the dialog opens. The symbol, trigger type and display length are copied into the
   * input before NumberPad sets the initial number, so the first formatting already uses them.
   */
  @Override
  protected void initNumber() {
    // ダイアログ開いたときの初回の処理
    StockAlertValueSpinInputParameter param =
        (StockAlertValueSpinInputParameter) getArguments().getSerializable("spinParam");

    ((StockAlertValueSpinInputView) spinInput).setSymbol(param.symbol);
    ((StockAlertValueSpinInputView) spinInput).setTriggerType(param.triggerType);

    ((StockAlertValueSpinInputView) spinInput).setFractionDisplayLength(param.fractionDisplayLength);

    super.initNumber();
  }

  @Override
  protected void initSpinInput() {
    super.initSpinInput();
    ((StockAlertValueSpinInputView) spinInput).setStockAlertValueSpinnerDelegate(this.spinDelegate);
    getArguments().getSerializable("spinParam");
  }

  @Override
  protected void onPushNumber(View button) {
    if (replaceNext) {
      // 置き換える場合は、明示的に小数部を排除する
      ((StockAlertValueSpinInputView) spinInput).setFractionDisplayLength(0);
    }
    super.onPushNumber(button);
  }

  @Override
  protected void onPushPlusMinus(View button) {
    StockAlertValueSpinInputParameter param =
        (StockAlertValueSpinInputParameter) getArguments().getSerializable("spinParam");
    // When the sign button is disabled in the parameters, the press is ignored entirely; otherwise
    // the display length goes back to the parameter value and decimalDigits is set to -1 before
    // NumberPad flips the sign.
    if (param.enableNumberPadPlusMinus) {
      // ボタンが有効な場合だけ制御を行う

      // 符号の操作の場合は小数部の表示桁数をパラメータの値に戻す
      ((StockAlertValueSpinInputView) spinInput).setFractionDisplayLength(param.fractionDisplayLength);
      decimalDigits = -1;
      super.onPushPlusMinus(button);
    }
  }

  /**
   * 電卓の入力欄に設定するStockAlertValueSpinnerDelegateインスタンスを設定する。
   * @param spinDelegate
   *          StockAlertValueSpinnerDelegateインスタンス
   */
  public void setStockAlertValueSpinnerDelegate(StockAlertValueSpinInputView.StockAlertValueSpinnerDelegate spinDelegate) {
    this.spinDelegate = spinDelegate;
  }

  @Override
  protected boolean validate() {
    StockAlertValueSpinInputParameter param =
        (StockAlertValueSpinInputParameter) getArguments().getSerializable("spinParam");

    // An empty field is accepted. Other trigger types, and the minimum, are not checked here.
    BigDecimal newNumber = spinInput.getValue();
    if (newNumber == null) {
      return true;
    }

    if (param.triggerType == StockAlertTriggerType.STOCK_PRICE) {
      if (newNumber.compareTo(param.maxValue) > 0) {
        showError(R.string.O0048);
        return false;
      }
    }

    return true;
  }

  /**
   * 数値入力設定用のパラメータ
   */
  public static class StockAlertValueSpinInputParameter extends SpinInputParameter {

    /**
     * The parameter travels through Bundle.putSerializable, and the fixed ID keeps the serialized
     * form readable when the pad is restored.
     */
    private static final long serialVersionUID = 1891777156809650819L;

    /**
     * 株式銘柄
     */
    Symbol symbol;

    /**
     * アラートのトリガー種別
     */
    StockAlertTriggerType triggerType;

    /**
     * 小数部の表示桁数。
     */
    int fractionDisplayLength;
  }
}
