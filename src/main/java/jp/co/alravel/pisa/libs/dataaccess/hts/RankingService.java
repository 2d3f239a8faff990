/*
 * Requests stock rankings and decodes each binary reply into a list of StockRankingPrice with the
 * reply's timestamp. Each method builds a NamedRequest, writes the market code, optional type
 * codes and a three-character request count, then sends it with sendAndWait. The reply buffer is
 * read in order: a date int and a time int, then fixed-size records until no bytes remain. Methods
 * differ in whether four bytes per record are skipped and in how the ranking value is derived, so
 * each method's read order must match its reply layout exactly.
 */
package jp.co.alravel.pisa.libs.dataaccess.hts;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import jp.co.alravel.hts.connector.message.BufferPacket;
import jp.co.alravel.hts.connector.transport.HtsSessionManager;
import jp.co.alravel.pisa.dto.DatetimePaginate;
import jp.co.alravel.pisa.dto.RankingSearchCondition;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter2;
import jp.co.alravel.pisa.libs.dataaccess.hts.request.NamedRequest;
import jp.co.alravel.pisa.models.price.StockRankingPrice;
import jp.co.alravel.pisa.models.symbol.Stock;

/**
 * ランキング・リクエスト
 */
public final class RankingService extends HtsBaseClient {
    public RankingService(HtsSessionManager connector) {
        super(connector);
    }

    public final DatetimePaginate<StockRankingPrice<Stock>> getRankingTop(RankingSearchCondition condition) {
        BufferPacket request = new NamedRequest("2259");

        // The payload sizes across the methods are 4, 5 and 6, growing by one for each putString
        // argument added beside the three-character count.
        request.allocatePayload(4);
        request.putString(CodeConverter2.toMarketCode(condition.getMarketType()));
        // The request count is written as its decimal text in a three-character field, for example
        // 50 as the text 50.
        request.putFixedString(String.valueOf(condition.getRequestCount()), 3);

        BufferPacket response = (BufferPacket) this.connector.sendAndWait(request);
        // The date and time appear once, before any record, and reading them first leaves the
        // buffer at the first record.
        int date = response.buffer.getInt(); // 唯一の日付
        int time = response.buffer.getInt(); // 唯一の時刻

        List<StockRankingPrice<Stock>> results = new ArrayList<StockRankingPrice<Stock>>();
        // The loop reads whole records until no bytes remain, so it relies on the reply ending
        // exactly at a record boundary.
        while (response.hasRemaining()) {
            StockRankingPrice<Stock> rankingPrice = new StockRankingPrice<Stock>();

            // Each record starts with the 3-character exchange code and then the 5-character stock
            // code; the stock found by Stock.findOne is passed to the price conversions below.
            String exchangeCode = response.getString(3);
            Stock stock = Stock.findOne(response.getString(5), exchangeCode);
            rankingPrice.setSymbol(stock);

            rankingPrice.setLast(CodeConverter.intToPrice(response.buffer.getInt(), stock));
            // Change and change ratio are converted relative to the last price just set, so
            // setLast must run before these two lines.
            rankingPrice.setChange(CodeConverter.intToPriceIfPresent(response.buffer.getInt(), stock, rankingPrice.getLast()));
            rankingPrice.setChangeRatio(CodeConverter.intToBigDecimalIfPresent(response.buffer.getInt(), rankingPrice.getLast()));
            // Four bytes between the change ratio and the ranking value are skipped unread; the
            // ranking value then goes through intCentsToBigDecimal and the volume follows.
            response.skip(4);
            rankingPrice.setRankingValue(CodeConverter.intCentsToBigDecimal(response.buffer.getInt()));
            rankingPrice.setVolume(response.readInt());

            results.add(rankingPrice);
        }

        DatetimePaginate<StockRankingPrice<Stock>> paginate = new DatetimePaginate<StockRankingPrice<Stock>>();
        // The date int is passed as its decimal text and the time as an int, with null as the
        // third argument.
        paginate.setTime(CodeConverter.toDateTimeFromCodes(time, String.valueOf(date), null));
        paginate.setList(results);

        return paginate;
    }

