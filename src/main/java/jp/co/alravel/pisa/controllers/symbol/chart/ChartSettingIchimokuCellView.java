/*
 * Shows one settings row for the Ichimoku indicator: three texts mirror the tenkan, kijun and
 * senkou span 2 lengths stored in a ChartSetting, and tapping the row opens a picker dialog to
 * edit them. createView stores the ChartSetting, fills the texts and prepares the dialog. onClick
 * copies the current values into a map and shows the dialog, and the dialog's listener writes the
 * chosen values back into that same ChartSetting and refreshes the texts. The view fields are
 * package-private and assigned by the subclass once it inflates the layout, so createView must run
 * after that binding and before onClick.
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
import jp.co.alravel.pisa.viewcomponents.dialogs.chart.IchimokuDialogView_;
import jp.co.alravel.pisa.viewcomponents.dialogs.ChartPickerDialog;

/**
 * 一目均衡表設定セルView
 */
public class ChartSettingIchimokuCellView extends LinearLayout implements SettingCell {

    /**
     * Kept because initDialog casts it to FragmentActivity to reach the support FragmentManager; a
     * context of any other type throws ClassCastException there.
     */
    private Context context;

    PisaRadioButton radioButton;
    TextView conversionText;
    TextView standardText;
    TextView senkouSpan2Text;
    /**
     * The object passed to createView; the listener calls setTechnicalSettingValue on this very
     * instance, so the caller holding it sees the saved values.
     */
    private ChartSetting setting;
    private ChartPickerDialog dialog;

    /**
     * コンストラクタ
     *
     * @param context
     */
    public ChartSettingIchimokuCellView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * ダイアログを生成します。
     */
    private void initDialog() {
        FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
        // The dialog is requested under the fixed tag IchimokuPickerDialog. The listener is
        // reassigned on every initDialog call, so the most recent createView decides which
        // ChartSetting receives results.
        dialog = DialogFinder.getOrCreate(manager, ChartPickerDialog.class, "IchimokuPickerDialog");
        dialog.listener = new ChartPickerDialog.ChartPickerListener() {

            @Override
            public void onResult(Map<String, Integer> newSettings, boolean onClickSave) {
                // Results with onClickSave false are ignored, leaving the setting and texts
                // unchanged. The three keys must match those put in onClick; a missing key makes
                // intValue() throw NullPointerException.
                if (onClickSave) {
                    setting.setTechnicalSettingValue(IndicatorType.ICHIMOKU, "ICHIMOKU_TENKAN_LENGTH",
                            newSettings.get("conversion").intValue());
                    setting.setTechnicalSettingValue(IndicatorType.ICHIMOKU, "ICHIMOKU_KIJUN_LENGTH",
                            newSettings.get("standard").intValue());
                    setting.setTechnicalSettingValue(IndicatorType.ICHIMOKU, "ICHIMOKU_SENKOU_SPAN2_LENGTH",
                            newSettings.get("senkou_span2").intValue());

                    // Texts are re-read from the setting rather than from newSettings, so they
                    // show what the setting holds after the write; for example, a chosen
                    // conversion of 9 is stored under ICHIMOKU_TENKAN_LENGTH and the text then
                    // shows whatever the getter returns for that key.
                    conversionText.setText(String.valueOf(setting.getTechnicalSettingValue(IndicatorType.ICHIMOKU, "ICHIMOKU_TENKAN_LENGTH")));
                    standardText.setText(String.valueOf(setting.getTechnicalSettingValue(IndicatorType.ICHIMOKU, "ICHIMOKU_KIJUN_LENGTH")));
                    senkouSpan2Text.setText(String.valueOf(setting.getTechnicalSettingValue(IndicatorType.ICHIMOKU, "ICHIMOKU_SENKOU_SPAN2_LENGTH")));
                }
            }
        };
    }

    /**
     * ビューを作成設します。
     *
     * @param setting
     */
    public void createView(ChartSetting setting) {
        this.setting = setting;
        // Requires conversionText, standardText and senkouSpan2Text to be bound already, otherwise
        // these calls throw NullPointerException.
        this.conversionText.setText(String.valueOf(setting.getTechnicalSettingValue(IndicatorType.ICHIMOKU, "ICHIMOKU_TENKAN_LENGTH")));
        this.standardText.setText(String.valueOf(setting.getTechnicalSettingValue(IndicatorType.ICHIMOKU, "ICHIMOKU_KIJUN_LENGTH")));
        this.senkouSpan2Text.setText(String.valueOf(setting.getTechnicalSettingValue(IndicatorType.ICHIMOKU, "ICHIMOKU_SENKOU_SPAN2_LENGTH")));
        // The dialog is prepared only here, so an onClick before createView fails on a null
        // setting.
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
        // Delegates to the bound radio button; the cell keeps no checked state of its own.
        return this.radioButton.isChecked();
    }

    protected void onClick() {
        // These keys form the contract with the listener in initDialog: conversion, standard and
        // senkou_span2.
        Map<String, Integer> settings = new HashMap<String, Integer>();
        settings.put("conversion", setting.getTechnicalSettingValue(IndicatorType.ICHIMOKU, "ICHIMOKU_TENKAN_LENGTH"));
        settings.put("standard", setting.getTechnicalSettingValue(IndicatorType.ICHIMOKU, "ICHIMOKU_KIJUN_LENGTH"));
        settings.put("senkou_span2", setting.getTechnicalSettingValue(IndicatorType.ICHIMOKU, "ICHIMOKU_SENKOU_SPAN2_LENGTH"));
        // Passes the Ichimoku dialog view class, the title resource and the current values; edits
        // come back through the listener set in initDialog.
        dialog.showChart(IchimokuDialogView_.class, R.string.ichimoku, settings);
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
