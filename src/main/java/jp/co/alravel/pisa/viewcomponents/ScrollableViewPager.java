/*
 * ViewPager that, when a touched view implements Validatable, decides scrollability from that
 * view's isValid result.
 */
package jp.co.alravel.pisa.viewcomponents;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Validatableインタフェースを実装したViewでは、そのViewの判定結果でスクロール可否を決めるViewPagerです。
 */
public class ScrollableViewPager extends ViewPager {

    public ScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // A valid Validatable counts as scrollable, so the pager leaves the horizontal drag to it;
        // other views get the default check.
        if (v instanceof Validatable) {
            return ((Validatable) v).isValid();
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

}
