package jp.co.alravel.pisa.dto;

import java.io.Serializable;

/**
 * <pre>
 * DTOの共通インタフェースクラス
 * </pre>
 *
 */
public interface IDto extends Serializable {
}
