package jp.co.alravel.pisa.models;

import java.io.Serializable;

/**
 * Model Interface.
 */
public interface IModel extends Serializable {

	/**
	 * 削除します。
	 */
	void destroy();

	/**
	 * データを取得します。
	 */
	void fetch();

	/**
	 * データを保存します。
	 */
	void save();

}
