package jp.co.alravel.pisa.enums;

/**
 * 注文チャネル
 *
 */
public enum OrderChannelType {

    /**
     * WEB
     * <p>
     * 連携種別 01
     */
    WEB,
    /**
     * モバイルサイト(疑似WEB)
     * <p>
     * 連携種別 02
     */
    MOBILE,
    /**
     * CTI/PCTI
     * <p>
     * 連携種別 03
     */
    CALL_CENTER,
    /**
     * MT
     * <p>
     * 連携種別 04
     */
    ROBOT,
    /**
     * 店頭
     * <p>
     * 連携種別 05
     */
    SHOP,
    /**
     * 内部担当者(情報用)
     * <p>
     * 連携種別 06
     */
    IN_HOUSE,
    /**
     * マージンコール(情報用）
     * <p>
     * 連携種別 07
     */
    MARGIN_CALL,
    /**
     * 決済システム(情報用)
     * <p>
     * 連携種別 08
     */
    SETTLEMENT,
    /**
     * iAlgo
     * <p>
     * 連携種別 10
     */
    IALGO,
    /**
     * 見守るくん
     * <p>
     * 連携種別 11
     */
    MIMAMORUKUN,
    /**
     * スマホ
     * <p>
     * 連携種別 12
     */
    MONEX_SMART_PHONE,
    /**
     * PC
     * <p>
     * 連携種別 13
     */
    MONEX_PC,
    /**
     * iPad
     * <p>
     * 連携種別 14
     */
    MONEX_IPAD,
    /**
     * スマートフォンアプリ（ネイティブアプリ）
     * <p>
     * 連携種別 15
     */
    SMART_PHONE,
    /**
     * JPeq
     * <p>
     * 連携種別 16
     */
    JPEQ,
    /**
     * JPeqCallCenter
     * <p>
     * 連携種別 17
     */
    JPEQ_CC,

    /**
     * JPマージンコール
     * <p>
     * 連携種別 18
     */
    JP_MARGIN_CALL,
    /**
     * JP決済システム
     * <p>
     * 連携種別 19
     */
    JP_SETTLEMENT;

}
