/*
 * Fetches OHLC bars from the HTS server for a stock, stock index or future and returns them in a
 * ChartData. loadChartData picks a transaction code from the symbol type and bar interval. It
 * sends up to two paged requests of 200 bars through the inherited connector and decodes each
 * fixed-layout response record into an IndicatorRecord added to a BoxDataset. The private truncate
 * helpers move each decoded timestamp onto its bar boundary in Tokyo time: minute bars to the
 * previous interval mark, weekly bars to Monday and monthly bars to the first of the month. An
 * unhandled symbol type or interval returns a ChartData whose bars were never set.
 */
package jp.co.alravel.pisa.libs.dataaccess.hts;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import jp.co.alravel.hts.connector.message.BufferPacket;
import jp.co.alravel.hts.connector.message.ExtendedHeader;
import jp.co.alravel.hts.connector.transport.HtsSessionManager;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter2;
import jp.co.alravel.pisa.libs.dataaccess.hts.request.NamedRequest;
import jp.co.alravel.pharos.models.IndicatorRecord;
import jp.co.alravel.pisa.models.ChartData;
import jp.co.alravel.pisa.models.symbol.Future;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.pisa.models.symbol.StockIndex;
import jp.co.alravel.pisa.models.symbol.Symbol;

import simplex.macaron.chart.data.AbstractTimeDataset.Interval;
import simplex.macaron.chart.data.BoxDataset;

/**
 * チャートデータを取得するためのクライアントクラスです。<br>
 */
public final class HtsChartDataLoader extends HtsBaseClient {

    /**
     * この期間に応じたコードを取得します。
     * @param interval 期間
     * @return 期間コード<br>
     */
    private static String getIntervalCode(Interval interval) {

        // Only MINUTE and FIVE_MINUTES map to a code, and every other interval yields the empty
        // string; loadChartData calls this only in its minute-bar branches, so the empty value is
        // not written by any shown request.
        String intervalCode = "";

        switch (interval) {
            case MINUTE: // 1分
                intervalCode = "001";
                break;
            case FIVE_MINUTES: // 5分
                intervalCode = "005";
                break;
            default:
                break;

        }

        return intervalCode;
    }

    /**
     * 指定された時刻を、その日付に応じた週の開始日(月曜日)に変換します。
     * @param target 日時
     * @return 変換後の時刻
     */
    private static Date truncateToMonday(Date target) {

        int dayOfWeek;
        // Uses the Asia/Tokyo zone so the weekday is judged in Tokyo time, not the device's
        // default zone.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"));
        cal.setTime(target);

        int currentDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        // Calendar numbers Sunday 1 and Monday 2, so this gives days since Monday: a Wednesday (4)
        // gives 2, and two days are subtracted; a Sunday gives -1, which the wrap below turns into
        // 6, going back to the previous Monday.
        dayOfWeek = currentDayOfWeek - Calendar.MONDAY;
        if (dayOfWeek < 0) {
            dayOfWeek += 7;
        }

        // Only the date moves; the hour, minute and seconds of the input are kept.
        int days = -dayOfWeek;
        cal.add(Calendar.DATE, days);
        return cal.getTime();
    }

    /**
     * 指定された時刻を、インターバルの区切りに合わせて前へずらした時刻に変換します。<br>
     * 区切りちょうどの場合は1インターバル分戻します。
     * @param target 日時
     * @param intervalMinute 分単位のinterval
     * @return 変換後の時刻
     */
    private static Date truncateToMinuteInterval(Date target, int intervalMinute) {

        int minute;
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"));
        cal.setTime(target);

        int currentMinute = cal.get(Calendar.MINUTE);
        // Offset past the last interval mark, e.g. minute 07 with a 5-minute interval gives 2;
        // with a 1-minute interval it is always 0.
        minute = currentMinute % intervalMinute;

        // A time past a mark goes back to that mark (10:07 becomes 10:05), while one exactly on a
        // mark goes back a full interval (10:05 becomes 10:00); with 1-minute bars every time
        // therefore moves back one minute. Seconds are left as they were.
        cal.add(Calendar.MINUTE, (minute > 0) ? -minute : -intervalMinute);
        return cal.getTime();
    }

