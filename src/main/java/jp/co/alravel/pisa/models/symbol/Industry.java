/*
 * Models an industry index symbol backed by a static IndustryDao loaded from the application
 * instance. Lookups and fetch go straight to the DAO by code, and the display code and short name
 * reuse the code and name.
 */
package jp.co.alravel.pisa.models.symbol;

import java.util.List;

import jp.co.alravel.macaron.libs.utils.ModelUtils;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.enums.SymbolType;
import jp.co.alravel.pisa.libs.dataaccess.dao.IndustryDao;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 業種指標銘柄を表すモデルクラス。
 *
 */
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class Industry extends Symbol {

  private static final long serialVersionUID = 3165044338562283990L;

  /**
   * DAO
   */
  private static IndustryDao industryDao = PisaApplication.getInstance().industryDao;

  /**
   * コードに従って業種指標銘柄を取得する。
   *
   * @param code コード
   * @return 取得結果
   */
  public static Industry findOne(String code) {
    // Returns whatever the DAO finds; unlike Future.findOne, no placeholder is built when no row
    // exists.
    return industryDao.findByCode(code);
  }

  /**
   * 業種指標一覧を取得する。
   *
   * @return 取得結果
   */
  public static List<Industry> findAll() {
    return industryDao.findAll();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void destroy() {
    industryDao.delete(this);
  }

  @Override
  public void fetch() {
    // Reloads this industry's row by its own code and copies it with ModelUtils, so the code must
    // already be set.
    Industry t = industryDao.findByCode(getCode());
    ModelUtils.copyProperties(this, t);
  }

  @Override
  public String getDisplayCode() {
    return this.getCode();
  }
  
  @Override
  public String getDisplayExchangeName() {
    return "";
  }

  @Override
  public String getNameShort() {
    return getName();
  }
  
  @Override
  public SymbolType getType() {
    return SymbolType.INDUSTRY;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void save() {
    industryDao.save(this);
  }


}
