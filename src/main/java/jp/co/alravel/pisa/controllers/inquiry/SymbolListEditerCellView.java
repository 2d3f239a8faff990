/*
 * One row of the editable symbol list: it shows a Symbol's code, exchange name and short name and
 * lets the user remove that Symbol from its SymbolGroup. The delete toggle locks the whole
 * DragSortListView while the row's delete label is shown. Clicking the label removes the symbol,
 * unlocks the list and refreshes the adapter. setListView must be called before either click,
 * since both handlers use listView and listAdapter.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mobeta.android.dslv.DragSortListView;

import jp.co.alravel.pisa.models.SymbolGroup;
import jp.co.alravel.pisa.models.symbol.Symbol;

public class SymbolListEditerCellView extends LinearLayout {
    ImageView dragHandle;

    ToggleButton deleteMark;
    
    TextView deleteLabel;

    TextView codeText;

    TextView exchangeNameText;

    TextView nameShortText;

    DragSortListView listView;
    private Symbol symbol;
    private SymbolGroup symbolGroup;
    private SymbolListEditFragment.SymbolEditAdapter listAdapter;

    public SymbolListEditerCellView(Context context) {
        super(context);
    }

    public void createView(Symbol symbol, SymbolGroup symbolGroup) {
        this.symbol = symbol;
        this.symbolGroup = symbolGroup;
        this.codeText.setText(this.symbol.getDisplayCode());
        this.exchangeNameText.setText(this.symbol.getDisplayExchangeName());
        this.nameShortText.setText(this.symbol.getNameShort());
    }

    public void onClickDeleteState() {
        // Entering delete mode disables dragging and the list. So while one row is in delete mode,
        // another row's toggle finds the list locked and reverts, and at most one row shows its
        // delete label.
        if (deleteMark.isChecked()) {
            // The check on isDragEnabled is kept as it stands; if either condition fails, the toggle reverts
            // and the label stays hidden.
            if (!listView.isDragEnabled() || !listView.isEnabled()) {
                deleteMark.setChecked(false);
                deleteLabel.setVisibility(GONE);
                return;
            }
            listView.setDragEnabled(false);
            deleteLabel.setVisibility(VISIBLE);
            listView.setEnabled(false);
        } else {
            listView.setDragEnabled(true);
            deleteLabel.setVisibility(GONE);
            listView.setEnabled(true);
        }
    }

    public void onClickDelete() {
        // The symbol is removed through the list that getSymbols returns. Then the list is
        // unlocked, the toggle cleared and the adapter told to redraw the rows.
        this.symbolGroup.getSymbols().remove(this.symbol);
        listView.setDragEnabled(true);
        deleteLabel.setVisibility(GONE);
        listView.setEnabled(true);
        deleteMark.setChecked(false);
        listAdapter.notifyDataSetChanged();
    }

    public void setListView(DragSortListView listView, SymbolListEditFragment.SymbolEditAdapter adapter) {
        this.listView = listView;
        this.listAdapter = adapter;
    }

}
