package jp.co.alravel.pisa.viewcomponents;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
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
	 * 常に空のリストを返す。
	 */
	@Override
	public ArrayList<View> getFocusables(int direction) {
		// With no focusables, arrow-key or other directional focus search cannot move into the
		// children.
		return new ArrayList<>();
	}
}
