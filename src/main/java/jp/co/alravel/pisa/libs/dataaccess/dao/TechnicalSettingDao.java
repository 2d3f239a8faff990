/*
 * Stores chart parameters per bar type and per indicator in the TechnicalSetting table and serves
 * them through the TechnicalSettingStore interface. Each row is keyed by bar type, indicator type
 * and parameter name. Enums are stored by their names, and both the user value and the default
 * value are kept as integers. The store methods map onto the inherited update, findAll and
 * findOne.
 */
package jp.co.alravel.pisa.libs.dataaccess.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import jp.co.alravel.macaron.libs.dataaccess.db.AbstractDao;
import jp.co.alravel.pharos.enums.IndicatorType;
import jp.co.alravel.pharos.models.TechnicalSetting;
import jp.co.alravel.pharos.store.TechnicalSettingStore;

import simplex.macaron.chart.data.AbstractTimeDataset;

/**
 * 足種別とテクニカル指標毎のパラメータを管理するDAO。
 *
 * @see TechnicalSetting
 */
public final class TechnicalSettingDao extends AbstractDao implements TechnicalSettingStore {

  /** カラム名 */
  public static final String[] COLUMNS = {
    // バータイプ
    "barType",
    // テクニカル指標
    "technicalIndexType",
    // パラメタ名
    "parameterName",
    // ユーザ設定値
    "userSettingValue",
    // デフォルト値
    "defaultSettingValue"
  };

  /**
   * @see AbstractDao#AbstractDao(SQLiteDatabase, String)
   */
  public TechnicalSettingDao(SQLiteDatabase db) {
    super(db, "TechnicalSetting");
  }

  @Override
  public final int save(TechnicalSetting setting) {
    // Saving delegates to the inherited update instead of an insert call.
    return super.update(setting);
  }

  @SuppressWarnings("unchecked")
  @Override
  public final List<TechnicalSetting> getAll() {
    return findAll();
  }

  @Override
  public final TechnicalSetting find(
      AbstractTimeDataset.Interval interval, IndicatorType indicator, String paramLabel) {

    // The arguments follow the placeholder order of getWhereClause: bar type name, then indicator
    // name, then the parameter label.
    String[] args = new String[] {interval.name(), indicator.name(), paramLabel};
    TechnicalSetting setting = (TechnicalSetting) findOne(args);
    return setting;
  }

  @Override
  protected final Object fromCursor(Cursor cursor) {
    TechnicalSetting model = new TechnicalSetting();
    // Positions 0 to 4 follow COLUMNS, and a stored name with no matching enum constant makes
    // valueOf throw.
    model.setBarType(AbstractTimeDataset.Interval.valueOf(cursor.getString(0)));
    model.setIndicatorType(IndicatorType.valueOf(cursor.getString(1)));
    model.setParameterName(cursor.getString(2));
    // Both values are read as ints, matching the integer values written by toContentValues.
    model.setValue(cursor.getInt(3));
    model.setDefaultValue(cursor.getInt(4));
    return model;
  }

  @Override
  protected final String[] getColumns() {
    return COLUMNS;
  }

  @Override
  protected final ContentValues toContentValues(Object obj) {
    TechnicalSetting model = (TechnicalSetting) obj;

    ContentValues values = new ContentValues();
    values.put("barType", model.getBarType().name());
    values.put("technicalIndexType", model.getIndicatorType().name());
    values.put("parameterName", model.getParameterName());
    values.put("userSettingValue", model.getValue());
    values.put("defaultSettingValue", model.getDefaultValue());
    return values;
  }

  @Override
  protected final String getWhereClause() {
    return "barType=? AND technicalIndexType=? AND parameterName=?";
  }

  @Override
  protected final String[] getKeyArgs(Object obj) {
    TechnicalSetting technical = (TechnicalSetting) obj;
    // This is the same order as getWhereClause and find, so saving a model and looking up its
    // fields address the same row.
    return new String[] {
      technical.getBarType().name(),
      technical.getIndicatorType().name(),
      technical.getParameterName(),
    };
  }
}
