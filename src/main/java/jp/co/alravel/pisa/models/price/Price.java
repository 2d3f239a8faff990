/*
 * Base model for the market price of one symbol. It holds open, high, low, last, change, close,
 * VWAP and yearly extremes with their times or dates, plus a status and a close flag.
 * findBySymbols drops delisting symbols and loads the rest through the shared PriceLoader. findOne
 * dispatches on the symbol type to the single finder of StockPrice, StockIndexPrice or
 * FuturePrice. The IModel operations destroy, fetch and save all throw
 * UnsupportedOperationException. Equality and hashing cover every field and use canEqual, so
 * subclasses can refuse to equal a plain Price.
 */
package jp.co.alravel.pisa.models.price;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.enums.PriceStatus;
import jp.co.alravel.pisa.libs.dataaccess.hts.PriceLoader;
import jp.co.alravel.pisa.models.IModel;
import jp.co.alravel.pisa.models.symbol.Future;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.pisa.models.symbol.StockIndex;
import jp.co.alravel.pisa.models.symbol.Symbol;

/**
 * T fixes the kind of symbol a price belongs to. Subclasses bind it to Future, CurrencyPair or
 * StockIndex, so getSymbol returns the concrete symbol type without a cast.
 */
public class Price<T extends Symbol> implements IModel {
  
  /** serialVersionUID */
  private static final long serialVersionUID = 8978791668279129093L;

  /**
   * Create a list of Price objects
   *
   * @param symbols list of symbols we want prices for
   */
  public static List<Price<? extends Symbol>> findBySymbols(List<Symbol> symbols) {
    /*
     * Filter out delisting objects.
     */
    List<Symbol> filteredSymbols = new ArrayList<Symbol>();
    // Delisting symbols are dropped, so the returned list can be shorter than the input and its
    // positions need not line up with it. An empty input reaches the loader as an empty list.
    for (Symbol symbol : symbols) {
      if (symbol.isDelisting()) {
        continue;
      }
      filteredSymbols.add(symbol);
    }

    // The loader decides which Price subclass it builds for each symbol; the list is returned as
    // it comes, without a cast.
    List<Price<? extends Symbol>> returnEntities = priceAccessor.getPrices(filteredSymbols);

    return returnEntities;
  }

  /**
   * find Price object for an individual Symbol
   * 
   * @param symbol current symbol we want price for
   */
  public static Price<? extends Symbol> findOne(Symbol symbol) {
    // Unlike findBySymbols, no delisting filter is applied here. A null symbol, or a null from
    // getType, throws NullPointerException at the switch.
    Price<? extends Symbol> price;
    switch (symbol.getType()) {
      case STOCK :
        price = StockPrice.findOne((Stock) symbol);
        break;
      case STOCK_INDEX :
        price = StockIndexPrice.findOne((StockIndex) symbol);
        break;
      case FUTURE :
        price = FuturePrice.findOne((Future) symbol);
        break;
      // Any type other than the three cases returns null rather than a price, so callers must
      // check the result before use.
      default :
        return null;
    }
    
    return price;
  }

  /**
   * アクセサ
   */
  private static PriceLoader priceAccessor = PisaApplication.getInstance().priceLoader;

  /**
   * 商品
   */
  private T symbol;

  /**
   * 始値
   */
  private BigDecimal open;

  /**
   * 始値時間
   */
  private Date openTime;

  /**
   * 高値
   */
  private BigDecimal high;

  /**
   * 高値時間
   */
  private Date highTime;

  /**
   * 安値
   */
  private BigDecimal low;

  /**
   * 安値時間
   */
  private Date lowTime;

  /**
   * 現在値
   */
  private BigDecimal last;

  /**
   * 現在値時間
   */
  private Date lastTime;

  /**
   * 前日比
   */
  private BigDecimal change;

  /**
   * 前日比率
   */
  private BigDecimal changeRatio;

  /**
   * 終値
   */
  private BigDecimal lastClose;

  /**
   * 終値日付
   */
  private Date lastCloseDate;

