/*
 * Exposes the MACD short period, long period and signal period as a map of ints keyed
 * "shortPeriod", "longPeriod" and "signal". getResultParam and setParam use the same keys for the
 * round trip.
 */
package jp.co.alravel.pisa.viewcomponents.dialogs.chart;

import android.content.Context;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import jp.co.alravel.pisa.viewcomponents.VerticalSpinInputView;

/**
 * Macdのダイアログ.
 */
public class MacdDialogView extends PickerDialogView {

    /**
     * 短期 ピッカー.
     */
    VerticalSpinInputView shortPeriodSpin;

    /**
     * 長期 ピッカー.
     */
    VerticalSpinInputView longPeriodSpin;

    /**
     * シグナル ピッカー.
     */
    VerticalSpinInputView signalSpin;

    /**
     * コンストラクタ. 自動生成で使う.
     *
     * @param context 画面のコンテキスト
     */
    public MacdDialogView(final Context context) {
        super(context);
    }

    @Override
    public Map<String, Integer> getResultParam() {
        Map<String, Integer> result = new HashMap<String, Integer>();
        // intValue truncates; for example, a spinner value of 12.9 is stored as 12.
        result.put("shortPeriod", shortPeriodSpin.getValue().intValue());
        result.put("longPeriod", longPeriodSpin.getValue().intValue());
        result.put("signal", signalSpin.getValue().intValue());
        return result;
    }

    @Override
    public void setParam(Map<String, Integer> param) {
        // Every key must be present; a null from param.get throws NullPointerException when it is
        // unboxed to int for new BigDecimal.
        shortPeriodSpin.setValue(new BigDecimal(param.get("shortPeriod")));
        longPeriodSpin.setValue(new BigDecimal(param.get("longPeriod")));
        signalSpin.setValue(new BigDecimal(param.get("signal")));
    }
}
