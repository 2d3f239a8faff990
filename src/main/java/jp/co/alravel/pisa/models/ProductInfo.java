/*
 * Holds two per-stock product attributes: a restricted-order flag and an SOR stock type. Instances
 * are read through findBy, which passes the stock to a ProductInfoService taken from the
 * application instance when the class loads. The inherited fetch, save and destroy operations are
 * deprecated and throw UnsupportedOperationException.
 */
package jp.co.alravel.pisa.models;

import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.enums.SorStockType;
import jp.co.alravel.pisa.libs.dataaccess.hts.ProductInfoService;
import jp.co.alravel.pisa.models.symbol.Stock;
import lombok.Data;

/**
 * 銘柄＞商品情報モデルクラス.
 */
@Data
public class ProductInfo implements IModel {

  /** シリアルバージョンUID */
  private static final long serialVersionUID = 4339439041759558353L;

  //
  // データアクセス
  //
  private static ProductInfoService productInfoDataAccess =
      PisaApplication.getInstance().productInfoService;

  //
  // 業務フィールド
  //
  /** 規制注文フラグ */
  private boolean regShortSellPrcFlg;
  /** SOR銘柄区分 */
  private SorStockType sorStockType;

  /**
   * 銘柄情報を検索する。
   *
   * @param stock 銘柄
   * @return ProductInfo
   */
  public static ProductInfo findBy(Stock stock) {
    // Returns whatever the service gives for this stock, unchanged; no lookup, caching or fallback
    // happens here.
    return productInfoDataAccess.getProductInfo(stock);
  }

  @Deprecated
  @Override
  public void fetch() {
    throw new UnsupportedOperationException("ProductInfo#fetch");
  }

  @Deprecated
  @Override
  public void save() {
    throw new UnsupportedOperationException("ProductInfo#save");
  }

  @Deprecated
  @Override
  public void destroy() {
    throw new UnsupportedOperationException("ProductInfo#destroy");
  }

}
