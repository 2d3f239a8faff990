/*
 * Wires a close-target dialog fragment to its layout: onCreate registers the fragment with its own
 * view-change notifier, and onCreateView keeps the view built by CloseTargetDialog. onViewCreated
 * then fires that notifier, so onViewChanged binds the price panel, back button, amount view and
 * list view, attaches four click handlers and runs the init methods. onDestroyView drops every
 * bound reference, and instances are made through builder().
 */
package jp.co.alravel.pisa.viewcomponents.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.controllers.share.StockPricePanel;
import jp.co.alravel.pisa.viewcomponents.format.NumberTextView;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CloseTargetDialogFragment_
    extends CloseTargetDialog
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this fragment; init_ registers the fragment on it, so firing it in
     * onViewCreated lands in onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's notifier the static current one and returns the
        // old one, so the registration in init_ goes to onViewChangedNotifier_; restoring the old
        // notifier afterwards keeps other views and fragments from registering on it.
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
        // No fallback layout is inflated here, so the view comes only from CloseTargetDialog; if
        // that is null, internalFindViewById returns null for every id and every binding in
        // onViewChanged stays null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, when contentView_ is already set, so the lookups in
        // onViewChanged search the real layout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CloseTargetDialogFragment_.FragmentBuilder_ builder() {
        return new CloseTargetDialogFragment_.FragmentBuilder_();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing contentView_ and each bound view stops the fragment from holding the destroyed
        // hierarchy; the next onCreateView and onViewCreated pair binds them again.
        contentView_ = null;
        pricePanel = null;
        backButton = null;
        amountView = null;
        listView = null;
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the type expected by the caller decides T, so an id paired with the
        // wrong view type shows up as a ClassCastException at the caller's assignment.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pricePanel = ((StockPricePanel) hasViews.internalFindViewById(R.id.stock_price_panel));
        backButton = ((Button) hasViews.internalFindViewById(R.id.back));
        amountView = ((NumberTextView) hasViews.internalFindViewById(R.id.amount_unit));
        listView = ((ListView) hasViews.internalFindViewById(R.id.list_view));
        // refresh, clear and done are held only as locals because they need click handlers but no
        // field.
        View view_refresh = hasViews.internalFindViewById(R.id.refresh);
        View view_clear = hasViews.internalFindViewById(R.id.clear);
        View view_done = hasViews.internalFindViewById(R.id.done);
        // Each handler is attached only when its id is found in the layout; a missing id is
        // skipped rather than throwing.
        if (backButton!= null) {
            backButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    CloseTargetDialogFragment_.this.back();
                }

            }
            );
        }
        if (view_refresh!= null) {
            view_refresh.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    CloseTargetDialogFragment_.this.refresh();
                }

            }
            );
        }
        if (view_clear!= null) {
            view_clear.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    CloseTargetDialogFragment_.this.clear();
                }

            }
            );
        }
        if (view_done!= null) {
            view_done.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    CloseTargetDialogFragment_.this.done();
                }

            }
            );
        }
        // These init calls come last, so they see every field already bound and every click
        // handler already in place.
        initErrorDialog();
        initListView();
        initBackButton();
        initAmountUnit();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<CloseTargetDialogFragment_.FragmentBuilder_, CloseTargetDialog>
    {


        @Override
        public CloseTargetDialog build() {
            // The builder's args bundle becomes the fragment's arguments; this builder adds no
            // argument setters of its own.
            CloseTargetDialogFragment_ fragment_ = new CloseTargetDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
