/*
 * Static conversions from raw HTS message fields to model values. Scaled integers become
 * BigDecimal with a scale chosen by the symbol type or a fixed two places, digit or letter codes
 * and bytes become enum constants, and date/time numbers or text become Date in the Tokyo zone.
 * Most lookups return null for an unknown or null code instead of throwing, so callers must check
 * the result; malformed decimal text still throws, and toRegulationMarketType maps an empty code
 * to NONE. Many public methods are aliases that delegate to another method here, so changing the
 * target changes every alias. The time zone constant is the only field, and each date parse builds
 * its own formatter.
 */
package jp.co.alravel.pisa.libs.dataaccess.hts.conversion;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import jp.co.alravel.pisa.enums.AccountType;
import jp.co.alravel.pisa.enums.BuySellType;
import jp.co.alravel.pisa.enums.ConsolidateType;
import jp.co.alravel.pisa.enums.ExecutionStatus;
import jp.co.alravel.pisa.enums.ExpirationType;
import jp.co.alravel.pisa.enums.GeneralMarginInventoryType;
import jp.co.alravel.pisa.enums.IndiviCorpType;
import jp.co.alravel.pisa.enums.LimitOrderType;
import jp.co.alravel.pisa.enums.MarginTradeType;
import jp.co.alravel.pisa.enums.NationalityType;
import jp.co.alravel.pisa.enums.NotificationType;
import jp.co.alravel.pisa.enums.OrderAccountType;
import jp.co.alravel.pisa.enums.OrderChannelType;
import jp.co.alravel.pisa.enums.OrderExecType;
import jp.co.alravel.pisa.enums.OrderPriceType;
import jp.co.alravel.pisa.enums.OrderStatus;
import jp.co.alravel.pisa.enums.OrderType;
import jp.co.alravel.pisa.enums.PreConfType;
import jp.co.alravel.pisa.enums.PriceStatus;
import jp.co.alravel.pisa.enums.QuoteType;
import jp.co.alravel.pisa.enums.RegulationDetailType;
import jp.co.alravel.pisa.enums.RegulationMarketType;
import jp.co.alravel.pisa.enums.RegulationOrganisationType;
import jp.co.alravel.pisa.enums.SorStockType;
import jp.co.alravel.pisa.enums.SorType;
import jp.co.alravel.pisa.enums.StockAlertTriggerConditionType;
import jp.co.alravel.pisa.enums.StockAlertTriggerStatusType;
import jp.co.alravel.pisa.enums.StockAlertTriggerType;
import jp.co.alravel.pisa.enums.SymbolType;
import jp.co.alravel.pisa.enums.TaxType;
import jp.co.alravel.pisa.enums.TradeStatus;
import jp.co.alravel.pisa.enums.TriggerExecType;
import jp.co.alravel.pisa.models.symbol.CurrencyPair;
import jp.co.alravel.pisa.models.symbol.Industry;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.pisa.models.symbol.StockIndex;
import jp.co.alravel.pisa.models.symbol.Symbol;

/**
 * Maps the codes, scaled integers and date/time numbers of HTS messages to model values (the
 * reverse direction of {@link CodeConverter2}). Unmapped codes give null.
 */
public final class CodeConverter {

	/**
	 * Fixed to Tokyo so that wire dates and times are read as Tokyo wall-clock time whatever the
	 * device's default zone is.
	 */
	private static final TimeZone tokyoTimeZone = TimeZone.getTimeZone("Asia/Tokyo");

	/* ---------- numbers and prices ---------- */

	/**
	 * Number of decimal places of a wire price for the symbol; the reverse of
	 * {@link CodeConverter2#toScaledLong(BigDecimal, Symbol)}.
	 */
	private static int priceScale(Symbol symbol) {
		// A stock price travels in tenths, so raw 12345 becomes 1234.5. An industry value uses two
		// places, so 12345 becomes 123.45. Index and currency-pair scales come from the symbol
		// itself.
		if (symbol instanceof Stock) {
			return 1;
		} else if (symbol instanceof StockIndex) {
			return ((StockIndex) symbol).getDisplayDigit();
		} else if (symbol instanceof Industry) {
			return 2;
		} else if (symbol instanceof CurrencyPair) {
			return ((CurrencyPair) symbol).getQuoteDigit();
		}
		// Futures and unknown symbols are sent in whole units.
		return 0;
	}

