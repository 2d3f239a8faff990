/*
 * Subclass that inflates symbol_group_list_editer_cell into the row once and binds the handle,
 * toggle, count, name, delete and list fields by id. It wires the toggle to onClickDeleteState and
 * the delete text to onClickDelete. Binding happens when onFinishInflate fires the per-instance
 * notifier, and build calls onFinishInflate directly for rows created in code.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mobeta.android.dslv.DragSortListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import jp.co.monex.ms.mt_stock.android.R;

public final class SymbolGroupListEditerCellView_
    extends SymbolGroupListEditerCellView
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops a second onFinishInflate from inflating the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SymbolGroupListEditerCellView_(Context context) {
        super(context);
        init_();
    }

    /**
     * The row is fully bound and wired when this returns, but listView still needs setListView
     * before the delete handlers are used.
     */
    public static SymbolGroupListEditerCellView build(Context context) {
        SymbolGroupListEditerCellView_ instance = new SymbolGroupListEditerCellView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Makes the own notifier current only while registering, then puts the previous one back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating with this view as parent adds the children to this row.
            inflate(getContext(), R.layout.symbol_group_list_editer_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        dragHandleView = ((ImageView) hasViews.internalFindViewById(R.id.drag_handle));
        deleteMarkView = ((ToggleButton) hasViews.internalFindViewById(R.id.delete_mark));
        countView = ((TextView) hasViews.internalFindViewById(R.id.symbol_group_editer_count_txt));
        nameView = ((TextView) hasViews.internalFindViewById(R.id.symbol_group_editer_name_txt));
        deleteView = ((TextView) hasViews.internalFindViewById(R.id.delete));
        // The list is looked up only inside the row's own children; setListView later replaces
        // this value.
        listView = ((DragSortListView) hasViews.internalFindViewById(R.id.symbol_group_editer_list));
        // A listener is attached only when its view was found, so a missing id leaves that action
        // unwired.
        if (deleteMarkView!= (null)) {
            deleteMarkView.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickDeleteState();
                }

            }
            );
        }
        if (deleteView!= (null)) {
            deleteView.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickDelete();
                }

            }
            );
        }
    }

}
