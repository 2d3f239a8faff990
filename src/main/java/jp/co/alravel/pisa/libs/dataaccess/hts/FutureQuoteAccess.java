/*
 * Builds the subscribe and release packets for future quotes and market depth, and wraps quote
 * values into buy or sell Quote objects. Both packet builders follow the future price builder's
 * layout: an 8-unit header holding the flag and entry count, then one 24-unit entry per symbol
 * with the exchange code and a fixed 16-wide symbol code. They differ only in request code.
 */
package jp.co.alravel.pisa.libs.dataaccess.hts;

import java.math.BigDecimal;
import java.util.List;

import jp.co.alravel.hts.connector.message.BufferPacket;
import jp.co.alravel.hts.connector.message.Packet;
import jp.co.alravel.hts.connector.transport.HtsSessionManager;
import jp.co.alravel.pisa.enums.BuySellType;
import jp.co.alravel.pisa.enums.QuoteType;
import jp.co.alravel.pisa.libs.dataaccess.hts.request.NegativeCodeRequest;
import jp.co.alravel.pisa.models.Quote;
import jp.co.alravel.pisa.models.symbol.Future;

public final class FutureQuoteAccess extends HtsBaseClient {
    public FutureQuoteAccess(HtsSessionManager session) {
        super(session);
    }

    public static Packet buildFutureQuoteRequest(List<Future> symbols, boolean subscribed) {
        BufferPacket packet = new NegativeCodeRequest("0475");
        // Three symbols allocate 8 + 3 × 24 = 80. The count written below must equal the number of
        // entries that follow it.
        packet.allocatePayload(8 + symbols.size() * 24);

        packet.putString(subscribed ? "1" : "2");
        packet.putString("0");

        packet.putString("0");
        packet.skip(3);

        // 登録条件数
        packet.putShort(symbols.size());

        for (int i = 0; i < symbols.size(); i++) {
            packet.putByte(0x40);
            packet.putString("2");

            // 市場コード
            packet.putString(symbols.get(i).getExchangeCode());

            packet.putFixedString(symbols.get(i).getCode(), 16); // 銘柄コード
            packet.skip(3);
        }

        return packet;
    }

    /**
     * Parameters arrive as amount then price, but Quote.createNormal takes price then amount.
     * Callers must keep this order, because swapped arguments would silently exchange the two
     * values.
     */
    public static Quote createBuyQuote(QuoteType type, BigDecimal quoteAmount,
                                       BigDecimal quotePrice) {
        return Quote.createNormal(BuySellType.BUY, quotePrice, quoteAmount, type);
    }

    public static Quote createSellQuote(QuoteType type, BigDecimal quoteAmount,
                                        BigDecimal quotePrice) {
        return Quote.createNormal(BuySellType.SELL, quotePrice, quoteAmount, type);
    }

    /**
     * Matches buildFutureQuoteRequest except for the request code, so any layout change must be
     * made in both.
     */
    public static Packet buildFutureDepthRequest(List<Future> symbols, boolean subscribed) {
        BufferPacket packet = new NegativeCodeRequest("0477");
        packet.allocatePayload(8 + symbols.size() * 24);

        packet.putString(subscribed ? "1" : "2");
        packet.putString("0");

        packet.putString("0");
        packet.skip(3);

        // 登録条件数
        packet.putShort(symbols.size());

        for (int i = 0; i < symbols.size(); i++) {
            packet.putByte(0x40);
            packet.putString("2");

            // 市場コード
            packet.putString(symbols.get(i).getExchangeCode());

            packet.putFixedString(symbols.get(i).getCode(), 16); // 銘柄コード
            packet.skip(3);
        }

        return packet;
    }
}
