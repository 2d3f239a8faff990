/*
 * Records, for a single quote row, when its sell amount, buy amount and price were last seen to
 * change between a received quote and the previous one. createBlinkInfo builds a fresh instance
 * from the two quotes. mergeInfo keeps the later stamp for each item when instances are combined.
 * The get…BlinkTime accessors pass each stamp to the inherited blinkTime. Both the factory and
 * mergeInfo accept null arguments.
 */
package jp.co.alravel.pisa.dto.blink;

import java.math.BigDecimal;

import jp.co.alravel.pisa.models.Quote;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**  Dtoクラス(Quote のBlinkInfo) */
@Getter
@Setter
@ToString(callSuper = true)
public class QuoteBlinkInfo extends BlinkInfo {

  private static final long serialVersionUID = 4950806567916456382L;

  /**
   * Each stamp is the System.currentTimeMillis() value of a detected change, or 0 when no change
   * was detected.
   */
  private long sellAmountUpdateTime;
  private long buyAmountUpdateTime;
  private long priceUpdateTime;

  /**
   * QuoteBlinkInfoを生成する
   *
   * @param nowQuote 受信したQuote
   * @param prevQuote 前回のQuote
   * @return 生成したQuoteBlinkInfoを返す
   */
  public static QuoteBlinkInfo createBlinkInfo(Quote nowQuote, Quote prevQuote) {
    QuoteBlinkInfo blinkInfo = new QuoteBlinkInfo();

    // If either quote is null, nothing is compared and all three stamps stay 0. The caller still
    // receives a non-null instance.
    if (prevQuote != null && nowQuote != null) {
      BigDecimal prevSellAmount = prevQuote.getSellAmount();
      BigDecimal nowSellAmount = nowQuote.getSellAmount();
      if ((prevSellAmount != null && nowSellAmount != null)) {
        // 以前の売数量と異なる場合は、更新時間を設定する
        if (prevSellAmount.compareTo(nowSellAmount) != 0) {
          blinkInfo.setSellAmountUpdateTime(System.currentTimeMillis());
        }
      }
      BigDecimal prevBuyAmount = prevQuote.getBuyAmount();
      BigDecimal nowBuyAmount = nowQuote.getBuyAmount();
      if ((prevBuyAmount != null && nowBuyAmount != null)) {
        // 以前の買数量と異なる場合は、更新時間を設定する
        if (prevBuyAmount.compareTo(nowBuyAmount) != 0) {
          blinkInfo.setBuyAmountUpdateTime(System.currentTimeMillis());
        }
      }
      BigDecimal prevPrice = prevQuote.getPrice();
      BigDecimal nowPrice = nowQuote.getPrice();
      if ((prevPrice != null && nowPrice != null)) {
        // 以前の値段と異なる場合は、更新時間を設定する
        if (prevPrice.compareTo(nowPrice) != 0) {
          blinkInfo.setPriceUpdateTime(System.currentTimeMillis());
        }
      }
    }
    return blinkInfo;
  }

  /**
   * マッチング対象確認処理
   *
   * @param other 比較対象のオブジェクト
   * @return true マッチ対象 false マッチ対象外
   */
  protected boolean canEqual(Object other) {
    return other instanceof QuoteBlinkInfo;
  }

  /**
   * 等価性チェック処理
   *
   * @param o Objectオブジェクト
   * @return true 等しい false 等しくない
   */
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof QuoteBlinkInfo)) {
      return false;
    }

    final QuoteBlinkInfo other = (QuoteBlinkInfo) o;
    // Checks run in a fixed order: the other's canEqual, then superclass state, then each stamp.
    // The first mismatch returns false.
    if (!other.canEqual(this)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    if (this.getSellAmountUpdateTime() != other.getSellAmountUpdateTime()) {
      return false;
    }
    if (this.getBuyAmountUpdateTime() != other.getBuyAmountUpdateTime()) {
      return false;
    }
    if (this.getPriceUpdateTime() != other.getPriceUpdateTime()) {
      return false;
    }
    return true;
  }

  /**
   * 売数量更新時間取得
   *
   * @return 売数量更新時間
   */
  public long getSellAmountBlinkTime() {
    return QuoteBlinkInfo.this.blinkTime(this.sellAmountUpdateTime);
  }

  /**
   * 買数量更新時間取得
   *
   * @return 買数量更新時間
   */
  public long getBuyAmountBlinkTime() {
    return QuoteBlinkInfo.this.blinkTime(this.buyAmountUpdateTime);
  }

  /**
   * 値段更新時間取得
   *
   * @return 値段更新時間
   */
  public long getPriceBlinkTime() {
    return QuoteBlinkInfo.this.blinkTime(this.priceUpdateTime);
  }

  /** ハッシュコード取得 */
  public int hashCode() {
    final int PRIME = 59;
    // Same scheme as the other blink infos: start from the superclass hash plus 59, then for each
    // stamp multiply by 59 and add x ^ (x >>> 32) cast to int.
    int result = super.hashCode() + PRIME;
    final long $sellAmountUpdateTime = this.getSellAmountUpdateTime();
    result = result * PRIME + (int) ($sellAmountUpdateTime ^ $sellAmountUpdateTime >>> 32);
    final long $buyAmountUpdateTime = this.getBuyAmountUpdateTime();
    result = result * PRIME + (int) ($buyAmountUpdateTime ^ $buyAmountUpdateTime >>> 32);
    final long $priceUpdateTime = this.getPriceUpdateTime();
    result = result * PRIME + (int) ($priceUpdateTime ^ $priceUpdateTime >>> 32);
    return result;
  }

  /** 各項目の更新時間をマージする(新しい方を採用) */
  public void mergeInfo(QuoteBlinkInfo other) {
    // A null other leaves this instance unchanged. For example, a price stamp of 300 here and 900
    // in other becomes 900, and a 0 in other never lowers a stamp.
    if (other != null) {
      sellAmountUpdateTime = Math.max(sellAmountUpdateTime, other.sellAmountUpdateTime);
      buyAmountUpdateTime = Math.max(buyAmountUpdateTime, other.buyAmountUpdateTime);
      priceUpdateTime = Math.max(priceUpdateTime, other.priceUpdateTime);
    }
  }
}
