/*
 * Loads cash-stock holdings over the HTS connector from string-field responses. getStockBalances
 * pages through request 16210064 at 100 records per page. getStockBalanceMap sends the same
 * request for one stock and keys the results by account type. Both cut the body into 6-field
 * records starting at field 6 and pass each record to parseStockBalance. getSalableBalanceMap uses
 * request 16210065, whose reply gives one salable amount for general accounts and one for specific
 * accounts.
 */
package jp.co.alravel.pisa.libs.dataaccess.hts;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.alravel.hts.connector.message.ResponsePacket;
import jp.co.alravel.hts.connector.transport.HtsSessionManager;
import jp.co.alravel.pisa.enums.OrderAccountType;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter2;
import jp.co.alravel.pisa.models.StockBalance;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.hts.connector.message.RequestPacket;

/**
 * 現物株残高データのロードに関するデータアクセス
 */
public final class StockBalanceLoader extends HtsBaseClient {

	public StockBalanceLoader(HtsSessionManager connector) {
		super(connector);
	}

	/**
	 * 現物株残高を構築します.
	 * @param responseOnePage 1件分のレスポンス
	 * @return 現物株残高
	 */
	private static StockBalance parseStockBalance(List<String> responseOnePage) {

		// Only the first five of the six fields are read. The stock code is trimmed, but the
		// exchange code is stored as received.
		StockBalance stockBalance = new StockBalance();

		/// 銘柄コード
		stockBalance.setStockCode(responseOnePage.get(0).trim());

		/// 取引所コード
		stockBalance.setExchangeCode(responseOnePage.get(1));

		/// 口座種別
		OrderAccountType accountType =
				CodeConverter.toOrderAccountType(responseOnePage.get(2));
		stockBalance.setAccountType(accountType);

		/// 保有株数
		stockBalance.setAmount(new BigDecimal(responseOnePage.get(3)));

		/// 平均取得単価
		String rawAverageTradePrice = responseOnePage.get(4);
		// An empty average price leaves that field unset. The holding amount at field 3 has no
		// such check and must parse as a number.
		if (!TextUtils.isEmpty(rawAverageTradePrice)) {
			stockBalance.setAverageTradePrice(new BigDecimal(rawAverageTradePrice));
		}

		return stockBalance;
	}

	/**
	 * アカウントの保有残高を取得します.
	 * @return 現物株式残高リスト
	 */
	public final List<StockBalance> getStockBalances() {
		/// ページ送り用
		int pageCount;
		// Pages are numbered from 0.
		int currentPageNo = 0;

		/// 戻り値
		List<StockBalance> stockBalanceList = new ArrayList<>();

		// The do-while always sends at least one request. It continues while the next page number
		// is at most the page count from the latest reply, so a count of 2 requests pages 0, 1 and
		// 2.
		do {
			/// リクエスト
			RequestPacket request = createSessionRequest("16210064");

			/// フィールド指定
			request.addString("");      // 銘柄コード
			request.addString("");      // 市場コード
			request.addInt(currentPageNo);  // 要求対象ページ番号
			request.addInt(100);        // 要求対象ページ件数

			ResponsePacket response = (ResponsePacket) this.connector.sendAndWait(request);
			List<String> body = response.bodyFields;

			/// 総ページ数
			pageCount = Integer.valueOf(body.get(0));

			/// 本ページに掲載されている件数
			int recordCount = Integer.valueOf(body.get(5));

			/// レコード分を parse
			for (int i = 0; i < recordCount; i++) {
				// Record i spans fields 6+6i up to 12+6i, exclusive; for i = 2 that is subList(18,
				// 24). Fields 1 to 4 of the body are not read.
				int start = 6 + i * 6;
				int end = start + 6;
				List<String> responseOnePage = body.subList(start, end);  // 1件分 size 6

				StockBalance stockBalance = StockBalanceLoader.parseStockBalance(responseOnePage);
				stockBalanceList.add(stockBalance);
			}
			currentPageNo += 1;

		} while (currentPageNo <= pageCount);

		return stockBalanceList;
	}

	/**
	 * 銘柄ごとの保有残高を取得します.
	 * @param stock 現物株
	 * @return 口座種別ごと現物株式残高
	 */
	public final Map<OrderAccountType, StockBalance> getStockBalanceMap(Stock stock) {
		/// リクエスト
		RequestPacket request = createSessionRequest("16210064");

		/// フィールド指定
		request.addString(CodeConverter2.padToFiveChars(stock.getCode()));   // 銘柄コード
		request.addString("");      // 市場コード
		request.addInt(0);  // 要求対象ページ番号
		// One stock is requested with a page size of 2. Results are keyed by account type, so a
		// later record with the same type replaces an earlier one.
		request.addInt(2);        // 要求対象ページ件数

		ResponsePacket response = (ResponsePacket) this.connector.sendAndWait(request);
		List<String> body = response.bodyFields;

		/// 戻り値
		Map<OrderAccountType, StockBalance> stockBalanceMap = new HashMap<>();

		/// 本ページに掲載されている件数
		int recordCount = Integer.valueOf(body.get(5));

		/// レコード分を parse
		for (int i = 0; i < recordCount; i++) {
			int start = 6 + i * 6;
			int end = start + 6;
			// Records are cut into 6-field slices the same way as in getStockBalances, but only
			// page 0 is read.
			List<String> responseOnePage = body.subList(start, end);      // 1件分 size 6

			StockBalance stockBalance = StockBalanceLoader.parseStockBalance(responseOnePage);
			stockBalanceMap.put(stockBalance.getAccountType(), stockBalance);
		}

		return stockBalanceMap;
	}

	/**
	 * 銘柄ごとの売却可能数を取得します.
	 * @param stock 現物株
	 * @return 口座種別ごと現物株式残高情報
	 */
	public final Map<OrderAccountType, StockBalance> getSalableBalanceMap(Stock stock) {
		/// リクエスト
		RequestPacket request = createSessionRequest("16210065");

		/// フィールド指定
		request.addString(CodeConverter2.padToFiveChars(stock.getCode()));      // 銘柄コード

		ResponsePacket response = (ResponsePacket) this.connector.sendAndWait(request);
		List<String> body = response.bodyFields;

		/// レコードがひとつ
		StockBalance generalStockBalance = new StockBalance();
		StockBalance specificStockBalance = new StockBalance();

		/// 一般口座の売却可能数
		generalStockBalance.setSalableAmount(new BigDecimal(body.get(0)));

		/// 特定口座の売却可能数
		specificStockBalance.setSalableAmount(new BigDecimal(body.get(1)));

		Map<OrderAccountType, StockBalance> stockBalanceList = new HashMap<>();
		// Both entries are always present. Each StockBalance carries only a salable amount; its
		// code, exchange and holding amount stay unset.
		stockBalanceList.put(OrderAccountType.GENERAL, generalStockBalance);
		stockBalanceList.put(OrderAccountType.SPECIFIC, specificStockBalance);

		return stockBalanceList;
	}
}
