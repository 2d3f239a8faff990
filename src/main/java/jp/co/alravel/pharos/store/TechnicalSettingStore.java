package jp.co.alravel.pharos.store;

import java.util.List;

import jp.co.alravel.pharos.enums.IndicatorType;
import jp.co.alravel.pharos.models.TechnicalSetting;

import simplex.macaron.chart.data.AbstractTimeDataset;

/**
 * テクニカル指標設定情報のストアから情報を取得するインターフェースです。
 * <p>
 * 登録データがどのように取得されるかは、実装クラスにより異なります。
 *
 */
public interface TechnicalSettingStore {
    
    /**
     * 登録済みテクニカル指標設定一覧を取得します。
     */
    public List<TechnicalSetting> getAll();
    
    /**
     * 指定したバータイプ、指標タイプ、プロパティ名にマッチする登録済みテクニカル指標設定を取得します。
     */
    public TechnicalSetting find(
            AbstractTimeDataset.Interval barType, IndicatorType technicalType, String propName);
    
    /**
     * 指定したテクニカル指標設定を保存します。
     */
    public int save(TechnicalSetting snapshot);
    
}