  /**
   * 統合ステータス
   */
  private PriceStatus status;

  /**
   * クローズフラグ
   */
  private boolean isClose;

  /**
   * VWAP
   */
  private BigDecimal vwap;

  /**
   * 年初来高値
   */
  private BigDecimal yearlyHigh;

  /**
   * 年初来高値日付
   */
  private Date yearlyHighDate;

  /**
   * 年初来安値
   */
  private BigDecimal yearlyLow;

  /**
   * 年初来安値日付
   */
  private Date yearlyLowDate;

  
  /**
   * The base accepts any Price, and subclasses narrow it to their own type. For example,
   * basePrice.equals(futurePrice) asks futurePrice.canEqual(basePrice), which fails because
   * basePrice is not a FuturePrice. This keeps equals symmetric.
   */
  protected boolean canEqual(Object other) {
    return other instanceof Price;
  }

  /**
   * Prices are obtained through the static finders, not through the IModel persistence operations,
   * so destroy always throws.
   */
  @Override
  @Deprecated
  public void destroy() {
    throw new UnsupportedOperationException("Price#destroy");
  }

  /**
   * Compares all twenty fields through their getters. Two nulls count as equal, while a null
   * against a value does not. BigDecimal.equals also compares scale, so prices 1.0 and 1.00 make
   * two Price objects unequal.
   */
  @Override
  @SuppressWarnings("rawtypes")
  public boolean equals(Object o) {
    if (o == this)
      return true;
    if (!(o instanceof Price))
      return false;
    Price other = (Price) o;
    // Asking the other object's canEqual, not this one's, keeps equals symmetric when one side is
    // a subclass.
    if (!other.canEqual(this))
      return false;
    if (this.getSymbol() == null ? other.getSymbol() != null : !this.getSymbol()
        .equals(other.getSymbol()))
      return false;
    if (this.getOpen() == null ? other.getOpen() != null : !this.getOpen()
        .equals(other.getOpen()))
      return false;
    if (this.getOpenTime() == null ? other.getOpenTime() != null : !this
        .getOpenTime().equals(other.getOpenTime()))
      return false;
    if (this.getHigh() == null ? other.getHigh() != null : !this.getHigh()
        .equals(other.getHigh()))
      return false;
    if (this.getHighTime() == null ? other.getHighTime() != null : !this
        .getHighTime().equals(other.getHighTime()))
      return false;
    if (this.getLow() == null ? other.getLow() != null : !this.getLow()
        .equals(other.getLow()))
      return false;
    if (this.getLowTime() == null ? other.getLowTime() != null : !this
        .getLowTime().equals(other.getLowTime()))
      return false;
    if (this.getLast() == null ? other.getLast() != null : !this.getLast()
        .equals(other.getLast()))
      return false;
    if (this.getLastTime() == null ? other.getLastTime() != null : !this
        .getLastTime().equals(other.getLastTime()))
      return false;
    if (this.getChange() == null ? other.getChange() != null : !this
        .getChange().equals(other.getChange()))
      return false;
    if (this.getChangeRatio() == null ? other.getChangeRatio() != null : !this
        .getChangeRatio().equals(other.getChangeRatio()))
      return false;
    if (this.getLastClose() == null ? other.getLastClose() != null : !this
        .getLastClose().equals(other.getLastClose()))
      return false;
    if (this.getLastCloseDate() == null ? other.getLastCloseDate() != null : !this
        .getLastCloseDate().equals(other.getLastCloseDate()))
      return false;
    if (this.getStatus() == null ? other.getStatus() != null : !this
        .getStatus().equals(other.getStatus()))
      return false;
    // isClose is a primitive, so it is compared directly with no null case.
    if (this.isClose() != other.isClose())
      return false;
    if (this.getVwap() == null ? other.getVwap() != null : !this.getVwap()
        .equals(other.getVwap()))
      return false;
    if (this.getYearlyHigh() == null ? other.getYearlyHigh() != null : !this
        .getYearlyHigh().equals(other.getYearlyHigh()))
      return false;
    if (this.getYearlyHighDate() == null ? other.getYearlyHighDate() != null : !this
        .getYearlyHighDate().equals(other.getYearlyHighDate()))
      return false;
    if (this.getYearlyLow() == null ? other.getYearlyLow() != null : !this
        .getYearlyLow().equals(other.getYearlyLow()))
      return false;
    if (this.getYearlyLowDate() == null ? other.getYearlyLowDate() != null : !this
        .getYearlyLowDate().equals(other.getYearlyLowDate()))
      return false;
    return true;
  }

