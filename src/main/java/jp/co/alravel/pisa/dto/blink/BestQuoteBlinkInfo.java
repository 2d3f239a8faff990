/*
 * Tracks when the best bid and best ask last changed, so each side can blink for BLINK_TIME
 * milliseconds. createBlinkInfo stamps the current time on each side whose price moved. mergeInfo
 * folds such results into a held instance, and the getters turn the stamps into remaining blink
 * time.
 */
package jp.co.alravel.pisa.dto.blink;

import java.math.BigDecimal;

import jp.co.alravel.pisa.models.Quotes;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class BestQuoteBlinkInfo extends BlinkInfo {

    /**
     * シリアライズID
     */
    private static final long serialVersionUID = -8458499045862158795L;

    /**
     * BIDの最終更新時間
     */
    private long bestBidUpdateTime;

    /**
     * ASKの最終更新時間
     */
    private long bestAskUpdateTime;


    /**
     * 前回の情報と現在の情報を比較し、各項目が更新されている場合は、更新日時を更新します。
     * 
     * @param lastQuote
     *            前回情報
     * @param nextQuote
     *            現在情報
     * 
     * @return 各情報の更新を比較した情報
     */
    public static BestQuoteBlinkInfo createBlinkInfo(Quotes lastQuote, Quotes nextQuote) {

        // Both times start at 0, which blinkTime maps to 0, so a side that is not stamped below
        // reports no blink.
        BestQuoteBlinkInfo errorQuotesTime = new BestQuoteBlinkInfo();

        BigDecimal lastBestBid = lastQuote.getBestBid();
        BigDecimal lastBestAsk = lastQuote.getBestAsk();

        BigDecimal nextBestBid = nextQuote.getBestBid();
        BigDecimal nextBestAsk = nextQuote.getBestAsk();

        // bidの価格が異なる場合、更新時間をセット
        if (lastBestBid != null && nextBestBid != null) {
            // compareTo ignores scale, so 100.0 against 100.00 counts as unchanged; a null price
            // on either side also leaves the time at 0.
            if (lastBestBid.compareTo(nextBestBid) != 0) {
                errorQuotesTime.setBestBidUpdateTime(System.currentTimeMillis());
            }
        }

        // askの価格が異なる場合、更新時間をセット
        if (lastBestAsk != null && nextBestAsk != null) {
            if (lastBestAsk.compareTo(nextBestAsk) != 0) {
                errorQuotesTime.setBestAskUpdateTime(System.currentTimeMillis());
            }
        }

        return errorQuotesTime;
    }

    /**
     * BIDの点滅状態を取得します。
     * 
     * @return 0:点滅なし, 0以外:点滅時間(MS)
     */
    public long getBestBidBlinkTime() {
        // For example, a stamp set 150 ms ago gives 250, and one set 500 ms ago gives 0.
        return this.blinkTime(this.bestBidUpdateTime);
    }

    /**
     * ASKの点滅状態を取得します。
     * 
     * @return 0:点滅なし、0以外:点滅時間(MS)
     */
    public long getBestAskBlinkTime() {
        return this.blinkTime(this.bestAskUpdateTime);
    }

    /**
     * 各更新時間を、自身と引数の新しい方にマージします。
     * 
     * @param info 最新情報
     */
    public void mergeInfo(BestQuoteBlinkInfo info) {

        if (info != null) {
            // Taking the maximum keeps a newer stamp from being overwritten by an older or zero
            // one; a null info changes nothing.
            this.bestBidUpdateTime =
                    Math.max(this.bestBidUpdateTime, info.bestBidUpdateTime);
            this.bestAskUpdateTime =
                    Math.max(this.bestAskUpdateTime, info.bestAskUpdateTime);
        }
    }
}
