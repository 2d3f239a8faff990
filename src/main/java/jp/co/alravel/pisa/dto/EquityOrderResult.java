/*
 * Order result holding an order ID and an insider-alert flag; Lombok's isInsiderAlert() getter
 * fulfils IOrderResult.
 */
package jp.co.alravel.pisa.dto;

import lombok.Data;

@Data
public class EquityOrderResult implements IOrderResult {

    /** Serial version- UID */
    private static final long serialVersionUID = -7592617532731946570L;

    private String orderID;

    private boolean isInsiderAlert;
}
