/*
 * List cell for DMI settings. It shows the DI and ADX lengths from a ChartSetting, opens a picker
 * dialog on click and stores confirmed values back into the setting. Its radio button and two
 * texts are assigned by ChartSettingDmiCellView_. createView must then be called before onClick,
 * since it stores the setting, fills the texts and prepares the dialog. Checked state is delegated
 * to the radio button.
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
import jp.co.alravel.pisa.viewcomponents.dialogs.chart.DmiDialogView_;

public class ChartSettingDmiCellView
    extends LinearLayout
    implements SettingCell
{

    PisaRadioButton radioButton;
    TextView diView;
    TextView adxView;
    /**
     * Used to reach the activity's fragment manager. It must be a FragmentActivity, or the cast in
     * initDialog fails.
     */
    private Context context;
    private ChartPickerDialog dialog;
    private ChartSetting setting;

    public ChartSettingDmiCellView(Context context) {
        super(context);
        this.context = context;
    }

    private void initDialog() {
        // The dialog is found or created under a fixed tag, and setting listener replaces any
        // listener it held before.
        dialog = DialogFinder.getOrCreate(((FragmentActivity) context).getSupportFragmentManager(), ChartPickerDialog.class, "DmiPickerDialog");
        dialog.listener = new ChartPickerDialog.ChartPickerListener() {


            @Override
            public final void onResult(Map<String, Integer> values, boolean ok) {
                // Only a confirmed result is applied. With di 14 and adx 9, both lengths are
                // stored in the setting, and the texts are re-read from it to show 14 and 9.
                if (ok) {
                    setting.setTechnicalSettingValue(IndicatorType.DMI, "DMI_DI_LENGTH", values.get("di").intValue());
                    setting.setTechnicalSettingValue(IndicatorType.DMI, "DMI_ADX_LENGTH", values.get("adx").intValue());
                    diView.setText(String.valueOf(setting.getTechnicalSettingValue(IndicatorType.DMI, "DMI_DI_LENGTH")));
                    adxView.setText(String.valueOf(String.valueOf(setting.getTechnicalSettingValue(IndicatorType.DMI, "DMI_ADX_LENGTH"))));
                }
            }

        }
        ;
    }

    public void createView(ChartSetting setting) {
        this.setting = setting;
        diView.setText(String.valueOf(setting.getTechnicalSettingValue(IndicatorType.DMI, "DMI_DI_LENGTH")));
        adxView.setText(String.valueOf(setting.getTechnicalSettingValue(IndicatorType.DMI, "DMI_ADX_LENGTH")));
        // The dialog comes last, once setting is stored, because its listener writes into setting.
        initDialog();
    }

    @Override
    public PisaRadioButton getRadioButton() {
        return radioButton;
    }

    @Override
    public boolean isChecked() {
        return radioButton.isChecked();
    }

    protected void onClick() {
        // The keys di and adx match the ones onResult reads back, so the picker opens on the
        // current lengths.
        Map<String, Integer> values = new HashMap<String, Integer>();
        values.put("di", setting.getTechnicalSettingValue(IndicatorType.DMI, "DMI_DI_LENGTH"));
        values.put("adx", setting.getTechnicalSettingValue(IndicatorType.DMI, "DMI_ADX_LENGTH"));
        dialog.showChart(DmiDialogView_.class, R.string.dmi, values);
    }

    @Override
    public void setChecked(boolean checked) {
        radioButton.setChecked(checked);
    }

    /**
     * This does nothing. The checked state moves only via setChecked or the radio button.
     */
    @Override
    public void toggle() {
    }

}
