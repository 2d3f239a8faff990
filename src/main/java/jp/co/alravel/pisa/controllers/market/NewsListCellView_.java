/*
 * Builds the news list row by inflating its layout into itself and binding the date, title and two
 * side layouts to the parent's fields. The constructor registers this cell with its own notifier,
 * and onFinishInflate inflates once and then notifies. That notification runs onViewChanged, which
 * fills the fields, so createView works only after onFinishInflate.
 */
package jp.co.alravel.pisa.controllers.market;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("unused")
public final class NewsListCellView_
    extends NewsListCellView
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();
    /**
     * Becomes true on the first onFinishInflate, so later calls skip inflating and do not add the
     * children a second time.
     */
    private boolean inflated = false;

    public NewsListCellView_(Context context) {
        super(context);
        init_();
    }

    public static NewsListCellView build(Context context) {
        NewsListCellView_ instance = new NewsListCellView_(context);
        // Inflating here binds the fields before any caller reaches createView.
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Registers with this cell's notifier by swapping it in for a moment, then restores the
        // previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            // The layout's children are added directly under this cell, because this cell is
            // passed as the root.
            inflate(getContext(), R.layout.news_list_cell, this);
            injectionHelper.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // A view missing from the layout leaves its field null, with no error raised here.
        dateView = ((DateTextView) finder.internalFindViewById(R.id.news_list_date));
        titleView = ((TextView) finder.internalFindViewById(R.id.news_list_title));
        leftLayout = ((LinearLayout) finder.internalFindViewById(R.id.LayoutLeft));
        rightLayout = ((LinearLayout) finder.internalFindViewById(R.id.LayoutRight));
    }

}
