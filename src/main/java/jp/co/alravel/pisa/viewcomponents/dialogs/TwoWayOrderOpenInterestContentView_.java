/*
 * Inflates the two_way_order_open_interest_list layout into the parent view and binds the parent's
 * nine display fields. The constructor registers the instance as a listener on its own notifier.
 * onFinishInflate then inflates the layout once and fires that notifier, which calls onViewChanged
 * to look up each child by id. build(context) runs onFinishInflate by hand, so a view created in
 * code ends up in the same state as one created by an inflater. Creating the view with the
 * constructor alone leaves every field null.
 */
package jp.co.alravel.pisa.viewcomponents.dialogs;

import android.content.Context;
import android.view.View;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.format.NumberTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceChangeView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TwoWayOrderOpenInterestContentView_
        extends TwoWayOrderOpenInterestContentView
            implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice, which would add a second copy of the layout's children to
     * this view.
     */
    private boolean inflated = false;

    /**
     * Each instance has its own notifier, so the listener registered in init_ receives only this
     * view's change event.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    /**
     * @param context The Context
     */
    public TwoWayOrderOpenInterestContentView_(final Context context) {
        super(context);
        init_();
    }

    /**
     * The static factory method which instantiates a new fully initialized View and then call {@link #onFinishInflate()}.
     *
     * @param context The Context
     * @return The View just like when instantiated with an inflater
     */
    public static TwoWayOrderOpenInterestContentView build(final Context context) {
        TwoWayOrderOpenInterestContentView_ viewGroup = new TwoWayOrderOpenInterestContentView_(context);
        // A view created in code never gets onFinishInflate from an inflater, so build calls it to
        // inflate and bind before returning.
        viewGroup.onFinishInflate();
        return viewGroup;
    }

    private void init_() {
        // registerOnViewChangedListener adds the listener to the current static notifier. Swapping
        // in this view's notifier first and then restoring the previous one keeps any enclosing
        // component's notifier in place for its own registrations.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // This is an unchecked cast; a view of the wrong type only fails where the result is cast
        // or assigned, as in onViewChanged.
        T view = (T) findViewById(id);
        return view;
    }

    @Override
    public final void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            // Passing this as the root attaches the layout's children directly to this
            // LinearLayout.
            inflate(getContext(), R.layout.two_way_order_open_interest_list, this);
            // This must come after inflate so the ids exist when onViewChanged looks them up.
            viewNotifier.notifyViewChanged(this);
        }
        // The superclass call sits outside the guard and runs on every call.
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews view) {
        shortPositionAmount = (NumberTextView) view.internalFindViewById(R.id.short_position_amount);
        longPositionAmount = (NumberTextView) view.internalFindViewById(R.id.long_position_amount);
        closableShortPositionAmount = (NumberTextView) view.internalFindViewById(R.id.closable_short_position_amount);
        closableLongPositionAmount = (NumberTextView) view.internalFindViewById(R.id.closable_long_position_amount);
        averageShortPrice = (PriceView) view.internalFindViewById(R.id.average_short_price);
        averageLongPrice = (PriceView) view.internalFindViewById(R.id.average_long_price);
        unrealizedShortPl = (PriceChangeView) view.internalFindViewById(R.id.unrealized_short_pl);
        unrealizedLongPl = (PriceChangeView) view.internalFindViewById(R.id.unrealized_long_pl);
        newOpenableAmount = (PriceView) view.internalFindViewById(R.id.new_openable_amount);
    }

}
