/*
 * Translates the application's enum values, prices and dates into the fixed string or numeric
 * codes used by the HTS data-access layer. Each public static method stands alone: it switches on
 * one value and returns a code, with an empty string (or 0 for the trigger condition) when the
 * value has no entry. Some enums have more than one table, grouped as primary, alt, third and
 * fourth codes, so the caller picks the method that matches the field being filled. Enum methods
 * that do not check for null first throw NullPointerException from the switch. The only shared
 * state is the Tokyo time zone used for date formatting.
 */
package jp.co.alravel.pisa.libs.dataaccess.hts.conversion;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import jp.co.alravel.pisa.enums.AccountType;
import jp.co.alravel.pisa.enums.BuySellType;
import jp.co.alravel.pisa.enums.ClosePriorityType;
import jp.co.alravel.pisa.enums.ExpirationType;
import jp.co.alravel.pisa.enums.FcmNotificationType;
import jp.co.alravel.pisa.enums.IndiviCorpType;
import jp.co.alravel.pisa.enums.MarginOrderType;
import jp.co.alravel.pisa.enums.MarginTradeType;
import jp.co.alravel.pisa.enums.MarketType;
import jp.co.alravel.pisa.enums.NationalityType;
import jp.co.alravel.pisa.enums.OrderAccountType;
import jp.co.alravel.pisa.enums.OrderChangeType;
import jp.co.alravel.pisa.enums.OrderExecType;
import jp.co.alravel.pisa.enums.OrderPriceType;
import jp.co.alravel.pisa.enums.OrderStatus;
import jp.co.alravel.pisa.enums.OrderType;
import jp.co.alravel.pisa.enums.RegulationCategoryType;
import jp.co.alravel.pisa.enums.SorType;
import jp.co.alravel.pisa.enums.StockAlertTriggerConditionType;
import jp.co.alravel.pisa.enums.StockAlertTriggerStatusType;
import jp.co.alravel.pisa.enums.StockAlertTriggerType;
import jp.co.alravel.pisa.enums.SymbolType;
import jp.co.alravel.pisa.enums.TaxType;
import jp.co.alravel.pisa.enums.TradeStatus;
import jp.co.alravel.pisa.enums.TriggerExecType;
import jp.co.alravel.pisa.models.symbol.CurrencyPair;
import jp.co.alravel.pisa.models.symbol.Future;
import jp.co.alravel.pisa.models.symbol.Industry;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.pisa.models.symbol.StockIndex;
import jp.co.alravel.pisa.models.symbol.Symbol;

public final class CodeConverter2 {

	/**
	 * Used by formatTradeDate so that trade dates come out as Tokyo calendar days whatever the JVM
	 * default zone is.
	 */
	private static final TimeZone tokyoTimeZone = TimeZone.getTimeZone("Asia/Tokyo");
	
	/**
	 * 条件コードを取得します。<br>
	 * @param conditionType 条件タイプ
	 * @return 条件コード
	 */
	public static int toTriggerConditionCode(StockAlertTriggerConditionType conditionType) {

		// Stays 0 for null or for any type not listed below, so 0 means no condition.
		int conditionCode = 0;

		if (conditionType != null) {
			// The sign gives the direction (positive for over, negative for under) and the
			// magnitude gives strictness: 2 for a strict comparison, 1 when equality also matches.
			switch (conditionType) {
				case OVER:
					conditionCode = 2;
					break;
				case EQUAL_OR_OVER:
					conditionCode = 1;
					break;
				case EQUAL_OR_UNDER:
					conditionCode = -1;
					break;
				case UNDER:
					conditionCode = -2;
					break;
				default:
					break;
			}
		}
		return conditionCode;
	}
	
