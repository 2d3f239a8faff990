/*
 * Picker spin input subclass that inflates its content in the constructor and binds the increment
 * and decrement buttons once inflation finishes. Each constructor runs init_, which installs this
 * instance's notifier, registers the view on it, inflates, then restores the earlier notifier.
 * onFinishInflate fires the notifier once, which calls onViewChanged to look up the buttons,
 * attach their click handlers, then run initValue, addEvents and setFocusEvent in that order. The
 * build factories call onFinishInflate themselves, since a view made in code does not receive that
 * call from a layout inflater.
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

public final class PickerSpinInputView_
    extends PickerSpinInputView
    implements HasViews
              ,OnViewChangedListener
{
    /**
     * Guards the notification so onViewChanged, and with it the listener setup, runs at most once
     * per instance.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    /**
     * Constructing in code gets no onFinishInflate from an inflater, so it is called here to bind
     * the buttons.
     */
    public static PickerSpinInputView build(Context context) {
        PickerSpinInputView_ instance = new PickerSpinInputView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static PickerSpinInputView build(Context context, AttributeSet attrs) {
        PickerSpinInputView_ instance = new PickerSpinInputView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public PickerSpinInputView_(Context context) {
        super(context);
        init_();
    }

    public PickerSpinInputView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(helper);
        // Registration and inflation both happen while helper is installed, so this view's
        // notification goes to its own helper.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        inflateView();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            helper.notifyViewChanged(this);
        }
        // super.onFinishInflate runs after the buttons are bound, and on every call, not only the
        // first.
        super.onFinishInflate();
    }

    @Override
    public final <T extends View >T internalFindViewById(int id) {
        // Searches this view's own hierarchy.
        return ((T) findViewById(id));
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        incrementButton = ((Button) hasViews.internalFindViewById(R.id.increment));
        decrementButton = ((Button) hasViews.internalFindViewById(R.id.decrement));
        if (incrementButton!= null) {
            incrementButton.setOnClickListener(new android.view.View .OnClickListener() {


                @Override
                public void onClick(View view) {
                    PickerSpinInputView_ .this.increment();
                }

            }
            );
        }
        if (decrementButton!= null) {
            decrementButton.setOnClickListener(new android.view.View .OnClickListener() {


                @Override
                public void onClick(View view) {
                    PickerSpinInputView_ .this.decrement();
                }

            }
            );
        }
        // Value, event and focus setup run only after both buttons are bound.
        initValue();
        addEvents();
        setFocusEvent();
    }

}
