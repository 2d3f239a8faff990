/*
 * Extends SymbolGroupSelectFragment with view binding: it inflates the symbol_group_list layout
 * when the parent returns no view, finds the list and the back and edit buttons, and routes their
 * clicks to the parent's back, gotoStockGroupListEditer and onListClicked. onCreate registers this
 * fragment on its own notifier; onViewCreated fires it, so onViewChanged runs once per created
 * view with this fragment as finder and then calls initListView. FragmentBuilder_ builds instances
 * carrying its argument bundle.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.models.SymbolGroup;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

final public class SymbolGroupListFragment_
    extends SymbolGroupSelectFragment
    implements HasViews, OnViewChangedListener {

    /**
     * Searched by internalFindViewById; set in onCreateView and cleared in onDestroyView together
     * with listView.
     */
    private View rootView;
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public final <T extends View> T internalFindViewById(int viewId) {
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(viewId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier around init_ and the parent's onCreate makes the registration
        // target this fragment's notifier, then restores whatever was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.symbol_group_list, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        listView = null;
    }

    public void onViewChanged(HasViews finder) {
        // Each lookup returns null if the id is absent from the layout, in which case its listener
        // is simply not set.
        listView = (ListView) finder.internalFindViewById(R.id.symbol_group_list_view);
        final View back = finder.internalFindViewById(R.id.back);
        final View edit = finder.internalFindViewById(R.id.edit);

        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    back();
                }
            });
        }
        if (edit != null) {
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    gotoStockGroupListEditer();
                }
            });
        }
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row's adapter item is cast to SymbolGroup, so the adapter must supply
                    // that type.
                    onListClicked((SymbolGroup)parent.getAdapter().getItem(position));

                }
            });
        }
        // Called after the listeners are attached, even when listView was not found.
        initListView();
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        annotationHelper.notifyViewChanged((HasViews) this);
    }

    public static class FragmentBuilder_
        extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, SymbolGroupSelectFragment> {

        @Override
        public SymbolGroupSelectFragment build() {
            // The builder's accumulated arguments become the fragment's arguments before it is
            // returned as the parent type.
            SymbolGroupListFragment_ fragment_ = new SymbolGroupListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
