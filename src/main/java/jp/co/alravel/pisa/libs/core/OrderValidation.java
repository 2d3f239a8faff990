/*
 * Checks which order settings may be combined with a SOR type. Both methods are static predicates
 * that reject certain values only when the SOR type is ON, and accept any value for every other
 * SOR type.
 */
package jp.co.alravel.pisa.libs.core;

import jp.co.alravel.pisa.enums.ExpirationType;
import jp.co.alravel.pisa.enums.OrderExecType;
import jp.co.alravel.pisa.enums.SorType;

/**
 * 注文画面に関する共通処理を定義するクラスです。
 *
 *
 */
public final class OrderValidation {

    /**
     * SOR種別と注文有効期限の組み合わせが有効かどうかを判定します。
     * @param sorType
     *              SOR種別
     * @param expirationType
     *              注文有効期限
     * @return 組み合わせが有効な場合は<tt>true</tt>
     */
    public static boolean isExpirationAllowed(SorType sorType, ExpirationType expirationType){
        // When SOR is ON, the morning-session and afternoon-session expirations are rejected. Any
        // other SOR type, including null, returns true whatever the expiration is.
        return sorType!=SorType.ON ||
                (expirationType!=ExpirationType.MORNING_SESSION && expirationType!=ExpirationType.AFTERNOON_SESSION);
    }

    /**
     * SOR種別と執行条件の組み合わせが有効かどうかを判定します。
     * @param sorType
     *              SOR種別
     * @param execType
     *              執行条件
     * @return 組み合わせが有効な場合は<tt>true</tt>
     */
    public static boolean isOrderExecAllowed(SorType sorType, OrderExecType execType){
        // With SOR ON, only the NONE exec condition passes. For example, ON combined with any
        // other exec condition returns false.
        return sorType!=SorType.ON || execType==OrderExecType.NONE;
    }

}
