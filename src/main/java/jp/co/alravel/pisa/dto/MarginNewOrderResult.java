/*
 * Carries a new margin order's ID and insider-alert flag, with Lombok accessors.
 */
package jp.co.alravel.pisa.dto;

import lombok.Data;

@Data
public class MarginNewOrderResult implements IOrderResult {
    private static final long serialVersionUID = -646672840871039907L;

    private String orderID;

    private boolean isInsiderAlert;

}
