/*
 * Joins HasPrice with the trigger price accessors into one order interface.
 */
package jp.co.alravel.pisa.models.order;

public interface PriceTriggerOrder extends HasPrice, TriggerPriceParams {

}
