/*
 * RSI settings row: it shows the period and the buy and sell signal levels held in a ChartSetting,
 * and it edits them through a picker dialog. createView must run first, because it stores the
 * setting, fills the three text views and prepares the dialog. A tap then calls onClick, which
 * opens the dialog with the current values. A saved result writes the values back and refreshes
 * the text.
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
import jp.co.alravel.pisa.viewcomponents.dialogs.chart.RsiDialogView_;

public class ChartSettingRsiCellView extends LinearLayout implements SettingCell {
    
    /** ラジオボタン */
    PisaRadioButton radioButton;
    
    /** 期間表示テキストビューです。 */
    TextView periodView;
    
    /** 買シグナルテキストビューです。 */
    TextView tooBuyView;
    
    /** 売シグナルテキストビューです。 */
    TextView tooSellView;
    
    /**
     * Found or created by DialogFinder under the tag RsiPickerDialog; it stays null until
     * createView runs.
     */
    private ChartPickerDialog dialog;
    
    private ChartSetting chartSetting;
    
    /**
     * Must be a FragmentActivity, because initDialog casts it to reach the support fragment
     * manager.
     */
    private Context context;
    
    /**
     * コンストラクタ。<br>
     * 
     * @param context コンテキスト
     */
    public ChartSettingRsiCellView(final Context context) {
        super(context);
        this.context = context;
    }
    
    private void initDialog() {
        dialog = DialogFinder.getOrCreate(((FragmentActivity) context).getSupportFragmentManager(),
                ChartPickerDialog.class, "RsiPickerDialog");
        // Each call replaces the listener, so results go to the setting most recently passed to
        // createView.
        dialog.listener = new ChartPickerDialog.ChartPickerListener() {
            @Override
            public void onResult(Map<String, Integer> params, boolean isSave) {
                // A cancelled result changes nothing. A saved result must carry period, too_buy
                // and too_sell, or intValue on a missing entry throws a NullPointerException.
                if (isSave) {
                    chartSetting.setTechnicalSettingValue(IndicatorType.RSI, "RSI1_LENGTH", params
                            .get("period").intValue());
                    chartSetting.setTechnicalSettingValue(IndicatorType.RSI, "RSI_TOOBUY_VALUE",
                            params.get("too_buy").intValue());
                    chartSetting.setTechnicalSettingValue(IndicatorType.RSI, "RSI_TOOSELL_VALUE",
                            params.get("too_sell").intValue());
                    
                    // The text is read back from the setting rather than the result map, so it
                    // shows what was stored; for example, a saved period of 14 appears as "14".
                    periodView.setText(String.valueOf(chartSetting.getTechnicalSettingValue(
                            IndicatorType.RSI, "RSI1_LENGTH")));
                    tooBuyView.setText(String.valueOf(chartSetting.getTechnicalSettingValue(
                            IndicatorType.RSI, "RSI_TOOBUY_VALUE")));
                    tooSellView.setText(String.valueOf(chartSetting.getTechnicalSettingValue(
                            IndicatorType.RSI, "RSI_TOOSELL_VALUE")));
                }
            }
        };
    }
    
    public void createView(ChartSetting chartSetting) {
        this.chartSetting = chartSetting;
        periodView.setText(String.valueOf(chartSetting.getTechnicalSettingValue(IndicatorType.RSI,
                "RSI1_LENGTH")));
        tooBuyView.setText(String.valueOf(chartSetting.getTechnicalSettingValue(IndicatorType.RSI,
                "RSI_TOOBUY_VALUE")));
        tooSellView.setText(String.valueOf(chartSetting.getTechnicalSettingValue(
                IndicatorType.RSI, "RSI_TOOSELL_VALUE")));
        
        // The dialog is prepared after chartSetting is assigned, because its listener writes to
        // that field.
        initDialog();
    }
    
    @Override
    public PisaRadioButton getRadioButton() {
        return radioButton;
    }
    
    /**
     * Left empty so the check state changes only through setChecked.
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
        // Uses the same three keys that the listener reads from the result.
        Map<String, Integer> params = new HashMap<String, Integer>();
        params.put(
                "period",
                chartSetting.getTechnicalSettingValue(IndicatorType.RSI,
                        "RSI1_LENGTH"));
        params.put(
                "too_buy",
                chartSetting.getTechnicalSettingValue(IndicatorType.RSI,
                        "RSI_TOOBUY_VALUE"));
        params.put(
                "too_sell",
                chartSetting.getTechnicalSettingValue(IndicatorType.RSI,
                        "RSI_TOOSELL_VALUE"));
        // Throws a NullPointerException if createView has not run, since dialog is still null.
        dialog.showChart(RsiDialogView_.class, R.string.rsi, params);
    }
}
