/*
 * Extends SymbolGroupSortFragment with view binding: it inflates the symbol_group_list_editer
 * layout when the parent returns no view, finds the drag-sort list and the complete button, and
 * routes their clicks to the parent's handlers. onCreate registers this fragment on its own
 * notifier, and onViewCreated fires that notifier, which calls onViewChanged with this fragment as
 * the view finder. View fields hold views only between onCreateView and onDestroyView.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.mobeta.android.dslv.DragSortListView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.models.SymbolGroup;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

final public class SymbolGroupListEditerFragment_
    extends SymbolGroupSortFragment
    implements HasViews, OnViewChangedListener {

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
        // Outside the view lifecycle every lookup yields null, so onViewChanged then skips setting
        // the listeners.
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(viewId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and the parent's onCreate, so the
        // registration lands on this fragment's notifier and the previous one is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
        // The fixed layout is inflated only when the parent supplies no view; attachToRoot is
        // false because the framework adds the returned view to container.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.symbol_group_list_editer, container, false);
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
        listView = (DragSortListView) finder.internalFindViewById(R.id.symbol_group_editer_list);
        final View complete = finder.internalFindViewById(R.id.complete);

        if (complete != null) {
            complete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    gotoStockGroupList();
                }
            });
        }
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter must hold SymbolGroup items, since the row's item is cast before
                    // it reaches onListClicked.
                    onListClicked((SymbolGroup)parent.getAdapter().getItem(position));
                }
            });
        }
        initListViews();
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after rootView is set lets the lookups in onViewChanged find the views.
        annotationHelper.notifyViewChanged((HasViews) this);
    }

    public static class FragmentBuilder_
        extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, SymbolGroupSortFragment> {

        @Override
        public SymbolGroupSortFragment build() {
            SymbolGroupListEditerFragment_ fragment_ = new SymbolGroupListEditerFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
