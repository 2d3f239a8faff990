package jp.co.alravel.pisa.libs.dataaccess.remote;

import java.util.ArrayList;
import java.util.List;

/**
 * メイン処理群リクエストパラメータ
 *
 * @see ProductCooperationClient
 */
public final class RequestParams {

  /**
   * Package-private so that sendRequest can join the values directly.
   */
  List<String> values;

  public RequestParams() {
    values = new ArrayList<>();
  }

  /**
   * 指定された数値を2桁でパディングしてリストに追加します。
   *
   * @param v 数値
   * @param paddingWord パディング文字列
   */
  public final void appendPaddedNumber(final int v, final String paddingWord) {
    // 2 is a minimum width, not a cap: 7 becomes 07, and 123 stays 123.
    appendPadded(String.valueOf(v), paddingWord, 2);
  }

  /**
   * 指定された値をリストに追加します。
   *
   * @param v 値
   */
  public final void append(final String v) {
    values.add(v);
  }

  /**
   * 指定された値をパディングしてリストに追加します。
   *
   * @param v 値
   * @param paddingWord パディング文字列
   * @param length パディング用の桁数
   */
  public final void appendPadded(String v, String paddingWord, int length) {
    StringBuilder builder = new StringBuilder(v);
    // Pads on the left and never truncates. The whole padding word is inserted each time, so it
    // must not be empty or the loop never ends.
    while (builder.length() < length) {
      builder.insert(0, paddingWord);
    }
    append(builder.toString());
  }

  /**
   * 指定された値を現在のリストの先頭のセットします。
   *
   * @param v 値
   */
  public final void setFirst(final String v) {
    // Replaces index 0 rather than inserting, so at least one value must already be present.
    values.set(0, v);
  }
}
