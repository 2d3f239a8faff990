/*
 * Holds what the margin close order confirmation returns: several dates, a list of open interests,
 * an interest rate and a lending fee, with Lombok's @Data generating accessors, equals and
 * hashCode.
 */
package jp.co.alravel.pisa.dto;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import jp.co.alravel.pisa.models.OpenInterest;
import lombok.Data;

@Data
public class MarginCloseOrderCofirmResult implements IOrderConfirmResult {
    private static final long serialVersionUID = 3866424099849870481L;

    private Date orderExpirationDate;
    private Date dueDate;
    private Date orderDueDate;
    private Date displayDueDate;
    private Date currentDate;

    private List<OpenInterest> openInterestList;

    private BigDecimal interestRate;
    private BigDecimal lendingFee;

}
