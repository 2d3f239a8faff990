/*
 * Serializable Lombok data holder wrapping one order ID string.
 */
package jp.co.alravel.pisa.dto;

import lombok.Data;

@Data
public class OrderUpdateConfirmResult implements IDto {
    /**
     * Serial ID
     */
    private static final long serialVersionUID = 5817912930996185020L;

    private String orderID;
}
