/*
 * Fetches current prices for many symbols over the HTS connector. getPrices splits the symbols
 * into groups of 50 and writes a 13-byte entry for each symbol into a 1902 request. It passes each
 * reply to parsePrices, using the group size as the record count. parsePrices reads fixed 128-byte
 * records in request order and calls createPrice, which uses each record's type byte to pick the
 * Price subclass and look up its symbol. Subclasses inherit createPrice and the constructor.
 */
package jp.co.alravel.pisa.libs.dataaccess.hts;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import jp.co.alravel.hts.connector.message.BufferPacket;
import jp.co.alravel.hts.connector.transport.HtsSessionManager;
import jp.co.alravel.macaron.libs.utils.ListUtils;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.enums.SymbolType;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter2;
import jp.co.alravel.pisa.libs.dataaccess.hts.request.NamedRequest;
import jp.co.alravel.pisa.models.price.FuturePrice;
import jp.co.alravel.pisa.models.price.FxPrice;
import jp.co.alravel.pisa.models.price.Price;
import jp.co.alravel.pisa.models.price.StockIndexPrice;
import jp.co.alravel.pisa.models.price.StockPrice;
import jp.co.alravel.pisa.models.symbol.CurrencyPair;
import jp.co.alravel.pisa.models.symbol.Future;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.pisa.models.symbol.StockIndex;
import jp.co.alravel.pisa.models.symbol.Symbol;

/**
 * 価格(PRICE)に関するデータアクセスクラス
 */
public class PriceLoader extends HtsBaseClient {

	public PriceLoader(HtsSessionManager connector) {
		super(connector);
	}

	/**
	 * レスポンス本体から、Price 一覧を作成します。
	 * @param packet Packet
	 * @param count レコード数
	 * @return Price の一覧
	 */
	private static List<Price<? extends Symbol>> parsePrices(BufferPacket packet, int count) {

		/// 当日日付の取得
		String currentDate = PisaApplication.getInstance().appModel.tradeDate;

		/// 戻り値の初期化
		List<Price<? extends Symbol>> prices = new ArrayList<Price<? extends Symbol>>();

		/// count 分のレコードを作成します。各レコードは128バイトです。
		for (int i = 0; i < count; i++) {

			/// Exchange code
			String exchangeCode = packet.getString(3);

			/// Reserved (1 byte)
			/// 未定義
			packet.skip(1);

			/// Symbol code
			String rawCode = packet.getString(9);

			/// Reserved (3 bytes)
			/// 未定義
			packet.skip(3);

			/// Price type
			/// price type に応じた instance を作成します。
			String rawType = packet.getString(1);
			// The type has to be converted before the Price is built, because it decides both the
			// subclass and which findOne createPrice calls.
			SymbolType type = CodeConverter.toSymbolType(rawType);

			/// Price instance
			/// 現在価格
			Price<? extends Symbol> price = PriceLoader.createPrice(type, rawCode, exchangeCode);

			// ステータス
			String rawState = packet.getString(1);
			price.setStatus(CodeConverter.toPriceStatus(rawState));

			// Reserved (2 bytes)
			// 未定義
			packet.skip(2);

			/// Last price
			int rawLast = packet.buffer.getInt();
			// The last price starts at offset 20 of the record (3+1+9+3+1+1+2). It is scaled
			// through the symbol, so the symbol must already be set on the price.
			BigDecimal last = CodeConverter.longToPrice(rawLast, price.getSymbol());
			price.setLast(last);

			/// Reserved (1 byte)
			/// 未定義
			packet.skip(1);

			/// Reserved (1 byte)
			/// 未定義
			packet.skip(1);

			// 終値フラグ
			String rawIsClosePrice = packet.getString(1);
			// The close flag comes from whether this one-byte field counts as non-empty under
			// isNonEmptyString, not from a specific value.
			price.setClose(CodeConverter.isNonEmptyString(rawIsClosePrice));

			/// Reserved (1 byte)
			/// 未定義
			packet.skip(1);

			// 前日比
			int rawChange = packet.buffer.getInt();
			// Change and change ratio both need the last price already set, since the IfPresent
			// converters receive it along with the raw value.
			BigDecimal change = CodeConverter.intToPriceIfPresent(
					rawChange, price.getSymbol(), price.getLast());
			price.setChange(change);

			/// Ratio %
			Integer rawRatio = packet.buffer.getInt();
			BigDecimal changeRatio = CodeConverter.intToBigDecimalIfPresent(rawRatio, price.getLast());
			price.setChangeRatio(changeRatio);

			/// 未定義
			packet.skip(16);

			// 出来高
			switch (type) {
			// Only futures and stocks store a volume. Every other type still consumes the 4 bytes
			// at offset 52, so the open, high and low at offsets 60, 64 and 68 stay aligned.
			case FUTURE:
				((FuturePrice) price).setVolume(packet.readInt());
				break;

			case STOCK:
				((StockPrice) price).setVolume(packet.readInt());
				break;

			default:
				packet.skip(4);
				break;
			}

			/// 未定義
			packet.skip(4);

			// 始値
			price.setOpen(CodeConverter.longToPrice(packet.buffer.getInt(), price.getSymbol()));

			// 高値
			price.setHigh(CodeConverter.longToPrice(packet.buffer.getInt(), price.getSymbol()));

			// 安値
			price.setLow(CodeConverter.longToPrice(packet.buffer.getInt(), price.getSymbol()));

			// 現在値情報の取得時刻
			Integer rawTimeStamp = packet.buffer.getInt();
			// The raw timestamp is combined with the trade date read once before the loop, so
			// every record in one reply shares that date.
			price.setLastTime(CodeConverter.toDateTimeFromCodes(rawTimeStamp, currentDate, price.getSymbol()));

			/// 未定義
			packet.skip(8);

			// 前回終値
			int rawLastClose = packet.buffer.getInt();
			// The previous close sits at offset 84, after the timestamp at 72 and the 8 skipped
			// bytes.
			BigDecimal lastClose = CodeConverter.longToPrice(rawLastClose, price.getSymbol());
			price.setLastClose(lastClose);

			/// 未定義
			packet.skip(40);

			// The 40-byte skip above ends the record at byte 128 (88 + 40), which leaves the
			// packet positioned at the next record's exchange code.
			prices.add(price);
		}

		return prices;
	}

