/*
 * Lets the user drag the symbols of one group into a new order. On each resume the group is read
 * from the arguments under "symbol_group", its name becomes the title, and its symbol list feeds
 * the adapter and the drop handler. Drops rearrange that list in memory; only gotoSymbolList calls
 * saveWithBinds on the group before going back.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.models.SymbolGroup;
import jp.co.alravel.pisa.models.symbol.Symbol;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment;

public class SymbolListEditFragment extends BaseTabFragment {

    private final String argumentKey = "symbol_group";

    TextView titleView;

    DragSortListView listView;

    private SymbolEditAdapter adapter;

    private List<Symbol> symbols = new ArrayList<>();

    private SymbolGroup group;

    @Override
    public int getTaskId() {
        return R.id.tab_inquiry;
    }

    protected void gotoSymbolList() {
        group.saveWithBinds();
        backFragment();
    }

    void initListViews() {
        listView.setDropListener(dropListener);
        listView.setScrollingCacheEnabled(false);
        listView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the views exist, so initListViews can attach it.
        adapter = new SymbolEditAdapter();

    }

    @Override
    public void onResume() {

        Analytics.sendScreenView("銘柄一覧編集");

        super.onResume();
        group = (SymbolGroup) getArguments().getSerializable(argumentKey);
        titleView.setText(group.getName());

        // The adapter and the drop handler work on whatever list getSymbols returns, read fresh on
        // every resume.
        symbols = group.getSymbols();
        adapter.notifyDataSetChanged();
    }

    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {

        @Override
        public void drop(int from, int to) {
            if (from != to) {
                // Moves the dragged symbol: drop(2, 0) on [A, B, C] removes C and inserts it at 0,
                // giving [C, A, B]. remove(Object) takes the first equal symbol, so this relies on
                // the symbols being distinct by equals.
                Symbol item = symbols.get(from);
                symbols.remove(item);
                symbols.add(to, item);

                adapter.notifyDataSetChanged();
            }
        }
    };

    public final class SymbolEditAdapter extends BaseAdapter {

        @Override
        public final int getCount() {
            return symbols.size();
        }

        @Override
        public final Object getItem(int position) {
            return symbols.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {

            SymbolListEditerCellView cell = (SymbolListEditerCellView) convertView;

            if (cell == null) {
                cell = SymbolListEditerCellView_.build(getActivity());
            }

            Symbol symbol = symbols.get(position);
            // Each cell gets the list view and the adapter, along with the group that owns its
            // symbol.
            cell.setListView(listView, adapter);
            cell.createView(symbol, group);

            return cell;
        }
    }
}
