/*
 * Final subclass of SymbolPlaceholderFragment that adds view lookup and a builder through the
 * AndroidAnnotations API, inflating the two_way layout when the parent supplies no view. It
 * injects no arguments and binds no views, so init_ is empty and onViewChanged never runs. The
 * notifier swap in onCreate still brackets the parent's onCreate, and notifyViewChanged in
 * onViewCreated reaches only listeners registered with this fragment's notifier.
 */
package jp.co.alravel.pisa.controllers.symbol;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

import jp.co.monex.ms.mt_stock.android.R;

public final class TwoWayFragment_ extends SymbolPlaceholderFragment implements HasViews {
   private View rootView_;
   private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

   public TwoWayFragment_() {
   }

   public static FragmentBuilder_ builder() {
      return new FragmentBuilder_();
   }

   /**
    * The previous notifier is restored after the parent's onCreate, so registrations made during
    * that call land on this fragment's notifier only.
    */
   public void onCreate(Bundle savedInstanceState) {
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
      this.init_(savedInstanceState);
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
   }

   private void init_(Bundle savedInstanceState) {
   }

   /**
    * The parent class is asked first; the two_way layout is inflated only when the parent returns
    * null.
    */
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.rootView_ = super.onCreateView(inflater, container, savedInstanceState);
      if(this.rootView_ == null) {
         this.rootView_ = inflater.inflate(R.layout.two_way, container, false);
      }

      return this.rootView_;
   }

   /**
    * Dropping the root view makes internalFindViewById return null until a new view is created.
    */
   public void onDestroyView() {
      super.onDestroyView();
      this.rootView_ = null;
   }

   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.onViewChangedNotifier_.notifyViewChanged(this);
   }

   public <T extends View> T internalFindViewById(int id) {
      return this.rootView_ == null?null:(T) this.rootView_.findViewById(id);
   }

   /**
    * Passes the collected arguments, with no keys of its own, straight to the new fragment.
    */
   public static class FragmentBuilder_ extends FragmentBuilder<TwoWayFragment_.FragmentBuilder_, SymbolPlaceholderFragment> {
      public SymbolPlaceholderFragment build() {
         TwoWayFragment_ fragment_ = new TwoWayFragment_();
         fragment_.setArguments(this.args);
         return fragment_;
      }
   }
}
