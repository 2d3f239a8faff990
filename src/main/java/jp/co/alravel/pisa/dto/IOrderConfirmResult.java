package jp.co.alravel.pisa.dto;

import java.util.Date;

/**
 * Implementations must supply both dates; the equity confirm result does so through Lombok
 * getters.
 */
public interface IOrderConfirmResult extends IDto {

    /**
     * 現在日時を取得します。
     *
     * @return 現在日時
     */
    Date getCurrentDate();

    /**
     * 取引期限を取得します。
     *
     * @return 取引期限
     */
    Date getOrderExpirationDate();

}
