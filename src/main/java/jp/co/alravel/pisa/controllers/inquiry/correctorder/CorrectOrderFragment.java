/*
 * Confirmation step of an order correction: it reads the order, the CorrectParam and the preview
 * result from its arguments and lays out the before and after values from them. doModify checks
 * that a trading password was entered, unless the saved-password setting skips that check. It then
 * runs a task that calls updateOrder and, on success, pushes the result fragment. modifyTask stays
 * non-null while an update is pending and is cleared in both onResult and onError2. onPause
 * cancels the task without clearing it, so onResume treats a leftover task as an interrupted
 * update and shows T0033.
 */
package jp.co.alravel.pisa.controllers.inquiry.correctorder;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.math.BigDecimal;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.hts.connector.exception.ConnectionStateErrorException;
import jp.co.alravel.hts.connector.exception.HtsException;
import jp.co.alravel.hts.connector.exception.RequestTimeoutException;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.controllers.inquiry.OrderDetailFragment_;
import jp.co.alravel.pisa.controllers.share.StockPricePanel;
import jp.co.alravel.pisa.dto.IDto;
import jp.co.alravel.pisa.dto.OrderUpdateConfirmResult;
import jp.co.alravel.pisa.enums.ExecutionStatus;
import jp.co.alravel.pisa.enums.OrderPriceType;
import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.libs.core.OrderLabels;
import jp.co.alravel.pisa.libs.core.ProgressTask;
import jp.co.alravel.pisa.models.ApplicationSetting;
import jp.co.alravel.pisa.models.order.HasPrice;
import jp.co.alravel.pisa.models.order.MarginOrder;
import jp.co.alravel.pisa.models.order.Order;
import jp.co.alravel.pisa.models.order.Order.CorrectParam;
import jp.co.alravel.pisa.models.order.TriggerPriceParams;
import jp.co.alravel.pisa.viewcomponents.FormLinearLayout;
import jp.co.alravel.pisa.viewcomponents.dialogs.DialogFinder;
import jp.co.alravel.pisa.viewcomponents.dialogs.MessageDialog;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;
import jp.co.alravel.pisa.viewcomponents.format.NumberTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment;

/**
 * 注文訂正確認画面のFragmentクラス.
 */
public class CorrectOrderFragment extends BaseTabFragment {

	protected TextView tradeTypeView;
	protected TextView acceptNoView;
	protected DateTextView acceptDatetimeView;
	protected TextView buySellView;
	protected NumberTextView amountView;
	protected TextView exchangeView;
	protected NumberTextView executionAmountView;
	protected NumberTextView amountAfterView;
	protected TextView priceTypeBeforeView;
	protected PriceView priceBeforeView;
	protected TextView priceTypeAfterView;
	protected PriceView priceAfterView;
	protected TextView execTypeView;
	protected TextView modifiableView;

	protected View tradePasswordLayout;
	protected EditText tradePasswordInput;
	protected Button modifyButton;
	protected FormLinearLayout formLayout;
	protected StockPricePanel stockPricePanel;

	/** 注文訂正タスク. */
	private ProgressTask<CorrectParam, IDto> modifyTask;

	/** エラーダイアログ. */
	private MessageDialog errorDialog;

	/**
	 * 注文・建玉を返します。
	 * @return 注文・建玉
	 */
	private Order getOrder() {
		return (Order) getArguments().getSerializable("order");
	}

	private CorrectParam getCorrectParam() {
		return (CorrectParam) getArguments().getSerializable("correctParam");
	}

	/**
	 * 訂正確認結果を返します。
	 *
	 * @return 訂正確認結果
	 */
	private OrderUpdateConfirmResult getConfirmResult() {
		final OrderUpdateConfirmResult value = (OrderUpdateConfirmResult) getArguments().getSerializable("confirmResult");
		return value;
	}

	@Override
	public int getTaskId() {
		return R.id.tab_inquiry;
	}

	/**
	 * 注文受付日時を設定します。
	 */
	protected void initAcceptDatetime() {
		Order order = getOrder();
		acceptDatetimeView.setDate(order.getAcceptDatetime());
	}

	/**
	 * 受付番号を設定します。
	 */
	protected void initAcceptNo() {
		Order order = getOrder();
		acceptNoView.setText(order.getIdentifier());
	}

