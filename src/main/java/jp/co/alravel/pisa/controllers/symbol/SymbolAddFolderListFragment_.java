/*
 * Sets up the folder selection fragment: it uses the parent's view or else inflates
 * symbol_add_folder, binds the folder list and the back button, and wires their clicks before
 * calling initViews. A click on the back button calls gotoSymbolFragment, and a row click passes
 * that row's SymbolGroup to onListClicked. onCreate registers this object with a private notifier
 * that onViewCreated fires; onDestroyView clears both fields.
 */
package jp.co.alravel.pisa.controllers.symbol;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.models.SymbolGroup;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SymbolAddFolderListFragment_ extends SymbolAddFolderFragment implements HasViews,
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
        // Gives null while no content view exists, so bindings made then are null.
        return contentView_ == null ? null : contentView_.findViewById(id);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Only registrations made during init_ and super.onCreate reach the private notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent may return its own view; only a null result inflates the default layout.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.symbol_add_folder, container, false);
        }
        return contentView_;
    }

    @Override
    public final void onDestroyView() {
        // Fields are nulled after the parent's teardown has run, releasing the destroyed views.
        super.onDestroyView();
        contentView_ = null;
        folderListView = null;
        titleButton = null;
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        folderListView = (ListView) hasViews.internalFindViewById(R.id.folder_list_view);
        titleButton = (Button) hasViews.internalFindViewById(R.id.back);
        // A listener is attached only if its view was found, so a layout without one does not
        // throw.
        if (titleButton != null) {
            titleButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    gotoSymbolFragment();
                }
            });
        }
        if (folderListView != null) {
            folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked row's adapter item must be a SymbolGroup, or the cast throws
                    // ClassCastException.
                    onListClicked((SymbolGroup) parent.getAdapter().getItem(position));
                }
            });
        }
        // Called last, when both fields and their listeners are in place.
        initViews();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // contentView_ is set by now, so firing here lets every lookup succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SymbolAddFolderFragment> {

        @Override
        public SymbolAddFolderFragment build() {
            // Arguments collected by the builder are attached before the fragment is returned.
            SymbolAddFolderListFragment_ fragment = new SymbolAddFolderListFragment_();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
