/*
 * Shared base for the alert register and edit screens. It loads the chosen symbol's current price
 * and keeps it fresh, configures the value input for the chosen trigger type, and builds and
 * checks the alert to send. On resume a background task fetches the price while touches are
 * blocked. Its result stores the price, unblocks touches and subscribes to pushed prices by symbol
 * type, and a connection-state change reruns that load. On pause the connection listener, the
 * subscription and the task are all dropped. Subclasses call initViews to set up the form,
 * validate before submitting, and getNewStockAlert to build the object they save or update.
 */
package jp.co.alravel.pisa.controllers.others;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.Arrays;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.enums.StockAlertTriggerConditionType;
import jp.co.alravel.pisa.enums.StockAlertTriggerStatusType;
import jp.co.alravel.pisa.enums.StockAlertTriggerType;
import jp.co.alravel.pisa.enums.SymbolType;
import jp.co.alravel.pisa.libs.dataaccess.hts.ConnectionMonitor;
import jp.co.alravel.pisa.libs.core.PriceSubscriptionManager;
import jp.co.alravel.pisa.libs.core.ProgressTask;
import jp.co.alravel.pisa.models.StockAlert;
import jp.co.alravel.pisa.models.price.FuturePrice;
import jp.co.alravel.pisa.models.price.Price;
import jp.co.alravel.pisa.models.price.StockIndexPrice;
import jp.co.alravel.pisa.models.price.StockPrice;
import jp.co.alravel.pisa.models.symbol.Future;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.pisa.models.symbol.StockIndex;
import jp.co.alravel.pisa.models.symbol.Symbol;
import jp.co.alravel.pisa.viewcomponents.EnumSpinner;
import jp.co.alravel.pisa.viewcomponents.PisaRadioGroup;
import jp.co.alravel.pisa.viewcomponents.StockAlertValueSpinInputView;
import jp.co.alravel.pisa.viewcomponents.StockAlertValueSpinInputView.StockAlertValueSpinnerDelegate;
import jp.co.alravel.pisa.viewcomponents.dialogs.DialogFinder;
import jp.co.alravel.pisa.viewcomponents.dialogs.MessageDialog;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment;

/**
 * 銘柄検索結果以降の表示処理。登録、編集共通処理
 *
 */
public abstract class AbstractStockAlertEntryFragment extends BaseTabFragment {

	/**
	 * The symbol the alert is for. Its type picks the price subscription and the first set of
	 * input limits.
	 */
	protected Symbol symbol;
	/**
	 * The alert being edited, or null when registering a new one. When set, its identifier,
	 * trigger type, value and condition seed the form.
	 */
	protected StockAlert stockAlert;

	protected EnumSpinner triggerTypeSpinner;
	protected StockAlertValueSpinInputView valueInput;
	protected PisaRadioGroup conditionRadioGroup;
	protected TextView unitLabel;
	protected View unitHintView;
	protected View submitButton;
	protected View secondaryDivider;
	protected AlertPriceInfoView priceInfoView;
		
	/** 現在値購読用 */
	private PriceSubscriptionManager priceFeed = PisaApplication.getInstance().sessionHandler;
	/** 現在値 */
	private BigDecimal currentPrice;
	
	/** 通知コンポーネントへのデリゲート */
	StockAlertValueSpinnerDelegate priceDelegate;
		
	@Override
	public void onResume() {
		super.onResume();
		
		// 画面遷移時にもデータを取得
		loadingTask = createLoadingTask();
		setIgnoreTouchEvent(true);
		// Touches stay blocked until onResult or onError2 re-enables them, so the form can't be
		// used before the price load ends.
		loadingTask.execute();
		
		// Listening runs from resume to pause, so a change in connection state reloads the price.
		PisaApplication.getInstance().connectionMonitor.addListener(connectionListener);
	}
	
	/**
	 * 接続状態変化イベントリスナー
	 */
	private ConnectionMonitor.StateCallback connectionListener = new ConnectionMonitor.StateCallback() {
		
		@Override
		public void onStateChanged() {
			// A load from an earlier resume or state change is cancelled so that only the newest
			// task delivers a price.
			if(loadingTask != null) {
				loadingTask.cancelTask();
			}
			
			loadingTask = createLoadingTask();
			setIgnoreTouchEvent(true);
			loadingTask.execute();
		}
	};
	
