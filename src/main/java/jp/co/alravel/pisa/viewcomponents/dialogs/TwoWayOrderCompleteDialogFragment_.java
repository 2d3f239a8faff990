/*
 * Extends TwoWayOrderCompleteDialog to bind the order info text and to wire the close and
 * order-list buttons to back() and execute(). onCreate registers the fragment with its own
 * notifier, and onCreateView keeps the root view that the superclass builds. onViewCreated fires
 * the notifier so that onViewChanged looks views up in that root, and onDestroyView drops the
 * references. Instances come from builder().build().
 */
package jp.co.alravel.pisa.viewcomponents.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TwoWayOrderCompleteDialogFragment_ extends TwoWayOrderCompleteDialog implements HasViews, OnViewChangedListener {
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap spans super.onCreate, so registrations made while the superclass is created
        // also go to this fragment's notifier. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // Kept so that internalFindViewById can search the view this fragment returns.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    public static TwoWayOrderCompleteDialogFragment_.FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        orderInfoView = (TextView) hasViews.internalFindViewById(R.id.order_info);
        View view_close_button = hasViews.internalFindViewById(R.id.close_button);
        View view_order_list_button = hasViews.internalFindViewById(R.id.order_list_button);
        // A button absent from the layout is skipped instead of causing a failure.
        if (view_close_button!= null) {
            view_close_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TwoWayOrderCompleteDialogFragment_.this.back();
                }
            });
        }
        if (view_order_list_button!= null) {
            view_order_list_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TwoWayOrderCompleteDialogFragment_.this.execute();
                }
            });
        }
        // initViews runs only after orderInfoView is bound and both listeners are set.
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root, so lookups return null
        // instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these lets the destroyed view hierarchy be collected while the fragment object
        // lives on.
        contentView_ = null;
        orderInfoView = null;
    }

    public static class FragmentBuilder_ extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, TwoWayOrderCompleteDialog> {
        @Override
        public TwoWayOrderCompleteDialog build() {
            TwoWayOrderCompleteDialogFragment_ fragment_ = new TwoWayOrderCompleteDialogFragment_();
            // Arguments go through setArguments so the system can restore them if it recreates the
            // fragment.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
