/*
 * Fragment for the stock search screen. It inflates the search layout, binds the result list,
 * exchange button, radio group and keyword views, and routes taps to the parent's handlers. The
 * order is: onCreate registers with this fragment's notifier; onCreateView keeps the root;
 * onViewCreated notifies, which runs onViewChanged and ends in initViews. onDestroyView clears the
 * root and each bound field, and builder() creates instances with the collected arguments.
 */
package jp.co.alravel.pisa.controllers.market;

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

@SuppressWarnings("unused")
public final class NewsSearchStockFragment_
    extends NewsSearchStockFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();
    /**
     * Holds the root view only between onCreateView and onDestroyView; outside that span lookups
     * return null.
     */
    private View rootView;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The parent's onViewCreated runs before the fields are bound, and the binding follows
        // right after it.
        injectionHelper.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // When rootView is null, every id lookup returns null, and onViewChanged then leaves each
        // field null and skips its listener.
        return ((rootView == null)?null:((T) rootView.findViewById(id)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current during init_ and the parent's onCreate, so the
        // registration goes to it. The previous notifier is restored after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The search layout is inflated only when the parent returns no view, and it is not
        // attached because the container adds it.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.search_symbol, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fields are cleared after super. Any use of them before the next onViewCreated sees
        // null.
        rootView = null;
        searchResultList = null;
        selectedExchangeButton = null;
        exchangeSelectRadio = null;
        searchKeywordText = null;
        searchKeywordHeader = null;
    }

    @Override
    public void onViewChanged(HasViews finder) {
        searchResultList = ((ListView) finder.internalFindViewById(R.id.search_result_list));
        selectedExchangeButton = ((Button) finder.internalFindViewById(R.id.selected_exchange_button));
        exchangeSelectRadio = ((PisaRadioGroup) finder.internalFindViewById(R.id.exchange_select_radio));
        searchKeywordText = ((EditText) finder.internalFindViewById(R.id.search_keyword_text));
        searchKeywordHeader = ((LinearLayout) finder.internalFindViewById(R.id.search_keyword_header));
        // The two radio options are only wired for taps and are not kept in fields.
        View view_radio_primary_exchange = finder.internalFindViewById(R.id.radio_primary_exchange);
        View view_radio_all_exchange = finder.internalFindViewById(R.id.radio_all_exchange);
        if (selectedExchangeButton!= null) {
            selectedExchangeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewsSearchStockFragment_.this.onClickSelectedExchangeButton();
                }
            });
        }
        if (view_radio_primary_exchange!= null) {
            view_radio_primary_exchange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both radio options call the same handler with no argument, so the call
                    // itself does not say which option was tapped.
                    NewsSearchStockFragment_.this.onClickExchangeSelectRadio();
                }
            });
        }
        if (view_radio_all_exchange!= null) {
            view_radio_all_exchange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewsSearchStockFragment_.this.onClickExchangeSelectRadio();
                }
            });
        }
        if (searchResultList!= null) {
            searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped item comes from the result list's adapter and is cast to Symbol,
                    // so that adapter must hold Symbol items.
                    NewsSearchStockFragment_.this.onClickedListItem(((Symbol) parent.getAdapter().getItem(position)));
                }
            });
        }
        // Called last, after every found view has its field and listener.
        NewsSearchStockFragment_.this.initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, NewsSearchStockFragment>
    {


        @Override
        public NewsSearchStockFragment build() {
            // Always creates this concrete class, so the binding above runs, and attaches the
            // builder's arguments.
            NewsSearchStockFragment_ fragment_ = new NewsSearchStockFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
