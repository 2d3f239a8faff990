/*
 * Makes ExecutionDetailView usable by inflating the execution_detail layout into itself on the
 * first onFinishInflate. An AndroidAnnotations OnViewChangedNotifier then calls onViewChanged,
 * which binds the five child fields by id. Both constructors register the view with its own
 * notifier. build creates an instance and calls onFinishInflate itself, so a view created in code
 * is inflated and bound before use.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;
import jp.co.alravel.pisa.viewcomponents.format.NumberTextView;
import jp.co.alravel.pisa.viewcomponents.format.PisaTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExecutionDetailView_ extends ExecutionDetailView
    implements HasViews, OnViewChangedListener {

    /**
     * Guards against a second inflation: a view created from XML gets onFinishInflate from the
     * framework, while build calls it directly.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    public ExecutionDetailView_(Context context) {
        super(context);
        init_();
    }

    public ExecutionDetailView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ExecutionDetailView build(Context context) {
        ExecutionDetailView_ instance = new ExecutionDetailView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static ExecutionDetailView build(Context context, AttributeSet attrs) {
        ExecutionDetailView_ instance = new ExecutionDetailView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // replaceNotifier makes this view's notifier the current one so the static registration
        // lands on it, and the previous notifier is restored afterwards so registrations made
        // elsewhere are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return this.findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.execution_detail, this);
            // Fired only after the layout is inflated, because binding earlier would find no
            // children and leave every field null.
            viewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs on every call, including the guarded repeats, so the parent class's own
        // finish-inflate handling still happens.
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rowNumber = (NumberTextView) hasViews.internalFindViewById(R.id.row_number);
        exchange = (PisaTextView) hasViews.internalFindViewById(R.id.exchange);
        amount = (NumberTextView) hasViews.internalFindViewById(R.id.amount);
        price = (PriceView) hasViews.internalFindViewById(R.id.price);
        executionTime = (DateTextView) hasViews.internalFindViewById(R.id.execution_time);
    }

}
