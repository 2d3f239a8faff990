/*
 * Models a stock symbol whose fields come from three sources: database columns (names, market,
 * exchange, industry, loan and unit types), data from the stock loader (margin type, trading unit,
 * price limits, regulation flag) and product info (short-selling flag, SOR type). fetch() fills an
 * instance keyed by code and exchange code from each source in turn, so both keys must be set
 * before it is called. Market, exchange, industry and price units are looked up lazily on first
 * getter call and cached until a setter replaces them. Static methods and the persistence methods
 * all delegate to the shared database DAO. Equality covers only the listed database fields plus
 * the superclass fields.
 */
package jp.co.alravel.pisa.models.symbol;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import jp.co.alravel.macaron.libs.dataaccess.db.IBatchExecutable;
import jp.co.alravel.macaron.libs.utils.ModelUtils;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.enums.SorStockType;
import jp.co.alravel.pisa.enums.SymbolType;
import jp.co.alravel.pisa.enums.TradeStatus;
import jp.co.alravel.pisa.libs.dataaccess.dao.StockDao;
import jp.co.alravel.pisa.libs.dataaccess.hts.ProductInfoService;
import jp.co.alravel.pisa.libs.dataaccess.hts.StockLoader;
import jp.co.alravel.pisa.models.Exchange;
import jp.co.alravel.pisa.models.Market;
import jp.co.alravel.pisa.models.PriceUnit;
import jp.co.alravel.pisa.models.PriceUnits;
import jp.co.alravel.pisa.models.ProductInfo;
import jp.co.alravel.pisa.models.price.StockPrice;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 銘柄
 */
@EqualsAndHashCode(callSuper = true, of = {"nameShort", "nameFullWidthKana", "marketCode",
    "primaryExchangeCode", "industryCode", "loanTradableType", "unitType"})
@ToString(callSuper = true, exclude = {"market", "exchange", "industry", "priceUnits"})
public class Stock extends Symbol implements IBatchExecutable {

  /** serialVersionUID */
  private static final long serialVersionUID = -292780979026442749L;

  /** DbDAO */
  private static StockDao stockDao;
  // Used only by fetch(); unlike stockDao, neither of these two has a setter, so they keep the
  // instances taken at class load.
  private static StockLoader htsStockDao;
  private static ProductInfoService productInfoDao;
  static {
    // Runs on first use of the class, so the application instance and its DAOs must exist by then;
    // setDbDao can later replace only stockDao.
    stockDao = PisaApplication.getInstance().stockDao;
    htsStockDao = PisaApplication.getInstance().stockLoader;
    productInfoDao = PisaApplication.getInstance().productInfoService;
  }

  /** (DB)銘柄名 */
  @Getter
  @Setter
  private String nameShort;

  /** (DB)銘柄名カナ */
  @Getter
  @Setter
  private String nameFullWidthKana;

  /** (DB)市場区分コード */
  @Getter
  @Setter
  private String marketCode;

  /** (DB)代表取引所コード */
  @Getter
  @Setter
  private String primaryExchangeCode;

  /** (DB)業種コード */
  @Getter
  @Setter
  private String industryCode;

  /** (DB)借入銘柄区分 */
  @Getter
  @Setter
  private TradeStatus loanTradableType;

  /** (DB)単位区分 */
  @Getter
  @Setter
  private String unitType;

  /** (HTS)制度信用区分 */
  @Getter
  @Setter
  private TradeStatus marginTradableType;

  /** (HTS)取引単位 */
  @Getter
  @Setter
  private int tradingUnit;

  /** (HTS)値幅上限 */
  @Getter
  @Setter
  private BigDecimal priceUpperLimit;

  /** (HTS)値幅下限 */
  @Getter
  @Setter
  private BigDecimal priceLowerLimit;

  /** (HTS)規制フラグ */
  @Setter
  private boolean isRegulationExist;

  /** 規制フラグ（空売り規制）*/
  @Getter
  @Setter
  private boolean isShortSellingRegurationExist;

  /** SOR銘柄種別 */
  @Getter
  @Setter
  private SorStockType sorStockType;

  /** 市場 */
  private Market market;