	/**
	* 小数点を移動したLONGを取得します。
	* @param price 価格
	* @param symbol 銘柄
	* @return LONG値
	*/
	public static long toScaledLong(BigDecimal price, Symbol symbol) {
		// Each symbol kind has its own decimal shift, and longValue then drops any digits still
		// after the point; for example, a Stock price of 123.45 becomes 1234.5 and then 1234. A
		// null price throws NullPointerException on every branch.
		long scaledPrice = 0;
		if (symbol instanceof Stock) {
			scaledPrice = price.movePointRight(1).longValue();
		} else if (symbol instanceof StockIndex) {
			// The shift comes from the index's display digits, so with 2 digits 27500.55 becomes
			// 2750055.
			scaledPrice = price.movePointRight(((StockIndex) symbol).getDisplayDigit()).longValue();
		} else if (symbol instanceof Industry) {
			// Industry values use a fixed two-place shift, so 12.345 becomes 1234.
			scaledPrice = price.movePointRight(2).longValue();
		} else if (symbol instanceof Future) {
			// Future prices are not shifted, so a fraction such as 100.7 is truncated to 100.
			scaledPrice = price.longValue();
		} else if (symbol instanceof CurrencyPair) {
			// With 3 quote digits, 145.123 becomes 145123.
			scaledPrice = price.movePointRight(((CurrencyPair) symbol).getQuoteDigit()).longValue();
		} else {
			// A null symbol also lands here, since instanceof is false for null, as does any other
			// Symbol subtype.
			scaledPrice = price.longValue();
		}
		return scaledPrice;
	}

	/**
	 * Left-justifies to a width of five with trailing spaces, so "AB" becomes "AB   ". Longer
	 * strings are returned unchanged, not cut, and null becomes "null ".
	 */
	public static String padToFiveChars(String str) {
		return String.format("%1$-5s", str);
	}

	public static String formatTradeDate(Date date) {
		
		// Returns an empty string instead of failing on null, so optional dates can be passed
		// straight through.
		if (date == null) {
			return "";
		}
		// Building a formatter on each call means no SimpleDateFormat, which holds mutable state,
		// is shared between threads; the pattern always yields eight digits.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.JAPAN);
		// Without this line the JVM default zone would decide the day; an instant at 16:00 UTC is
		// already the next day in Tokyo (UTC+9).
		sdf.setTimeZone(tokyoTimeZone);
		return sdf.format(date);
	}

	public static String toAccountTypeCode(AccountType accountType) {

		String accountCode = "";

		// Both specific-account variants map to "1", so the code alone does not show withholding.
		// A null accountType throws here.
		switch (accountType) {
			case GENERAL_ACCOUNT:
				accountCode = "0";
				break;
			case SPECIFIC_ACCOUNT_WITH_WITHHOLDING:
			case SPECIFIC_ACCOUNT_WITHOUT_WITHHOLDING:
				accountCode = "1";
				break;
			default:
				break;
		}
		return accountCode;
	}
	
	public static String toBuySellCode(BuySellType buySellType) {

		String buySellCode = "";

		// Sell maps to "1" and buy to "3", and other values give "". Null is not checked and
		// throws.
		switch (buySellType) {
			case SELL:
				buySellCode = "1";
				break;
			case BUY:
				buySellCode = "3";
				break;
			default:
				break;
		}
		return buySellCode;
	}

	public static String toClosePriorityCode(ClosePriorityType closePriorityType) {

		String closePriorityCode = "";

		// SELECT uses "9", set apart from the 1 to 3 run of the other priorities.
		switch (closePriorityType) {
			case PROFIT:
				closePriorityCode = "1";
				break;
			case LOSS:
				closePriorityCode = "2";
				break;
			case FIFO:
				closePriorityCode = "3";
				break;
			case SELECT:
				closePriorityCode = "9";
				break;
			default:
				break;
		}
		return closePriorityCode;
	}
	
	public static String toExpirationCode(ExpirationType expirationType) {

		String expirationCode = "";

		// The codes do not follow declaration order: session-limited expirations take 2 and 3,
		// week and month take 4 and 5, and the two fixed-date variants take 9 and 8.
		switch (expirationType) {
			case DAY:
				expirationCode = "1";
				break;
			case WEEK:
				expirationCode = "4";
				break;
			case MONTH:
				expirationCode = "5";
				break;
			case FIXED_DATE:
				expirationCode = "9";
				break;
			case MORNING_SESSION:
				expirationCode = "2";
				break;
			case AFTERNOON_SESSION:
				expirationCode = "3";
				break;
			case FIXED_DATE_TODAY:
				expirationCode = "8";
				break;
			default:
				break;
		}
		return expirationCode;
	}

