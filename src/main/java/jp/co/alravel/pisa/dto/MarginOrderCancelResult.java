/*
 * Holds only the order ID returned for a margin order cancellation.
 */
package jp.co.alravel.pisa.dto;

import lombok.Data;

@Data
public class MarginOrderCancelResult implements IDto {
    private static final long serialVersionUID = 543612945713798713L;

    private String orderID;

}
