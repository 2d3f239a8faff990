/*
 * Serializable Lombok data holder carrying a single order ID string.
 */
package jp.co.alravel.pisa.dto;

import lombok.Data;

@Data
public class OrderUpdateResult implements IDto {

    private static final long serialVersionUID = -3187127725934648518L;

    private String orderID;
}
