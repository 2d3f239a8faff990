/*
 * Keeps one chart's display options and indicator lists, plus a cache of technical parameter
 * settings keyed by bar interval. Two static stores back it and are shared by every instance.
 * get() loads an instance from the chart store. The parameter getters and setTechnicalSettingValue
 * look up entries by the current bar type and fill the cache from the technical store on first
 * use. save() writes the cached parameters and then the chart setting itself, and setBarType must
 * be called before any parameter lookup.
 */
package jp.co.alravel.pharos.models;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.alravel.pharos.store.SettingStore;
import jp.co.alravel.pharos.store.TechnicalSettingStore;
import jp.co.alravel.pharos.enums.BarPresentationType;
import jp.co.alravel.pharos.enums.IndicatorType;
import jp.co.alravel.pharos.models.TechnicalSetting.SettingKey;

import simplex.macaron.chart.data.AbstractTimeDataset;

/**
 * チャートの表示設定およびテクニカル指標の設定値を保持する。<br>
 * Holds the display settings of a chart and the values of its technical
 * indicator settings.
 */

public class ChartSetting implements Serializable {

	private static final long serialVersionUID = -8540484856536103167L;

	/**
	 * Static, so it is assigned once for all instances and is not written by serialization; get,
	 * resetAll, resetBarTypeSetting and save dereference it, so it must be set first.
	 */
	private static SettingStore chartSettingDao;

	/**
	 * When null, parameter lookups fall back to a fresh TechnicalSetting instead of querying a
	 * store, while resetAll, resetBarTypeSetting and save dereference it directly.
	 */
	private static TechnicalSettingStore technicalSettingDao;

	public static ChartSetting get() {
		return chartSettingDao.load();
	}

	public static void setChartSettingDao(SettingStore chartSettingDao) {
		ChartSetting.chartSettingDao = chartSettingDao;
	}

	public static void setTechnicalSettingDao(
			TechnicalSettingStore technicalSettingDao) {
		ChartSetting.technicalSettingDao = technicalSettingDao;
	}

	/**
	 * 周期<br>
	 * Bar interval of the chart
	 */
	private AbstractTimeDataset.Interval barType;

	/**
	 * 小数点以下桁数<br>
	 * Setting of number of digits after decimal point
	 *
	 */
	private int displayDigit;

	/**
	 * 水平スライダー 表示・非表示<br>
	 * Setting of whether to show slider or not in horizontal
	 */
	private boolean isShowHSlider;

	/**
	 * 垂直スライダー 表示・非表示<br>
	 * Setting of whether to show slider or not in vertical
	 */
	private boolean isShowVSlider;

	/**
	 * Y軸固定 有無<br>
	 * Setting of whether to fix the Y axis
	 */
	private boolean isFixYAxis;

	/**
	 * スライダー値のスナップ 有効・無効<br>
	 * Setting of whether to snap the slider value
	 */
	private boolean isSliderSnapValue;

	/** データウィンドウ 表示・非表示 */
	private boolean isShowDataWindow;

	/** スライドメニュー 表示・非表示 */
	private boolean isShowSlideMenu;

	private boolean showAllTechData = false;

	/** チャートの足の描画方式 */
	private BarPresentationType barPresentationType = BarPresentationType.CANDLE;

	/** ラベル 表示・非表示 */
	private boolean isShowLabel = true;

	/** 指標ラベルの上余白 */
	private float mainLabelTopPadding = 2;

	/** 指標ラベルの左余白 */
	private float mainLabelLeftPadding = 2;

	/** インジケーターラベルの上余白 */
	private float subLabelTopPadding = 2;

	/** インジケーターラベルの左余白 */
	private float subLabelLeftPadding = 2;

	/** メインチャートのテクニカルインジケータ */
	private List<IndicatorType> mainIndicatorTypeList = new ArrayList<IndicatorType>();

	/** サブチャートのテクニカルインジケータ */
	private List<IndicatorType> subIndicatorTypeList = new ArrayList<IndicatorType>();

	/**
	 * Entries for several intervals can coexist because the bar type is part of each key; only
	 * entries held here are written by save.
	 */
	private Map<SettingKey, TechnicalSetting> technicalValues = new HashMap<SettingKey, TechnicalSetting>();

	public ChartSetting() {
	}

