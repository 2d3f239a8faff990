package jp.co.alravel.pisa.viewcomponents.tabs;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * Pager adapter of a tab's pages: keeps each page fragment under the pager's
 * "android:switcher:id:position" tag and tells {@link BaseTabFragment2} pages when they become or
 * stop being the current page.
 */
public abstract class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * The last primary page; null before the first call.
     */
    private Object currentPage;

    public TabPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // ViewPager calls setPrimaryItem repeatedly for the same page, so pages are told only on a
        // real change.
        if (object == this.currentPage) {
            return;
        }
        // The old page is unselected before the new one is selected, so the two callbacks never
        // overlap.
        if (this.currentPage instanceof BaseTabFragment2) {
            ((BaseTabFragment2) this.currentPage).setPageSelected(false);
        }
        this.currentPage = object;
        if (object instanceof BaseTabFragment2) {
            ((BaseTabFragment2) object).setPageSelected(true);
        }
    }
}
