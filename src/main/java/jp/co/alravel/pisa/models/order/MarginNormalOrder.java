/*
 * Carries a normal margin order's limit/market type and BigDecimal price, with Lombok accessors
 * and equality that also compares the MarginOrder fields.
 */
package jp.co.alravel.pisa.models.order;

import java.math.BigDecimal;

import jp.co.alravel.pisa.enums.OrderPriceType;
import jp.co.alravel.pisa.enums.OrderType;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 信用通常注文
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class MarginNormalOrder extends MarginOrder implements HasPrice {

	/** serialVersionUID */
	private static final long serialVersionUID = -5062881453097869176L;

	/**
	 * 注文種別
	 */
	@Override
	public OrderType getType() {
		// A constant, shared with EquityNormalOrder, so only the class separates margin from
		// equity.
		return OrderType.NORMAL;
	}

	/** 指値・成行区分 */
	private OrderPriceType priceType;

	/** 指値 */
	private BigDecimal price;

}
