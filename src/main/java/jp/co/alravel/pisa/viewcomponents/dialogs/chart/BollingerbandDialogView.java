/*
 * Collects the three Bollinger band settings from spinners and exchanges them with callers as a
 * map of ints keyed "period", "siguma1" and "siguma2". The same key spellings must be used in both
 * directions.
 */
package jp.co.alravel.pisa.viewcomponents.dialogs.chart;

import android.content.Context;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import jp.co.alravel.pisa.viewcomponents.VerticalSpinInputView;

public class BollingerbandDialogView extends PickerDialogView {

    VerticalSpinInputView periodSpin;

    VerticalSpinInputView sigma1Spin;

    VerticalSpinInputView sigma2Spin;

    /**
     * コンストラクタ. 自動生成で使う.
     *
     * @param context 画面のコンテキスト
     */
    public BollingerbandDialogView(final Context context) {
        super(context);
    }

    @Override
    public Map<String, Integer> getResultParam() {
        Map<String, Integer> result = new HashMap<String, Integer>();
        // intValue drops any fractional part of the spinner value; for example, 2.5 becomes 2.
        result.put("period", periodSpin.getValue().intValue());
        result.put("siguma1", sigma1Spin.getValue().intValue());
        result.put("siguma2", sigma2Spin.getValue().intValue());
        return result;
    }

    @Override
    public void setParam(Map<String, Integer> param) {
        // Each key must be present, because a missing key gives null, and unboxing null for the
        // BigDecimal(int) constructor throws NullPointerException.
        periodSpin.setValue(new BigDecimal(param.get("period")));
        sigma1Spin.setValue(new BigDecimal(param.get("siguma1")));
        sigma2Spin.setValue(new BigDecimal(param.get("siguma2")));
    }
}
