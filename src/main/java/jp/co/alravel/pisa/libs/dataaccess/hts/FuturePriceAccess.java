/*
 * Decodes future price records from a received BufferPacket and builds the packet that subscribes
 * to or releases future price updates. The parser reads an exchange code and symbol code from the
 * header to resolve one Future. It then reads a record count and that many fixed-layout records,
 * turning each into a FuturePrice bound to that symbol. Every read advances through the packet, so
 * skip widths and read order must match the sender's layout field for field.
 */
package jp.co.alravel.pisa.libs.dataaccess.hts;

import java.util.ArrayList;
import java.util.List;

import jp.co.alravel.hts.connector.message.BufferPacket;
import jp.co.alravel.hts.connector.message.Packet;
import jp.co.alravel.hts.connector.transport.HtsSessionManager;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter;
import jp.co.alravel.pisa.libs.dataaccess.hts.request.NegativeCodeRequest;
import jp.co.alravel.pisa.models.price.FuturePrice;
import jp.co.alravel.pisa.models.symbol.Future;

public final class FuturePriceAccess extends PriceLoader {
    public FuturePriceAccess(HtsSessionManager session) {
        super(session);
    }

    public static List<FuturePrice> parseFuturePrices(BufferPacket buffer) {
        BufferPacket packet = buffer;

        // The exchange code is read before the symbol code, although findOne takes them in the
        // opposite order.
        String exchangeCode = packet.getString(3);
        Future symbol = Future.findOne(packet.getString(12), exchangeCode);

        packet.skip(5);

        // Time codes in every record are combined with the application-wide trade date, so all
        // records in one packet share that date.
        String baseDate = PisaApplication.getInstance().appModel.tradeDate;
        final int size = packet.readInt();
        List<FuturePrice> prices = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            FuturePrice fp = new FuturePrice();
            fp.setSymbol(symbol);

            packet.skip(4);

            fp.setLastTime(CodeConverter.toDateTimeFromCodes(packet.readInt(), baseDate, symbol));
            packet.skip(1);

            fp.setStatus(CodeConverter.toPriceStatus(packet.getString(1)));
            packet.skip(1);

            fp.setClose(CodeConverter.isNonEmptyString(packet.getString(1)));

            packet.skip(4);

            // Change and change rate are read here, but they are converted only after the last
            // price is set, because both conversions take fp.getLast() as input.
            int changeCode = packet.buffer.getInt(); // 前日比
            int changeRateCode = packet.buffer.getInt(); // 前日比率
            packet.skip(12);
            fp.setVolume(packet.buffer.getInt());

            packet.skip(4);

            fp.setOpenTime(CodeConverter.toDateTimeFromCodes(packet.readInt(), baseDate, symbol));
            fp.setHighTime(CodeConverter.toDateTimeFromCodes(packet.readInt(), baseDate, symbol));
            fp.setLowTime(CodeConverter.toDateTimeFromCodes(packet.readInt(), baseDate, symbol));

            fp.setOpen(CodeConverter.intToPrice(packet.buffer.getInt(), symbol));
            fp.setHigh(CodeConverter.intToPrice(packet.buffer.getInt(), symbol));
            fp.setLow(CodeConverter.intToPrice(packet.buffer.getInt(), symbol));
            fp.setLast(CodeConverter.intToPrice(packet.buffer.getInt(), symbol));

            packet.skip(8);

            fp.setTradeAmount(packet.readInt()); // 売買代金
            packet.skip(4);

            fp.setVwap(CodeConverter.nonZeroIntToBigDecimal(packet.buffer.getInt())); // 平均約定価格
            packet.skip(8);

            fp.setChange(
                    CodeConverter.intToPriceIfPresent(changeCode, symbol, fp.getLast())); // 前日比
            fp.setChangeRatio(
                    CodeConverter.intToBigDecimalIfPresent(changeRateCode, fp.getLast())); // 前日比率

            prices.add(fp);
        }

        return prices;
    }

    public static Packet buildFuturePriceRequest(List<Future> symbols, boolean subscribed) {
        BufferPacket packet = new NegativeCodeRequest("0476");
        // Allocates room for an 8-unit header plus 24 units per symbol. Three symbols allocate 80;
        // an empty list allocates 8 and writes a count of zero.
        packet.allocatePayload(8 + symbols.size() * 24);

        // The same builder serves subscribing with "1" and releasing with "2".
        packet.putString(subscribed ? "1" : "2");
        packet.putString("0");

        packet.putString("0");
        packet.skip(3);

        // 登録条件数
        packet.putShort(symbols.size());

        for (int i = 0; i < symbols.size(); i++) {
            // Each symbol entry here starts with 0x80, while the quote and depth builders in
            // FutureQuoteAccess write 0x40. The symbol code goes into a fixed 16-wide field.
            packet.putByte(0x80);
            packet.putString("2");

            // 市場コード
            packet.putString(symbols.get(i).getExchangeCode());

            packet.putFixedString(symbols.get(i).getCode(), 16); // 銘柄コード
            packet.skip(3);
        }

        return packet;
    }
}
