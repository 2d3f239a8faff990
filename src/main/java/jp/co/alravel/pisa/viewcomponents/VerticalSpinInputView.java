/*
 * SpinInputView whose inflateView fills it from the vertical_spin_input_view layout.
 */
package jp.co.alravel.pisa.viewcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import jp.co.monex.ms.mt_stock.android.R;

public class VerticalSpinInputView extends SpinInputView {

	public VerticalSpinInputView(Context context) {
		this(context, null);
	}

	public VerticalSpinInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void inflateView() {
		// attachToRoot is true, so the layout's children become children of this view and lookups
		// by id on it find them.
		LayoutInflater.from(getContext()).inflate(R.layout.vertical_spin_input_view, this, true);
	}
}