	/** Wire price to price of the symbol. */
	public static BigDecimal toPrice(long raw, Symbol symbol) {
		// BigDecimal.valueOf(raw, scale) keeps the exact unscaled digits, so no floating-point
		// rounding occurs; raw 0 gives zero at the symbol's scale, not null.
		return BigDecimal.valueOf(raw, priceScale(symbol));
	}

	/** Wire price to price of the symbol; 0 means no price and gives null. */
	public static BigDecimal longToPrice(long raw, Symbol symbol) {
		// Meant for absolute prices where 0 is the wire's empty value; a genuine zero price
		// therefore also comes back as null.
		return raw == 0 ? null : toPrice(raw, symbol);
	}

	/** Wire price to price of the symbol; 0 means no price and gives null. */
	public static BigDecimal intToPrice(int raw, Symbol symbol) {
		// Widens the int to long and applies the same zero-is-null rule.
		return longToPrice(raw, symbol);
	}

	/** Wire price difference to a price difference of the symbol (0 stays 0). */
	public static BigDecimal intToChange(int raw, Symbol symbol) {
		// Unlike intToPrice, zero is kept, because no change is a valid difference of 0.
		return toPrice(raw, symbol);
	}

	/** Price difference, given only while the last price it refers to is known. */
	public static BigDecimal intToPriceIfPresent(int raw, Symbol symbol, BigDecimal last) {
		// last serves only as a presence check and never enters the result. With last null the
		// difference is suppressed even when raw is non-zero.
		return last == null ? null : toPrice(raw, symbol);
	}

	/** Price difference, given only while the last price it refers to is known. */
	public static BigDecimal toChange(int raw, Symbol symbol, BigDecimal last) {
		// Alias of intToPriceIfPresent with the same arguments.
		return intToPriceIfPresent(raw, symbol, last);
	}

	/** Ratio in hundredths of a percent, given only while the last price is known. */
	public static BigDecimal intToBigDecimalIfPresent(int raw, BigDecimal last) {
		// Scale 2 turns raw 150 into 1.50; as above, last only gates the result.
		return last == null ? null : BigDecimal.valueOf(raw, 2);
	}

	/** Ratio in hundredths of a percent, given only while the last price is known. */
	public static BigDecimal toChangeRatio(int raw, BigDecimal last) {
		// Alias of intToBigDecimalIfPresent.
		return intToBigDecimalIfPresent(raw, last);
	}

	/**
	 * No scaling and no sentinel: 0 gives 0, so nonZeroIntToBigDecimal is the variant for fields
	 * where 0 means absent.
	 */
	public static BigDecimal intToBigDecimal(int raw) {
		return BigDecimal.valueOf(raw);
	}

	public static BigDecimal longToBigDecimal(long raw) {
		return BigDecimal.valueOf(raw);
	}

	/** 0 means no value and gives null. */
	public static BigDecimal nonZeroIntToBigDecimal(int raw) {
		return raw == 0 ? null : BigDecimal.valueOf(raw);
	}

	/** Hundredths to a decimal, e.g. 1234 gives 12.34. */
	public static BigDecimal intCentsToBigDecimal(int raw) {
		return BigDecimal.valueOf(raw, 2);
	}

	/** Moves the decimal point left by scale, e.g. 12345 with scale 3 gives 12.345. */
	public static BigDecimal scaledIntToBigDecimal(int raw, int scale) {
		return BigDecimal.valueOf(raw, scale);
	}

	/** Moves the decimal point left by scale, e.g. 12345 with scale 3 gives 12.345. */
	public static BigDecimal scaledLongToBigDecimal(long raw, int scale) {
		return BigDecimal.valueOf(raw, scale);
	}

	/** Ratio in hundredths, e.g. 2550 gives 25.50. */
	public static BigDecimal longToRatioDecimal(long raw) {
		return BigDecimal.valueOf(raw, 2);
	}

	/** Value in hundredths; Integer.MAX_VALUE marks no data and gives null. */
	public static BigDecimal intToBigDecimalExcludingSentinel(int raw) {
		// Each ExcludingX variant checks a different sentinel. With the wrong one an absent value
		// would show as a number, e.g. Integer.MAX_VALUE would read 21474836.47.
		return raw == Integer.MAX_VALUE ? null : BigDecimal.valueOf(raw, 2);
	}

	/** Value in hundredths; -1 marks no data and gives null. */
	public static BigDecimal intToBigDecimalExcludingDefault(int raw) {
		// The check is on the raw value, so a real value of -0.01 cannot be told apart from no
		// data.
		return raw == -1 ? null : BigDecimal.valueOf(raw, 2);
	}

