/*
 * Inflates close_target_cell into CloseTargetCellView and binds its fields and click handlers.
 * Unlike the spin input views, init_ only registers this view with its OnViewChangedNotifier and
 * inflates nothing; the first onFinishInflate adds the layout and then notifies. onViewChanged
 * looks up the ten view fields and sends all_amount clicks to fillAllAmount. It sends taps on the
 * close order and close amount inputs to onClickCloseOrder and onClickCloseAmount. Use build when
 * creating a cell in code, so the layout exists before updateView is called.
 */
package jp.co.alravel.pisa.viewcomponents.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;
import jp.co.alravel.pisa.viewcomponents.format.NumberTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CloseTargetCellView_
extends CloseTargetCellView
implements HasViews, OnViewChangedListener
{

    /**
     * Guards the inflate below so a repeated onFinishInflate doesn't add the layout a second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CloseTargetCellView_(Context context) {
        super(context);
        init_();
    }

    public CloseTargetCellView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * The constructor alone leaves the cell empty; onFinishInflate here inflates the layout and
     * assigns every field.
     */
    public static CloseTargetCellView build(Context context) {
        CloseTargetCellView_ instance = new CloseTargetCellView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static CloseTargetCellView build(Context context, AttributeSet attrs) {
        CloseTargetCellView_ instance = new CloseTargetCellView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public final void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Attaches the layout's children to this LinearLayout. It must come before the notify
            // so the lookups in onViewChanged find them.
            inflate(getContext(), R.layout.close_target_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Nothing is inflated between the swap and the restore, so registering with this view's
        // notifier is the only effect.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // Each id must be in close_target_cell; a missing one leaves its field null.
        layoutCloseOrder = ((View) hasViews.internalFindViewById(R.id.layout_close_order));
        closeOrderInput = ((EditText) hasViews.internalFindViewById(R.id.close_order));
        tradeDate = ((DateTextView) hasViews.internalFindViewById(R.id.trade_date));
        tradeAmount = ((NumberTextView) hasViews.internalFindViewById(R.id.trade_amount));
        orderedAmount = ((NumberTextView) hasViews.internalFindViewById(R.id.ordered_amount));
        dueDate = ((DateTextView) hasViews.internalFindViewById(R.id.due_date));
        tradePrice = ((PriceView) hasViews.internalFindViewById(R.id.trade_price));
        closableAmount = ((NumberTextView) hasViews.internalFindViewById(R.id.closable_amount));
        layoutCloseAmount = ((View) hasViews.internalFindViewById(R.id.layout_close_amount));
        closeAmountInput = ((EditText) hasViews.internalFindViewById(R.id.close_amount));
        {
            // The all_amount view is not kept in a field; only its click listener is set.
            View view = hasViews.internalFindViewById(R.id.all_amount);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View viewParamView) {
                        CloseTargetCellView_.this.fillAllAmount();
                    }

                }
                );
            }
        }
        {
            View view = closeOrderInput;
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View viewParamView) {
                        CloseTargetCellView_.this.onClickCloseOrder();
                    }

                }
                );
            }
        }
        {
            View view = closeAmountInput;
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View viewParamView) {
                        CloseTargetCellView_.this.onClickCloseAmount();
                    }

                }
                );
            }
        }
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; each caller's cast decides the view type.
        return ((T) findViewById(id));
    }

}
