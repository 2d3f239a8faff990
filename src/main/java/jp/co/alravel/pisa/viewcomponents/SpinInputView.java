/*
 * A numeric input made of a text child and increment and decrement buttons, with an optional
 * number pad dialog. Settings come from styled attributes in the constructor or from setters.
 * increment and decrement read the shown text through getNumber, move it along multiples of the
 * step within minValue and maxValue, and write it back through setNumber and setNumberByValue,
 * which formats it with grouping commas. Holding a button posts a repeating runnable on the shared
 * handler. Opening the pad disables the view until the pad's dismiss callback writes the number
 * back. The button fields must be assigned before addEvents or setEnabled run.
 */
package jp.co.alravel.pisa.viewcomponents;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.StyleIds;
import jp.co.alravel.pisa.libs.core.SafeRunnable;

/**
 * スピンボタンと数値を入力する入力エリアを持つ入力欄を実装したクラス。
 */
public class SpinInputView extends FrameLayout {
  BigDecimal minValue = BigDecimal.ZERO;
  /**
   * The default maximum has eight digits, matching the default integerMaxLength of 8.
   */
  BigDecimal maxValue = new BigDecimal(99999999);
  BigDecimal step = BigDecimal.ONE; // 増減幅。増加幅=減少幅とする
  /**
   * Both are millisecond delays passed to handler.postDelayed: spinDelay is the hold time before
   * repeating starts, and spinWait is the gap between repeats.
   */
  int spinDelay;
  int spinWait;
  /**
   * allowFraction only changes how setNumberByValue formats the text; fractionMaxLength and
   * integerMaxLength are just stored here and handed to the number pad through
   * createSpinInputParameter.
   */
  boolean allowFraction = false;
  int fractionMaxLength = 0;
  int integerMaxLength = 8;
  /**
   * Written into the text by initValue; if it is null, the text is cleared.
   */
  protected String initialNumber;
  protected boolean openNumberPadOnClick;
  protected boolean enableNumberPadZero;
  protected boolean enableNumberPadPlusMinus;
  /**
   * True from openNumberPad until the pad's dismiss callback runs; it is saved so a restore can
   * reattach the pad, and it stops a focus change from opening a second pad.
   */
  protected boolean showNumberPad;

  protected Button incrementButton;
  protected Button decrementButton;

  protected NumberPad numberPad;

  /**
   * Every spin runnable, and the reopen step in onRestoreInstanceState, is posted to this one
   * handler.
   */
  protected Handler handler = new Handler();
  /**
   * Appended to every format string by makeFormat; increment and decrement reset it to empty
   * before each write.
   */
  protected String formatSuffix = "";

  /**
   * Clicks the button, so its click listener runs one increment, then reposts itself every
   * spinWait ms until the touch listener removes it on release or cancel.
   */
  private Runnable incrementRunnable = new SafeRunnable() {
    @Override
    public void action() {
      incrementButton.performClick();
      handler.postDelayed(incrementRunnable, spinWait);
    }
  };

  private Runnable decrementRunnable = new SafeRunnable() {
    @Override
    public void action() {
      decrementButton.performClick();
      handler.postDelayed(decrementRunnable, spinWait);
    }
  };

  /**
   * This path reads no attributes, so the field initializers apply, and spinDelay and spinWait
   * stay 0 until their setters are called.
   */
  public SpinInputView(Context context) {
    super(context, null);
  }

  public SpinInputView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Each attribute is read by index from the SpinInputView styleable array; when an attribute is
    // absent, the hasValue checks and getInt/getBoolean defaults keep the field's default.
    TypedArray a = context.obtainStyledAttributes(attrs, StyleIds.Styleables.SpinInput);

    if (a.hasValue(6)) {
      initialNumber = a.getString(6);
    }
    if (a.hasValue(2)) {
      // new BigDecimal throws NumberFormatException if the attribute text is not a number.
      minValue = new BigDecimal(a.getString(2));
    }
    if (a.hasValue(1)) {
      maxValue = new BigDecimal(a.getString(1));
    }
    if (a.hasValue(5)) {
      step = new BigDecimal(a.getString(5));
      // 0以下の場合は1を設定する
      if (step.signum() <= 0) {
        step = BigDecimal.ONE;
      }
    }
    spinDelay = a.getInt(3, 500);
    spinWait = a.getInt(4, 50);
    allowFraction = a.getBoolean(7, false);
    fractionMaxLength = a.getInt(8, 0);
    integerMaxLength = a.getInt(9, 8);
    openNumberPadOnClick = a.getBoolean(0, true);
    enableNumberPadZero = a.getBoolean(10, false);
    enableNumberPadPlusMinus = a.getBoolean(11, true);
    // Always false at construction; only openNumberPad sets it to true.
    showNumberPad = false;

