/*
 * Lets the user reorder the currency pairs in a drag-sort list and then save that order. onCreate
 * builds the adapter, initListViews connects the adapter and the drop listener to the list, and
 * onResume reloads every pair from CurrencyPair.findAll and refreshes the rows. The drop listener
 * and the adapter both work on the shared currencyPairs field. saveAndBack writes that whole list
 * through CurrencyPair.saveConfigAll, then navigates back.
 */
package jp.co.alravel.pisa.controllers.market;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.models.symbol.CurrencyPair;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment;

public class CurrencyPairEditorFragment
        extends BaseTabFragment
{
    /**
     * Shared by the drop listener and the adapter. It holds the order that saveAndBack persists.
     */
    private List<CurrencyPair> currencyPairs = new ArrayList<CurrencyPair>();
    private CurrencyPairEditAdapter adapter;

    DragSortListView listView;

    /**
     * Moves the dragged pair from index from to index to. For example, with pairs A, B, C, a drop
     * from 0 to 2 removes A, which leaves B, C, then inserts it at 2, which gives B, C, A. A drop
     * onto its own index changes nothing and skips the redraw.
     */
    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener()
    {
        public final void drop(int from, int to)
        {
            if (from != to)
            {
                CurrencyPair movedPair = CurrencyPairEditorFragment.this.currencyPairs.get(from);
                CurrencyPairEditorFragment.this.currencyPairs.remove(movedPair);
                CurrencyPairEditorFragment.this.currencyPairs.add(to, movedPair);
                CurrencyPairEditorFragment.this.adapter.notifyDataSetChanged();
            }
        }
    };

    protected void back()
    {
        backFragment();
    }

    @Override
    public int getTaskId()
    {
        return R.id.tab_market;
    }

    /**
     * Needs listView bound and the adapter created in onCreate before it runs, because both are
     * used here.
     */
    void initListViews()
    {
        this.listView.setDropListener(this.dropListener);
        this.listView.setScrollingCacheEnabled(false);
        this.listView.setAdapter(this.adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.adapter = new CurrencyPairEditAdapter();
    }

    @Override
    public void onResume()
    {
        Analytics.sendScreenView("為替一覧編集");
        super.onResume();
        // The list is replaced with a fresh object here, so the adapter must keep reading the
        // field each time rather than a saved reference; the adapter is notified after the swap.
        this.currencyPairs = CurrencyPair.findAll();
        this.adapter.notifyDataSetChanged();
    }


    protected void saveAndBack()
    {
        CurrencyPair.saveConfigAll(this.currencyPairs);
        back();
    }

    /**
     * Reads the enclosing fragment's currencyPairs field on every call. A list swapped in by
     * onResume, or reordered by a drop, therefore shows after notifyDataSetChanged.
     */
    public final class CurrencyPairEditAdapter
            extends BaseAdapter
    {
        public CurrencyPairEditAdapter()
        {
        }

        public final int getCount()
        {
            return CurrencyPairEditorFragment.this.currencyPairs.size();
        }

        public final Object getItem(int position)
        {
            return CurrencyPairEditorFragment.this.currencyPairs.get(position);
        }

        public final long getItemId(int position)
        {
            return position;
        }

        /**
         * Reuses convertView when the list supplies one and builds a new cell otherwise. Each cell
         * receives the whole pair list along with its own pair.
         */
        public final View getView(int position, View convertView, ViewGroup parent)
        {
            CurrencyPairListEditorCellView cellView = (CurrencyPairListEditorCellView)convertView;
            if (cellView == null)
            {
                cellView = CurrencyPairListEditorCellView_.build(CurrencyPairEditorFragment.this.getActivity());
            }
            CurrencyPair currencyPair = CurrencyPairEditorFragment.this.currencyPairs.get(position);
            cellView.setCurrencyPairList(CurrencyPairEditorFragment.this.currencyPairs);
            cellView.update(currencyPair);
            return cellView;
        }
    }
}
