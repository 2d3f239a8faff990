/*
 * Sample market tab that shows one stock's and one index's prices and the login account's assets.
 * It also runs price-unit assertions against the stock's price-unit table. onResume subscribes to
 * quotes through the application's sessionHandler, fetches the stock and fills the number views,
 * and onReceived callbacks then overwrite the live values. onPause unsubscribes the same symbol
 * lists and the same listener instances that onResume subscribed, so the two methods must stay
 * paired. initOrderPanel puts the order entry fragment into a child container.
 */
package jp.co.alravel.pisa.controllers.sample;

import android.widget.Toast;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Random;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.models.AccountAssets;
import jp.co.alravel.pisa.models.Session;
import jp.co.alravel.pisa.models.price.StockIndexPrice;
import jp.co.alravel.pisa.models.price.StockPrice;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.pisa.models.symbol.StockIndex;
import jp.co.alravel.pisa.viewcomponents.TriggerButton;
import jp.co.alravel.pisa.viewcomponents.format.NumberTextView;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment;
import jp.co.alravel.pisa.libs.core.PriceSubscriptionManager;
import jp.co.alravel.pisa.libs.core.PriceSubscriptionManager.ReceiveListener;

public class PriceUnitSampleFragment extends BaseTabFragment implements ReceiveListener<StockPrice> {

    protected NumberTextView lastPrice;

    protected NumberTextView currentPrice;

    protected NumberTextView upperLimit;

    protected NumberTextView lowerLimit;

    protected NumberTextView tradingUnit;

    protected NumberTextView cashBalance;

    protected NumberTextView withholdingBalance;

    protected NumberTextView assetTotal;

    protected NumberTextView assetAvailable;

    protected TriggerButton orderButton;

    protected NumberTextView bidPrice;

    protected NumberTextView askPrice;

    protected NumberTextView volume;

    protected NumberTextView openPrice;

    protected NumberTextView highPrice;

    protected NumberTextView lowPrice;

    protected NumberTextView previousClose;

    protected NumberTextView changeRate;

    protected NumberTextView changeAmount;

    protected NumberTextView turnover;

    protected NumberTextView marketCap;

    protected NumberTextView dividend;

    protected NumberTextView perRatio;

    protected NumberTextView industryAverage;

    /**
     * Read from the application instance when the fragment is constructed, so
     * PisaApplication.getInstance() must already be available at that point.
     */
    private PriceSubscriptionManager quoteManager = PisaApplication.getInstance().sessionHandler;

    private ReceiveListener<StockIndexPrice> stockIndexListener = new ReceiveListener<StockIndexPrice>() {

        @Override
        public void onReceived(StockIndexPrice data) {
            // Only the index subscribed with this listener in onResume updates lastPrice; stock
            // ticks go to onReceived instead.
            lastPrice.setValue(data.getLast());
        }
    };

    // 全インデックスの購読用（受信時は何もしない）
    private ReceiveListener<StockIndexPrice> emptyListener = new ReceiveListener<StockIndexPrice>() {

        @Override
        public void onReceived(StockIndexPrice data) {
        }
    };

    public void enable() {

        orderButton.setEnabled(true);

    }

    @Override
    public int getTaskId() {
        return R.id.tab_market;
    }

    public void initOrderPanel() {
        // The entry fragment's next() later pushes the confirmation fragment into this same
        // order_panel_container through its parent.
        pushFragmentToChildContainer(R.id.order_panel_container, SampleOrderEntryFragment_.class);
    }

