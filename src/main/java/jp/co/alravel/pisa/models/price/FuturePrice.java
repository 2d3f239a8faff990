/*
 * Loads futures prices from the HTS price service and adds two futures-only quantities, trade
 * amount and cumulative volume, to the common Price fields. The list finder drops delisting
 * futures and passes the rest to the shared futures accessor. The single finder first takes that
 * accessor's price for one future. It then sends a named "3193" request and overwrites VWAP, the
 * open, high and low times, the last close and its date with values from the reply. Both finders
 * go through a static accessor that is resolved from PisaApplication when the class is
 * initialized.
 */
package jp.co.alravel.pisa.models.price;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.alravel.hts.connector.message.BufferPacket;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.libs.dataaccess.hts.FuturePriceAccess;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter;
import jp.co.alravel.pisa.libs.dataaccess.hts.request.NamedRequest;
import jp.co.alravel.pisa.models.symbol.Future;
import jp.co.alravel.pisa.models.symbol.Symbol;

public class FuturePrice extends Price<Future> {

  /** serialVersionUID */
  private static final long serialVersionUID = -4300863477816382448L;

  /**
   * Create a list of FuturePrice objects for the given futures
   * 
   * @param futures list of futures we want prices for
   */
  public static List<FuturePrice> findByFutures(List<Future> futures) {
    /*
     * Filter out delisting objects.
     */
    List<Symbol> symbols = new ArrayList<Symbol>();
    // Delisting futures are skipped, so the result can hold fewer prices than the futures given.
    // An empty or all-delisting input reaches getPrices as an empty list.
    for (Future future : futures) {
      if (future.isDelisting()) {
        continue;
      }
      symbols.add(future);
    }

    // The double cast through a raw List is unchecked and does not verify the elements. A
    // non-FuturePrice element would only fail with ClassCastException when a caller reads it as a
    // FuturePrice.
    List<FuturePrice> futurePrices = (List<FuturePrice>) (List) futureAccessor.getPrices(symbols);

    return futurePrices;
  }

  /**
   * find FuturePrice object for an individual Future
   * 
   * @param future current future we want price for
   */
  public static FuturePrice findOne(Future future) {
    FuturePriceAccess accessor = futureAccessor;

    // Unlike findByFutures, this applies no delisting filter. get(0) needs getPrices to return at
    // least one price for this future, otherwise the List throws IndexOutOfBoundsException.
    FuturePrice returnEntity = (FuturePrice) accessor.getPrices(Arrays.asList(future)).get(0);

    BufferPacket request = new NamedRequest("3193");
    request.allocatePayload(12);

    request.putString(future.getExchangeCode());
    request.putString(future.getCode());

    // Blocks until the reply arrives. The fields below are read in wire order, so every skip and
    // read must keep its position relative to the others.
    BufferPacket response = (BufferPacket) accessor.connector.sendAndWait(request);

    // The app model's tradeDate is the value passed as the timeZone argument of every time
    // conversion below.
    String timeZone = PisaApplication.getInstance().appModel.tradeDate;

    response.skip(36);
    // Each value read from the reply replaces the one getPrices put on the entity. Fields the
    // reply does not cover, such as tradeAmount and volume, keep the accessor's values.
    returnEntity.setVwap(CodeConverter.nonZeroIntToBigDecimal(response.buffer.getInt()));

    response.skip(32);
    response.skip(4);
    returnEntity.setOpenTime(
        CodeConverter.toDateTimeFromCodes(response.readInt(), timeZone, future));

    response.skip(4);
    returnEntity.setHighTime(
        CodeConverter.toDateTimeFromCodes(response.readInt(), timeZone, future));

    response.skip(4);
    returnEntity.setLowTime(CodeConverter.toDateTimeFromCodes(response.readInt(), timeZone, future));

    response.skip(80);
    returnEntity.setLastClose(CodeConverter.longToPrice(response.buffer.getInt(), future));
    returnEntity.setLastCloseDate(CodeConverter.intToDate(response.readInt()));

    return returnEntity;
  }

  /**
   * アクセサ
   */
  private static FuturePriceAccess futureAccessor = PisaApplication.getInstance().futurePriceAccess;

  /**
   * 約定数量
   */
  private int tradeAmount;

  /**
   * 累計約定数量
   */
  private int volume;

  /**
   * Narrows equality to FuturePrice. A plain Price and a FuturePrice with the same common fields
   * then compare unequal from either side, because Price.equals asks the other object's canEqual.
   */
  @Override
  protected boolean canEqual(Object other) {
    return other instanceof FuturePrice;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this)
      return true;
    if (!(o instanceof FuturePrice))
      return false;
    FuturePrice other = (FuturePrice) o;
    if (!other.canEqual((Object) this))
      return false;
    if (!super.equals(o))
      return false;
    if (this.getTradeAmount() != other.getTradeAmount())
      return false;
    if (this.getVolume() != other.getVolume())
      return false;
    return true;
  }

  public int getTradeAmount() {
    return this.tradeAmount;
  }

  public int getVolume() {
    return this.volume;
  }

  /**
   * Extends the parent hash with the two int fields. For example, a super hash of 1, tradeAmount 2
   * and volume 3 gives ((1*59+1)*59+2)*59+3 = 208981.
   */
  @Override
  public int hashCode() {
    int PRIME = 59;
    int result = 1;
    result = result * PRIME + super.hashCode();
    result = result * PRIME + this.getTradeAmount();
    result = result * PRIME + this.getVolume();
    return result;
  }

  public void setTradeAmount(int tradeAmount) {
    this.tradeAmount = tradeAmount;
  }

  public void setVolume(int volume) {
    this.volume = volume;
  }

  @Override
  public String toString() {
    return "FuturePrice(super=" + super.toString() + ", tradeAmount=" + this.getTradeAmount()
        + ", volume=" + this.getVolume() + ")";
  }
}
