/*
 * Slow stochastics settings row: it shows four values from a ChartSetting under
 * IndicatorType.STOCHASTICS and edits them through a picker dialog. The values are the high-low
 * period, the d period and the two signal levels. createView must run before any tap, because it
 * stores the setting, fills the text views and prepares the dialog. onClick opens the dialog with
 * the current values. A saved result writes all four back and redraws the text from the setting.
 */
package jp.co.alravel.pisa.controllers.symbol.chart;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pharos.enums.IndicatorType;
import jp.co.alravel.pharos.models.ChartSetting;
import jp.co.alravel.pisa.viewcomponents.PisaRadioButton;
import jp.co.alravel.pisa.viewcomponents.dialogs.ChartPickerDialog;
import jp.co.alravel.pisa.viewcomponents.dialogs.DialogFinder;
import jp.co.alravel.pisa.viewcomponents.dialogs.chart.SlowStochasticsDialogView_;

public class ChartSettingSlowstocasticCellView extends LinearLayout implements SettingCell {
    
    /** ラジオボタン */
    PisaRadioButton radioButton;
    
    /** 高安期間 */
    TextView highLowView;
    
    /** ｄ期間 */
    TextView dTermView;
    
    /** 上昇シグナル表示のテキストビュー */
    TextView tooBuyView;
    
    /** 下落シグナル表示のテキストビュー */
    TextView tooSellView;
    
    /**
     * Found or created by DialogFinder under the tag SlowstocasticPickerDialog; it stays null
     * until createView calls initDialog.
     */
    private ChartPickerDialog dialog;
    
    /**
     * Set by createView and read by both onClick and the dialog listener.
     */
    private ChartSetting chartSetting;
    
    /**
     * Must be a FragmentActivity, since initDialog casts it to get the support fragment manager.
     */
    private Context context;
    
    /**
     * コンストラクタ。<br>
     * 
     * @param context コンテキスト
     */
    public ChartSettingSlowstocasticCellView(final Context context) {
        super(context);
        this.context = context;
    }
    
    private void initDialog() {
        dialog = DialogFinder.getOrCreate(((FragmentActivity) context).getSupportFragmentManager(),
                ChartPickerDialog.class, "SlowstocasticPickerDialog");
        // Replaced on each initDialog call, so saved results go to the setting from the latest
        // createView.
        dialog.listener = new ChartPickerDialog.ChartPickerListener() {
            @Override
            public void onResult(Map<String, Integer> params, boolean isSave) {
                // A result that is not saved leaves the setting and views untouched. A saved
                // result must hold high_low, d_term, too_sell and too_buy, or intValue on a
                // missing key throws a NullPointerException.
                if (isSave) {
                    chartSetting.setTechnicalSettingValue(IndicatorType.STOCHASTICS,
                            "SLOW_STOCHASTICS_HL_LENGTH", params.get("high_low").intValue());
                    chartSetting.setTechnicalSettingValue(IndicatorType.STOCHASTICS,
                            "SLOW_STOCHASTICS_D_LENGTH", params.get("d_term").intValue());
                    chartSetting.setTechnicalSettingValue(IndicatorType.STOCHASTICS,
                            "SLOW_STOCHASTICS_TOO_SELL_VALUE", params.get("too_sell").intValue());
                    chartSetting.setTechnicalSettingValue(IndicatorType.STOCHASTICS,
                            "SLOW_STOCHASTICS_TOO_BUY_VALUE", params.get("too_buy").intValue());

                    // The text comes from the setting after the write, so the row shows what was
                    // stored; for example, a saved high_low of 9 shows as "9".
                    highLowView.setText(String.valueOf(chartSetting.getTechnicalSettingValue(
                            IndicatorType.STOCHASTICS, "SLOW_STOCHASTICS_HL_LENGTH")));
                    dTermView.setText(String.valueOf(chartSetting.getTechnicalSettingValue(
                            IndicatorType.STOCHASTICS, "SLOW_STOCHASTICS_D_LENGTH")));
                    tooSellView.setText(String.valueOf(chartSetting.getTechnicalSettingValue(
                            IndicatorType.STOCHASTICS, "SLOW_STOCHASTICS_TOO_SELL_VALUE")));
                    tooBuyView.setText(String.valueOf(chartSetting.getTechnicalSettingValue(
                            IndicatorType.STOCHASTICS, "SLOW_STOCHASTICS_TOO_BUY_VALUE")));
                }
            }
        };
    }
    
    public void createView(ChartSetting chartSetting) {
        this.chartSetting = chartSetting;
        highLowView.setText(String.valueOf(chartSetting.getTechnicalSettingValue(
                IndicatorType.STOCHASTICS, "SLOW_STOCHASTICS_HL_LENGTH")));
        dTermView.setText(String.valueOf(chartSetting.getTechnicalSettingValue(
                IndicatorType.STOCHASTICS, "SLOW_STOCHASTICS_D_LENGTH")));
        tooSellView.setText(String.valueOf(chartSetting.getTechnicalSettingValue(
                IndicatorType.STOCHASTICS, "SLOW_STOCHASTICS_TOO_SELL_VALUE")));
        tooBuyView.setText(String.valueOf(chartSetting.getTechnicalSettingValue(
                IndicatorType.STOCHASTICS, "SLOW_STOCHASTICS_TOO_BUY_VALUE")));
        // Prepared only after chartSetting is set, since the listener writes into that field.
        initDialog();
    }
    
    @Override
    public PisaRadioButton getRadioButton() {
        return radioButton;
    }
    
    /**
     * Empty so the radio button's state changes only through setChecked.
     */
    @Override
    public void toggle() {
        // nop
    }
    
    @Override
    public boolean isChecked() {
        return radioButton.isChecked();
    }
    
    @Override
    public void setChecked(boolean checked) {
        radioButton.setChecked(checked);
    }
    
    protected void onClick() {
        // Uses the same four keys that the listener reads from the result.
        Map<String, Integer> params = new HashMap<String, Integer>();
        params.put("high_low", chartSetting.getTechnicalSettingValue(IndicatorType.STOCHASTICS,
                "SLOW_STOCHASTICS_HL_LENGTH"));
        params.put("d_term", chartSetting.getTechnicalSettingValue(IndicatorType.STOCHASTICS,
                "SLOW_STOCHASTICS_D_LENGTH"));
        params.put("too_sell", chartSetting.getTechnicalSettingValue(IndicatorType.STOCHASTICS,
                "SLOW_STOCHASTICS_TOO_SELL_VALUE"));
        params.put("too_buy", chartSetting.getTechnicalSettingValue(IndicatorType.STOCHASTICS,
                "SLOW_STOCHASTICS_TOO_BUY_VALUE"));
        // Fails with a NullPointerException if createView never ran, because dialog is still null.
        dialog.showChart(SlowStochasticsDialogView_.class, R.string.slowstocastic, params);
    }
}
