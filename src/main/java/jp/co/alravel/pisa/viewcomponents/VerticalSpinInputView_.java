/*
 * Binds the buttons of VerticalSpinInputView once its layout is in place. Constructors call init_,
 * which swaps in this view's OnViewChangedNotifier, registers the view and runs inflateView, then
 * restores the earlier notifier. On its first call, onFinishInflate notifies. onViewChanged then
 * stores the increment and decrement buttons, routes their clicks to increment and decrement, and
 * calls initValue, addEvents and setFocusEvent. The build methods trigger onFinishInflate for
 * instances created in code.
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

public final class VerticalSpinInputView_
extends VerticalSpinInputView
implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so later calls skip rebinding and only reach super.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VerticalSpinInputView_(Context context) {
        super(context);
        init_();
    }

    public VerticalSpinInputView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Returns a fully bound view; calling the constructor alone leaves the buttons unassigned
     * until onFinishInflate runs.
     */
    public static VerticalSpinInputView build(Context context) {
        VerticalSpinInputView_ instance = new VerticalSpinInputView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static VerticalSpinInputView build(Context context, AttributeSet attrs) {
        VerticalSpinInputView_ instance = new VerticalSpinInputView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public final void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registration must follow the swap, or it would go to whichever notifier was current
        // before.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        inflateView();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // Lookups search this view's own hierarchy, which inflateView filled during init_.
        incrementButton = ((Button) hasViews.internalFindViewById(R.id.increment));
        decrementButton = ((Button) hasViews.internalFindViewById(R.id.decrement));
        {
            View view = incrementButton;
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        VerticalSpinInputView_.this.increment();
                    }

                }
                );
            }
        }
        {
            View view = decrementButton;
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        VerticalSpinInputView_.this.decrement();
                    }

                }
                );
            }
        }
        // Setup order is value first, then listeners, then focus handling, all after the buttons
        // exist.
        initValue();
        addEvents();
        setFocusEvent();
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

}
