/*
 * Subclass of SymbolListEditFragment that supplies its view, binds its fields and creates
 * instances through a builder. onCreate registers the fragment with viewNotifier, and onCreateView
 * uses the parent's view or inflates symbol_list_editer. onViewCreated then fires the notifier, so
 * onViewChanged binds listView, titleView and the complete button. onDestroyView drops these view
 * references so none of them outlive the view.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;

import jp.co.monex.ms.mt_stock.android.R;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SymbolListEditerFragment_ extends SymbolListEditFragment implements HasViews, OnViewChangedListener {
    private View rootView;
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public final <T extends View> T internalFindViewById(int paramInt) {
        // Before onCreateView and after onDestroyView there is no root view, so every lookup
        // returns null.
        if (this.rootView == null) {
            return null;
        }
        return this.rootView.findViewById(paramInt);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // The shared current notifier is swapped for this fragment's own one during init_ and
        // super.onCreate, then restored, so registrations made here go to viewNotifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only when the parent class returns no view of its own.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.symbol_list_editer, container, false);
        }
        return this.rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        this.listView = null;
        this.titleView = null;
    }

    @Override
    public final void onViewChanged(HasViews viewFinder) {
        this.listView = (DragSortListView) viewFinder.internalFindViewById(R.id.symbol_editer_list);
        this.titleView = (TextView) viewFinder.internalFindViewById(R.id.title);
        View _id_complete = viewFinder.internalFindViewById(R.id.complete);
        if (_id_complete != null) {
            // Tapping complete returns to the symbol list through gotoSymbolList.
            _id_complete.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    SymbolListEditerFragment_.this.gotoSymbolList();
                }
            });
        }
        // initListViews runs last, after listView and titleView are bound.
        this.initListViews();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notification runs after super.onViewCreated, when rootView is already set, so the
        // lookups in onViewChanged can find the views.
        this.viewNotifier.notifyViewChanged(this);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SymbolListEditFragment> {
        @Override
        public SymbolListEditFragment build() {
            // The builder's arguments become the new fragment's arguments.
            SymbolListEditerFragment_ symbolListEditerFragment = new SymbolListEditerFragment_();
            symbolListEditerFragment.setArguments(this.args);
            return symbolListEditerFragment;
        }
    }
}
