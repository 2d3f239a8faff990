/*
 * Maps rows of the SymbolSearchHistory table to SymbolSearchHistory models and back, and reads the
 * most recent searches as concrete symbol objects. The inherited DAO code calls fromCursor,
 * toContentValues, getColumns, getWhereClause and getKeyArgs. A row is keyed by symbol code plus
 * exchange code, so the symbol type is stored but plays no part in matching a row.
 * getRecentSymbols skips the models, runs its own query and resolves each row through the lookup
 * of its symbol type.
 */
package jp.co.alravel.pisa.libs.dataaccess.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.co.alravel.macaron.libs.dataaccess.db.AbstractDao;
import jp.co.alravel.pisa.enums.SymbolType;
import jp.co.alravel.pisa.models.SymbolSearchHistory;
import jp.co.alravel.pisa.models.symbol.Future;
import jp.co.alravel.pisa.models.symbol.Industry;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.pisa.models.symbol.StockIndex;
import jp.co.alravel.pisa.models.symbol.Symbol;

/**
 * SymbolSearchHistoryを検索するDAO。
 *
 * @see SymbolSearchHistory
 */
public final class SymbolSearchHistoryDao extends AbstractDao {

  /** カラム名 */
  public static final String[] COLUMNS = {
    // 銘柄コード
    "symbolCode",
    // 取引所コード
    "exchangeCode",
    // 検索日時
    "updateDatetime",
    // 銘柄種別
    "symbolType",
  };

  /** 日付フォーマット */
  private static ThreadLocal<SimpleDateFormat> dateFormat =
      new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected final SimpleDateFormat initialValue() {
          // SimpleDateFormat is not thread-safe, so this ThreadLocal lazily gives each thread its
          // own instance. The zero-padded, year-first pattern makes text order match time order,
          // which getRecentSymbols relies on when it sorts updateDatetime as a string.
          return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPAN);
        }
      };

  /**
   * @see AbstractDao#AbstractDao(SQLiteDatabase, String)
   */
  public SymbolSearchHistoryDao(SQLiteDatabase db) {
    super(db, "SymbolSearchHistory");
  }

  @Override
  protected final Object fromCursor(Cursor cursor) {
    SymbolSearchHistory model = new SymbolSearchHistory();
    // Columns are read by position, so indexes 0 to 3 must stay in the order of COLUMNS: symbol
    // code, exchange code, search time, symbol type.
    model.setSymbolCode(cursor.getString(0));
    model.setExchangeCode(cursor.getString(1));
    try {
      Date searchDate = dateFormat.get().parse(cursor.getString(2));
      model.setSearchDate(searchDate);
    } catch (ParseException e) {
      throw new RuntimeException(e);
    }
    // The type is stored by enum name, and a name with no matching constant makes valueOf throw.
    model.setSymbolType(SymbolType.valueOf(cursor.getString(3)));
    return model;
  }

  @Override
  protected final String[] getColumns() {
    return COLUMNS;
  }

  @Override
  protected final ContentValues toContentValues(Object obj) {
    SymbolSearchHistory model = (SymbolSearchHistory) obj;
    ContentValues values = new ContentValues();
    values.put("symbolCode", model.getSymbolCode());
    values.put("exchangeCode", model.getExchangeCode());
    values.put("updateDatetime", dateFormat.get().format(model.getSearchDate()));
    values.put("symbolType", model.getSymbolType().name());
    return values;
  }

  @Override
  protected final String getWhereClause() {
    return "symbolCode=? AND exchangeCode=?";
  }

  @Override
  protected final String[] getKeyArgs(Object obj) {
    SymbolSearchHistory history = (SymbolSearchHistory) obj;
    return new String[] {history.getSymbolCode(), history.getExchangeCode()};
  }

  public final List<Symbol> getRecentSymbols(int n) {

    StringBuilder builder = new StringBuilder();
    builder.append("SELECT symbolCode, exchangeCode, symbolType ");
    builder.append("FROM SymbolSearchHistory ");
    builder.append("ORDER BY updateDatetime DESC LIMIT ? ");

    // The limit n is bound as a text argument, and at most n rows come back, newest first.
    Cursor cursor =
        db.rawQuery(builder.toString(), new String[] {String.valueOf(n)});
    List<Symbol> symbols = new ArrayList<>();
    // On an empty result moveToFirst fails and the cursor is already after the last row, so the
    // loop is skipped and an empty list is returned.
    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
      String symbolCode = cursor.getString(0);
      String exchangeCode = cursor.getString(1);
      SymbolType symbolType = SymbolType.valueOf(cursor.getString(2));

      // Stock and future lookups use both codes, while index and industry lookups use only the
      // symbol code. A type with no case adds nothing, so the list can hold fewer entries than
      // rows read.
      switch (symbolType) {
        case STOCK:
          symbols.add(Stock.findOne(symbolCode, exchangeCode));
          break;
        case STOCK_INDEX:
          symbols.add(StockIndex.findOne(symbolCode));
          break;
        case INDUSTRY:
          symbols.add(Industry.findOne(symbolCode));
          break;
        case FUTURE:
          symbols.add(Future.findOne(symbolCode, exchangeCode));
          break;
        default:
          break;
      }
      cursor.moveToNext();
    }
    cursor.close();
    return symbols;
  }
}