  /**
   * Always throws, because values are loaded through the static finders instead.
   */
  @Override
  @Deprecated
  public void fetch() {
    throw new UnsupportedOperationException("Price#fetch");
  }

  public BigDecimal getChange() {
    return this.change;
  }

  public BigDecimal getChangeRatio() {
    return this.changeRatio;
  }

  public BigDecimal getHigh() {
    return this.high;
  }

  public Date getHighTime() {
    return this.highTime;
  }

  public BigDecimal getLast() {
    return this.last;
  }

  public BigDecimal getLastClose() {
    return this.lastClose;
  }

  public Date getLastCloseDate() {
    return this.lastCloseDate;
  }

  public Date getLastTime() {
    return lastTime;
  }

  public BigDecimal getLow() {
    return this.low;
  }

  public Date getLowTime() {
    return this.lowTime;
  }

  public BigDecimal getOpen() {
    return this.open;
  }

  public Date getOpenTime() {
     return this.openTime;
  }

  public PriceStatus getStatus() {
    return this.status;
  }

  public T getSymbol() {
    return this.symbol;
  }

  public BigDecimal getVwap() {
    return this.vwap;
  }

  public BigDecimal getYearlyHigh() {
    return this.yearlyHigh;
  }

  public Date getYearlyHighDate() {
    return this.yearlyHighDate;
  }

  public BigDecimal getYearlyLow() {
    return this.yearlyLow;
  }

  public Date getYearlyLowDate() {
    return this.yearlyLowDate;
  }

  /**
   * Folds the same fields as equals, in the same order, so equal prices always hash alike. A null
   * field adds 43, and isClose adds 79 when true and 97 when false. For example, a null symbol
   * makes the first step 1*59+43 = 102. Overflow wraps in int arithmetic, which is harmless for
   * hashing.
   */
  @Override
  public int hashCode() {
    int PRIME = 59;
    int result = 1;
    result = result * PRIME + (this.getSymbol() == null ? 43 : this.getSymbol().hashCode());
    result = result * PRIME + (this.getOpen() == null ? 43 : this.getOpen().hashCode());
    result = result * PRIME + (this.getOpenTime() == null ? 43 : this.getOpenTime().hashCode());
    result = result * PRIME + (this.getHigh() == null ? 43 : this.getHigh().hashCode());
    result = result * PRIME + (this.getHighTime() == null ? 43 : this.getHighTime().hashCode());
    result = result * PRIME + (this.getLow() == null ? 43 : this.getLow().hashCode());
    result = result * PRIME + (this.getLowTime() == null ? 43 : this.getLowTime().hashCode());
    result = result * PRIME + (this.getLast() == null ? 43 : this.getLast().hashCode());
    result = result * PRIME + (this.getLastTime() == null ? 43 : this.getLastTime().hashCode());
    result = result * PRIME + (this.getChange() == null ? 43 : this.getChange().hashCode());
    result = result * PRIME + (this.getChangeRatio() == null ? 43 : this.getChangeRatio().hashCode());
    result = result * PRIME + (this.getLastClose() == null ? 43 : this.getLastClose().hashCode());
    result = result * PRIME + (this.getLastCloseDate() == null ? 43 : this.getLastCloseDate().hashCode());
    result = result * PRIME + (this.getStatus() == null ? 43 : this.getStatus().hashCode());
    result = result * PRIME + (this.isClose() ? 79 : 97);
    result = result * PRIME + (this.getVwap() == null ? 43 : this.getVwap().hashCode());
    result = result * PRIME + (this.getYearlyHigh() == null ? 43 : this.getYearlyHigh().hashCode());
    result = result * PRIME + (this.getYearlyHighDate() == null ? 43 : this.getYearlyHighDate().hashCode());
    result = result * PRIME + (this.getYearlyLow() == null ? 43 : this.getYearlyLow().hashCode());
    result = result * PRIME + (this.getYearlyLowDate() == null ? 43 : this.getYearlyLowDate().hashCode());
    return result;
  }

