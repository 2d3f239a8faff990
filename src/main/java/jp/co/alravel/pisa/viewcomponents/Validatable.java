package jp.co.alravel.pisa.viewcomponents;

/**
 * Implemented by input views that can report whether their current value is acceptable.
 */
public interface Validatable {
  /**
   * @return true 入力値に問題なし
   */
    boolean isValid();
}
