/*
 * Shows a signed price change. It reuses PriceView's formatting and turns auto coloring on by
 * default. Positive values get a plus sign, so a change of 12.5 shows as +12.5, while -3 and 0
 * show unchanged.
 */
package jp.co.alravel.pisa.viewcomponents.format;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import jp.co.alravel.pisa.StyleIds;

public class PriceChangeView extends PriceView {

	public PriceChangeView(Context context) {
		this(context, null);
	}

	public PriceChangeView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public PriceChangeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		final TypedArray a = context.obtainStyledAttributes(attrs, StyleIds.Styleables.NumberTextView);
		// auto color is on unless the attribute is set explicitly
		if (!a.hasValue(3)) {
			setAutoColorEnabled(true);
		}
		a.recycle();
	}

	@Override
	protected final void setFormattedText(String text) {
		// value is the number last set on the superclass; signum() > 0 excludes zero, so 0 gets no
		// sign.
		if (value.signum() > 0) {
			super.setFormattedText(new StringBuilder().append('+').append(text).toString());
		} else {
			super.setFormattedText(text);
		}
	}
}
