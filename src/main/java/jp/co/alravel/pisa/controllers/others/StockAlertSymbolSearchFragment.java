/*
 * Symbol search for picking an alert's symbol. It adds a back button to the search header, runs in
 * single-select history mode, and pushes the alert entry screen with the tapped symbol. When a
 * pushed screen comes back, onBackFragment sets a flag. The next onResume then resets the exchange
 * filter, the keyword and the list to search history.
 */
package jp.co.alravel.pisa.controllers.others;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.controllers.share.SearchSymbolBaseFragment;
import jp.co.alravel.pisa.enums.SymbolSearchMode;
import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.models.symbol.Symbol;

/**
 * アラート通知用銘柄検索画面のフラグメント
 */
public class StockAlertSymbolSearchFragment extends SearchSymbolBaseFragment{

	/** 他の画面から戻ってきたらtrue、onResumeで検索状態の初期化に使用 */
	boolean returnedFromBack;
	
	@Override
	public int getTaskId() {
		return R.id.tab_others;
	}

	@Override
	public void initViews() {
		super.initViews();

		final Button button = new Button(getActivity(), null, R.attr.header_back_button);
		button.setText(R.string.back);
		// Inserted at index 0 so that the back button comes first in the header.
		searchKeywordHeader.addView(button, 0);

		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				backFragment();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// History mode is set before super.onCreate, and single-select mode after it.
		setHistoryMode(true);
		super.onCreate(savedInstanceState);
		setMMode(Mode.SINGLE_SELECT);
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		Analytics.sendScreenView("銘柄検索");
		super.onResume();
		
		// 再出現の場合に実行
		if(returnedFromBack) {
			// The flag is cleared after the reset, so an ordinary resume keeps the current search.
			reset();
			returnedFromBack = false;
		}
	}
	
	@Override
	protected void onClickedListItem(Symbol symbol) {
		super.onClickedListItem(symbol);
		
		Bundle args = new Bundle();
		// The chosen symbol is passed under the "symbol" key.
		args.putSerializable("symbol", symbol);
		
		// 通知種別選択画面(アラート登録画面)へ遷移
		pushFragment(StockAlertEntryFragment_.class, args);
	}
	
	// 再出現時の内部データ初期化
	private void reset() {
		
		this.searchMode = SymbolSearchMode.PRIMARY_EXCHANGE_ONLY;
		// The exchange button label is refreshed to match the reset mode.
		selectedExchangeButton.setText(PisaApplication.getInstance().getEnumText(searchMode, ""));
		
		searchKeywordText.setText("");
		
		this.symbols = Symbol.findSearchHistory();
	}
	
	@Override
	public void onBackFragment(Bundle result) {
		
		this.returnedFromBack = true;
	}
}
