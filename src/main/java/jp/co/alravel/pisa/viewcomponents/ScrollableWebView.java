/*
 * WebView that reports whether its content can still scroll horizontally in a given direction.
 */
package jp.co.alravel.pisa.viewcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 横方向スクロールが可能か判定できるWebView。
 */
public class ScrollableWebView extends WebView {

	public ScrollableWebView(Context context) {
		super(context);
	}

	public ScrollableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 指定した方向にスクロール可能か判定します。
	 */
	public final boolean canScrollInDirection(int direction) {
		int offset = computeHorizontalScrollOffset();
		// Range is content width minus visible width; zero means the page fits, so both directions
		// report false.
		int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
		boolean canScroll = false;
        if (range != 0) {
            // Negative means scrolling back, possible while offset is above 0; otherwise it needs
            // offset below range - 1, so with range 500 an offset of 498 is true and 499 is false.
            if (direction < 0) {
                if (offset > 0) {
                    canScroll = true;
                }
            } else {
                if (offset < range - 1) {
                    canScroll = true;
                }
            }
        }
		return canScroll;
	}
	
}