	/**
	 * 株数を設定します。
	 */
	protected void initAmount() {
		Order order = getOrder();
		amountView.setValue(order.getAmount());
	}

	/**
	 * 修正後株数を設定します。
	 */
	protected void initAmountAfter() {
		CorrectParam correctParam = getCorrectParam();
		amountAfterView.setValue(correctParam.getAmount());
	}

	/**
	 * 売買区分を設定します。
	 */
	protected void initBuySell() {
		PisaApplication app = PisaApplication.getInstance();
		Order order = getOrder();

		String tradeType = order.tradeTypeStr();

		String buySell = app.getEnumText(order.getBuySellType(), "wide");

		String marginType = "";
		if (order instanceof MarginOrder) {
			marginType = "(" + app.getEnumText(((MarginOrder) order).getMarginType(), "narrow") + ")";
		}

		buySellView.setText(tradeType + buySell + marginType);
	}

	/**
	 * エラーダイアログを初期化します。
	 */
	public void initErrorDialog() {
		errorDialog = DialogFinder.getOrCreate(this, MessageDialog.class);
	}

	/**
	 * 取引所を設定します。
	 */
	protected void initExchange() {
		Order order = getOrder();
		exchangeView.setText(order.getExchangeName());
	}

	/**
	 * ロット配分を設定します。
	 */
	protected void initLotDistribution() {
		Order order = getOrder();
		// 未約定の場合は約定数量を設定しない
		if (order.getExecutionStatus() != ExecutionStatus.NOT_EXECUTED) {
			executionAmountView.setValue(order.getExecutionAmount());
		}
	}

	/**
	 * 修正可否を設定します。
	 */
	protected void initModifiable() {
		Order order = getOrder();
		if (order.isCorrectable()) {
			this.modifiableView.setText(R.string.possible);
		} else {
			this.modifiableView.setText(R.string.not_possible);
		}
	}

	/**
	 * 執行条件を設定します。
	 */
	protected void initOrderExecType() {
		PisaApplication app = PisaApplication.getInstance();
		Order order = getOrder();
		execTypeView.setText(app.getEnumText(order.getExecType(), ""));
	}

