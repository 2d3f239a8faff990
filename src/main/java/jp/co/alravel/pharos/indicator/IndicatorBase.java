package jp.co.alravel.pharos.indicator;

import simplex.macaron.chart.data.ItemRegistry;

/**
 * インジケータの基底クラス.
 */
public abstract class IndicatorBase extends ItemRegistry {
}
