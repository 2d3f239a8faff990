/*
 * Subclass of NewsDetailPage that inflates the page layout into itself and binds its views. build
 * creates an instance and calls onFinishInflate, which inflates the layout once and fires the
 * notifier. onViewChanged then assigns the date, switch, title, body and stock-list views and
 * makes the switch row toggle the page. All fields are set before createViews can use them.
 */
package jp.co.alravel.pisa.controllers.market;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;

public final class NewsDetailPage_
    extends NewsDetailPage
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NewsDetailPage_(Context context) {
        super(context);
        init_();
    }

    public static NewsDetailPage build(Context context) {
        NewsDetailPage_ instance = new NewsDetailPage_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The registration goes to this instance's notifier, and the previous notifier is restored
        // right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // Guards against inflating the layout a second time if onFinishInflate is called again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.news_detail_page, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterExplicitlyExtendsObject"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) (findViewById(id)));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The layout must declare these ids with compatible view types, or the casts fail.
        dateView = ((DateTextView) hasViews.internalFindViewById(R.id.news_detail_title_date));
        switchLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.news_detail_switch));
        switchButton = ((TextView) hasViews.internalFindViewById(R.id.news_detail_switch_btn_name));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.news_list_title));
        bodyView = ((NewsDetailBodyView) hasViews.internalFindViewById(R.id.news_detail_body));
        stockListView = ((NewsDetailStockListView) hasViews.internalFindViewById(R.id.news_detail_stock_list));
        // A click anywhere in the switch row toggles between the body and the stock list.
        if (switchLayout!= null) {
            switchLayout.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewsDetailPage_.this.switchView();
                }

            }
            );
        }
    }

}
