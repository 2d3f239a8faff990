/*
 * Number pad for entering a stock price. It reads a StockPriceSpinInputParameter from its fragment
 * arguments under "spinParam", and uses it to configure the StockPriceSpinInputView it edits, to
 * enable or disable the decimal-point button, and to validate the entered value. Editing keys set
 * the view's fraction display length before or after the superclass handles them: -1 for the
 * default format, 0 for whole numbers, or the parameter's value at start-up. validate checks tick
 * size first, then the lower limit, then the upper limit, and shows the parameter's message for
 * the first failure; trigger-price pads skip all three checks.
 */
package jp.co.alravel.pisa.viewcomponents;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.math.BigDecimal;

import jp.co.alravel.pisa.models.symbol.Stock;

/**
 * 株式用数値入力パッド.<BR>
 */
public class StockPriceNumberPad extends NumberPad {

    /** 現在値・指数情報を提供するデリゲート. */
    private StockPriceSpinInputView.StockPriceSpinnerDelegate stockPriceSpinnerDelegate;

    /**
     * {@link StockPriceNumberPad}のインスタンスを取得する。
     *
     * @param initialText 入力値の初期値
     * @param param {@link StockPriceSpinInputParameter}
     * @return {@link StockPriceNumberPad}のインスタンス
     */
    public static NumberPad newStockPriceNumberPadInstance(String initialText, NumberPad.SpinInputParameter param) {
        // A parameter is required because the other methods read "spinParam" back, cast it and
        // dereference it. The concrete StockPriceNumberPad_ is created so that view lookup and key
        // binding happen.
        if (param == null) {
            throw new IllegalArgumentException("spinParam is required.");
        }
        NumberPad numberPad = new StockPriceNumberPad_();

        Bundle args = new Bundle();
        args.putString("initialText", initialText);
        // The parameter is stored as a Serializable in the arguments Bundle; every later read uses
        // the same "spinParam" key.
        args.putSerializable("spinParam", param);
        numberPad.setArguments(args);
        return numberPad;
    }

    /**
     * 引数のスピンイベントパラメータから銘柄情報を取得する。
     *
     * @return 銘柄情報
     */
    private Stock getStock() {
        // The argument must be a StockPriceSpinInputParameter; a plain SpinInputParameter would
        // fail this cast with a ClassCastException.
        StockPriceSpinInputParameter param = (StockPriceSpinInputParameter) getArguments().getSerializable("spinParam");
        Stock orderStock = param.stock;
        return orderStock;
    }

    /**
     * 値段下限チェックを行う.<BR>
     *
     * @return true:違反なし、false:違反
     */
    private boolean validateLowerLimit() {
        BigDecimal priceLimit = this.spinInput.getValue();
        // An empty input (null value) passes this check, and so does a pad with no stock.
        if (priceLimit == null) {
            return true;
        }

        Stock stock = getStock();
        if (stock == null) {
            return true;
        }

        // The floor is 1 when the stock has no price limit, otherwise the stock's lower limit.
        // Example: with a lower limit of 500, an input of 499 gives compareTo -1 and fails, while
        // 500 gives 0 and passes.
        BigDecimal minimum = BigDecimal.ONE;
        if (stock.hasPriceLimit()) {
            minimum = stock.getPriceLowerLimit();
        }

        int result = priceLimit.compareTo(minimum);
        if (result >= 0) {
            return true;
        }
        return false;
    }

    /**
     * 呼値単位違反チェックを行う.<BR>
     *
     * @return true:違反なし、false:違反
     */
    private boolean validatePriceUnit() {
        BigDecimal price = this.spinInput.getValue();
        if (price == null) {
            return true;
        }

        Stock stock = getStock();
        if (stock == null) {
            return true;
        }

        // The tick size is looked up for the entered price itself, and the price must be an exact
        // multiple of it. Example: with a tick of 5, 1003 leaves a remainder of 3 and fails, while
        // 1005 leaves 0 and passes.
        BigDecimal remainder = price.remainder(stock.getPriceUnits().getPriceUnit(price, true).getUnit());
        if (remainder.signum() != 0) {
            return false;
        }
        return true;
    }

