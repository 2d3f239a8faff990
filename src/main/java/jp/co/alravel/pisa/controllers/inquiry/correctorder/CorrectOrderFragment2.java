/*
 * Shows the result screen after an order correction, reading the original Order and the
 * OrderUpdateResult from the fragment arguments under the keys "order" and "orderResult".
 * initBuySell and initAcceptMessage fill the three labels, and the two goto methods leave the
 * screen for the order detail or the order list. While the screen is resumed, the hosting
 * MainTabActivity's back button is disabled; onPause enables it again.
 */
package jp.co.alravel.pisa.controllers.inquiry.correctorder;

import android.os.Handler;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.controllers.MainTabActivity;
import jp.co.alravel.pisa.controllers.inquiry.InquiryFragment_;
import jp.co.alravel.pisa.controllers.inquiry.OrderDetailFragment_;
import jp.co.alravel.pisa.dto.OrderUpdateResult;
import jp.co.alravel.pisa.libs.core.AppPrefs;
import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.libs.core.SafeRunnable;
import jp.co.alravel.pisa.models.order.Order;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment;

/**
 * 注文訂正の完了画面。
 */
public class CorrectOrderFragment2 extends BaseTabFragment {

	/**
	 * These are not assigned in this class and must be bound before initBuySell or
	 * initAcceptMessage runs, because both dereference them without a check.
	 */
	protected TextView buySellLabel;
	protected TextView acceptTitle;
	protected TextView acceptDetail;

	/** 引数から{@link Order}を取得する。 */
	private Order getOrder() {
		return (Order) getArguments().getSerializable("order");
	}
	/** 引数から{@link OrderUpdateResult}を取得する。 */
	private OrderUpdateResult getOrderResult() {
		return (OrderUpdateResult) getArguments().getSerializable("orderResult");
	}

	@Override
	public int getTaskId() {
		return R.id.tab_inquiry;
	}

	/** 注文詳細画面へ遷移する。 */
	protected void gotoOrderDetail() {
		AppPrefs.getInstance().setInquiryNextPageId(R.id.order_list);
		backFragment(OrderDetailFragment_.class);
	}

	/** 注文一覧画面へ遷移する。 */
	protected void gotoOrderList() {
		AppPrefs.getInstance().setInquiryNextPageId(R.id.order_list);
		backFragment(InquiryFragment_.class);
	}

	/** 注文に対するメッセージを表示する。 */
	protected void initAcceptMessage() {
		String orderID = this.getOrderResult().getOrderID();
		this.acceptTitle.setText(R.string.msg_accept_modify);
		// The order ID from the update result is passed as the format argument of the A0018
		// string.
		this.acceptDetail.setText(this.getString(R.string.A0018, orderID));
	}

	/** 売買表示を設定する。 */
	protected void initBuySell() {
		// 必要な変数の準備
		PisaApplication application = PisaApplication.getInstance();
		final Order order = this.getOrder();

		// 表示文字列の生成
		String tradeType = order.tradeTypeStr();
		// The trade type text and the "wide" variant of the buy/sell enum text are joined with no
		// separator.
		String buySellText = application.getEnumText(order.getBuySellType(), "wide");

		// 表示文字列の設定
		this.buySellLabel.setText(tradeType + buySellText);
	}

	@Override
	public void onPause() {
		((MainTabActivity) this.getActivity()).setBackButtonEnabled(true);
		super.onPause();
	}

	@Override
	public void onResume() {
		Analytics.sendScreenView("注文訂正完了");
		super.onResume();

		Handler handler = new Handler();
		handler.post(new SafeRunnable() {
			@Override
			public void action() {
				MainTabActivity activity = (MainTabActivity) CorrectOrderFragment2.this.getActivity();
				// This is posted to the main-thread queue, so the disable runs only after
				// super.onResume() and the rest of the current resume work have finished.
				activity.setBackButtonEnabled(false);
			}
		});
	}
}
