/*
 * A settings cell for the option of applying no setting, consisting only of a radio button; it has
 * no texts or dialog, and onClick and toggle do nothing.
 */
package jp.co.alravel.pisa.controllers.symbol.chart;

import android.content.Context;
import android.widget.LinearLayout;

import jp.co.alravel.pisa.viewcomponents.PisaRadioButton;

/**
 * 「設定しない」View
 */
public class ChartSettingNoneCellView extends LinearLayout implements SettingCell {

    /**
     * Package-private so code in the same package can assign it; isChecked and setChecked
     * dereference it, so it must be set before either is called.
     */
    PisaRadioButton radioButton;

    /**
     * コンストラクタ
     *
     * @param context
     */
    public ChartSettingNoneCellView(Context context) {
        super(context);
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
        return this.radioButton.isChecked();
    }

    /**
     * Left empty because selecting this cell has no values to edit, so no picker opens.
     */
    protected void onClick() {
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