    public void onClick() {
        // Random.nextInt() can return any int, negative ones included, so repeated clicks usually
        // show different texts.
        Toast.makeText(getActivity(), "clicked" + new Random().nextInt(), Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onPause() {
        super.onPause();

        // Each unsubscribe passes the same listener object that was used to subscribe in onResume,
        // which is how the manager can match the two calls.
        quoteManager.unsubscribeStockIndexPrices(StockIndex.findAll(), emptyListener);
        quoteManager.unsubscribeStockIndexPrices(Arrays.asList(StockIndex.findOne("A001")),
            stockIndexListener);

        Stock stock = Stock.findOne("7203", "001");
        // The stock is looked up again by the same codes used in onResume before it is
        // unsubscribed with this fragment as the listener.
        quoteManager.unsubscribeStockPrices(Arrays.asList(stock), this);

    }

    @Override
    public void onReceived(StockPrice data) {
        // Each live tick replaces the price that onResume showed from stock.fetch().
        currentPrice.setValue(data.getLast());
    }

    @Override
    public void onResume() {
        super.onResume();

        quoteManager.subscribeStockIndexPrices(Arrays.asList(StockIndex.findOne("A001")),
            stockIndexListener);
        quoteManager.subscribeStockIndexPrices(StockIndex.findAll(), emptyListener);

        Stock stock = Stock.findOne("7203", "001");
        // fetch() runs before the price, limit and unit values are read, so the views show fetched
        // data. The stock is subscribed afterwards, so later ticks overwrite currentPrice.
        stock.fetch();
        currentPrice.setValue(stock.getCurrentPrice());
        upperLimit.setValue(stock.getPriceUpperLimit());
        lowerLimit.setValue(stock.getPriceLowerLimit());
        tradingUnit.setValue(stock.getTradingUnit());
        quoteManager.subscribeStockPrices(Arrays.asList(stock), this);

        // Requires a current session that has a login account with assets. The cash and
        // withholding values come from static AccountAssets methods, and the totals come from this
        // instance's stock balance.
        AccountAssets assets = Session.getCurrentSession().getLoginAccount().getAssets();
        cashBalance.setValue(AccountAssets.getAssetValue());
        withholdingBalance.setValue(AccountAssets.getRequiredMargin());
        assetTotal.setValue(assets.getStockBalance().marketValueTotal);
        assetAvailable.setValue(assets.getStockBalance().unrealizedPLTotal);

        // The assertions run on every resume, and a failing one throws AssertionFailedError out of
        // onResume.
        testPriceUnit_001();
        testPriceUnit_002();
        testPriceUnit_003();
        testPriceUnit_004();
        testPriceUnit_005();

    }

    /**
     * 呼値の単位変更条件を取得します。（以上の場合）
     */
    public void testPriceUnit_001() {

        Stock stock = Stock.findOne("7203", "001");

        // With false, a price equal to a band bound falls into the next band: 999.9 gives 1000 and
        // 1000 gives 3000. new BigDecimal(999.9) holds the double's exact binary value, which is
        // not exactly 999.9 but still lies between 999 and 1000.
        junit.framework.Assert.assertEquals(1000, stock.getPriceUnits()
            .getPriceUnit(new BigDecimal(0), false)
            .getThreshold());
        junit.framework.Assert.assertEquals(1000, stock.getPriceUnits()
            .getPriceUnit(new BigDecimal(999.9), false)
            .getThreshold());
        junit.framework.Assert.assertEquals(3000, stock.getPriceUnits()
            .getPriceUnit(new BigDecimal(1000), false)
            .getThreshold());
        junit.framework.Assert.assertEquals(3000, stock.getPriceUnits()
            .getPriceUnit(new BigDecimal(2999.9), false)
            .getThreshold());
        junit.framework.Assert.assertEquals(5000, stock.getPriceUnits()
            .getPriceUnit(new BigDecimal(3000.0), false)
            .getThreshold());

    }

    /**
     * 呼値の単位変更条件を取得します。（以下の場合）
     */
    public void testPriceUnit_002() {

        Stock stock = Stock.findOne("7203", "001");

        // With true, the bound is inclusive: 1000 gives 1000 and 1000.1 gives 3000, while 3000.0
        // gives 3000 and 3000.1 gives 5000.
        junit.framework.Assert.assertEquals(1000, stock.getPriceUnits()
            .getPriceUnit(new BigDecimal(0), true)
            .getThreshold());
        junit.framework.Assert.assertEquals(1000, stock.getPriceUnits()
            .getPriceUnit(new BigDecimal(1000), true)
            .getThreshold());
        junit.framework.Assert.assertEquals(3000, stock.getPriceUnits()
            .getPriceUnit(new BigDecimal(1000.1), true)
            .getThreshold());
        junit.framework.Assert.assertEquals(3000, stock.getPriceUnits()
            .getPriceUnit(new BigDecimal(3000.0), true)
            .getThreshold());
        junit.framework.Assert.assertEquals(5000, stock.getPriceUnits()
            .getPriceUnit(new BigDecimal(3000.1), true)
            .getThreshold());

    }

    /**
     * 上方呼値を取得します。
     */
    public void testPriceUnit_003() {

        Stock stock = Stock.findOne("7203", "001");

        // Stepping up from a price uses the band above a bound: 2999.9 still gets 1, but exactly
        // 3000 already gets 5.
        junit.framework.Assert.assertEquals(new BigDecimal("1"), stock.getPriceUnits()
            .getUpperUnit(new BigDecimal("2999")));
        junit.framework.Assert.assertEquals(new BigDecimal("1"), stock.getPriceUnits()
            .getUpperUnit(new BigDecimal("2999.9")));
        junit.framework.Assert.assertEquals(new BigDecimal("5"), stock.getPriceUnits()
            .getUpperUnit(new BigDecimal("3000")));
        junit.framework.Assert.assertEquals(new BigDecimal("5"), stock.getPriceUnits()
            .getUpperUnit(new BigDecimal("3001")));

    }

    /**
     * 下方呼値を取得します。
     */
    public void testPriceUnit_004() {

        Stock stock = Stock.findOne("7203", "001");

        // Stepping down from exactly 3000 uses the lower band's unit of 1, the mirror of
        // getUpperUnit, and only 3001 gets 5.
        junit.framework.Assert.assertEquals(new BigDecimal("1"), stock.getPriceUnits()
            .getLowerUnit(new BigDecimal("2999")));
        junit.framework.Assert.assertEquals(new BigDecimal("1"), stock.getPriceUnits()
            .getLowerUnit(new BigDecimal("2999.9")));
        junit.framework.Assert.assertEquals(new BigDecimal("1"), stock.getPriceUnits()
            .getLowerUnit(new BigDecimal("3000")));
        junit.framework.Assert.assertEquals(new BigDecimal("5"), stock.getPriceUnits()
            .getLowerUnit(new BigDecimal("3001")));

    }

    /**
     * 表示桁数を取得します。
     */
    public void testPriceUnit_005() {

        Stock stock1 = Stock.findOne("7203", "001");

        // The first stock gives 0 digits at both prices, while the second gives 1 at 3005 and 0 at
        // 10000, so the digit count depends on both the stock's table and the price.
        junit.framework.Assert.assertEquals(0, stock1.getPriceUnits()
            .getDisplayDigit(new BigDecimal(3005)));
        junit.framework.Assert.assertEquals(0, stock1.getPriceUnits()
            .getDisplayDigit(new BigDecimal(10000)));

        Stock stock2 = Stock.findOne("1605", "001");

        junit.framework.Assert.assertEquals(1, stock2.getPriceUnits()
            .getDisplayDigit(new BigDecimal(3005)));
        junit.framework.Assert.assertEquals(0, stock2.getPriceUnits()
            .getDisplayDigit(new BigDecimal(10000)));

    }

}
