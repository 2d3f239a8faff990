/*
 * Spin input for a stock price whose step size, limits and decimal display follow the stock passed
 * to setStock. With a stock, the increment and decrement steps come from the stock's price unit
 * table for the current value, non-trigger inputs take their minimum and maximum from the stock's
 * price limits, and setNumber picks the decimal count for each value. Without a stock, the
 * superclass steps apply, and trigger inputs step the typed value directly, clamped to the bounds.
 * It passes its settings to StockPriceNumberPad in a StockPriceSpinInputParameter, hands on the
 * delegate that supplies the current and index prices, and saves the stock and display length in
 * its instance state.
 */
package jp.co.alravel.pisa.viewcomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.math.BigDecimal;
import java.math.RoundingMode;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.models.symbol.Stock;

public class StockPriceSpinInputView extends SpinInputView {

    /** 現在値・指数情報を提供するデリゲート. */
    private StockPriceSpinnerDelegate delegate;

    /** 対象銘柄. */
    private Stock stock = null;

    /** 小数部に表示する桁数. */
    int fractionDisplayLength = 0;

    /** 値段、呼値単位違反メッセージの文字列リソースID. */
    private int priceUnitErrorMessageId;

    /** 値段、下限値段違反メッセージの文字列リソースID. */
    private int lowerLimitErrorMessageId;

    /** 値段、上限値段超過メッセージの文字列リソースID. */
    private int upperLimitErrorMessageId;

    /** 逆指値用のspinInputかどうか. */
    private boolean forTrigger;

    /**
     * Delegates to the two-argument form, so the styleable defaults apply even when there are no
     * attributes.
     */
    public StockPriceSpinInputView(Context context) {
        this(context, null);
    }

