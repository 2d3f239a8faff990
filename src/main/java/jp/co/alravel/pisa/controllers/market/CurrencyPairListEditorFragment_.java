/*
 * Supplies the currency pair editor screen's layout, binds its drag-sort list and its back and
 * complete buttons, and is created through builder(). onCreate registers onViewChanged with this
 * fragment's own notifier. onCreateView keeps the view the parent returns or inflates
 * currency_pair_list_editer. onViewCreated then fires the notifier, so onViewChanged binds the
 * views and calls initListViews while the view exists; onDestroyView drops the view references.
 */
package jp.co.alravel.pisa.controllers.market;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobeta.android.dslv.DragSortListView;

import jp.co.monex.ms.mt_stock.android.R;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CurrencyPairListEditorFragment_ extends CurrencyPairEditorFragment implements HasViews,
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
        // Returns null while no content view is held, that is, before onCreateView or after
        // onDestroyView.
        return contentView_ == null ? null : contentView_.findViewById(id);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and super.onCreate, so the registration
        // lands on this fragment's notifier and the previous one is restored.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false; the fragment framework adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.currency_pair_list_editer, container, false);
        }
        return contentView_;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing listView along with the content view keeps the fragment from holding the
        // destroyed list.
        listView = null;
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        listView = (DragSortListView) hasViews.internalFindViewById(R.id.currency_pair_editer_list);
        View view = hasViews.internalFindViewById(R.id.back);
        View view2 = hasViews.internalFindViewById(R.id.complete);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CurrencyPairListEditorFragment_.this.back();
                }
            });
        }
        if (view2 != null) {
            view2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CurrencyPairListEditorFragment_.this.saveAndBack();
                }
            });
        }
        // Called last, so listView and the button listeners are already set when the list is
        // initialised.
        initListViews();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<CurrencyPairListEditorFragment_.FragmentBuilder_, CurrencyPairEditorFragment> {

        @Override
        public CurrencyPairEditorFragment build() {
            // build() is typed as the parent class but creates this subclass with the collected
            // args.
            CurrencyPairListEditorFragment_ fragment_ = new CurrencyPairListEditorFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
