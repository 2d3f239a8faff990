/*
 * Adds the symbol passed in the "symbol" argument to a saved symbol group picked from a list.
 * onResume reloads every group, reads the symbol and sets the title button text. The adapter greys
 * out groups holding 50 or more symbols, marks groups that already contain the symbol, and
 * disables both kinds of row. Tapping an enabled group appends the symbol, saves the group and
 * returns to the previous screen.
 */
package jp.co.alravel.pisa.controllers.symbol;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.enums.SymbolType;
import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.models.SymbolGroup;
import jp.co.alravel.pisa.models.symbol.Symbol;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment;

public class SymbolAddFolderFragment extends BaseTabFragment{

	ListView folderListView;
	private List<SymbolGroup> folders = new ArrayList<SymbolGroup>();
	private FolderListAdapter folderAdapter;

	private final String argumentKey = "symbol";

	private Symbol symbol;

	@Override
	public int getTaskId() {
		return R.id.tab_symbol;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	void initViews() {
		folderAdapter = new FolderListAdapter();
		folderListView.setAdapter(folderAdapter);
	}

	/**
	 * Appends without a size or duplicate check. ListView does not deliver clicks for rows where
	 * isEnabled is false, so full groups and groups already holding the symbol do not get here.
	 */
	protected void onListClicked(SymbolGroup group) {
		List<Symbol> symbols = group.getSymbols();
		symbols.add(symbol);
		group.setSymbols(symbols);
		group.saveWithBinds();
		backFragment();
	}


	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		Analytics.sendScreenView("\u9298\u67c4\u8ffd\u52a0\u30d5\u30a9\u30eb\u30c0");
		super.onResume();
		// The list field is replaced rather than mutated; the adapter reads folders on every call,
		// so notifyDataSetChanged is enough to show the new data.
		folders = SymbolGroup.findAll();

		// 引数から情報を取得
		symbol = (Symbol) getArguments().getSerializable(argumentKey);
		folderAdapter.notifyDataSetChanged();

		// Button text is the display code, then the exchange name unless the symbol is a future,
		// then the short name, each separated by one space.
		String title = symbol.getNameShort();
		String buttonTitle = symbol.getDisplayCode() + " ";
		if (symbol.getType() != SymbolType.FUTURE) {
			buttonTitle += symbol.getDisplayExchangeName() + " ";
		}
		buttonTitle += title;
		titleButton.setText(buttonTitle);
	}

	protected Button titleButton;

	protected void gotoSymbolFragment() {
		backFragment();
	}

	private final class FolderListAdapter extends BaseAdapter {

		private FolderListAdapter() {}

		private SymbolGroup getGroup(int position) {
			return folders.get(position);
		}

		public int getCount() {return folders.size();}

		public Object getItem(int position) {return getGroup(position);}

		public long getItemId(int position) {return position;}

		/**
		 * A new cell is built on every call; convertView is never reused.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			SymbolAddFolderListCellView cellView = SymbolAddFolderListCellView_
				.build(getActivity());
			if (position % 2 == 0) {
				cellView.setBackgroundResource(R.drawable.bg_list_row_even);
			} else {
				cellView.setBackgroundResource(R.drawable.bg_list_row_odd);
			}
			int count = folders.get(position).getSymbols().size();
			// The full-group check comes first, so a group with 50 or more symbols shows gray even
			// when it already contains this symbol.
			if (count >= 50) {
				cellView.setFontColor(Color.GRAY);
			} else if (folders.get(position).getSymbols().contains(symbol)) {
				cellView.setFontColor(
					ContextCompat.getColor(getContext(), R.color.registered_red));
			} else {
				cellView.setFontColor(Color.WHITE);
			}

			cellView.createView(folders.get(position));
			return cellView;
		}

		/**
		 * Uses the same two conditions as the colouring in getView, so grey and red rows are
		 * exactly the rows that cannot be clicked.
		 */
		@Override
		public boolean isEnabled(int position) {
			return getGroup(position).getSymbols().size() < 50 && !getGroup(position)
				.getSymbols().contains(symbol);
		}
	};
}
