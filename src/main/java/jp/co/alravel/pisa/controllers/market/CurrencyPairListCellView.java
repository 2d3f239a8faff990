/*
 * Binds one currency pair and its latest FX quote to a list row: icon, name, change, time, bid,
 * ask, high and low.
 */
package jp.co.alravel.pisa.controllers.market;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.models.price.FxPrice;
import jp.co.alravel.pisa.models.symbol.CurrencyPair;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;

public class CurrencyPairListCellView extends LinearLayout {

	ImageView symbolImage;
	TextView nameView;
	PriceView changeView;
	DateTextView timeView;
	PriceView bidView;
	PriceView askView;
	PriceView highView;
	PriceView lowView;

	public CurrencyPairListCellView(Context context) {
		super(context);
	}

	public void update(final CurrencyPair pair, FxPrice fxPrice) {

		// A missing quote is replaced by an empty FxPrice, so every price view is still set and
		// shows whatever defaults FxPrice holds.
		if (fxPrice == null) {
			fxPrice = new FxPrice();
		}

		String currencyPairId = pair.getCode().toLowerCase(Locale.getDefault());

		String name = "symbol_" + currencyPairId;
		PisaApplication application = PisaApplication.getInstance();
		String pkgName = application.getPackageName();
		// The icon is looked up by name at runtime, so a code such as "USDJPY" gives the drawable
		// "symbol_usdjpy". getIdentifier returns 0 when no such drawable exists, and the image is
		// then cleared rather than left showing a previous icon.
		int resId = getResources().getIdentifier(name, "drawable", pkgName);
		if (resId != 0) {
			symbolImage.setImageResource(resId);
		} else {
			symbolImage.setImageDrawable(null);
		}

		nameView.setText(pair.getName());

		// Each PriceView takes its number format from the pair before its value is set.
		changeView.setPriceFormatFromSymbol(pair);
		changeView.setValue(fxPrice.getChange());

		timeView.setDate(fxPrice.getLastTime());

		bidView.setPriceFormatFromSymbol(pair);
		bidView.setValue(fxPrice.getBid());

		askView.setPriceFormatFromSymbol(pair);
		askView.setValue(fxPrice.getAsk());

		highView.setPriceFormatFromSymbol(pair);
		highView.setValue(fxPrice.getHigh());

		lowView.setPriceFormatFromSymbol(pair);
		lowView.setValue(fxPrice.getLow());
	}
}
