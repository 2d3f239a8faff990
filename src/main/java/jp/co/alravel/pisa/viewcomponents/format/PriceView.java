/*
 * Formats a numeric price for a trading symbol. applySymbol builds a printf-style format from the
 * kind of symbol and hands it to the superclass: two decimals for Industry, and the symbol's own
 * display or quote digit count for StockIndex, Future and CurrencyPair, each followed by a unit
 * suffix. For Stock symbols, setValue instead recomputes the decimal count for every value, either
 * from the stock's price-unit table or from the value's own significant decimals. The symbol and
 * unit survive instance-state saves through a Bundle that wraps the superclass state.
 */
package jp.co.alravel.pisa.viewcomponents.format;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;

import java.math.BigDecimal;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.StyleIds;
import jp.co.alravel.pisa.models.symbol.CurrencyPair;
import jp.co.alravel.pisa.models.symbol.Future;
import jp.co.alravel.pisa.models.symbol.Industry;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.pisa.models.symbol.StockIndex;
import jp.co.alravel.pisa.models.symbol.Symbol;

public class PriceView extends NumberTextView {
	private boolean useUnitDigits;

	protected String unit;
	protected Symbol symbol;

	public PriceView(Context context) {
		this(context, null);
	}

	public PriceView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public PriceView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		final TypedArray a = context.obtainStyledAttributes(attrs, StyleIds.Styleables.PriceView);
		// Attribute 0 of this styleable decides whether stock prices take their decimal count from
		// the price-unit table; it defaults to false.
		this.useUnitDigits = a.getBoolean(0, false);
		a.recycle();
	}

	public void applySymbol(Symbol symbol, int unitTextId) {
		this.symbol = symbol;
		unit = getContext().getString(unitTextId);

		// Other kinds, including Stock and null, keep the current format; for a Stock, setValue
		// replaces it for each value.
		String format = getFormat();
		if (symbol instanceof Industry) {
			// With an empty unit this yields "%1$,.2f", which prints 1234.5 as 1,234.50 in an
			// English-style locale.
			format = new StringBuilder().append("%1$,.2f").append(unit).toString();
		} else if (symbol instanceof StockIndex) {
			format = new StringBuilder().append("%1$,.").append(((StockIndex) symbol).getDisplayDigit()).append('f')
					.append(unit).toString();
		} else if (symbol instanceof Future) {
			format = new StringBuilder().append("%1$,.").append(((Future) symbol).getDisplayDigit()).append('f')
					.append(unit).toString();
		} else if (symbol instanceof CurrencyPair) {
			format = new StringBuilder().append("%1$,.").append(((CurrencyPair) symbol).getQuoteDigit()).append('f')
					.append(unit).toString();
		}
		setFormat(format);
	}

	@Override
	public void onRestoreInstanceState(Parcelable p) {
		// Only a Bundle is unwrapped; any other Parcelable goes to the superclass unchanged.
		if (p instanceof Bundle) {
			final Bundle bundle = (Bundle) p;
			symbol = (Symbol) bundle.getSerializable("symbol");
			unit = bundle.getString("unit");
			p = bundle.getParcelable("instanceState");
		}
		super.onRestoreInstanceState(p);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		final Bundle bundle = new Bundle();
		bundle.putParcelable("instanceState", super.onSaveInstanceState());
		bundle.putSerializable("symbol", symbol);
		bundle.putString("unit", unit);
		return bundle;
	}

	public void setPriceFormatFromSymbol(Symbol symbol) {
		applySymbol(symbol, R.string.empty);
	}

	@Override
	public void setValue(BigDecimal value) {
		if (value != null && symbol instanceof Stock) {
			final Stock stock = (Stock) symbol;
			final int digit;
			// Delisted stocks skip the price-unit table even when useUnitDigits is set.
			if (useUnitDigits && !stock.isDelisting()) {
				digit = stock.getPriceUnits().getDisplayDigit(value);
			} else {
				value.scale();
				BigDecimal stripped;
				int minimumDigit;
				// Example: 1500.50 strips to 1500.5 with scale 1, giving one decimal; 1500 strips
				// to 1.5E+3 with scale -3, which is clamped to 0 decimals; zero always gets 0
				// decimals.
				if (value.signum() == 0) {
					minimumDigit = 0;
				} else {
					stripped = value.stripTrailingZeros();
					minimumDigit = stripped.scale();
					if (minimumDigit < 0) {
						minimumDigit = 0;
					}
				}
				digit = minimumDigit;
			}
			// The format is written to the inherited field before super.setValue is called, and
			// without setFormat.
			format = new StringBuilder().append("%1$,.").append(digit).append('f').append(unit).toString();
			super.setValue(value);
		} else {
			super.setValue(value);
		}
	}
}
