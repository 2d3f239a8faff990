/*
 * Fetches one stock's details through request 10300001. It copies the price limits, trading unit,
 * regulation flag and margin tradability into a new Stock. The code and exchange are only sent in
 * the request; they are not set on the result.
 */
package jp.co.alravel.pisa.libs.dataaccess.hts;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.List;

import jp.co.alravel.hts.connector.message.ResponsePacket;
import jp.co.alravel.hts.connector.transport.HtsSessionManager;
import jp.co.alravel.pisa.enums.TradeStatus;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter2;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.hts.connector.message.RequestPacket;

/**
 * 株式に関するデータアクセス.
 */
public final class StockLoader extends HtsBaseClient {

	public StockLoader(HtsSessionManager connector) {
		super(connector);
	}

	/**
	 * 対象STOCKの詳細情報取得
	 * @param symbolCode 銘柄コード
	 * @param exchangeCode 取引所コード
	 * @return 銘柄
	 */
	public final Stock getStock(String symbolCode, String exchangeCode) {
		/// リクエスト
		RequestPacket request = createSessionRequest("10300001");

		/// フィールド指定
		request.addString(CodeConverter2.padToFiveChars(symbolCode));      // 銘柄コード
		request.addString(exchangeCode);    // 市場コード
		// A third, empty field follows the code and exchange in the request.
		request.addString("");
		ResponsePacket response = (ResponsePacket) this.connector.sendAndWait(request);
		List<String> body = response.bodyFields;

		Stock stock = new Stock();

		/// 制限値幅（上値）
		String upperLimit = body.get(6);
		// An empty or zero limit leaves the limit unset, so the Stock has no limit rather than a
		// zero one.
		if (!TextUtils.isEmpty(upperLimit)) {
			BigDecimal upperLimitPrice = new BigDecimal(upperLimit);
			if (upperLimitPrice.signum() != 0) {
				stock.setPriceUpperLimit(upperLimitPrice);
			}
		}

		/// 制限値幅（下値）
		String lowerLimit = body.get(7);
		if (!TextUtils.isEmpty(lowerLimit)) {
			BigDecimal lowerLimitPrice = new BigDecimal(lowerLimit);
			if (lowerLimitPrice.signum() != 0) {
				stock.setPriceLowerLimit(lowerLimitPrice);
			}
		}

		/// 発注単位株数
		int orderLotSize = Integer.parseInt(body.get(5));
		// A zero trading unit is rejected, with the stock and exchange codes in the message. An
		// empty or non-numeric field fails earlier, in parseInt, with NumberFormatException.
		if (orderLotSize == 0) {
			String errorMessage = "received 0 as trading unit. stock code:" + symbolCode + ", exchange code:" + exchangeCode;
			throw new IllegalStateException(errorMessage);
		}
		stock.setTradingUnit(orderLotSize);

		/// 規制
		stock.setRegulationExist(CodeConverter.isFlagSet(body.get(9)));

		/// 信用取引可否
		stock.setMarginTradableType(
				CodeConverter.isFlagSet(body.get(20))
						? TradeStatus.TRADABLE_BUY_ONLY
						: TradeStatus.UNTRADABLE);

		// Margin tradability has two values here: a set flag at field 20 gives TRADABLE_BUY_ONLY,
		// and anything else gives UNTRADABLE.
		return stock;
	}
}
