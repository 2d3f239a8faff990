/*
 * Applies unit types from the unit-type table file to existing stocks. processContent first resets
 * the unit types, then skips the file's first line. For each remaining row it looks up the stock
 * by code and exchange and sets that row's unit type. All changed stocks are written with one
 * updateAll call after a second progress step.
 */
package jp.co.alravel.pisa.libs.initialize.startup;

import java.util.ArrayList;
import java.util.List;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.macaron.libs.dataaccess.db.DbExecutor;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.libs.initialize.ContentFileTask;
import jp.co.alravel.pisa.libs.initialize.InitializeParam;
import jp.co.alravel.pisa.models.symbol.Stock;

/**
 * 株価データ単位区分初期化処理
 * */
public final class StockUnitTypeInitializer extends ContentFileTask {

    /** DBアクセスオブジェクト */
    private DbExecutor database = PisaApplication.getInstance().dbExecutor;

    @Override
    protected final String getFileName() {
        return "master/smalltick.tbl.gz";
    }

    @Override
    public final void processContent(InitializeParam param, String content) {
        notifyStep();

        // Unit types are reset to "01" first, so stocks missing from the file keep that one.
        Stock.clearUnitType();
        String[] lines = content.split(System.getProperty("line.separator"));

        List<Stock> stocks = new ArrayList<>();

        // Starting at index 1 skips the first line, so that line is never read as a stock row.
        for (int i = 1; i < lines.length; i++) {
            // Each row needs three comma fields: stock code (trimmed), exchange code and unit
            // type. A shorter row throws.
            String[] elems = lines[i].split(",");
            String stockCode = elems[0].trim();
            String exchangeCode = elems[1];
            String unitType = elems[2];

            // An unknown code or exchange gives findOne's delisted stub, whose update changes no
            // row.
            Stock stock = Stock.findOne(stockCode, exchangeCode);
            stock.setUnitType(unitType);
            stocks.add(stock);
        }

        notifyStep();
        database.updateAll(stocks);
    }

    @Override
    public final int getTitleRes() {
        return R.string.init_updating;
    }

    @Override
    public final int getStepCount() {
        return 3;
    }

}
