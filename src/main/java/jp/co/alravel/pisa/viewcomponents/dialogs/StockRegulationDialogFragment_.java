/*
 * Binds a stock regulation dialog fragment to its layout. onCreate registers the fragment with its
 * own notifier, onCreateView keeps the parent's view, and onViewCreated fires the notifier.
 * onViewChanged then binds the back button, stock info text, three list layouts and scroll view,
 * hooks back() to the button and calls initViews; builder() creates instances and onDestroyView
 * clears the bound views.
 */
package jp.co.alravel.pisa.viewcomponents.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StockRegulationDialogFragment_
    extends StockRegulationDialog
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped only around init_ and super.onCreate, so the
        // registration goes to this fragment's notifier and the previous one is put back.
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
        // Only the parent's view is used; a null result makes every later lookup return null and
        // leaves all six fields unbound.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super.onViewCreated, when contentView_ is set, so the lookups search the
        // created layout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static StockRegulationDialogFragment_.FragmentBuilder_ builder() {
        return new StockRegulationDialogFragment_.FragmentBuilder_();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All six view fields are cleared along with contentView_ so the old hierarchy is not
        // kept; they are bound again on the next view creation.
        contentView_ = null;
        backButton = null;
        stockInfoView = null;
        officialListLayout = null;
        ownCompanyListLayout = null;
        historyListLayout = null;
        scrollView = null;
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null when no view is held, such as after onDestroyView.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        backButton = ((Button) hasViews.internalFindViewById(R.id.stock_regulation_back));
        stockInfoView = ((TextView) hasViews.internalFindViewById(R.id.stock_regulation_stock_info));
        officialListLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.stock_regulation_official_list));
        ownCompanyListLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.stock_regulation_own_company_list));
        historyListLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.stock_regulation_history_list));
        scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scroll_view));
        // The back handler is attached only if the stock_regulation_back id is found.
        if (backButton!= null) {
            backButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    StockRegulationDialogFragment_.this.back();
                }

            }
            );
        }
        // initViews runs last, once every layout field and the back handler are in place.
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<StockRegulationDialogFragment_.FragmentBuilder_, StockRegulationDialog>
    {


        @Override
        public StockRegulationDialog build() {
            // The builder's args bundle becomes the fragment's arguments; this builder adds no
            // setters to it.
            StockRegulationDialogFragment_ fragment_ = new StockRegulationDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
