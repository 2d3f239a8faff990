/*
 * Shows one settings row for MACD, with texts for the short EMA, long EMA and signal lengths held
 * in a ChartSetting. createView binds the row to a ChartSetting, shows the three values and
 * prepares a picker dialog. A tap calls onClick, which sends the current values to the dialog;
 * when the user saves, the dialog listener stores the new lengths in the same ChartSetting and
 * refreshes the texts. Its view fields are filled by the subclass after inflation, so createView
 * depends on that binding and onClick depends on createView.
 */
package jp.co.alravel.pisa.controllers.symbol.chart;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pharos.enums.IndicatorType;
import jp.co.alravel.pharos.models.ChartSetting;
import jp.co.alravel.pisa.viewcomponents.PisaRadioButton;
import jp.co.alravel.pisa.viewcomponents.dialogs.DialogFinder;
import jp.co.alravel.pisa.viewcomponents.dialogs.chart.MacdDialogView_;
import jp.co.alravel.pisa.viewcomponents.dialogs.ChartPickerDialog;

/**
 * MACD設定セルView
 */
public class ChartSettingMacdCellView extends LinearLayout implements SettingCell {

    /**
     * Needed only by initDialog, which casts it to FragmentActivity; any other context type throws
     * ClassCastException.
     */
    private Context context;

    PisaRadioButton radioButton;
    TextView shortPeriodText;
    TextView longPeriodText;
    TextView signalText;
    /**
     * The caller's ChartSetting; the dialog listener writes saved lengths straight into this
     * object.
     */
    private ChartSetting setting;
    private ChartPickerDialog dialog;

    /**
     * コンストラクタ
     *
     * @param context
     */
    public ChartSettingMacdCellView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * ダイアログを生成します。
     */
    private void initDialog() {
        FragmentManager manager = ((FragmentActivity) this.context).getSupportFragmentManager();
        // The dialog is requested under the tag MacdPickerDialog; each initDialog call replaces
        // the listener, so results go to the setting from the latest createView.
        this.dialog = DialogFinder.getOrCreate(manager, ChartPickerDialog.class, "MacdPickerDialog");
        this.dialog.listener = new ChartPickerDialog.ChartPickerListener() {

            @Override
            public void onResult(Map<String, Integer> newSettings, boolean onClickSave) {
                // Cancelled results leave everything untouched. The keys shortPeriod, longPeriod
                // and signal must all be present, since intValue() on a missing entry throws
                // NullPointerException.
                if (onClickSave) {
                    setting.setTechnicalSettingValue(IndicatorType.MACD, "MACD_SHORT_EMA_LENGTH",
                            newSettings.get("shortPeriod").intValue());
                    setting.setTechnicalSettingValue(IndicatorType.MACD, "MACD_LONG_EMA_LENGTH",
                            newSettings.get("longPeriod").intValue());
                    setting.setTechnicalSettingValue(IndicatorType.MACD, "MACD_SIGNAL_EMA_LENGTH",
                            newSettings.get("signal").intValue());
                    // Texts show the values read back from the setting after the write; for
                    // example, saving a signal of 9 stores it under MACD_SIGNAL_EMA_LENGTH, and
                    // the signal text then shows the getter's result for that key.
                    shortPeriodText.setText(String.valueOf(setting.getTechnicalSettingValue(IndicatorType.MACD, "MACD_SHORT_EMA_LENGTH")));
                    longPeriodText.setText(String.valueOf(setting.getTechnicalSettingValue(IndicatorType.MACD, "MACD_LONG_EMA_LENGTH")));
                    signalText.setText(String.valueOf(setting.getTechnicalSettingValue(IndicatorType.MACD, "MACD_SIGNAL_EMA_LENGTH")));
                }
            }
        };
    }

    /**
     * ビューを作成します。
     *
     * @param setting
     */
    public void createView(ChartSetting setting) {
        this.setting = setting;
        // All three texts must already be bound by the subclass, or these calls throw
        // NullPointerException.
        this.shortPeriodText.setText(String.valueOf(setting.getTechnicalSettingValue(IndicatorType.MACD, "MACD_SHORT_EMA_LENGTH")));
        this.longPeriodText.setText(String.valueOf(setting.getTechnicalSettingValue(IndicatorType.MACD, "MACD_LONG_EMA_LENGTH")));
        this.signalText.setText(String.valueOf(setting.getTechnicalSettingValue(IndicatorType.MACD, "MACD_SIGNAL_EMA_LENGTH")));
        // The only place the dialog is set up; onClick before this fails on a null setting.
        initDialog();
    }

    /* (非 Javadoc)
     * @see jp.co.alravel.pisa.controllers.symbol.chart.SettingCell#getRadioButton()
     */
    @Override
    public PisaRadioButton getRadioButton() {
        return radioButton;
    }

    /* (非 Javadoc)
     * @see jp.co.alravel.pisa.controllers.symbol.chart.SettingCell#isChecked()
     */
    @Override
    public boolean isChecked() {
        // Reports the radio button's state; the cell stores none of its own.
        return this.radioButton.isChecked();
    }

    protected void onClick() {
        // Keys shortPeriod, longPeriod and signal are the ones the listener in initDialog reads
        // back.
        Map<String, Integer> settings = new HashMap<String, Integer>();
        settings.put("shortPeriod", setting.getTechnicalSettingValue(IndicatorType.MACD, "MACD_SHORT_EMA_LENGTH"));
        settings.put("longPeriod", setting.getTechnicalSettingValue(IndicatorType.MACD, "MACD_LONG_EMA_LENGTH"));
        settings.put("signal", setting.getTechnicalSettingValue(IndicatorType.MACD, "MACD_SIGNAL_EMA_LENGTH"));
        // Opens the MACD dialog view with its title and the current lengths; saved edits return
        // through the listener.
        this.dialog.showChart(MacdDialogView_.class, R.string.macd, settings);
    }

    /* (非 Javadoc)
     * @see jp.co.alravel.pisa.controllers.symbol.chart.SettingCell#setChecked(boolean)
     */
    @Override
    public void setChecked(boolean checked) {
        this.radioButton.setChecked(checked);
    }

    /* (非 Javadoc)
     * @see jp.co.alravel.pisa.controllers.symbol.chart.SettingCell#toggle()
     */
    @Override
    public void toggle() {
    }

}
