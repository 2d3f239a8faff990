package jp.co.alravel.pisa.libs.dataaccess.hts;

import java.math.BigDecimal;
import java.util.List;

import jp.co.alravel.hts.connector.message.BufferPacket;
import jp.co.alravel.hts.connector.message.Packet;
import jp.co.alravel.hts.connector.transport.HtsSessionManager;
import jp.co.alravel.pisa.enums.BuySellType;
import jp.co.alravel.pisa.enums.QuoteType;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter2;
import jp.co.alravel.pisa.libs.dataaccess.hts.request.NegativeCodeRequest;
import jp.co.alravel.pisa.models.Quote;
import jp.co.alravel.pisa.models.symbol.Stock;

/**
 * 気配に関するリクエストと Quote の構築
 */
public final class QuoteRequestBuilder extends HtsBaseClient {

	public QuoteRequestBuilder(HtsSessionManager connector) {
		super(connector);
	}

	/**
	 * リクエストパケット(0306)を構築します。
	 * @param stocks 銘柄
	 * @param isTradingTime true の場合「1」、false の場合「2」を設定します。
	 * @return リクエストパケット
	 */
	public static Packet buildQuoteRequest(List<Stock> stocks, boolean isTradingTime) {
		BufferPacket request = new NegativeCodeRequest("0306");
		// Same layout as the price request: 8 header bytes and 24 per stock, so 2 stocks need 56
		// bytes.
		request.allocatePayload(8 + 24 * stocks.size());

		String rawUpdateFlag = isTradingTime ? "1" : "2";
		request.putString(rawUpdateFlag);

		request.putString("0");
		request.putString("0");

		request.skip(3); // Reserved (3 bytes)

		request.putShort((long) stocks.size());// 繰り返し要素数

		for (int i = 0; i < stocks.size(); i++) {
			// The quote requests use 64 as the element marker instead of the 128 used for prices.
			request.putByte(64);
			request.putString("1");
			request.putString(stocks.get(i).getExchangeCode());
			request.putFixedString(CodeConverter2.padToFiveChars(stocks.get(i).getCode()), 16);

			// Reserved (3 bytes)
			request.skip(3);
		}

		return request;
	}

	/**
	 * 売気配を構築します。
	 * @param quoteType: 特別気配区分コード
	 * @param sellQuantity: 数量
	 * @param sellPrice: 価格
	 * @return 気配
	 */
	public static Quote createSellQuote(QuoteType quoteType, BigDecimal sellQuantity, BigDecimal sellPrice) {
		// Price is passed before quantity, the reverse of this method's parameters.
		Quote quote = Quote.createNormal(
				BuySellType.SELL, sellPrice, sellQuantity, quoteType);

		return quote;
	}

	/**
	 * リクエストパケット(0302)を構築します。
	 * @param stocks 銘柄
	 * @param isTradingTime true の場合「1」、false の場合「2」を設定します。
	 * @return リクエストパケット
	 */
	public static Packet buildQuoteBoardRequest(List<Stock> stocks, boolean isTradingTime) {
		BufferPacket request = new NegativeCodeRequest("0302");
		// Same layout as request 0306; only the request code differs.
		request.allocatePayload(8 + 24 * stocks.size());

		String rawUpdateFlag = isTradingTime ? "1" : "2";

		request.putString(rawUpdateFlag);

		request.putString("0");

		request.putString("0");

		request.skip(3); // Reserved (3 bytes)

		request.putShort((long) stocks.size());

		for (int i = 0; i < stocks.size(); i++) {
			request.putByte(64);
			request.putString("1");
			request.putString(stocks.get(i).getExchangeCode());
			request.putFixedString(CodeConverter2.padToFiveChars(stocks.get(i).getCode()), 16);

			// Reserved (3 bytes)
			request.skip(3);

		}

		return request;
	}

	/**
	 * 買気配を構築します。
	 * @param quoteType: 特別気配区分コード
	 * @param buyQuantity: 数量
	 * @param buyPrice: 値段
	 * @return 気配
	 */
	public static Quote createBuyQuote(QuoteType quoteType, BigDecimal buyQuantity, BigDecimal buyPrice) {
		// As with the sell quote, price comes before quantity in the call.
		Quote quote = Quote.createNormal(BuySellType.BUY, buyPrice, buyQuantity, quoteType);

		return quote;
	}
}
