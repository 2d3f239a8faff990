/*
 * Shows the symbols of one saved symbol group as a list with live prices and best quotes, and
 * sends taps and menu actions on to other screens. initViews picks the group: the stored
 * selection, or else the first group, whose id is then stored. onPageSelected switches the list to
 * that group's symbols and loads a snapshot of prices and quotes on a ProgressTask. When the
 * snapshot arrives, it subscribes for live updates, which the two listeners push into the adapter.
 * onPageUnselected cancels the load, drops both subscriptions and stops listening to connection
 * changes, which otherwise start a reload. The adapter reads the shared symbols field directly, so
 * replacing that list must be followed by notifyDataSetChanged.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.controllers.share.PriceListAdapter;
import jp.co.alravel.pisa.controllers.symbol.SymbolFragment_;
import jp.co.alravel.pisa.dto.blink.BestQuoteBlinkInfo;
import jp.co.alravel.pisa.dto.blink.PriceBlinkInfo;
import jp.co.alravel.pisa.dto.blink.QuotesBlinkInfo;
import jp.co.alravel.pisa.libs.dataaccess.hts.ConnectionMonitor;
import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.libs.core.PriceSubscriptionManager;
import jp.co.alravel.pisa.libs.core.ProgressTask;
import jp.co.alravel.pisa.models.ApplicationProperty;
import jp.co.alravel.pisa.models.Quotes;
import jp.co.alravel.pisa.models.SymbolGroup;
import jp.co.alravel.pisa.models.price.Price;
import jp.co.alravel.pisa.models.symbol.StockIndex;
import jp.co.alravel.pisa.models.symbol.Symbol;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment2;

/**
 * 銘柄一覧画面
 *
 */
public class SymbolListFragment extends BaseTabFragment2 {

    /**
     * Nothing in this class assigns these views, yet initViews uses symbolListView,
     * symbolCountText and groupNameText, so they must be set before it runs.
     */
    TextView symbolCountText;
    TextView groupNameText;
    Button backButton;
    Button menuButton;
    Button addButton2;
    Button editButton;
    Button upDownButton;
    ListView symbolListView;

    /** 銘柄グループ。 */
    private SymbolGroup symbolGroup;

    /** 表示対象の価格のリスナー */
    private PriceSubscriptionManager.ReceiveListener<Price<? extends Symbol>> priceListener;

    /** 表示対象の気配値のリスナー */
    private PriceSubscriptionManager.ReceiveListener<Quotes> quotesListener;

    /** リストアダプター */
    private SymbolListAdapter adapter;

    /** アップロード/ダウンロード選択ダイアログ */
    private android.support.v7.app.AlertDialog groupDialog;

    /** 対象の銘柄のリスト */
    private List<Symbol> symbols;

    /** ロードタスク */
    private ProgressTask<Void, PriceAndQuotes> loadTask;

    /** 現在の接続状態のリスナー */
    private ConnectionMonitor.StateCallback dataUpdateListener;

    /** 価格と最良気配のホルダー */
    private PriceAndQuotes dataHolder = new PriceAndQuotes();

    /**
     * Taken from the application's sessionHandler in the constructor. loadData subscribes on this
     * manager and onPageUnselected unsubscribes on it, so both sides must pass the same symbols
     * list and the same listener objects.
     */
    private PriceSubscriptionManager quotesSubscription;

    /**
     * Bundle keys used by gotoSymbolGroupListEditer; gotoSymbolSerch writes the literal
     * "symbol_group", which is the same key as symbolGroupKey.
     */
    private final String symbolGroupKey = "symbol_group";
    private final String symbolListKey = "symbol_list";

    /**
     * Ties this screen to the inquiry tab's resource id.
     */
    @Override
    public int getTaskId() {
        return R.id.tab_inquiry;
    }

