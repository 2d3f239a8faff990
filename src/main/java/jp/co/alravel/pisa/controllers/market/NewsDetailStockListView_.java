/*
 * Concrete form of the stock list view: it inflates its layout into itself, finds the ListView and
 * sends row taps to onListClicked. The constructor registers this object with its own
 * OnViewChangedNotifier. onFinishInflate then inflates once and notifies, which runs onViewChanged
 * to bind the field. The build factories call onFinishInflate directly, so a view made in code is
 * ready at once; a view inflated from XML gets the same call from the framework.
 */
package jp.co.alravel.pisa.controllers.market;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.models.symbol.Stock;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("unused")
public final class NewsDetailStockListView_
    extends NewsDetailStockListView
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();
    /**
     * Set on the first onFinishInflate, so a second call, from build and then the framework, does
     * not inflate the layout twice.
     */
    private boolean inflated = false;

    public NewsDetailStockListView_(Context context) {
        super(context);
        init_();
    }

    public NewsDetailStockListView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static NewsDetailStockListView build(Context context) {
        NewsDetailStockListView_ instance = new NewsDetailStockListView_(context);
        // Calling it here means the children and listView exist before the caller uses the view.
        instance.onFinishInflate();
        return instance;
    }

    public static NewsDetailStockListView build(Context context, AttributeSet attrs) {
        NewsDetailStockListView_ instance = new NewsDetailStockListView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Swaps in this view's notifier so the registration goes to it, then puts the previous one
        // back so other objects being set up are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so the caller's expected type must match the view that has this
        // id.
        return ((T) findViewById(id));
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.news_detail_stock_list_view, this);
            injectionHelper.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // If the layout has no view with this id, listView stays null, no click handling is set,
        // and createView will fail.
        listView = ((ListView) finder.internalFindViewById(R.id.news_stock_list_view));
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped item is read back from the adapter. With StockAdapter, that is
                    // the Stock at this position, so the cast holds.
                    NewsDetailStockListView_.this.onListClicked(((Stock) parent.getAdapter().getItem(position)));
                }
            });
        }
    }

}
