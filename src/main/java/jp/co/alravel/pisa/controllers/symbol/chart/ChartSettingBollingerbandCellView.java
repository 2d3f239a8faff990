/*
 * List cell for Bollinger band settings. It shows the period and two deviation values read from a
 * ChartSetting, opens a picker dialog on click and writes confirmed values back. The radio button
 * and three text views are assigned by ChartSettingBollingerbandCellView_ before use. createView
 * must then run before onClick, because it stores the setting, fills the texts and prepares the
 * dialog. The dialog's listener updates the setting first and then reloads the texts from it.
 * Checked state is delegated to the radio button.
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
import jp.co.alravel.pisa.viewcomponents.dialogs.chart.BollingerbandDialogView_;

public class ChartSettingBollingerbandCellView
    extends LinearLayout
    implements SettingCell
{

    PisaRadioButton radioButton;
    TextView periodView;
    TextView siguma1View;
    TextView siguma2View;
    /**
     * Used to reach the activity's fragment manager. It must be a FragmentActivity, or the cast in
     * initDialog fails.
     */
    private Context context;
    private ChartPickerDialog dialog;
    private ChartSetting setting;

    public ChartSettingBollingerbandCellView(Context context) {
        super(context);
        this.context = context;
    }

    private void initDialog() {
        // The dialog is looked up or created under a fixed tag. Assigning listener replaces
        // whatever listener it held before.
        dialog = DialogFinder.getOrCreate(((FragmentActivity) context).getSupportFragmentManager(), ChartPickerDialog.class, "BollingerbandPickerDialog");
        dialog.listener = new ChartPickerDialog.ChartPickerListener() {


            @Override
            public final void onResult(Map<String, Integer> values, boolean ok) {
                // A cancelled result changes nothing. On ok, values such as period 20, siguma1 2
                // and siguma2 3 are stored under the matching setting keys. The texts are then
                // re-read from the setting and show 20, 2 and 3.
                if (ok) {
                    setting.setTechnicalSettingValue(IndicatorType.BOLLINGER_BANDS, "BOLLINGER_LENGTH", values.get("period").intValue());
                    setting.setTechnicalSettingValue(IndicatorType.BOLLINGER_BANDS, "BOLLINGER_STD_DEV", values.get("siguma1").intValue());
                    setting.setTechnicalSettingValue(IndicatorType.BOLLINGER_BANDS, "BOLLINGER_STD_DEV2", values.get("siguma2").intValue());
                    periodView.setText(String.valueOf(setting.getTechnicalSettingValue(IndicatorType.BOLLINGER_BANDS, "BOLLINGER_LENGTH")));
                    siguma1View.setText(String.valueOf(setting.getTechnicalSettingValue(IndicatorType.BOLLINGER_BANDS, "BOLLINGER_STD_DEV")));
                    siguma2View.setText(String.valueOf(setting.getTechnicalSettingValue(IndicatorType.BOLLINGER_BANDS, "BOLLINGER_STD_DEV2")));
                }
            }

        }
        ;
    }

    public void createView(ChartSetting setting) {
        this.setting = setting;
        periodView.setText(String.valueOf(setting.getTechnicalSettingValue(IndicatorType.BOLLINGER_BANDS, "BOLLINGER_LENGTH")));
        siguma1View.setText(String.valueOf(setting.getTechnicalSettingValue(IndicatorType.BOLLINGER_BANDS, "BOLLINGER_STD_DEV")));
        siguma2View.setText(String.valueOf(setting.getTechnicalSettingValue(IndicatorType.BOLLINGER_BANDS, "BOLLINGER_STD_DEV2")));
        // The dialog is prepared last, after setting is stored, since its listener writes into
        // setting.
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
        // The dialog starts from the current setting values, passed under the same keys that
        // onResult reads back.
        Map<String, Integer> values = new HashMap<String, Integer>();
        values.put("period", setting.getTechnicalSettingValue(IndicatorType.BOLLINGER_BANDS, "BOLLINGER_LENGTH"));
        values.put("siguma1", setting.getTechnicalSettingValue(IndicatorType.BOLLINGER_BANDS, "BOLLINGER_STD_DEV"));
        values.put("siguma2", setting.getTechnicalSettingValue(IndicatorType.BOLLINGER_BANDS, "BOLLINGER_STD_DEV2"));
        dialog.showChart(BollingerbandDialogView_.class, R.string.bollingerband, values);
    }

    @Override
    public void setChecked(boolean checked) {
        radioButton.setChecked(checked);
    }

    /**
     * This has no effect. Checked state changes only through setChecked or the radio button
     * itself.
     */
    @Override
    public void toggle() {
    }

}
