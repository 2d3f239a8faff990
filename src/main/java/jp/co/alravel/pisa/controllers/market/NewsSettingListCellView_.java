/*
 * Builds the news settings row by inflating its layout into itself and binding the title, source
 * and check box to the parent's fields. The constructor registers this cell with its own notifier.
 * onFinishInflate inflates once and notifies, which runs onViewChanged, so the fields exist only
 * after onFinishInflate.
 */
package jp.co.alravel.pisa.controllers.market;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("unused")
public final class NewsSettingListCellView_
    extends NewsSettingListCellView
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();
    /**
     * Turned on by the first onFinishInflate, so repeated calls do not inflate the layout again.
     */
    private boolean inflated = false;

    public NewsSettingListCellView_(Context context) {
        super(context);
        init_();
    }

    public static NewsSettingListCellView build(Context context) {
        NewsSettingListCellView_ instance = new NewsSettingListCellView_(context);
        // Inflating here binds the fields before the caller can call createView.
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Swaps in this cell's notifier only for the registration, then restores the previous one.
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
            // The layout's children are added directly under this cell, which is passed as the
            // root.
            inflate(getContext(), R.layout.news_setting_cell, this);
            injectionHelper.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Any id missing from the layout leaves its field null, and createView then throws
        // NullPointerException.
        titleView = ((TextView) finder.internalFindViewById(R.id.categoryName));
        sourceView = ((TextView) finder.internalFindViewById(R.id.sourceName));
        checkBox = ((CheckBox) finder.internalFindViewById(R.id.checkBox));
    }

}
