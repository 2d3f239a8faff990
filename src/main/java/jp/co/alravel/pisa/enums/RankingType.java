package jp.co.alravel.pisa.enums;

/**
 * ランキング種別
 *
 */
public enum RankingType {
    /** 前日終値比率上昇率 */
    CHANGE_RATIO_UP_LAST_CLOSE,
    /** 10分比率上昇率 */
    CHANGE_RATIO_UP_10M,
    /** 始値比率上昇率 */
    CHANGE_RATIO_UP_OPEN,
    /** 前日終値比率下落率 */
    CHANGE_RATIO_DOWN_LAST_CLOSE,
    /** 10分比率下落率 */
    CHANGE_RATIO_DOWN_10M,
    /** 始値比率下落率 */
    CHANGE_RATIO_DOWN_OPEN,
    /** 値上がり率 */
    QUOTE_UP,
    /** 値下がり率 */
    QUOTE_DOWN,
    /** 出来高上位 */
    VOLUME_UP,
    /** 出来高急増率 */
    VOLUME_GAP_UP,
    /** 約定回数上位 */
    EXECUTION_TIMES_UP,
    /** 出来高分布上位 */
    VOLUME_DISTRIBUTION_UP,
    /** 出来高分布下位 */
    VOLUME_DISTRIBUTION_DOWN,
    /** セクター別リスト */
    INDUSTRY_INDEX,
    /** VWAP乖離率上位 */
    VWAP_UP,
    /** VWAP乖離率下位 */
    VWAP_DOWN,
    /** 25日移動平均上昇率 */
    MA_25_UP,
    /** 25日移動平均下落率 */
    MA_25_DOWN,
    /** 75日移動平均上昇率 */
    MA_75_UP,
    /** 75日移動平均下落率 */
    MA_75_DOWN,

}
