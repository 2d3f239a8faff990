/*
 * Carries the trade date as a string, with accessors generated by Lombok.
 */
package jp.co.alravel.pisa.models;

import lombok.Data;

@Data
public final class ApplicationModel {

  public String tradeDate;

}
