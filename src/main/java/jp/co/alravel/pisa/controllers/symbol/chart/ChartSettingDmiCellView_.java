/*
 * Concrete form of the DMI cell: it inflates chart_settings_dmi into itself and binds the radio
 * button and the DI and ADX texts. build(context) constructs the view and calls onFinishInflate by
 * hand. That first call inflates the layout and fires the notifier, and onViewChanged then assigns
 * the inherited fields and routes clicks on the cell root to onClick.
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

public final class ChartSettingDmiCellView_
    extends ChartSettingDmiCellView
    implements HasViews, OnViewChangedListener
{
    /**
     * Set on the first onFinishInflate so that a repeated call does not inflate the layout again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChartSettingDmiCellView_(Context context) {
        super(context);
        init_();
    }

    public static ChartSettingDmiCellView build(Context context) {
        ChartSettingDmiCellView_ instance = new ChartSettingDmiCellView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The static notifier is swapped only long enough to register this view with its own
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // Searches this view's children directly; they are present once onFinishInflate has
        // inflated the layout.
        return findViewById(id);
    }

    @Override
    public final void onFinishInflate() {
        // The layout is inflated only once, on the first call.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout's views become children of this LinearLayout because this is passed as
            // the root.
            inflate(getContext(), R.layout.chart_settings_dmi, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        radioButton = ((PisaRadioButton) hasViews.internalFindViewById(R.id.rdo_index_dmi));
        diView = ((TextView) hasViews.internalFindViewById(R.id.index_di));
        adxView = ((TextView) hasViews.internalFindViewById(R.id.index_adx));
        View view_chart_settings_dmi = hasViews.internalFindViewById(R.id.chart_settings_dmi);
        // The click handler is attached only when the layout contains this id, so without it the
        // cell ignores taps.
        if (view_chart_settings_dmi!= null) {
            view_chart_settings_dmi.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    jp.co.alravel.pisa.controllers.symbol.chart.ChartSettingDmiCellView_.this.onClick();
                }

            });
        }
    }

}