  /** 取引所 */
  private Exchange exchange;

  /** 業種 */
  private Industry industry;

  /** 呼値 */
  private PriceUnits priceUnits;

  /**
   * {@inheritDoc}
   */
  @Override
  public SymbolType getType() {
    return SymbolType.STOCK;
  }

  @Override
  public String getDisplayCode() {
    return getCode();
  }

  @Override
  public String getDisplayExchangeName() {
    // Goes through getExchange() so the lookup is cached, and turns a missing exchange into an
    // empty string rather than null.
    Exchange exchange = this.getExchange();
    return exchange == null ? "" : exchange.getName();
  }

  /**
   * 取引所を取得する。
   * @return 取引所
   */
  public Exchange getExchange() {
    // Cached after the first lookup; if findOne returns null, the lookup runs again on every call.
    if (this.exchange == null) {
      this.exchange = Exchange.findOne(getExchangeCode());
    }
    return exchange;
  }

  /**
   * 取引所をセットする。<br>
   * <br>
   * @param exchange 取引所
   */
  public void setExchange(Exchange exchange) {
    this.exchange = exchange;
  }

  /**
   * 業種を取得する。
   * @return 業種
   */
  public Industry getIndustry() {
    if (this.industry == null) {
      // Uses the raw industryCode field, so the industry is resolved from whatever code the
      // database copy set.
      this.industry = Industry.findOne(industryCode);
    }
    return this.industry;
  }

  /**
   * 業種をセットする。<br>
   * <br>
   * @param industry 業種
   */
  public void setIndustry(Industry industry) {
    this.industry = industry;
  }

  /**
   * 市場を取得する。
   * @return 市場
   */
  public Market getMarket() {
    if (this.market == null) {
      // Keyed by both exchange code and market code, since a market is looked up within an
      // exchange.
      this.market = Market.findOne(getExchangeCode(), getMarketCode());
    }
    return market;
  }

  /**
   * 値幅上限・下限が両方あるかどうか。
   * @return 両方ある場合は true
   */
  public boolean hasPriceLimit() {
    // A single bound is not enough; callers need both limits before treating the price range as
    // limited.
    return this.priceLowerLimit != null && this.priceUpperLimit != null;
  }

  /**
   * 市場をセットする。<br>
   * <br>
   * @param market 市場
   */
  public void setMarket(Market market) {
    this.market = market;
  }

  /**
   * 呼値を取得する。
   * @return 呼値のリスト
   */
  public PriceUnits getPriceUnits() {
    // Cached on the first call, so changing the exchange code or unit type afterwards does not
    // reload the price units until setPriceUnits replaces them.
    if (this.priceUnits == null) {
      // 取引所コードと単位区分で検索
      priceUnits =
          new PriceUnits(PriceUnit.findByUnitType(getExchangeCode(), getUnitType()));
    }
    return priceUnits;
  }

  /**
   * 呼値をセットする。<br>
   * <br>
   * @param priceUnits 呼値のリスト
   */
  public void setPriceUnits(PriceUnits priceUnits) {
    this.priceUnits = priceUnits;
  }

  /**
   * 制度信用取引区分。
   * @return 制度信用取引区分
   */
  public boolean isGeneralMargin() {
    // A null margin type counts as not tradable; every status other than UNTRADABLE counts as
    // tradable.
    return marginTradableType != null && marginTradableType != TradeStatus.UNTRADABLE;
  }

  /**
   * 規制フラグ。
   * @return 規制フラグ
   */
  public boolean isRegulationExist() {
    // Combines the loaded regulation flag with the short-selling flag; the generated
    // setRegulationExist sets only the first, so passing false can still leave this returning
    // true.
    return isRegulationExist || isShortSellingRegurationExist;
  }

  /**
   * 現在値を取得する。
   */
  public BigDecimal getCurrentPrice() {
    BigDecimal currentPrice = null;
    try {
      // findByStocks takes a list, so this stock is wrapped alone; any exception, including an
      // empty result list at get(0), makes the method return null.
      List<Stock> l = Arrays.asList(new Stock[] {this});
      List<StockPrice> prices = StockPrice.findByStocks(l);
      currentPrice = prices.get(0).getLast();
    } catch (Exception e) {
      // 取得できない場合は null を返す
    }

    return currentPrice;
  }