	/**
	 * Writes this object to an in-memory byte stream and reads it back, so the copy gets new
	 * lists, a new cache map and new TechnicalSetting objects, while the static stores stay
	 * shared; any failure, such as a non-Serializable list passed to setMainIndicatorTypeList,
	 * surfaces as a RuntimeException.
	 */
	public ChartSetting deepClone() {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(this);

			ByteArrayInputStream bais = new ByteArrayInputStream(
					baos.toByteArray());
			ObjectInputStream ois = new ObjectInputStream(bais);

			ChartSetting obj = (ChartSetting) ois.readObject();
			baos.close();
			oos.close();
			bais.close();
			ois.close();
			return obj;
		} catch (Exception e) {
			throw new RuntimeException("clone error occured");
		}
	}

	public BarPresentationType getBarPresentationType() {
		return barPresentationType;
	}

	public AbstractTimeDataset.Interval getBarType() {
		return barType;
	}

	public int getDisplayDigit() {
		return displayDigit;
	}

	/**
	 * A read-only view over the live list, so a later replacement by a setter is not seen, but
	 * changes made through a list passed to setMainIndicatorTypeList are.
	 */
	public List<IndicatorType> getMainIndicatorTypeList() {
		return Collections.unmodifiableList(mainIndicatorTypeList);
	}

	public float getMainLabelLeftPadding() {
		return mainLabelLeftPadding;
	}

	public float getMainLabelTopPadding() {
		return mainLabelTopPadding;
	}


	public List<IndicatorType> getSubIndicatorTypeList() {
		return Collections.unmodifiableList(subIndicatorTypeList);
	}

	public float getSubLabelLeftPadding() {
		return subLabelLeftPadding;
	}

	public float getSubLabelTopPadding() {
		return subLabelTopPadding;
	}

	public int getTechnicalSettingDefaultValue(IndicatorType indicatorType,
			String parameterName) {
		// The bar type is the first part of the cache key, so lookups are refused with
		// IllegalAccessError until setBarType has been called.
		if (barType == null) {
			throw new IllegalAccessError("You must call "
					+ "\"setBarType\" before call this method.");
		}

		// 未取得ならDAOから取得する
		SettingKey key = new SettingKey(barType, indicatorType, parameterName);
		TechnicalSetting technicalSetting = technicalValues.get(key);
		// On a cache miss with a store present, the store's result is cached and the next call for
		// the same key skips the store; without a store a new TechnicalSetting is used but not
		// cached, so the result is the int default 0.
		if (technicalSetting == null && technicalSettingDao != null) {
			technicalSetting = technicalSettingDao.find(barType, indicatorType,
					parameterName);
			technicalValues.put(key, technicalSetting);
		} else if (technicalSetting == null) {
			technicalSetting = new TechnicalSetting();
		}

		return technicalSetting.getDefaultValue();

	}

	/**
	 * Same lookup path as getTechnicalSettingDefaultValue but returns the current value; for
	 * example, after setTechnicalSettingValue(SMA, name, 25) under the same bar type this returns
	 * 25 from the cache.
	 */
	public int getTechnicalSettingValue(IndicatorType indicatorType,
			String parameterName) {
		if (barType == null) {
			throw new IllegalAccessError("You must call "
					+ "\"setBarType\" before call this method.");
		}

		// 未取得ならDAOから取得する
		SettingKey key = new SettingKey(barType, indicatorType, parameterName);
		TechnicalSetting technicalSetting = technicalValues.get(key);
		if (technicalSetting == null && technicalSettingDao != null) {
			technicalSetting = technicalSettingDao.find(barType, indicatorType,
					parameterName);
			technicalValues.put(key, technicalSetting);
		} else if (technicalSetting == null) {
			technicalSetting = new TechnicalSetting();
		}

		return technicalSetting.getValue();
	}

	public boolean isFixYAxis() {
		return isFixYAxis;
	}

	public boolean isShowAllTechData() {
		return showAllTechData;
	}

	public boolean isShowDataWindow() {
		return isShowDataWindow;
	}

	public boolean isShowHSlider() {
		return isShowHSlider;
	}

	public boolean isShowLabel() {
		return isShowLabel;
	}

	public boolean isShowSlideMenu() {
		return isShowSlideMenu;
	}

	public boolean isShowVSlider() {
		return isShowVSlider;
	}

	public boolean isSliderSnapValue() {
		return isSliderSnapValue;
	}

	/**
	 * Overwrites every stored setting's value with its default and caches it, then resets this
	 * chart setting's display flags; requires both stores to be set.
	 */
	public void resetAll() {
		// Each setting is cached under its own getKey(), which matches the keys the lookup methods
		// build from bar type, indicator and parameter name, so later reads see the reset values.
		List<TechnicalSetting> list = technicalSettingDao.getAll();
		for (TechnicalSetting setting : list) {
			setting.setValue(setting.getDefaultValue());
			technicalValues.put(setting.getKey(), setting);
		}

		chartSettingDao.reset(this);
	}

	/**
	 * Limited to settings whose bar type is the same object as this chart's current barType,
	 * compared with ==; settings for other intervals keep their values.
	 */
	public void resetBarTypeSetting() {
		List<TechnicalSetting> list = technicalSettingDao.getAll();
		for (TechnicalSetting setting : list) {
			if (setting.getBarType() == barType) {
				setting.setValue(setting.getDefaultValue());
				technicalValues.put(setting.getKey(), setting);
			}
		}

		chartSettingDao.reset(this);
	}

	/**
	 * Only cached parameters are written, that is, those read, set or reset through this instance,
	 * and then the chart setting itself; both stores must be set.
	 */
	public void save() {
		for (TechnicalSetting setting : this.technicalValues.values()) {
			technicalSettingDao.save(setting);
		}
		chartSettingDao.save(this);
	}

	public void setBarPresentationType(BarPresentationType barPresentationType) {
		this.barPresentationType = barPresentationType;
	}

	/**
	 * Switches which cache entries the parameter methods use; entries cached under the previous
	 * interval stay in the map and are still written by save.
	 */
	public void setBarType(AbstractTimeDataset.Interval barType) {
		this.barType = barType;
	}

	public void setDisplayDigit(int displayDigit) {
		this.displayDigit = displayDigit;
	}

	public void setFixYAxis(boolean isFixYAxis) {
		this.isFixYAxis = isFixYAxis;
	}

	/**
	 * Replaces the whole list with a new one-element list, dropping any indicators set before.
	 */
	public void setMainIndicatorType(IndicatorType mainIndicatorType) {
		List<IndicatorType> tmpList = new ArrayList<IndicatorType>();
		tmpList.add(mainIndicatorType);
		this.mainIndicatorTypeList = tmpList;
	}

	/**
	 * Keeps the caller's list itself, so later changes made through the caller's reference show up
	 * in this setting.
	 */
	public void setMainIndicatorTypeList(
			List<IndicatorType> mainIndicatorTypeList) {
		this.mainIndicatorTypeList = mainIndicatorTypeList;
	}

	public void setMainLabelLeftPadding(float mainLabelLeftPadding) {
		this.mainLabelLeftPadding = mainLabelLeftPadding;
	}

	public void setMainLabelTopPadding(float mainLabelTopPadding) {
		this.mainLabelTopPadding = mainLabelTopPadding;
	}

	public void setShowAllTechData(boolean isShowAllTechData) {
		this.showAllTechData = isShowAllTechData;
	}

	public void setShowDataWindow(boolean isShowDataWindow) {
		this.isShowDataWindow = isShowDataWindow;
	}

	public void setShowHSlider(boolean isShowHSlider) {
		this.isShowHSlider = isShowHSlider;
	}

	public void setShowLabel(boolean isShowLabel) {
		this.isShowLabel = isShowLabel;
	}

	public void setShowSlideMenu(boolean isShowSlideMenu) {
		this.isShowSlideMenu = isShowSlideMenu;
	}

	public void setShowVSlider(boolean isShowVSlider) {
		this.isShowVSlider = isShowVSlider;
	}

	public void setSliderSnapValue(boolean isSliderSnapValue) {
		this.isSliderSnapValue = isSliderSnapValue;
	}

	public void setSubIndicatorType(IndicatorType subIndicatorType) {
		List<IndicatorType> tmpList = new ArrayList<IndicatorType>();
		tmpList.add(subIndicatorType);
		this.subIndicatorTypeList = tmpList;
	}

	public void setSubIndicatorTypeList(
			List<IndicatorType> subIndicatorTypeList) {
		this.subIndicatorTypeList = subIndicatorTypeList;
	}

	public void setSubLabelLeftPadding(float subLabelLeftPadding) {
		this.subLabelLeftPadding = subLabelLeftPadding;
	}

	public void setSubLabelTopPadding(float subLabelTopPadding) {
		this.subLabelTopPadding = subLabelTopPadding;
	}

	/**
	 * Unlike the getters, the no-store fallback also caches the new TechnicalSetting, so the value
	 * set here is kept and returned later by getTechnicalSettingValue for the same bar type,
	 * indicator and name.
	 */
	public void setTechnicalSettingValue(IndicatorType indicatorType,
			String parameterName, int value) {
		if (barType == null) {
			throw new IllegalAccessError("You must call "
					+ "\"setBarType\" before call this method.");
		}

		// 未取得ならDAOから取得する
		SettingKey key = new SettingKey(barType, indicatorType, parameterName);
		TechnicalSetting technicalSetting = technicalValues.get(key);
		if (technicalSetting == null && technicalSettingDao != null) {
			technicalSetting = technicalSettingDao.find(barType, indicatorType,
					parameterName);
			technicalValues.put(key, technicalSetting);
		} else if (technicalSetting == null) {
			technicalSetting = new TechnicalSetting();
			technicalValues.put(key, technicalSetting);
		}
		technicalSetting.setValue(value);
	}
}
