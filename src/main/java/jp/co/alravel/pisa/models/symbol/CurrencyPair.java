/*
 * Models an FX currency pair whose display order and visibility come from a single saved property
 * string rather than from the database. findAll loads every pair from the DAO, applies the saved
 * code-and-flag entries to set each pair's order and enabled flag, and sorts by order. findEnables
 * filters that result down to enabled pairs. saveConfigAll writes the string back in list order,
 * so the order of the list passed in becomes the next findAll order. Persistence calls go to a
 * static DAO that setDbDao can swap.
 */
package jp.co.alravel.pisa.models.symbol;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.alravel.macaron.libs.dataaccess.db.IBatchExecutable;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.enums.SymbolType;
import jp.co.alravel.macaron.libs.utils.ListUtils;
import jp.co.alravel.pisa.libs.core.Predicate;
import jp.co.alravel.pisa.libs.dataaccess.dao.CurrencyPairDao;
import jp.co.alravel.pisa.models.ApplicationProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * FX通貨ペアモデルクラス。
 *
 */
@Data
@EqualsAndHashCode(callSuper = true, exclude = {"order", "enabled"})
@ToString(callSuper = true)
public class CurrencyPair extends Symbol implements Comparable<CurrencyPair>, IBatchExecutable {

  private static final long serialVersionUID = 1275474385513742788L;
  // Each match is six word characters followed by one digit, e.g. USDJPY1 gives group 1 USDJPY and
  // group 2 1.
  private static Pattern configPattern = Pattern.compile("(\\w{6})(\\d{1}),?");

  /**
   * DAO
   */
  private static CurrencyPairDao currencyPairDao = PisaApplication.getInstance().currencyPairDao;


  /**
   * 表示桁数
   */
  private int quoteDigit;

  /**
   * 取り扱い桁
   */
  private int fractionDigit;

  /**
   * 表示順
   */
  private int order = 100;

  /**
   * 表示フラグ
   */
  private boolean enabled = true;

  /**
   *
   * 全件検索。
   *
   * @return 取得結果
   */
  public static List<CurrencyPair> findAll() {
    List<CurrencyPair> all = currencyPairDao.findAll();

    // [1]保存値読み込み
    String saved = ApplicationProperty.getStringValue("pisa.saved.currencyPairConfig");
    // [2]保存値解析
    Matcher matcher = configPattern.matcher(saved);
    int configIndex = 0;
    // configIndex advances on every match, even when no loaded pair has that code, so positions
    // follow the saved string exactly.
    while (matcher.find()) {
      // パラメータ抽出
      String code = matcher.group(1);
      boolean enabled = "1".equals(matcher.group(2));

      // リストに反映
      for (CurrencyPair currencyPair : all) {
        if (currencyPair.getCode().equals(code)) {
          // 所定の場所に再配置
          currencyPair.order = configIndex;
          // Any digit other than 1 hides the pair; if a code appears twice, the later entry's
          // position and flag win.
          currencyPair.enabled = enabled;
        }
      }
      configIndex++;
    }

    // [3]順番に設定
    Collections.sort(all);
    // [4]設定されたリストを返す
    return all;
  }

  /**
   *
   * 表示対象となる通貨ペアのリストを取得する。
   *
   * @return 取得結果
   */
  public static List<CurrencyPair> findEnables() {
    List<CurrencyPair> currencyPairs = CurrencyPair.findAll();
    // The predicate keeps only enabled pairs, and the same list object built by findAll is
    // returned.
    ListUtils.filter(currencyPairs, new Predicate() {
      @Override
      public boolean matches(Object o) {
        return ((CurrencyPair) o).isEnabled();
      }
    });
    return currencyPairs;
  }

  /**
   * 単一検索。
   *
   * @param code コード
   * @return 取得結果
   */
  public static CurrencyPair findOne(String code) {
    return currencyPairDao.findOne(code);
  }

  /**
   *
   * 全件削除する
   */
  public static void removeAll() {
    currencyPairDao.clearTable();
  }

  /**
   * 表示設定を保存
   *
   * @param currencyPairs 保存対象の全ての通貨ペア
   */
  public static void saveConfigAll(List<CurrencyPair> currencyPairs) {
    List<String> l = new ArrayList<String>();
    // ,(カンマ)区切りで通貨ペアコードと表示フラグを連結して保存
    // ex. USDJPY1,EURJPY0
    for (CurrencyPair pair : currencyPairs) {
      l.add(pair.getCode() + (pair.isEnabled() ? "1" : "0"));
    }
    ApplicationProperty.setStringValue("pisa.saved.currencyPairConfig",
        TextUtils.join(",", l));
  }

  /**
   * DAOを設定する。
   *
   * @param currencyPairDao DAO
   */
  public static void setDbDao(CurrencyPairDao currencyPairDao) {
    CurrencyPair.currencyPairDao = currencyPairDao;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int compareTo(CurrencyPair o) {
    // Ascending by order: 0 against 100 gives -100, so the saved first pair sorts ahead of
    // unconfigured ones.
    return this.order - o.order;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void destroy() {
    currencyPairDao.delete(this);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void fetch() {
    // なにもしない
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
    return this.getName();
  }

  @Override
  public SymbolType getType() {
    return SymbolType.FX;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void insert() {
    currencyPairDao.insert(this);
  }

  @Override
  public void save() {
    currencyPairDao.save(this);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void update() {
    currencyPairDao.update(this);
  }

}
