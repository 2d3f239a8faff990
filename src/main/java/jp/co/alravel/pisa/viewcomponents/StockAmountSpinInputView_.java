/*
 * Subclass of StockAmountSpinInputView that inflates its layout at construction and then, on the
 * first onFinishInflate call, looks up the increment and decrement buttons, binds their clicks to
 * increment() and decrement(), and runs initValue, addEvents and setFocusEvent in that order.
 * During construction this view registers as a listener on its own OnViewChangedNotifier while
 * that notifier is briefly made current. onFinishInflate fires that notifier once. The static
 * build methods call onFinishInflate themselves, so views created in code get the same setup as
 * views inflated from XML.
 */
package jp.co.alravel.pisa.viewcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import jp.co.monex.ms.mt_stock.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StockAmountSpinInputView_
    extends StockAmountSpinInputView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so the lookup and listener binding run once, even when
     * onFinishInflate is called more than once on the same instance.
     */
    private boolean initialized = false;
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    public StockAmountSpinInputView_(Context context) {
        super(context);
        init_();
    }

    public StockAmountSpinInputView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Creates the view in code and runs the one-time setup at once, because no layout inflater
     * will call onFinishInflate for it.
     */
    public static StockAmountSpinInputView build(Context context) {
        StockAmountSpinInputView_ instance = new StockAmountSpinInputView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static StockAmountSpinInputView build(Context context, AttributeSet attrs) {
        StockAmountSpinInputView_ instance = new StockAmountSpinInputView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Makes viewHelper the current notifier so the registration on the next line attaches to
        // it; the previous notifier is put back once inflation is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        inflateView();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public final void onFinishInflate() {
        if (!initialized) {
            initialized = true;
            // Runs onViewChanged with this view as the lookup source, before the superclass's
            // onFinishInflate.
            viewHelper.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // Either button may be missing from the layout; the null checks below then leave it
        // unbound.
        incrementButton = ((Button) hasViews.internalFindViewById(R.id.increment));
        decrementButton = ((Button) hasViews.internalFindViewById(R.id.decrement));
        if (incrementButton!= null) {
            incrementButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    StockAmountSpinInputView_.this.increment();
                }

            }
            );
        }
        if (decrementButton!= null) {
            decrementButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    StockAmountSpinInputView_.this.decrement();
                }

            }
            );
        }
        // These hooks run after both button fields are assigned (possibly to null), and only once
        // per instance because of the initialized guard.
        initValue();
        addEvents();
        setFocusEvent();
    }

}
