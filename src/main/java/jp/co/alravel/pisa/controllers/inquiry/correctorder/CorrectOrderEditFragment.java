/*
 * Shows an existing order next to inputs for a new amount or a new price type and price, checks
 * those inputs, and asks the order for a correction preview. onResume starts a load task that
 * fetches the stock and its last price, and the inventory type for general-margin open sells. Its
 * onResult then sets up the amount and price inputs and subscribes to live prices, which
 * priceListener writes into currentPrice for the price input's delegate. The price type comes from
 * priceTypeDialog and is kept across recreation through the saved state. doModify validates the
 * inputs, builds a CorrectParam and, on success, pushes the confirmation fragment with the order,
 * the parameters and the preview result.
 */
package jp.co.alravel.pisa.controllers.inquiry.correctorder;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.Arrays;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.hts.connector.exception.ConnectionStateErrorException;
import jp.co.alravel.hts.connector.exception.RequestTimeoutException;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.controllers.share.StockPricePanel;
import jp.co.alravel.pisa.dto.IDto;
import jp.co.alravel.pisa.enums.ExecutionStatus;
import jp.co.alravel.pisa.enums.GeneralMarginInventoryType;
import jp.co.alravel.pisa.enums.OrderExecType;
import jp.co.alravel.pisa.enums.OrderPriceType;
import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.libs.core.OrderLabels;
import jp.co.alravel.pisa.libs.core.PriceSubscriptionManager;
import jp.co.alravel.pisa.libs.core.ProgressTask;
import jp.co.alravel.pisa.models.GeneralMarginInventoryStatus;
import jp.co.alravel.pisa.models.order.HasPrice;
import jp.co.alravel.pisa.models.order.MarginOrder;
import jp.co.alravel.pisa.models.order.Order;
import jp.co.alravel.pisa.models.order.Order.CorrectParam;
import jp.co.alravel.pisa.models.order.TriggerPriceParams;
import jp.co.alravel.pisa.models.price.Price;
import jp.co.alravel.pisa.models.price.StockPrice;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.pisa.viewcomponents.FormLinearLayout;
import jp.co.alravel.pisa.viewcomponents.StockAmountSpinInputView;
import jp.co.alravel.pisa.viewcomponents.StockPriceSpinInputView;
import jp.co.alravel.pisa.viewcomponents.dialogs.DialogFinder;
import jp.co.alravel.pisa.viewcomponents.dialogs.MessageDialog;
import jp.co.alravel.pisa.viewcomponents.dialogs.OrderPriceTypeDialog;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;
import jp.co.alravel.pisa.viewcomponents.format.GeneralMarginInventoryTypeTextView;
import jp.co.alravel.pisa.viewcomponents.format.NumberTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment;

/**
 * 注文訂正画面のFragmentクラス.
 */
public class CorrectOrderEditFragment extends BaseTabFragment {

	protected TextView tradeTypeView;
	protected TextView acceptNoView;
	protected DateTextView acceptDatetimeView;
	protected TextView buySellView;
	protected NumberTextView amountView;
	protected TextView exchangeView;
	protected NumberTextView executionAmountView;
	protected StockAmountSpinInputView amountInput;
	protected NumberTextView tradingUnitView;
	protected TextView priceTypeBeforeView;
	protected PriceView priceBeforeView;
	protected TextView priceTypeAfterView;
	protected StockPriceSpinInputView priceAfterInput;
	protected View priceRangeLayout;
	protected PriceView upperLimitView;
	protected PriceView lowerLimitView;
	protected View noPriceLimitView;
	protected TextView execTypeView;
	protected TextView modifiableView;
	protected Button modifyButton;
	protected FormLinearLayout formLayout;
	protected StockPricePanel stockPricePanel;
	protected GeneralMarginInventoryTypeTextView generalMarginView;

	/**
	 * 選択中の価格区分
	 */
	private OrderPriceType priceType = null;

	/**
	 * 変更後の価格区分の選択ダイアログです。
	 */
	protected OrderPriceTypeDialog priceTypeDialog;

