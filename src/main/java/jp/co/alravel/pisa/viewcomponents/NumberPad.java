/*
 * A bottom-docked numeric keypad dialog that edits a BigDecimal held in a SpinInputView and
 * reports the result to a NumberChangeListener. Digit, point, sign and backspace input, from the
 * layout's buttons and from hardware keys, goes through addText, dot, chop and setNumber. These
 * keep decimalDigits in step with the text, so that a trailing decimal point, which BigDecimal
 * cannot hold, is drawn as a format suffix. The initial text and a SpinInputParameter travel in
 * the fragment arguments; initSpinInput applies the parameter and then initNumber loads the text.
 * done or onCancel sets enteredNumber, and onDismiss passes it to the listener.
 */
package jp.co.alravel.pisa.viewcomponents;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import java.io.Serializable;
import java.math.BigDecimal;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.dialogs.DialogFinder;
import jp.co.alravel.pisa.viewcomponents.dialogs.MessageDialog;

/**
 * テンキーダイアログ.
 */
public class NumberPad extends DialogFragment {

  /**
   * Holds the value being edited; getNumber and setNumber read and write it through getValue and
   * setValue.
   */
  protected SpinInputView spinInput;

  protected Button button;

  protected MessageDialog errorDialog;

  /**
   * shouldAcceptNumber is asked by done, and returning false keeps the dialog open;
   * onNumberDismissed receives enteredNumber from onDismiss however the dialog closed.
   */
  public interface NumberChangeListener {

    boolean shouldAcceptNumber(String number);

    void onNumberDismissed(String number);
  }

  /**
   * スピン入力パラメータ.
   */
  public static class SpinInputParameter implements Serializable {

    private static final long serialVersionUID = 5222966492326648465L;

    /**
     * Defaults allow 0 to 99999999 in steps of 1; the whole object goes into the fragment
     * arguments through putSerializable and is read back from them on each use.
     */
    BigDecimal minValue = BigDecimal.ZERO;

    BigDecimal maxValue = new BigDecimal(99999999);

    BigDecimal step = BigDecimal.ONE;

    /** 初回スピンの遅延時間(ミリ秒). */
    int spinDelay = 500;

    /** ２回目以降のスピン待ち時間(ミリ秒). */
    int spinWait = 50;

    /** 小数点を許可するか. */
    boolean allowFraction = false;

    /** 小数点の桁数上限. */
    int fractionMaxLength = 0;

    /** 整数部の桁数上限. */
    int integerMaxLength = 8;

    /** テンキーで未入力時のゼロ入力を可能にするかどうか. */
    boolean enableNumberPadZero = false;

    boolean enableNumberPadPlusMinus = true;

    /**
     * 最大値を設定する.
     * @param maxValue 最大値
     */
    public void setMaxValue(final BigDecimal maxValue) {
      this.maxValue = maxValue;
    }

    /**
     * 最小値を設定する.
     * @param minValue 最小値
     */
    public void setMinValue(final BigDecimal minValue) {
      this.minValue = minValue;
    }

    /**
     * 間隔を設定する.
     * @param step 間隔
     */
    public void setStep(final BigDecimal step) {
      this.step = step;
    }
  }

  private NumberChangeListener numberChangeListener;

  /**
   * Set by done to the current entry or by onCancel to the initial text; null if neither has run.
   */
  protected String enteredNumber;

  /**
   * True from initNumber until the first edit, so the first digit button press replaces the
   * prefilled value.
   */
  protected boolean replaceNext;

  /**
   * A value of 0 means the point has been typed but no fraction digit yet; getNumber cannot show
   * that point, so setNumber draws it as a format suffix. For 12.34 the value is 2.
   */
  int decimalDigits = -1; // 小数点以下の桁数（負数の時は整数だけ）

  /**
   * newNumberPadInstance.
   * @param initialText initialText
   * @param spinParam SpinInputParameter
   * @return NumberPad
   */
  public static NumberPad newNumberPadInstance(final String initialText,
      final SpinInputParameter spinParam) {
    NumberPad numberPad = new NumberPad_();
    Bundle args = new Bundle();
    args.putString("initialText", initialText);
    args.putSerializable("spinParam", spinParam);
    numberPad.setArguments(args);

    return numberPad;
  }

