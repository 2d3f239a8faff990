/*
 * Compares a current and a previous ranking price and records, per ranking field, the time it last
 * changed so the display can blink it. createBlinkInfo builds on the base price comparison, then
 * stamps the ranking value, volume and name with the current time where they differ. mergeInfo
 * folds later results in by keeping the newest stamps, and each getter passes its stamp to
 * blinkTime.
 */
package jp.co.alravel.pisa.dto.blink;

import jp.co.alravel.pisa.models.price.StockRankingPrice;
import jp.co.alravel.pisa.models.symbol.Symbol;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * ランキングの値が点滅するためのパラメータ
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class RankingPriceBlinkInfo extends PriceBlinkInfo {

    /** シリアルバージョンUID */
    private static final long serialVersionUID = -6168074175960983842L;

    /** 銘柄名最終更新日時 */
    private long nameUpdatetime;

    /** ランキング値最終更新日時 */
    private long rankingValueUpdatetime;

    /** 出来高最終更新日時 */
    private long volumeUpdatetime;

    /**
     * RankingPrice情報から点滅情報を作成し返却
     *
     * @param newPrice カレントの投資情報
     * @param prevPrice 比較対象の投資情報
     *
     * @return 点滅情報
     */
    public static RankingPriceBlinkInfo createBlinkInfo(StockRankingPrice<? extends Symbol> newPrice,
        StockRankingPrice<? extends Symbol> prevPrice) {
        // Starts from the base comparison done by PriceBlinkInfo; because the argument's static
        // type is PriceBlinkInfo, the inherited mergeInfo overload copies it in, not the
        // RankingPriceBlinkInfo one below.
        PriceBlinkInfo priceBlinkInfo = PriceBlinkInfo.createBlinkInfo(newPrice, prevPrice);
        RankingPriceBlinkInfo blinkInfo = new RankingPriceBlinkInfo();
        blinkInfo.mergeInfo(priceBlinkInfo);

        // ランキングの値が変化したか判定
        if (newPrice.getRankingValue() != null && prevPrice.getRankingValue() != null) {
            // ランキング値が変化した場合
            if (newPrice.getRankingValue().compareTo(prevPrice.getRankingValue()) != 0) {
                // Set only when both ranking values are present and compareTo reports a
                // difference; if either is null the field keeps its default 0.
                blinkInfo.setRankingValueUpdatetime(System.currentTimeMillis());
            }
        }

        // 出来高が変化したか判定
        if (newPrice.getVolume() != prevPrice.getVolume()) {
            blinkInfo.setVolumeUpdatetime(System.currentTimeMillis());
        }

        // 銘柄コードが変化したかで変化したか判定
        if (!newPrice.getSymbol().getCode().equals(prevPrice.getSymbol().getCode())) {
            // A different symbol code at this ranking entry means a different name is shown, so
            // the name stamp is set; each stamp reads the clock separately.
            blinkInfo.setNameUpdatetime(System.currentTimeMillis());
        }

        return blinkInfo;
    }

    /**
     * 銘柄名点滅時間を算出、取得
     *
     * @return 銘柄名点滅時間
     */
    public long getNameBlinkTime() {
        return blinkTime(nameUpdatetime);
    }

    /**
     * ランキング値点滅時間を算出、取得
     *
     * @return ランキング値点滅時間
     */
    public long getRankingValueBlinkTime() {
        return blinkTime(rankingValueUpdatetime);
    }

    /**
     * 出来高点滅時間を算出、取得
     *
     * @return 出来高点滅時間
     */
    public long getVolumeBlinkTime() {
        return blinkTime(volumeUpdatetime);
    }

    /**
     * 点滅情報をマージ
     *
     * @param updateInfo 点滅情報
     */
    public void mergeInfo(RankingPriceBlinkInfo updateInfo) {
        super.mergeInfo(updateInfo);
        // Keeps the later of each pair of timestamps, so merging never moves one back: 0 merged
        // with 1500 gives 1500, and 1500 merged with 0 stays 1500.
        rankingValueUpdatetime = Math.max(rankingValueUpdatetime, updateInfo.rankingValueUpdatetime);
        volumeUpdatetime = Math.max(volumeUpdatetime, updateInfo.volumeUpdatetime);
        nameUpdatetime = Math.max(nameUpdatetime, updateInfo.nameUpdatetime);
    }

}
