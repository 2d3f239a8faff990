/*
 * Bundles change stamps for a whole quote board: one per-row info for each position in the quote
 * list, one for the market-order quote and one best-quote info. createBlinkInfo pairs the received
 * and previous boards row by row, numbering rows from 0. mergeInfo then combines a kept bundle
 * with a newer one part by part. Per-row lookups go through getQuoteBlinkInfo, which returns null
 * instead of throwing when nothing is stored.
 */
package jp.co.alravel.pisa.dto.blink;

import android.util.SparseArray;

import java.util.List;

import jp.co.alravel.pisa.models.Quote;
import jp.co.alravel.pisa.models.Quotes;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**  Dtoクラス(Quotes のBlinkInfo) */
@Getter
@Setter
@ToString(callSuper = true)
public class QuotesBlinkInfo extends BlinkInfo {

  private static final long serialVersionUID = 8892324791463904403L;

  /**
   * Keyed by zero-based position in the quote list. createBlinkInfo fills keys 0 to n-1 with no
   * gaps, and mergeInfo relies on this when it walks the entries by index.
   */
  private SparseArray<QuoteBlinkInfo> quoteBlinkInfosByPositionBase;
  private QuoteBlinkInfo marketQuoteBlinkInfo;
  private BestQuoteBlinkInfo bestQuoteBlinkInfo;

  /**
   * QuotesBlinkInfoを生成する
   *
   * @param nowQuotes 受信したQuotes
   * @param prevQuotes 前回のQuotes
   * @return 生成したQuotesBlinkInfoを返す
   */
  public static QuotesBlinkInfo createBlinkInfo(Quotes nowQuotes, Quotes prevQuotes) {
    QuotesBlinkInfo quotesBlinkInfo = new QuotesBlinkInfo();

    SparseArray<QuoteBlinkInfo> quoteBlinkInfosByPositionBase = new SparseArray<>();
    List<Quote> nowQuotesList = nowQuotes.getQuotes();
    List<Quote> prevQuotesList = prevQuotes.getQuotes();
    // The loop runs over the received list's size and reads the previous list at the same index,
    // so the previous list must be at least as long. A null Quote on either side gives an all-zero
    // row info rather than an error. For example, three received rows and three previous rows give
    // keys 0, 1 and 2.
    for (int i = 0, size = nowQuotesList.size(); i < size; i++) {
      QuoteBlinkInfo quoteBlinkInfo =
          QuoteBlinkInfo.createBlinkInfo(nowQuotesList.get(i), prevQuotesList.get(i));
      quoteBlinkInfosByPositionBase.put(i, quoteBlinkInfo);
    }
    quotesBlinkInfo.setQuoteBlinkInfosByPositionBase(quoteBlinkInfosByPositionBase);

    // Either board's market-order quote may be null; that case gives an all-zero info, because
    // QuoteBlinkInfo.createBlinkInfo skips the comparison.
    QuoteBlinkInfo marketQuoteBlinkInfo =
        QuoteBlinkInfo.createBlinkInfo(
            nowQuotes.getMarketOrderQuote(), prevQuotes.getMarketOrderQuote());
    quotesBlinkInfo.setMarketQuoteBlinkInfo(marketQuoteBlinkInfo);

    BestQuoteBlinkInfo bestQuoteBlinkInfo =
        BestQuoteBlinkInfo.createBlinkInfo(nowQuotes, prevQuotes);
    quotesBlinkInfo.setBestQuoteBlinkInfo(bestQuoteBlinkInfo);

    return quotesBlinkInfo;
  }

  /**
   * 指定位置のQuoteBlinkInfo取得
   *
   * @param i 指定位置
   * @return 指定位置のQuoteBlinkInfo
   */
  public QuoteBlinkInfo getQuoteBlinkInfo(int i) {
    // Returns null both when no array has been set and, as SparseArray.get does, when position i
    // has no entry.
    if (quoteBlinkInfosByPositionBase == null) {
      return null;
    }
    return this.quoteBlinkInfosByPositionBase.get(i);
  }

  /**
   * マッチング対象確認処理
   *
   * @param other 比較対象のオブジェクト
   * @return true マッチ対象 false マッチ対象外
   */
  protected boolean canEqual(Object other) {
    return other instanceof QuotesBlinkInfo;
  }

