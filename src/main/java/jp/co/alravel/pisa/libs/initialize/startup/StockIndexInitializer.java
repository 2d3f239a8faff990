/*
 * Replaces the stock index table with the rows of a fixed-width text file. processContent cuts
 * each line at fixed columns into a StockIndex and collects them all. It then deletes the old rows
 * and inserts the new list in a single insertAll call.
 */
package jp.co.alravel.pisa.libs.initialize.startup;

import java.util.ArrayList;
import java.util.List;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.macaron.libs.dataaccess.db.DbExecutor;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.libs.initialize.ContentFileTask;
import jp.co.alravel.pisa.libs.initialize.InitializeParam;
import jp.co.alravel.pisa.models.symbol.StockIndex;

/**
 * 株価指数情報初期化処理
 * */
public final class StockIndexInitializer extends ContentFileTask {

    /** DBアクセスオブジェクト */
    private DbExecutor database = PisaApplication.getInstance().dbExecutor;

    @Override
    protected final String getFileName() {
        return "master/mt_index.tbl.gz";
    }

    @Override
    public final void processContent(InitializeParam param, String content) {
        final String[] lines = content.split(System.getProperty("line.separator"));

        List<StockIndex> indices = new ArrayList<>();
        for (String line : lines) {
            // Columns 0-3 hold the exchange, 3-7 the code, 7-16 the security code, 16 a single
            // display digit, 17-22 the display code, and 22 onward the name. A line shorter than
            // 22 characters throws StringIndexOutOfBoundsException, and a non-digit at column 16
            // throws NumberFormatException.
            String exchangeCode = line.substring(0, 3);
            String code = line.substring(3, 7);
            String securityCode = line.substring(7, 16);
            int displayDigit = Integer.parseInt(line.substring(16, 17));
            String displayCode = line.substring(17, 22).trim();
            String name = line.substring(22).trim();

            StockIndex stockIndex = new StockIndex();
            stockIndex.setCode(code);
            stockIndex.setExchangeCode(exchangeCode);
            stockIndex.setSecurityCode(securityCode);
            stockIndex.setName(name);
            stockIndex.setDisplayDigit(displayDigit);
            stockIndex.setDisplayCode(displayCode);

            indices.add(stockIndex);
        }

        // Every line is parsed before removeAll, so a bad line throws while the old table is still
        // intact.
        StockIndex.removeAll();
        database.insertAll(indices);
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