	/**
	 * 修正後単価を設定します。
	 */
	protected void initPriceAfter() {
		PisaApplication app = PisaApplication.getInstance();
		Order order = getOrder();

		CorrectParam correctParam = getCorrectParam();

		final OrderPriceType priceType = correctParam.getPriceType();
		final BigDecimal price = correctParam.getPrice();
		// No new price type shows the undefined label and hides the price. LIMIT shows the new
		// price with the symbol's yen format. Other types set no value, so the empty price view is
		// hidden.
		if (priceType == null) {
			priceTypeAfterView.setText(R.string.new_price_type_undefined);
			priceAfterView.setVisibility(View.GONE);
		} else {
			priceTypeAfterView.setText(OrderLabels.getOrderLabel(app, order, priceType));
			if (priceType == OrderPriceType.LIMIT) {
				priceAfterView.applySymbol(order.getStock(), R.string.yen);
				priceAfterView.setValue(price);
			}
			if (priceAfterView.getValueText().length() == 0) {
				priceAfterView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 修正前単価を設定します。
	 */
	protected void initPriceBefore() {
		PisaApplication app = PisaApplication.getInstance();
		Order order = getOrder();

		OrderPriceType priceType = null;
		BigDecimal price = null;
		// HasPrice is checked before TriggerPriceParams. An order of neither kind gives a null
		// type, the label is built from null, and the empty price view is hidden.
		if (order instanceof HasPrice) {
			priceType = ((HasPrice) order).getPriceType();
			price = ((HasPrice) order).getPrice();
		} else if (order instanceof TriggerPriceParams) {
			priceType = ((TriggerPriceParams) order).getPriceType();
			price = ((TriggerPriceParams) order).getPrice();
		}

		priceTypeBeforeView.setText(OrderLabels.getOrderLabel(app, order, priceType));
		if (priceType == OrderPriceType.LIMIT) {
			priceBeforeView.applySymbol(order.getStock(), R.string.yen);
			priceBeforeView.setValue(price);
		}
		if (priceBeforeView.getValueText().length() == 0) {
			priceBeforeView.setVisibility(View.GONE);
		}
	}

	/**
	 * 取引パスワード省略設定時は入力欄を非表示にします。
	 */
	protected void initTradePassword() {
		// When the omit setting is on, the field is hidden and doWork sends the saved password
		// instead.
		if (ApplicationSetting.get().isOmitTradingPassword()) {
			tradePasswordLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 取引区分を設定します。
	 */
	protected void initTradeTypeString() {
		PisaApplication app = PisaApplication.getInstance();
		Order order = getOrder();

		String tradeType = order.tradeTypeStr() + app.getEnumText(order.getBuySellType(), "wide");

		tradeTypeView.setText(tradeType);
	}

	/**
	 * 前の画面へ戻ります。
	 */
	protected void doBack() {
		backFragment();
	}

	protected void doModify() {
		// 入力チェック
		if (!validate()) {
			modifyButton.setEnabled(true);
			return;
		}

		// 注文の取得
		final Order order = getOrder();

		// The parameters carried in from the arguments are sent unchanged to updateOrder.
		CorrectParam correctParam = getCorrectParam();
		// タスク生成
		modifyTask = new ProgressTask<CorrectParam, IDto>(getActivity(), true) {
			@Override
			public IDto doWork(CorrectParam... params) {
				// The analytics event is sent inside doWork, before the update request is made.
				Analytics.sendEvent("注文訂正", order);

				String tradingPassword;
				ApplicationSetting setting = ApplicationSetting.get();
				if (setting.isOmitTradingPassword()) { // 取引パスワード省略設定有時
					tradingPassword = setting.getSavedTradingPassword();
				} else {
					// 取引パスワードの取得
					tradingPassword = tradePasswordInput.getText().toString();
				}
				// 注文結果の取得
				return order.updateOrder(tradingPassword, params[0]);
			}

			@Override
			public void onResult(IDto dto) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("order", order);
				bundle.putSerializable("orderResult", dto);
				pushFragment(ModifyOrderResultFragment_.class, bundle);
				formLayout.setIgnoreTouchEvent(false);
				// Clearing modifyTask marks the update as finished, so a later onResume shows no
				// interruption message.
				modifyTask = null;
			}

			@Override
			protected void onError2(Throwable e) {
				if ((e instanceof RequestTimeoutException) || (e instanceof ConnectionStateErrorException)) {
					// For timeouts and connection-state errors, the transaction code of the failed
					// request picks the message. Only the literal code shown gives T0050; every
					// other code gives T0033. The cast treats both exception types as
					// HtsException.
					String code = ((HtsException) e).getRequestPacket().getTrCode();
					if ("10300113".equals(code)) {
						errorDialog.showMessageRes(R.string.T0050);
					} else {
						errorDialog.showMessageRes(R.string.T0033);
					}
				} else {
					super.onError2(e);
				}
				formLayout.setIgnoreTouchEvent(false);
				modifyButton.setEnabled(true);
				modifyTask = null;
			}
		};
		modifyTask.execute(correctParam);
		formLayout.setIgnoreTouchEvent(true);
	}

	protected void doStop() {
		// Stop returns to the order detail screen, not to the edit screen.
		backFragment(OrderDetailFragment_.class);
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden using the password field's window token. onPause calls this so
		// the keyboard does not stay open.
		imm.hideSoftInputFromWindow(tradePasswordInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 入力エラーチェックを実施します。
	 */
	private boolean validate() {
		// The password must be non-empty only when the omit setting is off. An empty field then
		// shows T0001 and stops doModify.
		if (!ApplicationSetting.get().isOmitTradingPassword() // 取引パスワード省略未設定時
				&& TextUtils.isEmpty(tradePasswordInput.getText())) { // パスワード必須
			errorDialog.showMessageRes(R.string.T0001);
			return false;
		}
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		stockPricePanel.stop();
		formLayout.setIgnoreTouchEvent(false);
		// Cancelling leaves modifyTask set, so onResume can tell that an update was cut short.
		if (modifyTask != null) {
			modifyTask.cancelTask();
		}
		hideKeyboard();
	}

	@Override
	public void onResume() {
		Analytics.sendScreenView("注文訂正確認");
		super.onResume();
		stockPricePanel.start(getOrder().getStock());
		// A leftover task means the pause came before onResult or onError2 could run. In that case
		// the reference is dropped and T0033 is shown, because the update's outcome was never
		// received.
		if (modifyTask != null) {
			modifyTask = null;
			this.errorDialog.showMessageRes(R.string.T0033);
		}
	}

}