  /**
   * 等価性チェック処理
   *
   * @param o 比較対象のオブジェクト
   * @return true 等しい false 等しくない
   */
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof QuotesBlinkInfo)) {
      return false;
    }
    final QuotesBlinkInfo other = (QuotesBlinkInfo) o;
    if (!other.canEqual(this)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    final Object this$quoteBlinkInfosByPositionBase = this.getQuoteBlinkInfosByPositionBase();
    final Object other$quoteBlinkInfosByPositionBase = other.getQuoteBlinkInfosByPositionBase();
    // A null part equals only a null part. Otherwise the part's own equals decides, and the first
    // mismatch returns false.
    if (this$quoteBlinkInfosByPositionBase == null
        ? other$quoteBlinkInfosByPositionBase != null
        : !this$quoteBlinkInfosByPositionBase.equals(other$quoteBlinkInfosByPositionBase)) {
      return false;
    }
    final Object this$marketQuoteBlinkInfo = this.getMarketQuoteBlinkInfo();
    final Object other$marketQuoteBlinkInfo = other.getMarketQuoteBlinkInfo();
    if (this$marketQuoteBlinkInfo == null
        ? other$marketQuoteBlinkInfo != null
        : !this$marketQuoteBlinkInfo.equals(other$marketQuoteBlinkInfo)) {
      return false;
    }
    final Object this$bestQuoteBlinkInfo = this.getBestQuoteBlinkInfo();
    final Object other$bestQuoteBlinkInfo = other.getBestQuoteBlinkInfo();
    if (this$bestQuoteBlinkInfo == null
        ? other$bestQuoteBlinkInfo != null
        : !this$bestQuoteBlinkInfo.equals(other$bestQuoteBlinkInfo)) {
      return false;
    }
    return true;
  }

  /** ハッシュコード取得 */
  public int hashCode() {
    final int PRIME = 59;
    int result = super.hashCode() + PRIME;
    final Object $quoteBlinkInfosByPositionBase = this.getQuoteBlinkInfosByPositionBase();
    // A null part adds 43 instead of its own hash, so null and non-null parts hash differently.
    result =
        result * PRIME
            + ($quoteBlinkInfosByPositionBase == null
                ? 43
                : $quoteBlinkInfosByPositionBase.hashCode());
    final Object $marketQuoteBlinkInfo = this.getMarketQuoteBlinkInfo();
    result =
        result * PRIME
            + ($marketQuoteBlinkInfo == null ? 43 : $marketQuoteBlinkInfo.hashCode());
    final Object $bestQuoteBlinkInfo = this.getBestQuoteBlinkInfo();
    result =
        result * PRIME + ($bestQuoteBlinkInfo == null ? 43 : $bestQuoteBlinkInfo.hashCode());
    return result;
  }

  /** 位置別・成行・最良気配の各BlinkInfoをマージする */
  public void mergeInfo(QuotesBlinkInfo other) {
    // Walks this bundle's size and pairs entry i with the other's entry i. If the other has fewer
    // rows, get returns null there, and QuoteBlinkInfo.mergeInfo ignores a null. This bundle's
    // array must be set and gap-free whenever the other's array is non-null.
    if (other.getQuoteBlinkInfosByPositionBase() != null) {
      for (int i = 0, size = this.quoteBlinkInfosByPositionBase.size(); i < size; i++) {
        this.quoteBlinkInfosByPositionBase
            .get(i)
            .mergeInfo(other.getQuoteBlinkInfosByPositionBase().get(i));
      }
    }
    // Merged only when this side has a market info. A null market info on the other side is
    // ignored by QuoteBlinkInfo.mergeInfo.
    if (marketQuoteBlinkInfo != null) {
      marketQuoteBlinkInfo.mergeInfo(other.getMarketQuoteBlinkInfo());
    }
    // Unlike the other parts, bestQuoteBlinkInfo is used without a null check, so this bundle must
    // hold one. other must also be non-null, since its getters are called directly.
    bestQuoteBlinkInfo.mergeInfo(other.getBestQuoteBlinkInfo());
  }
}
