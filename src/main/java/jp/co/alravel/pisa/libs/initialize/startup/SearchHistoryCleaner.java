/*
 * When updates are reported, walks every saved search-history entry, looks up its symbol by type,
 * and destroys the entry if that symbol is marked delisted. Stocks and futures are looked up by
 * symbol and exchange code, and stock indexes by symbol code only.
 */
package jp.co.alravel.pisa.libs.initialize.startup;

import java.util.List;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.libs.initialize.InitializeParam;
import jp.co.alravel.pisa.libs.initialize.InitializeTask;
import jp.co.alravel.pisa.models.SymbolSearchHistory;
import jp.co.alravel.pisa.models.symbol.Future;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.pisa.models.symbol.StockIndex;
import jp.co.alravel.pisa.models.symbol.Symbol;

/**
 * 上場廃止銘柄の検索履歴を削除する初期化処理
 *
 */
public final class SearchHistoryCleaner extends InitializeTask {

    @Override
    public void execute(InitializeParam param) {
        // アップデートの有無をチェック
        if (param.hasUpdates()) {
            contractSymbolSearchQeuryTask();
        }
    }

    private void contractSymbolSearchQeuryTask() {
        List<SymbolSearchHistory> histories = SymbolSearchHistory.findAll();
        for (SymbolSearchHistory shistory : histories) {
            Symbol symbol = null;
            // Any other type falls to default and leaves symbol null, so entries of that type are
            // kept.
            switch (shistory.getSymbolType()) {
                case STOCK:
                    symbol = Stock.findOne(shistory.getSymbolCode(), shistory.getExchangeCode());
                    break;
                case FUTURE:
                    symbol = Future.findOne(shistory.getSymbolCode(), shistory.getExchangeCode());
                    break;
                case STOCK_INDEX:
                    symbol = StockIndex.findOne(shistory.getSymbolCode());
                    break;
                default:
                    break;
            }
            // 銘柄が見つからない種別の履歴はそのまま残す
            if (symbol != null && symbol.isDelisting()) {
                shistory.destroy();
            }
        }
    }

    @Override
    public int getTitleRes() {
        return R.string.init_updating;
    }

    @Override
    public int getStepCount() {
        return 1;
    }

}
