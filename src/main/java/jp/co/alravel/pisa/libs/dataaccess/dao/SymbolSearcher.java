/*
 * Runs keyword searches over the Stock, StockIndex and Future tables. Each search builds a SELECT
 * whose WHERE clause starts with 1 = 1, so that every keyword can append a group beginning with
 * AND. A keyword starting with - must match none of the searched columns; any other keyword must
 * match at least one. Each keyword yields a half-width pattern and an upper-cased full-width
 * pattern, bound as parameters in the order their placeholders appear. Matching keys are turned
 * into models by each model's static findOne, and searchStocks merges two passes of queryStocks,
 * the second also matching StockSearchKeyword entries.
 */
package jp.co.alravel.pisa.libs.dataaccess.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.alravel.macaron.libs.utils.KanaWidthConverter;
import jp.co.alravel.pisa.enums.SymbolSearchMode;
import jp.co.alravel.pisa.models.symbol.Future;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.pisa.models.symbol.StockIndex;

/**
 * 銘柄検索クラス .
 */
public final class SymbolSearcher {

    /**
     * DB.
     */
    private SQLiteDatabase database;

    /**
     * コンストラクタ.
     *
     * @param database database
     */
    public SymbolSearcher(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * 銘柄を検索.
     * @param keywords keywords
     * @param searchMode 検索モード
     * @param includeKeyword キーワード設定銘柄を含むか
     * @return 銘柄リスト
     */
    private List<Stock> queryStocks(List<String> keywords, SymbolSearchMode searchMode, boolean includeKeyword) {

        List<Stock> list = new ArrayList<Stock>();

        // With an empty list no condition is added, so every stock is returned, limited only by
        // the search mode.
        boolean noKeyword = keywords.isEmpty();

        // セレクトSQL、パラメータ
        List<String> params = new ArrayList<String>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT s.stockCode, s.exchangeCode ");
        // The left join keeps stocks that have no keyword rows; for those stocks ssk.keyword is
        // null.
        sql.append("  FROM Stock s LEFT OUTER JOIN StockSearchKeyword ssk on s.stockCode = ssk.stockCode ");
        sql.append("  WHERE 1 = 1 ");

        if (!noKeyword) {

            for (String key : keywords) {
                // A leading minus makes the keyword exclusive, and substring(1) drops the minus
                // before the patterns are built, so -abc excludes rows containing abc.
                boolean not = key.startsWith("-");

                if (not) {
                    String halfKey = "%" + KanaWidthConverter.toHalfWidth(key.substring(1)) + "%";
                    String fullKey = "%" + KanaWidthConverter.toFullWidth(key.substring(1)) + "%";
                    // The full-width pattern is upper-cased in Locale.JAPAN, while the half-width
                    // pattern keeps the case as typed.
                    fullKey = fullKey.toUpperCase(Locale.JAPAN);

                    // Nine parameters for the nine placeholders below, in the same order: five
                    // half-width, then four full-width. For example, keywords abc and -def with
                    // includeKeyword false give 7 plus 9, so 16 parameters.
                    params.add(halfKey);
                    params.add(halfKey);
                    params.add(halfKey);
                    params.add(halfKey);
                    params.add(halfKey);
                    params.add(fullKey);
                    params.add(fullKey);
                    params.add(fullKey);
                    params.add(fullKey);

                    sql.append(" AND (");
                    sql.append("s.stockCode NOT LIKE ? ");
                    sql.append("AND UPPER(s.stockName) NOT LIKE UPPER(?) ");
                    sql.append("AND UPPER(s.stockNameShort) NOT LIKE UPPER(?) ");
                    sql.append("AND UPPER(s.stockNameFullWidthKana) NOT LIKE UPPER(?) ");
                    // A null keyword makes NOT LIKE null rather than true. Without the is null
                    // test, stocks lacking a keyword row would be excluded by every exclusive
                    // keyword.
                    sql.append("AND (UPPER(ssk.keyword) NOT LIKE UPPER(?) OR ssk.keyword is null) ");
                    sql.append("AND s.stockName NOT LIKE ? ");
                    sql.append("AND s.stockNameShort NOT LIKE ? ");
                    sql.append("AND s.stockNameFullWidthKana NOT LIKE ? ");
                    sql.append("AND (ssk.keyword NOT LIKE ? OR ssk.keyword is null) ");
                    sql.append(" ) ");

                } else {
                    String halfKey = "%" + KanaWidthConverter.toHalfWidth(key) + "%";
                    String fullKey = "%" + KanaWidthConverter.toFullWidth(key) + "%";
                    fullKey = fullKey.toUpperCase(Locale.JAPAN);

                    // Seven parameters, or nine when includeKeyword is set, matched one to one
                    // with the placeholders appended below. The two extra entries must be added in
                    // both places, or every later placeholder is bound to the wrong value.
                    params.add(halfKey);
                    params.add(halfKey);
                    params.add(halfKey);
                    params.add(halfKey);
                    params.add(fullKey);
                    params.add(fullKey);
                    params.add(fullKey);
                    if (includeKeyword) {
                        params.add(halfKey);
                        params.add(fullKey);
                    }

                    sql.append(" AND (");
                    sql.append("s.stockCode LIKE ? ");
                    // 半角か大文字
                    sql.append("OR UPPER(s.stockName) LIKE UPPER(?) ");
                    sql.append("OR UPPER(s.stockNameShort) LIKE UPPER(?) ");
                    sql.append("OR UPPER(s.stockNameFullWidthKana) LIKE UPPER(?) ");
                    // 全角か小文字
                    sql.append("OR s.stockName LIKE ? ");
                    sql.append("OR s.stockNameShort LIKE ? ");
                    sql.append("OR s.stockNameFullWidthKana LIKE ? ");
                    if (includeKeyword) {
                        sql.append("OR UPPER(ssk.keyword) LIKE UPPER(?) ");
                        sql.append("OR ssk.keyword LIKE ? ");
                    }
                    sql.append(" ) ");
                }
            }
        }

        if (searchMode == SymbolSearchMode.PRIMARY_EXCHANGE_ONLY) {

            // Keeps only each stock's row on its primary exchange.
            sql.append("  AND s.exchangeCode = s.primaryExchangeCode ");
        }

        // Ordering by code then exchange fixes the order of each pass, which searchStocks keeps
        // when it merges them.
        sql.append("  ORDER BY s.stockCode, s.exchangeCode ");

        // 銘柄情報取得
        Cursor cursor = this.database.rawQuery(sql.toString(), params.toArray(new String[0]));

        // The try/finally closes the cursor even if a lookup throws.
        try {

            // On an empty result, moveToFirst leaves the cursor past the end and the loop is
            // skipped, giving an empty list.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                // Only the key columns are selected; the model itself comes from Stock.findOne.
                Stock model = Stock.findOne(cursor.getString(0), cursor.getString(1));

                list.add(model);

                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }

        return list;
    }

    /**
     * 株価指数を検索する.
     * @param keywords キーワード
     * @return 株価指数リスト
     */
    public List<StockIndex> searchStockIndexes(List<String> keywords) {

        List<StockIndex> list = new ArrayList<StockIndex>();

        // セレクトSQL、パラメータ
        List<String> params = new ArrayList<String>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT si.stockCode ");
        sql.append("  FROM StockIndex si ");
        sql.append("  WHERE 1 = 1 ");

        if (!keywords.isEmpty()) {

            for (String key : keywords) {
                boolean not = key.startsWith("-");

                if (not) {
                    String halfKey = "%" + KanaWidthConverter.toHalfWidth(key.substring(1)) + "%";
                    String fullKey = "%" + KanaWidthConverter.toFullWidth(key.substring(1)) + "%";
                    fullKey = fullKey.toUpperCase(Locale.JAPAN);

                    // Three parameters for three placeholders: half-width for displayIndexCode and
                    // for the upper-cased name test, full-width for the plain name test.
                    params.add(halfKey);
                    params.add(halfKey);
                    params.add(fullKey);

                    sql.append(" AND (");
                    sql.append("si.displayIndexCode NOT LIKE ? ");
                    sql.append("AND UPPER(si.indexName) NOT LIKE UPPER(?) ");
                    sql.append("AND si.indexName NOT LIKE ? ");
                    sql.append(" ) ");

                } else {
                    String halfKey = "%" + KanaWidthConverter.toHalfWidth(key) + "%";
                    String fullKey = "%" + KanaWidthConverter.toFullWidth(key) + "%";
                    fullKey = fullKey.toUpperCase(Locale.JAPAN);

                    params.add(halfKey);
                    params.add(halfKey);
                    params.add(fullKey);

                    sql.append(" AND (");
                    sql.append("si.displayIndexCode LIKE ? ");
                    // 半角か大文字
                    sql.append("OR UPPER(si.indexName) LIKE UPPER(?) ");
                    // 全角か小文字
                    sql.append("OR si.indexName LIKE ? ");
                    sql.append(" ) ");

                }
            }
        }
        // The ORDER BY names columns without an alias, which resolve against StockIndex as the
        // only table in the query.
        sql.append("  ORDER BY " + "displayIndexCode, exchangeCode ");

        // 株価指数情報取得
        Cursor cursor = this.database.rawQuery(sql.toString(), params.toArray(new String[0]));

        try {

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                // Only stockCode is selected, and StockIndex.findOne builds the model from it.
                StockIndex model = StockIndex.findOne(cursor.getString(0));

                list.add(model);

                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }

        return list;
    }

    /**
     * 銘柄を検索する.
     * @param keywords キーワード
     * @param searchMode 検索モード
     * @return 銘柄リスト
     */
    public List<Stock> searchStocks(List<String> keywords, SymbolSearchMode searchMode) {

        // The first pass matches the code and name columns only.
        List<Stock> list = queryStocks(keywords, searchMode, false);

        if (!keywords.isEmpty()) {
            // The second pass also matches search keywords, and stocks already found are skipped
            // by List.contains, which relies on Stock.equals. Name matches therefore stay first
            // and keyword-only matches follow in their query order. With no keywords the second
            // pass would equal the first, so it is skipped.
            List<Stock> keywordList = queryStocks(keywords, searchMode, true);
            for (Stock stock : keywordList) {
                if (!list.contains(stock)) {
                    list.add(stock);
                }
            }
        }

        return list;
    }

    /**
     * 先物を検索する.
     * @param keywords キーワード
     * @return 先物リスト
     */
    public List<Future> searchFutures(List<String> keywords) {

        List<Future> list = new ArrayList<Future>();

        // セレクトSQL、パラメータ
        List<String> params = new ArrayList<String>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT f.futureCode, f.exchangeCode ");
        sql.append("  FROM Future f ");
        sql.append("  WHERE 1 = 1 ");

        if (!keywords.isEmpty()) {

            for (String key : keywords) {
                boolean not = key.startsWith("-");

                if (not) {
                    String halfKey = "%" + KanaWidthConverter.toHalfWidth(key.substring(1)) + "%";
                    String fullKey = "%" + KanaWidthConverter.toFullWidth(key.substring(1)) + "%";
                    fullKey = fullKey.toUpperCase(Locale.JAPAN);

                    // Five parameters for five placeholders: three half-width for the display code
                    // and the upper-cased names, two full-width for the plain names.
                    params.add(halfKey);
                    params.add(halfKey);
                    params.add(halfKey);
                    params.add(fullKey);
                    params.add(fullKey);

                    sql.append(" AND (");
                    sql.append("f.displayFutureCode NOT LIKE ? ");
                    sql.append("AND UPPER(f.futureName) NOT LIKE UPPER(?) ");
                    sql.append("AND UPPER(f.futureNameShort) NOT LIKE UPPER(?) ");
                    sql.append("AND f.futureName NOT LIKE ? ");
                    sql.append("AND f.futureNameShort NOT LIKE ? ");
                    sql.append(" ) ");

                } else {
                    String halfKey = "%" + KanaWidthConverter.toHalfWidth(key) + "%";
                    String fullKey = "%" + KanaWidthConverter.toFullWidth(key) + "%";
                    fullKey = fullKey.toUpperCase(Locale.JAPAN);

                    params.add(halfKey);
                    params.add(halfKey);
                    params.add(halfKey);
                    params.add(fullKey);
                    params.add(fullKey);

                    sql.append(" AND (");
                    sql.append("f.displayFutureCode LIKE ? ");
                    // 半角か大文字
                    sql.append("OR UPPER(f.futureName) LIKE UPPER(?) ");
                    sql.append("OR UPPER(f.futureNameShort) LIKE UPPER(?) ");
                    // 全角か小文字
                    sql.append("OR f.futureName LIKE ? ");
                    sql.append("OR f.futureNameShort LIKE ? ");
                    sql.append(" ) ");

                }
            }
        }
        // Results come ordered by display code, then exchange code.
        sql.append("  ORDER BY " + "displayFutureCode, exchangeCode ");

        // 先物情報取得
        Cursor cursor = this.database.rawQuery(sql.toString(), params.toArray(new String[0]));

        try {

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                // The selected futureCode and exchangeCode are passed to Future.findOne in that
                // order.
                Future model = Future.findOne(cursor.getString(0), cursor.getString(1));

                list.add(model);

                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }

        return list;
    }

}