    public StockPriceSpinInputView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The error message IDs and the trigger flag are read from the StockPriceSpinInput
        // attributes by index, each falling back to a default string resource; forTrigger falls
        // back to false.
        TypedArray a = context.obtainStyledAttributes(attrs, jp.co.alravel.pisa.R.styleable.StockPriceSpinInput);
        priceUnitErrorMessageId = a.getResourceId(0,
            R.string.T0022);
        lowerLimitErrorMessageId = a.getResourceId(1,
            R.string.T0024);
        upperLimitErrorMessageId = a.getResourceId(2,
            R.string.T0023);
        forTrigger = a.getBoolean(3, false);
        // The TypedArray is recycled as soon as reading is done, as the platform requires.
        a.recycle();
    }

    /**
     * 指数値段を取得する.<BR>
     *
     * @return 指数値段
     */
    private BigDecimal getCurrentIndexPrice() {
        // Both price getters return null when no delegate is set; getEmptyDefault substitutes 1
        // only for the current price.
        return this.delegate != null ? this.delegate.getIndexPrice() : null;
    }

    /**
     * 現在値段を取得する.<BR>
     *
     * @return 現在値段
     */
    private BigDecimal getCurrentPrice() {
        return this.delegate != null ? this.delegate.getPrice() : null;
    }

    @Override
    protected NumberPad createNumberPad(String initialText, NumberPad.SpinInputParameter param) {
        // The cast holds because newStockPriceNumberPadInstance creates a StockPriceNumberPad_.
        // The delegate is passed to the pad so its initSpinInput can hand it on to the pad's own
        // spin input.
        StockPriceNumberPad numberPad = (StockPriceNumberPad) StockPriceNumberPad.newStockPriceNumberPadInstance(
            initialText, param);
        numberPad.setStockPriceSpinnerDelegate(this.delegate);
        return numberPad;
    }

    @Override
    protected NumberPad.SpinInputParameter createSpinInputParameter() {
        StockPriceNumberPad.StockPriceSpinInputParameter param = new StockPriceNumberPad.StockPriceSpinInputParameter();
        param.minValue = this.minValue;
        param.maxValue = this.maxValue;
        param.step = this.step;
        param.spinDelay = this.spinDelay;
        param.spinWait = this.spinWait;
        param.allowFraction = this.allowFraction;
        param.fractionMaxLength = 1;// 最大桁数は固定値
        param.enableNumberPadZero = this.enableNumberPadZero; // zeroボタンの有効・無効設定
        // The pad receives the stock as it is set on this view when the parameter is built, so its
        // validation uses those limits and tick sizes.
        param.stock = this.stock;
        param.priceUnitErrorMessage = this.priceUnitErrorMessageId;
        param.lowerLimitErrorMessage = this.lowerLimitErrorMessageId;
        param.upperLimitErrorMessage = this.upperLimitErrorMessageId;
        param.forTrigger = this.forTrigger;
        // The current display length is carried over so the pad opens with the same decimal
        // format.
        param.fractionDisplayLength = this.fractionDisplayLength;
        return param;
    }

    /**
     * 値を減少させる.
     */
    @Override
    public void decrement() {
        // 現在の入力値を取得
        final String valText = getNumber();
        // Only a trigger input with no stock and some typed text steps here. The value is reduced
        // by the superclass step and floored at minValue. Example: 10.5 with a step of 0.5 and a
        // minValue of 10.2 first gives 10.0, then clamps to 10.2. All other cases use the
        // superclass decrement.
        if ((this.stock == null) && this.forTrigger && !(TextUtils.isEmpty(valText))) {
            // 逆指値の場合ステップ分加減できるようにする.
            BigDecimal currentValue = new BigDecimal(valText);
            currentValue = currentValue.subtract(getDecrementStep());
            if (currentValue.compareTo(this.minValue) < 0) {
                currentValue = this.minValue;
            }

            this.setFormatSuffix("");
            this.setNumber(currentValue.toPlainString());
        } else {
            super.decrement();
        }
    }

    /**
     * 減分ステップを取得する.<BR>
     *
     * @return 減分ステップ
     */
    @Override
    public BigDecimal getDecrementStep() {
        BigDecimal result;

        // Without a stock, the superclass step is used. With one, the step is the stock's lower
        // price unit for the current value; an empty value counts as 0, and anything above
        // maxValue is capped at maxValue first, so the unit at the ceiling is used.
        if (this.stock == null) {
            result = super.getDecrementStep();
        } else {
            BigDecimal value = getValue();
            if (value == null) { // 未入力の場合は0として扱う.
                value = BigDecimal.ZERO;
            }
            BigDecimal calcValue = value;
            if (calcValue.compareTo(maxValue) > 0) {
                calcValue = maxValue;
            }
            result = this.stock.getPriceUnits().getLowerUnit(calcValue);
        }
        return result;
    }

    @Override
    protected BigDecimal getEmptyDefault() {
        BigDecimal defaultValue;
        // Default used when the field is empty. Without a stock: the index price when the zero key
        // is disabled, otherwise step. With a stock: the current price, or 1 when none is
        // available.
        if (stock == null) {
            if (!enableNumberPadZero) {
                defaultValue = getCurrentIndexPrice();
            } else {
                defaultValue = step;
            }
        } else {
            defaultValue = getCurrentPrice();
            if (defaultValue == null) {
                // 現在値がない場合、初期値は1にする。
                defaultValue = BigDecimal.ONE;
            }
        }
        return defaultValue;

    }

    /**
     * 増分ステップを取得する.<BR>
     *
     * @return 増分ステップ
     */
    @Override
    public BigDecimal getIncrementStep() {
        BigDecimal result;
        // Mirrors getDecrementStep but asks the stock's price units for the upper unit instead of
        // the lower one.
        if (this.stock == null) {
            result = super.getIncrementStep();
        } else {
            BigDecimal value = getValue();
            if (value == null) { // 未入力の場合は0として扱う.
                value = BigDecimal.ZERO;
            }

            BigDecimal calcValue = value;
            if (calcValue.compareTo(maxValue) > 0) {
                calcValue = maxValue;
            }
            result = this.stock.getPriceUnits().getUpperUnit(calcValue);
        }
        return result;
    }

    @Override
    protected String getNumberPadTagName() {
        // The pad's fragment tag is the pad class name, so the tag is the same for every price
        // input.
        return StockPriceNumberPad.class.getName();
    }

    /**
     * 値を増加させる.
     */
    @Override
    public void increment() {
        // 現在の入力値を取得
        final String valText = getNumber();
        // Same path as decrement for stockless trigger inputs, but the step is added and the
        // result is capped at maxValue. Example: 99.8 plus a step of 0.5 gives 100.3, which clamps
        // to a maxValue of 100.
        if ((this.stock == null) && this.forTrigger && !(TextUtils.isEmpty(valText))) {
            // 逆指値の場合ステップ分加減できるようにする.
            BigDecimal currentValue = new BigDecimal(valText);
            currentValue = currentValue.add(getIncrementStep());
            if (currentValue.compareTo(this.maxValue) > 0) {
                currentValue = this.maxValue;
            }
            this.setFormatSuffix("");
            this.setNumber(currentValue.toPlainString());
        } else {
            super.increment();
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle written by onSaveInstanceState is unpacked; any other state goes straight
        // to the superclass. The stock is restored directly, not through setStock, so minValue,
        // maxValue and allowFraction are not recomputed here.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            this.stock = (Stock) (bundle.getSerializable("stock"));
            this.fractionDisplayLength = bundle.getInt("fractionDisplayLength");
            state = bundle.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The superclass state is nested under "instanceState" so onRestoreInstanceState can
        // unwrap it before calling the superclass.
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putSerializable("stock", this.stock);
        bundle.putInt("fractionDisplayLength", this.fractionDisplayLength);
        return bundle;
    }

    /**
     * 逆指値用のspinInputかどうかを設定する.
     *
     * @param forTrigger true:逆指値用spinInput、false:それ以外
     */
    public void setForTrigger(boolean forTrigger) {
        this.forTrigger = forTrigger;
    }

    /**
     * 小数部分を表示する桁数を設定する.<BR>
     * "-1" を指定した場合は既定の表示形式となる.<BR>
     *
     * @param fractionDisplayLength 小数部分を表示する桁数
     */
    public void setFractionDisplayLength(int fractionDisplayLength) {
        this.fractionDisplayLength = fractionDisplayLength;
    }

    /**
     * 文字列として入力値を設定する.<BR>
     *
     * @param number 設定値
     */
    @Override
    protected void setNumber(String number) {
        // With a stock and non-empty text, the decimal count comes from the stock's display-digit
        // rule for that value. Otherwise, trigger inputs show one decimal and all other inputs use
        // the default format (-1).
        if (!TextUtils.isEmpty(number) && (this.stock != null)) {
            BigDecimal num = new BigDecimal(number);
            this.fractionDisplayLength = this.stock.getPriceUnits().getDisplayDigit(num);
        } else {
            if (this.forTrigger) {
                this.fractionDisplayLength = 1;
            } else {
                this.fractionDisplayLength = -1;
            }
        }

        setNumberByValue(number);
    }

    /**
     * 値を入力値に変換して設定する.<BR>
     *
     * @param number 設定値
     */
    @Override
    protected void setNumberByValue(String number) {
        // A non-negative display length formats with grouping separators and exactly that many
        // decimals; Formatter rounds BigDecimal half-up. Example: a length of 1 turns 1234.56 into
        // 1,234.6 in a grouping locale. A negative length or empty text falls back to the
        // superclass formatting.
        if (!TextUtils.isEmpty(number) && this.fractionDisplayLength >= 0) {
            makeFormat("%1$,.0f");
            BigDecimal num = new BigDecimal(number);
            String format = makeFormat("%1$,." + this.fractionDisplayLength + "f");
            getNumberTextView().setText(String.format(format, num).trim());
        }
        else {
            super.setNumberByValue(number);
        }
    }

    /**
     * 対象銘柄を設定する.
     *
     * @param stock 対象銘柄
     */
    public void setStock(Stock stock) {
        // Call this after setForTrigger, because the trigger flag read here decides whether limits
        // are applied. A stock that is not in TOPIX100 leaves allowFraction unchanged rather than
        // resetting it.
        this.stock = stock;
        if (this.stock != null) {
            if (this.stock.isTopix100()) {
                // TOPIX100採用銘柄である場合、小数入力を受け付ける。
                this.allowFraction = true;
            }
            // 逆指値の場合は最小値、最大値を設定しない.
            if (!this.forTrigger) {
                // Non-trigger inputs get a floor of 1, replaced by the stock's lower limit when it
                // has a price limit; maxValue changes only in that case. Both limits are truncated
                // with RoundingMode.DOWN to the stock's display digits for them, e.g. 0 digits
                // turns 1234.7 into 1234.
                this.minValue = BigDecimal.ONE;
                if (this.stock.hasPriceLimit()) {
                    this.minValue = this.stock.getPriceLowerLimit();
                    if (this.minValue != null) {
                        this.minValue = this.minValue.setScale(stock.getPriceUnits().getDisplayDigit(this.minValue),
                            RoundingMode.DOWN);
                    }

                    this.maxValue = this.stock.getPriceUpperLimit();
                    if (this.maxValue != null) {
                        this.maxValue = this.maxValue.setScale(stock.getPriceUnits().getDisplayDigit(this.maxValue),
                            RoundingMode.DOWN);
                    }
                }
            }
        }
    }

    /**
     * 現在値・指数情報を提供するデリゲートを設定する.
     *
     * @param delegate {@link StockPriceSpinnerDelegate}
     */
    public void setStockPriceSpinnerDelegate(StockPriceSpinnerDelegate delegate) {
        // The same delegate is also passed to each number pad in createNumberPad, so it should be
        // set before a pad is opened.
        this.delegate = delegate;
    }

    /**
     * 値を設定する.<BR>
     *
     * @param value 値段
     */
    public void setStockValue(BigDecimal value) {

        // Unlike setNumber, a missing stock or value gives one decimal here rather than -1. The
        // display length is set before setValue so the value is shown with it.
        if ((this.stock != null) && (value != null)) {
            this.fractionDisplayLength = this.stock.getPriceUnits().getDisplayDigit(value);
        } else {
            this.fractionDisplayLength = 1;
        }

        setValue(value);
    }

    /**
     * {@link StockPriceSpinInputView}に現在値・指数情報を提供するデリゲート.<BR>
     */
    public interface StockPriceSpinnerDelegate {

        /**
         * 指数値段を取得する.<BR>
         *
         * @return 指数値段
         */
        public BigDecimal getIndexPrice();

        /**
         * 現在値段を取得する.<BR>
         *
         * @return 現在値段
         */
        public BigDecimal getPrice();
    }

}
