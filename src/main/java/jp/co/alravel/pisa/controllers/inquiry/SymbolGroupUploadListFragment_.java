/*
 * Extends SymbolGroupUploadFragment with view binding: it inflates the symbol_list_upload layout
 * when the parent returns no view, finds the list and the upload, cancel and back buttons, and
 * routes their clicks to the parent's gotoUpLoad, cancel, back and onSymbolItemClicked. onCreate
 * registers the fragment on its own notifier and onViewCreated fires it, so onViewChanged binds
 * the views and then prepares the list and the confirm, uploaded and validation-error dialogs.
 * listView and uploadButton are parent fields held only while the view exists.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.models.SymbolGroup;
import jp.co.alravel.pisa.viewcomponents.TriggerButton;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

final public class SymbolGroupUploadListFragment_
    extends SymbolGroupUploadFragment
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
        // Null before onCreateView or after onDestroyView, so lookups then return null and no
        // listeners are set.
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(viewId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap covers init_ and the parent's onCreate only, so this fragment is
        // registered on its own notifier and the prior one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
        // Falls back to the fixed layout only when the parent builds no view.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.symbol_list_upload, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        listView = null;
        // Cleared along with listView so the destroyed hierarchy is not referenced through parent
        // fields.
        uploadButton = null;
    }

    public void onViewChanged(HasViews finder) {
        listView = (ListView) finder.internalFindViewById(R.id.symbol_upload_list_view);
        // Kept as a field, unlike cancel and back, which are local and need only their click
        // listeners.
        uploadButton = (TriggerButton) finder.internalFindViewById(R.id.upload);
        final View cancel = finder.internalFindViewById(R.id.cancel);
        final View back = finder.internalFindViewById(R.id.back);

        if (uploadButton != null) {
            uploadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    gotoUpLoad();
                }
            });
        }
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    cancel();
                }
            });
        }
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    back();
                }
            });
        }
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter must hold SymbolGroup items for this cast.
                    onSymbolItemClicked((SymbolGroup)parent.getAdapter().getItem(position));
                }
            });
        }
        // The four init calls run in this order after all listeners are attached, whether or not
        // each lookup found its view.
        initListView();
        initUploadConfirmDialog();
        initUploadedDialog();
        initValidateErrorDialog();
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        annotationHelper.notifyViewChanged((HasViews) this);
    }

    public static class FragmentBuilder_
        extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, SymbolGroupUploadFragment> {

        @Override
        public SymbolGroupUploadFragment build() {
            SymbolGroupUploadListFragment_ fragment_ = new SymbolGroupUploadListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
