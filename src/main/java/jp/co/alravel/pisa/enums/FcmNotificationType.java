package jp.co.alravel.pisa.enums;

/**
 * プッシュ通知種別
 *
 */
public enum FcmNotificationType {
    /** お知らせ */
    NOTICE,
    /** トリガー */
    TRIGGER,
    /** 約定 */
    CONTRACT
}
