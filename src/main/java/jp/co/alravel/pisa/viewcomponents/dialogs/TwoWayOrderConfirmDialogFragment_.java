/*
 * Extends TwoWayOrderConfirmDialog to bind sixteen view fields of the order confirmation layout
 * and to route the stop and execute buttons to back() and execute(). onCreate registers the
 * fragment with its own notifier, and onCreateView keeps the root. onViewCreated fires the
 * notifier to run onViewChanged, and onDestroyView clears the root and every field. After binding,
 * onViewChanged hands over to four set-up methods in a fixed order.
 */
package jp.co.alravel.pisa.viewcomponents.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.TriggerButton;
import jp.co.alravel.pisa.viewcomponents.format.NumberTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TwoWayOrderConfirmDialogFragment_ extends TwoWayOrderConfirmDialog implements HasViews, OnViewChangedListener {
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is replaced for the span of init_ and super.onCreate and then
        // restored, so registrations from both go to this fragment only.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // This root is what internalFindViewById searches, and it is null until this point.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    public static TwoWayOrderConfirmDialogFragment_.FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        stockInfoText = (TextView) hasViews.internalFindViewById(R.id.stock);
        buySellInfoText = (TextView) hasViews.internalFindViewById(R.id.buy_sell);
        marginTypeText = (TextView) hasViews.internalFindViewById(R.id.trade_type);
        amountText = (NumberTextView) hasViews.internalFindViewById(R.id.amount);
        priceTypeText = (TextView) hasViews.internalFindViewById(R.id.price_type);
        priceView = (PriceView) hasViews.internalFindViewById(R.id.price);
        execTypeText = (TextView) hasViews.internalFindViewById(R.id.exec_type);
        expirationTypeText = (TextView) hasViews.internalFindViewById(R.id.expiration);
        accountTypeText = (TextView) hasViews.internalFindViewById(R.id.account_type);
        confirmLabel = (TextView) hasViews.internalFindViewById(R.id.proceed_type);
        marginTypeContainer = (FrameLayout) hasViews.internalFindViewById(R.id.trade_type_field);
        extraContainer = (FrameLayout) hasViews.internalFindViewById(R.id.proceed_type_field);
        // tradePasswordContainer is kept as a plain View with no cast, so any view type works for
        // trade_password_field.
        tradePasswordContainer = hasViews.internalFindViewById(R.id.trade_password_field);
        tradePasswordInput = (TextView) hasViews.internalFindViewById(R.id.trade_password);
        executeButton = (TriggerButton) hasViews.internalFindViewById(R.id.execute);
        // rootContainer is the view with id two_way_order_conrim_background and must be a
        // ViewGroup.
        rootContainer = (ViewGroup) hasViews.internalFindViewById(R.id.two_way_order_conrim_background);
        View view_stop = hasViews.internalFindViewById(R.id.stop);
        if (view_stop!= null) {
            view_stop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TwoWayOrderConfirmDialogFragment_.this.back();
                }
            });
        }
        // executeButton is both a field and the click target, so its listener is set only when the
        // field was found.
        if (executeButton!= null) {
            executeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TwoWayOrderConfirmDialogFragment_.this.execute();
                }
            });
        }
        // These four run in this order after every field and listener is set, with
        // initTradePassword last, after initViews.
        initErrorDialog();
        initConnectionErrorDialog();
        initViews();
        initTradePassword();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Without a root, every lookup gives null, which also skips both listeners.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding after super.onViewCreated lets the superclass finish its view set-up first.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing all sixteen fields along with the root stops the destroyed views from being
        // reachable through the fragment.
        contentView_ = null;
        stockInfoText = null;
        buySellInfoText = null;
        marginTypeText = null;
        amountText = null;
        priceTypeText = null;
        priceView = null;
        execTypeText = null;
        expirationTypeText = null;
        accountTypeText = null;
        confirmLabel = null;
        marginTypeContainer = null;
        extraContainer = null;
        tradePasswordContainer = null;
        tradePasswordInput = null;
        executeButton = null;
        rootContainer = null;
    }

    public static class FragmentBuilder_ extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, TwoWayOrderConfirmDialog> {
        @Override
        public TwoWayOrderConfirmDialog build() {
            TwoWayOrderConfirmDialogFragment_ fragment_ = new TwoWayOrderConfirmDialogFragment_();
            // setArguments carries the builder's Bundle so the arguments survive the system
            // recreating the fragment.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
