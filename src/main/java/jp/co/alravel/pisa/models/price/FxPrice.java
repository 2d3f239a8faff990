/*
 * Fetches FX prices for currency pairs in batches and holds bid and ask quotes in place of a
 * single last price. findByCurrencyPairs splits the pairs into blocks and sends one named "1610"
 * request per block through the static accessor's connector. It appends the prices that
 * FxPriceAccess.parseFxPrices decodes from each reply, in block order. Unlike the other finders,
 * it applies no delisting filter.
 */
package jp.co.alravel.pisa.models.price;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import jp.co.alravel.hts.connector.message.BufferPacket;
import jp.co.alravel.macaron.libs.utils.ListUtils;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.libs.dataaccess.hts.FxPriceAccess;
import jp.co.alravel.pisa.libs.dataaccess.hts.HtsBaseClient;
import jp.co.alravel.pisa.libs.dataaccess.hts.request.NamedRequest;
import jp.co.alravel.pisa.models.symbol.CurrencyPair;
import jp.co.alravel.pisa.models.symbol.Symbol;

public class FxPrice extends Price<CurrencyPair> {

  private static final long serialVersionUID = 3953595324797867025L;

  /**
   * Retrieve FX prices for currencies.
   * 
   * @param currencyPairs List of currency objects to fetch price for
   */
  public static List<FxPrice> findByCurrencyPairs(List<CurrencyPair> currencyPairs) {
    HtsBaseClient accessor = fxAccessor;
    List<FxPrice> returnEntities = new ArrayList<FxPrice>();

    // request in blocks of at most 20 currency pairs
    List<List<CurrencyPair>> blocks = ListUtils.partition(currencyPairs, 20);

    // Blocks are sent one after another, each waiting for its reply before the next request is
    // built. For example, 45 pairs become requests of 20, 20 and 5, with results concatenated in
    // that order.
    for (List<CurrencyPair> block : blocks) {
      BufferPacket request = new NamedRequest("1610");
      // Reserves six per currency code written below, so a full block of 20 reserves 120.
      request.allocatePayload(block.size() * 6);

      for (Symbol obj : block) {
        request.putString(obj.getCode());
      }

      BufferPacket response = (BufferPacket) accessor.connector.sendAndWait(request);

      // Parsing is delegated to the static helper on FxPriceAccess. The number and order of prices
      // per block depend on that helper and the reply, not on this loop.
      List<FxPrice> blockEntities = FxPriceAccess.parseFxPrices(response);
      returnEntities.addAll(blockEntities);
    }

    return returnEntities;
  }

  /**
   * アクセサ
   */
  private static FxPriceAccess fxAccessor = PisaApplication.getInstance().fxPriceAccess;

  private BigDecimal bid;

  private BigDecimal ask;

  @Override
  protected boolean canEqual(Object other) {
    return other instanceof FxPrice;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this)
      return true;
    if (!(o instanceof FxPrice))
      return false;
    FxPrice other = (FxPrice) o;
    if (!other.canEqual((Object) this))
      return false;
    if (!super.equals(o))
      return false;
    if (this.getBid() == null ? other.getBid() != null : !this.getBid().equals((Object) other.getBid()))
      return false;
    if (this.getAsk() == null ? other.getAsk() != null : !this.getAsk().equals((Object) other.getAsk()))
      return false;
    return true;
  }

  public BigDecimal getAsk() {
    return this.ask;
  }

  public BigDecimal getBid() {
    return this.bid;
  }

  @Override
  public BigDecimal getLast() {
    // Throws on every call, because an FX price carries a bid and an ask instead of a single last
    // value. Readers must use getBid or getAsk.
    throw new UnsupportedOperationException("use getBid() or getAsk()");
  }

  /**
   * A null bid or ask contributes 43, which keeps two prices with both values null hashing alike,
   * as equals treats them as equal.
   */
  @Override
  public int hashCode() {
    int PRIME = 59;
    int result = 1;
    result = result * PRIME + super.hashCode();
    result = result * PRIME + (this.getBid() == null ? 43 : this.getBid().hashCode());
    result = result * PRIME + (this.getAsk() == null ? 43 : this.getAsk().hashCode());
    return result;
  }

  public void setAsk(BigDecimal ask) {
    this.ask = ask;
  }

  public void setBid(BigDecimal bid) {
    this.bid = bid;
  }

  @Override
  public String toString() {
    return "FxPrice(super=" + super.toString() + ", bid=" + this.getBid() + ", ask=" + this.getAsk()
        + ")";
  }

}