    /**
     * Records here have no skipped bytes and are read through readInt; the ranking value is the
     * change ratio itself rather than a separate field.
     */
    public final DatetimePaginate<StockRankingPrice<Stock>> getRankingByCode(RankingSearchCondition condition, String rankingType) {
        BufferPacket request = new NamedRequest("2251");

        request.allocatePayload(5);
        request.putString(CodeConverter2.toMarketCode(condition.getMarketType()));
        request.putString(rankingType);
        request.putFixedString(String.valueOf(condition.getRequestCount()), 3);

        BufferPacket response = (BufferPacket) this.connector.sendAndWait(request);
        int date = response.buffer.getInt(); // 唯一の日付
        int time = response.buffer.getInt(); // 唯一の時刻

        List<StockRankingPrice<Stock>> results = new ArrayList<StockRankingPrice<Stock>>();
        while (response.hasRemaining()) {
            StockRankingPrice<Stock> rankingPrice = new StockRankingPrice<Stock>();

            String exchangeCode = response.getString(3);
            Stock stock = Stock.findOne(response.getString(5), exchangeCode);
            rankingPrice.setSymbol(stock);

            rankingPrice.setLast(CodeConverter.intToPrice(response.readInt(), stock));
            rankingPrice.setChange(CodeConverter.intToPriceIfPresent(response.readInt(), stock, rankingPrice.getLast()));
            rankingPrice.setChangeRatio(CodeConverter.intToBigDecimalIfPresent(response.readInt(), rankingPrice.getLast()));
            rankingPrice.setVolume(response.readInt());
            rankingPrice.setRankingValue(rankingPrice.getChangeRatio());

            results.add(rankingPrice);
        }

        DatetimePaginate<StockRankingPrice<Stock>> paginate = new DatetimePaginate<>();
        paginate.setTime(CodeConverter.toDateTimeFromCodes(time, String.valueOf(date), null));
        paginate.setList(results);

        return paginate;
    }

    /**
     * The request name comes from rankingPriceType, so the caller picks the ranking kind by name.
     * The payload matches getRankingByCode, and the records follow getRankingTop's layout with
     * four skipped bytes.
     */
    public final DatetimePaginate<StockRankingPrice<Stock>> getRankingByCodes(RankingSearchCondition condition, String rankingPriceType, String rankingType) {
        BufferPacket request = new NamedRequest(rankingPriceType);

        request.allocatePayload(5);
        request.putString(CodeConverter2.toMarketCode(condition.getMarketType()));
        request.putString(rankingType);
        request.putFixedString(String.valueOf(condition.getRequestCount()), 3);

        BufferPacket response = (BufferPacket) this.connector.sendAndWait(request);
        int date = response.buffer.getInt(); // 唯一の日付
        int time = response.buffer.getInt(); // 唯一の時刻

        List<StockRankingPrice<Stock>> results = new ArrayList<StockRankingPrice<Stock>>();
        while (response.hasRemaining()) {
            StockRankingPrice<Stock> rankingPrice = new StockRankingPrice<Stock>();

            String exchangeCode = response.getString(3);
            Stock stock = Stock.findOne(response.getString(5), exchangeCode);
            rankingPrice.setSymbol(stock);

            rankingPrice.setLast(CodeConverter.intToPrice(response.buffer.getInt(), stock));
            rankingPrice.setChange(CodeConverter.intToPriceIfPresent(response.buffer.getInt(), stock, rankingPrice.getLast()));
            rankingPrice.setChangeRatio(CodeConverter.intToBigDecimalIfPresent(response.buffer.getInt(), rankingPrice.getLast()));
            response.skip(4);
            rankingPrice.setRankingValue(CodeConverter.intCentsToBigDecimal(response.buffer.getInt()));
            rankingPrice.setVolume(response.readInt());

            results.add(rankingPrice);
        }

        DatetimePaginate<StockRankingPrice<Stock>> paginate = new DatetimePaginate<StockRankingPrice<Stock>>();
        paginate.setTime(CodeConverter.toDateTimeFromCodes(time, String.valueOf(date), null));
        paginate.setList(results);

        return paginate;
    }

    /**
     * Records have no skipped bytes, and the ranking value is the raw int wrapped in a BigDecimal
     * with no conversion.
     */
    public final DatetimePaginate<StockRankingPrice<Stock>> getRankingBottom(RankingSearchCondition condition) {
        BufferPacket request = new NamedRequest("2260");

        request.allocatePayload(4);
        request.putString(CodeConverter2.toMarketCode(condition.getMarketType()));
        request.putFixedString(String.valueOf(condition.getRequestCount()), 3);

        BufferPacket response = (BufferPacket) this.connector.sendAndWait(request);
        int date = response.buffer.getInt(); // 唯一の日付
        int time = response.buffer.getInt(); // 唯一の時刻

        List<StockRankingPrice<Stock>> results = new ArrayList<StockRankingPrice<Stock>>();
        while (response.hasRemaining()) {
            StockRankingPrice<Stock> rankingPrice = new StockRankingPrice<>();

            String exchangeCode = response.getString(3);
            Stock stock = Stock.findOne(response.getString(5), exchangeCode);
            rankingPrice.setSymbol(stock);

            rankingPrice.setLast(CodeConverter.intToPrice(response.buffer.getInt(), stock));
            rankingPrice.setChange(CodeConverter.intToPriceIfPresent(response.buffer.getInt(), stock, rankingPrice.getLast()));
            rankingPrice.setChangeRatio(CodeConverter.intToBigDecimalIfPresent(response.buffer.getInt(), rankingPrice.getLast()));
            rankingPrice.setRankingValue(new BigDecimal(response.buffer.getInt()));
            rankingPrice.setVolume(response.readInt());

            results.add(rankingPrice);
        }

        DatetimePaginate<StockRankingPrice<Stock>> paginate = new DatetimePaginate<>();
        paginate.setTime(CodeConverter.toDateTimeFromCodes(time, String.valueOf(date), null));
        paginate.setList(results);

        return paginate;
    }

