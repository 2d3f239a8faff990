/*
 * Extends the stock-amount number pad fragment with AndroidAnnotations view binding. onCreate
 * registers the fragment with its own notifier while the superclass is created. onCreateView
 * stores the root, falling back to the number_pad layout. onViewCreated then fires onViewChanged,
 * which fills spinInput and button and sends each key's clicks to the matching base-class handler
 * before running the base setup. Lookups go through contentView_, so they return null outside the
 * span between onCreateView and onDestroyView. The nested builder creates this subclass with its
 * argument bundle.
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

public final class StockAmountNumberPad_
  extends StockAmountNumberPad
  implements HasViews, OnViewChangedListener
{
  /**
   * Root of the inflated pad. It is the sole view searched by internalFindViewById and is null
   * when no view exists.
   */
  private View contentView_;
  /**
   * Notifier owned by this fragment. The listener is registered during onCreate and fired from
   * onViewCreated.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  
  public StockAmountNumberPad_() {}
  
  /**
   * Creation goes through this builder so that the returned fragment is the binding subclass.
   */
  public static FragmentBuilder_ builder()
  {
    return new FragmentBuilder_();
  }
  
  private void init_(Bundle savedInstanceState)
  {
    // Lands on onViewChangedNotifier_ only because onCreate swapped it in before calling this
    // method.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  public <T extends View> T internalFindViewById(int id)
  {
    // Without a root view, each lookup returns null, so onViewChanged binds nothing and leaves the
    // fields null.
    if (contentView_ == null) {
      return null;
    }
    return contentView_.findViewById(id);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // The notifier is installed for creation only and the previous one is put back, so other
    // components registering later do not attach to this fragment.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    // The shared number_pad layout is used only when the superclass supplies no view. It is not
    // attached to container here.
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.number_pad, container, false);
    }
    return contentView_;
  }
  
  @Override
  public void onDestroyView()
  {
    // Clearing these fields releases the old hierarchy. A later onViewChanged sets spinInput and
    // button again.
    super.onDestroyView();
    contentView_ = null;
    spinInput = null;
    button = null;
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // Only the spin input and the dot key are stored in fields. Each other key just gets a
    // listener.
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
    
    // Each digit key from one to nine calls onPushNumber with the tapped view. A key absent from
    // the layout is skipped.
    if (view_button1 != null) {
      view_button1.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          StockAmountNumberPad_.this.onPushNumber(view);
        }
      });
    }
    if (view_button2 != null) {
      view_button2.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          StockAmountNumberPad_.this.onPushNumber(view);
        }
      });
    }
    if (view_button3 != null) {
      view_button3.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          StockAmountNumberPad_.this.onPushNumber(view);
        }
      });
    }
    if (view_button4 != null) {
      view_button4.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          StockAmountNumberPad_.this.onPushNumber(view);
        }
      });
    }
    if (view_button5 != null) {
      view_button5.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          StockAmountNumberPad_.this.onPushNumber(view);
        }
      });
    }
    if (view_button6 != null) {
      view_button6.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          StockAmountNumberPad_.this.onPushNumber(view);
        }
      });
    }
    if (view_button7 != null) {
      view_button7.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          StockAmountNumberPad_.this.onPushNumber(view);
        }
      });
    }
    if (view_button8 != null) {
      view_button8.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          StockAmountNumberPad_.this.onPushNumber(view);
        }
      });
    }
    if (view_button9 != null) {
      view_button9.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          StockAmountNumberPad_.this.onPushNumber(view);
        }
      });
    }
    // Zero and double zero use their own handlers rather than onPushNumber.
    if (view_button0 != null) {
      view_button0.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          StockAmountNumberPad_.this.onPushZero(view);
        }
      });
    }
    if (view_button00 != null) {
      view_button00.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          StockAmountNumberPad_.this.onPushZeroZero(view);
        }
      });
    }
    if (view_backspace != null) {
      view_backspace.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          StockAmountNumberPad_.this.onBackspace(view);
        }
      });
    }
    if (button != null) {
      button.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          StockAmountNumberPad_.this.onDot(view);
        }
      });
    }
    // The sign key is bound once here, and clear and done call base-class methods that take no
    // view.
    if (view_plus_minus != null) {
      view_plus_minus.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          StockAmountNumberPad_.this.onPushPlusMinus(view);
        }
      });
    }
    if (view_clear != null) {
      view_clear.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          StockAmountNumberPad_.this.clear();
        }
      });
    }
    if (view_done != null) {
      view_done.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          StockAmountNumberPad_.this.done();
        }
      });
    }
    
    // Runs after spinInput and button are set and every key has its listener.
    initErrorDialog();
    initSpinInput();
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Binding happens after the superclass has seen the view, once contentView_ holds the root, so
    // lookups can find the keys.
    onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  /**
   * Builder for the amount pad. Its args bundle becomes the fragment arguments of the instance
   * build() creates.
   */
  public static class FragmentBuilder_
    extends FragmentBuilder<FragmentBuilder_, StockAmountNumberPad>
  {
    public FragmentBuilder_() {}
    
    @Override
    public StockAmountNumberPad build()
    {
      StockAmountNumberPad_ fragment_ = new StockAmountNumberPad_();
      // The arguments are attached before the fragment is returned, so they exist from its first
      // lifecycle call.
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