    /**
     * 指定された時刻を、その日付に応じた月の開始日に変換します。
     * @param target 日時
     * @return 変換後の時刻
     */
    private static Date truncateToMonthStart(Date target) {

        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"));
        cal.setTime(target);

        // Only the day of month is reset, so e.g. the 17th at 15:00 becomes the 1st at 15:00 in
        // Tokyo time.
        cal.set(Calendar.DATE, 1);
        return cal.getTime();
    }

    /**
     * コンストラクタ。
     * @param connector HTS通信用のコネクタ
     */
    public HtsChartDataLoader(HtsSessionManager connector) {
        super(connector);
    }

    /**
     * 株式/指数/先物のチャートを取得します。
     * @param symbol 銘柄
     * @param intervalCode 期間
     * @return チャートデータ
     */
    public final ChartData loadChartData(Symbol symbol, Interval intervalCode) {

        // Returned without bars when the type/interval pair matches no branch below.
        ChartData chartData = new ChartData();

        // Each type branch nests a switch on the interval. The six decode paths differ in
        // transaction code, payload size, code width, continuation-key length and response skips,
        // so one cannot be reused for another.
        switch (symbol.getType()) {
            case STOCK: {
                switch (intervalCode) {
                    case MINUTE:
                    case FIVE_MINUTES: {
                        // The cast relies on getType() reporting STOCK only for Stock instances;
                        // otherwise a ClassCastException is thrown.
                        Stock stock = (Stock) symbol;

                        BoxDataset ds = new BoxDataset();
                        ds.setInterval(intervalCode);
                        Date time;
                        // Also the bound of the decode loop, so one response contributes at most
                        // 200 bars.
                        int records = 200; // 1回に要求する件数
                        int index;
                        double open, high, low, close;
                        long volume;
                        // An empty key marks the first page; a non-empty key from a response makes
                        // the loop send one more request carrying it.
                        String continuingKey = "";
                        BufferPacket res;
                        int reqTimes = 0;
                        // At most two requests: after the first, ++reqTimes gives 1 and the loop
                        // repeats only if a key came back; after the second it gives 2 and the
                        // loop stops, so the dataset holds at most 400 bars.
                        do {
                            BufferPacket req = new NamedRequest("2051");
                            // Follow-up requests set reqType to 50 in the extended header; the
                            // first request leaves that header field untouched.
                            if (!TextUtils.isEmpty(continuingKey)) {
                                ((ExtendedHeader) req.getHeader()).reqType = 50;
                            }
                            // Fixed payload size for this transaction; it must cover the exchange
                            // code, the five-character code, the three-character interval, the
                            // request count and the 12-character key written next.
                            req.allocatePayload(26);
                            req.putString(stock.getExchangeCode()); // 市場コード
                            // The stock code goes through padToFiveChars before being written into
                            // a five-character field.
                            req.putFixedString(CodeConverter2.padToFiveChars(stock.getCode()), 5); // 銘柄コード
                            req.putFixedString(getIntervalCode(intervalCode), 3); // 期間
                            req.putString(String.valueOf(records)); // 要求本数
                            req.putFixedString(continuingKey, 12); // 動的キー

                            // Blocks for the reply; the cast assumes the connector returns a
                            // BufferPacket.
                            res = (BufferPacket) this.connector.sendAndWait(req);
                            // Skips the bytes before the 12-character continuation key. The stock
                            // minute reply has 8 of them, the index minute reply has 7 plus 1
                            // after the key, and the future reply has 12.
                            res.skip(8);

                            // Overwrites the key, so both the while condition and the next request
                            // use the value from this page.
                            continuingKey = res.getString(12);

                            for (index = 0; index < records; index++) {
                                // Stops at 200 records or as soon as the buffer is exhausted, so a
                                // short final page ends early without error.
                                if (!res.hasRemaining()) {
                                    break;
                                }

                                // 日付
                                String date = String.valueOf(res.readInt());
                                // Minute width for the truncation below: 5 for FIVE_MINUTES,
                                // otherwise 1.
                                int intervalMinute = 1;
                                if (intervalCode == Interval.FIVE_MINUTES) {
                                    intervalMinute = 5;
                                }
                                // The date is read before the time field, and the converter
                                // combines the two with the symbol; the result is then snapped
                                // back to the bar's interval mark, e.g. 09:07 on 5-minute bars
                                // becomes 09:05.
                                time = truncateToMinuteInterval(
                                    CodeConverter.toDateTimeWithSymbol(res.readInt(), date, stock),
                                    intervalMinute);
                                // 始値
                                open = CodeConverter.toPrice(res.buffer.getInt(), stock).doubleValue();
                                // 高値
                                high = CodeConverter.toPrice(res.buffer.getInt(), stock).doubleValue();
                                // 安値
                                low = CodeConverter.toPrice(res.buffer.getInt(), stock).doubleValue();
                                // 終値
                                close = CodeConverter.toPrice(res.buffer.getInt(), stock).doubleValue();
                                // 出来高
                                volume = res.readInt();
                                // Skips the field after volume so the next record starts at its
                                // date; the reads above must stay in this order to match the
                                // record layout.
                                res.skip(4);

                                // Bars are appended in the order received, the first page before
                                // the second.
                                ds.addItem(new IndicatorRecord(time, open, high, low, close,
                                    volume));
                            }
                        } while (++reqTimes < 2 && !TextUtils.isEmpty(continuingKey));
                        // Set once after the paging loop, so the dataset carries the bars of both
                        // pages.
                        chartData.setBars(ds);
                        break;
                    }
                    case DAY:
                    case WEEK:
                    case MONTH: {
                        Stock stock = (Stock) symbol;

                        String trCode;
                        // Picks the daily, weekly or monthly transaction; the empty default is
                        // unreachable because the enclosing case admits only DAY, WEEK and MONTH.
                        switch (intervalCode) {
                            case DAY:
                                trCode = "2053";
                                break;
                            case WEEK:
                                trCode = "2054";
                                break;
                            case MONTH:
                                trCode = "2055";
                                break;
                            default:
                                trCode = "";
                                break;
                        }

                        BoxDataset ds = new BoxDataset();
                        ds.setInterval(intervalCode);
                        Date time;
                        int records = 200; // 1回に要求する件数
                        int count;
                        double open, high, low, close;
                        long volume;
                        String continuingKey = "";
                        BufferPacket res;
                        int reqTimes = 0;
                        do {
                            BufferPacket req = new NamedRequest(trCode);
                            if (!TextUtils.isEmpty(continuingKey)) {
                                ((ExtendedHeader) req.getHeader()).reqType = 50;
                            }
                            // Smaller than the minute payload: there is no interval field, and the
                            // continuation key is 8 characters, not 12.
                            req.allocatePayload(19);
                            req.putString(stock.getExchangeCode()); // 市場コード
                            req.putFixedString(CodeConverter2.padToFiveChars(stock.getCode()), 5); // 銘柄コード
                            req.putString(String.valueOf(records)); // 要求本数
                            req.putFixedString(continuingKey, 8); // 動的キー

                            res = (BufferPacket) this.connector.sendAndWait(req);
                            // Same 8-byte leading skip as the stock minute reply, but the key that
                            // follows is only 8 characters.
                            res.skip(8);

                            continuingKey = res.getString(8);

                            for (count = 0; count < records; count++) {
                                if (!res.hasRemaining()) {
                                    break;
                                }

                                // 日付(週足・月足は期間の開始日に揃える)
                                time = CodeConverter.toDate(res.readInt());
                                // E.g. a weekly bar dated Friday becomes that week's Monday, and a
                                // monthly bar dated the 28th becomes the 1st; DAY keeps the
                                // converted date.
                                switch (intervalCode) {
                                    case WEEK:
                                        time = truncateToMonday(time);
                                        break;
                                    case MONTH:
                                        time = truncateToMonthStart(time);
                                        break;
                                    default:
                                        break;
                                }
                                // 始値
                                open = CodeConverter.toPrice(res.buffer.getInt(), stock).doubleValue();
                                // 高値
                                high = CodeConverter.toPrice(res.buffer.getInt(), stock).doubleValue();
                                // 安値
                                low = CodeConverter.toPrice(res.buffer.getInt(), stock).doubleValue();
                                // 終値
                                close = CodeConverter.toPrice(res.buffer.getInt(), stock).doubleValue();
                                // Eight bytes between close and volume are skipped, a gap that the
                                // stock minute layout does not have.
                                res.skip(8);
                                // 出来高
                                volume = res.readInt();
                                // Skips the record's trailing field so the next date read starts
                                // the next record.
                                res.skip(4);

                                ds.addItem(new IndicatorRecord(time, open, high, low, close,
                                    volume));
                            }
                        } while (++reqTimes < 2 && !TextUtils.isEmpty(continuingKey));
                        chartData.setBars(ds);
                        break;
                    }
                    // Any other interval leaves the stock ChartData without bars.
                    default:
                        break;
                }
            }
                break;
            case STOCK_INDEX: {
                switch (intervalCode) {
                    case MINUTE:
                    case FIVE_MINUTES: {
                        // Mirrors the stock minute branch but uses transaction 1051, a
                        // four-character code written without padding, and a different reply
                        // prefix.
                        StockIndex index = (StockIndex) symbol;

                        BoxDataset ds = new BoxDataset();
                        ds.setInterval(intervalCode);
                        Date time;
                        int records = 200; // 1回に要求する件数
                        int count;
                        double open, high, low, close;
                        long volume;
                        String continuingKey = "";
                        BufferPacket res;
                        int reqTimes = 0;
                        do {
                            BufferPacket req = new NamedRequest("1051");
                            if (!TextUtils.isEmpty(continuingKey)) {
                                ((ExtendedHeader) req.getHeader()).reqType = 50;
                            }
                            // One less than the stock minute payload, matching the four-character
                            // code width instead of five.
                            req.allocatePayload(25);
                            req.putString(index.getExchangeCode()); // 市場コード
                            req.putFixedString(index.getCode(), 4); // 銘柄コード
                            req.putFixedString(getIntervalCode(intervalCode), 3); // 期間
                            req.putString(String.valueOf(records)); // 要求本数
                            req.putFixedString(continuingKey, 12); // 動的キー

                            res = (BufferPacket) this.connector.sendAndWait(req);
                            // Index replies have 7 bytes before the key and 1 byte after it, which
                            // is skipped below.
                            res.skip(7);

                            continuingKey = res.getString(12);

                            // Skips the byte after the key so the loop starts on the first
                            // record's date.
                            res.skip(1);

                            for (count = 0; count < records; count++) {
                                if (!res.hasRemaining()) {
                                    break;
                                }

                                // 日付
                                String date = String.valueOf(res.readInt());
                                int intervalMinute = 1;
                                if (intervalCode == Interval.FIVE_MINUTES) {
                                    intervalMinute = 5;
                                }
                                time = truncateToMinuteInterval(
                                    CodeConverter.toDateTimeWithSymbol(res.readInt(), date, index),
                                    intervalMinute);
                                // 始値
                                open = CodeConverter.toPrice(res.buffer.getInt(), index).doubleValue();
                                // 高値
                                high = CodeConverter.toPrice(res.buffer.getInt(), index).doubleValue();
                                // 安値
                                low = CodeConverter.toPrice(res.buffer.getInt(), index).doubleValue();
                                // 終値
                                close = CodeConverter.toPrice(res.buffer.getInt(), index).doubleValue();
                                // 出来高
                                volume = res.readInt();
                                // Same record tail as the stock minute layout: one field after
                                // volume is skipped.
                                res.skip(4);

                                ds.addItem(new IndicatorRecord(time, open, high, low, close,
                                    volume));
                            }
                        } while (++reqTimes < 2 && !TextUtils.isEmpty(continuingKey));
                        chartData.setBars(ds);
                        break;
                    }
                    case DAY:
                    case WEEK:
                    case MONTH: {
                        // Daily index branch: transactions 1053 to 1055, an 18-byte payload, the
                        // four-character code and an 8-character key.
                        StockIndex index = (StockIndex) symbol;

                        String trCode;
                        switch (intervalCode) {
                            case DAY:
                                trCode = "1053";
                                break;
                            case WEEK:
                                trCode = "1054";
                                break;
                            case MONTH:
                                trCode = "1055";
                                break;
                            default:
                                trCode = "";
                                break;
                        }

                        BoxDataset ds = new BoxDataset();
                        ds.setInterval(intervalCode);
                        Date time;
                        int records = 200; // 1回に要求する件数
                        int count;
                        double open, high, low, close;
                        long volume;
                        String continuingKey = "";
                        BufferPacket res;
                        int reqTimes = 0;
                        do {
                            BufferPacket req = new NamedRequest(trCode);
                            if (!TextUtils.isEmpty(continuingKey)) {
                                ((ExtendedHeader) req.getHeader()).reqType = 50;
                            }
                            req.allocatePayload(18);
                            req.putString(index.getExchangeCode()); // 市場コード
                            req.putFixedString(index.getCode(), 4); // 銘柄コード
                            req.putString(String.valueOf(records)); // 要求本数
                            req.putFixedString(continuingKey, 8); // 動的キー

                            res = (BufferPacket) this.connector.sendAndWait(req);
                            // Same 7-byte prefix as the index minute reply, followed by the
                            // shorter 8-character key.
                            res.skip(7);

                            continuingKey = res.getString(8);

                            // Skips the byte after the key before the first record.
                            res.skip(1);

                            for (count = 0; count < records; count++) {
                                if (!res.hasRemaining()) {
                                    break;
                                }

                                // 日付(週足・月足は期間の開始日に揃える)
                                time = CodeConverter.toDate(res.readInt());
                                switch (intervalCode) {
                                    case WEEK:
                                        time = truncateToMonday(time);
                                        break;
                                    case MONTH:
                                        time = truncateToMonthStart(time);
                                        break;
                                    default:
                                        break;
                                }
                                // Index daily records have a 4-byte field after the date that is
                                // skipped before the prices; the stock daily layout instead skips
                                // after the close.
                                res.skip(4);
                                // 始値
                                open = CodeConverter.toPrice(res.buffer.getInt(), index).doubleValue();
                                // 高値
                                high = CodeConverter.toPrice(res.buffer.getInt(), index).doubleValue();
                                // 安値
                                low = CodeConverter.toPrice(res.buffer.getInt(), index).doubleValue();
                                // 終値
                                close = CodeConverter.toPrice(res.buffer.getInt(), index).doubleValue();
                                // 出来高
                                volume = res.readInt();
                                // Skips the trailing field after volume.
                                res.skip(4);

                                ds.addItem(new IndicatorRecord(time, open, high, low, close,
                                    volume));
                            }
                        } while (++reqTimes < 2 && !TextUtils.isEmpty(continuingKey));
                        chartData.setBars(ds);
                        break;
                    }
                    default:
                        break;
                }
            }
                break;
            case FUTURE: {
                switch (intervalCode) {
                    case MINUTE:
                    case FIVE_MINUTES: {

                        // Future minute branch: transaction 3251, a nine-character code, a 30-byte
                        // payload and a 12-byte reply prefix before the key.
                        Future future = (Future) symbol;

                        BoxDataset ds = new BoxDataset();
                        ds.setInterval(intervalCode);
                        Date time;
                        int records = 200; // 1回に要求する件数
                        int count;
                        double open, high, low, close;
                        long volume;
                        String continuingKey = "";
                        BufferPacket res;
                        int reqTimes = 0;
                        do {
                            BufferPacket req = new NamedRequest("3251");
                            if (!TextUtils.isEmpty(continuingKey)) {
                                ((ExtendedHeader) req.getHeader()).reqType = 50;
                            }
                            req.allocatePayload(30);

                            req.putString(future.getExchangeCode()); // 市場コード
                            req.putFixedString(future.getCode(), 9); // 銘柄コード
                            req.putFixedString(getIntervalCode(intervalCode), 3); // 期間
                            req.putString(String.valueOf(records)); // 要求本数
                            req.putFixedString(continuingKey, 12); // 動的キー

                            res = (BufferPacket) this.connector.sendAndWait(req);
                            // Twelve bytes precede the key in future replies, with nothing skipped
                            // after it.
                            res.skip(12);

                            continuingKey = res.getString(12);

                            for (count = 0; count < records; count++) {
                                if (!res.hasRemaining()) {
                                    break;
                                }

                                // 日付
                                String date = String.valueOf(res.readInt());
                                int intervalMinute = 1;
                                if (intervalCode == Interval.FIVE_MINUTES) {
                                    intervalMinute = 5;
                                }
                                time = truncateToMinuteInterval(
                                    CodeConverter.toDateTimeWithSymbol(res.readInt(), date, future),
                                    intervalMinute);
                                // 始値
                                open = CodeConverter.toPrice(res.buffer.getInt(), future).doubleValue();
                                // 高値
                                high = CodeConverter.toPrice(res.buffer.getInt(), future).doubleValue();
                                // 安値
                                low = CodeConverter.toPrice(res.buffer.getInt(), future).doubleValue();
                                // 終値
                                close = CodeConverter.toPrice(res.buffer.getInt(), future).doubleValue();
                                // Future minute records carry an extra 4-byte field between close
                                // and volume and an 8-byte tail after volume.
                                res.skip(4);
                                // 出来高
                                volume = res.readInt();
                                res.skip(8);

                                ds.addItem(new IndicatorRecord(time, open, high, low, close,
                                    volume));
                            }
                        } while (++reqTimes < 2 && !TextUtils.isEmpty(continuingKey));
                        chartData.setBars(ds);
                        break;
                    }
                    case DAY:
                    case WEEK:
                    case MONTH: {

                        // Future daily branch: transactions 3253 to 3255, a 23-byte payload and an
                        // 8-character key.
                        Future future = (Future) symbol;

                        String trCode;
                        switch (intervalCode) {
                            case DAY:
                                trCode = "3253";
                                break;
                            case WEEK:
                                trCode = "3254";
                                break;
                            case MONTH:
                                trCode = "3255";
                                break;
                            default:
                                trCode = "";
                                break;
                        }

                        BoxDataset ds = new BoxDataset();
                        ds.setInterval(intervalCode);
                        Date time;
                        int records = 200; // 1回に要求する件数
                        int count;
                        double open, high, low, close;
                        long volume;
                        String continuingKey = "";
                        BufferPacket res;
                        int reqTimes = 0;
                        do {
                            BufferPacket req = new NamedRequest(trCode);
                            if (!TextUtils.isEmpty(continuingKey)) {
                                ((ExtendedHeader) req.getHeader()).reqType = 50;
                            }
                            req.allocatePayload(23);

                            req.putString(future.getExchangeCode()); // 市場コード
                            req.putFixedString(future.getCode(), 9); // 銘柄コード
                            req.putString(String.valueOf(records)); // 要求本数
                            req.putFixedString(continuingKey, 8); // 動的キー

                            res = (BufferPacket) this.connector.sendAndWait(req);
                            // Same 12-byte reply prefix as the future minute reply.
                            res.skip(12);

                            continuingKey = res.getString(8);

                            for (count = 0; count < records; count++) {
                                if (!res.hasRemaining()) {
                                    break;
                                }

                                // 日付(週足・月足は期間の開始日に揃える)
                                time = CodeConverter.toDate(res.readInt());
                                switch (intervalCode) {
                                    case WEEK:
                                        time = truncateToMonday(time);
                                        break;
                                    case MONTH:
                                        time = truncateToMonthStart(time);
                                        break;
                                    default:
                                        break;
                                }
                                // Eight bytes after the date are skipped before the prices.
                                res.skip(8);
                                // 始値
                                open = CodeConverter.toPrice(res.buffer.getInt(), future).doubleValue();
                                // 高値
                                high = CodeConverter.toPrice(res.buffer.getInt(), future).doubleValue();
                                // 安値
                                low = CodeConverter.toPrice(res.buffer.getInt(), future).doubleValue();
                                // 終値
                                close = CodeConverter.toPrice(res.buffer.getInt(), future).doubleValue();
                                // 出来高
                                volume = res.readInt();
                                // An 8-byte tail ends each future daily record.
                                res.skip(8);

                                ds.addItem(new IndicatorRecord(time, open, high, low, close,
                                    volume));
                            }
                        } while (++reqTimes < 2 && !TextUtils.isEmpty(continuingKey));
                        chartData.setBars(ds);
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            // Symbol types other than the three handled fall through to the empty ChartData.
            default:
                break;
        }
        return chartData;
    }
}
