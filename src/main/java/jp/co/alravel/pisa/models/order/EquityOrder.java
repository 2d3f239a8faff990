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
		return htsDataAccess.createOrderConfirm(this);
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
		// The token is stored on the shared static service before the call, so concurrent orders
		// with different tokens can overwrite each other between these two lines; keep this order.
		htsDataAccess.setTokenHts(tokenHts);

		// The confirm result argument is not forwarded; only this order's own fields reach the
		// service.
		return htsDataAccess.createOrder(this);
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
		return htsDataAccess.updateOrderConfirm(this, object);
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
		// Same ordering rule as new orders: the token must be set on the shared service
		// immediately before submitting the correction.
		htsDataAccess.setTokenHts(tokenHts);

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
		// Cancel also depends on the token being set first on the shared service.
		htsDataAccess.setTokenHts(tokenHts);

		return htsDataAccess.cancelOrder(this);
	}

}