	public static String toFcmNotificationCode(FcmNotificationType fcmNotificationType) {

		String fcmNotificationCode = "";

		// Returns "" early for null, as the alert methods also do, instead of throwing.
		if (fcmNotificationType == null) {
			return fcmNotificationCode;
		}

		switch (fcmNotificationType) {
			case NOTICE:
				fcmNotificationCode = "N";
				break;
			case TRIGGER:
				fcmNotificationCode = "T";
				break;
			case CONTRACT:
				fcmNotificationCode = "C";
				break;
			default:
				break;
		}

		return fcmNotificationCode;
	}

	public static String toIndiviCorpCode(IndiviCorpType indiviCorpType) {

		String indiviCorpCode = "";

		switch (indiviCorpType) {
			case INDIVIDUAL:
				indiviCorpCode = "1";
				break;
			case CORPORATION:
				indiviCorpCode = "2";
				break;
			default:
				break;
		}
		return indiviCorpCode;
	}

	public static String toMarginOrderCode(MarginOrderType marginOrderType) {

		String marginOrderCode = "";

		// ACTUAL_RECEIPT and ACTUAL_DELIVERY share "3", so the code alone does not tell them
		// apart.
		switch (marginOrderType) {
			case OPEN:
				marginOrderCode = "1";
				break;
			case CLOSE:
				marginOrderCode = "2";
				break;
			case ACTUAL_RECEIPT:
			case ACTUAL_DELIVERY:
				marginOrderCode = "3";
				break;
			default:
				break;
		}
		return marginOrderCode;
	}

	public static String toMarginTradeCode(MarginTradeType type) {
		String marginTradeCode = "";
		switch (type) {
			case SYSTEM:
				marginTradeCode = "0";
				break;
			case GENERAL:
				marginTradeCode = "1";
				break;
			default:
				break;
		}
		return marginTradeCode;
	}

	public static String toMarketCode(MarketType marketType) {

		String marketCode = "";

		switch (marketType) {
			case ALL:
				marketCode = "0";
				break;
			case TSE_1ST:
				marketCode = "1";
				break;
			case TSE_ALL:
				marketCode = "2";
				break;
			case EMERGING:
				marketCode = "3";
				break;
			case N_F_S:
				marketCode = "4";
				break;
			default:
				break;
		}
		return marketCode;
	}
	
	public static String toNationalityCode(NationalityType type) {

		String code = "";

		// The codes are not in declaration order, and CORPORATION takes "0".
		switch (type) {
			case JAPAN:
				code = "1";
				break;
			case USA:
				code = "3";
				break;
			case JAPAN_AND_USA:
				code = "2";
				break;
			case CANADA:
				code = "4";
				break;
			case CORPORATION:
				code = "0";
				break;
			case FOREIGN:
				code = "5";
				break;
			case FOREIGN_TAX_FREE:
				code = "6";
				break;
			default:
				break;
		}
		return code;
	}
	
	public static String toOrderAccountCode(OrderAccountType orderAccountType) {

		String orderAccountCode = "";

		switch (orderAccountType) {
			case GENERAL:
				orderAccountCode = "0";
				break;
			case SPECIFIC:
				orderAccountCode = "1";
				break;
			default:
				break;
		}
		return orderAccountCode;
	}

	public static String toOrderChangeCode(OrderChangeType changeType) {

		String orderChangeCode = "";

		// There is no default branch, so any constant other than PRICE or AMOUNT returns "", and
		// null throws.
		switch (changeType) {
			case PRICE:
				orderChangeCode = "2";
				break;
			case AMOUNT:
				orderChangeCode = "1";
				break;
		}
		return orderChangeCode;
	}
	
	public static String toOrderExecCode(OrderExecType orderExecType) {

		String orderExecCode = "";

		switch (orderExecType) {
			case NONE:
				orderExecCode = "1";
				break;
			case OPENING:
				orderExecCode = "3";
				break;
			case CLOSING:
				orderExecCode = "4";
				break;
			case LIMIT_OR_CLOSING_MARKET:
				orderExecCode = "7";
				break;
			default:
				break;
		}
		return orderExecCode;
	}

