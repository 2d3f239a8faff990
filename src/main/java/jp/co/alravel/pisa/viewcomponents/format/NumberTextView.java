/*
 * Shows a BigDecimal through a String.format pattern and keeps the value for later reads and
 * re-formatting. setValue stores the value, sends the formatted text through the overridable
 * setFormattedText, and optionally recolours the text by sign. setText in turn treats empty text
 * as clearing the value and shows emptyText instead. The constructor reads pattern, empty text,
 * initial value and auto-colour flag from styled attributes, and the instance state carries
 * pattern, flag and value.
 */
package jp.co.alravel.pisa.viewcomponents.format;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.math.BigDecimal;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.StyleIds;

/**
 * 数値表示TextView。
 *
 */
public class NumberTextView extends PisaTextViewSupport {

    /**
     * String.format pattern applied to value. The default %1$,.0f rounds half up to a whole number
     * with grouping, e.g. 1234.5 becomes 1,235 where the default locale groups with commas.
     */
    protected String format;

    /**
     * Shown whenever the value is null or setText receives empty text.
     */
    protected String emptyText = "";

    protected boolean autoColorEnabled;

    /**
     * Last value passed to setValue, or null after empty text; getValue reads it back and
     * setFormat re-formats it.
     */
    protected BigDecimal value;

    /**
     * コンストラクタ。
     *
     * @param context
     *            コンテキスト
     */
    public NumberTextView(Context context) {
        this(context, null);
    }

    /**
     * コンストラクタ。
     *
     * @param context
     *            コンテキスト
     * @param attrs
     *            属性セット
     */
    public NumberTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    /**
     * コンストラクタ。
     *
     * @param context
     *            コンテキスト
     * @param attrs
     *            属性セット
     * @param defStyle
     *            デフォルトスタイル
     */
    public NumberTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray taNt =
                context.obtainStyledAttributes(attrs, StyleIds.Styleables.NumberTextView);
        if (taNt.hasValue(0)) {
            this.format = taNt.getString(0);
        } else {
            this.format = "%1$,.0f";
        }

        if (taNt.hasValue(1)) {
            this.emptyText = taNt.getString(1);
        }

        this.autoColorEnabled = taNt.getBoolean(3, false);

        if (taNt.hasValue(2)) {
            // The initial value attribute must parse as a BigDecimal string, or the constructor
            // throws NumberFormatException.
            this.value = new BigDecimal(taNt.getString(2));
            this.setValue(this.value);
        } else if (this.emptyText != null) {
            this.setText(this.emptyText);
        }

        taNt.recycle();

        TypedArray taTv =
                context
                        .obtainStyledAttributes(attrs, StyleIds.Styleables.TextView);
        // Re-read with a default of true, so unlike the parent this view is single-line, and
        // shrinks its font to fit, unless the attribute says otherwise.
        this.singleLine = taTv.getBoolean(0, true);
        if (this.singleLine) {
            this.setSingleLine(true);
        }
        taTv.recycle();
    }

    // ----------------------------------------
    //
    // Inherited methods
    //
    // ----------------------------------------

    @Override
    public CharSequence getText() {
        return super.getText();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;

            this.format = bundle.getString("format");
            this.autoColorEnabled = bundle.getBoolean("autoColorEnabled");
            // Fields are restored before the unwrapped super state is passed on; the text itself
            // is not re-formatted here.
            this.value = (BigDecimal) bundle.getSerializable("value");
            state = bundle.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();

        Parcelable superState = super.onSaveInstanceState();
        bundle.putParcelable("instanceState", superState);
        bundle.putString("format", this.format);
        bundle.putBoolean("autoColorEnabled", this.autoColorEnabled);
        bundle.putSerializable("value", this.value);

        return bundle;
    }

    // ----------------------------------------
    //
    // Public methods
    //
    // ----------------------------------------

    /**
     * 色の自動変更を有効にするかの設定を取得する
     *
     * @return 色の自動変更を有効にするかの設定
     */
    public boolean getAutoColorEnabled() {
        return this.autoColorEnabled;
    }

    /**
     * フォーマットを取得する。
     *
     * @return フォーマット
     */
    public String getFormat() {
        return this.format;
    }

    /**
     * 現在表示している数値を取得する。
     *
     * @return 現在の表示数値
     */
    public BigDecimal getValue() {
        return this.value;
    }

    /**
     * 現在表示している数値をプレーン表示文字列で取得する。
     *
     * @return プレーン表示文字列
     */
    public String getValueText() {
        return this.value == null ? "" : this.value.toPlainString();
    }

    /**
     * 整形された文字列をセットする。
     *
     * @param fmtText
     *            整形後文字列
     */
    protected void setFormattedText(String fmtText) {
        this.setText(fmtText);
    }

    /**
     * 色の自動変更を有効にするかの設定を変更する
     *
     * @param autoColorEnabled
     *            設定変更したい設定値
     */
    public void setAutoColorEnabled(boolean autoColorEnabled) {
        this.autoColorEnabled = autoColorEnabled;
    }

    /**
     * フォーマットを設定する。
     *
     * @param format
     *            フォーマット
     */
    public void setFormat(String format) {
        // Re-renders the current value with the new pattern; with no value it shows emptyText.
        this.format = format;
        this.setValue(this.value);
    }

    /**
     * 空の場合は数値をクリアし、空表示用の文字列を表示する
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Empty text, including null, clears value, so getValue and getValueText agree with what
        // is shown.
        if (TextUtils.isEmpty(text)) {
            this.value = null;
            text = this.emptyText;
        }
        super.setText(text, type);
    }

    /**
     * 数値を設定する。
     *
     * @param value
     *            数値
     */
    public void setValue(double value) {
        this.setValue(BigDecimal.valueOf(value));
    }

    /**
     * 数値を設定する。
     *
     * @param value
     *            数値
     */
    public void setValue(int value) {
        this.setValue(BigDecimal.valueOf(value));
    }

    /**
     * 数値を設定する。
     *
     * @param value
     *            数値
     */
    public void setValue(BigDecimal value) {

        // Stored first; if the formatted text comes out empty, setText sets it back to null.
        this.value = value;

        if (value == null) {
            this.setText(this.emptyText);
        } else {
            // String.format here uses the default locale, so grouping and decimal separators
            // follow the device.
            this.setFormattedText(String.format(this.format, value));
        }

        // The colour follows the sign through signum, so 0.00 counts as zero and gets
        // indicate_same, and a null value turns the text white. With auto colour off, the text
        // colour is not touched here.
        if (this.autoColorEnabled) {
            if (this.value == null) {
                this.setTextColor(Color.WHITE);
            } else {
                int compareResult = this.value.signum();
                Context ctx = this.getContext();
                if (compareResult > 0) {
                    this.setTextColor(ContextCompat.getColor(ctx, R.color.indicate_up));
                } else if (compareResult < 0) {
                    this.setTextColor(ContextCompat.getColor(ctx, R.color.indicate_down));
                } else {
                    this.setTextColor(ContextCompat.getColor(ctx, R.color.indicate_same));
                }
            }
        }

    }

}
