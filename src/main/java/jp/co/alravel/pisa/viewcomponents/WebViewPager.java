/*
 * ViewPager that lets a ScrollableWebView keep a horizontal drag while it can still scroll that
 * way, and otherwise pages as usual.
 */
package jp.co.alravel.pisa.viewcomponents;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * WebViewが含まれたViewPager<br>
 *
 * canScrollを継承し、ScrollableWebViewの場合はそのスクロール可否で判定する。<br>
 * それ以外はsuperのcanScrollで処理する。
 */
public class WebViewPager extends ViewPager{

    public WebViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final boolean canScroll(View view, boolean checkV, int dx, int x, int y) {
        if (view instanceof ScrollableWebView) {
            // dx is negated as in ViewPager's own check. Because super.canScroll recurses into
            // children through this method, nested ScrollableWebViews are asked too.
            return ((ScrollableWebView) view).canScrollInDirection(-dx);
        }
        return super.canScroll(view, checkV, dx, x, y);
    }
}
