/*
 * Shows the stocks related to a news item in a ListView and passes a tapped stock to a registered
 * listener. createView copies the news item's related stock list into a private adapter, which
 * builds or reuses one cell view per row. The listView field is never assigned in this class, so a
 * subclass must fill it before createView is called. That subclass also routes row taps to
 * onListClicked.
 */
package jp.co.alravel.pisa.controllers.market;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.co.alravel.pisa.models.News;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.pisa.models.symbol.Symbol;

/**
 * ニュース詳細フラグメントにおける関連銘柄のリストのViewです.
 *
 */
public class NewsDetailStockListView extends LinearLayout {

    /**
     * 銘柄選択時のリスナ.
     *
     */
    public static interface OnSelectSymbolListener {

        /**
         * 選択された場合に呼び出されます.
         *
         * @param symbol 銘柄
         */
        void onSelectSymbol(Symbol symbol);
    }

    /**
     * コンストラクタ.
     *
     * @param context Context
     */
    public NewsDetailStockListView(Context context) {
        super(context);
    }

    /**
     * コンストラクタ.
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public NewsDetailStockListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 銘柄リスト用ListView. */
    protected ListView listView;

    /* 銘柄選択時のリスナ. */
    private OnSelectSymbolListener selectSymbolListener;

    /**
     * 画面を作成します.
     *
     * @param news ニュース
     */
    public void createView(News news) {
        // A new adapter is made on every call, so calling again replaces all rows. listView must
        // already be set or this throws NullPointerException.
        StockAdapter adapter = new StockAdapter(news.getRelatedStocks());
        listView.setAdapter(adapter);
    }

    /**
     * Receives the Stock of the tapped row and hands it on as a Symbol. If no listener has been
     * set, the tap is ignored.
     */
    protected void onListClicked(final Stock stock) {
        if (selectSymbolListener != null) {
            selectSymbolListener.onSelectSymbol(stock);
        }
    }

    /**
     * 銘柄選択時のリスナを指定します.
     *
     * @param selectSymbolListener 銘柄選択時のリスナ
     */
    public void setOnSelectSymbolListener(OnSelectSymbolListener selectSymbolListener) {
        // Passing null removes the listener, so later taps do nothing.
        this.selectSymbolListener = selectSymbolListener;
    }

    /**
     * 銘柄リストアダプタ.
     *
     */
    private final class StockAdapter extends BaseAdapter {

        /** 銘柄リスト. */
        List<Stock> stocks = new ArrayList<Stock>();

        /**
         * コンストラクタ.
         *
         * @param stocks 銘柄リスト
         */
        public StockAdapter(List<Stock> stocks) {
            // Copies into the adapter's own list, so later changes to the caller's list do not
            // change the rows. A null argument makes addAll throw NullPointerException.
            this.stocks.addAll(stocks);
        }

        @Override
        public final int getCount() {
            return stocks.size();
        }

        @Override
        public final Object getItem(int position) {
            return stocks.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // The row position is the id. This holds because the list never changes after
            // construction.
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is cast without a check. The list must only hand back cells made by
            // this adapter, or the cast throws ClassCastException.
            NewsDetailStockListCellView cellView = (NewsDetailStockListCellView) convertView;
            if (cellView == null) {
                // With no recycled cell, a fresh cell is built, and build returns it already
                // inflated.
                cellView = NewsDetailStockListCellView_.build(getContext());
            }

            // Every call fills the cell again, so a recycled cell never keeps the previous row's
            // code and name.
            cellView.createView(stocks.get(position).getCode(), stocks.get(position).getNameShort());

            return cellView;
        }
	}

}