  /**
   * 文字列を追加する.
   * @param str 文字列
   */
  protected void addText(final String str) {
    String enteredNumberStr = getNumber();
    this.replaceNext = false;
    // In integer mode a lone 0 counts as no entry, so pressing 5 after 0 gives 5; in fraction mode
    // the 0 stays, as in 0.5.
    if (this.decimalDigits == -1 && "0".equals(enteredNumberStr)) {
      // 整数入力中のみ0は入力済み状態と見なさない
      enteredNumberStr = "";
    }

    // && binds tighter than ||. Input is ignored when the fraction part already has
    // fractionMaxLength digits, or, in integer mode, when the integer part has integerMaxLength
    // digits, e.g. 12345678 with the default limit of 8.
    if (this.spinInput.fractionMaxLength > 0
        && this.decimalDigits == this.spinInput.fractionMaxLength
        || (this.decimalDigits == -1 && this.getIntegerLength() == this.spinInput.integerMaxLength)) {
    } else {
      if (this.decimalDigits >= 0) {
        // Right after the point is typed, the value's text has no point, so one is appended here,
        // with a leading 0 if the entry is empty.
        if (this.decimalDigits == 0) {
          if (TextUtils.isEmpty(enteredNumberStr)) {
            enteredNumberStr = "0.";
          } else {
            enteredNumberStr = enteredNumberStr.concat(".");
          }
        }
        // decimalDigits is raised before setNumber, so setNumber no longer adds the point suffix:
        // 12 with the point typed, plus 5, becomes 12.5 with decimalDigits 1.
        this.decimalDigits++;
      }
      this.setNumber(enteredNumberStr + str);
    }
  }

  /**
   * ゼロを追加する.
   */
  protected void addZero() {
    SpinInputParameter spinParam =
        (SpinInputParameter) this.getArguments().getSerializable("spinParam");
    // 未入力時は enableNumberPadZero が有効な場合のみゼロを追加する
    if (spinParam.enableNumberPadZero || !TextUtils.isEmpty(this.getNumber())) {
      this.addText("0");
    }
  }

  /**
   * ゼロを２つ追加する.
   */
  protected void addZero2() {
    // Works only in integer mode on a non-empty entry, and the limit is a fixed 8 digits: 123456
    // becomes 12345600, while a seven-digit entry is left unchanged.
    if (!TextUtils.isEmpty(this.getNumber()) && this.decimalDigits < 0
        && this.getIntegerLength() + 2 <= 8) {
      this.addText("00");
    }
  }

  /**
   * 最後の文字を削除する.
   */
  protected void chop() {
    final CharSequence enteredNumberStr = this.getNumber();
    if (!TextUtils.isEmpty(enteredNumberStr)) {
      String number = enteredNumberStr.toString();
      // With decimalDigits 0 the text has no point, so the number is kept and only the suffix
      // point goes away as decimalDigits drops to -1. Otherwise the last character goes: 12.5
      // becomes "12.", which BigDecimal reads as 12, and decimalDigits 0 then redraws the point.
      if (this.decimalDigits != 0) {
        number = TextUtils.substring(enteredNumberStr, 0, enteredNumberStr.length() - 1);
        // Chopping -5 leaves a lone minus sign, which is cleared instead.
        if ("-".equals(number)) {
          number = "";
        }
      }
      if (this.decimalDigits >= 0) {
        this.decimalDigits--;
      }
      this.setNumber(number);
    }
  }

  /**
   * 数値をクリアする.
   */
  protected void clear() {
    this.setNumber(null);
    this.replaceNext = false;
  }

  /**
   * このダイアログを閉じる.
   */
  @Override
  public void dismiss() {
    // Closing allows state loss, so it does not throw after the fragment's state has been saved.
    super.dismissAllowingStateLoss();
  }

  /**
   * 入力内容を決定する.
   */
  protected void done() {
    this.enteredNumber = this.getNumber();
    // Without a listener the entry is accepted and validate is not run; otherwise both validate
    // and shouldAcceptNumber must pass before the dialog closes.
    if (this.numberChangeListener == null || this.validate()
        && this.numberChangeListener.shouldAcceptNumber(this.enteredNumber)) {
      this.dismiss();
    }
  }

  /**
   * 「.」を追加する.
   */
  protected void dot() {
    SpinInputParameter spinParam = this.getSpinParam();
    // The point is accepted only when fractions are allowed and something has been entered.
    if (spinParam != null
        && spinParam.allowFraction && !TextUtils.isEmpty(this.getNumber())) {
      if (this.decimalDigits == -1) {
        // 整数中のとき: 最後に . をつける
        this.decimalDigits = 0;
      }
      // Setting the same value again redraws it with the point suffix once decimalDigits is 0.
      this.setNumber(this.getNumber());
    }
  }

  /**
   * 整数の文字列の長さを返します。
   * @return 整数の文字列の長さ
   */
  protected int getIntegerLength() {
    BigDecimal value = this.spinInput.getValue();
    // Counts integer digits without the minus sign: -123.45 gives -123, length 4 minus 1, so 3; no
    // value gives 0.
    return value == null ? 0 : value.toBigInteger().toString().length()
        - (value.toBigInteger().signum() < 0 ? 1 : 0);
  }

