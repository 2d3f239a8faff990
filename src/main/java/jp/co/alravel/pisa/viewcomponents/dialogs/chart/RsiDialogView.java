/*
 * Holds the RSI period and the overbought and oversold levels in spinners, and converts them to
 * and from a map of ints keyed "period", "too_buy" and "too_sell".
 */
package jp.co.alravel.pisa.viewcomponents.dialogs.chart;

import android.content.Context;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import jp.co.alravel.pisa.viewcomponents.VerticalSpinInputView;

/**
 * RSIのダイアログ.
 */
public class RsiDialogView extends PickerDialogView {

    /**
     * 期間 ピッカー.
     */
    VerticalSpinInputView periodSpin;

    /**
     * 買われすぎレベル ピッカー.
     */
    VerticalSpinInputView tooBuySpin;

    /**
     * 売られすぎレベル ピッカー.
     */
    VerticalSpinInputView tooSellSpin;

    /**
     * コンストラクタ. 自動生成で使う.
     *
     * @param context 画面のコンテキスト
     */
    public RsiDialogView(final Context context) {
        super(context);
    }

    @Override
    public Map<String, Integer> getResultParam() {
        Map<String, Integer> result = new HashMap<String, Integer>();
        // Fractional spinner values are truncated by intValue before being stored.
        result.put("period", periodSpin.getValue().intValue());
        result.put("too_buy", tooBuySpin.getValue().intValue());
        result.put("too_sell", tooSellSpin.getValue().intValue());
        return result;
    }

    @Override
    public void setParam(Map<String, Integer> param) {
        // All three keys are required; a missing key returns null, which throws
        // NullPointerException when it is unboxed for the BigDecimal constructor.
        periodSpin.setValue(new BigDecimal(param.get("period")));
        tooBuySpin.setValue(new BigDecimal(param.get("too_buy")));
        tooSellSpin.setValue(new BigDecimal(param.get("too_sell")));
    }

}
