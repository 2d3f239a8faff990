/*
 * Exposes the DMI settings, the DI and ADX periods, as a map of ints keyed "di" and "adx", which
 * getResultParam builds and setParam reads back.
 */
package jp.co.alravel.pisa.viewcomponents.dialogs.chart;

import android.content.Context;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import jp.co.alravel.pisa.viewcomponents.VerticalSpinInputView;

/**
 * DMIのダイアログ.
 */
public class DmiDialogView extends PickerDialogView {

    /**
     * +-DI ピッカー.
     */
    VerticalSpinInputView diSpin;

    /**
     * +-ADX ピッカー.
     */
    VerticalSpinInputView adxSpin;

    /**
     * コンストラクタ. 自動生成で使う.
     *
     * @param context 画面のコンテキスト
     */
    public DmiDialogView(final Context context) {
        super(context);
    }

    @Override
    public Map<String, Integer> getResultParam() {
        Map<String, Integer> result = new HashMap<String, Integer>();
        // intValue truncates any fractional spinner value toward zero.
        result.put("di", diSpin.getValue().intValue());
        result.put("adx", adxSpin.getValue().intValue());
        return result;
    }

    @Override
    public void setParam(Map<String, Integer> param) {
        // Both keys are required; a missing key unboxes null and throws NullPointerException.
        diSpin.setValue(new BigDecimal(param.get("di")));
        adxSpin.setValue(new BigDecimal(param.get("adx")));
    }
}
