/*
 * Binds the cancel-order result layout to CancelOrderResultBaseFragment. onCreate makes this
 * instance's notifier current while init_ registers the fragment and the superclass is created.
 * onViewCreated then triggers onViewChanged, which finds the three text views, wires the
 * order-list link and runs three superclass setup calls. onDestroyView clears the view references.
 */
package jp.co.alravel.pisa.controllers.inquiry.correctorder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CancelOrderResultFragment_ extends CancelOrderResultBaseFragment
        implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    /**
     * A view from the superclass wins; otherwise cancel_order_result is inflated without attaching
     * it to the container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.cancel_order_result, container, false);
        }
        return this.rootView;
    }

    /**
     * Gives null outside the view's lifetime, because rootView is cleared in onDestroyView.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return this.rootView == null ? null : (T) this.rootView.findViewById(id);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView is set by now, so the lookups in onViewChanged can find their views.
        this.viewNotifier.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Clears the same three text views that onViewChanged assigns.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        this.buySellText = null;
        this.acceptMessageText = null;
        this.acceptNoText = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ must run while this notifier is current so the listener registers on it; the old
        // notifier is then put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.buySellText = (TextView) hasViews
                .internalFindViewById(R.id.buy_sell);
        this.acceptMessageText = (TextView) hasViews
                .internalFindViewById(R.id.accept_message);
        this.acceptNoText = (TextView) hasViews
                .internalFindViewById(R.id.accept_no);
        View view_goto_order_list = hasViews.internalFindViewById(R.id.goto_order_list);
        // The listener is set only when the layout has this view.
        if (view_goto_order_list != null) {
            view_goto_order_list.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    gotoOrderList();
                }
            });
        }
        // The three superclass calls run in this order, after all the lookups above.
        hideOrderDetailButton();
        initBuySell();
        initAcceptMessage();
    }

    /**
     * Returns the new fragment typed as the base class, with the builder's arguments attached.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, CancelOrderResultBaseFragment> {

        @Override
        public CancelOrderResultBaseFragment build() {
            CancelOrderResultFragment_ fragment = new CancelOrderResultFragment_();
            fragment.setArguments(this.args);
            return fragment;
        }
    }
}
