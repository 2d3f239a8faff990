/*
 * Moves stock folders from the legacy stockChart.db into SymbolGroup records once per install. The
 * pisa.lastUpdateTime.DataTransition property marks completion: when it is set the task returns at
 * once, and it is written when there is no old database and after a migration. Each old folder
 * becomes a group with the same index, name and order, holding the symbols that its stock rows
 * resolve to through the Stock, StockIndex and Future lookups. Rows that resolve to nothing or to
 * a delisted symbol are dropped.
 */
package jp.co.alravel.pisa.libs.initialize.startup;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.libs.dataaccess.olddb.FoldersDao;
import jp.co.alravel.pisa.libs.dataaccess.olddb.OldFolders;
import jp.co.alravel.pisa.libs.dataaccess.olddb.OldStock;
import jp.co.alravel.pisa.libs.dataaccess.olddb.StockChartOpenHelper;
import jp.co.alravel.pisa.libs.dataaccess.olddb.StocksDao;
import jp.co.alravel.pisa.libs.initialize.InitializeParam;
import jp.co.alravel.pisa.libs.initialize.InitializeTask;
import jp.co.alravel.pisa.models.ApplicationProperty;
import jp.co.alravel.pisa.models.SymbolGroup;
import jp.co.alravel.pisa.models.symbol.Future;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.pisa.models.symbol.StockIndex;
import jp.co.alravel.pisa.models.symbol.Symbol;

public final class DataTransitionTask extends InitializeTask {

    private Context context;

    public DataTransitionTask() {
        super();

        this.context = PisaApplication.getInstance();
    }

    /**
     * Left-pads s to three characters with addStr, for example "1" to "001"; a string of three or
     * more characters comes back unchanged, and each insert adds the whole of addStr.
     */
    private static String padLeft(String s, String addStr) {
        final int padLength = 3;

        StringBuilder builder = new StringBuilder(s);

        int paddingCount = padLength - builder.length();
        for (int i = 0; i < paddingCount; i++) {
            builder.insert(0, addStr);
        }
        return builder.toString();
    }

    @Override
    public final void execute(final InitializeParam param) {

        // Only null means not done; any stored value, even an empty one, skips the migration.
        String lastUpdateTime =
                ApplicationProperty.getStringValue("pisa.lastUpdateTime.DataTransition");
        if (lastUpdateTime != null) {
            return;
        }

        final String databaseName = "stockChart.db";

        File database = context.getDatabasePath(databaseName);
        // Without the legacy database there is nothing to migrate, but the marker is still set so
        // that this check is not repeated.
        if (!database.exists()) {
            lastUpdateTime = new Date().toString();
            ApplicationProperty.setStringValue("pisa.lastUpdateTime.DataTransition", lastUpdateTime);
            return;
        }

        StockChartOpenHelper helper = new StockChartOpenHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();

        FoldersDao foldersDao = new FoldersDao(db);
        StocksDao stocksDao = new StocksDao(db);

        // The DAOs are installed statically, so the OldFolders and OldStock finders below query
        // this database.
        OldFolders.setDao(foldersDao);
        OldStock.setDao(stocksDao);

        List<OldFolders> oldFolders = OldFolders.findAll();

        for (OldFolders folder : oldFolders) {

            List<OldStock> oldStocks = OldStock.findByFoderIndex(folder.getFolder_index());

            SymbolGroup group = new SymbolGroup();
            group.setIdentifier(folder.getFolder_index());
            group.setName(folder.getFolder_name());
            group.setSortOrder(folder.getFolder_no());

            List<Symbol> symbols = new ArrayList<Symbol>();

            for (OldStock oldStock : oldStocks) {
                Symbol symbol = null;

                // Rows whose exchange code is not 00 are looked up as stocks by product code and
                // the exchange code padded to three digits, for example "1" to "001"; 00 rows are
                // looked up below instead.
                if (!oldStock.getExchange_code().equals("00")) {

                    String exchangeCode = DataTransitionTask.padLeft(oldStock.getExchange_code(), "0");
                    symbol = Stock.findOne(oldStock.getProduct_code(), exchangeCode);

                }

                // A 00 row is resolved by product code length, 4 characters through StockIndex and
                // 5 through Future; any other length stays null and is skipped.
                if (oldStock.getExchange_code().equals("00") && oldStock.getProduct_code().length() == 4) {
                    symbol = StockIndex.findByDisplayCode(oldStock.getProduct_code());
                }

                if (oldStock.getExchange_code().equals("00") && oldStock.getProduct_code().length() == 5) {
                    symbol = Future.findByDisplayCode(oldStock.getProduct_code());
                }

                if (symbol == null || symbol.isDelisting()) {
                    continue;
                }
                symbols.add(symbol);
            }

            group.setSymbols(symbols);
            // Saved per folder with its symbol list; a folder none of whose rows resolves is still
            // saved, with an empty list.
            group.saveWithBinds();
        }

        // Written last, so if the migration throws, the marker stays unset and the next start runs
        // it again.
        lastUpdateTime = new Date().toString();
        ApplicationProperty.setStringValue("pisa.lastUpdateTime.DataTransition", lastUpdateTime);
    }

    @Override
    public final int getTitleRes() {
        return R.string.init_updating;
    }

    @Override
    public final int getStepCount() {
        return 1;
    }
}