	/** 現在値を保持します。 */
	private BigDecimal currentPrice;

	/**
	 * Inventory type written by the load task. It is null unless the order is a general-margin
	 * open sell, and null hides generalMarginView.
	 */
	private GeneralMarginInventoryType generalMarginType;

	/** 注文訂正確認タスク. */
	private ProgressTask<CorrectParam, IDto> modifyTask;

	/**
	 * 銘柄読み込みタスク.
	 */
	private ProgressTask<Order, Stock> loadStockTask;

	/** 各種ダイアログ. */
	private MessageDialog errorDialog;
	private MessageDialog amountErrorDialog;

	/** 価格購読マネージャクラス. */
	private PriceSubscriptionManager priceSubscriber = PisaApplication.getInstance().sessionHandler;

	/** 価格リスナークラス. */
	private PriceSubscriptionManager.ReceiveListener<StockPrice> priceListener = new PriceSubscriptionManager.ReceiveListener<StockPrice>() {
		@Override
		public void onReceived(StockPrice data) {
			// Each streamed quote replaces currentPrice, which is the value priceDelegate later
			// hands to the price input.
			setCurrentPrice(data);
		}
	};

	/**
	 * 注文・建玉を返します。
	 * @return 注文・建玉
	 */
	private Order getOrder() {
		// Each call reads the order from the fragment arguments under "order", so every method
		// here needs that entry to be present.
		return (Order) getArguments().getSerializable("order");
	}

	/**
	 * 現在値を設定します。
	 * @param price 現在値情報
	 */
	private void setCurrentPrice(Price price) {
		// Only the last price is kept. The load task calls this with the fetched price, and
		// priceListener calls it with each streamed quote.
		this.currentPrice = price.getLast();
	}

	/**
	 * 一般信用の新規売り注文かを返します。
	 *
	 * @return true: 一般信用の新規売り注文
	 */
	private boolean isGeneralMargin() {
		// True only for a MarginOrder on a general-margin stock whose isGeneralMarginOpenSell
		// holds. Any other order type, or a stock that is not general-margin, gives false.
		Order order = getOrder();
		if (!order.getStock().isGeneralMargin()) {
			return false;
		}

		if (order instanceof MarginOrder) {
			return ((MarginOrder) order).isGeneralMarginOpenSell();
		} else {
			return false;
		}
	}

	public BigDecimal getCurrentPrice() {
		return currentPrice;
	}

