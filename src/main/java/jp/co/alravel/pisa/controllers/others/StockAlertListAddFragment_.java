/*
 * Binds the symbol search layout to StockAlertSymbolSearchFragment: a keyword field and header, an
 * exchange button and radio group, and a result list whose items are Symbol objects. onCreate
 * registers this object on its own notifier, and onCreateView keeps or inflates the root.
 * onViewCreated fires the notifier, and onViewChanged then binds five fields, attaches the click
 * and item-click handlers, and calls initViews. onDestroyView clears those five fields and the
 * root again.
 */
package jp.co.alravel.pisa.controllers.others;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.models.symbol.Symbol;
import jp.co.alravel.pisa.viewcomponents.PisaRadioGroup;

public final class StockAlertListAddFragment_ extends StockAlertSymbolSearchFragment implements HasViews,
        OnViewChangedListener {

    private View contentView;

    /**
     * Current only during this fragment's onCreate, so the view-change event reaches only the
     * listener registered there.
     */
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so each handler below is
        // attached only if its view was found.
        return (contentView == null) ? null : (T) contentView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current while init_ and the parent's onCreate run; the
        // previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            // The search layout is inflated only when the parent returns no view.
            contentView = inflater.inflate(R.layout.search_symbol, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the references keeps no destroyed views alive; they are rebound in the next
        // onViewChanged.
        contentView = null;
        searchResultList = null;
        selectedExchangeButton = null;
        exchangeSelectRadio = null;
        searchKeywordText = null;
        searchKeywordHeader = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        searchResultList = (ListView) hasViews.internalFindViewById(R.id.search_result_list);
        selectedExchangeButton = (Button) hasViews.internalFindViewById(R.id.selected_exchange_button);
        exchangeSelectRadio = (PisaRadioGroup) hasViews.internalFindViewById(R.id.exchange_select_radio);
        searchKeywordText = (EditText) hasViews.internalFindViewById(R.id.search_keyword_text);
        searchKeywordHeader = (LinearLayout) hasViews.internalFindViewById(R.id.search_keyword_header);
        // The two radio views are used only to attach click handlers and are not kept in fields.
        View view_radioPrimaryExchange = hasViews.internalFindViewById(R.id.radio_primary_exchange);
        View view_radioAllExchange = hasViews.internalFindViewById(R.id.radio_all_exchange);
        if (selectedExchangeButton != null) {
            selectedExchangeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    StockAlertListAddFragment_.this.onClickSelectedExchangeButton();
                }

            }
                    );
        }
        // Both radio views call the same handler with no argument, so it is not told which one was
        // clicked.
        if (view_radioPrimaryExchange != null) {
            view_radioPrimaryExchange.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    StockAlertListAddFragment_.this.onClickExchangeSelectRadio();
                }

            }
                    );
        }
        if (view_radioAllExchange != null) {
            view_radioAllExchange.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    StockAlertListAddFragment_.this.onClickExchangeSelectRadio();
                }

            }
                    );
        }
        if (searchResultList != null) {
            searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The adapter's item at the clicked position is cast to Symbol, so the list
                    // must be backed by Symbol items; any other type throws ClassCastException.
                    StockAlertListAddFragment_.this.onClickedListItem((Symbol) adapterView.getAdapter().getItem(position));
                }

            }
                    );
        }
        // Runs after all fields and handlers are in place.
        initViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewChangedNotifier.notifyViewChanged(this);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, StockAlertSymbolSearchFragment> {

        @Override
        public StockAlertSymbolSearchFragment build() {
            // The args bundle becomes the fragment's arguments; this builder adds no keys of its
            // own.
            StockAlertListAddFragment_ fragment_ = new StockAlertListAddFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