    /**
     * コンストラクタ。
     */
    public SymbolListFragment() {

        // The listeners are built here, before onCreate creates the adapter. They only touch
        // adapter when a price, quote or state change arrives, and this class only subscribes and
        // registers from onPageSelected onward.
        this.quotesSubscription = PisaApplication.getInstance().sessionHandler;
        this.symbols = new ArrayList<Symbol>();
        // Each pushed price is stored in the adapter under the price's own symbol, not under a
        // list position.
        this.priceListener = new PriceSubscriptionManager.ReceiveListener<Price<? extends Symbol>>() {

            @Override
            public void onReceived(Price<? extends Symbol> value) {
                adapter.updatePrice(value.getSymbol(), value);
            }
        };
        this.quotesListener = new PriceSubscriptionManager.ReceiveListener<Quotes>() {

            @Override
            public void onReceived(Quotes value) {
                adapter.updateQuotes(value.getSymbol(), value);
            }

        };
        // On a connection state change, any running load is cancelled and a new one started, so
        // the list gets a fresh snapshot and subscribes again when that load finishes.
        this.dataUpdateListener = new ConnectionMonitor.StateCallback() {
            @Override
            public void onStateChanged() {
                if (loadTask != null) {
                    loadTask.cancelTask();
                }

                loadData();
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter needs the activity as its context, so it is made here rather than in the
        // constructor; initViews later attaches it to the list view.
        this.adapter = new SymbolListAdapter(getActivity());
    }

    /**
     * Runs each time the page becomes visible. symbolGroup must already have been set by
     * initViews, because its symbols replace the list shown.
     */
    @Override
    public void onPageSelected() {
        // 画面表示ログ送信
        Analytics.sendScreenView("\u9298\u67c4\u4e00\u89a7");

        // inquiryFragmentへ呼び出し
        InquiryFragment parent = (InquiryFragment) getParentFragment();
        parent.updateTitle(R.string.inquiry_symbol_list);
        parent.showSymbolListButton();

        // 表示リストを選択中の銘柄グループのリストに切り替え
        this.symbols = this.symbolGroup.getSymbols();
        // The adapter reads symbols directly, so it must be told the list was replaced before
        // loadData fills in prices for the new symbols.
        adapter.notifyDataSetChanged();
        loadData();

        // Registered after the load starts and removed in onPageUnselected, so each
        // select/unselect pair adds and removes this one listener.
        final ConnectionMonitor monitor = PisaApplication.getInstance().connectionMonitor;
        monitor.addListener(this.dataUpdateListener);
    }

    /**
     * Reverses onPageSelected: it stops the pending load, unsubscribes with the same symbols list
     * and listeners that loadData subscribed with, and detaches from the connection monitor.
     */
    @Override
    public void onPageUnselected() {
        loadTask.cancelTask();
        this.quotesSubscription.unsubscribePrices(this.symbols, this.priceListener);
        this.quotesSubscription.unsubscribeBestQuotes(this.symbols, this.quotesListener);

        final ConnectionMonitor monitor = PisaApplication.getInstance().connectionMonitor;
        monitor.removeListener(this.dataUpdateListener);
    }

    /**
     * ロードを行う。
     */
    private void loadData() {

        // Each call replaces loadTask with a new task, and only the latest task can be reached for
        // cancelTask.
        this.loadTask = new ProgressTask<Void, PriceAndQuotes>(getActivity()) {

            @Override
            public PriceAndQuotes doWork(Void[] args) {
                // Both lookups write into the one shared dataHolder instance, which is then
                // returned as the task's result.
                dataHolder.prices = Price.findBySymbols(symbols);
                dataHolder.quotes = Quotes.findBySymbols(symbols);
                return dataHolder;
            }

            @Override
            public void onResult(PriceAndQuotes data) {
                // Subscriptions are made only after the snapshot arrives, so live updates land on
                // top of the initial values already in the adapter.
                quotesSubscription.subscribePrices(symbols, priceListener);
                quotesSubscription.subscribeBestQuotes(symbols, quotesListener);

                // Entries are paired by index: the i-th price and the i-th quotes element are both
                // stored under the price's symbol. The quotes list is read at every index the
                // prices list has; for example, with 3 prices, quotes 0, 1 and 2 are read.
                final int size = data.prices.size();
                for (int i = 0; i < size; i++) {
                    adapter.updatePrice(data.prices.get(i).getSymbol(), data.prices.get(i));
                    adapter.updateQuotes(data.prices.get(i).getSymbol(), data.quotes.get(i));
                }
            }
        };
        this.loadTask.execute();
    }

    /**
     * Back from a screen pushed over the tab (folder choice, name, symbols): the chosen folder is
     * read again, as when the view is set up.
     */
    @Override
    public void onBackFragment(Bundle args) {
        // Only the views and the group are refreshed here; prices and subscriptions are reloaded
        // in onPageSelected, not here.
        initViews();
    }

    /**
     * リスト項目タップ時処理。
     *
     * @param itemData アイテム。
     */
    protected void onListClicked(Symbol itemData) {

        // Indexes open on the chart, and every other symbol opens on the price board; the symbol
        // object itself travels as a Serializable.
        Bundle bundle = new Bundle();
        bundle.putString("show", itemData instanceof StockIndex ? "chart" : "priceBoard");
        bundle.putSerializable("symbol", itemData);
        pushFragment(SymbolFragment_.class, bundle);
    }

    /**
     * Binds the adapter to the list view and resolves the group to show. If no id is stored, or
     * the stored id matches no group, it falls back to the first entry of findAll and saves that
     * id as the new selection, so findAll must return at least one group.
     */
    void initViews() {

        adapter.listView = this.symbolListView;
        adapter.viewClass = SymbolListCellView_.class;
        this.symbolListView.setAdapter(adapter);

        SymbolGroup defaultGroup = null;
        String selectedSymbolGroupId = ApplicationProperty
                .getStringValue("pisa.symbolList.selectedSymbolGroupId");
        if (selectedSymbolGroupId != null) {
            defaultGroup = SymbolGroup.findOne(selectedSymbolGroupId);
        }
        if (defaultGroup == null) {
            defaultGroup = (SymbolGroup) SymbolGroup.findAll().get(0);
            ApplicationProperty.setStringValue("pisa.symbolList.selectedSymbolGroupId",
                    defaultGroup.getIdentifier());
        }

        // The group is fetched again by identifier, so symbolGroup always comes from findOne even
        // on the findAll fallback path.
        this.symbolGroup = SymbolGroup.findOne(defaultGroup.getIdentifier());
        this.symbolCountText.setText(String.valueOf(symbolGroup.getSymbolsCount()));
        this.groupNameText.setText(symbolGroup.getName());
    }

    protected void gotoSymbolSerch() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("symbol_group", this.symbolGroup);
        pushFragment(SymbolListAddFragment_.class, bundle);
    }

    protected void gotoSymbolGroupList() {
        pushFragment(SymbolGroupListFragment_.class);
    }

    public void gotoSymbolGroupListEditer() {
        Bundle bundle = new Bundle();
        // The Bundle carries the current group and the list now shown, so the editor works on the
        // same symbols this screen displays.
        bundle.putSerializable(symbolGroupKey, this.symbolGroup);
        // The cast needs the list object to implement Serializable; the constructor's ArrayList
        // does, and the list taken from getSymbols must as well.
        bundle.putSerializable(symbolListKey, (Serializable) this.symbols);
        pushFragment(SymbolListEditerFragment_.class, bundle);
    }

    /**
     * Carries one load's results from doWork to onResult; the two lists are read together by
     * index.
     */
    private static final class PriceAndQuotes {
        List<Price<? extends Symbol>> prices;
        List<Quotes> quotes;
    }

    /**
     * Shows the upload/download dialog.
     */
    public void gotoUpDown() {
        // groupDialog exists only after initDialog has run, so initDialog must be called first.
        Analytics.sendScreenView("\u9298\u67c4\u30ed\u30fc\u30c9\u9078\u629e");
        groupDialog.show();
        groupDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Handles the upload/download choice.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is the index of the tapped item in the array given to setItems: 0 is upload
            // and 1 is download, and any other value does nothing.
            switch (which) {
                case 0:
                    groupDialog.dismiss();
                    pushFragment(SymbolGroupUploadListFragment_.class, null);
                    break;
                case 1:
                    groupDialog.dismiss();
                    pushFragment(SymbolGroupDownloadListFragment_.class, null);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Initialize dialog
     *
     */
    void initDialog() {
        // Builds the two-item dialog; the items come from string resources, in the order
        // dialogClickListener expects.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(
                getActivity());
        builder.setItems(new String[]{
                getResources().getString(R.string.upload),
                getResources().getString(R.string.download)},
                dialogClickListener);
        groupDialog = builder.create();
    }

    /**
     * 表示対象のリスト。
     */
    private final class SymbolListAdapter extends PriceListAdapter<Symbol, Price<? extends Symbol>> {

        /**
         * Serves positions straight from the enclosing fragment's symbols field, so its count and
         * items change as soon as that field is reassigned.
         */
        public SymbolListAdapter(Context context) {
            super(context);
        }

        @Override
        public Symbol getSymbol(int position) {
            return symbols.get(position);
        }

        @Override
        public int getCount() {
            return symbols.size();
        }

        @Override
        public Object getItem(int position) {
            return symbols.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they are not stable when the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The base class builds or reuses the cell from viewClass, which initViews sets; the
            // cast here means viewClass must produce a SymbolListCellView.
            SymbolListCellView cellView = (SymbolListCellView) super.getView(position,
                    convertView, parent);

            // Rows alternate backgrounds: positions 0, 2 and 4 get the even drawable, and 1, 3 and
            // 5 get the odd one.
            if (position % 2 == 0) {
                cellView.setBackgroundResource(R.drawable.bg_list_row_even);
            } else {
                cellView.setBackgroundResource(R.drawable.bg_list_row_odd);
            }

            Symbol symbol = symbols.get(position);
            Price<?> price = this.getPrice(symbol);

            // quotesInfos comes from the base adapter and holds the last quotes and blink info for
            // each symbol; a symbol with no entry yet is drawn with null quotes.
            ModelWithBlinkInfo modelWithBlinkInfo = quotesInfos.get(symbol);
            Quotes quotes = null;
            if (modelWithBlinkInfo != null) {
                quotes = (Quotes) modelWithBlinkInfo.model;
            }

            PriceBlinkInfo priceBlinkInfo = this.getBlinkInfo(symbol);
            // Starts as an empty BestQuoteBlinkInfo and is replaced only when the stored quotes
            // blink info carries one, so createView never receives null for it.
            BestQuoteBlinkInfo bestQuoteBlinkInfo = new BestQuoteBlinkInfo();
            modelWithBlinkInfo = quotesInfos.get(symbol);
            if (modelWithBlinkInfo != null && modelWithBlinkInfo.blinkInfo != null
                    && ((QuotesBlinkInfo) modelWithBlinkInfo.blinkInfo).getBestQuoteBlinkInfo() != null) {
                bestQuoteBlinkInfo = ((QuotesBlinkInfo) modelWithBlinkInfo.blinkInfo).getBestQuoteBlinkInfo();
            }

            cellView.createView(symbol, price, quotes, priceBlinkInfo, bestQuoteBlinkInfo);

            return cellView;
        }

    }

}
