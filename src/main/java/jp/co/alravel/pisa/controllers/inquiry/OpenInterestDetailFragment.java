/*
 * Shows one OpenInterest together with a StockPrice, both read from the fragment's arguments under
 * the keys "openInterest" and "stockPrice". On every resume it sends a screen view to Analytics
 * and reloads. doLoad stores the price in stockPrice and then calls updateView, which fills the
 * symbol, buy/sell, price, date and amount views from the two objects. doBack returns through
 * backFragment.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.enums.BuySellType;
import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.models.OpenInterest;
import jp.co.alravel.pisa.models.price.StockPrice;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;
import jp.co.alravel.pisa.viewcomponents.format.NumberTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceChangeRatioView;
import jp.co.alravel.pisa.viewcomponents.format.PriceChangeView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment;

public class OpenInterestDetailFragment extends BaseTabFragment
{

	protected TextView codeText;
	
	protected TextView exchangeText;
	
	protected TextView nameShortText;

	protected TextView buySellText;
	
	protected TextView accountTypeText;
	
	protected TextView marginTypeText;

	protected PriceView lastPriceView;
	protected StockPrice stockPrice;
	protected PriceChangeView changeView;
	protected PriceChangeRatioView changeRatioView;

	protected DateTextView tradeDateView;
	protected DateTextView dueDateView;
	protected NumberTextView tradeAmountView;
	protected PriceView tradePriceView;
	protected PriceChangeView unrealizedPLView;
	protected PriceChangeRatioView unrealizedPLRatioView;
	protected PriceView tradePriceVolumeView;
	protected NumberTextView orderedAmountView;

	/**
	 * Bundleから建玉情報、株価四本値を取り出して初期表示設定を行う
	 */
	private void doLoad()
	{
		Bundle localBundle = getArguments();
		// Both values must be in the arguments as Serializable. stockPrice is stored before
		// updateView because updateView reads the field rather than taking the price as a
		// parameter.
		OpenInterest interest = (OpenInterest)localBundle.getSerializable("openInterest");
		this.stockPrice = ((StockPrice)localBundle.getSerializable("stockPrice"));
		updateView(interest);
	}

	/**
	 * 売買区分表示を行う
	 */
	private void updateBuySell(BuySellType paramBuySellType)
	{
		PisaApplication application = PisaApplication.getInstance();
		this.buySellText.setText(application.getEnumText(paramBuySellType, ""));
		Context context = getContext();
		// Only BUY and SELL set a color; any other value keeps the text color the view already
		// has.
		if (paramBuySellType == BuySellType.BUY)
			this.buySellText.setTextColor(ContextCompat.getColor(context, R.color.buy));
		else if (paramBuySellType == BuySellType.SELL)
			this.buySellText.setTextColor(ContextCompat.getColor(context, R.color.sell));
	}

	/**
	 * 受け取った建玉情報から情報表示を行う
	 * @param paramOpenInterest 建玉情報
	 */
	private void updateView(OpenInterest paramOpenInterest)
	{
		PisaApplication application = PisaApplication.getInstance();
		Stock stock = paramOpenInterest.getStock();
		this.codeText.setText(stock.getCode());
		// The exchange name is wrapped in brackets, so a name X is shown as "[X]".
		this.exchangeText.setText("[" + stock.getExchange().getName() + "]");
		this.nameShortText.setText(stock.getNameShort());
		updateBuySell(paramOpenInterest.getBuySellType());
		this.marginTypeText.setText(application.getEnumText(paramOpenInterest.getMarginTradeType(), ""));
		this.accountTypeText.setText(application.getEnumText(paramOpenInterest.getAccountType(), ""));
		// Each yen-valued view gets the stock and the yen unit string through applySymbol before
		// setValue; the two ratio views take only their value.
		this.lastPriceView.applySymbol(stock, R.string.yen);
		this.lastPriceView.setValue(this.stockPrice.getLast());
		this.changeView.applySymbol(stock, R.string.yen);
		this.changeView.setValue(this.stockPrice.getChange());
		this.changeRatioView.setValue(this.stockPrice.getChangeRatio());
		this.tradeDateView.setDate(paramOpenInterest.getTradeDate());
		this.dueDateView.setDate(paramOpenInterest.getDisplayDueDate());
		this.tradeAmountView.setValue(paramOpenInterest.getTradeAmount());
		this.tradePriceView.applySymbol(stock, R.string.yen);
		this.tradePriceView.setValue(paramOpenInterest.getTradePrice());
		this.unrealizedPLView.applySymbol(stock, R.string.yen);
		this.unrealizedPLView.setValue(paramOpenInterest.getUnrealizedPL());
		this.unrealizedPLRatioView.setValue(paramOpenInterest.getUnrealizedPLRatio());
		this.tradePriceVolumeView.applySymbol(stock, R.string.yen);
		this.tradePriceVolumeView.setValue(paramOpenInterest.getTradePriceVolume());
		this.orderedAmountView.setValue(paramOpenInterest.getOrderedAmount());
	}

	/**
	 * Returns to the previous screen of the tab through backFragment.
	 */
	protected void doBack()
	{
		backFragment();
	}

	/**
	 * Pisaタブ用IDを取得する
	 * @return Pisaタブ用ID
	 */
	@Override
	public int getTaskId()
	{
		return R.id.tab_inquiry;
	}

	@Override
	public void onCreate(Bundle paramBundle)
	{
		// Set before super.onCreate, so the same fragment object and its fields are kept across
		// configuration changes.
		setRetainInstance(true);
		super.onCreate(paramBundle);
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		// The screen view is sent before super.onResume, and doLoad runs on every resume, so the
		// views are rebuilt from the arguments each time the screen comes back.
		Analytics.sendScreenView("建玉詳細");
		super.onResume();
		doLoad();
	}
}