  public boolean isClose() {
    return this.isClose;
  }

  /**
   * Always throws; Price values are not written back through this model.
   */
  @Override
  @Deprecated
  public void save() {
    throw new UnsupportedOperationException("Price#save");
  }

  public void setChange(BigDecimal change) {
    this.change = change;
  }

  public void setChangeRatio(BigDecimal changeRatio) {
    this.changeRatio = changeRatio;
  }

  /**
   * The boolean uses the isClose field and isClose() getter with setClose as its setter, so
   * bean-style tools see a property named close.
   */
  public void setClose(boolean isClose) {
    this.isClose = isClose;
  }

  public void setHigh(BigDecimal high) {
    this.high = high;
  }

  public void setHighTime(Date highTime) {
    this.highTime = highTime;
  }

  public void setLast(BigDecimal last) {
    this.last = last;
  }

  public void setLastClose(BigDecimal lastClose) {
    this.lastClose = lastClose;
  }

  public void setLastCloseDate(Date lastCloseDate) {
    this.lastCloseDate = lastCloseDate;
  }

  public void setLastTime(Date lastTime) {
    this.lastTime = lastTime;
  }

  public void setLow(BigDecimal low) {
    this.low = low;
  }

  public void setLowTime(Date lowTime) {
    this.lowTime = lowTime;
  }

  public void setOpen(BigDecimal open) {
    this.open = open;
  }

  public void setOpenTime(Date openTime) {
    this.openTime = openTime;
  }

  public void setStatus(PriceStatus status) {
    this.status = status;
  }

  public void setSymbol(T symbol) {
    this.symbol = symbol;
  }

  public void setVwap(BigDecimal vwap) {
    this.vwap = vwap;
  }

  public void setYearlyHigh(BigDecimal yearlyHigh) {
    this.yearlyHigh = yearlyHigh;
  }

  public void setYearlyHighDate(Date yearlyHighDate) {
    this.yearlyHighDate = yearlyHighDate;
  }

  public void setYearlyLow(BigDecimal yearlyLow) {
    this.yearlyLow = yearlyLow;
  }

  public void setYearlyLowDate(Date yearlyLowDate) {
    this.yearlyLowDate = yearlyLowDate;
  }

  /**
   * Lists every field through its getters. Subclass toString methods embed this text as their
   * super=... part.
   */
  @Override
  public String toString() {
    return "Price(symbol=" + this.getSymbol() + ", open=" + this.getOpen() + ", openTime=" + this.getOpenTime() + 
        ", high=" + this.getHigh() + ", highTime=" + this.getHighTime() + ", low=" + this.getLow() + 
        ", lowTime=" + this.getLowTime() + ", last=" + this.getLast() + ", lastTime=" + this.getLastTime() + 
        ", change=" + this.getChange() + ", changeRatio=" + this.getChangeRatio() + 
        ", lastClose=" + this.getLastClose() + ", lastCloseDate=" + this.getLastCloseDate() + 
        ", status=" + this.getStatus() + ", isClose=" + this.isClose() + ", vwap=" + this.getVwap() + 
        ", yearlyHigh=" + this.getYearlyHigh() + ", yearlyHighDate=" + this.getYearlyHighDate() + 
        ", yearlyLow=" + this.getYearlyLow() + ", yearlyLowDate=" + this.getYearlyLowDate() + ")";
  }

}
