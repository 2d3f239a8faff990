/*
 * Parses a run of fixed-size alert records from a response packet into StockAlert objects. Each
 * record is 48 bytes and holds an identifier, the symbol keys, a trigger type, and an 8-byte value
 * whose meaning depends on that type. It ends with the condition and status types and a trigger
 * date and time read as two integers. The parser is static and takes the record count from its
 * caller.
 */
package jp.co.alravel.pisa.libs.dataaccess.hts;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.alravel.hts.connector.message.BufferPacket;
import jp.co.alravel.hts.connector.transport.HtsSessionManager;
import jp.co.alravel.pisa.enums.StockAlertTriggerStatusType;
import jp.co.alravel.pisa.enums.SymbolType;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter;
import jp.co.alravel.pisa.models.StockAlert;
import jp.co.alravel.pisa.models.symbol.Symbol;

/**
 * アラート関連のデータのパース処理担当.
 */
public final class StockAlertLoader extends HtsBaseClient {

	public StockAlertLoader(HtsSessionManager connector) {
		super(connector);
	}

	/**
	 * レスポンスからアラート一覧を作成します.
	 * @param packet レスポンスパケット
	 * @param recordCount レコード数
	 * @return アラート一覧
	 */
	public static List<StockAlert> parseStockAlerts(BufferPacket packet, int recordCount) {
		/// 戻り値の初期化
		List<StockAlert> stockAlerts = new ArrayList<>();

		for (int i = 0; i < recordCount; i++) {
			/// アラート識別番号 +4
			StockAlert stockAlert = new StockAlert();
			stockAlert.setIdentifier(packet.readInt());

			/// 銘柄種別コード +1
			String rawQuoteType = packet.getString(1);
			SymbolType type = CodeConverter.toSymbolType(rawQuoteType);

			/// 取引所コード +3
			String rawExchange = packet.getString(3);

			/// 銘柄コード +9
			String rawCode = packet.getString(9);
			// Symbol.findOne receives the type read first, along with the code and exchange.
			stockAlert.setSymbol(Symbol.findOne(type, rawCode, rawExchange));

			/// アラート種別 +1
			String rawTriggerType = packet.getString(1);
			stockAlert.setTriggerType(CodeConverter.toStockAlertTriggerType(rawTriggerType));

			/// 未定義 +6
			packet.skip(6);

			/// アラート固有の値 +8
			final Symbol symbol = stockAlert.getSymbol();
			final int baseFactor = 100;
			// Every branch, including the default, reads exactly 8 bytes, so the fields after it
			// stay aligned even for trigger types not handled here.
			switch (stockAlert.getTriggerType()) {
			case STOCK_PRICE:
				/// 株価アラートの場合、priceに変換
				final long rawPrice = packet.buffer.getLong();
				stockAlert.setTriggerValue(CodeConverter.longToPrice(rawPrice, symbol));
				break;

			case VOLUME:
				/// 出来高アラートの場合、出来高に変換
				final long rawVolume = packet.buffer.getLong();
				stockAlert.setTriggerValue(new BigDecimal(rawVolume));
				break;

			case UP_DOWN_RATIO:
				/// 騰落率アラートの場合、%変換
				final long rawUpDownRatio = packet.buffer.getLong();
				// The ratio is stored in hundredths, so a raw 250 becomes 2.5. Dividing by 100
				// always gives a terminating decimal, so this divide does not throw.
				stockAlert.setTriggerValue(new BigDecimal(rawUpDownRatio).divide(new BigDecimal(baseFactor)));
				break;

			default:
				/// その他の場合
				packet.buffer.getLong();
				break;
			}

			/// アラート条件種別 +1
			final byte rawTriggerConditionType = packet.buffer.get();
			// Unlike the neighbouring one-character fields, the condition type is read as a raw
			// byte and converted from that byte.
			stockAlert.setTriggerConditionType(
					CodeConverter.toStockAlertTriggerConditionType(rawTriggerConditionType));

			/// アラート状態種別 +1
			final String rawTriggerStatusType = packet.getString(1);
			stockAlert.setTriggerStatusType(CodeConverter.toStockAlertTriggerStatusType(rawTriggerStatusType));

			/// 未定義 +6
			packet.skip(6);

			/// 条件成立日時 日付部+4
			int triggerDate = packet.buffer.getInt();

			/// 条件成立日時 時刻部+4
			int triggerTime = packet.buffer.getInt();

			// The date and time are always consumed, but only a TRIGGERED alert gets a datetime.
			// The time is zero-padded to six digits, so 93005 becomes 093005 and the joined string
			// keeps the yyyymmddhhmmss width after the 8-digit date.
			if (stockAlert.getTriggerStatusType() == StockAlertTriggerStatusType.TRIGGERED) {
				stockAlert.setTriggerDatetime(CodeConverter.toDateTimeFromYyyymmddhhmmss(
						triggerDate + String.format(Locale.JAPAN, "%06d", triggerTime)));
			}

			stockAlerts.add(stockAlert);
		}
		return stockAlerts;
	}
}
