/*
 * Persists chart settings as separate ApplicationProperty entries under fixed pisa.chart.setting
 * keys. save writes the bar type, the slider and axis flags, and the first main and sub indicator,
 * storing each enum by name. load reads the same keys and rebuilds the enums with valueOf. Both
 * methods must use identical key strings, and load expects every string key to hold a valid
 * constant name.
 */
package jp.co.alravel.pisa.libs.dataaccess.dao;

import jp.co.alravel.pharos.enums.IndicatorType;
import jp.co.alravel.pharos.models.ChartSetting;
import jp.co.alravel.pisa.models.ApplicationProperty;

import jp.co.alravel.pharos.store.SettingStore;
import simplex.macaron.chart.data.AbstractTimeDataset;

/**
 * チャートの設定を保持・読込するクラスです。
 *
 *
 */
public final class ChartSettingStore implements SettingStore {

    @Override
    public int save(ChartSetting setting) {
        // Always returns 0.
        ApplicationProperty.setStringValue("pisa.chart.setting.selected.barType", setting.getBarType().name());
        ApplicationProperty.setBooleanValue("pisa.chart.setting.show.hSlider", setting.isShowHSlider());
        ApplicationProperty.setBooleanValue("pisa.chart.setting.show.vSlider", setting.isShowVSlider());
        ApplicationProperty.setBooleanValue("pisa.chart.setting.show.allData", setting.isShowAllTechData());
        ApplicationProperty.setBooleanValue("pisa.chart.setting.fix.yAxis", setting.isFixYAxis());
        // Only the first element of each indicator list is stored, so any further main or sub
        // indicators are not kept. An empty list makes get(0) throw.
        ApplicationProperty.setStringValue("pisa.chart.setting.selected.indicator.main", ((IndicatorType) setting.getMainIndicatorTypeList().get(0)).name());
        ApplicationProperty.setStringValue("pisa.chart.setting.selected.indicator.sub", ((IndicatorType) setting.getSubIndicatorTypeList().get(0)).name());
        return 0;
    }

    @Override
    public ChartSetting load() {
        ChartSetting setting = new ChartSetting();
        // The saved enum name is turned back into a constant. A name with no matching constant
        // makes valueOf throw IllegalArgumentException.
        setting.setBarType(AbstractTimeDataset.Interval.valueOf(ApplicationProperty.getStringValue("pisa.chart.setting.selected.barType")));
        // The data window flag is never saved, so it is forced on at every load.
        setting.setShowDataWindow(true);
        setting.setShowHSlider(ApplicationProperty.getBooleanValue("pisa.chart.setting.show.hSlider"));
        setting.setShowVSlider(ApplicationProperty.getBooleanValue("pisa.chart.setting.show.vSlider"));
        setting.setShowAllTechData(ApplicationProperty.getBooleanValue("pisa.chart.setting.show.allData"));
        setting.setFixYAxis(ApplicationProperty.getBooleanValue("pisa.chart.setting.fix.yAxis"));
        setting.setMainIndicatorType(IndicatorType.valueOf(ApplicationProperty.getStringValue("pisa.chart.setting.selected.indicator.main")));
        setting.setSubIndicatorType(IndicatorType.valueOf(ApplicationProperty.getStringValue("pisa.chart.setting.selected.indicator.sub")));
        return setting;
    }

    @Override
    public void reset(ChartSetting setting) {
        // Restores only the slider, all-data and y-axis flags. The bar type and indicators of the
        // passed object are left unchanged.
        setting.setShowHSlider(true);
        setting.setShowVSlider(true);
        setting.setShowAllTechData(true);
        setting.setFixYAxis(false);
    }

}
