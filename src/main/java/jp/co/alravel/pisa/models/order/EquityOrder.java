package jp.co.alravel.pisa.models.order;

import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.dto.IDto;
import jp.co.alravel.pisa.dto.IOrderConfirmResult;
import jp.co.alravel.pisa.libs.dataaccess.hts.EquityOrderService;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 現物注文
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public abstract class EquityOrder extends Order {

	/** serialVersionUID */
	private static final long serialVersionUID = -8927727176353041205L;

	/**
	 * 取引区分取得
	 *
	 * @return 取引区分
	 */
	@Override
	public String tradeTypeStr() {
		// Fixed trade-type label shared by every equity order subclass, used wherever the order is
		// displayed.
		return "現物";
	}

	// 以下注文系サービス(現物注文用)を保持するクラス変数の宣言
	/** 現物注文系サービス(現物注文用) */
	private static EquityOrderService htsDataAccess = PisaApplication.getInstance().equityOrderService;

	/**
	 * 注文確認
	 *
	 * @return 注文確認情報
	 */
	@Override
	public IDto createOrderConfirm() {
		// The service is held in a static field set once at class load, so PisaApplication must
		// already be initialised before any equity order class is first touched.
		return htsDataAccess.confirmOrder(this);
	}

	/**
	 * 新規注文
	 *
	 * @param tokenHts
	 *            HTSトークン
	 * @param object
	 *            IOrderConfirmResult
	 * @return 新規注文情報
	 */
	@Override
	public IDto createOrder(String tokenHts, IOrderConfirmResult object) {
		// The trading password is verified on the server before the order is sent; keep this order.
		htsDataAccess.verifyPassword(tokenHts);

		// The confirm result argument is not forwarded; only this order's own fields reach the
		// service.
		return htsDataAccess.placeOrder(this);
	}

	/**
	 * 更新確認
	 *
	 * @param object
	 *            CorrectParam
	 * @return 更新注文情報
	 */
	@Override
	public IDto updateOrderConfirm(CorrectParam object) {
		// Confirms a correction without a token; only the submitting calls below set one.
		return htsDataAccess.confirmOrderUpdate(this, object);
	}

	/**
	 * 更新注文
	 *
	 * @param tokenHts
	 *            HTSトークン
	 * @param object2
	 *            CorrectParam
	 * @return 更新注文情報
	 */
	@Override
	public IDto updateOrder(String tokenHts, CorrectParam object2) {
		// Same ordering rule as new orders: the trading password is verified immediately before
		// submitting the correction.
		htsDataAccess.verifyPassword(tokenHts);

		return htsDataAccess.updateOrder(this, object2);
	}

	/**
	 * 取消注文
	 *
	 * @param tokenHts
	 *            HTSトークン
	 * @return 取消注文情報
	 */
	@Override
	public IDto cancelOrder(String tokenHts) {
		// Cancel also verifies the trading password first.
		htsDataAccess.verifyPassword(tokenHts);

		return htsDataAccess.cancelOrder(this);
	}

}
