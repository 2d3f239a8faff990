/*
 * Extends the stock-alert value number pad fragment with AndroidAnnotations view binding. onCreate
 * installs this instance's notifier while the superclass is created and registers the fragment as
 * its listener. onCreateView keeps the root view, and onViewCreated fires the notifier so that
 * onViewChanged looks up the pad's keys and routes their clicks to the base class's input
 * handlers. internalFindViewById searches only the root held in contentView_, so lookups return
 * null before onCreateView and after onDestroyView. Instances come from the nested builder, which
 * attaches its argument bundle to a new instance of this subclass.
 */
package jp.co.alravel.pisa.viewcomponents;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import jp.co.monex.ms.mt_stock.android.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StockAlertValueNumberPad_
  extends StockAlertValueNumberPad
  implements HasViews, OnViewChangedListener
{
  /**
   * Root of the pad's view hierarchy. It is set in onCreateView, cleared in onDestroyView, and is
   * the only view that internalFindViewById searches.
   */
  private View contentView_;
  /**
   * Notifier for this instance. It holds the listener registered in init_ and fires it once per
   * created view from onViewCreated.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  
  public StockAlertValueNumberPad_() {}
  
  /**
   * Returns a builder whose build() creates this binding subclass, so the key wiring below runs
   * for fragments made through it.
   */
  public static FragmentBuilder_ builder()
  {
    return new FragmentBuilder_();
  }
  
  private void init_(Bundle savedInstanceState)
  {
    // Registration goes to whichever notifier is current. This call must therefore run while
    // onCreate has onViewChangedNotifier_ swapped in.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  public <T extends View> T internalFindViewById(int id)
  {
    // With no root view, every lookup yields null, and onViewChanged then skips each key it cannot
    // find.
    if (contentView_ == null) {
      return null;
    }
    return contentView_.findViewById(id);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Swap in this fragment's notifier only for the length of creation, then restore the previous
    // one so that later registrations elsewhere are not captured by this instance.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // A view returned by the superclass takes precedence. The stock_alert_value_number_pad layout
    // is inflated only when the superclass returns null, and it is not attached to container; the
    // fragment's host adds it.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.stock_alert_value_number_pad, container, false);
    }
    return contentView_;
  }
  
  @Override
  public void onDestroyView()
  {
    // Drop the references into the destroyed hierarchy. onViewChanged fills spinInput and button
    // again when the next view is created.
    super.onDestroyView();
    contentView_ = null;
    spinInput = null;
    button = null;
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // The spin input and the dot key are kept in base-class fields. The other keys are local
    // because they only need a click listener.
    spinInput = ((SpinInputView)hasViews.internalFindViewById(R.id.number));
    button = ((Button)hasViews.internalFindViewById(R.id.dot));
    View view_button1 = hasViews.internalFindViewById(R.id.button1);
    View view_button2 = hasViews.internalFindViewById(R.id.button2);
    View view_button3 = hasViews.internalFindViewById(R.id.button3);
    View view_button4 = hasViews.internalFindViewById(R.id.button4);
    View view_button5 = hasViews.internalFindViewById(R.id.button5);
    View view_button6 = hasViews.internalFindViewById(R.id.button6);
    View view_button7 = hasViews.internalFindViewById(R.id.button7);
    View view_button8 = hasViews.internalFindViewById(R.id.button8);
    View view_button9 = hasViews.internalFindViewById(R.id.button9);
    View view_button0 = hasViews.internalFindViewById(R.id.button0);
    View view_button00 = hasViews.internalFindViewById(R.id.button00);
    View view_backspace = hasViews.internalFindViewById(R.id.backspace);
    View view_plus_minus = hasViews.internalFindViewById(R.id.plus_minus);
    View view_clear = hasViews.internalFindViewById(R.id.clear);
    View view_done = hasViews.internalFindViewById(R.id.done);
    
    // Keys one through nine share onPushNumber, which receives the tapped view. Zero, double zero,
    // backspace, dot, sign, clear and done each have their own handler. A key is bound only if the
    // layout contains it.
    if (view_button1 != null) {
      view_button1.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          StockAlertValueNumberPad_.this.onPushNumber(view);
        }
      });
    }
    if (view_button2 != null) {
      view_button2.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          StockAlertValueNumberPad_.this.onPushNumber(view);
        }
      });
    }
    if (view_button3 != null) {
      view_button3.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          StockAlertValueNumberPad_.this.onPushNumber(view);
        }
      });
    }
    if (view_button4 != null) {
      view_button4.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          StockAlertValueNumberPad_.this.onPushNumber(view);
        }
      });
    }
    if (view_button5 != null) {
      view_button5.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          StockAlertValueNumberPad_.this.onPushNumber(view);
        }
      });
    }
    if (view_button6 != null) {
      view_button6.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          StockAlertValueNumberPad_.this.onPushNumber(view);
        }
      });
    }
    if (view_button7 != null) {
      view_button7.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          StockAlertValueNumberPad_.this.onPushNumber(view);
        }
      });
    }
    if (view_button8 != null) {
      view_button8.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          StockAlertValueNumberPad_.this.onPushNumber(view);
        }
      });
    }
    if (view_button9 != null) {
      view_button9.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          StockAlertValueNumberPad_.this.onPushNumber(view);
        }
      });
    }
    if (view_button0 != null) {
      view_button0.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          StockAlertValueNumberPad_.this.onPushZero(view);
        }
      });
    }
    if (view_button00 != null) {
      view_button00.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          StockAlertValueNumberPad_.this.onPushZeroZero(view);
        }
      });
    }
    if (view_backspace != null) {
      view_backspace.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          StockAlertValueNumberPad_.this.onBackspace(view);
        }
      });
    }
    // The dot key is bound through the stored button field rather than a local lookup.
    if (button != null) {
      button.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          StockAlertValueNumberPad_.this.onDot(view);
        }
      });
    }
    if (view_plus_minus != null) {
      view_plus_minus.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          StockAlertValueNumberPad_.this.onPushPlusMinus(view);
        }
      });
    }
    if (view_plus_minus != null) {
      view_plus_minus.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          StockAlertValueNumberPad_.this.onPushPlusMinus(view);
        }
      });
    }
    if (view_clear != null) {
      view_clear.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          StockAlertValueNumberPad_.this.clear();
        }
      });
    }
    if (view_done != null) {
      view_done.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          StockAlertValueNumberPad_.this.done();
        }
      });
    }
    
    // These base-class setup steps run only after spinInput and button have been looked up and
    // every key has its listener.
    initErrorDialog();
    initSpinInput();
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Fires onViewChanged after the superclass has handled the new view. By this point
    // contentView_ is set, so the lookups succeed.
    onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  /**
   * Builder that collects arguments in args. build() returns the binding subclass typed as the
   * base pad.
   */
  public static class FragmentBuilder_
    extends FragmentBuilder<FragmentBuilder_, StockAlertValueNumberPad>
  {
    public FragmentBuilder_() {}
    
    @Override
    public StockAlertValueNumberPad build()
    {
      StockAlertValueNumberPad_ fragment_ = new StockAlertValueNumberPad_();
      // The arguments are attached to the new instance before it is returned, so the fragment has
      // them from its first lifecycle call.
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
