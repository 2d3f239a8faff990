/*
 * Fragment subclass for the symbol group download screen. It supplies the symbol_list_download
 * layout, binds the list, the delete-all check box and the download button, and routes clicks to
 * the inherited handlers. onCreate registers with a per-instance notifier, and onCreateView
 * inflates the layout if the superclass gives none. onViewCreated fires the notifier, so
 * onViewChanged binds and hooks the views before the list and three dialogs are set up.
 * onDestroyView clears the stored view references.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.models.SymbolGroup;
import jp.co.alravel.pisa.viewcomponents.TriggerButton;

public final class SymbolGroupDownloadListFragment_
    extends SymbolGroupDownloadFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view of the screen; every id lookup searches under it.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the own notifier current through init_ and super.onCreate, then restores the
        // previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates only when the superclass returns no view; attachToRoot is false because the
        // fragment attaches the view itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.symbol_list_download, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // No content view exists before onCreateView or after onDestroyView, so lookups then yield
        // null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onDestroyView() {
        // Only the three stored fields are cleared; the click targets kept as locals below are not
        // held past onViewChanged.
        super.onDestroyView();
        contentView_ = null;
        listView = null;
        this.deleteAllCheckBox = null;
        this.downloadButton = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = ((ListView) hasViews.internalFindViewById(R.id.symbol_download_list_view));
        deleteAllCheckBox = ((CheckBox) hasViews.internalFindViewById(R.id.symbol_alldelete_check));
        downloadButton = ((TriggerButton) hasViews.internalFindViewById(R.id.download));
        // The check-box area, cancel and back views are needed only for their listeners, so they
        // stay local.
        View view_symbol_alldelete_check_area = hasViews.internalFindViewById(R.id.symbol_alldelete_check_area);
        View view_cancel = hasViews.internalFindViewById(R.id.cancel);
        View view_back = hasViews.internalFindViewById(R.id.back);
        // Each listener is attached only when its view was found, so a missing id leaves that
        // action unwired instead of throwing.
        if (view_symbol_alldelete_check_area!= (null)) {
            // The listener sits on the area around the check box, not on the check box field, and
            // calls checkDownLoadAfterAllDelete.
            view_symbol_alldelete_check_area.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    checkDownLoadAfterAllDelete();
                }

            }
            );
        }
        if (downloadButton!= (null)) {
            downloadButton.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    gotoDownLoad();
                }

            }
            );
        }
        if (view_cancel!= (null)) {
            view_cancel.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    cancel();
                }

            }
            );
        }
        if (view_back!= (null)) {
            view_back.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    back();
                }

            }
            );
        }
        if (listView!= (null)) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Every adapter item must be a SymbolGroup, or this cast throws on click.
                    SymbolGroup item = ((SymbolGroup) parent.getAdapter().getItem(position));
                    onSymbolItemClicked(item);
                }

            }
            );
        }
        // Runs once all views are bound and listeners attached: the list first, then the confirm,
        // completion and validation-error dialogs.
        initListView();
        initConfirmDownloadDialog();
        initDownloadedDialog();
        initValidateErrorDialog();
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SymbolGroupDownloadFragment>
    {


        @Override
        public SymbolGroupDownloadFragment build() {
            SymbolGroupDownloadListFragment_ fragment_ = new SymbolGroupDownloadListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