	/** 銘柄の現在値の取得処理タスク */
	private ProgressTask<Void, Price> loadingTask;
	
	/**
	 * 取得処理タスクの生成
	 */
	private ProgressTask<Void, Price> createLoadingTask() {

		return new ProgressTask<Void, Price>(getContext()) {

			@Override
			public Price doWork(Void... params) {
				// Runs off the UI thread and fetches a one-time price snapshot for symbol.
				Price price = Price.findOne(symbol);
				return price;
			}

			@Override
			public void onResult(Price result) {
				// 現在値をセット
				setCurrentPrice(result);
				// Subscribing happens only after a successful load, so pushed updates follow the
				// snapshot. On error, touches are re-enabled but no subscription is made.
				setIgnoreTouchEvent(false);
				
				// 現在値更新の購読開始
				subscribe();
			}
			
			@Override
			protected void onError2(Throwable error) {
				super.onError2(error);
				setIgnoreTouchEvent(false);
			}
		};
	}

	/**
	 * 現在値をセットする
	 */
	private void setCurrentPrice(Price price) {
		
		// The one-time load and every pushed update both land here, so currentPrice and the info
		// view always show the latest price received.
		currentPrice = price.getLast();
		priceInfoView.updatePrice(price);
	}
	
	private void showMessageDialog(int msgResId) {
	    // Reuses a message dialog already registered with the activity's fragment manager, if
	    // there is one, instead of adding a second.
	    MessageDialog messageDialog = DialogFinder.getOrCreate(getActivity().getSupportFragmentManager(),
	            MessageDialog.class, null );
	
	    messageDialog.showMessageRes(msgResId);
	}
	
	/**
	 * 現在値購読開始
	 */
	private void subscribe() {
		
		// Each symbol type has its own feed method and listener. unsubscribe mirrors this switch
		// with the same listener instances, so removal targets the same registration.
		switch(symbol.getType()) {
		case STOCK:
			priceFeed.subscribeStockPrices(Arrays.asList((Stock)symbol), stockPriceListener);
			break;
		case FUTURE:
			priceFeed.subscribeFuturePrices(Arrays.asList((Future)symbol), futurePriceListener);
			break;
		case STOCK_INDEX:
			priceFeed.subscribeStockIndexPrices(Arrays.asList((StockIndex)symbol), stockIndexPriceListener);
			break;
		}
	}

	/**
	 * 現在値購読停止
	 */
	private void unsubscribe() {
		
		switch(symbol.getType()) {
		case STOCK:
			priceFeed.unsubscribeStockPrices(Arrays.asList((Stock)symbol), stockPriceListener);
			break;
		case FUTURE:
			priceFeed.unsubscribeFuturePrices(Arrays.asList((Future)symbol), futurePriceListener);
			break;
		case STOCK_INDEX:
			priceFeed.unsubscribeStockIndexPrices(Arrays.asList((StockIndex)symbol), stockIndexPriceListener);
			break;
		}
	}		

	/**
	 * The three listeners differ only by price type, and each forwards the pushed price to
	 * setCurrentPrice.
	 */
	private PriceSubscriptionManager.ReceiveListener<StockPrice> stockPriceListener = new PriceSubscriptionManager.ReceiveListener<StockPrice>() {
		@Override
		public void onReceived(StockPrice price) {
			setCurrentPrice(price);
		}
	};
	
	private PriceSubscriptionManager.ReceiveListener<StockIndexPrice> stockIndexPriceListener = new PriceSubscriptionManager.ReceiveListener<StockIndexPrice>() {
		@Override
		public void onReceived(StockIndexPrice price) {
			setCurrentPrice(price);
		}
	};
	
	private PriceSubscriptionManager.ReceiveListener<FuturePrice> futurePriceListener = new PriceSubscriptionManager.ReceiveListener<FuturePrice>() {
		@Override
		public void onReceived(FuturePrice price) {
			setCurrentPrice(price);
		}
	};
	