    /**
     * Records have no skipped bytes, and the ranking value goes through intCentsToBigDecimal.
     */
    public final DatetimePaginate<StockRankingPrice<Stock>> getRankingBottomByCode(RankingSearchCondition condition, String rankingType) {
        BufferPacket request = new NamedRequest("2261");

        request.allocatePayload(5);
        request.putString(CodeConverter2.toMarketCode(condition.getMarketType()));
        request.putString(rankingType);
        request.putFixedString(String.valueOf(condition.getRequestCount()), 3);

        BufferPacket response = (BufferPacket) this.connector.sendAndWait(request);
        int date = response.buffer.getInt(); // 唯一の日付
        int time = response.buffer.getInt(); // 唯一の時刻

        List<StockRankingPrice<Stock>> results = new ArrayList<StockRankingPrice<Stock>>();
        while (response.hasRemaining()) {
            StockRankingPrice<Stock> rankingPrice = new StockRankingPrice<Stock>();

            String exchangeCode = response.getString(3);
            Stock stock = Stock.findOne(response.getString(5), exchangeCode);
            rankingPrice.setSymbol(stock);

            rankingPrice.setLast(CodeConverter.intToPrice(response.buffer.getInt(), stock));
            rankingPrice.setChange(CodeConverter.intToPriceIfPresent(response.buffer.getInt(), stock, rankingPrice.getLast()));
            rankingPrice.setChangeRatio(CodeConverter.intToBigDecimalIfPresent(response.buffer.getInt(), rankingPrice.getLast()));
            rankingPrice.setRankingValue(CodeConverter.intCentsToBigDecimal(response.buffer.getInt()));
            rankingPrice.setVolume(response.readInt());

            results.add(rankingPrice);
        }

        DatetimePaginate<StockRankingPrice<Stock>> paginate = new DatetimePaginate<StockRankingPrice<Stock>>();
        paginate.setTime(CodeConverter.toDateTimeFromCodes(time, String.valueOf(date), null));
        paginate.setList(results);

        return paginate;
    }

    /**
     * The request name is fixed, and rankingPriceType is written into the payload before
     * rankingType, so six bytes are allocated. Records follow getRankingTop's layout with four
     * skipped bytes.
     */
    public final DatetimePaginate<StockRankingPrice<Stock>> getRankingBottomByCodes(RankingSearchCondition condition, String rankingPriceType, String rankingType) {
        BufferPacket request = new NamedRequest("2264");

        request.allocatePayload(6);
        request.putString(CodeConverter2.toMarketCode(condition.getMarketType()));

        request.putString(rankingPriceType);
        request.putString(rankingType);
        request.putFixedString(String.valueOf(condition.getRequestCount()), 3);

        BufferPacket response = (BufferPacket) this.connector.sendAndWait(request);
        int date = response.buffer.getInt(); // 唯一の日付
        int time = response.buffer.getInt(); // 唯一の時刻

        List<StockRankingPrice<Stock>> results = new ArrayList<StockRankingPrice<Stock>>();
        while (response.hasRemaining()) {
            StockRankingPrice<Stock> rankingPrice = new StockRankingPrice<Stock>();

            String exchangeCode = response.getString(3);
            Stock stock = Stock.findOne(response.getString(5), exchangeCode);
            rankingPrice.setSymbol(stock);

            rankingPrice.setLast(CodeConverter.intToPrice(response.buffer.getInt(), stock));
            rankingPrice.setChange(CodeConverter.intToPriceIfPresent(response.buffer.getInt(), stock, rankingPrice.getLast()));
            rankingPrice.setChangeRatio(CodeConverter.intToBigDecimalIfPresent(response.buffer.getInt(), rankingPrice.getLast()));
            response.skip(4);
            rankingPrice.setRankingValue(CodeConverter.intCentsToBigDecimal(response.buffer.getInt()));
            rankingPrice.setVolume(response.readInt());

            results.add(rankingPrice);
        }

        DatetimePaginate<StockRankingPrice<Stock>> paginate = new DatetimePaginate<StockRankingPrice<Stock>>();
        paginate.setTime(CodeConverter.toDateTimeFromCodes(time, String.valueOf(date), null));
        paginate.setList(results);

        return paginate;
    }
}
