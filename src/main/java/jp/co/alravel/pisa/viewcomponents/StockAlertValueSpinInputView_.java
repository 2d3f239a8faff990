/*
 * Adds AndroidAnnotations view binding to the stock-alert spin input. Each constructor inflates
 * the layout with this view's notifier installed and registers the view as its listener. The first
 * onFinishInflate then fires the notifier, so onViewChanged binds the increment and decrement
 * buttons and runs the base setup. The static build methods call onFinishInflate themselves for
 * views created in code.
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

public final class StockAlertValueSpinInputView_
  extends StockAlertValueSpinInputView
  implements HasViews, OnViewChangedListener
{
  /**
   * Makes the binding run once even if onFinishInflate is called more than once, for example by
   * build() and again later.
   */
  private boolean alreadyInflated_ = false;
  
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  
  public StockAlertValueSpinInputView_(Context context)
  {
    super(context);
    init_();
  }
  
  public StockAlertValueSpinInputView_(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init_();
  }
  
  public static StockAlertValueSpinInputView build(Context context)
  {
    StockAlertValueSpinInputView_ instance_ = new StockAlertValueSpinInputView_(context);
    instance_.onFinishInflate();
    return instance_;
  }
  
  public static StockAlertValueSpinInputView build(Context context, AttributeSet attrs)
  {
    StockAlertValueSpinInputView_ instance_ = new StockAlertValueSpinInputView_(context, attrs);
    instance_.onFinishInflate();
    return instance_;
  }
  
  private void init_()
  {
    // With the swap in place, this registration and any made during inflateView attach to this
    // view's notifier. The previous notifier is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    inflateView();
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  @Override
  public <T extends View> T internalFindViewById(int id)
  {
    // Searches this view's own children, which inflateView attached directly to it.
    return findViewById(id);
  }
  
  @Override
  public void onFinishInflate()
  {
    // Only the first call fires the notifier; the superclass hook runs on every call.
    if (!alreadyInflated_)
    {
      alreadyInflated_ = true;
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    incrementButton = 
      ((Button)hasViews.internalFindViewById(R.id.increment));
    decrementButton = 
      ((Button)hasViews.internalFindViewById(R.id.decrement));
    if (incrementButton != null) {
      incrementButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          StockAlertValueSpinInputView_.this.increment();
        }
      });
    }
    if (decrementButton != null) {
      decrementButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          StockAlertValueSpinInputView_.this.decrement();
        }
      });
    }
    // These base-class steps run after the buttons are bound, in this order.
    initValue();
    addEvents();
    setFocusEvent();
  }
}
