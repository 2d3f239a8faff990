/*
 * Fetches the best sell and buy quote for many symbols, using the same 1902 request that
 * PriceLoader sends. getQuotes sends one request per group of up to 50 symbols, and parseQuotes
 * reads one 128-byte record per requested symbol. From each record, parseQuotes keeps only the
 * symbol, the first sell and buy prices and their special quote types. It places one Quote on each
 * side of a Quotes object.
 */
package jp.co.alravel.pisa.libs.dataaccess.hts;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import jp.co.alravel.hts.connector.message.BufferPacket;
import jp.co.alravel.hts.connector.transport.HtsSessionManager;
import jp.co.alravel.macaron.libs.utils.ListUtils;
import jp.co.alravel.pisa.enums.BuySellType;
import jp.co.alravel.pisa.enums.QuoteType;
import jp.co.alravel.pisa.enums.SymbolType;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter2;
import jp.co.alravel.pisa.libs.dataaccess.hts.request.NamedRequest;
import jp.co.alravel.pisa.models.Quote;
import jp.co.alravel.pisa.models.Quotes;
import jp.co.alravel.pisa.models.symbol.Future;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.pisa.models.symbol.Symbol;

/**
 * 気配情報に関するデータアクセス
 */
public final class QuotesLoader extends HtsBaseClient {

	public QuotesLoader(HtsSessionManager connector) {
		super(connector);
	}

	/**
	 * レスポンス本体から、Quotes 一覧を作成します。
	 * @param packet レスポンス
	 * @param count レコード数
	 * @return Quotes の一覧
	 */
	private static List<Quotes> parseQuotes(BufferPacket packet, int count) {
		List<Quotes> quoteList = new ArrayList<Quotes>();

		/// count 分のレコードを作成します。各レコードは 128 バイトです。
		for (int i = 0; i < count; i++) {
			/// Each
			Quotes record = new Quotes();

			/// Exchange code
			String rawExchange = packet.getString(3);

			/// 未定義の領域です。
			/// reserved (1 byte)
			packet.skip(1);

			/// Symbol code
			String rawCode = packet.getString(9);

			/// 未定義の領域です。
			packet.skip(3);

			/// Price type
			String rawType = packet.getString(1);
			// Only stock and future types get a symbol. For any other type, the record's symbol is
			// left as the Quotes object holds it, and that value is what the price conversion
			// below receives.
			SymbolType type = CodeConverter.toSymbolType(rawType);

			/// 銘柄種別に応じて銘柄を設定します。
			switch (type) {
			case STOCK:
				record.setSymbol(Stock.findOne(rawCode, rawExchange));
				break;

			case FUTURE:
				record.setSymbol(Future.findOne(rawCode, rawExchange));
				break;

			default:
				break;
			}

			/// 未使用の領域を読み飛ばします。
			packet.skip(1);
			// These skips total 23 bytes, moving the cursor from offset 17 to offset 40, where the
			// first sell price begins.
			packet.skip(2);
			packet.skip(4);
			packet.skip(1);
			packet.skip(1);
			packet.skip(1);
			packet.skip(1);
			packet.skip(4);
			packet.skip(4);
			packet.skip(4);

			/// 売気配価格1
			Symbol symbol = record.getSymbol();
			BigDecimal sellPrice = CodeConverter.longToPrice(packet.buffer.getInt(), symbol);

			// The 4 bytes between the two prices are not read, so the first buy price is at offset
			// 48.
			packet.skip(4);

			/// 買気配価格1
			BigDecimal buyPrice = CodeConverter.longToPrice(packet.buffer.getInt(), symbol);

			/// 未使用の領域を読み飛ばします。
			packet.skip(4);
			// The eight skips here total 36 bytes, moving the cursor from offset 52 to offset 88,
			// where the sell and buy special quote type bytes sit.
			packet.skip(4);
			packet.skip(4);
			packet.skip(4);
			packet.skip(4);
			packet.skip(4);
			packet.skip(8);
			packet.skip(4);

			/// 特別注文種別1(売)
			String sellQuoteRawType = packet.getString(1);
			QuoteType sellQuoteType = CodeConverter.toQuoteType(sellQuoteRawType);

			/// 特別注文種別1(買)
			String buyQuoteRawType = packet.getString(1);
			QuoteType buyQuoteType = CodeConverter.toQuoteType(buyQuoteRawType);

			// 未定義
			packet.skip(38);

			/// 売気配1情報
			Quote sellQuote = Quote.createNormal(BuySellType.SELL, sellPrice, BigDecimal.ONE, sellQuoteType);
			// Quantity is fixed at BigDecimal.ONE because no quantity is read from the record.
			// Each side's board gets exactly one entry per record.
			record.getSellQuotesBoard().add(sellQuote);
			/// 買気配1情報
			Quote buyQuote = Quote.createNormal(BuySellType.BUY, buyPrice, BigDecimal.ONE, buyQuoteType);
			record.getBuyQuotesBoard().add(buyQuote);

			// After the 38-byte skip the cursor is at byte 128 (90 + 38), the start of the next
			// record.
			quoteList.add(record);
		}
		return quoteList;
	}

	/**
	 * 複数の銘柄についての気配情報を取得します。
	 * @param symbols 銘柄の Symbol 一覧
	 * @return 気配情報一覧
	 */
	public final List<Quotes> getQuotes(List<Symbol> symbols) {
		/// 50 銘柄ごとに Partition します。
		List<List<Symbol>> symbolsByMax50 = ListUtils.partition(symbols, 50);

		/// 戻り値
		List<Quotes> allQuotes = new ArrayList<Quotes>();

		// Requests are built exactly as in PriceLoader.getPrices: groups of up to 50, 13 bytes per
		// symbol, and stock codes padded to five characters before the 9-byte field.
		for (List<Symbol> symbolsLimited50 : symbolsByMax50) {
			/// リクエストパケットを作成します。
			BufferPacket requestPacket = new NamedRequest("1902");
			requestPacket.allocatePayload(symbolsLimited50.size() * 13);

			/// コマンドに渡す付加情報を設定します。
			/// 銘柄ごとに(1)マーケットコード、(2)銘柄コード、(3)銘柄種別コードの順に指定
			for (Symbol symbol : symbolsLimited50) {

				// マーケットコード
				requestPacket.putString(symbol.getExchangeCode());

				// 銘柄コード
				if (symbol.getType() == SymbolType.STOCK) {
					requestPacket.putFixedString(
							CodeConverter2.padToFiveChars(symbol.getCode()), 9);
				} else {
					// 上記以外は9バイトの文字列で渡す
					requestPacket.putFixedString(symbol.getCode(), 9);
				}

				// 銘柄種別
				requestPacket.putString(
						CodeConverter2.toSymbolTypeCode(symbol.getType()));
			}

			/// リクエストレスポンスを取得します。
			BufferPacket body = (BufferPacket) this.connector.sendAndWait(requestPacket);

			/// レスポンス本体からオブジェクト一覧を作成します。
			allQuotes.addAll(QuotesLoader.parseQuotes(body, symbolsLimited50.size()));
		}

		return allQuotes;
	}
}
