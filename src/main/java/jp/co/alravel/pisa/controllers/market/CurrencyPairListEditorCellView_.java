/*
 * Inflates currency_pair_list_editer_cell into the row, assigns dragHandle, nameView and
 * enabledCheckBox, and routes checkbox changes to onCheckChanged. build constructs the row and
 * calls onFinishInflate. That inflates the layout once and notifies this instance's notifier, so
 * onViewChanged performs the binding.
 */
package jp.co.alravel.pisa.controllers.market;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CurrencyPairListEditorCellView_ extends CurrencyPairListEditorCellView implements HasViews,
        OnViewChangedListener {

    private boolean mAlreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CurrencyPairListEditorCellView_(Context context) {
        super(context);
        init_();
    }

    public static CurrencyPairListEditorCellView build(Context context) {
        CurrencyPairListEditorCellView_ instance_ = new CurrencyPairListEditorCellView_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    private void init_() {
        // Registration goes to whichever notifier is current, so this row's own notifier is
        // installed for the call and the previous one is put back.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public final void onFinishInflate() {
        // Inflating only on the first call keeps repeated onFinishInflate calls from adding the
        // layout a second time.
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.currency_pair_list_editer_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        dragHandle = (ImageView) hasViews.internalFindViewById(R.id.drag_handle);
        nameView = (TextView) hasViews.internalFindViewById(R.id.name);
        enabledCheckBox = (CheckBox) hasViews.internalFindViewById(R.id.enabled);
        // The listener is attached only if the layout has the checkbox. Once attached, every state
        // change reaches onCheckChanged, including setChecked calls made from update and from
        // onCheckChanged itself.
        if (enabledCheckBox != null) {
            enabledCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    CurrencyPairListEditorCellView_.this.onCheckChanged(compoundButton, checked);
                }
            });
        }
    }
}
