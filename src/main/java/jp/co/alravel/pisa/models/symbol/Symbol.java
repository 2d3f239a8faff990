/*
 * Abstract base for the symbol kinds (stock, index, industry, future), holding code, exchange
 * code, name and delisting flag, while subclasses supply type, display code, display exchange name
 * and short name. Static methods search across the kinds through a shared SymbolSearcher and
 * dispatch single lookups by type to each subclass. Lombok equality covers these four fields,
 * which subclasses extend with their own.
 */
package jp.co.alravel.pisa.models.symbol;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.enums.SymbolSearchMode;
import jp.co.alravel.pisa.enums.SymbolType;
import jp.co.alravel.pisa.libs.dataaccess.dao.SymbolSearcher;
import jp.co.alravel.pisa.models.IModel;
import jp.co.alravel.pisa.models.SymbolSearchHistory;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 銘柄モデル基底
 *
 */
@EqualsAndHashCode
@ToString
public abstract class Symbol implements IModel {

  /** serialVersionUID */
  private static final long serialVersionUID = -3951936089487869677L;

  /** DbDAO */
  private static SymbolSearcher symbolDao;
  static {
    // Assigned once when the class is first used, so the application instance must already exist;
    // no setter replaces it.
    symbolDao = PisaApplication.getInstance().symbolSearcher;
  }

  @Getter
  @Setter
  private String code;

  @Getter
  @Setter
  private String exchangeCode;

  @Getter
  @Setter
  private String name;

  @Getter
  @Setter
  private boolean isDelisting;

  /**
   * 種類を取得する。<br>
   * @return 種類
   */
  public abstract SymbolType getType();

  /**
   * 画面表示用銘柄コードを取得する。<br>
   * @return 画面表示用銘柄コード
   */
  public abstract String getDisplayCode();

  /**
   * 表示用取引所名を取得する。<br>
   * @return 表示用取引所名
   */
  public abstract String getDisplayExchangeName();

  /**
   * 銘柄名(短縮）を取得する。<br>
   * @return 銘柄名(短縮）
   */
  public abstract String getNameShort();

  /**
   * 証券検索を行う。
   * @param keyword 検索キーワード
   * @param mode 検索モード
   * @return マッチした証券リスト
   */
  public static List<Symbol> findByKeyword(String keyword, SymbolSearchMode mode) {
    SymbolSearcher dao = symbolDao;
    List<Symbol> symbols = new ArrayList<Symbol>();

    // 半角・全角スペースで分割し、"-" だけの語は除く
    List<String> keywords = new ArrayList<String>();
    keywords.addAll(Arrays.asList(TextUtils.split(keyword.trim(), "[ \u3000]+")));
    for (Iterator<String> it = keywords.iterator(); it.hasNext();) {
      String str = (String) it.next();
      if ("-".equals(str)) {
        it.remove();
      }
    }

    // Results are appended in a fixed order (stocks, then indexes, then futures), and only the
    // stock search takes the search mode.
    List<Stock> ss = dao.searchStocks(keywords, mode);
    symbols.addAll(ss);

    List<StockIndex> idxs = dao.searchStockIndexes(keywords);
    symbols.addAll(idxs);

    List<Future> fs = dao.searchFutures(keywords);
    symbols.addAll(fs);

    return symbols;
  }

  /**
   * 銘柄情報を指定して取得する。
   * @param type 種類
   * @param code 証券コード
   * @param exchange 取引所コード
   * @return 証券
   */
  public static Symbol findOne(SymbolType type, String code, String exchange) {

    // Stays null when the type matches none of the four cases; a null type throws at the switch.
    Symbol symbol = null;

    switch (type) {
      case STOCK:
        // Stocks and futures need the exchange code; indexes and industries are found by code
        // alone.
        symbol = Stock.findOne(code, exchange);
        break;
      case STOCK_INDEX:
        symbol = StockIndex.findOne(code);
        break;
      case INDUSTRY:
        symbol = Industry.findOne(code);
        break;
      case FUTURE:
        symbol = Future.findOne(code, exchange);
        break;
    }

    return symbol;

  }

  public static List<Symbol> findSearchHistory() {
    return SymbolSearchHistory.findSearchHistory(20);
  }

}