	public static String toOrderPriceCode(OrderPriceType orderPriceType) {

		String orderPriceCode = "";

		switch (orderPriceType) {
			case MARKET:
				orderPriceCode = "0";
				break;
			case LIMIT:
				orderPriceCode = "1";
				break;
			default:
				break;
		}
		return orderPriceCode;
	}
	
	public static String toOrderStatusCode(OrderStatus orderStatus) {

		String orderStatusCode = "";

		// The values are not contiguous: the GTC combination uses "21", waiting uses "40" and
		// reserved uses "50". Constants not listed return "" and null throws.
		switch (orderStatus) {
			case ACCEPTED:
				orderStatusCode = "1";
				break;
			case ORDERED:
				orderStatusCode = "2";
				break;
			case CORRECTING:
				orderStatusCode = "3";
				break;
			case CORRECTED:
				orderStatusCode = "4";
				break;
			case CANCELING:
				orderStatusCode = "5";
				break;
			case CANCELED:
				orderStatusCode = "6";
				break;
			case REJECTED:
				orderStatusCode = "7";
				break;
			case FILLED:
				orderStatusCode = "8";
				break;
			case AUTO_CANCELED:
				orderStatusCode = "9";
				break;
			case PARTIAL_EXECUTED:
				orderStatusCode = "10";
				break;
			case GTC_FAILURE:
				orderStatusCode = "11";
				break;
			case GTC_REJECTED:
				orderStatusCode = "12";
				break;
			case GTC_REJECTED_OR_PARTIAL_EXECUTED:
				orderStatusCode = "21";
				break;
			case WAITING_ORDER:
				orderStatusCode = "40";
				break;
			case RESERVED:
				orderStatusCode = "50";
				break;
		}
		return orderStatusCode;
	}

	public static String toOrderTypeCode(OrderType orderType) {

		String orderTypeCode = "";

		switch (orderType) {
			case NORMAL:
				orderTypeCode = "0";
				break;
			case STOP:
				orderTypeCode = "1";
				break;
			case OCO:
				orderTypeCode = "2";
				break;
			default:
				break;
		}
		return orderTypeCode;
	}

	public static String toRegulationCategoryCode(RegulationCategoryType regulationCategoryType) {

		String regulationCategoryCode = "";

		switch (regulationCategoryType) {
			case OFFICIAL:
				regulationCategoryCode = "1";
				break;
			case OWN_COMPANY:
				regulationCategoryCode = "2";
				break;
			case HISTORY:
				regulationCategoryCode = "3";
				break;
			default:
				break;
		}
		return regulationCategoryCode;
	}
	
	public static String toSorCode(SorType sorType) {

		String sorCode = "";

		switch (sorType) {
			case ON:
				sorCode = "1";
				break;
			case OFF:
				sorCode = "0";
				break;
			default:
				break;
		}
		return sorCode;
	}

	public static String toAlertStatusCode(StockAlertTriggerStatusType statusType) {

		String statusCode = "";
		// Returns "" for null instead of throwing from the switch.
		if (statusType == null) {
			return statusCode;
		}

		switch (statusType) {
			case DISABLED:
				statusCode = "0";
				break;
			case ENABLED:
				statusCode = "1";
				break;
			case TRIGGERED:
				statusCode = "2";
				break;
			default:
				break;
		}

		return statusCode;
	}

	public static String toAlertTriggerCode(StockAlertTriggerType triggerType) {

		String triggerCode = "";

		if (triggerType == null) {
			return triggerCode;
		}

		switch (triggerType) {
			case STOCK_PRICE:
				triggerCode = "1";
				break;
			case UP_DOWN_RATIO:
				triggerCode = "2";
				break;
			case VOLUME:
				triggerCode = "3";
				break;
			case SPECIAL_QUOTE_BUY:
				triggerCode = "4";
				break;
			case SPECIAL_QUOTE_SELL:
				triggerCode = "5";
				break;
			case STOP_HIGH:
				triggerCode = "6";
				break;
			case STOP_LOW:
				triggerCode = "7";
				break;
			default:
				break;
		}

		return triggerCode;
	}

