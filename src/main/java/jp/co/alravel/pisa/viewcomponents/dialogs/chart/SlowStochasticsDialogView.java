/*
 * Maps four spinner values to and from a map keyed high_low, d_term, too_sell and too_buy, so a
 * map from getResultParam can be fed back through setParam.
 */
package jp.co.alravel.pisa.viewcomponents.dialogs.chart;

import android.content.Context;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import jp.co.alravel.pisa.viewcomponents.VerticalSpinInputView;

public class SlowStochasticsDialogView extends PickerDialogView {

    VerticalSpinInputView highLowTerm;

    VerticalSpinInputView dTerm;

    VerticalSpinInputView priceLow;

    VerticalSpinInputView priceHigh;

    public SlowStochasticsDialogView(Context context) {
        super(context);
    }

    @Override
    public Map<String, Integer> getResultParam() {
        Map<String, Integer> map = new HashMap<>();
        // intValue keeps only the integer part of each spinner value; too_sell is read from
        // priceLow and too_buy from priceHigh.
        map.put("high_low", highLowTerm.getValue().intValue());
        map.put("d_term", dTerm.getValue().intValue());
        map.put("too_sell", priceLow.getValue().intValue());
        map.put("too_buy", priceHigh.getValue().intValue());
        return map;
    }

    @Override
    public void setParam(Map<String, Integer> map) {
        // Every key must be present: a missing one unboxes null into the BigDecimal(int)
        // constructor and throws NullPointerException.
        highLowTerm.setValue(new BigDecimal(map.get("high_low")));
        dTerm.setValue(new BigDecimal(map.get("d_term")));
        priceLow.setValue(new BigDecimal(map.get("too_sell")));
        priceHigh.setValue(new BigDecimal(map.get("too_buy")));
    }

}
