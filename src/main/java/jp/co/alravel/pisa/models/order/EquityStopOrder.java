/*
 * Holds an equity stop order: limit and stop price pairs plus a trigger price, execution type and
 * acceptance time. Lombok generates accessors and superclass-aware equality. EquityOrder verifies
 * the trading password before placing, correcting or cancelling the order.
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
 * 逆指値注文
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class EquityStopOrder extends EquityOrder implements TriggerPriceParams {

	/** serialVersionUID */
	private static final long serialVersionUID = 859320145105061539L;

	/**
	 * 注文種別
	 */
	@Override
	public OrderType getType() {
		// A constant, so every instance reports STOP whatever its fields hold.
		return OrderType.STOP;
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