	/**
	 * Price instance を作成します。
	 * @param type タイプ
	 * @param rawCode シンボルコード
	 * @param rawExchange エクスチェンジコード
	 * @return PriceのSubclass
	 */
	protected static Price<? extends Symbol> createPrice(SymbolType type, String rawCode, String rawExchange) {
		Price<? extends Symbol> price = null;

		// Stocks and futures are looked up by code and exchange, while indices and currency pairs
		// are looked up by code alone. For any other type, price is returned as null.
		switch (type) {
		case STOCK:
			price = new StockPrice();
			Stock stock = Stock.findOne(rawCode, rawExchange);
			((StockPrice) price).setSymbol(stock);
			break;

		case FUTURE:
			price = new FuturePrice();
			Future future = Future.findOne(rawCode, rawExchange);
			((FuturePrice) price).setSymbol(future);
			break;

		case STOCK_INDEX:
			price = new StockIndexPrice();
			StockIndex stockIndex = StockIndex.findOne(rawCode);
			((StockIndexPrice) price).setSymbol(stockIndex);
			break;

		case FX:
			price = new FxPrice();
			CurrencyPair symbol = CurrencyPair.findOne(rawCode);
			((FxPrice) price).setSymbol(symbol);
			break;

		default:
			break;
		}

		return price;
	}

	/**
	 * 複数銘柄についての現在価格情報を取得します。
	 * @param symbols 銘柄の Symbol 一覧
	 * @return 銘柄ごとの Price 一覧
	 */
	public final List<Price<? extends Symbol>> getPrices(List<Symbol> symbols) {
		/// 50 銘柄ごとに Partition します。
		List<List<Symbol>> symbolsByMax50 = ListUtils.partition(symbols, 50);

		/// 戻り値
		List<Price<? extends Symbol>> prices = new ArrayList<Price<? extends Symbol>>();

		// Each group of up to 50 symbols is a separate round trip. Results are appended in group
		// order, so the output follows the input order as long as each reply lists its records in
		// request order.
		for (List<Symbol> symbolsLimited50 : symbolsByMax50) {
			/// リクエストパケットを作成します。
			BufferPacket requestPacket = new NamedRequest("1902");
			// The payload is 13 bytes per symbol: the 9-byte fixed code field plus 4 bytes for the
			// exchange code and type code written around it. A full group of 50 therefore takes
			// 650 bytes.
			requestPacket.allocatePayload(symbolsLimited50.size() * 13);

			/// コマンドに渡す付加情報を設定します。
			/// 銘柄ごとに(1)マーケットコード、(2)銘柄コード、(3)銘柄種別コードの順に指定
			for (Symbol symbol : symbolsLimited50) {

				// マーケットコード
				requestPacket.putString(symbol.getExchangeCode());

				// 銘柄コード
				if (symbol.getType() == SymbolType.STOCK) {
					// Stock codes go through padToFiveChars before being fixed to 9 bytes; codes
					// of other types are fixed to 9 bytes as they are.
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
			prices.addAll(PriceLoader.parsePrices(body, symbolsLimited50.size()));
		}

		return prices;
	}
}
