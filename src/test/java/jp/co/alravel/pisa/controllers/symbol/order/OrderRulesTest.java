package jp.co.alravel.pisa.controllers.symbol.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Arrays;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.StandIns;
import jp.co.alravel.pisa.controllers.LoginActivity_;
import jp.co.alravel.pisa.dto.views.symbol.order.OrderViewModel;
import jp.co.alravel.pisa.enums.BuySellType;
import jp.co.alravel.pisa.enums.ExpirationType;
import jp.co.alravel.pisa.enums.MarginTradeType;
import jp.co.alravel.pisa.enums.OrderAccountType;
import jp.co.alravel.pisa.enums.OrderExecType;
import jp.co.alravel.pisa.enums.SorType;
import jp.co.alravel.pisa.libs.core.OrderValidation;
import jp.co.alravel.pisa.models.OpenInterest;
import jp.co.alravel.pisa.models.PriceUnits;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.pisa.viewcomponents.StockPriceSpinInputView;
import jp.co.alravel.pisa.viewcomponents.StockPriceSpinInputView_;

/**
 * The order rules that do not need a screen: the ticks of the stored price units as the price
 * input steps by them, the SOR combinations of {@link OrderValidation}, and the close amounts of
 * the order view model. The price units come from the master data the start stores.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {

    @BeforeClass
    public static void servers() {
        StandIns.hts();
    }

    @Test
    public void ticksSorRulesAndCloseAmounts() {
        AppHost host = AppHost.launch();
        // The wait allows up to 60 s for the login screen, by which time the start has stored the
        // master data that the price units come from.
        assertTrue(host.runUntil(60000, () -> host.current() instanceof LoginActivity_));

        // small ticks (TOPIX100, type 03): 0.5 up to 3000, 1 above; a price on the 3000
        // threshold steps down by the band below and up by the band above
        Stock small = Stock.findOne("7203", "001");
        PriceUnits units = small.getPriceUnits();
        assertEquals(new BigDecimal("0.5"), units.getLowerUnit(new BigDecimal("3000")));
        assertEquals(new BigDecimal("1"), units.getUpperUnit(new BigDecimal("3000")));
        assertEquals(1, units.getDisplayDigit(new BigDecimal("2999.5")));
        assertEquals(0, units.getDisplayDigit(new BigDecimal("3000")));

        StockPriceSpinInputView price = StockPriceSpinInputView_.build(host.current());
        price.setStock(small);
        assertSteps(price, "2999.5", "3000", "2999.5");
        // From the 3000 threshold, up steps by the upper band (1) and down by the lower band
        // (0.5).
        assertSteps(price, "3000", "3001", "2999.5");
        // a price off the tick snaps to the tick above or below
        assertSteps(price, "2850.3", "2850.5", "2850");
        // shown with the decimals of the tick: one below 3000, none from 3000
        price.setStockValue(new BigDecimal("2850.50"));
        assertEquals("2850.5", price.getText().toString());
        price.setStockValue(new BigDecimal("3000.0"));
        assertEquals("3000", price.getText().toString());

        // normal ticks (type 03 is not given for Nagoya): 1 up to 3000, 5 up to 5000
        Stock normal = Stock.findOne("7203", "003");
        price.setStock(normal);
        assertSteps(price, "2850", "2851", "2849");
        // 3000 goes up by 5 and down by 1. From 3005, both steps are 5.
        assertSteps(price, "3000", "3005", "2999");
        assertSteps(price, "3005", "3010", "3000");

        // SOR allows neither a session-only expiration nor an execution condition
        assertFalse(OrderValidation.isExpirationAllowed(SorType.ON, ExpirationType.MORNING_SESSION));
        assertFalse(OrderValidation.isExpirationAllowed(SorType.ON, ExpirationType.AFTERNOON_SESSION));
        assertTrue(OrderValidation.isExpirationAllowed(SorType.ON, ExpirationType.WEEK));
        assertTrue(OrderValidation.isExpirationAllowed(SorType.OFF, ExpirationType.MORNING_SESSION));
        assertFalse(OrderValidation.isOrderExecAllowed(SorType.ON, OrderExecType.CLOSING));
        assertFalse(OrderValidation.isOrderExecAllowed(SorType.ON, OrderExecType.LIMIT_OR_CLOSING_MARKET));
        assertTrue(OrderValidation.isOrderExecAllowed(SorType.ON, OrderExecType.NONE));
        assertTrue(OrderValidation.isOrderExecAllowed(SorType.OFF, OrderExecType.OPENING));

        // closable amounts are what is left of the matching positions; close targets are those
        // given an amount above zero
        OrderViewModel model = new OrderViewModel();
        // The last two arguments are the traded amount and the amount already ordered. Closable
        // means traded minus ordered, so a leaves 700.
        OpenInterest a = position(OrderAccountType.SPECIFIC, BuySellType.BUY, MarginTradeType.SYSTEM, 1000, 300);
        OpenInterest b = position(OrderAccountType.SPECIFIC, BuySellType.BUY, MarginTradeType.SYSTEM, 200, 0);
        OpenInterest c = position(OrderAccountType.SPECIFIC, BuySellType.SELL, MarginTradeType.SYSTEM, 500, 0);
        OpenInterest d = position(OrderAccountType.GENERAL, BuySellType.BUY, MarginTradeType.GENERAL, 100, 0);
        model.setOpenInterestList(Arrays.asList(a, b, c, d));
        // a 700 + b 200 = 900. c is the other side and d the other account.
        assertEquals(new BigDecimal(900), model.getClosableAmount(OrderAccountType.SPECIFIC,
                BuySellType.BUY, MarginTradeType.SYSTEM));
        // A null side and type match any, so a 700 + b 200 + c 500 = 1400. d is still excluded by
        // its account.
        assertEquals(new BigDecimal(1400), model.getClosableAmount(OrderAccountType.SPECIFIC, null, null));
        a.setCloseAmount(new BigDecimal(400));
        b.setCloseAmount(BigDecimal.ZERO);
        c.setCloseAmount(new BigDecimal(100));
        // b's zero and d's unset amount leave them out. The list keeps the order it was given in.
        assertEquals(Arrays.asList(a, c), model.getCloseTargetOpenInterestList());
        // a 400 + c 100 = 500.
        assertEquals(new BigDecimal(500), model.getCloseTargetCloseAmount());
    }

    /** From a value, one step up gives up, one step down from the value gives down. */
    private static void assertSteps(StockPriceSpinInputView input, String from, String up, String down) {
        input.setValue(new BigDecimal(from));
        input.increment();
        // compareTo ignores scale, so 3000 and 3000.0 both pass.
        assertEquals(from + " up: " + input.getValue(), 0, new BigDecimal(up).compareTo(input.getValue()));
        input.setValue(new BigDecimal(from));
        input.decrement();
        assertEquals(from + " down: " + input.getValue(), 0, new BigDecimal(down).compareTo(input.getValue()));
    }

    private static OpenInterest position(OrderAccountType account, BuySellType side, MarginTradeType type,
            int amount, int ordered) {
        OpenInterest oi = new OpenInterest();
        oi.setAccountType(account);
        oi.setBuySellType(side);
        oi.setMarginTradeType(type);
        oi.setTradeAmount(new BigDecimal(amount));
        oi.setOrderedAmount(new BigDecimal(ordered));
        return oi;
    }
}