	/** Value in hundredths; Integer.MIN_VALUE marks no data and gives null. */
	public static BigDecimal intToBigDecimalExcludingUnset(int raw) {
		// Without this check Integer.MIN_VALUE would read -21474836.48.
		return raw == Integer.MIN_VALUE ? null : BigDecimal.valueOf(raw, 2);
	}

	/** Value in hundredths; 0 marks no data and gives null. */
	public static BigDecimal intToBigDecimalExcludingZero(int raw) {
		return raw == 0 ? null : BigDecimal.valueOf(raw, 2);
	}

	/** Decimal text; an empty field gives null. */
	public static BigDecimal stringToBigDecimal(String str) {
		// Only null and empty text are caught; text that is present but not a decimal makes the
		// BigDecimal constructor throw NumberFormatException.
		return TextUtils.isEmpty(str) ? null : new BigDecimal(str);
	}

	/** Decimal text; an empty field gives zero. */
	public static BigDecimal stringToBigDecimalOrZero(String str) {
		// Same parsing as stringToBigDecimal, but a missing field counts as zero, so callers can
		// do arithmetic without a null check.
		return TextUtils.isEmpty(str) ? BigDecimal.ZERO : new BigDecimal(str);
	}

	/* ---------- flags ---------- */

	/** "1" is set, anything else is not. */
	public static boolean isFlagSet(String flag) {
		// Constant-first equals makes null, "0", " 1" and any other text false without a null
		// check.
		return "1".equals(flag);
	}

	/** "1" is set, anything else is not. */
	public static boolean parseFlag(String flag) {
		return isFlagSet(flag);
	}

	public static boolean isNonEmptyString(String str) {
		// TextUtils.isEmpty treats null and "" alike, so both give false; whitespace counts as
		// non-empty.
		return !TextUtils.isEmpty(str);
	}

	/* ---------- dates ---------- */

