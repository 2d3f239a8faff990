package jp.co.alravel.pharos.enums;

/**
 * Technical indicators selectable for the main or sub chart; NONE means no indicator selected.
 */
public enum IndicatorType {
	/**
	 * 未選択
	 */
	NONE,

	/**
	 * 単純移動平均線
	 */
	SMA,

	/**
	 * ボリンジャーバンド
	 */
	BOLLINGER_BANDS,

	/**
	 * 一目均衡表
	 */
	ICHIMOKU,

	/**
	 * 指数平滑移動平均
	 */
	EMA,

	/**
	 * 直近N本の高値/安値
	 */
	HL_BANDS,

	/**
	 * ＤＭＩ
	 */
	DMI,

	/**
	 *RSI
	 */
	RSI,

	/**
	 * MACD
	 */
	MACD,

	/**
	 * ストキャスティクス
	 */
	STOCHASTICS,

	/**
	 * 出来高
	 */
	VOLUME,

	/**
	 * RCI　
	 */
	RCI,

	/**
	 * サイコロジカルライン
	 */
	PSYCHOLOGICAL_LINE,

	/**
	 * Has no description comment, unlike the other constants.
	 */
	HV,

	/**
	 * スーパーボリンジャー
	 */
	SUPER_BOLLINGER_BANDS,

	/**
	 * スパンモデル
	 */
	SPAN_MODEL
}
