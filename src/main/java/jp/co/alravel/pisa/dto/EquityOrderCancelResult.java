/*
 * Serializable result of an equity order cancellation, holding the order ID and a current date.
 */
package jp.co.alravel.pisa.dto;

import java.util.Date;

import lombok.Data;

@Data
public class EquityOrderCancelResult implements IDto{

    private static final long serialVersionUID = 1328332445649344265L;

    private String orderID;

    private Date currentDate;

}