    /**
     * 値段上限チェックを行う.<BR>
     *
     * @return true:違反なし、false:違反
     */
    private boolean validateUpperLimit() {
        BigDecimal priceLimit = this.spinInput.getValue();
        if (priceLimit == null) {
            return true;
        }

        Stock stock = getStock();
        if (stock == null) {
            return true;
        }

        // Only stocks with a price limit have a ceiling. A value equal to the upper limit passes,
        // because only compareTo > 0 fails.
        if (stock.hasPriceLimit()) {
            BigDecimal maximum = stock.getPriceUpperLimit();
            int result = priceLimit.compareTo(maximum);
            if (result > 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void addZero() {
        // The default format (-1) is restored only when the field is empty before the zero is
        // added.
        if (TextUtils.isEmpty(this.spinInput.getText())) {
            ((StockPriceSpinInputView) spinInput).setFractionDisplayLength(-1);
        }

        super.addZero();
    }

    @Override
    protected void chop() {
        ((StockPriceSpinInputView) spinInput).setFractionDisplayLength(-1);

        super.chop();
    }

    @Override
    protected void clear() {
        ((StockPriceSpinInputView) spinInput).setFractionDisplayLength(0);

        StockPriceSpinInputParameter param = (StockPriceSpinInputParameter) getArguments().getSerializable(
            "spinParam");
        if (param.stock != null && param.allowFraction) {
            button.setEnabled(true);
        }

        super.setNumber(null);
    }

    @Override
    protected void dot() {
        // The display length is set to -1 only after the superclass has handled the point.
        super.dot();
        ((StockPriceSpinInputView) spinInput).setFractionDisplayLength(-1);
    }

    /**
     * 入力値の初期化を行う.
     */
    @Override
    protected void initNumber() {
        // The starting decimal count from the parameter must be set before the superclass fills in
        // the initial value, so that value is shown with it.
        StockPriceSpinInputParameter param = (StockPriceSpinInputParameter) getArguments().getSerializable(
            "spinParam");
        ((StockPriceSpinInputView) spinInput).setFractionDisplayLength(param.fractionDisplayLength);
        super.initNumber();
    }

    @Override
    protected void initSpinInput() {
        // setForTrigger must run before setStock, because setStock applies the stock's minimum and
        // maximum only when forTrigger is false. The delegate passed on is null unless
        // setStockPriceSpinnerDelegate was called before this point.
        super.initSpinInput();

        StockPriceSpinInputView stockPriceSpinInput = (StockPriceSpinInputView) this.spinInput;

        Bundle args = getArguments();
        StockPriceSpinInputParameter param = (StockPriceSpinInputParameter) args.getSerializable("spinParam");
        stockPriceSpinInput.setForTrigger(param.forTrigger);

        stockPriceSpinInput.setStockPriceSpinnerDelegate(this.stockPriceSpinnerDelegate);
        Stock stock = getStock();
        if (stock != null) {
            stockPriceSpinInput.setStock(stock);
        }
    }

    @Override
    protected void onPushNumber(View view) {
        // When replaceNext is set, the display goes back to whole numbers before the digit is
        // handled.
        if (replaceNext) {
            ((StockPriceSpinInputView) spinInput).setFractionDisplayLength(0);
        }
        super.onPushNumber(view);
    }

    @Override
    protected void setNumber(String number) {
        super.setNumber(number);

        StockPriceSpinInputParameter param = (StockPriceSpinInputParameter) getArguments().getSerializable(
            "spinParam");
        // The decimal button is managed only when a stock is set. Empty input enables it if
        // fractions are allowed. A non-empty value enables it only if fractions are allowed and
        // the value is below 3000; otherwise it is disabled. Example: 2999.5 enables it, 3000
        // disables it.
        if (param.stock != null) {
            if (TextUtils.isEmpty(number)) {
                if (param.allowFraction) {
                    button.setEnabled(true);
                }
            } else {
                BigDecimal convNumber = new BigDecimal(number);
                if (param.allowFraction && convNumber.compareTo(new BigDecimal(3000)) < 0) {
                    button.setEnabled(true);
                } else {
                    button.setEnabled(false);
                }
            }
        }
    }

    /**
     * 現在値・指数情報を提供するデリゲートを設定する.
     *
     * @param delegate {@link StockPriceSpinInputView.StockPriceSpinnerDelegate}
     */
    public void setStockPriceSpinnerDelegate(StockPriceSpinInputView.StockPriceSpinnerDelegate delegate) {
        // This must be called before initSpinInput runs, because that is the only place the
        // delegate reaches the spin input view.
        this.stockPriceSpinnerDelegate = delegate;
    }

    @Override
    protected boolean validate() {
        StockPriceSpinInputParameter param = (StockPriceSpinInputParameter) getArguments().getSerializable(
            "spinParam");
        // Trigger-price inputs skip all three checks and are always accepted.
        if (param.forTrigger) {
            return true;
        }

        // 呼値単位違反チェック
        if (!validatePriceUnit()) {
            // メッセージ表示
            this.errorDialog.showMessageRes(param.priceUnitErrorMessage);
            return false;
        }

        // 値段下限チェック
        if (!validateLowerLimit()) {
            // メッセージ表示
            this.errorDialog.showMessageRes(param.lowerLimitErrorMessage);
            return false;
        }

        // 値段上限チェック
        if (!validateUpperLimit()) {
            // メッセージ表示
            this.errorDialog.showMessageRes(param.upperLimitErrorMessage);
            return false;
        }
        return true;
    }

    /**
     * {@link StockPriceSpinInputView}から数値入力パッドへ渡すパラメータ.<BR>
     */
    public static class StockPriceSpinInputParameter extends NumberPad.SpinInputParameter {

        /** シリアルバージョンUID. */
        private static final long serialVersionUID = 1891777156809650819L;

        /** 対象銘柄. */
        Stock stock;

        /** 小数部に表示する桁数. */
        int fractionDisplayLength;

        /** 呼値単位違反のエラーメッセージ ID. */
        int priceUnitErrorMessage;

        /** 下限値段を下回った場合のエラーメッセージ ID. */
        int lowerLimitErrorMessage;

        /** 上限値段を上回った場合のエラーメッセージ ID. */
        int upperLimitErrorMessage;

        /** 逆指値用のspinInputかどうか. */
        boolean forTrigger;

    }

}
