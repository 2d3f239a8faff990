/*
 * Builds the 0311 request packet for a list of stock indices without sending it; the static
 * builder does not use the connector.
 */
package jp.co.alravel.pisa.libs.dataaccess.hts;

import java.util.List;

import jp.co.alravel.hts.connector.message.BufferPacket;
import jp.co.alravel.hts.connector.message.Packet;
import jp.co.alravel.hts.connector.transport.HtsSessionManager;
import jp.co.alravel.pisa.libs.dataaccess.hts.request.NegativeCodeRequest;
import jp.co.alravel.pisa.models.symbol.StockIndex;

/**
 * 株価指数に関するデータアクセス
 */
public final class StockIndexRequestBuilder extends PriceLoader {

	public StockIndexRequestBuilder(HtsSessionManager connector) {
		super(connector);
	}

	/**
	 * 株価指数のリクエストパケットを構築します。
	 * @param stockIndices 株価指数
	 * @param isTradingTime true の場合「1」、false の場合「2」を設定します。
	 * @return リクエストパケット
	 */
	public static Packet buildStockIndexRequest(
			List<StockIndex> stockIndices, boolean isTradingTime) {

		BufferPacket request = new NegativeCodeRequest("0311");
		// The payload is 8 header bytes plus 24 per index, matching the header written next and
		// the fields written per entry in the loop.
		request.allocatePayload(8 + stockIndices.size() * 24);

		/// フィールド指定
		String rawUpdateFlag = isTradingTime ? "1" : "2";
		request.putString(rawUpdateFlag);

		request.putString("0");

		request.putString("0");

		/// Reserved (3 byte)
		request.skip(3);

		/// 繰り返し要素数
		request.putShort((long) stockIndices.size());

		for (StockIndex stockIndex : stockIndices) {
			// Each entry writes product code 9 and puts the index code unpadded into the 16-byte
			// field. Stock requests, by contrast, pad codes to five characters first.
			request.putByte(128);

			/// 商品区分コード
			request.putString("9");

			/// exchange_code
			request.putString(stockIndex.getExchangeCode());

			/// 要求対象銘柄コード
			request.putFixedString(stockIndex.getCode(), 16);

			/// Reserved (3 byte)
			request.skip(3);
		}

		return request;
	}
}
