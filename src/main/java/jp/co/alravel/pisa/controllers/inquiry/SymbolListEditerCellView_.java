/*
 * Builds a SymbolListEditerCellView from the symbol_list_editer_cell layout and binds its views
 * and clicks. build creates the instance and calls onFinishInflate, which inflates the layout into
 * the cell once and then notifies viewNotifier. That calls onViewChanged, which looks up each view
 * by id, wires the toggle to onClickDeleteState and wires the delete label to onClickDelete.
 * Lookups go through internalFindViewById on the cell itself.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mobeta.android.dslv.DragSortListView;

import jp.co.monex.ms.mt_stock.android.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SymbolListEditerCellView_ extends SymbolListEditerCellView implements HasViews, OnViewChangedListener {
    private boolean initialized = false;
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    public SymbolListEditerCellView_(Context context) {
        super(context);
        init_();
    }

    public static SymbolListEditerCellView build(Context context) {
        SymbolListEditerCellView_ instance = new SymbolListEditerCellView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Registration goes to whichever notifier is current, so this one is swapped in for the
        // call and the previous one is put back, leaving the shared current notifier unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int paramInt) {
        return findViewById(paramInt);
    }

    @Override
    public final void onFinishInflate() {
        // The initialized flag keeps a second onFinishInflate from inflating the layout into the
        // cell again.
        if (!initialized) {
            initialized = true;
            inflate(getContext(), R.layout.symbol_list_editer_cell, this);
            viewNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews viewFinder) {
        dragHandle = (ImageView) viewFinder.internalFindViewById(R.id.drag_handle);
        deleteMark = (ToggleButton) viewFinder.internalFindViewById(R.id.delete_mark);
        deleteLabel = (TextView) viewFinder.internalFindViewById(R.id.delete);
        codeText = (TextView) viewFinder.internalFindViewById(R.id.symbol_editer_code_txt);
        exchangeNameText = (TextView) viewFinder.internalFindViewById(R.id.symbol_editer_exchange_name_txt);
        nameShortText = (TextView) viewFinder.internalFindViewById(R.id.symbol_editer_name_short_txt);
        // The list is looked up inside the cell here; setListView can replace it together with the
        // adapter.
        listView = (DragSortListView) viewFinder.internalFindViewById(R.id.symbol_editer_list);
        // Listeners are attached only to views that were found, so a layout lacking one of them
        // gives no click handling for it.
        if (deleteMark != null) {
            deleteMark.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View view) {
                    SymbolListEditerCellView_.this.onClickDeleteState();
                }
            });
        }
        if (deleteLabel != null) {
            deleteLabel.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View view) {
                    SymbolListEditerCellView_.this.onClickDelete();
                }
            });
        }
    }
}
