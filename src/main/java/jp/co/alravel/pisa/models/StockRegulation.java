/*
 * Describes one restriction or regulation on a stock and looks up the list that applies to a stock
 * for a given category. Both lookup services are static fields taken from the application instance
 * when the class loads, so the application must be initialised first. For the official category,
 * findBy also checks the stock's product information and appends a generated exchange
 * short-selling entry when the short-sell price regulation flag is set. Instances are read-only:
 * the persistence operations throw.
 */
package jp.co.alravel.pisa.models;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.enums.MarginTradeType;
import jp.co.alravel.pisa.enums.RegulationCategoryType;
import jp.co.alravel.pisa.enums.RegulationDetailType;
import jp.co.alravel.pisa.enums.RegulationMarketType;
import jp.co.alravel.pisa.enums.RegulationOrganisationType;
import jp.co.alravel.pisa.libs.dataaccess.hts.StockRegulationService;
import jp.co.alravel.pisa.libs.dataaccess.hts.ProductInfoService;
import jp.co.alravel.pisa.models.symbol.Stock;
import lombok.Data;

/**
 * 制限・規制情報モデルクラスです。<br />
 * <p>
 * 制限・規制情報を取得する場合は、
 * {@link #findBy(Stock, RegulationCategoryType)}
 * を使用して下さい。
 */
@Data
public class StockRegulation implements IModel {

  /** suid */
  private static final long serialVersionUID = -2494109273001823638L;

  /** 制限・規制情報HTS参照クラスの実装クラスのインスタンス */
  private static StockRegulationService regulationAccess =
      PisaApplication.getInstance().stockRegulationService;

  /** 商品属性情報HTS参照クラスのインスタンス */
  private static ProductInfoService shortSellFlagAccess =
      PisaApplication.getInstance().productInfoService;

  /** 銘柄コード */
  private String stockCode;
  /** 制限・規制市場種別 */
  private RegulationMarketType regulationMarketType;
  /** 信用取引区分 */
  private MarginTradeType marginTradeType;
  /** 制限・規制種別 */
  private RegulationDetailType regulationDetailType;
  /** 規制主体種別 */
  private RegulationOrganisationType regulationOrganisationType;
  /** 規制開始日 */
  private Date startDate;
  /** 規制終了日 */
  private Date endDate;
  /** 制限率1 */
  private BigDecimal restrictionRate1;
  /** 制限率2 */
  private BigDecimal restrictionRate2;
  /** 制限金額 */
  private BigDecimal restrictionAmount;
  /** 制限内容 */
  private String restriction;

  /**
   * 指定された銘柄・区分に関連する制限・規制情報を検索して返します。
   * <p>
   * 区分が公的で、銘柄に空売り価格規制がある場合は、取引所による空売り規制の情報を
   * リストに追加します。
   * @param stock 銘柄
   * @param category 取得するリストの制限・規制カテゴリ区分
   * @return 制限・規制情報リスト
   */
  public static List<StockRegulation> findBy(Stock stock, RegulationCategoryType category) {
    // Entries may be added to this list below, so the service must return a modifiable list.
    List<StockRegulation> result = regulationAccess.getStockRegulations(stock, category);

    // 公的規制向け処理の場合、空売り規制の有無を確認
    if (RegulationCategoryType.OFFICIAL == category) {
      if (shortSellFlagAccess.getProductInfo(stock).isRegShortSellPrcFlg()) {
        // The generated entry sets only the organisation and detail type; stock code, dates,
        // rates, amount and text stay null, so callers must handle those nulls.
        StockRegulation regulation = new StockRegulation();
        regulation.setRegulationOrganisationType(RegulationOrganisationType.EXCHANGE);
        regulation.setRegulationDetailType(RegulationDetailType.SHORT_SELLING_STOCK);

        result.add(regulation);
      }
    }

    return result;
  }

  /**
   * These three overrides always throw UnsupportedOperationException; regulations are only read
   * through findBy.
   */
  @Deprecated
  @Override
  public void save() {
    throw new UnsupportedOperationException("StockRegulation#save");
  }

  @Deprecated
  @Override
  public void destroy() {
    throw new UnsupportedOperationException("StockRegulation#destroy");
  }

  @Deprecated
  @Override
  public void fetch() {
    throw new UnsupportedOperationException("StockRegulation#fetch");
  }

}