	public static String toSymbolTypeCode(SymbolType symbolType) {

		String symbolTypeCode = "";

		// FX is the only non-numeric code, "X"; other symbol types return "".
		switch (symbolType) {
			case STOCK:
				symbolTypeCode = "1";
				break;
			case STOCK_INDEX:
				symbolTypeCode = "9";
				break;
			case FUTURE:
				symbolTypeCode = "2";
				break;
			case FX:
				symbolTypeCode = "X";
				break;
			default:
				break;
		}
		return symbolTypeCode;
	}

	public static String toTaxTypeCode(TaxType type) {

		String taxTypeCode = "";

		switch (type) {
			case NONE:
				taxTypeCode = "0";
				break;
			case SELF_ASSESSMENT:
				taxTypeCode = "1";
				break;
			case WITHHOLDING:
				taxTypeCode = "2";
				break;
			case CORPORATE:
				taxTypeCode = "3";
				break;
			default:
				break;
		}
		return taxTypeCode;
	}

	public static String toTradeStatusCode(TradeStatus tradeStatus) {

		String tradeStatusCode = "";

		// This primary table uses "1" for tradable, while the alt and third tables use "2".
		switch (tradeStatus) {
			case TRADABLE:
				tradeStatusCode = "1";
				break;
			case UNTRADABLE:
				tradeStatusCode = "0";
				break;
			default:
				break;
		}
		return tradeStatusCode;
	}

	public static String toTriggerExecCode(TriggerExecType triggerExecType) {

		String triggerExecCode = "";

		// Only the trigger family matters here: every stock-price variant gives "1" and every N225
		// variant gives "2". With no default, other constants give "".
		switch (triggerExecType) {
			case STOCK_PRICE:
			case STOCK_PRICE_CHANGE_PLUS:
			case STOCK_PRICE_CHANGE_MINUS:
			case STOCK_PRICE_OPEN_PLUS:
			case STOCK_PRICE_OPEN_MINUS:
				triggerExecCode = "1";
				break;

			case N225_PRICE:
			case N225_PRICE_CHANGE_PLUS:
			case N225_PRICE_CHANGE_MINUS:
			case N225_PRICE_OPEN_PLUS:
			case N225_PRICE_OPEN_MINUS:
				triggerExecCode = "2";
				break;
		}
		return triggerExecCode;
	}

	public static String toTriggerExecBuySellCode(TriggerExecType triggerExecType, BuySellType buySellType) {

		String triggerExecBuySellCode = "";

		switch (triggerExecType) {
			case STOCK_PRICE:
			case N225_PRICE:
				// A plain price trigger gives "1" only for BUY. Any other buySellType, including
				// null, falls through into the minus group and gives "2"; for example, N225_PRICE
				// with SELL yields "2".
				if (buySellType == BuySellType.BUY) {
					triggerExecBuySellCode = "1";
					break;
				}
			// Reached both by the minus variants and by a non-BUY plain price trigger falling
			// through from above.
			case STOCK_PRICE_CHANGE_MINUS:
			case STOCK_PRICE_OPEN_MINUS:
			case N225_PRICE_CHANGE_MINUS:
			case N225_PRICE_OPEN_MINUS:
				triggerExecBuySellCode = "2";
				break;

			// Plus variants ignore buySellType, so STOCK_PRICE_OPEN_PLUS with SELL still yields
			// "1".
			case STOCK_PRICE_CHANGE_PLUS:
			case STOCK_PRICE_OPEN_PLUS:
			case N225_PRICE_CHANGE_PLUS:
			case N225_PRICE_OPEN_PLUS:
				triggerExecBuySellCode = "1";
				break;
		}
		return triggerExecBuySellCode;
	}

	public static BigDecimal toScale2(BigDecimal big) {
		// Returns null for null. setScale(2) has no rounding mode, so a value with nonzero digits
		// past the second decimal, such as 1.234, throws ArithmeticException, while 1.2 becomes
		// 1.20.
		if (big == null) {
			return null;
		} else {
			return big.setScale(2);
		}
	}
	
	/* ---------- alt codes ---------- */
	
	/**
	 * 信用取引区分コードを返します。<br>
	 * @param marginType 信用取引区分
	 * @return 信用取引区分コード
	 */
	public static String toMarginTradeAltCode(MarginTradeType marginType) {

		String code = "";

		// Yields the same values as toMarginTradeCode.
		switch (marginType) {
			case SYSTEM:
				code = "0";
				break;
			case GENERAL:
				code = "1";
				break;
			default:
				break;
		}
		return code;
	}
	
