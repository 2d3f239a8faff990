/*
 * Shows a Date as text through a String.format pattern, or a placeholder when the date is null.
 * The constructor takes the pattern from a styled attribute, either as the position of a
 * DateFormatType constant or as a literal pattern, and defaults to YYYYMMDD. It then reads the
 * placeholder from a second attribute. setFormat swaps both pattern and placeholder from a
 * DateFormatType, and the saved instance state carries only the pattern.
 */
package jp.co.alravel.pisa.viewcomponents.format;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.Date;
import java.util.Locale;

import jp.co.alravel.pisa.StyleIds;
import jp.co.alravel.pisa.enums.DateFormatType;

/**
 * 日付表示TextView。
 *
 */
public class DateTextView extends PisaTextViewSupport {

    /** 日付フォーマット */
    protected String format;

    /** 日付がない場合に表示させたい文字列 */
    protected String nullText;

    /**
     * コンストラクタ。
     *
     * @param context
     *            コンテキスト
     */
    public DateTextView(Context context) {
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
    public DateTextView(Context context, AttributeSet attrs) {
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
    public DateTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray ta =
                context.obtainStyledAttributes(attrs, StyleIds.Styleables.DateTextView);

        // A value made only of digits is taken as an index into DateFormatType.values(), e.g. "0"
        // selects the first constant, and an index past the end throws
        // ArrayIndexOutOfBoundsException. Any other value is used directly as the pattern, and
        // nullText then comes only from attribute 0.
        if (ta.hasValue(1)) {
            final String stringValue = ta.getString(1);
            if (TextUtils.isDigitsOnly(stringValue)) {
                final DateFormatType type = DateFormatType.values()[Integer
                    .parseInt(stringValue)];
                this.setFormat(type);
            } else {
                this.format = stringValue;
            }
        } else {
            this.setFormat(DateFormatType.YYYYMMDD);
        }

        // This overwrites the placeholder chosen by setFormat even when attribute 0 is absent. In
        // that case nullText becomes null and the text shown by setFormat remains.
        this.nullText = ta.getString(0);
        if (this.nullText != null) {
            this.setText(this.nullText);
        }

        ta.recycle();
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

            // Only the pattern is restored, and nullText keeps whatever the constructor set; the
            // wrapped super state is unpacked before delegating.
            this.format = bundle.getString("format");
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

        return bundle;
    }

    // ----------------------------------------
    //
    // Public methods
    //
    // ----------------------------------------

    /**
     * フォーマットを取得する。
     *
     * @return フォーマット
     */
    public String getFormat() {
        return this.format;
    }

    /**
     * 日付をセットする。
     *
     * @param date
     *            表示する日付
     */
    public void setDate(Date date) {
        if (date == null) {
            this.setText(this.nullText);
        } else {
            // The pattern must consume the Date through %t conversions such as %1$tY; Locale.JAPAN
            // fixes month and weekday names regardless of the device locale.
            this.setText(String.format(Locale.JAPAN, this.format, date));
        }
    }

    /**
     * フォーマットタイプを設定する。
     *
     * @param format
     *            フォーマットタイプ
     */
    public void setFormat(DateFormatType format) {
        this.format = format.getFormatString();
        this.nullText = format.getNullString();
        this.setText(this.nullText);
    }

}
