/*
 * Binds the layout of AlertPriceInfoView to its fields. The constructor registers this object with
 * its own OnViewChangedNotifier. onFinishInflate() inflates the alert_price_info layout into the
 * view once and fires that notifier, which calls onViewChanged() to look up each child by id and
 * assign the fields that start() and updatePrice() use. build() lets code create the view without
 * XML by running onFinishInflate() itself.
 */
package jp.co.alravel.pisa.controllers.others;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.format.ChangeRatioColorTextView;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceChangeRatioView;
import jp.co.alravel.pisa.viewcomponents.format.PriceChangeView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AlertPriceInfoView_
    extends AlertPriceInfoView
    implements HasViews, OnViewChangedListener {

  private boolean inflated = false;

  private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

  public AlertPriceInfoView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public static AlertPriceInfoView build(Context context, AttributeSet attrs) {
    AlertPriceInfoView_ instance = new AlertPriceInfoView_(context, attrs);
    // Calls onFinishInflate() directly because a view built in code is not inflated from XML;
    // without this call the fields would stay null.
    instance.onFinishInflate();
    return instance;
  }

  private void init_() {
    // The static current notifier is swapped for this instance's notifier while registering and
    // then restored, so the listener lands only on viewNotifier.
    OnViewChangedNotifier oldViewNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(oldViewNotifier);
  }

  @Override
  public final <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  @Override
  public final void onFinishInflate() {
    // The inflated flag lets repeated calls add the layout only once, while
    // super.onFinishInflate() still runs each time.
    if (!inflated) {
      inflated = true;
      inflate(getContext(), R.layout.alert_price_info, this);
      // Fires onViewChanged() only after the children exist, so the id lookups can find them.
      viewNotifier.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  @Override
  public final void onViewChanged(HasViews hasViews) {
    // Each cast must match the widget type declared in the layout for that id, or a
    // ClassCastException is thrown here.
    changeRatioColor = ((ChangeRatioColorTextView) hasViews.internalFindViewById(R.id.price_change_ratio_color));
    symbolName = ((TextView) hasViews.internalFindViewById(R.id.symbol_name));
    price = ((PriceView) hasViews.internalFindViewById(R.id.symbol_price));
    priceStatus = ((PriceView) hasViews.internalFindViewById(R.id.symbol_price_status));
    priceIsClose = ((TextView) hasViews.internalFindViewById(R.id.symbol_price_is_close));
    priceChange = ((PriceChangeView) hasViews.internalFindViewById(R.id.symbol_price_change));
    stockCode = ((TextView) hasViews.internalFindViewById(R.id.stock_code));
    stockExchange = ((TextView) hasViews.internalFindViewById(R.id.stock_exchange));
    stockTime = ((DateTextView) hasViews.internalFindViewById(R.id.stock_time));
    priceChangeRatio = ((PriceChangeRatioView) hasViews.internalFindViewById(R.id.symbol_price_change_ratio));
  }
}