  /**
   * 数値を取得する.
   * @return 数値
   */
  protected String getNumber() {
    BigDecimal value = this.spinInput.getValue();
    // toPlainString avoids exponent notation and keeps trailing fraction zeros, so 12.50 stays
    // 12.50.
    return value != null ? value.toPlainString() : "";
  }

  /**
   * スピンパラメータを取得する.
   * @return スピンパラメータ
   */
  protected SpinInputParameter getSpinParam() {
    return (SpinInputParameter) this.getArguments().getSerializable("spinParam");
  }

  /**
   * エラーダイアログを初期化する.
   */
  protected void initErrorDialog() {
    this.errorDialog = DialogFinder.getOrCreate(this, MessageDialog.class);
  }

  /**
   * 数値を初期化する.
   */
  protected void initNumber() {
    String initialText = this.getArguments().getString("initialText");
    this.setNumber(initialText);

    // Set after setNumber, because the text watcher added in initSpinInput resets replaceNext to
    // false on any text change.
    this.replaceNext = true;

    // 小数点以下の桁数を求める
    String enteredNumberStr = this.getNumber();
    this.decimalDigits = enteredNumberStr.indexOf(".");
    if (this.decimalDigits != -1) {
      // For an initial 12.30 the point is at index 2, so 5 - 2 - 1 gives 2.
      this.decimalDigits = enteredNumberStr.length() - this.decimalDigits - 1;
    }
  }

