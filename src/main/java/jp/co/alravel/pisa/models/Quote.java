/*
 * Models one price level of an order board: a price with separate sell-side and buy-side quantity,
 * quote type and time, plus a record type that marks the row as over the board, within it, or
 * normal data. createNormal builds a NORMAL row that fills only the side named by the buy/sell
 * type. Persistence operations are not supported and throw UnsupportedOperationException.
 */
package jp.co.alravel.pisa.models;

import java.math.BigDecimal;
import java.util.Date;

import jp.co.alravel.pisa.enums.BuySellType;
import jp.co.alravel.pisa.enums.QuoteType;
import lombok.Data;

/**
 * 気配情報＞気配モデルクラス.
 */
@Data
public class Quote implements IModel {

  /** シリアルバージョンUID */
  private static final long serialVersionUID = 1832203232389574783L;

  //
  // 業務フィールド
  //
  /** 気配値 */
  private BigDecimal price;
  /** 呼値以内数量 */
  private BigDecimal sellAmount;
  /** 呼値以内気配区分 */
  private QuoteType sellQuoteType;
  /** 呼値以内気配時刻 */
  private Date sellTime;
  /** 呼値以内数量 */
  private BigDecimal buyAmount;
  /** 呼値以内気配区分 */
  private QuoteType buyQuoteType;
  /** 呼値以内気配時刻 */
  private Date buyTime;
  /** 当／以外記録区分 */
  private RecordType recordType;

  /**
   * 板オブジェクトを生成する。
   *
   * @param buySellType 売買区分
   * @param price 気配値
   * @param amount 呼値以内数量
   * @param quoteType 呼値以内気配区分
   * @return Quote
   */
  public static Quote createNormal(BuySellType buySellType,
      BigDecimal price, BigDecimal amount, QuoteType quoteType) {

    Quote itayose = new Quote();

    itayose.setRecordType(RecordType.NORMAL);
    itayose.setPrice(price);

    // Only one side is filled. A buy/sell type that is neither BUY nor SELL, or null, leaves both
    // sides null, so only the price and record type are set. The sell and buy times are never set
    // here.
    if (buySellType == BuySellType.BUY) {
      itayose.setBuyAmount(amount);
      itayose.setBuyQuoteType(quoteType);

    } else if (buySellType == BuySellType.SELL) {
      itayose.setSellAmount(amount);
      itayose.setSellQuoteType(quoteType);
    }

    return itayose;
  }

  @Override
  public void fetch() {
    throw new UnsupportedOperationException("Quote#fetch");
  }

  @Override
  public void save() {
    throw new UnsupportedOperationException("Quote#save");
  }

  @Override
  public void destroy() {
    throw new UnsupportedOperationException("Quote#destroy");
  }


  /**
   * 当／以外記録区分
   */
  public static enum RecordType {
    /** 板超え */
    OVER,
    /** 板以内 */
    UNDER,
    /** 通常データ */
    NORMAL
  }

}