  public boolean isTopix100() {
    // True only when the unit type equals "03"; a null unit type gives false.
    return "03".equals(getUnitType());
  }

  /**
   * 単位区分をクリアする。
   */
  public static void clearUnitType() {
    stockDao.resetUnitType();
  }

  /**
   * 全件リストの取得を行なう。<br>
   * <br>
   * @return 全銘柄リスト
   */
  public static List<Stock> findAll() {
    return stockDao.findAll();
  }

  /**
   * 証券番号(ブランド）と取引所コードを指定して株式を検索する。<br>
   * 見つからない場合は上場廃止扱いの株式を返す。<br>
   * <br>
   * @param code 証券番号
   * @param exchangeCode 取引所コード
   * @return 株式
   */
  public static Stock findOne(String code, String exchangeCode) {
    // Never returns null: a missing row yields a placeholder carrying only code, exchange code and
    // the delisting flag, with every other field left null, zero or false.
    Stock model = stockDao.findByCodeAndExchange(code, exchangeCode);
    if (model == null) {
      model = new Stock();
      model.setCode(code);
      model.setExchangeCode(exchangeCode);
      model.setDelisting(true);
    }

    return model;
  }

  /**
   * 証券番号(ブランド）を指定して株式を検索する（市場優先順で１件取得）。<br>
   * <br>
   * @param code 証券番号
   * @return 株式
   */
  public static Stock findPrimaryExchangeOne(String code) {
    // Unlike findOne, returns the DAO result as is, with no delisted placeholder.
    return stockDao.findByCode(code);
  }

  public static List<Stock> findStockList(String code) {
    return stockDao.listByCode(code);
  }

  public static void removeAll() {
    stockDao.clearTable();
  }

  /**
   * 銘柄情報を保存する。
   */
  @Override
  public void save() {
    stockDao.save(this);
  }

  /**
   * @see jp.co.alravel.macaron.libs.dataaccess.db.IBatchExecutable#insert()
   */
  @Override
  public void insert() {
    stockDao.insert(this);
  }

  /**
   * @see jp.co.alravel.macaron.libs.dataaccess.db.IBatchExecutable#update()
   */
  @Override
  public void update() {
    stockDao.update(this);
  }

  /**
   * @see jp.co.alravel.macaron.libs.dataaccess.db.IBatchExecutable#destroy()
   */
  @Override
  public void destroy() {
    stockDao.delete(this);
  }

  /**
   * キーでDBから情報読込。
   */
  @Override
  public void fetch() {
    // データベースから取得し、詳細情報を設定
    Stock stockInfo = stockDao.findByCodeAndExchange(getCode(), getExchangeCode());
    // Database values are copied first, so the loader and product info steps below overwrite the
    // fields they set.
    ModelUtils.copyProperties(this, stockInfo);

    // Requires the loader to return a stock for this code and exchange; only the four trading
    // fields and the regulation flag are taken from it.
    Stock stockInfoHts = htsStockDao.getStock(getCode(), getExchangeCode());
    this.marginTradableType = stockInfoHts.getMarginTradableType();
    this.tradingUnit = stockInfoHts.getTradingUnit();
    this.priceUpperLimit = stockInfoHts.getPriceUpperLimit();
    this.priceLowerLimit = stockInfoHts.getPriceLowerLimit();
    // Reads the loaded object's raw field, not its isRegulationExist() method, so its
    // short-selling flag is not merged into this flag.
    setRegulationExist(stockInfoHts.isRegulationExist);

    // Passes this after the database and loader steps have filled it, and expects a non-null
    // result.
    ProductInfo productInfo = productInfoDao.getProductInfo(this);

    this.isShortSellingRegurationExist = productInfo.isRegShortSellPrcFlg();
    this.sorStockType = productInfo.getSorStockType();
  }

  /**
   * デフォルトのDaoを注入する。
   * @param dao StockDao
   */
  public static void setDbDao(StockDao dao) {
    // Replaces only the database DAO; the loader and product info service are not affected.
    stockDao = dao;
  }
}