  /**
   * スピン入力を初期化する.
   */
  protected void initSpinInput() {
    SpinInputParameter spinParam =
        (SpinInputParameter) this.getArguments().getSerializable("spinParam");
    // Without a spin parameter the view keeps its own settings and initNumber is not run; a null
    // bound or step likewise leaves the view's setting in place.
    if (spinParam != null) {
      if (spinParam.minValue != null) {
        this.spinInput.setMinValue(spinParam.minValue);
      }
      if (spinParam.maxValue != null) {
        this.spinInput.setMaxValue(spinParam.maxValue);
      }
      if (spinParam.step != null) {
        this.spinInput.setStep(spinParam.step);
      }
      this.spinInput.setSpinDelay(spinParam.spinDelay);
      this.spinInput.setSpinWait(spinParam.spinWait);
      this.spinInput.setAllowFraction(spinParam.allowFraction);
      this.spinInput.setFractionMaxLength(spinParam.fractionMaxLength);
      this.spinInput.setIntegerMaxLength(spinParam.integerMaxLength);
      this.spinInput.setEnableNumberPadZero(spinParam.enableNumberPadZero);
      this.spinInput.addTextChangedListener(new TextWatcher() {

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before,
            final int count) {
          String str = s.toString();
          int idx = str.indexOf(".");
          if (idx != -1) {
            // Keeps decimalDigits in step with any text change; for 3.25 this gives 2.
            NumberPad.this.decimalDigits = s.length() - idx - 1;
          } else {
            NumberPad.this.decimalDigits = -1;
          }
          NumberPad.this.replaceNext = false;
        }

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count,
            final int after) {}

        @Override
        public void afterTextChanged(final Editable s) {}
      });
      this.initNumber();
    }
  }

  /** このダイアログが表示された際のビューの設定を整える. */
  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Dialog dialog = this.getDialog();
    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
    // Full screen width and content height, docked at the bottom of the window.
    params.width = this.getResources().getDisplayMetrics().widthPixels;
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    params.gravity = Gravity.BOTTOM;
    dialog.getWindow().setAttributes(params);

    dialog.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {

      @Override
      public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        // ACTION_UP 以外のイベントは消費する
        boolean flag = true;

        // flag starts true, so every key-down and other non-up event is consumed. Keys act only on
        // release, and the back key runs done rather than cancelling the dialog.
        if (event.getAction() == KeyEvent.ACTION_UP) {
          switch (keyCode) {
          case KeyEvent.KEYCODE_ENTER:
          case KeyEvent.KEYCODE_DPAD_CENTER:
          case KeyEvent.KEYCODE_BACK:
            NumberPad.this.done();
            break;
          case KeyEvent.KEYCODE_DEL:
            NumberPad.this.chop();
            break;
          case KeyEvent.KEYCODE_0:
            NumberPad.this.addZero();
            break;
          case KeyEvent.KEYCODE_1:
          case KeyEvent.KEYCODE_2:
          case KeyEvent.KEYCODE_3:
          case KeyEvent.KEYCODE_4:
          case KeyEvent.KEYCODE_5:
          case KeyEvent.KEYCODE_6:
          case KeyEvent.KEYCODE_7:
          case KeyEvent.KEYCODE_8:
          case KeyEvent.KEYCODE_9:
            // Hardware digits go straight to addText, so unlike onPushNumber they append to the
            // initial value instead of replacing it.
            char num = (char) event.getUnicodeChar();
            NumberPad.this.addText(String.valueOf(num));
            break;
          case KeyEvent.KEYCODE_PERIOD:
            NumberPad.this.dot();
            break;
          default:
            flag = false;
            break;
          }
        }
        return flag;
      }
    });
  }

  /**
   * バックスペースボタンがクリックされたときに呼び出されます。
   * @param back ボタン
   */
  protected void onBackspace(final View back) {
    this.chop();
    this.replaceNext = false;
  }

  @Override
  public void onCancel(final DialogInterface dialog) {
    // A cancelled entry, such as a touch outside the dialog, reports the unchanged initial text
    // through onDismiss.
    this.enteredNumber = this.getArguments().getString("initialText");
    super.onCancel(dialog);
  }

  /**
   * DialogFragment 生成時のイベントです。スタイルを設定する.
   * @param savedInstanceState savedInstanceState
   */
  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_NumberPadDialog);
  }

  /**
   * Dialog 生成時のイベントです。
   * @param savedInstanceState savedInstanceState
   * @return Dialog
   */
  @Override
  public Dialog onCreateDialog(final Bundle savedInstanceState) {
    Dialog ret = super.onCreateDialog(savedInstanceState);

    ret.setCanceledOnTouchOutside(true);
    ret.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
    ret.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    return ret;
  }

  @Override
  public void onDismiss(final DialogInterface dialog) {
    super.onDismiss(dialog);
    if (this.numberChangeListener != null) {
      this.numberChangeListener.onNumberDismissed(this.enteredNumber);
    }
  }

  /**
   * ドットボタンがクリックされたときに呼び出されます。
   * @param dot ボタン
   */
  protected void onDot(final View dot) {
    this.dot();
    this.replaceNext = false;
  }

  /**
   * レイアウトから inflate されたときに呼び出されます。
   * @param activity コンテキスト
   * @param attrs 属性
   * @param savedInstanceState 保存した値
   */
  @Override
  public void onInflate(final Context activity, final AttributeSet attrs,
      final Bundle savedInstanceState) {
    // A NumberPad declared in a layout schedules its own removal; the commit is carried out
    // asynchronously.
    this.getFragmentManager().beginTransaction().remove(this).commit();
    super.onInflate(activity, attrs, savedInstanceState);
  }

  /**
   * 数値ボタンがクリックされたときに呼び出されます。
   * @param number タグに数字を持つボタン
   */
  protected void onPushNumber(final View number) {
    // The first digit after initNumber clears the prefilled value: an initial 150 followed by 7
    // gives 7.
    if (this.replaceNext) {
      this.setNumber(null);
    }
    this.addText((String) number.getTag());
  }

  /**
   * +-ボタンがクリックされたときに呼び出されます。
   * @param view ボタン
   */
  protected void onPushPlusMinus(final View view) {
    SpinInputParameter param =
        (SpinInputParameter) this.getArguments().getSerializable("spinParam");
    if (param.enableNumberPadPlusMinus) {
      final String num = this.getNumber();
      // Zero and empty entries never take a sign; the sign is toggled on the text, so 12.5 becomes
      // -12.5 and back.
      if (!TextUtils.isEmpty(num) && new BigDecimal(num).signum() != 0) {
        if (num.startsWith("-")) {
          this.setNumber(num.substring(1));
        } else {
          this.setNumber("-" + num);
        }
      }
    }
  }

  /**
   * ゼロボタンがクリックされたときに呼び出されます。
   * @param view ボタン
   */
  protected void onPushZero(final View view) {
    this.addZero();
  }

  /**
   * 00ボタンがクリックされたときに呼び出されます。
   * @param view ボタン
   */
  protected void onPushZeroZero(final View view) {
    this.addZero2();
  }

  /**
   * 数値を設定する.
   * @param number 数値
   */
  protected void setNumber(final String number) {
    this.spinInput.setFormatSuffix("");
    // An empty or null number clears the value and returns to integer mode.
    if (TextUtils.isEmpty(number)) {
      this.spinInput.setValue(null);
      this.decimalDigits = -1;
    } else {
      if (this.decimalDigits == 0) {
        this.spinInput.setFormatSuffix(".");
      }
      this.spinInput.setValue(new BigDecimal(number));
    }
  }

  /**
   * 数値変更リスナーを設定する.
   * @param numberChangeListener 数値変更リスナー
   */
  public void setNumberChangeListener(final NumberChangeListener numberChangeListener) {
    this.numberChangeListener = numberChangeListener;
  }

  /**
   * エラーメッセージを出す.
   * @param titleId タイトルID
   */
  public void showError(final int titleId) {
    // errorDialog is set by initErrorDialog, which must run first.
    this.errorDialog.showMessageRes(titleId);
  }

  // done() から呼び出される入力チェック
  protected boolean validate() {
    // Accepts every entry; done consults it only when a listener is set.
    return true;
  }
}
