/*
 * Final subclass of SymbolAlertTabFragment that adds argument injection, view binding and a
 * builder through the AndroidAnnotations API. onCreate injects the "symbol" and "stockAlert"
 * arguments. onCreateView inflates the stock_alert_entry layout unless the parent already supplies
 * a view. onViewCreated then triggers onViewChanged, which finds the views, wires the back and
 * register buttons, and runs the parent's initialisation. onDestroyView drops every view reference
 * it set.
 */
package jp.co.alravel.pisa.controllers.symbol;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.controllers.others.AlertPriceInfoView;
import jp.co.alravel.pisa.models.StockAlert;
import jp.co.alravel.pisa.models.symbol.Symbol;
import jp.co.alravel.pisa.viewcomponents.EnumSpinner;
import jp.co.alravel.pisa.viewcomponents.FormLinearLayout;
import jp.co.alravel.pisa.viewcomponents.PisaRadioGroup;
import jp.co.alravel.pisa.viewcomponents.StockAlertValueSpinInputView;
import jp.co.alravel.pisa.viewcomponents.TriggerButton;

public final class SymbolStockAlertEntryFragment_ extends SymbolAlertTabFragment implements HasViews, OnViewChangedListener {
   private View rootView_;
   private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

   public SymbolStockAlertEntryFragment_() {
   }

   public static FragmentBuilder_ builder() {
      return new FragmentBuilder_();
   }

   public void onCreate(Bundle savedInstanceState) {
      // replaceNotifier returns the notifier that was current. init_ registers this fragment with
      // the notifier installed here, and the previous one is put back afterwards so registrations
      // made elsewhere are unaffected.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
      this.init_(savedInstanceState);
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
   }

   /**
    * Registration must happen while this fragment's notifier is installed, so that
    * notifyViewChanged in onViewCreated reaches onViewChanged.
    */
   private void init_(Bundle savedInstanceState) {
      OnViewChangedNotifier.registerOnViewChangedListener(this);
      this.injectFragmentArguments_();
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // The parent class gets the first chance to build the view; the layout is inflated with
      // attachToRoot false because the fragment manager attaches the returned view itself.
      this.rootView_ = super.onCreateView(inflater, container, savedInstanceState);
      if(this.rootView_ == null) {
         this.rootView_ = inflater.inflate(R.layout.stock_alert_entry, container, false);
      }

      return this.rootView_;
   }

   /**
    * Clearing the fields keeps destroyed views from being held while the fragment instance lives
    * on, for example on the back stack; they are found again when a new view is created.
    */
   public void onDestroyView() {
      super.onDestroyView();
      this.rootView_ = null;
      this.triggerTypeSpinner = null;
      this.unitHintView = null;
      this.valueInput = null;
      this.unitLabel = null;
      this.secondaryDivider = null;
      this.conditionRadioGroup = null;
      this.submitButton = null;
      this.priceInfoView = null;
      this.formLayout = null;
      this.registerButton = null;
   }

   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.onViewChangedNotifier_.notifyViewChanged(this);
   }

   /**
    * Returns null before a view exists or after it is destroyed, so lookups made then yield null
    * fields.
    */
   public <T extends View> T internalFindViewById(int id) {
      return this.rootView_ == null?null:(T) this.rootView_.findViewById(id);
   }

   /**
    * Any id missing from the layout leaves its field null; click listeners are attached only to
    * views that were found. initViews and initStockPriceSpinnerDelegate run last, after every
    * field has been assigned.
    */
   public void onViewChanged(HasViews hasViews) {
      this.triggerTypeSpinner = (EnumSpinner)hasViews.internalFindViewById(R.id.trigger_type);
      this.unitHintView = (View)hasViews.internalFindViewById(R.id.trigger_value_area);
      this.valueInput = (StockAlertValueSpinInputView)hasViews.internalFindViewById(R.id.trigger_value);
      this.unitLabel = (TextView)hasViews.internalFindViewById(R.id.unit);
      this.secondaryDivider = (View)hasViews.internalFindViewById(R.id.trigger_condition_type_area);
      this.conditionRadioGroup = (PisaRadioGroup)hasViews.internalFindViewById(R.id.trigger_condition_type);
      this.submitButton = hasViews.internalFindViewById(R.id.equal_or_under);
      this.priceInfoView = (AlertPriceInfoView)hasViews.internalFindViewById(R.id.alert_price_info);
      this.formLayout = (FormLinearLayout)hasViews.internalFindViewById(R.id.stock_alert_entry);
      this.registerButton = (TriggerButton)hasViews.internalFindViewById(R.id.register);
      View view_back = hasViews.internalFindViewById(R.id.back);
      if(view_back != null) {
         view_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               SymbolStockAlertEntryFragment_.this.back();
            }
         });
      }

      if(this.registerButton != null) {
         this.registerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               SymbolStockAlertEntryFragment_.this.register();
            }
         });
      }

      this.initViews();
      this.initStockPriceSpinnerDelegate();
   }

   /**
    * Only keys present in the arguments overwrite the fields; a missing key leaves the field as it
    * was, and missing arguments change nothing.
    */
   private void injectFragmentArguments_() {
      Bundle args_ = this.getArguments();
      if(args_ != null) {
         if(args_.containsKey("symbol")) {
            this.symbol = (Symbol)args_.getSerializable("symbol");
         }

         if(args_.containsKey("stockAlert")) {
            this.stockAlert = (StockAlert)args_.getSerializable("stockAlert");
         }
      }

   }

   /**
    * Collects arguments under the same keys that injectFragmentArguments_ reads. For example,
    * builder().symbol(s).build() yields a fragment whose onCreate sets symbol to s and leaves
    * stockAlert unset.
    */
   public static class FragmentBuilder_ extends FragmentBuilder<SymbolStockAlertEntryFragment_.FragmentBuilder_, SymbolAlertTabFragment> {
      public SymbolAlertTabFragment build() {
         SymbolStockAlertEntryFragment_ fragment_ = new SymbolStockAlertEntryFragment_();
         fragment_.setArguments(this.args);
         return fragment_;
      }

      public SymbolStockAlertEntryFragment_.FragmentBuilder_ symbol(Symbol symbol) {
         this.args.putSerializable("symbol", symbol);
         return this;
      }

      public SymbolStockAlertEntryFragment_.FragmentBuilder_ stockAlert(StockAlert stockAlert) {
         this.args.putSerializable("stockAlert", stockAlert);
         return this;
      }
   }
}
