/*
 * Rebuilds the stock table from the full stock CSV, then makes the unit-type file count as
 * changed. processContent reports a step and parses every line into a Stock. It reports a second
 * step, deletes all stocks and inserts the new ones. Finally it clears the unit-type file's saved
 * update time and sets that file's status true. None of the new rows gets a unit type here.
 */
package jp.co.alravel.pisa.libs.initialize.startup;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.macaron.libs.dataaccess.db.DbExecutor;
import jp.co.alravel.macaron.libs.utils.KanaWidthConverter;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.enums.TradeStatus;
import jp.co.alravel.pisa.libs.dataaccess.hts.FileDownloader;
import jp.co.alravel.pisa.libs.initialize.ContentFileTask;
import jp.co.alravel.pisa.libs.initialize.InitializeParam;
import jp.co.alravel.pisa.models.ApplicationProperty;
import jp.co.alravel.pisa.models.symbol.Stock;

/**
 * 銘柄初期化処理
 * */
public final class StockInitializer extends ContentFileTask {

    /** DBアクセスオブジェクト */
    private DbExecutor database = PisaApplication.getInstance().dbExecutor;

    @Override
    protected final String getFileName() {
        return "master/stock.csv.gz";
    }

    @Override
    public final void processContent(InitializeParam param, String content) {
        notifyStep();

        String[] lines = content.split(System.getProperty("line.separator"));
        List<Stock> stocks = new ArrayList<>();

        for (String line : lines) {
            String[] elems = line.split(",");

            Stock stock = new Stock();
            // Fields used are 0 code (trimmed), 1 exchange, 2 market, 3 industry, 5 loan flag
            // 0/1/2 (other values leave it unset), 9 primary exchange, 10 short name and 11 kana.
            // Fields 4 and 6-8 are not read, and a line with fewer than 12 fields throws.
            stock.setCode(elems[0].trim());
            stock.setExchangeCode(elems[1]);
            stock.setMarketCode(elems[2]);
            stock.setIndustryCode(elems[3]);
            if ("0".equals(elems[5])) {
                stock.setLoanTradableType(TradeStatus.UNTRADABLE);
            } else if ("1".equals(elems[5])) {
                stock.setLoanTradableType(TradeStatus.TRADABLE_BUY_ONLY);
            } else if ("2".equals(elems[5])) {
                stock.setLoanTradableType(TradeStatus.TRADABLE);
            }
            stock.setPrimaryExchangeCode(elems[9]);
            stock.setNameShort(elems[10]);
            String name = KanaWidthConverter.toFullWidth(elems[10])
                    .toUpperCase(Locale.JAPAN);
            String nameFullWidthKana = KanaWidthConverter.toFullWidth(elems[11])
                    .toUpperCase(Locale.JAPAN);
            stock.setName(name);
            stock.setNameFullWidthKana(nameFullWidthKana);

            stocks.add(stock);
        }

        notifyStep();
        Stock.removeAll();
        database.insertAll(stocks);

        // 銘柄を入れ替えたため、単位区分マスタを再読込の対象にする
        FileDownloader.File file = param.findFile("master/smalltick.tbl.gz");
        ApplicationProperty.setStringValue("pisa.lastUpdateTime."
                + file.getFileName(), null);
        param.setStatus(file.getFileName(), true);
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
