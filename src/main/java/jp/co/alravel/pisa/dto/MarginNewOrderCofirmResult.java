/*
 * Holds what the margin new order confirmation returns: a purchase price, the expiration, current
 * and due dates, an interest rate and a lending fee, with Lombok generating accessors and
 * equality.
 */
package jp.co.alravel.pisa.dto;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

@Data
public class MarginNewOrderCofirmResult implements IOrderConfirmResult {
    private static final long serialVersionUID = 422120020420049542L;

    private BigDecimal purchasePrice;
    private Date orderExpirationDate;
    private Date currentDate;
    private Date dueDate;
    private Date orderDueDate;
    private Date displayDueDate;

    private BigDecimal interestRate;
    private BigDecimal lendingFee;
}
