/*
 * Holds one stock's price data, including trade amount, volume, fundamental figures and margin
 * balance figures. findByStocks drops delisted stocks and hands the rest to the shared request
 * builder. findOne first takes the base price from the same builder. It then sends three named
 * requests one after another and reads fixed-offset binary fields from each reply into the price
 * and into the two nested holder classes. The predicted-value getters in FundamentalAnalysis
 * return null unless the related predicted fields are also filled.
 */
package jp.co.alravel.pisa.models.price;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.hts.connector.message.BufferPacket;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.enums.ConsolidateType;
import jp.co.alravel.pisa.enums.PreConfType;
import jp.co.alravel.pisa.libs.dataaccess.hts.StockRequestBuilder;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter2;
import jp.co.alravel.pisa.libs.dataaccess.hts.request.NamedRequest;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.pisa.models.symbol.Symbol;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 株式の価格情報を表します。
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class StockPrice extends Price<Stock> {

    /** 定数：S/Nバージョン */
    private static final long serialVersionUID = -4300863477816382448L;

    /**
     * Read once, when the class is first initialized, from the application singleton. Both finders
     * go through it, and findOne also uses its connector to send the extra requests.
     */
    private static StockRequestBuilder dataAccess = PisaApplication.getInstance().stockRequestBuilder;

    /**
     * Neither finder here assigns this directly; any value comes from what getPrices builds,
     * through the Lombok-generated accessors.
     */
    private int tradeAmount;

    private int volume;

    /**
     * Only findOne attaches this; findByStocks does not set it itself.
     */
    private FundamentalAnalysis fundamentalAnalysis;

    private BalanceData balanceData;

    /**
     * Delisted stocks are skipped, so the result can be shorter than the input and positions need
     * not line up with it. An empty input list means getPrices is called with an empty list.
     */
    public static List<StockPrice> findByStocks(final List<Stock> stocks) {
        final List<Symbol> symbols = new ArrayList<>();
        for (Stock stock : stocks) {
            if (!stock.isDelisting()) {
                symbols.add(stock);
            }
        }
        // The double cast only changes the static element type. The elements are not checked here,
        // so a non-StockPrice element would fail only where it is later used as a StockPrice.
        return (List<StockPrice>) (List) dataAccess.getPrices(symbols);
    }

    /**
     * Makes four blocking round trips in a fixed order: getPrices, then three sendAndWait calls.
     * Unlike findByStocks it does not filter delisted stocks. get(0) needs getPrices to return at
     * least one element, and any exception from a request propagates, so no partly filled price is
     * returned.
     */
    public static StockPrice findOne(final Stock stock) {
        {

            StockPrice stockPrice = (StockPrice) dataAccess.getPrices(Arrays.asList(stock)).get(0);
            { // 2010から取得する項目

                // Each request payload holds the exchange code followed by the stock code padded
                // to five characters. The other two requests below are built the same way.
                final BufferPacket req = new NamedRequest("2010");
                req.allocatePayload(8);
                req.putString(stock.getExchangeCode());
                req.putString(CodeConverter2.padToFiveChars(stock.getCode()));
                final BufferPacket res = (BufferPacket) dataAccess.connector.sendAndWait(req);

                // 読み取る位置までskip()
                final String timeZoneId = PisaApplication.getInstance().appModel.tradeDate;
                // Every read and skip advances the reply's position, so the order of the
                // statements is the layout. Changing one skip length or read width shifts every
                // field read after it.
                res.skip(32);
                stockPrice.setVwap(CodeConverter.nonZeroIntToBigDecimal(res.buffer.getInt()));
                res.skip(4);
                stockPrice.setOpenTime(
                        CodeConverter.toDateTimeFromCodes(res.readInt(), timeZoneId, stock));
                res.skip(4);
                stockPrice.setHighTime(
                        CodeConverter.toDateTimeFromCodes(res.readInt(), timeZoneId, stock));
                res.skip(4);
                stockPrice.setLowTime(
                        CodeConverter.toDateTimeFromCodes(res.readInt(), timeZoneId, stock));
                res.skip(84);
                // Yearly high, its date, yearly low and its date sit back to back, with no gap
                // between them.
                stockPrice.setYearlyHigh(
                        CodeConverter.longToPrice(res.buffer.getInt(), stock));
                stockPrice.setYearlyHighDate(CodeConverter.intToDate(res.readInt()));
                stockPrice.setYearlyLow(
                        CodeConverter.longToPrice(res.buffer.getInt(), stock));
                stockPrice.setYearlyLowDate(CodeConverter.intToDate(res.readInt()));
                res.skip(44);
                // Last close and its date are the final fields read from this reply.
                stockPrice.setLastClose(CodeConverter.longToPrice(res.buffer.getInt(), stock));
                stockPrice.setLastCloseDate(CodeConverter.intToDate(res.readInt()));
            }
            { // FundamentalAnalysisのとってくる項目

                final BufferPacket req = new NamedRequest("2005");
                req.allocatePayload(8);
                req.putString(stock.getExchangeCode());
                req.putString(CodeConverter2.padToFiveChars(stock.getCode()));
                final FundamentalAnalysis fundamentalAnalysis = new FundamentalAnalysis();
                {
                    final BufferPacket res = (BufferPacket) dataAccess.connector.sendAndWait(req);
                    // The actual and predicted groups share one layout: a date int, a
                    // one-character consolidate type, 35 skipped bytes, a long dividend, 16
                    // skipped bytes, then ratio ints.
                    res.skip(8);
                    fundamentalAnalysis.fiscalYear = CodeConverter.toDate(res.buffer.getInt());
                    fundamentalAnalysis.consolidateType =
                            CodeConverter.toConsolidateType(res.getString(1));
                    res.skip(35);
                    fundamentalAnalysis.dividend =
                            CodeConverter.longToRatioDecimal(res.buffer.getLong());
                    res.skip(16);
                    // PER, PBR and ROE are three consecutive ints, but each goes through a
                    // different converter. Keep each converter paired with its own field when
                    // editing.
                    fundamentalAnalysis.per =
                            CodeConverter.intToBigDecimalExcludingSentinel(res.buffer.getInt());
                    fundamentalAnalysis.pbr =
                            CodeConverter.intToBigDecimalExcludingDefault(res.buffer.getInt());
                    fundamentalAnalysis.roe =
                            CodeConverter.intToBigDecimalExcludingUnset(res.buffer.getInt());
                    res.skip(52);
                    // The predicted group repeats the actual group's layout, but only PER is read
                    // after the second 16-byte skip.
                    fundamentalAnalysis.fiscalYearPredict = CodeConverter.toDate(res.buffer.getInt());
                    fundamentalAnalysis.consolidateTypePredict = CodeConverter.toConsolidateType(res.getString(1));
                    res.skip(35);
                    fundamentalAnalysis.dividendPredict = CodeConverter.longToRatioDecimal(res.buffer.getLong());
                    res.skip(16);
                    fundamentalAnalysis.perPredict = CodeConverter.intToBigDecimalExcludingZero(
                            res.buffer.getInt());
                }
                // Attached only after every field has been read, so a failed request leaves the
                // price without this object.
                stockPrice.setFundamentalAnalysis(fundamentalAnalysis);
            }
            { // BalanceDataに設定する項目
                final BufferPacket req = new NamedRequest("2004");
                req.allocatePayload(8);
                req.putString(stock.getExchangeCode());
                req.putString(CodeConverter2.padToFiveChars(stock.getCode()));
                final BalanceData balanceData = new BalanceData();
                {
                    final BufferPacket res = (BufferPacket) dataAccess.connector.sendAndWait(req);
                    // Market capitalization is the first field used, 184 bytes into the reply.
                    res.skip(184);
                    balanceData.marketCapitalization = CodeConverter.longToBigDecimal(
                            res.buffer.getLong());
                    res.skip(24);
                    // The date comes from an 8-character yyyymmdd string rather than from an int.
                    balanceData.date = CodeConverter.toDateFromYyyymmdd(res.getString(8));
                    // The second argument is the scale: a raw long of 12345 with scale 3 gives
                    // 12.345. The balances use scale 3, while marginRate, reverseFee and
                    // backwardationRatio use scale 2.
                    balanceData.marginSellBalance = CodeConverter.scaledLongToBigDecimal(
                            res.buffer.getLong(), 3);
                    balanceData.lastWeekMarginSellBalance = CodeConverter.scaledLongToBigDecimal(
                            res.buffer.getLong(), 3);
                    balanceData.marginBuyBalance = CodeConverter.scaledLongToBigDecimal(
                            res.buffer.getLong(), 3);
                    balanceData.lastWeekMarginBuyBalance = CodeConverter.scaledLongToBigDecimal(
                            res.buffer.getLong(), 3);
                    balanceData.marginRate = CodeConverter.scaledLongToBigDecimal(
                            res.buffer.getLong(), 2);
                    balanceData.secondDate = CodeConverter.toDateFromYyyymmdd(res.getString(8));
                    // The single byte read here and the three skipped bytes together span four
                    // bytes before the run of ints.
                    balanceData.preConfType = CodeConverter.toPreConfType(res.buffer.get());
                    res.skip(3);
                    // Twelve scale-3 ints follow in the order rent, loan, subtract, for the new,
                    // pay, bal and cont groups. Rent is read before loan in each group, unlike the
                    // order in which the fields are declared.
                    balanceData.newRent = CodeConverter.scaledIntToBigDecimal(
                            res.buffer.getInt(), 3);
                    balanceData.newLoan = CodeConverter.scaledIntToBigDecimal(
                            res.buffer.getInt(), 3);
                    balanceData.newSubtract = CodeConverter.scaledIntToBigDecimal(
                            res.buffer.getInt(), 3);
                    balanceData.payRent = CodeConverter.scaledIntToBigDecimal(
                            res.buffer.getInt(), 3);
                    balanceData.payLoan = CodeConverter.scaledIntToBigDecimal(
                            res.buffer.getInt(), 3);
                    balanceData.paySubtract = CodeConverter.scaledIntToBigDecimal(
                            res.buffer.getInt(), 3);
                    balanceData.balRent = CodeConverter.scaledIntToBigDecimal(
                            res.buffer.getInt(), 3);
                    balanceData.balLoan = CodeConverter.scaledIntToBigDecimal(
                            res.buffer.getInt(), 3);
                    balanceData.balSubtract = CodeConverter.scaledIntToBigDecimal(
                            res.buffer.getInt(), 3);
                    balanceData.contRent = CodeConverter.scaledIntToBigDecimal(
                            res.buffer.getInt(), 3);
                    balanceData.contLoan = CodeConverter.scaledIntToBigDecimal(
                            res.buffer.getInt(), 3);
                    balanceData.contSubtract = CodeConverter.scaledIntToBigDecimal(
                            res.buffer.getInt(), 3);

                    // marginRevolutionDay is read unscaled, unlike its neighbours.
                    balanceData.marginRevolutionDay = CodeConverter.intToBigDecimal(
                            res.buffer.getInt());
                    balanceData.reverseFee = CodeConverter.scaledIntToBigDecimal(
                            res.buffer.getInt(), 2);
                    balanceData.backwardationRatio = CodeConverter.scaledIntToBigDecimal(
                            res.buffer.getInt(), 2);
                }
                stockPrice.setBalanceData(balanceData);
            }
            return stockPrice;
        }
    }

    /**
     * ファンダメンタル分析
     */
    @Data
    public static final class FundamentalAnalysis {

        /** 決算期 */
        public Date fiscalYear;

        /** 配当 */
        public BigDecimal dividend;

        /** 連結種別 */
        public ConsolidateType consolidateType;

        /** 決算期(予想) */
        public Date fiscalYearPredict;

        /**
         * An explicit getter, so Lombok does not generate one. It hides the date when the
         * predicted consolidate type is null. For example, a date of March with a null type
         * returns null.
         */
        public final Date getFiscalYearPredict() {
            return consolidateTypePredict == null ? null : fiscalYearPredict;
        }

        /** 配当(予想) */
        public BigDecimal dividendPredict;

        /**
         * Reads the fields directly rather than calling getFiscalYearPredict. The dividend is
         * shown only when both the predicted date and the predicted type are non-null.
         */
        public final BigDecimal getDividendPredict() {
            return (fiscalYearPredict == null || consolidateTypePredict == null) ? null : dividendPredict;
        }

        /** 連結種別(予想) */
        public ConsolidateType consolidateTypePredict;

        /** PER */
        public BigDecimal per;

        /** PER(予想) */
        public BigDecimal perPredict;

        /**
         * Uses the same two-field gate as getDividendPredict, so a missing predicted type or date
         * hides the predicted PER as well.
         */
        public final BigDecimal getPerPredict() {
            return (fiscalYearPredict == null || consolidateTypePredict == null) ? null : perPredict;
        }

        /** PBR */
        public BigDecimal pbr;

        /** ROE */
        public BigDecimal roe;

        /**
         * Starts from "-" and keeps it when either argument is null. All three consolidated kinds
         * map to one label, and UNCONSOLIDATED maps to another. Any other constant falls through
         * to default and stays "-". For example, (null, CONSOLIDATED) gives "-".
         */
        public static String formatConsolidateType(final Date fiscalYear,
                final ConsolidateType consolidateType) {
            String stringValue = "-";
            if (fiscalYear != null && consolidateType != null) {
                switch (consolidateType) {
                case CONSOLIDATED:
                case SEC_CONSOLIDATED:
                case IFRS_CONSOLIDATED:
                    stringValue = PisaApplication.getInstance().getString(R.string.symbol_detail_consolidated);
                    break;
                case UNCONSOLIDATED:
                    stringValue = PisaApplication.getInstance().getString(R.string.symbol_detail_unconsolidated);
                    break;
                default:
                    break;
                }
            }
            return stringValue;
        }
    }

    /**
     * 信用残
     */
    @Data
    public static final class BalanceData {

        /**
         * SimpleDateFormat is not thread-safe, so each thread gets its own month/day formatter
         * with the Japanese locale, created on that thread's first get().
         */
        public static ThreadLocal<SimpleDateFormat> dateFormat =
                new ThreadLocal<SimpleDateFormat>() {
                    @Override
                    protected final SimpleDateFormat initialValue() {
                        return new SimpleDateFormat("MM/dd", Locale.JAPAN);
                    }
                };

        /** 時価総額 */
        public BigDecimal marketCapitalization;

        /** 日付 */
        public Date date;

        /** 貸借倍率 */
        public BigDecimal marginRate;

        /** 信用買残 */
        public BigDecimal marginBuyBalance;

        /** 信用売残 */
        public BigDecimal marginSellBalance;

        /** 信用買残(先週) */
        public BigDecimal lastWeekMarginBuyBalance;

        /** 信用売残(先週) */
        public BigDecimal lastWeekMarginSellBalance;

        /** 日付 */
        public Date secondDate;

        /**
         * Filled from the single byte that follows secondDate in the reply.
         */
        public PreConfType preConfType;

        /** 新規 融資 */
        public BigDecimal newLoan;

        /** 新規 貸株 */
        public BigDecimal newRent;

        /** 新規 差引 */
        public BigDecimal newSubtract;

        /** 返済 融資 */
        public BigDecimal payLoan;

        /** 返済 貸株 */
        public BigDecimal payRent;

        /** 返済 差引 */
        public BigDecimal paySubtract;

        /** 残高 融資 */
        public BigDecimal balLoan;

        /** 残高 貸株 */
        public BigDecimal balRent;

        /** 残高 差引 */
        public BigDecimal balSubtract;

        /**
         * Filled, together with contRent and contSubtract, from the last three of the twelve
         * scale-3 ints.
         */
        public BigDecimal contLoan;

        public BigDecimal contRent;

        public BigDecimal contSubtract;

        public BigDecimal marginRevolutionDay;

        /** 逆日歩 */
        public BigDecimal reverseFee;

        public BigDecimal backwardationRatio;

    }

}
