/*
 * Carries a margin close order's ID and insider-alert flag, with Lombok accessors.
 */
package jp.co.alravel.pisa.dto;

import lombok.Data;

@Data
public class MarginCloseOrderResult implements IOrderResult {
    private static final long serialVersionUID = 1790006164656659227L;

    private String orderID;

    private boolean isInsiderAlert;

}
