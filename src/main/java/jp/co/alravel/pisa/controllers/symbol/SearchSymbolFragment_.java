/*
 * Sets up the symbol search fragment: it uses the parent's view or else inflates search_symbol,
 * then binds the result list, exchange button, exchange radio group, keyword field and keyword
 * header. It wires the click handlers before calling initViews. The two radio buttons are found
 * only to attach listeners and are not kept. onCreate registers this object with a private
 * notifier and onViewCreated fires it; onDestroyView clears the stored views, and the nested
 * builder yields instances with arguments set.
 */
package jp.co.alravel.pisa.controllers.symbol;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.models.symbol.Symbol;
import jp.co.alravel.pisa.viewcomponents.PisaRadioGroup;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchSymbolFragment_ extends SymbolSearchFragment implements HasViews, OnViewChangedListener {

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
        // Returns null before the view exists and after it is destroyed.
        return contentView_ == null ? null : contentView_.findViewById(id);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The private notifier is swapped in around init_ and super.onCreate, then the earlier
        // notifier is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes precedence over the search_symbol layout.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.search_symbol, container, false);
        }
        return contentView_;
    }

    @Override
    public final void onDestroyView() {
        // Stored views are cleared after super, so the parent's teardown can still use them.
        super.onDestroyView();
        contentView_ = null;
        searchResultList = null;
        selectedExchangeButton = null;
        exchangeSelectRadio = null;
        searchKeywordText = null;
        searchKeywordHeader = null;
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        searchResultList = (ListView) hasViews.internalFindViewById(R.id.search_result_list);
        selectedExchangeButton = (Button) hasViews.internalFindViewById(R.id.selected_exchange_button);
        exchangeSelectRadio = (PisaRadioGroup) hasViews
                .internalFindViewById(R.id.exchange_select_radio);
        searchKeywordText = (EditText) hasViews.internalFindViewById(R.id.search_keyword_text);
        searchKeywordHeader = (LinearLayout) hasViews.internalFindViewById(R.id.search_keyword_header);
        // Looked up only to receive click listeners; no field keeps them.
        View view_radio_primary_exchange = hasViews.internalFindViewById(R.id.radio_primary_exchange);
        View view_radio_all_exchange = hasViews.internalFindViewById(R.id.radio_all_exchange);
        // Each listener is attached only when its view exists in the layout, so a missing id is
        // skipped instead of throwing.
        if (selectedExchangeButton != null) {
            selectedExchangeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    onClickSelectedExchangeButton();
                }
            });
        }
        if (view_radio_primary_exchange != null) {
            // Both radio buttons call the same handler, with no argument identifying which one was
            // clicked.
            view_radio_primary_exchange.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    onClickExchangeSelectRadio();
                }
            });
        }
        if (view_radio_all_exchange != null) {
            view_radio_all_exchange.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    onClickExchangeSelectRadio();
                }
            });
        }
        if (searchResultList != null) {
            searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row's adapter item is cast to Symbol, so an adapter holding other types
                    // throws ClassCastException on click.
                    onClickedListItem((Symbol) parent.getAdapter().getItem(position));
                }
            });
        }
        // Runs after every field is assigned and every listener is attached.
        initViews();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding is triggered here, after onCreateView has set contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SymbolSearchFragment> {

        @Override
        public SymbolSearchFragment build() {
            // The builder's arguments are attached before the fragment is returned.
            SearchSymbolFragment_ fragment = new SearchSymbolFragment_();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
