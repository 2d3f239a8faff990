/*
 * OrderPanel subclass that wires the panel's views through the AndroidAnnotations view-change
 * notifier. The constructors register this instance as a listener. The first call to
 * onFinishInflate fires onViewChanged, which finds the handle, container and pattern text by id,
 * routes handle clicks to onClickHandle and then calls addEvents. build creates an instance from
 * code and calls onFinishInflate itself, since no inflater will call it.
 */
package jp.co.alravel.pisa.viewcomponents.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderPanel_ extends OrderPanel
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public OrderPanel_(Context context)
    {
        super(context);
        init_();
    }

    public OrderPanel_(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init_();
    }

    public static OrderPanel build(Context context)
    {
        OrderPanel_ instance = new OrderPanel_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static OrderPanel build(Context context, AttributeSet attrs)
    {
        OrderPanel_ instance = new OrderPanel_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    private void init_()
    {
        // The panel's own notifier is swapped in only for registration, so the listener lands
        // there; then the previous notifier is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id)
    {
        return findViewById(id);
    }

    @Override
    public final void onFinishInflate()
    {
        // The guard makes views bind and listeners attach once, even if onFinishInflate is called
        // again.
        if(!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews hasViews)
    {
        // handleView must be found, because addEvents below uses it without a null check.
        handleView = (ViewGroup)hasViews.internalFindViewById(R.id.order_panel_handle);
        // Replaces containerView with the view found under the id that the constructor gave the
        // inflated container.
        containerView = hasViews.internalFindViewById(R.id.order_panel_container);
        patternText = (TextView)hasViews.internalFindViewById(R.id.order_pattern_text);
        if(handleView != null)
            handleView.setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public final void onClick(View view) {
						OrderPanel_.this.onClickHandle();
					}
				});
        addEvents();
    }
}
