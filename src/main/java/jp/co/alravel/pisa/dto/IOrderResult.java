package jp.co.alravel.pisa.dto;

/**
 * <pre>
 * 注文の結果インタフェースクラス
 * </pre>
 *
 */
public interface IOrderResult extends IDto {

	/**
	 * オーダーIDを取得します。
	 *
	 * @return オーダーID
	 */
	String getOrderID();

	/**
	 * インサイダー取引アラートが発生した場合、trueを返す。
	 *
	 * @return true: アラート発生
	 */
	boolean isInsiderAlert();

}
