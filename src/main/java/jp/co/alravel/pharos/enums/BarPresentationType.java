package jp.co.alravel.pharos.enums;

/**
 * Chart bar drawing styles; the value stored in ChartSetting, defaulting to CANDLE.
 */
public enum BarPresentationType {

	/**
	 * ローソク足
	 */
	CANDLE,

	/**
	 * ライン
	 */
	LINE,

	/**
	 * バー
	 */
	BAR,

	/**
	 * 平均足
	 */
	HEIKIN_ASHI,
}