	public static String toTradeStatusAltCode(TradeStatus tradeStatus) {

		String tradeStatusCode = "";

		// TRADABLE maps to "2" here, not the "1" used by toTradeStatusCode.
		switch (tradeStatus) {
			case TRADABLE:
				tradeStatusCode = "2";
				break;
			case UNTRADABLE:
				tradeStatusCode = "0";
				break;
			default:
				break;
		}
		return tradeStatusCode;
	}
	
	
	public static String toTriggerExecAltCode(TriggerExecType triggerExecType) {
		
		String triggerExecCode = "";
		
		// Classifies by trigger kind, not by market: plain price triggers give "1" and all change
		// or open variants give "2".
		switch (triggerExecType) {
			case STOCK_PRICE:
			case N225_PRICE:
				triggerExecCode = "1";
				break;
			case STOCK_PRICE_CHANGE_PLUS:
			case STOCK_PRICE_CHANGE_MINUS:
			case STOCK_PRICE_OPEN_PLUS:
			case STOCK_PRICE_OPEN_MINUS:
			case N225_PRICE_CHANGE_PLUS:
			case N225_PRICE_CHANGE_MINUS:
			case N225_PRICE_OPEN_PLUS:
			case N225_PRICE_OPEN_MINUS:
				triggerExecCode = "2";
				break;
		}
		return triggerExecCode;
	}
	

	/* ---------- third codes ---------- */
	
	public static String toTradeStatusThirdCode(TradeStatus tradeStatus) {

		String tradeStatusCode = "";

		// Adds TRADABLE_BUY_ONLY as "1", between untradable "0" and fully tradable "2";
		// toTradeStatusCode and toTradeStatusAltCode return "" for it.
		switch (tradeStatus) {
			case TRADABLE:
				tradeStatusCode = "2";
				break;
			case TRADABLE_BUY_ONLY:
				tradeStatusCode = "1";
				break;
			case UNTRADABLE:
				tradeStatusCode = "0";
				break;
			default:
				break;
		}
		return tradeStatusCode;
	}
	
	
	public static String toTriggerExecThirdCode(TriggerExecType triggerExecType) {
		
		String triggerExecCode = "";

		// Encodes the reference point: open-based variants give "1", change-based variants give
		// "2", and plain price triggers give "".
		switch (triggerExecType) {
			case STOCK_PRICE_OPEN_PLUS:
			case STOCK_PRICE_OPEN_MINUS:
			case N225_PRICE_OPEN_PLUS:
			case N225_PRICE_OPEN_MINUS:
				triggerExecCode = "1";
				break;
			case STOCK_PRICE_CHANGE_PLUS:
			case STOCK_PRICE_CHANGE_MINUS:
			case N225_PRICE_CHANGE_PLUS:
			case N225_PRICE_CHANGE_MINUS:
				triggerExecCode = "2";
				break;
			case STOCK_PRICE:
			case N225_PRICE:
				break;
		}
		return triggerExecCode;
	}
	
	
	/* ---------- fourth codes ---------- */
	
	
	public static String toTriggerExecFourthCode(TriggerExecType triggerExecType) {
		
		String triggerExecCode = "";
		
		// Encodes direction only: plus variants give "1", minus variants give "2", and plain price
		// triggers give "". Together with the third code this splits a trigger into reference and
		// direction; for example, N225_PRICE_OPEN_MINUS gives third "1" and fourth "2".
		switch (triggerExecType) {
			case STOCK_PRICE:
			case N225_PRICE:
				break;
			case STOCK_PRICE_CHANGE_PLUS:
			case STOCK_PRICE_OPEN_PLUS:
			case N225_PRICE_CHANGE_PLUS:
			case N225_PRICE_OPEN_PLUS:
				triggerExecCode = "1";
				break;
			case STOCK_PRICE_CHANGE_MINUS:
			case STOCK_PRICE_OPEN_MINUS:
			case N225_PRICE_CHANGE_MINUS:
			case N225_PRICE_OPEN_MINUS:
				triggerExecCode = "2";
				break;
						
		}
		return triggerExecCode;
	}
}