	/**
	 * タッチイベント無効化用メソッド
	 */
	public void setIgnoreTouchEvent(boolean ignore) {}
	
	/**
	 * 入力された値から登録用オブジェクトを作成する。
	 */
	protected StockAlert getNewStockAlert() {
		
		// Built fresh from the form on each call. Copying the identifier from stockAlert ties the
		// result to the alert being edited, while a new alert gets no identifier.
		StockAlert newStockAlert = new StockAlert();
		
		if(stockAlert != null) {
			newStockAlert.setIdentifier(stockAlert.getIdentifier());
		}
		
		newStockAlert.setSymbol(symbol);

		final StockAlertTriggerType selectedTriggerType =
				(StockAlertTriggerType)triggerTypeSpinner.getSelectedItemEnum();
		
		newStockAlert.setTriggerType(selectedTriggerType);
		
		// Only price, up/down ratio and volume carry a condition and a value, and the other types
		// send just the trigger type. Enum valueOf throws IllegalArgumentException if the checked
		// button's value is not the name of a condition constant.
		switch (selectedTriggerType) {
		case STOCK_PRICE:
			newStockAlert.setTriggerConditionType(StockAlertTriggerConditionType
					.valueOf(conditionRadioGroup.getCheckedRadioButtonValue()));
			newStockAlert.setTriggerValue(valueInput.getValue());
			break;
		case UP_DOWN_RATIO:
			newStockAlert.setTriggerConditionType(StockAlertTriggerConditionType
					.valueOf(conditionRadioGroup.getCheckedRadioButtonValue()));
			newStockAlert.setTriggerValue(valueInput.getValue());
			break;
		case VOLUME:
			newStockAlert.setTriggerConditionType(StockAlertTriggerConditionType
					.valueOf(conditionRadioGroup.getCheckedRadioButtonValue()));
			newStockAlert.setTriggerValue(valueInput.getValue());
			break;
		default:
			break;
		}
		
		// Every alert built here is enabled, whatever the status of the alert being edited.
		newStockAlert.setTriggerStatusType(StockAlertTriggerStatusType.ENABLED);
		
		return newStockAlert;
	}
	
