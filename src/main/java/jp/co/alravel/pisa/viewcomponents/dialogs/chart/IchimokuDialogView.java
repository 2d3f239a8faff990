/*
 * Holds the three Ichimoku periods, conversion line, base line and leading span, in spinners. It
 * converts them to and from a map of ints keyed "conversion", "standard" and "senkou_span2", so
 * both methods must use the same key strings.
 */
package jp.co.alravel.pisa.viewcomponents.dialogs.chart;

import android.content.Context;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import jp.co.alravel.pisa.viewcomponents.VerticalSpinInputView;

/**
 * 一目均衡表のダイアログ.
 */
public class IchimokuDialogView extends PickerDialogView {

    /**
     * 転換線期間 ピッカー.
     */
    VerticalSpinInputView conversionSpin;

    /**
     * 基準線期間 ピッカー.
     */
    VerticalSpinInputView standardSpin;

    /**
     * 先行スパン通算期間 ピッカー.
     */
    VerticalSpinInputView senkouSpan2Spin;

    /**
     * コンストラクタ. 自動生成で使う.
     *
     * @param context 画面のコンテキスト
     */
    public IchimokuDialogView(final Context context) {
        super(context);
    }

    @Override
    public Map<String, Integer> getResultParam() {
        Map<String, Integer> result = new HashMap<String, Integer>();
        // Each spinner value is cut to an int with intValue, which discards any decimals.
        result.put("conversion", conversionSpin.getValue().intValue());
        result.put("standard", standardSpin.getValue().intValue());
        result.put("senkou_span2", senkouSpan2Spin.getValue().intValue());
        return result;
    }

    @Override
    public void setParam(Map<String, Integer> param) {
        // All three keys must be in the map; a missing one yields null, which throws
        // NullPointerException when it is unboxed for the BigDecimal constructor.
        conversionSpin.setValue(new BigDecimal(param.get("conversion")));
        standardSpin.setValue(new BigDecimal(param.get("standard")));
        senkouSpan2Spin.setValue(new BigDecimal(param.get("senkou_span2")));
    }
}
