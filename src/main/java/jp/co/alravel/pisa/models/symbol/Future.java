/*
 * Models a futures contract stored through a static FutureDao, with price limits pulled live from
 * the HTS connector. findOne always returns a Future: the DAO row if one exists, otherwise a
 * delisted placeholder with only code and exchange set. fetch copies stored data via ModelUtils
 * and then sends a NamedRequest to read the upper and lower price limits. It sets tradingUnit to 1
 * and stores the limits, which hasPriceLimit checks. tradingUnit and both limits are excluded from
 * equals and hashCode, so fetching does not change equality.
 */
package jp.co.alravel.pisa.models.symbol;

import java.math.BigDecimal;
import java.util.List;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.hts.connector.message.BufferPacket;
import jp.co.alravel.macaron.libs.dataaccess.db.IBatchExecutable;
import jp.co.alravel.macaron.libs.utils.ModelUtils;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.enums.SymbolType;
import jp.co.alravel.pisa.libs.dataaccess.dao.FutureDao;
import jp.co.alravel.pisa.libs.dataaccess.hts.FuturePriceAccess;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter;
import jp.co.alravel.pisa.libs.dataaccess.hts.request.NamedRequest;
import jp.co.alravel.pisa.models.price.FuturePrice;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 先物銘柄モデルクラス。
 *
 */
@Data
@EqualsAndHashCode(callSuper = true, exclude = {"tradingUnit", "priceUpperLimit", "priceLowerLimit"})
@ToString(callSuper = true)
public class Future extends Symbol implements IBatchExecutable {

  private static final long serialVersionUID = -8274825769085092987L;

  /**
   * DAO
   */
  private static FutureDao futureDao = PisaApplication.getInstance().futureDao;

  /**
   * Connector
   *
   */
  private static FuturePriceAccess futureConnector = PisaApplication.getInstance().futurePriceAccess;

  /**
   * 証券コード
   */
  private String securityCode;

  /**
   * 表示桁数
   */
  private int displayDigit;

  /**
   * 表示銘柄コード
   */
  private String displayCode;

  /**
   * 銘柄略称
   */
  private String nameShort;

  /**
   * 限月
   */
  private String contractMonth;

  /**
   * 売買単位
   */
  private int tradingUnit;

  /**
   * 値幅上限
   */
  private BigDecimal priceUpperLimit;

  /**
   * 値幅下限
   */
  private BigDecimal priceLowerLimit;

  /**
   * コードおよび取引所名より銘柄モデルを取得する。データがない場合、コードのみをセットしたモデルとみなされる。</br>
   * ただし、上場廃止フラグが立った状態となる。
   *
   * @param code コード
   * @param exchangeCode 取引所コード
   * @return 取得結果
   */
  public static Future findOne(String code, String exchangeCode) {
    // 前もって取れるものだけ取得
    Future future = futureDao.findByCodeAndExchange(code, exchangeCode);
    // Callers never get null; they can check the delisting flag instead.
    if (future == null) {
      // 見つからなければダミーを準備
      future = new Future();
      future.setCode(code);
      future.setExchangeCode(exchangeCode);

      // 上場廃止として設定
      future.setDelisting(true);
    }

    return future;
  }


  /**
   * 先物商品一覧を取得する。
   *
   * @return 取得結果
   */
  public static List<Future> findAll() {
    return futureDao.findAll();
  }

  /**
   * 先物銘柄を表示コードで取得する。
   *
   * @param displayCode 表示銘柄コード
   * @return 取得結果
   */
  public static Symbol findByDisplayCode(String displayCode) {
    return futureDao.findByDisplayCode(displayCode);
  }

  /**
   * Price値上限下限が設定されているか判定する。
   *
   * @return Price値上限下限が設定されている場合はtrue、設定されていない場合はfalse
   */
  public boolean hasPriceLimit() {
    // Both limits must be set, and only fetch assigns them here; a Future not yet fetched reports
    // false.
    if (priceLowerLimit == null || priceUpperLimit == null) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * 全件削除処理を実行する
   */
  public static void removeAll() {
    futureDao.clearTable();
  }

  /**
   * DAOを設定する。
   *
   * @param futureDao DAO
   */
  public static void setDao(FutureDao futureDao) {
    // Replaces the DAO for all Future instances, since the field is static.
    Future.futureDao = futureDao;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void destroy() {
    futureDao.delete(this);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void fetch() {
    // DTOへコピー
    Future t = futureDao.findByCodeAndExchange(this.getCode(), this.getExchangeCode());
    ModelUtils.copyProperties(this, t);

    // HTSから値幅上限・下限を取得する
    String code = getCode();
    String exchangeCode = getExchangeCode();
    BufferPacket request = new NamedRequest("3193");
    // A 12-byte payload holds the exchange code and then the code.
    request.allocatePayload(12);
    request.putString(exchangeCode);
    request.putString(code);
    BufferPacket response = (BufferPacket) futureConnector.connector.sendAndWait(request);
    // The first 96 bytes of the response are skipped; the upper limit int and then the lower limit
    // int follow, in that order.
    response.skip(96);
    // A fresh Future is passed to toPrice as the symbol, so the conversion sees a Future with
    // unset fields rather than this one.
    Future futureDTO = new Future();
    futureDTO.setPriceUpperLimit(CodeConverter.toPrice(response.buffer.getInt(), futureDTO));
    futureDTO.setPriceLowerLimit(CodeConverter.toPrice(response.buffer.getInt(), futureDTO));


    // The trading unit is fixed at 1 after the copy, whatever value the stored row held.
    tradingUnit = 1;
    priceUpperLimit = futureDTO.priceUpperLimit;
    priceLowerLimit = futureDTO.priceLowerLimit;
  }

  /**
   * 現在値を取得する
   * @return 現在値
   */
  public BigDecimal getCurrentPrice() {
    // Any exception from the price lookup or from a null result is caught, and the method returns
    // null.
    try {
      FuturePrice fp = FuturePrice.findOne(this);
      return fp.getLast();
    } catch (Exception e) {
      return null;
    }
  }

  @Override
  public String getDisplayExchangeName() {
    // The exchange name is the localized index string resource, the same for every future.
    return PisaApplication.getInstance().getString(R.string.index);
  }
  
  @Override
  public SymbolType getType() {
    return SymbolType.FUTURE;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void insert() {
    futureDao.insert(this);
  }



  /**
   * {@inheritDoc}
   */
  @Override
  public void save() {
    futureDao.save(this);
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public void update() {
    futureDao.update(this);
  }
}
