/*
 * Fragment subclass for editing a symbol group folder name. It supplies the symbol_folder_edit
 * layout, binds the name field and two buttons, and sends clicks to inherited navigation and clear
 * handlers. onCreate registers with a per-instance notifier, and onCreateView inflates the layout
 * unless the superclass returns one. onViewCreated fires the notifier, so onViewChanged binds the
 * fields, attaches the listeners and then calls initViews. onDestroyView drops the view
 * references.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import jp.co.monex.ms.mt_stock.android.R;

public final class SymbolGroupFolderFragment_
    extends SymbolGroupNameEditFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The own notifier is current through init_ and super.onCreate and is then swapped back.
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
        // The superclass view takes precedence; the layout is inflated only when it returns null.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.symbol_folder_edit, container, false);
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
        // Lookups before onCreateView or after onDestroyView return null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onDestroyView() {
        // The three stored fields are nulled after super, so the superclass can still use them
        // during teardown.
        super.onDestroyView();
        contentView_ = null;
        nameEdit = null;
        this.clearButton = null;
        this.saveButton = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // clearButton is bound to the back id and saveButton to the menu id. The back view
        // therefore runs backSymbolGroupListEditer, the menu view runs gotoSymbolGroupListEditer,
        // and the separate btn_clear view runs onClickClear.
        nameEdit = ((EditText) hasViews.internalFindViewById(R.id.folder_name));
        clearButton = ((Button) hasViews.internalFindViewById(R.id.back));
        saveButton = ((Button) hasViews.internalFindViewById(R.id.menu));
        // Held as a local because it is used only for its click listener.
        View view_btn_clear = hasViews.internalFindViewById(R.id.btn_clear);
        if (clearButton!= (null)) {
            clearButton.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    backSymbolGroupListEditer();
                }

            }
            );
        }
        if (saveButton!= (null)) {
            saveButton.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    gotoSymbolGroupListEditer();
                }

            }
            );
        }
        if (view_btn_clear!= (null)) {
            view_btn_clear.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickClear();
                }

            }
            );
        }
        // Called after all binding, so initViews sees nameEdit and both buttons, each null if its
        // id is absent.
        initViews();
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SymbolGroupNameEditFragment>
    {


        @Override
        public SymbolGroupNameEditFragment build() {
            // Returns the subclass so the binding and listeners take effect; args is the builder's
            // Bundle.
            SymbolGroupFolderFragment_ fragment_ = new SymbolGroupFolderFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
