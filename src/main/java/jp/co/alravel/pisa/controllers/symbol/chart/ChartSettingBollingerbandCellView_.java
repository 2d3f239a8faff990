/*
 * Concrete form of the Bollinger band cell: it inflates chart_settings_bollingerband into itself
 * and binds its radio button and three texts. Callers use build(context), which constructs the
 * view and then calls onFinishInflate by hand, since a view made in code gets no inflation
 * callback. That first call inflates the layout and fires the notifier. The notifier runs
 * onViewChanged, which assigns the inherited fields and routes clicks on the cell root to onClick.
 */
package jp.co.alravel.pisa.controllers.symbol.chart;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.PisaRadioButton;

public final class ChartSettingBollingerbandCellView_
    extends ChartSettingBollingerbandCellView
    implements HasViews, OnViewChangedListener
{
    /**
     * Guards against inflating the layout twice if onFinishInflate is called again, for example by
     * the framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChartSettingBollingerbandCellView_(Context context) {
        super(context);
        init_();
    }

    public static ChartSettingBollingerbandCellView build(Context context) {
        ChartSettingBollingerbandCellView_ instance = new ChartSettingBollingerbandCellView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The static notifier is swapped only to register this view with its own notifier, then
        // restored at once.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // Searches this view's own children, which exist once the layout has been inflated into
        // it.
        return findViewById(id);
    }

    @Override
    public final void onFinishInflate() {
        // The layout is inflated only once, on the first call.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the layout's views directly as children of this
            // LinearLayout.
            inflate(getContext(), R.layout.chart_settings_bollingerband, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        radioButton = ((PisaRadioButton) hasViews.internalFindViewById(R.id.rdo_chart_bollingerband));
        periodView = ((TextView) hasViews.internalFindViewById(R.id.period));
        siguma1View = ((TextView) hasViews.internalFindViewById(R.id.siguma1));
        siguma2View = ((TextView) hasViews.internalFindViewById(R.id.siguma2));
        View view_chart_settings_bollingerband = hasViews.internalFindViewById(R.id.chart_settings_bollingerband);
        // Clicks reach onClick only if the layout contains this id. Otherwise the cell does not
        // respond to taps.
        if (view_chart_settings_bollingerband!= null) {
            view_chart_settings_bollingerband.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    jp.co.alravel.pisa.controllers.symbol.chart.ChartSettingBollingerbandCellView_.this.onClick();
                }

            });
        }
    }

}
