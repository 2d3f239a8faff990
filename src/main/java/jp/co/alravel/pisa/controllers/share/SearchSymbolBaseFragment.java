/*
 * Shared behaviour for a symbol search screen: a keyword box searched on Enter, an exchange-scope
 * selector, and a result list filled by the inner adapter. Subclasses must bind the view fields
 * before initViews runs, because initViews uses searchKeywordText, searchResultList and
 * selectedExchangeButton directly. A search replaces the symbols field and notifies the adapter.
 * The adapter reads that field on every call, so the list always follows the current list object.
 * searchMode drives the button caption, the radio popup and the search. The result list is kept
 * across recreation through the saved Bundle, and history mode loads past searches when there is
 * no saved state.
 */
package jp.co.alravel.pisa.controllers.share;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.enums.SymbolSearchMode;
import jp.co.alravel.pisa.models.SymbolSearchHistory;
import jp.co.alravel.pisa.models.symbol.Symbol;
import jp.co.alravel.pisa.viewcomponents.PisaRadioGroup;
import jp.co.alravel.pisa.viewcomponents.dialogs.DialogFinder;
import jp.co.alravel.pisa.viewcomponents.dialogs.MessageDialog;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment;

/**
 * 銘柄検索基底フラグメントクラス
 */
public abstract class SearchSymbolBaseFragment extends BaseTabFragment {

    /** フラグメントの選択モード */
    public enum Mode {
        /** 単一選択 */
        SINGLE_SELECT,
        /** 複数選択 */
        MULTI_SELECT;
    }

    // コンポーネント
    /** リスト */
    protected ListView searchResultList;
    /** コンテナ */
    protected LinearLayout searchKeywordHeader;
    /** テキストボックス */
    protected EditText searchKeywordText;
    /** 市場ボタン */
    protected Button selectedExchangeButton;
    /** 市場選択ラジオグループ */
    protected PisaRadioGroup exchangeSelectRadio;

    /** アダプタインスタンス */
    protected SymbolListAdapter adapter = new SymbolListAdapter();

    /** 銘柄情報リスト */
    protected List<Symbol> symbols = new ArrayList<Symbol>();

    /** デフォルトの選択銘柄情報リスト */
    private List<Symbol> defaultSelectedSymbols = new ArrayList<Symbol>();

    /** 選択銘柄情報リスト */
    private List<Symbol> selectedSymbols = new ArrayList<Symbol>();

    /** ListViewCell選択モード */
    private Mode selectionMode = Mode.SINGLE_SELECT;

    /** 市場の選択方法 */
    protected SymbolSearchMode searchMode = SymbolSearchMode.PRIMARY_EXCHANGE_ONLY;

    /** 検索履歴モード */
    private boolean historyMode = false;

    /** 設定の退避キー */
    private static final String KEY_SYMBOLS = "symbols";

    // ---------------------------------------------------------------
    // method for instantiation
    // ---------------------------------------------------------------

    public SearchSymbolBaseFragment() {
        super();
    }

    // ---------------------------------------------------------------
    // method - private
    // ---------------------------------------------------------------

