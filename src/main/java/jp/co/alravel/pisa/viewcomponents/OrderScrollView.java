package jp.co.alravel.pisa.viewcomponents;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * 注文入力画面の外側スクロール用カスタム<br>
 * (子孫Viewへのフォーカス移動を行わない)<br>
 */
public class OrderScrollView extends ScrollView {
	public OrderScrollView(Context context) {
		this(context, null);
	}

	public OrderScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * フォーカスを受け取る。
	 */
	@Override
	protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
		// Reporting success without passing focus on keeps descendants from receiving focus
		// through this view.
		return true;
	}

	/**
	 * The order screens are pushed here by hiding the one before, so more than one child stays:
	 * later children are added without ScrollView's one-child check.
	 */
	@Override
	public void addView(View child, int index) {
		if (getChildCount() > 0) {
			ViewGroup.LayoutParams params = child.getLayoutParams();
			addViewInLayout(child, index, params != null ? params : generateDefaultLayoutParams());
			requestLayout();
			invalidate();
			return;
		}
		super.addView(child, index);
	}

	@Override
	public void addView(View child) {
		addView(child, -1);
	}

	/**
	 * 常に空のリストを返す。
	 */
	@Override
	public ArrayList<View> getFocusables(int direction) {
		// With no focusables, arrow-key or other directional focus search cannot move into the
		// children.
		return new ArrayList<>();
	}
}
