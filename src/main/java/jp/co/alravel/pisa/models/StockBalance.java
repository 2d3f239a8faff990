/*
 * Represents one stock holding for one account type and computes its market value and unrealized
 * profit or loss from a given price. Holdings are read through a static loader taken from the
 * application instance when the class loads, so the application must be set up before this class
 * is first used. findByStock adds zero-quantity holdings for the general and specific account
 * types when they are missing, copies salable quantities onto every holding, and attaches the
 * account and primary-exchange stock. The save, destroy and fetch operations always throw.
 */
package jp.co.alravel.pisa.models;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.enums.OrderAccountType;
import jp.co.alravel.pisa.libs.dataaccess.hts.StockBalanceLoader;
import jp.co.alravel.pisa.models.price.StockPrice;
import jp.co.alravel.pisa.models.symbol.Stock;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 株式建玉モデルクラスです。
 */
@Data
@EqualsAndHashCode(exclude = {"stock", "primaryStock"})
@ToString(exclude = {"stock", "primaryStock"})
public class StockBalance implements IModel {

  /** suid */
  private static final long serialVersionUID = -6588254144275814761L;

  /** 建玉情報アクセスクラスのインスタンス */
  private static StockBalanceLoader balanceAccess = PisaApplication.getInstance().stockBalanceLoader;

  private Account account;
  private String stockCode;
  private String exchangeCode;

  private OrderAccountType accountType;
  // Quantity held, used as the multiplier in updateStockBalance, so it must be non-null whenever a
  // price is applied.
  private BigDecimal amount;
  private BigDecimal orderedAmount;
  private BigDecimal salableAmount;
  private BigDecimal averageTradePrice;

  /**
   * 時価評価額
   */
  private BigDecimal marketValue;
  /**
   * 含み損益
   */
  private BigDecimal unrealizedPL;
  /**
   * 含み損益率
   */
  private BigDecimal unrealizedPLRatio;

  // Both stock fields are lazily resolved caches and are excluded from equals, hashCode and
  // toString, so two holdings compare equal without them being loaded.
  private Stock stock;
  private Stock primaryStock;

  /**
   * 全ての建玉情報を取得します。
   * @return 建玉情報リスト
   */
  public static List<StockBalance> findAll() {
    return balanceAccess.getStockBalances();
  }

  /**
   * 指定した銘柄の建玉を検索して返します。<br />
   * なお、一般口座・特定口座の建玉が無い場合は保有数量に0をセットした
   * 建玉を新規生成して結果に含めます。
   * @param stock 銘柄情報
   * @param account 各建玉にセットする口座
   * @return 口座区分ごとの建玉
   */
  public static Map<OrderAccountType, StockBalance> findByStock(Stock stock, Account account) {
    // The returned map gets entries added below, so the loader must return a modifiable map.
    Map<OrderAccountType, StockBalance> result = balanceAccess.getStockBalanceMap(stock);

    // 建玉が無い場合向けのEntityを作成
    OrderAccountType[] accountTypes = {OrderAccountType.GENERAL, OrderAccountType.SPECIFIC};
    for (OrderAccountType accountType : accountTypes) {
      if (!result.containsKey(accountType)) {
        StockBalance balance = new StockBalance();
        balance.setStockCode(stock.getCode());
        balance.setExchangeCode(stock.getExchangeCode());
        balance.setAccountType(accountType);
        balance.setAmount(BigDecimal.ZERO);
        // With no average price, updateStockBalance computes only the market value for these
        // placeholder holdings, which is zero for a zero quantity.
        balance.setAverageTradePrice(null);
        result.put(accountType, balance);
      }
    }

    // 売却可能数量を取得
    Map<OrderAccountType, StockBalance> amounts = balanceAccess.getSalableBalanceMap(stock);
    // Every entry, placeholders included, looks up its salable quantity by the same account type
    // in the separate salable map.
    for (Entry<OrderAccountType, StockBalance> entry : result.entrySet()) {
      StockBalance balance = entry.getValue();
      StockBalance salableBalance = amounts.get(entry.getKey());
      balance.setSalableAmount(salableBalance.getSalableAmount());
      // Setting the primary stock here fills the cache that getPrimaryStock would otherwise query
      // lazily.
      balance.setPrimaryStock(Stock.findPrimaryExchangeOne(stock.getCode()));
      balance.setAccount(account);
    }

    return result;
  }

  // Holdings are read-only, so all three persistence operations throw
  // UnsupportedOperationException.
  @Deprecated
  @Override
  public void save() {
    throw new UnsupportedOperationException("StockBalance#save");
  }

  @Deprecated
  @Override
  public void destroy() {
    throw new UnsupportedOperationException("StockBalance#destroy");
  }

  @Deprecated
  @Override
  public void fetch() {
    throw new UnsupportedOperationException("StockBalance#fetch");
  }

  public Stock getPrimaryStock() {
    if (primaryStock == null) {
      primaryStock = Stock.findPrimaryExchangeOne(stockCode);
    }
    return primaryStock;
  }

  // Uses the primary-exchange stock unless it is delisted, then the first entry of findStockList;
  // if that list is empty, the delisted primary stock is kept.
  public Stock getStock() {
    if (stock == null) {
      stock = getPrimaryStock();
      // 上場廃止の場合は他の市場の銘柄を使用
      if (stock.isDelisting()) {
        List<Stock> stockList = Stock.findStockList(stockCode);
        if (!stockList.isEmpty()) {
          stock = stockList.get(0);
        }
      }
    }
    return stock;
  }

  /**
   * 引数の株価から時価評価額・含み損益・含み損益率をまとめて算出し保持します。
   * @param stockPrice 現在値
   */
  public void updateStockBalance(StockPrice stockPrice) {
    // A missing price or last price clears all three derived values instead of leaving stale ones.
    if (stockPrice == null || stockPrice.getLast() == null) {
      marketValue = null;
      unrealizedPL = null;
      unrealizedPLRatio = null;
      return;
    }

    // 時価評価額
    marketValue = stockPrice.getLast().multiply(getAmount()).setScale(0, RoundingMode.DOWN);

    BigDecimal averageTradePrice = getAverageTradePrice();
    if (averageTradePrice != null) {

      BigDecimal tmp = stockPrice.getLast().subtract(getAverageTradePrice());

      // 含み損益
      unrealizedPL = tmp.multiply(getAmount()).setScale(0, RoundingMode.DOWN);
      // 含み損益率
      if (averageTradePrice.signum() != 0) {
        // Percentage to two decimals, rounded half up: last 1050, average 1000, 100 shares gives
        // profit 5000 and ratio 50 × 100 / 1000 = 5.00; a zero average returns 0.00 to avoid an
        // ArithmeticException from dividing by zero.
        unrealizedPLRatio =
            tmp.multiply(BigDecimal.valueOf(100L)).divide(getAverageTradePrice(), 2,
                RoundingMode.HALF_UP);
      } else {
        // 分母が0の場合
        unrealizedPLRatio = new BigDecimal("0.00");
      }
    }
  }
}
