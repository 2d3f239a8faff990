/*
 * Models a stock index symbol backed by a StockIndexDao that is taken from the application at
 * class load and can be replaced through setDao. Lookups, persistence and fetch all go through
 * that DAO keyed by code alone; the exchange code is not used. The display code comes from a
 * stored field, the exchange name is a fixed localized resource string, and the short name is the
 * base class name. The current price is read from StockIndexPrice and falls back to null on any
 * failure.
 */
package jp.co.alravel.pisa.models.symbol;

import java.math.BigDecimal;
import java.util.List;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.macaron.libs.dataaccess.db.IBatchExecutable;
import jp.co.alravel.macaron.libs.utils.ModelUtils;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.enums.SymbolType;
import jp.co.alravel.pisa.libs.dataaccess.dao.StockIndexDao;
import jp.co.alravel.pisa.models.price.StockIndexPrice;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 株式指標
 *
 */
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class StockIndex extends Symbol implements IBatchExecutable {

  /**
   * serialVersionUID
   */
  private static final long serialVersionUID = -8908289984310875308L;

  /** DbDAO */
  private static StockIndexDao stockIndexDao;
  static {
    stockIndexDao = PisaApplication.getInstance().stockIndexDao;
  }

  @Getter
  @Setter
  private String securityCode;

  @Getter
  @Setter
  private int displayDigit;

  @Getter
  @Setter
  private String displayCode;

  @Getter
  @Setter
  private String countryCode;

  @Getter
  @Setter
  private String countryName;

  @Override
  public SymbolType getType() {
    return SymbolType.STOCK_INDEX;
  }

  @Override
  public String getDisplayCode() {
    return this.displayCode;
  }

  @Override
  public String getDisplayExchangeName() {
    // Every index shows the same resource string as its exchange name, whatever its exchange code.
    return PisaApplication.getInstance().getString(R.string.index);
  }

  @Override
  public String getNameShort() {
    // The short name is the same value as the full name held by Symbol.
    return ((Symbol) this).getName();
  }

  /**
   * 全件リストの取得を行なう。<br>
   * <br>
   * @return 全株式指標リスト
   */
  public static List<StockIndex> findAll() {
    return stockIndexDao.findAll();
  }

  /**
   * 表示用コードを指定して株式指標を検索する。<br>
   * <br>
   * @param displayCode 表示用コード
   * @return 株式指標
   */
  public static Symbol findByDisplayCode(String displayCode) {
    // Returns the DAO result as a Symbol, with no delisted placeholder when nothing matches.
    return stockIndexDao.findByDisplayCode(displayCode);
  }

  /**
   * コードを指定して株式指標を検索する。<br>
   * 見つからない場合は上場廃止扱いの株式指標を返す。<br>
   * <br>
   * @param code コード
   * @return 株式指標
   */
  public static StockIndex findOne(String code) {
    // Like Stock.findOne, this never returns null, but matches on code only; the placeholder
    // carries just the code and the delisting flag.
    StockIndex model = stockIndexDao.findByCode(code);
    if (model == null) {
      model = new StockIndex();
      model.setCode(code);
      model.setDelisting(true);
    }
    return model;
  }


  /**
   * 銘柄情報を保存する。
   */
  @Override
  public void save() {
    stockIndexDao.save(this);
  }

  public static void removeAll() {
    stockIndexDao.clearTable();
  }

  /**
   * @see jp.co.alravel.macaron.libs.dataaccess.db.IBatchExecutable#insert()
   */
  @Override
  public void insert() {
    stockIndexDao.insert(this);
  }

  /**
   * @see jp.co.alravel.macaron.libs.dataaccess.db.IBatchExecutable#update()
   */
  @Override
  public void update() {
    stockIndexDao.update(this);
  }

  /**
   * @see jp.co.alravel.macaron.libs.dataaccess.db.IBatchExecutable#destroy()
   */
  @Override
  public void destroy() {
    stockIndexDao.delete(this);
  }

  public BigDecimal getCurrentPrice() {
    BigDecimal currentPrice = null;
    try {
      // Any exception, including a missing price record, makes the method return null instead of
      // failing.
      StockIndexPrice price = StockIndexPrice.findOne(this);
      currentPrice = price.getLast();
    } catch (Exception e) {
      // 取得できない場合は null を返す
    }
    return currentPrice;
  }

  /**
   * キーでDBから情報読込。
   */
  @Override
  public void fetch() {
    // データベースから取得し、詳細情報を設定
    StockIndex stkIdxInfo = stockIndexDao.findByCode(this.getCode());
    // Only the code needs to be set beforehand; every other property is then copied from the
    // database record.
    ModelUtils.copyProperties(this, stkIdxInfo);
  }

  /**
   * デフォルトのDaoを注入する。
   * @param dao StockIndexDao
   */
  public static void setDao(StockIndexDao dao) {
    stockIndexDao = dao;
  }
}
