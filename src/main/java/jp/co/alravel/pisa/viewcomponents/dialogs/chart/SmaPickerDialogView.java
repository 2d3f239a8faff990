/*
 * Carries three period values between spinners and a map keyed shortPeriod, middlePeriod and
 * longPeriod; setParam accepts exactly the map that getResultParam produces.
 */
package jp.co.alravel.pisa.viewcomponents.dialogs.chart;

import android.content.Context;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import jp.co.alravel.pisa.viewcomponents.VerticalSpinInputView;

public class SmaPickerDialogView extends PickerDialogView {

    VerticalSpinInputView shortPeriod;

    VerticalSpinInputView middlePeriod;

    VerticalSpinInputView longPeriod;

    public SmaPickerDialogView(Context context) {
        super(context);
    }

    @Override
    public Map<String, Integer> getResultParam() {
        Map<String, Integer> map = new HashMap<>();
        // intValue keeps only the integer part of each spinner value.
        map.put("shortPeriod", shortPeriod.getValue().intValue());
        map.put("middlePeriod", middlePeriod.getValue().intValue());
        map.put("longPeriod", longPeriod.getValue().intValue());
        return map;
    }

    @Override
    public void setParam(Map<String, Integer> map) {
        // A missing key unboxes null into BigDecimal(int) and throws NullPointerException, so all
        // three keys are required.
        shortPeriod.setValue(new BigDecimal(map.get("shortPeriod")));
        middlePeriod.setValue(new BigDecimal(map.get("middlePeriod")));
        longPeriod.setValue(new BigDecimal(map.get("longPeriod")));
    }

}
