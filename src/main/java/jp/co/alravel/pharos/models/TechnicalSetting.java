/*
 * Describes one tunable indicator parameter for one bar interval, holding its current value and
 * its default. SettingKey combines the same three identifying fields into a map key. getKey builds
 * that key on each call, so it matches keys made elsewhere from the same interval, indicator and
 * name.
 */
package jp.co.alravel.pharos.models;

import java.io.Serializable;

import jp.co.alravel.pharos.enums.IndicatorType;

import simplex.macaron.chart.data.AbstractTimeDataset;

public class TechnicalSetting implements Serializable {

	private static final long serialVersionUID = 7174669891681554804L;

	public static class SettingKey implements Serializable {

		private static final long serialVersionUID = 6015393644046505380L;

		private AbstractTimeDataset.Interval barType;

		private IndicatorType indicatorType;

		private String key;

		public SettingKey(AbstractTimeDataset.Interval barType,
				IndicatorType indicatorType, String key) {
			this.barType = barType;
			this.indicatorType = indicatorType;
			this.key = key;
		}

		/**
		 * Bar type and indicator are compared by reference and the name with equals, with two null
		 * names counting as equal.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj == this) {
				return true;
			}

			if (obj == null) {
				return false;
			}

			if (getClass() != obj.getClass()) {
				return false;
			}

			SettingKey other = (SettingKey) obj;

			if (barType != other.barType) {
				return false;
			}

			if (indicatorType != other.indicatorType) {
				return false;
			}

			if (key == null ? other.key != null : !key.equals(other.key)) {
				return false;
			}

			return true;
		}

		/**
		 * Computes ((31 + hb) * 31 + hi) * 31 + hn with null parts counted as 0; a key with all
		 * three null hashes to 29791, and keys that are equal produce the same hash.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;

			int hash = prime;
			hash += barType == null ? 0 : barType.hashCode();
			hash *= prime;
			hash += indicatorType == null ? 0 : indicatorType.hashCode();
			hash *= prime;
			hash += key == null ? 0 : key.hashCode();

			return hash;
		}
	}

	private AbstractTimeDataset.Interval barType;

	private IndicatorType indicatorType;

	private String parameterName;

	private int value;

	private int defaultValue;

	public TechnicalSetting() {

	}

	public AbstractTimeDataset.Interval getBarType() {
		return barType;
	}

	public int getDefaultValue() {
		return defaultValue;
	}

	public IndicatorType getIndicatorType() {
		return indicatorType;
	}

	/**
	 * A new key on each call, so changing the bar type, indicator or name afterwards does not
	 * alter keys already placed in a map.
	 */
	public SettingKey getKey() {
		return new SettingKey(barType, indicatorType, parameterName);
	}

	public String getParameterName() {
		return parameterName;
	}

	public int getValue() {
		return value;
	}

	public void setBarType(AbstractTimeDataset.Interval barType) {
		this.barType = barType;
	}

	public void setDefaultValue(int defaultValue) {
		this.defaultValue = defaultValue;
	}

	public void setIndicatorType(IndicatorType indicatorType) {
		this.indicatorType = indicatorType;
	}

	public void setParameterName(String parameterName) {
		this.parameterName = parameterName;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
