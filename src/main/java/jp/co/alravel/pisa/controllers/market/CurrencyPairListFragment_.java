/*
 * Sets up the currency pair list screen. builder() creates the fragment with arguments, and
 * onCreate registers onViewChanged with this fragment's notifier. onCreateView uses the parent's
 * view or inflates currency_pair_list. onViewCreated fires the notifier, so listView is bound and
 * initViews runs; onDestroyView clears both view references.
 */
package jp.co.alravel.pisa.controllers.market;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import jp.co.monex.ms.mt_stock.android.R;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CurrencyPairListFragment_ extends CurrencyPairListFragment implements HasViews,
        OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, since contentView_ is only
        // held in between.
        return contentView_ == null ? null : contentView_.findViewById(id);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Registration inside init_ goes to the current notifier, so this fragment's notifier is
        // installed for init_ and super.onCreate and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the parent takes precedence; the layout is inflated only as a
        // fallback, without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.currency_pair_list, container, false);
        }
        return contentView_;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        listView = null;
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        listView = (ListView) hasViews.internalFindViewById(R.id.currency_pair_list_view);
        // initViews runs after listView is assigned; if the layout lacks the list id, listView is
        // null at that point.
        initViews();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<CurrencyPairListFragment_.FragmentBuilder_, CurrencyPairListFragment> {

        @Override
        public CurrencyPairListFragment build() {
            CurrencyPairListFragment_ fragment_ = new CurrencyPairListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
