/*
 * Extends SymbolGroupAddSymbolFragment with view binding for the symbol search screen: it inflates
 * the search_symbol layout when the parent returns no view, assigns the result list, exchange
 * button, exchange radio group, keyword field and keyword header to parent fields, and routes
 * clicks to the parent's handlers. onCreate registers the fragment on its own notifier and
 * onViewCreated fires it, so onViewChanged binds everything and then calls initViews. All five
 * view fields are cleared in onDestroyView.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.models.symbol.Symbol;
import jp.co.alravel.pisa.viewcomponents.PisaRadioGroup;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

final public class SymbolListAddFragment_
    extends SymbolGroupAddSymbolFragment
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
        // No root view means no tree to search, so each lookup returns null.
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(viewId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only init_ and the parent's onCreate run under this fragment's notifier, so the
        // registration lands there and the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes precedence over the fixed layout.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.search_symbol, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        searchResultList = null;
        selectedExchangeButton = null;
        exchangeSelectRadio = null;
        searchKeywordText = null;
        // Every field bound in onViewChanged is reset here, so they refer to views only between
        // onViewChanged and onDestroyView.
        searchKeywordHeader = null;
    }

    public void onViewChanged(HasViews finder) {
        searchResultList = (ListView) finder.internalFindViewById(R.id.search_result_list);
        selectedExchangeButton = (Button) finder.internalFindViewById(R.id.selected_exchange_button);
        exchangeSelectRadio = (PisaRadioGroup) finder.internalFindViewById(R.id.exchange_select_radio);
        searchKeywordText = (EditText) finder.internalFindViewById(R.id.search_keyword_text);
        searchKeywordHeader = (LinearLayout) finder.internalFindViewById(R.id.search_keyword_header);

        // The two radio buttons are used only for wiring and both call the same
        // onClickExchangeSelectRadio handler; the selection itself is reachable through
        // exchangeSelectRadio.
        final View radioPrimary = finder.internalFindViewById(R.id.radio_primary_exchange);
        final View radioAll = finder.internalFindViewById(R.id.radio_all_exchange);

        if (selectedExchangeButton != null) {
            selectedExchangeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    onClickSelectedExchangeButton();
                }
            });
        }
        if (radioPrimary != null) {
            radioPrimary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    onClickExchangeSelectRadio();
                }
            });
        }
        if (radioAll != null) {
            radioAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    onClickExchangeSelectRadio();
                }
            });
        }
        if (searchResultList != null) {
            searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Rows are cast to Symbol, so the result adapter must supply Symbol items.
                    onClickedListItem((Symbol)parent.getAdapter().getItem(position));
                }
            });
        }
        // Runs after every listener is attached, even when some views were missing from the
        // layout.
        initViews();
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView is already set here, so the lookups in onViewChanged can succeed.
        annotationHelper.notifyViewChanged((HasViews) this);
    }

    public static class FragmentBuilder_
        extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, SymbolGroupAddSymbolFragment> {

        @Override
        public SymbolGroupAddSymbolFragment build() {
            // The builder's arguments are passed to the new fragment before it is returned as its
            // parent type.
            SymbolListAddFragment_ fragment_ = new SymbolListAddFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
