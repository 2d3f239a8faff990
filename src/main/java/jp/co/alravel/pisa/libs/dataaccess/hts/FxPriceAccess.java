/*
 * Decodes FX price data in two packet shapes and builds the FX price subscription packet.
 * parseFxPrices walks a stream of records until the buffer is exhausted, and each record names its
 * own currency pair and date. parseFxPrice reads one pair and a record count from a header, then
 * that many fixed-layout records. Both parsers clear the change value when neither bid nor ask
 * converted, and both depend on exact read order because every read advances the packet.
 */
package jp.co.alravel.pisa.libs.dataaccess.hts;

import java.util.ArrayList;
import java.util.List;

import jp.co.alravel.hts.connector.message.BufferPacket;
import jp.co.alravel.hts.connector.message.Packet;
import jp.co.alravel.hts.connector.transport.HtsSessionManager;
import jp.co.alravel.pisa.enums.SymbolType;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter;
import jp.co.alravel.pisa.libs.dataaccess.hts.request.NegativeCodeRequest;
import jp.co.alravel.pisa.models.price.FxPrice;
import jp.co.alravel.pisa.models.symbol.CurrencyPair;

public final class FxPriceAccess extends PriceLoader {
    public FxPriceAccess(HtsSessionManager session) {
        super(session);
    }

    public static List<FxPrice> parseFxPrices(BufferPacket buffer) {
        BufferPacket packet = buffer;

        List<FxPrice> prices = new ArrayList<>();
        // An empty buffer yields an empty list. Each record must be complete, because remaining
        // data is checked only at the start of a record.
        while (packet.hasRemaining()) {
            String symbolCode = packet.getString(6);
            // createPrice is inherited from PriceLoader; the cast assumes it returns an FxPrice
            // for SymbolType.FX.
            FxPrice fp = (FxPrice) createPrice(SymbolType.FX, symbolCode, null);

            packet.skip(1);
            packet.skip(1);

            // The date arrives as an int and becomes its decimal string, which serves as the base
            // date for the time code read next.
            String yyyyMMdd = String.valueOf(packet.readInt());
            fp.setLastTime(CodeConverter.toDateTimeFromCodes(packet.readInt(), yyyyMMdd, fp.getSymbol()));

            packet.skip(4);
            packet.skip(4);

            fp.setHigh(CodeConverter.intToPrice(packet.buffer.getInt(), fp.getSymbol()));
            fp.setLow(CodeConverter.intToPrice(packet.buffer.getInt(), fp.getSymbol()));

            fp.setChange(CodeConverter.intToChange(packet.buffer.getInt(), fp.getSymbol()));
            packet.skip(4);

            fp.setAsk(CodeConverter.intToPrice(packet.buffer.getInt(), fp.getSymbol()));
            fp.setBid(CodeConverter.intToPrice(packet.buffer.getInt(), fp.getSymbol()));

            // This check must run after ask and bid are set, so the order of these setters
            // matters.
            if (fp.getBid() == null && fp.getAsk() == null) {
                // ASK/BIDのどちらも不明なときは、前日比を表示しない
                fp.setChange(null);
            }

            prices.add(fp);
        }

        return prices;
    }

    /**
     * value acts as the subscribe flag. Unlike the future builders, each entry writes fixed "0",
     * "7" and "000" where those write a marker byte and an exchange code, while keeping the same
     * 24-per-symbol allocation.
     */
    public static Packet buildFxPriceRequest(List<CurrencyPair> symbols, boolean value) {

        BufferPacket packet = new NegativeCodeRequest("0321");
        packet.allocatePayload(8 + symbols.size() * 24);

        packet.putString(value ? "1" : "2");
        packet.putString("0");

        packet.putString("0");
        packet.skip(3);

        // 登録条件数
        packet.putShort(symbols.size());

        for (int i = 0; i < symbols.size(); i++) {
            packet.putString("0");

            packet.putString("7");

            packet.putString("000");

            packet.putFixedString(symbols.get(i).getCode(), 16);
            packet.skip(3);
        }

        return packet;
    }

    /**
     * Unlike parseFxPrices, this parser resolves the pair once from the header through
     * CurrencyPair.findOne, and all records share it.
     */
    public static List<FxPrice> parseFxPrice(BufferPacket buffer) {
        BufferPacket packet = buffer;

        packet.skip(3);

        String symbolCode = packet.getString(12);
        CurrencyPair symbol = CurrencyPair.findOne(symbolCode);

        packet.skip(5);

        final int size = packet.readInt();

        List<FxPrice> prices = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            FxPrice fp = new FxPrice();
            fp.setSymbol(symbol);

            packet.skip(4);

            String yyyyMMdd = String.valueOf(packet.readInt());
            packet.skip(4);
            packet.skip(4);

            fp.setHigh(CodeConverter.intToPrice(packet.buffer.getInt(), symbol));

            packet.skip(4);
            fp.setLow(CodeConverter.intToPrice(packet.buffer.getInt(), symbol));
            packet.skip(4);
            packet.skip(4);
            // The date read near the start of the record is held until the time code appears
            // further on, so both belong to the same record.
            fp.setLastTime(CodeConverter.toDateTimeFromCodes(packet.readInt(), yyyyMMdd, symbol));

            fp.setAsk(CodeConverter.intToPrice(packet.buffer.getInt(), symbol));
            fp.setBid(CodeConverter.intToPrice(packet.buffer.getInt(), symbol));
            fp.setChange(CodeConverter.intToChange(packet.buffer.getInt(), symbol));

            if (fp.getBid() == null && fp.getAsk() == null) {
                // ASK/BIDのどちらも不明なときは、前日比を表示しない
                fp.setChange(null);
            }

            // These skips consume the rest of the record, so the next iteration starts at its
            // first field.
            packet.skip(4);
            packet.skip(4);
            packet.skip(4);

            packet.skip(1);
            packet.skip(3);

            prices.add(fp);
        }

        return prices;
    }
}