	/**
	 * 入力項目の初期設定・状態更新
	 */
	protected void initEntryView() {
		
		// 画面の表示要素群を定義
		boolean allowFraction = false;
		// These are defaults for any trigger type that doesn't override them. min, max and step
		// stay null unless the symbol type or the trigger type sets them.
		int integerMaxLength = 5;
		int unitResId = 0;
		boolean lowZero = false;
		boolean isEqualOrLessVisible = true;
		boolean isPlusMinussVisible = false;
		int fractionLength = 0;
		BigDecimal minValue = null;
		BigDecimal maxValue = null;
		BigDecimal step = null;
		int hintVisibility = View.VISIBLE;
		int dividerVisibility = View.VISIBLE;
		final StockAlertTriggerType selectedTriggerType =
				(StockAlertTriggerType)triggerTypeSpinner.getSelectedItemEnum();

		// This first pass sets the price limits from the symbol type. The trigger switch below
		// keeps them for STOCK_PRICE and the stop and special-quote types, and overrides them for
		// ratio and volume. For example, a stock with STOCK_PRICE accepts 1.0 to 9999999.0 in
		// steps of 1.0, with one decimal and up to 7 integer digits, in yen.
		switch (symbol.getType()) {
		case STOCK:
			allowFraction = true;
			minValue = new BigDecimal("1.0");
			maxValue = new BigDecimal("9999999.0");
			step = new BigDecimal("1.0");
			fractionLength = 1;
			break;
		case FUTURE:
			allowFraction = false;
			minValue = BigDecimal.ONE;
			maxValue = new BigDecimal("9999999");
			step = BigDecimal.ONE;
			fractionLength = 0;
			break;
		case STOCK_INDEX:
			allowFraction = true;
			minValue = new BigDecimal("1.00");
			maxValue = new BigDecimal("9999999.00");
			step = new BigDecimal("1.00");
			fractionLength = 2;
			break;
		}

		switch (selectedTriggerType) {
		case STOCK_PRICE:
			// allowFraction 各銘柄に依存
			isPlusMinussVisible = false;
			// minValue 各銘柄に依存
			// maxValue 各銘柄に依存
			// step 各銘柄に依存
			// fractionLength 各銘柄に依存
			isEqualOrLessVisible = true;
			integerMaxLength = 7;
			unitResId = R.string.yen;
			lowZero = false;
			break;
		case UP_DOWN_RATIO:
			allowFraction = true;
			isPlusMinussVisible = true;
			// Ratio allows negative values, so the pad gets plus/minus and zero keys. The range is
			// -999.99 to 999.99 with two decimals and three integer digits, in percent, whatever
			// the symbol type.
			minValue = new BigDecimal("-999.99");
			maxValue = new BigDecimal("999.99");
			step = new BigDecimal("1.00");
			fractionLength = 2;
			isEqualOrLessVisible = true;
			integerMaxLength = 3;
			unitResId = R.string.percent;
			lowZero = true;
			break;
		case VOLUME:
			allowFraction = false;
			isPlusMinussVisible = false;
			// Volume takes whole numbers from 1 to 9999999999, with up to 10 digits and a step of
			// 100.
			minValue = BigDecimal.ONE;
			maxValue = new BigDecimal("9999999999");
			step = new BigDecimal("100");
			fractionLength = 0;
			isEqualOrLessVisible = false;
			integerMaxLength = 10;
			unitResId = R.string.security;
			lowZero = false;
			break;
		case STOP_HIGH:
		case STOP_LOW:
		case SPECIAL_QUOTE_BUY:
		case SPECIAL_QUOTE_SELL:
			// These types take no value, so the unit hint and the second divider are hidden.
			// unitResId stays 0, which leaves the unit label as it was.
			hintVisibility = View.GONE;
			dividerVisibility = View.GONE;
			isPlusMinussVisible = false;
			isEqualOrLessVisible = true;
			integerMaxLength = 7;
			lowZero = false;
			break;
		default:
			isPlusMinussVisible = false;
			isEqualOrLessVisible = true;
			integerMaxLength = 7;
			lowZero = false;
			break;
		}

		// 機能の有効・無効化と表示更新
		valueInput.setSymbol(symbol);
		valueInput.setTriggerType(selectedTriggerType);
		valueInput.setAllowFraction(allowFraction);
		valueInput.setFractionMaxLength(fractionLength);
		valueInput.setMinValue(minValue);
		valueInput.setMaxValue(maxValue);
		valueInput.setFractionDisplayLength(fractionLength);
		valueInput.setStep(step);
		valueInput.setIntegerMaxLength(integerMaxLength);
		valueInput.setEnableNumberPadZero(lowZero);
		valueInput.setEnableNumberPadPlusMinus(isPlusMinussVisible);
		// priceDelegate is still null here unless initStockPriceSpinnerDelegate ran first.
		valueInput.setStockAlertValueSpinnerDelegate(priceDelegate);
		
		// Volume offers only "equal or over", so that condition is forced.
		if (!isEqualOrLessVisible) {
			conditionRadioGroup.checkByValue("EQUAL_OR_OVER");
		}

		submitButton.setEnabled(isEqualOrLessVisible);
		// Zero means this trigger type sets no unit, and the label keeps its previous text.
		if (0 < unitResId) {
			unitLabel.setText(unitResId);
		}
		unitHintView.setVisibility(hintVisibility);
		
		secondaryDivider.setVisibility(dividerVisibility);
	}
	
