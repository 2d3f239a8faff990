package jp.co.alravel.pharos.store;

import jp.co.alravel.pharos.models.ChartSetting;

/**
 * 基本設定情報のストアから情報を取得するインターフェースです。
 * <p>
 * 登録データがどのように取得されるかは、実装クラスにより異なります。
 *
 */
public interface SettingStore {
    
    /**
     * 現在の設定を取得します。
     */
    public ChartSetting load();
    
    /**
     * 基本設定の表示フラグを初期値に戻します。
     */
    public void reset(ChartSetting settings);
    
    /**
     * 基本設定を保存します。
     */
    public int save(ChartSetting snapshot);
    
}
