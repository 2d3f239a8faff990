/*
 * Row view for the symbol group editor list, with a toggle that arms a delete control for one
 * group. createView stores the group and shows its name and count. onClickDeleteState switches the
 * row between normal and armed by disabling or re-enabling dragging and the whole list, and
 * onClickDelete empties the group and returns everything to normal. Rows that share one list
 * through setListView share its enabled and drag state, so while one row is armed, another row's
 * toggle is reset instead of arming.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mobeta.android.dslv.DragSortListView;

import jp.co.alravel.pisa.models.SymbolGroup;

/**
 * 銘柄グループ編集画面のリストアイテムを表すビュー
 *
 */
public class SymbolGroupListEditerCellView extends LinearLayout {

    ImageView dragHandleView;
    ToggleButton deleteMarkView;
    TextView countView;
    TextView nameView;
    TextView deleteView;
    DragSortListView listView;

    /**
     * Set by createView; onClickDelete dereferences it, so createView must run first.
     */
    private SymbolGroup group;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public SymbolGroupListEditerCellView(final Context context) {
        super(context);
    }

    /**
     * 銘柄グループリストとの紐づけ、ViewのUI設定を行う
     */
    public void createView(SymbolGroup g) {
        group = g;

        int count = group.getSymbolsCount();
        // A count of 0 hides the toggle but keeps its space, while a count of 3 shows it, so an
        // empty group cannot be armed.
        deleteMarkView.setVisibility(count > 0 ? VISIBLE : INVISIBLE);
        countView.setText(String.valueOf(count));
        nameView.setText(g.getName());
    }

    public void onClickDelete() {

        // Re-reads the count after clearing so the row shows the group's new size.
        group.clearSymbolGroup();
        countView.setText(String.valueOf(group.getSymbolsCount()));
        // Restores dragging and the list, hides the delete control and unchecks the toggle, the
        // same end state as disarming.
        listView.setDragEnabled(true);
        deleteView.setVisibility(GONE);
        deleteMarkView.setVisibility(INVISIBLE);
        listView.setEnabled(true);
        deleteMarkView.setChecked(false);
    }

    public void onClickDeleteState() {

        // The toggle has already flipped by the time its click reaches here, so checked means the
        // user is arming.
        if(deleteMarkView.isChecked()) {
            if (!listView.isDragEnabled() || !listView.isEnabled()) {
                //リストが編集できない場合、編集状態をOFFにする
                deleteMarkView.setChecked(false);
                deleteView.setVisibility(GONE);
                return;
            }
            listView.setDragEnabled(false);
            deleteView.setVisibility(VISIBLE);
            listView.setEnabled(false);
        } else {
            listView.setDragEnabled(true);
            deleteView.setVisibility(GONE);
            listView.setEnabled(true);
        }
    }

    /**
     * Replaces the list found during inflation; the drag and enable checks need the list the row
     * belongs to.
     */
    public void setListView(DragSortListView listView) {
        this.listView = listView;
    }
}
