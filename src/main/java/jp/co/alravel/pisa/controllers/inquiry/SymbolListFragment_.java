/*
 * Subclass of SymbolListFragment that supplies its view, binds its fields and clicks, and creates
 * instances through a builder. onCreate registers the fragment with its own viewNotifier, and
 * onCreateView takes the parent's view or inflates symbol_list. onViewCreated fires the notifier,
 * so onViewChanged looks up the count, group name, back, menu and add views and the list, and
 * wires clicks to gotoSymbolGroupList, gotoSymbolSerch and onListClicked. initViews and initDialog
 * then run with every field bound, and onDestroyView clears those six fields along with the root
 * view.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.models.symbol.Symbol;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SymbolListFragment_ extends SymbolListFragment implements HasViews, OnViewChangedListener {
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
        // Returns null while no root view exists, that is, before onCreateView and after
        // onDestroyView.
        if (this.rootView == null) {
            return null;
        }
        return this.rootView.findViewById(paramInt);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // viewNotifier is the current notifier only during init_ and super.onCreate; the previous
        // one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        // symbol_list is inflated only when the parent's onCreateView returns null.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.symbol_list, container, false);
        }
        return this.rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        this.symbolCountText = null;
        this.groupNameText = null;
        this.backButton = null;
        this.menuButton = null;
        this.addButton2 = null;
        this.symbolListView = null;
    }

    @Override
    public final void onViewChanged(HasViews viewFinder) {
        this.symbolCountText = (TextView) viewFinder.internalFindViewById(R.id.symbol_group_count);
        this.groupNameText = (TextView) viewFinder.internalFindViewById(R.id.symbol_group_name);
        // backButton and menuButton are bound here but get no listener in this method.
        this.backButton = (Button) viewFinder.internalFindViewById(R.id.back);
        this.menuButton = (Button) viewFinder.internalFindViewById(R.id.menu);
        this.addButton2 = (Button) viewFinder.internalFindViewById(R.id.add);
        this.symbolListView = (ListView) viewFinder.internalFindViewById(R.id.symbol_list_view);
        View _id_symbol_group_button = viewFinder.internalFindViewById(R.id.symbol_group_button);
        if (_id_symbol_group_button != null) {
            _id_symbol_group_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    SymbolListFragment_.this.gotoSymbolGroupList();
                }
            });
        }
        if (this.addButton2 != null) {
            this.addButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    SymbolListFragment_.this.gotoSymbolSerch();
                }
            });
        }
        if (this.symbolListView != null) {
            // The item passed on is the adapter's entry at the tapped position, cast to Symbol, so
            // the list's adapter must hold Symbol items.
            this.symbolListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                    SymbolListFragment_.this.onListClicked((Symbol) adapterView.getAdapter().getItem(i));
                }
            });
        }
        // initViews and initDialog run after all lookups and listeners, so they see the bound
        // fields; any view missing from the layout leaves its field null.
        this.initViews();
        this.initDialog();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after super.onViewCreated, once rootView holds the inflated view.
        this.viewNotifier.notifyViewChanged(this);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SymbolListFragment> {
        @Override
        public SymbolListFragment build() {
            // Built instances are this subclass, returned as SymbolListFragment, with the
            // builder's arguments set.
            SymbolListFragment symbolListFragment = new SymbolListFragment_();
            symbolListFragment.setArguments(this.args);
            return symbolListFragment;
        }
    }
}
