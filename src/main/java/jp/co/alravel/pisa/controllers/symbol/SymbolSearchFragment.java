/*
 * Symbol search screen on the symbol tab, with history mode on; choosing a result opens
 * SymbolFragment_ with the chosen symbol and the name of the view to show.
 */
package jp.co.alravel.pisa.controllers.symbol;

import android.os.Bundle;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.controllers.share.SearchSymbolBaseFragment;
import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.models.symbol.StockIndex;
import jp.co.alravel.pisa.models.symbol.Symbol;

public class SymbolSearchFragment extends SearchSymbolBaseFragment {

	@Override
	public int getTaskId() {
		return R.id.tab_symbol;
	}


	@Override
	protected void onClickedListItem(Symbol symbol) {
		super.onClickedListItem(symbol);
		Bundle bundle = getArguments();
		// The optional "next" argument picks the view to open; it is null when the fragment has no
		// arguments or the key is absent.
		String next = bundle !=null ? bundle.getString("next") : null;
		pushFragment(SymbolFragment_.class, createArguments(next, symbol));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// History mode is set before the base class's onCreate runs.
		setHistoryMode(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		Analytics.sendScreenView("\u9298\u67c4\u691c\u7d22");
		super.onResume();
	}
	
	/**
	 * When no next view is given, stock indices open on "chart" and every other symbol on
	 * "priceBoard". An explicit value is passed through unchanged under the key "show".
	 */
	private Bundle createArguments(String next, Symbol symbol) {
		Bundle bundle = new Bundle();
		if (next == null) {
			next = symbol instanceof StockIndex ? "chart" : "priceBoard";
		}
		bundle.putString("show", next);
		bundle.putSerializable("symbol", symbol);
		return bundle;
	}
}
