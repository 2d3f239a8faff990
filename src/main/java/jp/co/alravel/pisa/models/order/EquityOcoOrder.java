/*
 * Holds an equity OCO order: a limit pair (priceType, price), a stop pair (stopPriceType,
 * stopPrice), and a trigger price with its execution type and acceptance time. Lombok's equals,
 * hashCode and toString include EquityOrder's fields. EquityOrder supplies confirmation,
 * placement, correction and cancellation.
 */
package jp.co.alravel.pisa.models.order;

import java.math.BigDecimal;
import java.util.Date;

import jp.co.alravel.pisa.enums.OrderPriceType;
import jp.co.alravel.pisa.enums.OrderType;
import jp.co.alravel.pisa.enums.TriggerExecType;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * OCO注文
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class EquityOcoOrder extends EquityOrder implements PriceTriggerOrder {

	/** serialVersionUID */
	private static final long serialVersionUID = 1617704034796966998L;

	/**
	 * 注文種別
	 */
	@Override
	public OrderType getType() {
		// A constant; the reported type does not depend on which fields are filled.
		return OrderType.OCO;
	}

	/** 指値・成行区分 */
	private OrderPriceType priceType;

	/** 指値 */
	private BigDecimal price;

	/** 逆指値・成行区分 */
	private OrderPriceType stopPriceType;

	/** 逆指値 */
	private BigDecimal stopPrice;

	/** 事前条件 */
	private BigDecimal triggerPrice;

	/** 事前条件執行区分 */
	private TriggerExecType triggerExecType;

	/** 事前条件発生日時 */
	private Date triggerAcceptDatetime;
}
