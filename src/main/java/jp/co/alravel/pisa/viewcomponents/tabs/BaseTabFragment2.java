package jp.co.alravel.pisa.viewcomponents.tabs;

/**
 * A page of a {@link TabPagerAdapter} pager: told when it becomes the selected page and when it
 * stops being it, and when its tab is chosen again.
 */
public abstract class BaseTabFragment2 extends BaseTabFragment {

    /** Selected by the pager, waiting for onResume before onPageSelected is called. */
    private boolean selectionPending;

    /** onPageSelected has been called and onPageUnselected not yet. */
    private boolean pageSelected;

    /**
     * Called when this page becomes the selected page, once its view is ready.
     */
    public abstract void onPageSelected();

    /**
     * Called when this page stops being the selected page; always follows onPageSelected.
     */
    public abstract void onPageUnselected();

    /**
     * Called when the tab holding the pager is chosen again while this page is selected.
     */
    public void onPageTabChanged() {
    }

    /**
     * Called by TabPagerAdapter, and by the screen holding the pager when it is hidden or shown
     * again. A page selected before it is resumed is told in onResume, so onPageSelected always
     * finds its views.
     */
    public void setPageSelected(boolean selected) {
        if (selected) {
            if (this.isResumed()) {
                this.notifyPageSelected();
            } else {
                // Delivered in onResume, when the views exist.
                this.selectionPending = true;
            }
        } else {
            // Clearing the pending flag stops a page unselected before its resume from being told
            // it is selected.
            this.selectionPending = false;
            // onPageUnselected runs only after onPageSelected; repeated false calls do nothing.
            if (this.pageSelected) {
                this.pageSelected = false;
                this.onPageUnselected();
            }
        }
    }

    private void notifyPageSelected() {
        this.selectionPending = false;
        // Guards against a second onPageSelected when selection is set twice.
        if (!this.pageSelected) {
            this.pageSelected = true;
            this.onPageSelected();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume, so the page is resumed before it is told.
        if (this.selectionPending) {
            this.notifyPageSelected();
        }
    }
}
