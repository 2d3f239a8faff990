/*
 * Loads stock index prices, either in bulk through the shared StockIndexRequestBuilder or one
 * index at a time from a named "1116" reply. The bulk finder drops delisting indexes and casts the
 * builder's result to StockIndexPrice. The single finder builds a fresh object and fills its
 * fields by reading the reply strictly in order. The class adds no fields, so equality, hashing
 * and text come from Price, with canEqual narrowed to StockIndexPrice.
 */
package jp.co.alravel.pisa.models.price;

import java.util.ArrayList;
import java.util.List;

import jp.co.alravel.hts.connector.message.BufferPacket;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.libs.dataaccess.hts.HtsBaseClient;
import jp.co.alravel.pisa.libs.dataaccess.hts.StockIndexRequestBuilder;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter;
import jp.co.alravel.pisa.libs.dataaccess.hts.request.NamedRequest;
import jp.co.alravel.pisa.models.symbol.StockIndex;
import jp.co.alravel.pisa.models.symbol.Symbol;

public class StockIndexPrice extends Price<StockIndex> {
  
  /** serialVersionUID */
  private static final long serialVersionUID = 6529439094242278564L;
  
  /**
   * Resolved once at class initialization. Its type is assignable to HtsBaseClient, which findOne
   * relies on to reach the connector.
   */
  private static StockIndexRequestBuilder stockIndexAccessor = PisaApplication.getInstance().stockIndexRequestBuilder;
  
  /**
   * Create a list of StockIndexPrice objects for the given indexes
   * 
   * @param indexes list of indexes we want prices for
   */
  public static List<StockIndexPrice> findByStockIndexes(List<StockIndex> indexes) {
    /*
     * Filter out delisting objects.
     */
    List<Symbol> symbols = new ArrayList<Symbol>();
    // Delisting indexes are skipped, so the result can be shorter than the input.
    for (StockIndex stockIndex : indexes) {
      if (stockIndex.isDelisting()) {
        continue;
      }
      symbols.add(stockIndex);
    }
    
    // The raw-List double cast is unchecked. Elements are only type-checked when a caller reads
    // them as StockIndexPrice.
    List<StockIndexPrice> stockIndexPrices = (List<StockIndexPrice>) (List) stockIndexAccessor.getPrices(symbols);
    
    return stockIndexPrices;
  }
  
  /**
   * find StockIndexPrice for a single Index
   * 
   * @param index current index that we want to get prices for
   */
  public static StockIndexPrice findOne(StockIndex index) {
    // Unlike FuturePrice.findOne, no bulk price is fetched first, so every value set below comes
    // from this single reply.
    HtsBaseClient accessor = stockIndexAccessor;

    BufferPacket request = new NamedRequest("1116");
    request.allocatePayload(7);

    request.putString(index.getExchangeCode());
    request.putString(index.getCode());

    // Blocks until the reply arrives. Each readInt consumes the next field, so reordering any read
    // or skip shifts every later value.
    BufferPacket response = (BufferPacket) accessor.connector.sendAndWait(request);

    response.skip(8);
    
    // The app model's tradeDate is passed as the timeZone argument of each time conversion below.
    String timeZone = PisaApplication.getInstance().appModel.tradeDate;
    StockIndexPrice stockIndexPrice = new StockIndexPrice();

    // last must be set first, because the change and change ratio conversions below take getLast()
    // as an argument. Moving them above this line would hand them null.
    stockIndexPrice.setLast(CodeConverter.longToPrice(response.readInt(), index));
    
    stockIndexPrice.setChange(CodeConverter.intToPriceIfPresent(
        response.readInt(), index, stockIndexPrice.getLast()));
    
    stockIndexPrice.setChangeRatio(CodeConverter.intToBigDecimalIfPresent(
            response.readInt(), stockIndexPrice.getLast()));
    
    stockIndexPrice.setLastTime(CodeConverter.toDateTimeFromCodes(
        response.readInt(), timeZone, index));
    
    stockIndexPrice.setOpen(CodeConverter.longToPrice(response.readInt(), index));
    
    stockIndexPrice.setOpenTime(CodeConverter.toDateTimeFromCodes(
        response.readInt(), timeZone, index));
    
    stockIndexPrice.setHigh(CodeConverter.longToPrice(response.readInt(), index));
    
    stockIndexPrice.setHighTime(CodeConverter.toDateTimeFromCodes(
        response.readInt(), timeZone, index));
    
    stockIndexPrice.setLow(CodeConverter.longToPrice(response.readInt(), index));
    
    stockIndexPrice.setLowTime(CodeConverter.toDateTimeFromCodes(
        response.readInt(), timeZone, index));
    
    stockIndexPrice.setLastClose(CodeConverter.longToPrice(response.readInt(), index));
    
    // The skip calls pass over fields of the reply that are not stored. Their sizes keep the
    // following reads aligned.
    response.skip(8);

    stockIndexPrice.setYearlyHigh(CodeConverter.longToPrice(response.readInt(), index));
    
    stockIndexPrice.setYearlyLow(CodeConverter.longToPrice(response.readInt(), index));
    
    response.skip(8);

    stockIndexPrice.setYearlyHighDate(CodeConverter.intToDate(response.readInt()));
    
    stockIndexPrice.setYearlyLowDate(CodeConverter.intToDate(response.readInt()));
    
    // The status is decoded from a one-character string by CodeConverter.toPriceStatus.
    stockIndexPrice.setStatus(CodeConverter.toPriceStatus(response.getString(1)));
    
    response.skip(3);

    // The last close date is the final field read. It is taken through the packet's underlying
    // buffer rather than readInt.
    stockIndexPrice.setLastCloseDate(CodeConverter.intToDate(response.buffer.getInt()));
      
    return stockIndexPrice;
  }

  @Override
  protected boolean canEqual(Object other) {
    return other instanceof StockIndexPrice;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this)
      return true;
    if (!(o instanceof StockIndexPrice))
      return false;
    StockIndexPrice other = (StockIndexPrice) o;
    if (!other.canEqual((Object)this))
      return false;
    return super.equals(o);
  }

  /**
   * Wraps the parent hash once. For example, a super hash of 10 gives 1*59+10 = 69.
   */
  @Override
  public int hashCode() {
    int PRIME = 59;
    int result = 1;
    result = result * PRIME + super.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "StockIndexPrice(super=" + super.toString() + ")";
  }

}
