/*
 * Replaces the stock search keyword table from a two-column CSV of stock code and keyword.
 * processContent reports a step and builds a StockSearchKeyword for each line, with the code
 * trimmed and the keyword widened to full width and upper-cased with the Japanese locale. It then
 * reports a second step, clears the table and inserts all the rows.
 */
package jp.co.alravel.pisa.libs.initialize.startup;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.macaron.libs.dataaccess.db.DbExecutor;
import jp.co.alravel.macaron.libs.utils.KanaWidthConverter;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.libs.initialize.ContentFileTask;
import jp.co.alravel.pisa.libs.initialize.InitializeParam;
import jp.co.alravel.pisa.models.StockSearchKeyword;

/**
 * 銘柄検索キーワード初期化処理
 * */
public final class StockSearchKeywordInitializer extends ContentFileTask {

    /** DBアクセスオブジェクト */
    private DbExecutor database = PisaApplication.getInstance().dbExecutor;

    @Override
    protected final String getFileName() {
        return "master/keyword.csv.gz";
    }

    @Override
    public final void processContent(InitializeParam param, String content) {
        notifyStep();

        String[] lines = content.split(System.getProperty("line.separator"));
        List<StockSearchKeyword> keywords = new ArrayList<>();

        for (String line : lines) {
            String[] elems = line.split(",");
            StockSearchKeyword keyword = new StockSearchKeyword();
            // The keyword gets the same normalisation as stock names in StockInitializer. A line
            // without a comma throws on elems[1].
            keyword.setStockCode(elems[0].trim());
            keyword.setKeyword(KanaWidthConverter.toFullWidth(elems[1])
                    .toUpperCase(Locale.JAPAN));
            keywords.add(keyword);
        }

        notifyStep();
        StockSearchKeyword.removeAll();
        database.insertAll(keywords);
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