    /**
     * ソフトキーボードを非表示にします。
     */
    private void hideKeyboard() {
        // Requires an attached activity, since getActivity() is dereferenced directly;
        // searchKeywordText must already be bound.
        InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(
            Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS asks the input method to hide the keyboard unless it was shown with
        // SHOW_FORCED.
        imm.hideSoftInputFromWindow(searchKeywordText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    // ---------------------------------------------------------------
    // method - public
    // ---------------------------------------------------------------

    /**
     * デフォルトの選択リストを取得します。
     * 
     * @return デフォルト選択リスト
     */
    public List<Symbol> getDefaultSelectedSymbols() {
        // Returns the live list rather than a copy, so a caller's changes alter which rows the
        // adapter checks in MULTI_SELECT mode on the next redraw.
        return this.defaultSelectedSymbols;
    }

    /**
     * 選択リストを取得します。
     * 
     * @return 選択リスト
     */
    public List<Symbol> getSelectedSymbols() {
        return this.selectedSymbols;
    }

    /**
     * 画面コンポーネントを初期化します。
     */
    public void initViews() {

        PisaApplication app = PisaApplication.getInstance();
        // The caption is the display text for searchMode with an empty key, the same lookup
        // onClickExchangeSelectRadio uses after the mode changes, so caption and mode stay in
        // step.
        selectedExchangeButton.setText(app.getEnumText(searchMode, ""));

        // Adapterの設定
        searchResultList.setAdapter(adapter);

        // キーボードボタン処理
        searchKeywordText.setOnKeyListener(new View.OnKeyListener() {
            // Only the ACTION_DOWN of Enter runs a search and consumes the event; the matching
            // ACTION_UP and all other keys return false, so the EditText still handles ordinary
            // typing.
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 検索ボタンの処理
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        hideKeyboard();

                        // サーバ銘柄情報から検索し、画面に反映する
                        List<Symbol> sym = Symbol.findByKeyword(searchKeywordText.getText().toString(), searchMode);
                        // An empty result shows message M0010 and leaves the rows already on
                        // screen; any other result replaces them.
                        if (sym != null && sym.size() <= 0) {
                            // 該当銘柄がない旨のメッセージを表示する。
                            showMessage(R.string.M0010, null);
                        } else {
                            symbols = sym;
                            // Because the adapter reads the symbols field in getCount and getView,
                            // reassigning it and then notifying is enough to redraw with the new
                            // results.
                            adapter.notifyDataSetChanged();
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        // セルのチェックボックス動作設定
        searchResultList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
    }

    /**
     * "exchangeSelectRadio"のラジオボタンの選択処理を行います。
     * <p>
     * 選択ラジオの値で市場の選択方法とボタンのテキストを変更し、選択ラジオを非表示にします。
     * </p>
     */
    protected void onClickExchangeSelectRadio() {
        // 選択ボタンの変更
        this.searchMode = SymbolSearchMode.valueOf(exchangeSelectRadio.getCheckedRadioButtonValue());
        // searchMode has just been set from the checked radio value, which must be exactly a
        // SymbolSearchMode constant name or valueOf throws IllegalArgumentException; the caption
        // is refreshed with the same lookup initViews uses.
        selectedExchangeButton.setText(PisaApplication.getInstance().getEnumText(this.searchMode, ""));

        // 選択ラジオの非表示化
        exchangeSelectRadio.setVisibility(View.GONE);
    }

    /**
     * "selectedExchangeButton"のボタンの選択処理を行います。
     */
    protected void onClickSelectedExchangeButton() {
        // 選択ラジオの表示位置と初期選択を設定する
        int pos[] = new int[2];
        // getLocationOnScreen fills pos with the button's absolute x and y, which become the radio
        // group's left and top margins; margins are measured from the FrameLayout parent, so the
        // popup lands on the button when that parent's origin is the screen's origin.
        selectedExchangeButton.getLocationOnScreen(pos);
        int left = pos[0];
        int top = pos[1];
        // The cast requires exchangeSelectRadio's parent to be a FrameLayout; any other
        // LayoutParams type throws ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) exchangeSelectRadio.getLayoutParams();
        params.setMargins(left, top, 0, 0);
        // requestLayout makes the new margins take effect for the group that is about to be shown.
        exchangeSelectRadio.requestLayout();
        exchangeSelectRadio.setVisibility(View.VISIBLE);
        // Checks the radio whose value is searchMode.name(), the same string valueOf reads back in
        // onClickExchangeSelectRadio, so the popup opens on the active scope.
        exchangeSelectRadio.checkByValue(searchMode.name());
    }

    /**
     * リスト選択時の処理を実行します。
     * 
     * @param symbol 銘柄情報
     */
    protected void onClickedListItem(Symbol symbol) {
        // Outside history mode a click records nothing here; subclasses that override this keep
        // the history step only by calling it.
        if (this.historyMode) {
            // 該当銘柄を履歴に追加する。
            SymbolSearchHistory.addHistory(symbol);
        }
    }

    // ---------------------------------------------------------------
    // method - override
    // ---------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins: a restored list is used as it is, and the history lookup runs only on
        // a fresh creation.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_SYMBOLS)) {
            this.symbols = (ArrayList<Symbol>) savedInstanceState.getSerializable(KEY_SYMBOLS);
        } else {

            // historyMode is read here, so setHistoryMode must be called before onCreate for
            // history rows to load.
            if (this.historyMode) {
                this.symbols = Symbol.findSearchHistory();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard on every pause so it does not stay open over the next screen.
        this.hideKeyboard();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under KEY_SYMBOLS in onCreate; the cast requires symbols to hold an ArrayList
        // at this point.
        outState.putSerializable(KEY_SYMBOLS, (ArrayList<Symbol>) this.symbols);
    }

    // ---------------------------------------------------------------
    // method - setter/getter
    // ---------------------------------------------------------------

    /**
     * @param defaultSelectedSymbols 設定する defaultSelectedSymbols
     */
    public void setDefaultSelectedSymbols(List<Symbol> defaultSelectedSymbols) {
        // Replaces the reference rather than the contents; in MULTI_SELECT the adapter checks rows
        // against whatever list is set here.
        this.defaultSelectedSymbols = defaultSelectedSymbols;
    }

    /**
     * @param historyMode 設定する historyMode
     */
    public void setHistoryMode(boolean historyMode) {
        this.historyMode = historyMode;
    }

    /**
     * 呼び出し元からModeをセットする
     * 
     * @param mode
     *            リストの選択モード
     */
    public void setMMode(Mode mode) {
        // The adapter reads the mode on each getView, so a change shows only in rows bound
        // afterwards.
        this.selectionMode = mode;
    }

    /**
     * 呼び出し元から選択中のシンボルをセットする
     * 
     * @param ssl
     *            検索ダイアログのリストを、選択した要素をボタンに反映させずにActivityに保持させる用の変数
     */
    public void setSelectedSymbols(List<Symbol> ssl) {
        this.selectedSymbols = ssl;
    }

    /**
     * メッセージダイアログを表示します。
     * 
     * @param messageId メッセージのリソースID
     */
    protected void showMessage(int messageId) {
        DialogFinder.getOrCreate(this, MessageDialog.class).showMessageRes(messageId);
    }

    /**
     * メッセージダイアログを表示します。
     * 
     * @param messageId メッセージのリソースID
     * @param text 付加する文字列
     */
    protected void showMessage(int messageId, String text) {
        DialogFinder.getOrCreate(this, MessageDialog.class).showMessageRes(messageId, text);
    }


    /** 銘柄情報リストアダプタクラス */
    public final class SymbolListAdapter extends BaseAdapter {

        /**
         * An inner class, so it reads the fragment's symbols, selectionMode and selection lists
         * directly; one instance is created with the fragment as the adapter field.
         */
        protected SymbolListAdapter() {}

        // ---------------------------------------------------------------
        // (non-javadoc) method - public method
        // ---------------------------------------------------------------

        @Override
        public final int getCount() {
            return symbols.size();
        }

        @Override
        public final Object getItem(int position) {
            return symbols.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // The position doubles as the item id, so ids change meaning after a new search.
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row from this adapter is already a SearchSymbolListCellView; a new one
            // comes from SearchSymbolListCellView_.build, which inflates the cell layout and binds
            // its child views.
            SearchSymbolListCellView view = (SearchSymbolListCellView) convertView;
            if (view == null) {
                view = SearchSymbolListCellView_.build(getActivity());
            }

            // Positions 0, 2, 4 get the even drawable and 1, 3, 5 the odd one; it is set on every
            // bind because a recycled row may carry the other shade.
            if (position % 2 == 0) {
                view.setBackgroundResource(R.drawable.bg_list_row_even);
            } else {
                view.setBackgroundResource(R.drawable.bg_list_row_odd);
            }

            Symbol s = symbols.get(position);
            // In SINGLE_SELECT the flag is always false since the checkbox is hidden; in
            // MULTI_SELECT a row is checked when its symbol is, by equals, in either the default
            // or the current selection list.
            switch (selectionMode) {
                case SINGLE_SELECT:
                    // 単一選択
                    view.setModeWithSelectFlag(selectionMode, false);
                    break;
                case MULTI_SELECT:
                    // 複数選択
                    view.setModeWithSelectFlag(selectionMode, defaultSelectedSymbols.contains(s)
                        || selectedSymbols.contains(s));
                    break;
            }
            view.createView(s);
            return view;
        }
    }

}