    // The TypedArray must be recycled once all reads are done; reading it afterwards is not
    // allowed.
    a.recycle();
  }

  /**
   * スピンボタンに各種イベントを紐付ける。キーボードからの入力を紐付けるイベントはEditTextにてイベントを紐付けるため省略
   */
  protected void addEvents() {
    // Skipped in the layout editor preview, where no handler-driven repeating is wanted.
    if (!isInEditMode()) {
      // One listener serves both buttons and picks the runnable by comparing the touched view with
      // each button field.
      View.OnTouchListener spinButtonTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View button, MotionEvent e) {
          Runnable clickRunnable = null;
          if (button == incrementButton) {
            clickRunnable = incrementRunnable;
          }
          if (button == decrementButton) {
            clickRunnable = decrementRunnable;
          }

          switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
              // The first repeat runs only after spinDelay; a tap shorter than that fires just the
              // normal click, because the release removes the pending runnable.
              handler.postDelayed(clickRunnable, spinDelay);
              break;
            case MotionEvent.ACTION_UP:
              // no break;
            case MotionEvent.ACTION_CANCEL:
              handler.removeCallbacks(clickRunnable);
              break;
            default:
              // DO NOTHING
              break;
          }
          // Returning false leaves the event to the button, so the normal click on release still
          // happens.
          return false;
        }
      };

      this.incrementButton.setOnTouchListener(spinButtonTouch);
      this.decrementButton.setOnTouchListener(spinButtonTouch);
    }
  }

  public void addTextChangedListener(TextWatcher watcher) {
    getNumberTextView().addTextChangedListener(watcher);
  }

  /**
   * 子クラスにて独自のNumberPadをインスタンス生成したい場合などはこのメソッドをオーバーライドして実装すること
   * @param initialNumber
   *          電卓入力の初期値
   * @param spinParam
   *          数値入力欄のパラメータ
   * @return NumberPadの子クラス
   */
  protected NumberPad createNumberPad(String initialNumber, NumberPad.SpinInputParameter spinParam) {
    return NumberPad.newNumberPadInstance(initialNumber, spinParam);
  }

  /**
   * Copies the current settings at pad-open time; setter calls made later change the fields but
   * not an already created parameter.
   */
  protected NumberPad.SpinInputParameter createSpinInputParameter() {
    NumberPad.SpinInputParameter spinParam = new NumberPad.SpinInputParameter();
    spinParam.minValue = minValue;
    spinParam.maxValue = maxValue;
    spinParam.step = step;
    spinParam.spinDelay = spinDelay;
    spinParam.spinWait = spinWait;
    spinParam.allowFraction = allowFraction;
    spinParam.fractionMaxLength = fractionMaxLength;
    spinParam.integerMaxLength = integerMaxLength;
    spinParam.enableNumberPadZero = enableNumberPadZero;
    return spinParam;
  }

  /**
   * The checks run in order: an empty field takes getEmptyDefault; a value above maxStep becomes
   * maxStep; a value at or below minStep becomes minStep; any other value drops to the next lower
   * multiple of the step. With step 10, 37 becomes 30 (remainder 7 removed) and 40 becomes 30 (a
   * whole step subtracted).
   */
  public void decrement() {
    BigDecimal numValue;
    String number = getNumber();

    if (TextUtils.isEmpty(number)) {
      BigDecimal emptyDefault = getEmptyDefault();
      if (emptyDefault == null) {
        return;
      }
      setFormatSuffix("");
      setNumber(emptyDefault.toPlainString());
      return;
    }

    numValue = new BigDecimal(number);

    BigDecimal maxStep = getMaxStep();
    // 最大ステップ値を超えている場合は最大ステップ値を設定
    if (numValue.compareTo(maxStep) > 0) {
      setFormatSuffix("");
      setNumber(maxStep.toPlainString());
      return;
    }

    BigDecimal minStep = getMinStep();
    // 最小ステップ値以下の場合は最小ステップ値を設定
    if (numValue.compareTo(minStep) <= 0) {
      setFormatSuffix("");
      setNumber(minStep.toPlainString());
      return;
    }

    BigDecimal decrementStep = getDecrementStep();

    BigDecimal remainder = numValue.remainder(decrementStep);
    if (remainder.signum() != 0) {
      // 割り切れていないときは、小さい方のステップを設定
      numValue = numValue.subtract(remainder);
    } else {
      // 割り切れている場合は現在の値からステップを引く
      numValue = numValue.subtract(decrementStep);
    }

    // 最小値を満たない場合は最小値を設定
    if (numValue.compareTo(minValue) < 0) {
      numValue = minValue;
    }
    setFormatSuffix("");
    setNumber(numValue.toPlainString());
  }

  /**
   * Hooks for subclasses; getMaxStep and getMinStep build their grid from the decrement step, so
   * overriding it also moves the clamping bounds.
   */
  protected BigDecimal getDecrementStep() {
    return step;
  }

  /**
   * 数値が未入力状態の時にincrement/decrementが呼び出されたときに設定する値を取得する。<br/>
   * ここでは最小ステップ値を返す。無効値として設定する場合はnullを返却すること
   * @return 数値入力欄が空状態時に設定する値
   */
  protected BigDecimal getEmptyDefault() {
    // Used by both increment and decrement, so the first press on an empty field shows the lowest
    // grid value; an override returning null makes that press do nothing.
    return getMinStep();
  }

  protected BigDecimal getIncrementStep() {
    return step;
  }

  /**
   * Rounds the maximum down to a multiple of the decrement step when it is not one already, e.g.
   * max 99999999 with step 100 leaves remainder 99 and gives 99999900.
   */
  public BigDecimal getMaxStep() {
    BigDecimal decrementStep = getDecrementStep();
    BigDecimal remainder = maxValue.remainder(decrementStep);
    if (remainder.signum() != 0) {
      return maxValue.subtract(remainder);
    }
    return maxValue;
  }

  public BigDecimal getMinStep() {
    BigDecimal decrementStep = getDecrementStep();
    BigDecimal remainder = minValue.remainder(decrementStep);
    // BigDecimal.remainder takes the sign of the dividend, so positive and negative minimums round
    // up differently; e.g. min 3, step 10 gives 3-3+10 = 10, and min -3 gives -3-(-3) = 0, the
    // first grid value not below the minimum.
    if (remainder.signum() > 0) {
      // 余りが正数の場合
      return minValue.subtract(remainder).add(decrementStep);
    } else if (remainder.signum() < 0) {
      // 余りが負数の場合
      return minValue.subtract(remainder);
    }
    // 0の場合
    return minValue;
  }

  /**
   * 入力欄に設定されている数値を取得する。変換はこのクラスより行わないため文字列として取得<br/>
   * 入力欄が空欄の場合は空文字を返却する
   * @return 入力欄に設定されている数値
   */
  protected String getNumber() {
    // Removes the grouping commas that setNumberByValue adds. If the text ends with a dot, every
    // dot is removed, e.g. "1,234." becomes "1234".
    String str = getNumberTextView().getText().toString().replaceAll(",", "");
    if (str.endsWith(".")) {
      str = str.replaceAll("\\.", "");
    }
    return str;
  }

  protected String getNumberPadTagName() {
    return NumberPad.class.getName();
  }

  /**
   * 数値を表示するテキスト部分を返却する。2番目の子Viewを返却するが、調整が必要な場合はオーバーライドしてください
   * @return 数値を表示するTextViewまたはEditText
   */
  protected TextView getNumberTextView() {
    // Depends on the layout's child order: the number text must be the child at index 1.
    return (TextView) getChildAt(1);
  }

  public CharSequence getText() {
    return getNumber();
  }

  /**
   * Returns null rather than zero for an empty field, so callers can tell the two apart.
   */
  public BigDecimal getValue() {
    String str = getNumber();

    if (str.length() == 0) {
      return null;
    }
    return new BigDecimal(str);
  }

  /**
   * Same order as decrement, except that only values strictly below minStep snap; a value equal to
   * minStep steps up. Otherwise the step is added and any remainder removed, so with step 10, 37
   * becomes 40 and 40 becomes 50. The max check uses the sum before snapping: with max 100 and
   * step 10, 95 gives 105 and the value stays 95.
   */
  public void increment() {
    BigDecimal numValue;
    String number = getNumber();

    if (TextUtils.isEmpty(number)) {
      BigDecimal emptyDefault = getEmptyDefault();
      if (emptyDefault == null) {
        return;
      }
      setFormatSuffix("");
      setNumber(emptyDefault.toPlainString());
      return;
    }

    numValue = new BigDecimal(number);

    BigDecimal maxStep = getMaxStep();
    // 最大ステップ値を超えている場合は最大ステップ値を設定
    if (numValue.compareTo(maxStep) > 0) {
      setFormatSuffix("");
      setNumber(maxStep.toPlainString());
      return;
    }

    BigDecimal minStep = getMinStep();
    // 最小ステップ値未満の場合は最小ステップ値を設定
    if (numValue.compareTo(minStep) < 0) {
      setFormatSuffix("");
      setNumber(minStep.toPlainString());
      return;
    }

    BigDecimal incrementStep = getIncrementStep();

    BigDecimal remainder = numValue.remainder(incrementStep);
    BigDecimal newNumValue = numValue.add(incrementStep);

    // 最大値を超える場合は増加ステップを適用しない
    if (newNumValue.compareTo(maxValue) > 0) {
      return;
    }

    if (remainder.signum() != 0) {
      // 割り切れていないときは、大きい方のステップを設定
      newNumValue = newNumValue.subtract(remainder);
    }

    setFormatSuffix("");
    setNumber(newNumValue.toPlainString());
  }

  /**
   * Attaches the layout's children to this view; SpinInputView_ calls this from its constructor,
   * before any child lookup.
   */
  protected void inflateView() {
    LayoutInflater.from(getContext()).inflate(R.layout.spin_input_view, this, true);
  }

  /**
   * 初期値を設定する。インスタンス状態を復元する場合はonRestoreInstanceState()が呼ばれるので、 初期値の復元はそこで行われる
   */
  public void initValue() {
    // Skipped in the layout preview; a restore later replaces this text through
    // onRestoreInstanceState.
    if (!isInEditMode()) {
      setNumber(initialNumber);
    }
  }

  protected String makeFormat(String baseFormat) {
    return baseFormat + formatSuffix;
  }

  /**
   * Only registers the click that opens the pad; SpinInputView_ calls this after it has wired the
   * buttons.
   */
  @Override
  public void onFinishInflate() {
    if (openNumberPadOnClick) {
      getNumberTextView().setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View arg0) {
          openNumberPad();
        }
      });
    }
  }

  /**
   * インスタンス状態復元。
   */
  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    // Only the Bundle built by onSaveInstanceState is unpacked; any other state goes straight to
    // the superclass.
    if (state instanceof Bundle) {
      Bundle bundle = (Bundle) state;

      minValue = (BigDecimal) bundle.getSerializable("minValue");
      maxValue = (BigDecimal) bundle.getSerializable("maxValue");
      step = (BigDecimal) bundle.getSerializable("step");
      spinDelay = bundle.getInt("spinDelay");
      spinWait = bundle.getInt("spinWait");
      allowFraction = bundle.getBoolean("allowFraction");
      fractionMaxLength = bundle.getInt("fractionMaxLength");
      integerMaxLength = bundle.getInt("integerMaxLength");
      enableNumberPadZero = bundle.getBoolean("enableNumberPadZero");
      enableNumberPadPlusMinus = bundle.getBoolean("enableNumberPadPlusMinus");
      showNumberPad = bundle.getBoolean("showNumberPad");

      // The fragment manager restores the open pad under the tag from getNumberPadTagName; this
      // finds it and points its callback at this view again.
      if (showNumberPad) {
        FragmentActivity activity = null;
        // The activity is either the context itself or the base context of a wrapper; the cast
        // assumes a FragmentActivity.
        if (getContext() instanceof FragmentActivity) {
          activity = (FragmentActivity) getContext();
        } else if (getContext() instanceof ContextWrapper) {
          activity = (FragmentActivity) ((ContextWrapper) getContext()).getBaseContext();
        }
        Fragment numberPadFragment = activity.getSupportFragmentManager().findFragmentByTag(getNumberPadTagName());
        if (numberPadFragment != null) {
          numberPad = (NumberPad) numberPadFragment;
          setNumberPadCallback();
          handler.post(new SafeRunnable() {
            @Override
            public void action() {
              // 表示復元のために各種パラメータを復元させるためdismissしてから再表示
              numberPad.dismiss();
              // Passes on the number the user had typed into the old pad, so the reopened pad
              // starts from it.
              openNumberPad(numberPad.getNumber());
            }
          });
        }

      }

      // Unwraps the superclass state that was stored under "instanceState" before handing it on.
      state = bundle.getParcelable("instanceState");
      getNumberTextView().onRestoreInstanceState(bundle.getParcelable("numberText"));
    }
    super.onRestoreInstanceState(state);

  }

  /**
   * インスタンス状態保持。
   */
  @Override
  protected Parcelable onSaveInstanceState() {
    // The keys must match those read in onSaveInstanceState's counterpart; initialNumber,
    // openNumberPadOnClick and formatSuffix are not saved, so they keep their constructor or
    // setter values.
    Bundle bundle = new Bundle();
    bundle.putParcelable("instanceState", super.onSaveInstanceState());
    bundle.putParcelable("numberText", getNumberTextView().onSaveInstanceState());
    bundle.putSerializable("minValue", minValue);
    bundle.putSerializable("maxValue", maxValue);
    bundle.putSerializable("step", step);
    bundle.putInt("spinDelay", spinDelay);
    bundle.putInt("spinWait", spinWait);
    bundle.putBoolean("allowFraction", allowFraction);
    bundle.putInt("fractionMaxLength", fractionMaxLength);
    bundle.putInt("integerMaxLength", integerMaxLength);
    bundle.putBoolean("enableNumberPadZero", enableNumberPadZero);
    bundle.putBoolean("enableNumberPadPlusMinus", enableNumberPadPlusMinus);
    bundle.putBoolean("showNumberPad", showNumberPad);

    return bundle;
  }

  /**
   * 電卓を生成する。インスタンスの生成はcreateNumberPad()にて行い、電卓の設定コールバック設定などはすべてsetNumberPadCallback()にて実装。
   */
  public void openNumberPad() {
    openNumberPad(getNumber());
  }

  /**
   * The view is disabled so the buttons and text cannot change under the open pad;
   * onNumberDismissed enables it again. The tag is what onRestoreInstanceState uses to find the
   * pad.
   */
  public void openNumberPad(String number) {
    FragmentActivity activity = null;
    if (getContext() instanceof FragmentActivity) {
      activity = (FragmentActivity) getContext();
    } else if (getContext() instanceof ContextWrapper) {
      activity = (FragmentActivity) ((ContextWrapper) getContext()).getBaseContext();
    }

    setEnabled(false);

    numberPad = createNumberPad(number, createSpinInputParameter());
    numberPad.show(activity.getSupportFragmentManager(), getNumberPadTagName());
    // The callback is set after show, on the pad instance that was just created.
    setNumberPadCallback();
    showNumberPad = true;
  }

  public void removeTextChangedListener(TextWatcher watcher) {
    getNumberTextView().removeTextChangedListener(watcher);
  }

  public void setAllowFraction(boolean allowFraction) {
    this.allowFraction = allowFraction;
  }

  /**
   * 数値の符号変更機能の有効・無効を設定する
   */
  public void setEnableNumberPadPlusMinus(boolean enableNumberPadPlusMinus) {
    this.enableNumberPadPlusMinus = enableNumberPadPlusMinus;
  }

  /**
   * @param enableNumberPadZero
   *          the enableNumberPadZero to set
   */
  public void setEnableNumberPadZero(boolean enableNumberPadZero) {
    this.enableNumberPadZero = enableNumberPadZero;
  }

  /**
   * Only the two buttons and the text child are toggled, so the button fields must already be
   * assigned.
   */
  @Override
  public void setEnabled(boolean enabled) {
    this.incrementButton.setEnabled(enabled);
    this.decrementButton.setEnabled(enabled);
    getNumberTextView().setEnabled(enabled);
  }

  /**
   * D-pad left and right move focus to the nearest view on that side and are consumed on both down
   * and up; other keys are not consumed. When openNumberPadOnClick is set, gaining focus opens the
   * pad by reusing the text's click listener.
   */
  protected void setFocusEvent() {
    // フォーカスを入力欄に設定した時の動作を設定
    if (!isInEditMode()) {
      getNumberTextView().setOnKeyListener(new OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
          boolean ret = false;
          View newFocus = null;
          if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT) || (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
              ret = true;
            } else {
              switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                  newFocus = getNumberTextView().focusSearch(View.FOCUS_LEFT);
                  if (newFocus != null) {
                    newFocus.requestFocus();
                  }
                  ret = true;
                  break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                  newFocus = getNumberTextView().focusSearch(View.FOCUS_RIGHT);
                  if (newFocus != null) {
                    newFocus.requestFocus();
                  }
                  ret = true;
                  break;
              }
            }
          }

          return ret;
        }
      });
      if (openNumberPadOnClick) {
        getNumberTextView().setOnFocusChangeListener(new OnFocusChangeListener() {
          @Override
          public void onFocusChange(View v, boolean hasFocus) {
            // The showNumberPad check stops a second pad from opening while one is already shown.
            if (hasFocus && showNumberPad == false) {
              getNumberTextView().performClick();
            }
          }
        });
      }
    }
  }

  public void setFormatSuffix(String suffix) {
    this.formatSuffix = suffix;
  }

  public void setFractionMaxLength(int fractionMaxLength) {
    this.fractionMaxLength = fractionMaxLength;
  }

  public void setIntegerMaxLength(int integerMaxLength) {
    this.integerMaxLength = integerMaxLength;
  }

  public void setMaxValue(BigDecimal maxValue) {
    this.maxValue = maxValue;
  }

  public void setMinValue(BigDecimal minValue) {
    this.minValue = minValue;
  }

  /**
   * 入力欄に数値を設定する。引数の値にnullを指定することで入力欄をクリア。
   * @param number
   *          設定する値
   */
  protected void setNumber(String number) {
    setNumberByValue(number);
  }

  /**
   * 入力欄に値を設定する。
   * @param numberStr
   *          入力欄に設定する文字列。 nullの場合はEditTextをクリアする
   */
  protected void setNumberByValue(String numberStr) {
    if (TextUtils.isEmpty(numberStr)) {
      getNumberTextView().setText("");
    } else {
      // Without allowFraction the value is rounded to an integer with grouping, e.g. "1234.5"
      // prints as "1,235" (BigDecimal formatting rounds half up). With allowFraction the input's
      // own scale is kept, e.g. "1234.50" prints as "1,234.50".
      String format = makeFormat("%1$,.0f");
      BigDecimal value = new BigDecimal(numberStr);
      if (allowFraction) {
        format = makeFormat("%1$,." + value.scale() + "f");
      }
      getNumberTextView().setText(String.format(format, value).trim());
    }
  }

  /**
   * NumberPadに対して数値変更のコールバックを設定する。もし、数値を特殊な形態に変更して設定したい場合などには shouldAcceptNumber, onNumberDismissed
   * をオーバーライドさせると便利
   */
  protected void setNumberPadCallback() {
    // Accepts every number. On dismiss it re-enables the view, writes the number back and clears
    // showNumberPad, undoing what openNumberPad set.
    numberPad.setNumberChangeListener(new NumberPad.NumberChangeListener() {
      @Override
      public boolean shouldAcceptNumber(String number) {
        return true;
      }

      @Override
      public void onNumberDismissed(String number) {
        setEnabled(true);
        setNumber(number);
        showNumberPad = false;
      }
    });
  }

  /**
   * Only these setters check for positive values; values from attributes are used as they are.
   */
  public void setSpinDelay(int spinDelay) {
    if (spinDelay <= 0) {
      throw new IllegalArgumentException("spinDelay must be positive number.");
    }
    this.spinDelay = spinDelay;
  }

  public void setSpinWait(int spinWait) {
    if (spinWait <= 0) {
      throw new IllegalArgumentException("spinWait must be positive number.");
    }
    this.spinWait = spinWait;
  }

  /**
   * The step is the divisor in every remainder call, and remainder by zero throws
   * ArithmeticException, so zero and negative steps are rejected here.
   */
  public void setStep(BigDecimal step) {
    if (step == null || step.signum() <= 0) {
      throw new IllegalArgumentException("step must be positive number.");
    }

    this.step = step;
  }

  /**
   * 入力欄に数値を設定するメソッド。
   * @param value
   *          設定する値。nullを与えると空文字にする
   */
  public void setValue(BigDecimal value) {
    // Writes the value as it is, without snapping to the step grid or clamping to minValue and
    // maxValue; toPlainString avoids exponent notation, which new BigDecimal could not read back.
    if (value == null) {
      setNumberByValue(null);
    } else {
      setNumberByValue(value.toPlainString());
    }
  }
}
