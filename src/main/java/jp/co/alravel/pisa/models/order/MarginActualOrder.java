package jp.co.alravel.pisa.models.order;

import java.util.List;

import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.dto.IDto;
import jp.co.alravel.pisa.dto.IOrderConfirmResult;
import jp.co.alravel.pisa.enums.OrderAccountType;
import jp.co.alravel.pisa.enums.OrderType;
import jp.co.alravel.pisa.libs.dataaccess.hts.MarginOrderDataAccess;
import jp.co.alravel.pisa.models.OpenInterest;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 信用現引・現渡注文
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class MarginActualOrder extends MarginOrder {

	/** serialVersionUID */
	private static final long serialVersionUID = 1850021542894623589L;

	/**
	 * 注文種別
	 */
	@Override
	public OrderType getType() {
		// This order has no order type; callers switching on getType() must handle null here.
		return null;
	}

	/** 現引現渡区分 */
	private OrderAccountType actualAccountType;

	/** 信用注文サービス(信用現引現渡) */
	private static MarginOrderDataAccess marginDataAccess = PisaApplication.getInstance().marginOrderDataAccess;

	/**
	 * 注文確認
	 *
	 * @return 注文確認情報
	 */
	@Override
	public IDto createOrderConfirm() {
		// Uses the margin data access held statically, so PisaApplication must be initialised
		// before this class loads.
		return marginDataAccess.confirmActualCloseOrder(this);
	}

	/**
	 * 返済注文
	 *
	 * @param tokenHts
	 *            HTSトークン
	 * @param object
	 *            IOrderConfirmResult
	 * @param list
	 *            OpenInterest
	 * @return 返済注文情報
	 */
	@Override
	public IDto createCloseOrder(String tokenHts, IOrderConfirmResult object, List<OpenInterest> list) {
		// The trading password is verified right before the close call; keep this order.
		marginDataAccess.verifyPassword(tokenHts);

		// Unlike equity orders, the confirm result and the open interests to close are both passed
		// through to the service.
		return marginDataAccess.sendCloseOrderAlt(this, object, list);
	}
}