	protected void initViews() {
		
		// 株価指数の場合は一部の通知種別を非表示にする
		if (symbol.getType() == SymbolType.STOCK_INDEX) {
			// For index symbols, the stop, special-quote and volume types are removed from the
			// spinner.
			triggerTypeSpinner.hideItems(
					StockAlertTriggerType.STOP_HIGH, 
					StockAlertTriggerType.STOP_LOW, 
					StockAlertTriggerType.SPECIAL_QUOTE_BUY,
					StockAlertTriggerType.SPECIAL_QUOTE_SELL,
					StockAlertTriggerType.VOLUME);
		}
		
		// 編集時の初期表示
		if(stockAlert != null) {
			// This must come before the tag and initEntryView so that the form is set up for the
			// saved trigger type.
			triggerTypeSpinner.setSelection(stockAlert.getTriggerType());
		}
		
		// 選択中の通知種別を保持しておく
		triggerTypeSpinner.setTag(triggerTypeSpinner.getSelectedItemEnum());
		
		initEntryView();
		
		// The saved value and condition are applied after initEntryView, because that call sets
		// the input limits and may force EQUAL_OR_OVER.
		if (stockAlert != null) {
			valueInput.setValue(stockAlert.getTriggerValue());
			StockAlertTriggerConditionType conditionType = stockAlert.getTriggerConditionType();
			conditionRadioGroup.checkByValue(conditionType.name());
		}
		
		triggerTypeSpinner.setOnItemSelectedListener(new EmptyItemSelectedListener(){
			@Override
			public void onItemSelected(final AdapterView<?> parent, final View view,
					final int position, final long id) {
				//通知種別が変化していたら、それに合わせて画面表示を調整
				final Enum<?> selected = triggerTypeSpinner.getSelectedItemEnum();
				// Comparing with the tag means a callback for the already-selected item, such as
				// the one a spinner delivers after setup, keeps the loaded value. A real change
				// clears the value, resets the condition to EQUAL_OR_OVER and reapplies the
				// limits. Enum constants are singletons, so != is an exact identity test here.
				if (triggerTypeSpinner.getTag() != selected) {
					valueInput.setValue(null);
					conditionRadioGroup.checkByValue("EQUAL_OR_OVER");
					initEntryView();
					triggerTypeSpinner.setTag(selected);
				}
			}

		});
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		
		// The restored spinner selection becomes the new baseline, so the listener doesn't treat
		// it as a change and wipe the restored value.
		triggerTypeSpinner.setTag(triggerTypeSpinner.getSelectedItemEnum());
		initEntryView();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// This teardown mirrors onResume: while paused there are no connection reloads, no pushed
		// prices and no pending load.
		PisaApplication.getInstance().connectionMonitor.removeListener(connectionListener);
		// タスクのキャンセル
		unsubscribe();
		if(loadingTask != null) {
			loadingTask.cancelTask();
		}
	}

	/** 入力値のチェック処理 */
	protected boolean validate() {
		
		// Only a missing value fails, and only for the three types that take a value. For the
		// other types an empty value passes.
		if (valueInput.getValue() == null) {
			final StockAlertTriggerType selectedTriggerType =
					(StockAlertTriggerType)triggerTypeSpinner.getSelectedItemEnum();
			
			switch (selectedTriggerType) {
			case STOCK_PRICE:
				showMessageDialog(R.string.O0043);
				return false;
			case UP_DOWN_RATIO:
				showMessageDialog(R.string.O0044);
				return false;
			case VOLUME:
				showMessageDialog(R.string.O0045);
				return false;
			default:
				break;
			}
		}

		return true;
	}
	
	/**
	 * No-op base class, so the anonymous listener in initViews overrides only onItemSelected.
	 */
	private static class EmptyItemSelectedListener implements OnItemSelectedListener {

		@Override
		public void onItemSelected(final AdapterView<?> parent, final View view,
				final int position, final long id) {}

		@Override
		public void onNothingSelected(final AdapterView<?> parent) {}
	}

	/**
	 * Null until the first price load returns.
	 */
	public BigDecimal getCurrentPrice() {
		return currentPrice;
	}
	
	/**
	 * 入力コンポーネントに現在値を渡すデリゲートを設定
	 */
	protected void initStockPriceSpinnerDelegate() {
		// The input reads the current price through this delegate on demand, so it sees pushed
		// updates without being set again. This must run before initEntryView hands the delegate
		// over.
		priceDelegate = new StockAlertValueSpinnerDelegate() {
			@Override
			public BigDecimal getCurrentPrice2() {
				return AbstractStockAlertEntryFragment.this.currentPrice;
			}
		};
	}
}
