/*
 * Shows one settings row for the three moving-average lengths of IndicatorType.SMA (MA1_LENGTH,
 * MA2_LENGTH, MA3_LENGTH), labelled short, middle and long. createView takes the ChartSetting,
 * writes the three lengths into the texts and sets up a picker dialog. onClick hands the current
 * lengths to that dialog, and on save its listener stores the chosen lengths back into the same
 * ChartSetting and updates the texts. The subclass assigns the view fields after inflating, so
 * calls must go binding, then createView, then onClick.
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
import jp.co.alravel.pisa.viewcomponents.dialogs.chart.SmaPickerDialogView_;
import jp.co.alravel.pisa.viewcomponents.dialogs.ChartPickerDialog;

/**
 * 移動平均線設定セルView
 */
public class ChartSettingMovingAverageCellView extends LinearLayout implements SettingCell {

    /**
     * Cast to FragmentActivity in initDialog to reach the support FragmentManager; another context
     * type throws ClassCastException.
     */
    private Context context;

    PisaRadioButton radioButton;
    TextView shortPeriodText;
    TextView middlePeriodText;
    TextView longPeriodText;
    /**
     * The ChartSetting given to createView; saved picker values are written into this same object.
     */
    private ChartSetting setting;
    private ChartPickerDialog dialog;

    /**
     * コンストラクタ
     *
     * @param context
     */
    public ChartSettingMovingAverageCellView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * ダイアログを生成します。
     */
    private void initDialog() {
        FragmentManager manager = ((FragmentActivity) this.context).getSupportFragmentManager();
        // Uses the tag MovingAveragePickerDialog; the listener is replaced on each initDialog
        // call, so only the latest createView's setting receives results.
        this.dialog = DialogFinder.getOrCreate(manager, ChartPickerDialog.class, "MovingAveragePickerDialog");
        this.dialog.listener = new ChartPickerDialog.ChartPickerListener() {

            @Override
            public void onResult(Map<String, Integer> newSettings, boolean onClickSave) {
                // Nothing happens unless the save button was used. shortPeriod, middlePeriod and
                // longPeriod must all be present, as intValue() on a missing value throws
                // NullPointerException.
                if (onClickSave) {
                    setting.setTechnicalSettingValue(IndicatorType.SMA, "MA1_LENGTH",
                            newSettings.get("shortPeriod").intValue());
                    setting.setTechnicalSettingValue(IndicatorType.SMA, "MA2_LENGTH",
                            newSettings.get("middlePeriod").intValue());
                    setting.setTechnicalSettingValue(IndicatorType.SMA, "MA3_LENGTH",
                            newSettings.get("longPeriod").intValue());
                    // Displayed values come from the setting after the write; for example,
                    // choosing 25 as middlePeriod stores it as MA2_LENGTH, and middlePeriodText
                    // then shows what the getter returns for that key.
                    shortPeriodText.setText(String.valueOf(setting.getTechnicalSettingValue(IndicatorType.SMA, "MA1_LENGTH")));
                    middlePeriodText.setText(String.valueOf(setting.getTechnicalSettingValue(IndicatorType.SMA, "MA2_LENGTH")));
                    longPeriodText.setText(String.valueOf(setting.getTechnicalSettingValue(IndicatorType.SMA, "MA3_LENGTH")));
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
        // Requires the three texts to be bound beforehand, otherwise NullPointerException.
        this.shortPeriodText.setText(String.valueOf(setting.getTechnicalSettingValue(IndicatorType.SMA, "MA1_LENGTH")));
        this.middlePeriodText.setText(String.valueOf(setting.getTechnicalSettingValue(IndicatorType.SMA, "MA2_LENGTH")));
        this.longPeriodText.setText(String.valueOf(setting.getTechnicalSettingValue(IndicatorType.SMA, "MA3_LENGTH")));
        // The dialog exists only after this call; onClick earlier fails on a null setting.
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
        // Mirrors the radio button; no separate checked flag is kept.
        return this.radioButton.isChecked();
    }

    protected void onClick() {
        Map<String, Integer> settings = new HashMap<String, Integer>();
        // The map keys shortPeriod, middlePeriod and longPeriod are the ones the listener in
        // initDialog reads.
        settings.put("shortPeriod", setting.getTechnicalSettingValue(IndicatorType.SMA, "MA1_LENGTH"));
        settings.put("middlePeriod", setting.getTechnicalSettingValue(IndicatorType.SMA, "MA2_LENGTH"));
        settings.put("longPeriod", setting.getTechnicalSettingValue(IndicatorType.SMA, "MA3_LENGTH"));
        // Shows the SMA picker view with its title and the current lengths; results arrive through
        // the listener from initDialog.
        this.dialog.showChart(SmaPickerDialogView_.class, R.string.sma, settings);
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
