/*
 * Radio group that reads and sets its checked state through PisaRadioButton values instead of view
 * ids.
 */
package jp.co.alravel.pisa.viewcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

public class PisaRadioGroup extends RadioGroup {

    public PisaRadioGroup(Context context) {
        this(context, null);
    }

    public PisaRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * PisaRadioButtonのValueを指定してCheckedStateを設定する
     *
     * @param value 値
     */
    public final void checkByValue(String value) {
        String currendValue = getCheckedRadioButtonValue();
        // A null value, or one already checked, leaves the group untouched.
        if (value != null && !value.equals(currendValue)) {
            // 値に一致するRadioButtonを取得する
            PisaRadioButton radioButton = getRadioButton(this, value);
            // A value matching no button also leaves the current selection unchanged.
            if (radioButton != null) {
                this.check(radioButton.getId());
            }
        }
    }

    /**
     * CheckedStateの値を返す
     *
     * @return CheckedStateの値
     */
    public String getCheckedRadioButtonValue() {
        int checkedId = getCheckedRadioButtonId();
        // With nothing checked, the value is null.
        if (checkedId == View.NO_ID) {
            return null;
        }
        View selectedRadioButton = findViewById(checkedId);

        // A checked child that is not a PisaRadioButton also yields null.
        if (selectedRadioButton != null && selectedRadioButton instanceof PisaRadioButton) {
            return ((PisaRadioButton)selectedRadioButton).getValue();
        } else {
            return null;
        }
    }

    private static PisaRadioButton getRadioButton(ViewGroup viewGroup, String value) {
        PisaRadioButton retP = null;
        if (viewGroup == null || value == null) {
            return retP;
        }
        // Only direct children are scanned, so buttons nested inside an inner layout are not
        // found; with duplicate values the first child wins.
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = viewGroup.getChildAt(i);
            if (view != null && view instanceof PisaRadioButton) {
                PisaRadioButton p = (PisaRadioButton)view;
                if (value.equals(p.getValue())) {
                    retP = p;
                    break;
                }
            }
        }
        return retP;
    }
}