	public OrderExecType getOrderExecType() {
		return getOrder().getExecType();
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
		// The load task's onResult calls this once the stock has been fetched, so the input
		// receives the fetched Stock.
		amountInput.setEnabled(true);
		Order order = getOrder();
		Stock stock = order.getStock();
		amountInput.setStock(stock);
		amountInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// A lone "0" is cleared, so typing 0 leaves the field empty. Entries such as "10"
				// or "05" stay, because only the whole text is compared with "0".
				if ("0".equals(s.toString())) {
					s.clear();
				}
			}
		});
		tradingUnitView.setValue(order.getStock().getTradingUnit());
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

		// The label joins the trade-type text and the wide buy/sell text. Margin orders also get
		// the narrow margin type in parentheses; other orders add an empty string.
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

		if (order.getExecType() == OrderExecType.LIMIT_OR_CLOSING_MARKET
				&& this.priceType == OrderPriceType.MARKET) {
			// 指値・引け成行の注文を成行に変更する場合は執行条件なしを表示する
			execTypeView.setText(app.getEnumText(OrderExecType.NONE, ""));
		} else {
			execTypeView.setText(app.getEnumText(order.getExecType(), ""));
		}
	}

	/**
	 * 修正後単価を設定します。
	 */
	protected void initPriceAfter() {
		PisaApplication app = PisaApplication.getInstance();
		Order order = getOrder();

		Stock stock = order.getStock();
		priceAfterInput.setStock(stock);
		// initStockPriceSpinnerDelegate has to run before this; otherwise priceDelegate is still
		// null when it is handed to the input.
		priceAfterInput.setStockPriceSpinnerDelegate(this.priceDelegate);

		// With no selection yet, the undefined label is shown; otherwise the enum text of the
		// chosen type.
		if (this.priceType == null) {
			priceTypeAfterView.setText(R.string.new_price_type_undefined);
		} else {
			priceTypeAfterView.setText(app.getEnumText(this.priceType, ""));
		}

		// 修正後単価
		if (this.priceType != OrderPriceType.LIMIT){
			// Only LIMIT lets the user type a price. MARKET, any other type, or no selection
			// disables the input.
			priceAfterInput.setEnabled(false);
		}else{
			priceAfterInput.setEnabled(true);
		}

		// Stocks with a price limit show the lower/upper limits. Otherwise the limits are hidden
		// and the no-limit text is shown.
		if(stock.hasPriceLimit()) {
			lowerLimitView.setPriceFormatFromSymbol(stock);
			lowerLimitView.setValue(stock.getPriceLowerLimit());
			upperLimitView.setPriceFormatFromSymbol(stock);
			upperLimitView.setValue(stock.getPriceUpperLimit());
		} else {
			priceRangeLayout.setVisibility(View.GONE);
			noPriceLimitView.setVisibility(View.VISIBLE);
		}
	}

	/** 修正後単価入力欄へ現在値を渡すデリゲート */
	StockPriceSpinInputView.StockPriceSpinnerDelegate priceDelegate;

	/**
	 * 修正後単価入力欄のデリゲートを生成します。
	 */
	protected void initStockPriceSpinnerDelegate() {
		// getPrice returns currentPrice as it is at call time, so quotes from priceListener reach
		// the input without rebuilding the delegate. No index price is supplied.
		priceDelegate = new StockPriceSpinInputView.StockPriceSpinnerDelegate() {
			@Override
			public BigDecimal getPrice() {
				return CorrectOrderEditFragment.this.currentPrice;
			}
			@Override
			public BigDecimal getIndexPrice() {
				return null;
			}
		};
	}

	/**
	 * 修正前単価を設定します。
	 */
	protected void initPriceBefore() {
		PisaApplication app = PisaApplication.getInstance();
		Order order = getOrder();

		OrderPriceType priceType = null;
		BigDecimal price = null;
		// HasPrice is checked before TriggerPriceParams. An order of neither kind leaves both the
		// type and the price null.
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
		// Non-LIMIT types set no value here, so the view is hidden whenever its text is empty, as
		// for a MARKET order.
		if (priceBeforeView.getValueText().length() == 0) {
			priceBeforeView.setVisibility(View.GONE);
		}
	}

	/**
	 * 価格区分ダイアログを初期化します。
	 */
	public void initPriceTypeDialog() {
		priceTypeDialog = DialogFinder.getOrCreate(this, OrderPriceTypeDialog.class);
		// Choosing a type stores it, then redraws the price section and the execution condition,
		// since both read this.priceType.
		priceTypeDialog.listener = new OrderPriceTypeDialog.OrderPriceTypeListener() {
			@Override
			public void onSelected(OrderPriceType priceType) {
				CorrectOrderEditFragment.this.priceType = priceType;

				// 選択された価格区分に合わせて表示内容を更新する。
				initPriceAfter();
				initOrderExecType();
			}
		};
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
	 * 株数エラーダイアログを初期化します。
	 */
	protected void initmAmountErrorDialog() {
		// The "amountError" tag keeps this dialog apart from the untagged errorDialog. Its OK
		// button reopens the amount number pad.
		amountErrorDialog = DialogFinder.getOrCreate(this, MessageDialog.class, "amountError");
		amountErrorDialog.okListener = new MessageDialog.OnConfirmListener() {
			@Override
			public void onConfirm(Bundle args) {
				amountInput.openNumberPad();
			}
		};
	}

	/**
	 * 前の画面へ戻ります。
	 */
	protected void doBack() {
		backFragment();
	}

	/**
	 * 注文訂正確認画面へ遷移します。
	 */
	protected void doModify() {
		// 入力チェック
		if (!validate()) {
			// validate has already shown its message, so this only re-enables modifyButton for
			// another attempt and stops.
			modifyButton.setEnabled(true);
			return;
		}

		// 注文の取得
		final Order order = getOrder();

		// 値渡し用データオブジェクト.
		CorrectParam correctParam = new CorrectParam();

		// 修正後発注数量
		correctParam.setAmount(amountInput.getValue());
		// Amount, price type and price are copied as entered. validate lets either the amount or
		// the price type be unset, but not both.
		correctParam.setPriceType(this.priceType);
		correctParam.setPrice(priceAfterInput.getValue());

		// タスク生成
		modifyTask = new ProgressTask<CorrectParam, IDto>(getActivity()) {
			@Override
			public IDto doWork(CorrectParam... params) {
				// The preview returned by updateOrderConfirm becomes the dto handed to onResult.
				IDto dto = order.updateOrderConfirm(params[0]);
				return dto;
			}

			@Override
			public void onResult(IDto dto) {
				Bundle bundle = new Bundle();
				// These three keys are the same ones CorrectOrderFragment reads back through
				// getArguments.
				bundle.putSerializable("order", order);
				bundle.putSerializable("correctParam", correctParam);
				bundle.putSerializable("confirmResult", dto);
				pushFragment(ModifyOrderConfirmFragment_.class, bundle);
				formLayout.setIgnoreTouchEvent(false);
			}

			@Override
			protected void onError2(Throwable e) {
				// Timeouts and connection-state errors show T0050, and any other error goes to the
				// superclass handler. Both paths unlock the form and re-enable modifyButton.
				if ((e instanceof RequestTimeoutException) || (e instanceof ConnectionStateErrorException)) {
					errorDialog.showMessageRes(R.string.T0050);
				} else {
					super.onError2(e);
				}
				formLayout.setIgnoreTouchEvent(false);
				modifyButton.setEnabled(true);
			}
		};
		modifyTask.execute(correctParam);
		// The form ignores touches until onResult, onError2 or onPause lifts the block.
		formLayout.setIgnoreTouchEvent(true);
	}

	/**
	 * 価格区分の選択ダイアログを表示します。
	 */
	protected void onClickPriceTypeButton() {
		// The dialog opens with the current selection, which is null until a type has been chosen.
		priceTypeDialog.showWithPriceType(this.priceType);
	}

	/**
	 * 入力エラーチェックを実施します。
	 */
	private boolean validate() {
		// Checks run in order, and the first failure shows its message and returns false. For an
		// order of 1000 shares: entering 1000 gives A0032 and 1500 gives A0017. Entering 500 with
		// no price type passes, while 500 together with any price type gives A0010.
		Order order = getOrder();

		BigDecimal beforeAmount = order.getAmount();
		BigDecimal afterAmount = amountInput.getValue();

		OrderPriceType newPriceType = this.priceType;
		BigDecimal orderPrice = priceAfterInput.getValue();

		// 株数の入力チェック
		if (afterAmount != null && beforeAmount.compareTo(afterAmount) == 0) {
			errorDialog.showMessageRes(R.string.A0032);
			return false;
		}
		if (afterAmount != null && beforeAmount.compareTo(afterAmount) < 0) {
			errorDialog.showMessageRes(R.string.A0017);
			return false;
		}

		// 指値の入力チェック
		if (newPriceType == OrderPriceType.LIMIT) {
			// LIMIT requires a price, and that price must differ from the old one taken from
			// HasPrice or TriggerPriceParams. For example, an old price of 1200 and a new price of
			// 1200 gives A0031.
			if (orderPrice == null) {
				errorDialog.showMessageRes(R.string.A0015);
				return false;
			}

			BigDecimal beforeOrderPrice = null;
			if (order instanceof HasPrice) {
				beforeOrderPrice = ((HasPrice) order).getPrice();
			} else if (order instanceof TriggerPriceParams) {
				beforeOrderPrice = ((TriggerPriceParams) order).getPrice();
			}

			if (beforeOrderPrice != null
					&& orderPrice.compareTo(beforeOrderPrice) == 0) {
				errorDialog.showMessageRes(R.string.A0031);
				return false;
			}
		}

		// 成行から成行への変更チェック
		OrderPriceType oldPriceType = null;
		// Only HasPrice orders supply an old type here, so a TriggerPriceParams order never fails
		// the MARKET-to-MARKET check.
		if (order instanceof HasPrice) {
			oldPriceType = ((HasPrice) order).getPriceType();
		}

		if (oldPriceType == OrderPriceType.MARKET && newPriceType == OrderPriceType.MARKET) {
			errorDialog.showMessageRes(R.string.A0022);
			return false;
		}

		if (afterAmount != null && newPriceType != null) { // 両方が入力されている場合
			errorDialog.showMessageRes(R.string.A0010);
			return false;
		}

		if (afterAmount == null && (newPriceType == null || (newPriceType == OrderPriceType.LIMIT && orderPrice == null))) {
			// どちらも入力されてない場合
			errorDialog.showMessageRes(R.string.A0011);
			return false;
		}

		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing stops the price panel, cancels both tasks, drops the price subscription, and
		// unlocks the form and the button. onResume therefore has to start all of them again.
		stockPricePanel.stop();
		formLayout.setIgnoreTouchEvent(false);
		if (modifyTask != null) {
			modifyTask.cancelTask();
		}
		if (loadStockTask != null) {
			loadStockTask.cancelTask();
		}
		priceSubscriber.unsubscribeStockPrices(Arrays.asList(getOrder().getStock()), priceListener);
		modifyButton.setEnabled(true);
	}

	@Override
	public void onResume() {
		Analytics.sendScreenView("注文訂正");
		super.onResume();

		stockPricePanel.start(getOrder().getStock());

		// A new load task is built on every resume. doWork fetches the stock, sets currentPrice
		// from Price.findOne, and sets generalMarginType only for general-margin open sells.
		loadStockTask = new ProgressTask<Order, Stock>(getActivity()) {
			@Override
			public Stock doWork(Order... orders) {
				Order order = orders[0];
				Stock stock = order.getStock();
				stock.fetch();

				Price price = Price.findOne(stock);
				setCurrentPrice(price);

				if (isGeneralMargin()) {
					GeneralMarginInventoryStatus obj = GeneralMarginInventoryStatus.findBy(stock);
					generalMarginType = obj.getGeneralMarginInventoryType();
				} else {
					generalMarginType = null;
				}

				return stock;
			}

			@Override
			public void onResult(Stock stock) {
				// The inputs are set up only after the fetch. The price subscription starts last,
				// and onPause ends it.
				initAmountAfter();
				initPriceAfter();

				updateGeneralMarginInventoryTypeTextView();

				formLayout.setIgnoreTouchEvent(false);

				// 価格購読対象とする
				priceSubscriber.subscribeStockPrices(Arrays.asList(getOrder().getStock()), priceListener);
			}

			@Override
			protected void onError2(Throwable e) {
				// スーパークラス処理呼び出し
				super.onError2(e);
				formLayout.setIgnoreTouchEvent(false);
			}
		};
		loadStockTask.execute(getOrder());
		formLayout.setIgnoreTouchEvent(true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// priceType is saved under "orderPriceType" and read back in onViewCreated, so a chosen
		// type survives recreation of the fragment.
		outState.putSerializable("orderPriceType", this.priceType);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (savedInstanceState != null) {
			this.priceType = (OrderPriceType) savedInstanceState.getSerializable("orderPriceType");
		}
	}

	/**
	 * 一般信用売りの在庫区分表示を更新します。
	 */
	protected void updateGeneralMarginInventoryTypeTextView() {
		// A null inventory type clears and hides the view; any other value is shown.
		if (generalMarginType != null) {
			generalMarginView.setInventoryType(generalMarginType);
			generalMarginView.setVisibility(View.VISIBLE);
		} else {
			generalMarginView.clear();
			generalMarginView.setVisibility(View.GONE);
		}
	}

}
