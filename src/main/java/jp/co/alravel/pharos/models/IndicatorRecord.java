/*
 * Holds one bar's date, open, high, low and close, inherited from OHLCItem, plus its volume and a
 * set of public Double slots for each indicator's computed lines. The slots start null and are
 * assigned directly from outside. toString then flattens the record into one comma-separated line
 * for inspection.
 */
package jp.co.alravel.pharos.models;

import java.util.Date;

import simplex.macaron.chart.data.OHLCItem;

/** 四本値と出来高、各インジケーターの値を保持するレコード */
public final class IndicatorRecord extends OHLCItem {
	/** 出来高 */
	public final long volume;

	/** DMI -DI */
	public Double dmiSecond;

	/** DMI ADX */
	public Double dmiThird;

	/** EMA */
	public Double emaFirst;

	/** EMA */
	public Double emaSecond;

	/** EMA */
	public Double emaThird;

	/** HLバンド */
	public Double hlBandsFirst;

	/** HLバンド */
	public Double hlBandsSecond;

	/** HLバンド */
	public Double hlBandsThird;

	/** RCI */
	public Double rciFirst;

	/** RCI */
	public Double rciSecond;

	/** RCI */
	public Double rciThird;

	/** サイコロジカルライン */
	public Double psychologicalFirst;

	/** HV */
	public Double hvFirst;

	/** スーパーボリンジャー */
	public Double superBollingerFirst;

	/** スーパーボリンジャー */
	public Double superBollingerSecond;

	/** スーパーボリンジャー */
	public Double superBollingerThird;

	/** スーパーボリンジャー */
	public Double superBollingerFourth;

	/** スーパーボリンジャー */
	public Double superBollingerFifth;

	/** スーパーボリンジャー */
	public Double superBollingerSixth;

	/** スーパーボリンジャー */
	public Double superBollingerSeventh;

	/** スーパーボリンジャー */
	public Double superBollingerEighth;

	/** スパンモデル */
	public Double spanModelFirst;

	/** スパンモデル */
	public Double spanModelSecond;

	/** スパンモデル */
	public Double spanModelThird;

	/** スパンモデル */
	public Double spanModelFourth;

	/**
	 * Fifth span model line; like the other slots it stays null until assigned, and it is written
	 * last in the SpanModel group of toString.
	 */
	public Double spanModelFifth;

	/** Simple Moving Average */
	public Double smaFirst;

	/** Simple Moving Average */
	public Double smaSecond;

	/** Simple Moving Average */
	public Double smaThird;

	/** bollinger */
	public Double bollingerFirst;

	/** bollinger */
	public Double bollingerSecond;

	/** bollinger */
	public Double bollingerThird;

	/** bollinger */
	public Double bollingerFourth;

	/** bollinger */
	public Double bollingerFifth;

	/** bollinger */
	public Double bollingerSixth;

	/** bollinger */
	public Double bollingerSeventh;

	/** 一目均衡表 */
	public Double ichimokuFirst;

	/** 一目均衡表 */
	public Double ichimokuSecond;

	/** 一目均衡表 */
	public Double ichimokuThird;

	/** 一目均衡表 */
	public Double ichimokuFourth;

	/** 一目均衡表 */
	public Double ichimokuFifth;

	/** rsi */
	public Double rsiFirst;

	/** rsi */
	public Double rsiSecond;

	/** rsi */
	public Double rsiThird;

	/** macd */
	public Double macdFirst;

	/** macd */
	public Double macdSecond;

	/** macd */
	public Double macdThird;

	/** ストキャスティクス %K */
	public Double stochasticsK;

	/** ストキャスティクス %D */
	public Double stochasticsFirst;

	/** ストキャスティクス Slow%D */
	public Double stochasticsSecond;

	/** DMI */
	public Double dmiFirst;

	/**
	 * Convenience form that always passes isUp as true to the full constructor, whatever the open
	 * and close are.
	 */
	public IndicatorRecord(Date date, double open, double high, double low,
			double close, long volume) {
		this(date, open, high, low, close, volume, true);
	}

	/**
	 * Volume is final and set only here; the date, prices and isUp are handed to OHLCItem.
	 */
	public IndicatorRecord(Date date, double open, double high, double low,
			double close, long volume, boolean isUp) {
		super(date, open, high, low, close, isUp);
		this.volume = volume;
	}

	/**
	 * Order is date, open, high, low, close and volume, then labelled groups. Each value is
	 * followed by a comma, so the line ends with a trailing comma, and unset slots print as null.
	 * For example, a record with only two SMA slots filled starts
	 * date,1.0,2.0,0.5,1.5,100,SMA,1.2,1.3,null,BollingerBands,null, and so on. EMA, HL bands,
	 * RCI, psychological line, HV and stochasticsK are not written.
	 */
	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder();

		builder.append(date.toString()).append(",");
		builder.append(open).append(",");
		builder.append(high).append(",");
		builder.append(low).append(",");
		builder.append(close).append(",");
		builder.append(volume).append(",");

		// Each group's label is written as literal text before its values so the groups can be
		// told apart in the flat line.
		builder.append("SMA,");
		builder.append(smaFirst).append(",");
		builder.append(smaSecond).append(",");
		builder.append(smaThird).append(",");

		builder.append("BollingerBands,");
		builder.append(bollingerFirst).append(",");
		builder.append(bollingerSecond).append(",");
		builder.append(bollingerThird).append(",");
		builder.append(bollingerFourth).append(",");
		builder.append(bollingerFifth).append(",");
		builder.append(bollingerSixth).append(",");
		builder.append(bollingerSeventh).append(",");

		builder.append("Ichimoku Cloud,");
		builder.append(ichimokuFirst).append(",");
		builder.append(ichimokuSecond).append(",");
		builder.append(ichimokuThird).append(",");
		builder.append(ichimokuFourth).append(",");
		builder.append(ichimokuFifth).append(",");

		builder.append("SuperBollingerBands,");
		builder.append(superBollingerFirst).append(",");
		builder.append(superBollingerSecond).append(",");
		builder.append(superBollingerThird).append(",");
		builder.append(superBollingerFourth).append(",");
		builder.append(superBollingerFifth).append(",");
		builder.append(superBollingerSixth).append(",");
		builder.append(superBollingerSeventh).append(",");
		builder.append(superBollingerEighth).append(",");

		builder.append("SpanModel,");
		builder.append(spanModelFirst).append(",");
		builder.append(spanModelSecond).append(",");
		builder.append(spanModelThird).append(",");
		builder.append(spanModelFourth).append(",");
		builder.append(spanModelFifth).append(",");

		builder.append("RSI,");
		builder.append(rsiFirst).append(",");
		builder.append(rsiSecond).append(",");
		builder.append(rsiThird).append(",");

		builder.append("MACD,");
		builder.append(macdFirst).append(",");
		builder.append(macdSecond).append(",");
		builder.append(macdThird).append(",");

		// Only %D and Slow%D are written here; the %K slot is left out.
		builder.append("Stochastics,");
		builder.append(stochasticsFirst).append(",");
		builder.append(stochasticsSecond).append(",");

		// DMI comes last, as dmiFirst, then -DI, then ADX.
		builder.append("DMI,");
		builder.append(dmiFirst).append(",");
		builder.append(dmiSecond).append(",");
		builder.append(dmiThird).append(",");

		return builder.toString();
	}

}