	private static Date parse(String text, String pattern) {
		// Null or empty text gives null before any formatter is built.
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		// A new formatter per call, since SimpleDateFormat is not thread-safe.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.JAPAN);
		sdf.setTimeZone(tokyoTimeZone);
		try {
			// A ParseException is turned into null, so callers see bad text and missing text the
			// same way.
			return sdf.parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	public static Date toDateFromYyyymmdd(String yyyymmdd) {
		// Eight digits for year, month and day, read as midnight Tokyo time.
		return parse(yyyymmdd, "yyyyMMdd");
	}

	public static Date parseDate(String yyyymmdd) {
		// Alias of toDateFromYyyymmdd.
		return toDateFromYyyymmdd(yyyymmdd);
	}

	public static Date toDateTimeFromYyyymmddhhmm(String yyyymmddhhmm) {
		// Twelve digits: the date followed by 24-hour hours and minutes.
		return parse(yyyymmddhhmm, "yyyyMMddHHmm");
	}

	public static Date toDateTimeFromYyyymmddhhmmss(String yyyymmddhhmmss) {
		// Fourteen digits; this is the form that toDateTimeFromCodes builds.
		return parse(yyyymmddhhmmss, "yyyyMMddHHmmss");
	}

	/** Date number yyyyMMdd; 0 gives null. */
	public static Date intToDate(int yyyymmdd) {
		// The number is turned back into text, so it must carry all eight digits; 0 is checked
		// first because it means no date.
		return yyyymmdd == 0 ? null : toDateFromYyyymmdd(String.valueOf(yyyymmdd));
	}

	/** Date number yyyyMMdd, or yyyyMM for a month such as a fiscal period; 0 gives null. */
	public static Date toDate(int number) {
		if (number == 0) {
			return null;
		}
		String text = String.valueOf(number);
		// Length decides the pattern: six digits are read as year and month, with the day left at
		// the first of the month; any other length goes to the eight-digit pattern.
		return text.length() == 6 ? parse(text, "yyyyMM") : parse(text, "yyyyMMdd");
	}

	/**
	 * Joins a time number HHmmss (e.g. 93000 for 09:30:00) to the date text yyyyMMdd. A time of 0
	 * (not yet set) or no date gives null. The symbol may be null.
	 */
	public static Date toDateTimeFromCodes(int time, String yyyymmdd, Symbol symbol) {
		// A time of 0 would otherwise format to midnight, so it is treated as unset along with a
		// missing date.
		if (time == 0 || TextUtils.isEmpty(yyyymmdd)) {
			return null;
		}
		// %06d restores leading zeros, e.g. 93000 becomes 093000, so eight date digits plus six
		// time digits match the yyyyMMddHHmmss pattern.
		return toDateTimeFromYyyymmddhhmmss(yyyymmdd + String.format(Locale.JAPAN, "%06d", time));
	}

	public static Date toDateTimeWithSymbol(int time, String yyyymmdd, Symbol symbol) {
		// Alias of toDateTimeFromCodes.
		return toDateTimeFromCodes(time, yyyymmdd, symbol);
	}

	public static Date toDatetime(int time, String yyyymmdd, Symbol symbol) {
		// Alias of toDateTimeFromCodes.
		return toDateTimeFromCodes(time, yyyymmdd, symbol);
	}

	/* ---------- account ---------- */

	public static IndiviCorpType toIndiviCorpType(String code) {
		// "1" is an individual and "2" a corporation; any other code, null included, gives null.
		if ("1".equals(code)) {
			return IndiviCorpType.INDIVIDUAL;
		} else if ("2".equals(code)) {
			return IndiviCorpType.CORPORATION;
		}
		return null;
	}

	public static NationalityType toNationalityType(String code) {
		// A switch on a null String throws NullPointerException. Every converter here that
		// switches on a String therefore guards first, by this check or by TextUtils.isEmpty.
		if (code == null) {
			return null;
		}
		switch (code) {
			case "0":
				return NationalityType.CORPORATION;
			case "1":
				return NationalityType.JAPAN;
			case "2":
				return NationalityType.JAPAN_AND_USA;
			case "3":
				return NationalityType.USA;
			case "4":
				return NationalityType.CANADA;
			case "5":
				return NationalityType.FOREIGN;
			case "6":
				return NationalityType.FOREIGN_TAX_FREE;
			default:
				return null;
		}
	}

	/** "1" tradable, "0" untradable (as {@link CodeConverter2#toTradeStatusCode}). */
	public static TradeStatus toTradeStatus(String code) {
		// The three TradeStatus readers use different code sets. Here "1" is tradable, while
		// toTradeStatusSimple gives null for it and toTradeStatusWithBuyOnly gives buy-only, so
		// the field decides which reader applies.
		if ("1".equals(code)) {
			return TradeStatus.TRADABLE;
		} else if ("0".equals(code)) {
			return TradeStatus.UNTRADABLE;
		}
		return null;
	}

	/** "2" tradable, "0" untradable (as {@link CodeConverter2#toTradeStatusAltCode}). */
	public static TradeStatus toTradeStatusSimple(String code) {
		if ("2".equals(code)) {
			return TradeStatus.TRADABLE;
		} else if ("0".equals(code)) {
			return TradeStatus.UNTRADABLE;
		}
		return null;
	}

	/** "2" tradable, "1" buy only, "0" untradable (as {@link CodeConverter2#toTradeStatusThirdCode}). */
	public static TradeStatus toTradeStatusWithBuyOnly(String code) {
		// "1" is checked first. "2" and "0" then fall through to toTradeStatusSimple, and anything
		// else gives null.
		if ("1".equals(code)) {
			return TradeStatus.TRADABLE_BUY_ONLY;
		}
		return toTradeStatusSimple(code);
	}

	public static AccountType toAccountType(String code) {
		// "0" is the general account and "1" and "2" are the two specific-account kinds, without
		// and with withholding.
		if ("0".equals(code)) {
			return AccountType.GENERAL_ACCOUNT;
		} else if ("1".equals(code)) {
			return AccountType.SPECIFIC_ACCOUNT_WITHOUT_WITHHOLDING;
		} else if ("2".equals(code)) {
			return AccountType.SPECIFIC_ACCOUNT_WITH_WITHHOLDING;
		}
		return null;
	}

	public static OrderAccountType toOrderAccountType(String code) {
		// Only two codes here, so "2" gives null even though toAccountType accepts it.
		if ("0".equals(code)) {
			return OrderAccountType.GENERAL;
		} else if ("1".equals(code)) {
			return OrderAccountType.SPECIFIC;
		}
		return null;
	}

	public static OrderAccountType parseAccountType(String code) {
		// Alias of toOrderAccountType.
		return toOrderAccountType(code);
	}

	public static TaxType toTaxType(String code) {
		if (code == null) {
			return null;
		}
		// "0" maps to the real constant NONE, not to a missing value; only null and unknown codes
		// give null.
		switch (code) {
			case "0":
				return TaxType.NONE;
			case "1":
				return TaxType.SELF_ASSESSMENT;
			case "2":
				return TaxType.WITHHOLDING;
			case "3":
				return TaxType.CORPORATE;
			default:
				return null;
		}
	}

	/* ---------- orders ---------- */

	public static BuySellType toBuySellType(String code) {
		// Sell is "1" and buy is "3"; "2" and any other code give null.
		if ("1".equals(code)) {
			return BuySellType.SELL;
		} else if ("3".equals(code)) {
			return BuySellType.BUY;
		}
		return null;
	}

	/**
	 * Alias of toBuySellType.
	 */
	public static BuySellType parseBuySellType(String code) {
		return toBuySellType(code);
	}

	/** 0:制度 1:一般 */
	public static MarginTradeType toMarginTradeType(String code) {
		if ("0".equals(code)) {
			return MarginTradeType.SYSTEM;
		} else if ("1".equals(code)) {
			return MarginTradeType.GENERAL;
		}
		return null;
	}

	/**
	 * Alias of toMarginTradeType.
	 */
	public static MarginTradeType parseMarginTradeType(String code) {
		return toMarginTradeType(code);
	}

	public static OrderType toOrderType(String code) {
		if ("0".equals(code)) {
			return OrderType.NORMAL;
		} else if ("1".equals(code)) {
			return OrderType.STOP;
		} else if ("2".equals(code)) {
			return OrderType.OCO;
		}
		return null;
	}

	public static OrderExecType toOrderExecType(String code) {
		if (code == null) {
			return null;
		}
		// The codes are sparse: "2", "5" and "6" give null like any unknown code.
		switch (code) {
			case "1":
				return OrderExecType.NONE;
			case "3":
				return OrderExecType.OPENING;
			case "4":
				return OrderExecType.CLOSING;
			case "7":
				return OrderExecType.LIMIT_OR_CLOSING_MARKET;
			default:
				return null;
		}
	}

	public static LimitOrderType toLimitOrderType(String code) {
		if (code == null) {
			return null;
		}
		// The two-digit codes are compared as text, so "1" without its leading zero doesn't match
		// "01" and gives null.
		switch (code) {
			case "00":
				return LimitOrderType.NONE;
			case "01":
				return LimitOrderType.LAST_EXECUTION_PRICE;
			case "03":
				return LimitOrderType.EXECUTABLE_PRICE;
			case "05":
				return LimitOrderType.EXECUTION_AND_STORE;
			case "07":
				return LimitOrderType.EXECUTION_AND_KILL;
			case "11":
				return LimitOrderType.BEST_PRICE;
			default:
				return null;
		}
	}

	/** 0:成行 1:指値 */
	public static OrderPriceType toOrderPriceType(String code) {
		if ("0".equals(code)) {
			return OrderPriceType.MARKET;
		} else if ("1".equals(code)) {
			return OrderPriceType.LIMIT;
		}
		return null;
	}

	public static OrderStatus toOrderStatus(String code) {
		if (code == null) {
			return null;
		}
		// Codes "1" to "12" are contiguous, then "21", "40" and "50"; a value such as "13" or a
		// zero-padded "01" gives null.
		switch (code) {
			case "1":
				return OrderStatus.ACCEPTED;
			case "2":
				return OrderStatus.ORDERED;
			case "3":
				return OrderStatus.CORRECTING;
			case "4":
				return OrderStatus.CORRECTED;
			case "5":
				return OrderStatus.CANCELING;
			case "6":
				return OrderStatus.CANCELED;
			case "7":
				return OrderStatus.REJECTED;
			case "8":
				return OrderStatus.FILLED;
			case "9":
				return OrderStatus.AUTO_CANCELED;
			case "10":
				return OrderStatus.PARTIAL_EXECUTED;
			case "11":
				return OrderStatus.GTC_FAILURE;
			case "12":
				return OrderStatus.GTC_REJECTED;
			case "21":
				return OrderStatus.GTC_REJECTED_OR_PARTIAL_EXECUTED;
			case "40":
				return OrderStatus.WAITING_ORDER;
			case "50":
				return OrderStatus.RESERVED;
			default:
				return null;
		}
	}

	/** 1:当日 2:前場 3:後場 4:今週中 5:今月中 8:期間指定(当日) 9:期間指定 */
	public static ExpirationType toExpirationType(String code) {
		if (code == null) {
			return null;
		}
		switch (code) {
			case "1":
				return ExpirationType.DAY;
			case "2":
				return ExpirationType.MORNING_SESSION;
			case "3":
				return ExpirationType.AFTERNOON_SESSION;
			case "4":
				return ExpirationType.WEEK;
			case "5":
				return ExpirationType.MONTH;
			case "8":
				return ExpirationType.FIXED_DATE_TODAY;
			case "9":
				return ExpirationType.FIXED_DATE;
			default:
				return null;
		}
	}

	/** 連携種別 01-19, with or without the leading zero. */
	public static OrderChannelType toOrderChannelType(String code) {
		// isDigitsOnly keeps parseInt away from signs and letters, so "A1" or "-1" gives null
		// instead of throwing.
		if (TextUtils.isEmpty(code) || !TextUtils.isDigitsOnly(code)) {
			return null;
		}
		// Parsing to int makes "01" and "1" the same channel. 9 has no channel and gives null, as
		// does 0 or anything above 19.
		switch (Integer.parseInt(code)) {
			case 1:
				return OrderChannelType.WEB;
			case 2:
				return OrderChannelType.MOBILE;
			case 3:
				return OrderChannelType.CALL_CENTER;
			case 4:
				return OrderChannelType.ROBOT;
			case 5:
				return OrderChannelType.SHOP;
			case 6:
				return OrderChannelType.IN_HOUSE;
			case 7:
				return OrderChannelType.MARGIN_CALL;
			case 8:
				return OrderChannelType.SETTLEMENT;
			case 10:
				return OrderChannelType.IALGO;
			case 11:
				return OrderChannelType.MIMAMORUKUN;
			case 12:
				return OrderChannelType.MONEX_SMART_PHONE;
			case 13:
				return OrderChannelType.MONEX_PC;
			case 14:
				return OrderChannelType.MONEX_IPAD;
			case 15:
				return OrderChannelType.SMART_PHONE;
			case 16:
				return OrderChannelType.JPEQ;
			case 17:
				return OrderChannelType.JPEQ_CC;
			case 18:
				return OrderChannelType.JP_MARGIN_CALL;
			case 19:
				return OrderChannelType.JP_SETTLEMENT;
			default:
				return null;
		}
	}

	/**
	 * Trigger condition from watch target (1:現物価格 2:日経平均価格), condition (1:価格 2:基準比),
	 * base price (1:始値 2:前日終値) and direction (1:プラス 2:マイナス); the reverse of the
	 * toTriggerExec*Code methods of {@link CodeConverter2}.
	 */
	public static TriggerExecType toTriggerExecType(String watchTargetType, String condType,
			String basePriceType, String plusMinusType) {
		// Decides between stock and index first; any other watch target gives null before the
		// other fields are read.
		boolean stock;
		if ("1".equals(watchTargetType)) {
			stock = true;
		} else if ("2".equals(watchTargetType)) {
			stock = false;
		} else {
			return null;
		}
		// A plain price condition ignores base price and direction, so target "2" with condition
		// "1" gives N225_PRICE whatever the last two arguments are.
		if ("1".equals(condType)) {
			return stock ? TriggerExecType.STOCK_PRICE : TriggerExecType.N225_PRICE;
		}
		// Only condition "2", a difference from a base price, goes on to the direction and base
		// checks.
		if (!"2".equals(condType)) {
			return null;
		}
		boolean plus;
		// Direction is checked before the base, so an unknown direction gives null even when the
		// base is valid.
		if ("1".equals(plusMinusType)) {
			plus = true;
		} else if ("2".equals(plusMinusType)) {
			plus = false;
		} else {
			return null;
		}
		// Example: target "1", condition "2", base "2" and direction "2" give
		// STOCK_PRICE_CHANGE_MINUS; target "2" with base "1" and direction "1" gives
		// N225_PRICE_OPEN_PLUS.
		if ("1".equals(basePriceType)) {
			if (stock) {
				return plus ? TriggerExecType.STOCK_PRICE_OPEN_PLUS : TriggerExecType.STOCK_PRICE_OPEN_MINUS;
			}
			return plus ? TriggerExecType.N225_PRICE_OPEN_PLUS : TriggerExecType.N225_PRICE_OPEN_MINUS;
		} else if ("2".equals(basePriceType)) {
			if (stock) {
				return plus ? TriggerExecType.STOCK_PRICE_CHANGE_PLUS : TriggerExecType.STOCK_PRICE_CHANGE_MINUS;
			}
			return plus ? TriggerExecType.N225_PRICE_CHANGE_PLUS : TriggerExecType.N225_PRICE_CHANGE_MINUS;
		}
		return null;
	}

	/** 0:未約定 1:全約定 2:一部約定 */
	public static ExecutionStatus toExecutionStatus(String code) {
		if ("0".equals(code)) {
			return ExecutionStatus.NOT_EXECUTED;
		} else if ("1".equals(code)) {
			return ExecutionStatus.EXECUTED;
		} else if ("2".equals(code)) {
			return ExecutionStatus.PARTIAL_EXECUTED;
		}
		return null;
	}

	public static SorType toSorType(String code) {
		if ("1".equals(code)) {
			return SorType.ON;
		} else if ("0".equals(code)) {
			return SorType.OFF;
		}
		return null;
	}

	public static SorStockType toSorStockType(String code) {
		if ("1".equals(code)) {
			return SorStockType.SOR;
		} else if ("0".equals(code)) {
			return SorStockType.NORMAL;
		}
		return null;
	}

	/* ---------- symbols and prices ---------- */

	public static SymbolType toSymbolType(String code) {
		if (code == null) {
			return null;
		}
		// "X" is a letter code, so type codes are not always numeric; "3" to "8" give null.
		switch (code) {
			case "1":
				return SymbolType.STOCK;
			case "2":
				return SymbolType.FUTURE;
			case "9":
				return SymbolType.STOCK_INDEX;
			case "X":
				return SymbolType.FX;
			default:
				return null;
		}
	}

	/** 1:ストップ高 2:上昇 3:変わらず 4:ストップ安 5:下落 */
	public static PriceStatus toPriceStatus(String code) {
		if (code == null) {
			return null;
		}
		switch (code) {
			case "1":
				return PriceStatus.STOP_UP;
			case "2":
				return PriceStatus.UP;
			case "3":
				return PriceStatus.SAME;
			case "4":
				return PriceStatus.STOP_DOWN;
			case "5":
				return PriceStatus.DOWN;
			default:
				return null;
		}
	}

	public static QuoteType toQuoteType(String code) {
		if (code == null) {
			return null;
		}
		// "A" follows "0"-"9" as the eleventh code; lower-case "a" doesn't match and gives null.
		switch (code) {
			case "0":
				return QuoteType.NORMAL;
			case "1":
				return QuoteType.BEFORE_OPEN;
			case "2":
				return QuoteType.MARKET;
			case "3":
				return QuoteType.SPECIAL;
			case "4":
				return QuoteType.ATTENTION;
			case "5":
				return QuoteType.CLOSE;
			case "6":
				return QuoteType.OMISSION;
			case "7":
				return QuoteType.BEFORE_STOP_SPECIAL;
			case "8":
				return QuoteType.AFTER_CLOSE;
			case "9":
				return QuoteType.CONTINUOUS;
			case "A":
				return QuoteType.BEFORE_STOP_CONTINUOUS;
			default:
				return null;
		}
	}

	public static ConsolidateType toConsolidateType(String code) {
		if (code == null) {
			return null;
		}
		switch (code) {
			case "1":
				return ConsolidateType.CONSOLIDATED;
			case "2":
				return ConsolidateType.SEC_CONSOLIDATED;
			case "3":
				return ConsolidateType.UNCONSOLIDATED;
			case "4":
				return ConsolidateType.IFRS_CONSOLIDATED;
			default:
				return null;
		}
	}

	/** 1:速報 2:確報 */
	public static PreConfType toPreConfType(byte code) {
		// Compared as a byte, not as text; 0 or any other value gives null.
		if (code == 1) {
			return PreConfType.PRE;
		} else if (code == 2) {
			return PreConfType.CONF;
		}
		return null;
	}

	public static GeneralMarginInventoryType toGeneralMarginInventoryType(String code) {
		if ("1".equals(code)) {
			return GeneralMarginInventoryType.MANY;
		} else if ("2".equals(code)) {
			return GeneralMarginInventoryType.FEW;
		} else if ("3".equals(code)) {
			return GeneralMarginInventoryType.NOTHING;
		}
		return null;
	}

	/* ---------- regulations ---------- */

	/** 規制詳細内容種別 1-15 in the order of {@link RegulationDetailType}. */
	public static RegulationDetailType toRegulationDetailType(String code) {
		if (TextUtils.isEmpty(code) || !TextUtils.isDigitsOnly(code)) {
			return null;
		}
		// Wire codes start at 1, so "1" becomes index 0, the first constant, and "0" becomes -1,
		// which the next check rejects.
		int index = Integer.parseInt(code) - 1;
		// SHORT_SELLING_STOCK is added by the app itself, never sent.
		if (index < 0 || index >= RegulationDetailType.SHORT_SELLING_STOCK.ordinal()) {
			return null;
		}
		// The order of values() is the mapping, so inserting or reordering constants before
		// SHORT_SELLING_STOCK shifts every code. For example, "15" reads values()[14], which is
		// accepted only while SHORT_SELLING_STOCK's ordinal is above 14.
		return RegulationDetailType.values()[index];
	}

	/** 1:取引所 2:証券金融 3:自社 */
	public static RegulationOrganisationType toRegulationOrganisationType(String code) {
		if ("1".equals(code)) {
			return RegulationOrganisationType.EXCHANGE;
		} else if ("2".equals(code)) {
			return RegulationOrganisationType.SECURITIES_FINANCE;
		} else if ("3".equals(code)) {
			return RegulationOrganisationType.OWN_COMPANY;
		}
		return null;
	}

	/** Exchange code 1:東証 3:名証 6:福証 8:札証; empty is no market. */
	public static RegulationMarketType toRegulationMarketType(String code) {
		// isEmpty covers null too, so a missing code gives NONE while a present but unknown code
		// such as "2" gives null; callers must tell these apart.
		if (TextUtils.isEmpty(code)) {
			return RegulationMarketType.NONE;
		}
		switch (code) {
			case "1":
				return RegulationMarketType.TOKYO;
			case "3":
				return RegulationMarketType.NAGOYA;
			case "6":
				return RegulationMarketType.FUKUOKA;
			case "8":
				return RegulationMarketType.SAPPORO;
			default:
				return null;
		}
	}

	/* ---------- alerts and notifications ---------- */

	public static StockAlertTriggerType toStockAlertTriggerType(String code) {
		if (code == null) {
			return null;
		}
		switch (code) {
			case "1":
				return StockAlertTriggerType.STOCK_PRICE;
			case "2":
				return StockAlertTriggerType.UP_DOWN_RATIO;
			case "3":
				return StockAlertTriggerType.VOLUME;
			case "4":
				return StockAlertTriggerType.SPECIAL_QUOTE_BUY;
			case "5":
				return StockAlertTriggerType.SPECIAL_QUOTE_SELL;
			case "6":
				return StockAlertTriggerType.STOP_HIGH;
			case "7":
				return StockAlertTriggerType.STOP_LOW;
			default:
				return null;
		}
	}

	public static StockAlertTriggerStatusType toStockAlertTriggerStatusType(String code) {
		if ("0".equals(code)) {
			return StockAlertTriggerStatusType.DISABLED;
		} else if ("1".equals(code)) {
			return StockAlertTriggerStatusType.ENABLED;
		} else if ("2".equals(code)) {
			return StockAlertTriggerStatusType.TRIGGERED;
		}
		return null;
	}

	/** The reverse of {@link CodeConverter2#toTriggerConditionCode}: 2, 1, 0, -1, -2. */
	public static StockAlertTriggerConditionType toStockAlertTriggerConditionType(byte code) {
		// Positive values mean above, negative values below and 0 exact, with the magnitude 2
		// excluding equality; e.g. -1 gives EQUAL_OR_UNDER.
		switch (code) {
			case 2:
				return StockAlertTriggerConditionType.OVER;
			case 1:
				return StockAlertTriggerConditionType.EQUAL_OR_OVER;
			case 0:
				return StockAlertTriggerConditionType.EQUAL;
			case -1:
				return StockAlertTriggerConditionType.EQUAL_OR_UNDER;
			case -2:
				return StockAlertTriggerConditionType.UNDER;
			default:
				return null;
		}
	}

	/** 1:更新 2:失効 3:約定 4:訂正・取消 */
	public static NotificationType toNotificationType(String code) {
		if ("1".equals(code)) {
			return NotificationType.UPDATE;
		} else if ("2".equals(code)) {
			return NotificationType.EXPIRE;
		} else if ("3".equals(code)) {
			return NotificationType.EXECUTE;
		} else if ("4".equals(code)) {
			return NotificationType.CHANGE_OR_CANCEL;
		}
		return null;
	}
}
