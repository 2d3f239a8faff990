/*
 * Order-confirmation result with a purchase price, order expiration date and current date; Lombok
 * getters fulfil the IOrderConfirmResult contract.
 */
package jp.co.alravel.pisa.dto;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

@Data
public class EquityOrderCofirmResult implements IOrderConfirmResult {

    /** Serial version- UID */
    private static final long serialVersionUID = -111370768320619232L;

    private BigDecimal purchasePrice;

    private Date orderExpirationDate;

    private Date currentDate;

}
