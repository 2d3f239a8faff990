/*
 * Carries a normal equity order's limit/market type and BigDecimal price; Lombok builds its
 * accessors and superclass-aware equality, and EquityOrder sends it through the equity order
 * service.
 */
package jp.co.alravel.pisa.models.order;

import java.math.BigDecimal;

import jp.co.alravel.pisa.enums.OrderPriceType;
import jp.co.alravel.pisa.enums.OrderType;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 現物通常注文
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class EquityNormalOrder extends EquityOrder implements HasPrice {

	/** serialVersionUID */
	private static final long serialVersionUID = -3409080433761572551L;

	/**
	 * 注文種別
	 */
	@Override
	public OrderType getType() {
		// A constant, so every instance reports NORMAL whatever its price fields hold.
		return OrderType.NORMAL;
	}

	/**
	 * 指値・成行区分
	 */
	private OrderPriceType priceType;

	/**
	 * 指値
	 */
	private BigDecimal price;

}
