/*
 * Builds the 0301 request packet for a list of cash stocks without sending it. The packet starts
 * with an 8-byte header: the update flag, two zero fields, 3 reserved bytes and the entry count.
 * One 24-byte entry per stock follows.
 */
package jp.co.alravel.pisa.libs.dataaccess.hts;

import java.util.List;

import jp.co.alravel.hts.connector.message.BufferPacket;
import jp.co.alravel.hts.connector.message.Packet;
import jp.co.alravel.hts.connector.transport.HtsSessionManager;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter2;
import jp.co.alravel.pisa.libs.dataaccess.hts.request.NegativeCodeRequest;
import jp.co.alravel.pisa.models.symbol.Stock;

/**
 * 現物のデータアクセス
 */
public final class StockRequestBuilder extends PriceLoader {

	public StockRequestBuilder(HtsSessionManager connector) {
		super(connector);
	}

	/**
	 * 現物銘柄のリクエストパケットを構築します。
	 * @param stocks 銘柄
	 * @param isTradingTime true の場合「1」、false の場合「2」を設定します。
	 * @return リクエストパケット
	 */
	public static Packet buildStockRequest(List<Stock> stocks, boolean isTradingTime) {
		BufferPacket request = new NegativeCodeRequest("0301");
		request.allocatePayload(8 + stocks.size() * 24);

		// The flag is 1 during trading time and 2 otherwise.
		String rawUpdateFlag = isTradingTime ? "1" : "2";
		request.putString(rawUpdateFlag);

		request.putString("0");

		request.putString("0");

		request.skip(3);

		// 繰り返し要素数
		request.putShort((long) stocks.size());

		for (int i = 0; i < stocks.size(); i++) {
			// Each entry uses product code 1, and stock codes are padded by padToFiveChars before
			// being fixed to 16 bytes.
			request.putByte(128);

			// 商品区分コード (現物は「1」)
			request.putString("1");

			// 要求対象市場コード
			request.putString(stocks.get(i).getExchangeCode());

			// 要求対象銘柄コード
			request.putFixedString(CodeConverter2.padToFiveChars(stocks.get(i).getCode()), 16);

			// Reserved (3 bytes)
			request.skip(3);
		}

		return request;
	}
}
