/*
 * Radio button that carries a string value read from a custom layout attribute, so a
 * PisaRadioGroup can select and report buttons by value.
 */
package jp.co.alravel.pisa.viewcomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RadioButton;

import jp.co.alravel.pisa.StyleIds;

public class PisaRadioButton extends RadioButton {

    // [RadioButton value]
    private String value;

    public PisaRadioButton(Context context) {
        this(context, null);
    }

    public PisaRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 属性値を取得
        TypedArray a = context.obtainStyledAttributes(attrs, StyleIds.Styleables.PisaRadioButton);
        // Index 0 of the PisaRadioButton styleable; when the attribute is absent, value stays
        // null.
        if (a.hasValue(0)) {
            value = a.getString(0);
        }
        // Recycled once read, since the TypedArray is not used again.
        a.recycle(); // 不要になったTypedArrayのリサイクル
    }

    /**
     * RadioButtonの値を返す。
     *
     * @return RadioButtonの値
     */
    public String getValue() {
        return value;
    }
}
