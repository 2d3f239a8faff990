/*
 * Fetches ranking lists and turns them into StockRankingPrice entries, wrapped in a
 * DatetimePaginate stamped with the response time. The industry index ranking and the volume
 * ranking are built here. Each sends a NamedRequest over the ranking service connector and decodes
 * the binary response: a date int, a time int, then fixed-layout records read until the buffer is
 * empty. Other stock ranking types are handed to RankingService methods along with type-specific
 * code strings. Both finders use the static rankingDao taken from the application instance when
 * the class loads, and both return null for ranking types they do not handle.
 */
package jp.co.alravel.pisa.models.price;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.alravel.hts.connector.message.BufferPacket;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.dto.DatetimePaginate;
import jp.co.alravel.pisa.dto.RankingSearchCondition;
import jp.co.alravel.pisa.libs.dataaccess.hts.RankingService;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter2;
import jp.co.alravel.pisa.libs.dataaccess.hts.request.NamedRequest;
import jp.co.alravel.pisa.models.symbol.Industry;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.pisa.models.symbol.Symbol;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 株式ランキング情報モデルクラス。
 *
 */
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Getter
@Setter
public class StockRankingPrice<T extends Symbol> extends Price<T> {

  private static final long serialVersionUID = 726780273425255553L;

  /**
   * ランキングDAO
   */
  private static RankingService rankingDao = PisaApplication.getInstance().rankingService;

  /**
   * ランキング値
   */
  private BigDecimal rankingValue;

  /**
   * 出来高
   */
  private long volume;

  /**
   * ランキング一覧を取得する。
   *
   * @param cond ランキング・条件モデル
   * @return 取得結果
   */
  public static DatetimePaginate<StockRankingPrice<Industry>> findIndustryRankingByCondition(
      RankingSearchCondition cond) {
    // Stays null unless the ranking type is INDUSTRY_INDEX, so callers get null for every other
    // type.
    DatetimePaginate<StockRankingPrice<Industry>> paginate = null;
    RankingService rankingDao = StockRankingPrice.rankingDao;
    switch (cond.getRankingType()) {
      case INDUSTRY_INDEX: {
        BufferPacket request = new NamedRequest("2262");
        // The payload size is allocated first: market code and request count.
        request.allocatePayload(4);
        request.putString(CodeConverter2.toMarketCode(cond.getMarketType()));
        request.putFixedString(String.valueOf(cond.getRequestCount()), 3);
        BufferPacket response = (BufferPacket) rankingDao.connector.sendAndWait(request);
        // The date and time must be read before the loop because the records start right after
        // these two ints; both are later combined by toDatetime.
        int date = response.buffer.getInt();
        int time = response.buffer.getInt();
        List<StockRankingPrice<Industry>> list = new ArrayList<>();
        // Records are read until the buffer runs out, so the response holds no record count and
        // any trailing partial record would be misread.
        while (response.hasRemaining()) {
          StockRankingPrice<Industry> price = new StockRankingPrice<>();
          response.skip(3);
          String code = response.getString(4);
          // The 13 bytes skipped for an empty code match what a full record still holds after its
          // code: the 1 padding byte plus three 4-byte ints.
          if (TextUtils.isEmpty(code)) {
            // コードのないレコードは読み飛ばす
            response.skip(13);
            continue;
          }
          // Only the last three characters of the code are parsed, so a code ending in 023 gives
          // 23, and 23 - 20 = 3 is formatted as 03 for the Industry lookup; non-digit characters
          // there throw NumberFormatException.
          int codeNumber = Integer.parseInt(code.substring(1));
          Industry industry = Industry.findOne(String.format(Locale.JAPAN, "%1$02d",
              Integer.valueOf(codeNumber - 20)));
          price.setSymbol(industry);
          response.skip(1);
          // Last must be set before change and change ratio, because both conversions take
          // price.getLast() as input.
          price.setLast(CodeConverter.toPrice(response.buffer.getInt(), industry));
          price.setChange(CodeConverter.toChange(response.buffer.getInt(), industry, price.getLast()));
          price.setChangeRatio(CodeConverter.toChangeRatio(response.buffer.getInt(), price.getLast()));
          // For industries the ranking value is the change ratio itself, not a separate field from
          // the response.
          price.setRankingValue(price.getChangeRatio());
          list.add(price);
        }
        paginate = new DatetimePaginate<>();
        paginate.setTime(CodeConverter.toDatetime(time, String.valueOf(date), null));
        paginate.setList(list);
        break;
      }
      default:
        break;
    }

    return paginate;
  }

  /**
   * 株式ランキング一覧を取得する。
   *
   * @param cond ランキング・条件モデル
   * @return 取得結果
   */
  public static DatetimePaginate<StockRankingPrice<Stock>> findStockRankingByCondition(
      RankingSearchCondition cond) {
    // Stays null for INDUSTRY_INDEX and for any type without a case, as only the cases below
    // assign it.
    DatetimePaginate<StockRankingPrice<Stock>> paginate = null;
    RankingService rankingDao = StockRankingPrice.rankingDao;
    switch (cond.getRankingType()) {
      case CHANGE_RATIO_UP_LAST_CLOSE:
        // Throughout this switch, UP cases pass "1" and DOWN cases pass "2" as the direction code
        // to the service.
        paginate = rankingDao.getRankingByCode(cond, "1");
        break;
      case CHANGE_RATIO_DOWN_LAST_CLOSE:
        paginate = rankingDao.getRankingByCode(cond, "2");
        break;
      case CHANGE_RATIO_UP_OPEN:
        paginate = rankingDao.getRankingByCodes(cond, "2253", "1");
        break;
      case CHANGE_RATIO_DOWN_OPEN:
        paginate = rankingDao.getRankingByCodes(cond, "2253", "2");
        break;
      case CHANGE_RATIO_UP_10M:
        paginate = rankingDao.getRankingByCodes(cond, "2252", "1");
        break;
      case CHANGE_RATIO_DOWN_10M:
        paginate = rankingDao.getRankingByCodes(cond, "2252", "2");
        break;
      
      case QUOTE_UP:
        paginate = rankingDao.getRankingByCodes(cond, "2254", "1");
        break;
      case QUOTE_DOWN:
        paginate = rankingDao.getRankingByCodes(cond, "2254", "2");
        break;
      case VWAP_UP:
        paginate = rankingDao.getRankingByCodes(cond, "2256", "1");
        break;
      case VWAP_DOWN:
        paginate = rankingDao.getRankingByCodes(cond, "2256", "2");
        break;
      case VOLUME_UP: {
        BufferPacket request = new NamedRequest("2258");
        request.allocatePayload(5);
        request.putString(CodeConverter2.toMarketCode(cond.getMarketType()));
        // Alongside the market code and the 3-character request count, this request carries one
        // extra fixed byte that the industry request does not.
        request.putByte(50);
        request.putFixedString(String.valueOf(cond.getRequestCount()), 3);
        BufferPacket response = (BufferPacket) rankingDao.connector.sendAndWait(request);
        int date = response.buffer.getInt();
        int time = response.buffer.getInt();
        List<StockRankingPrice<Stock>> list = new ArrayList<>();
        while (response.hasRemaining()) {
          StockRankingPrice<Stock> price = new StockRankingPrice<>();
          // The exchange code is read into a variable first because the buffer is sequential: the
          // 3-byte exchange code precedes the 5-byte stock code, and the code is read inside the
          // findOne argument.
          String exchangeCode = response.getString(3);
          Stock stock = Stock.findOne(response.getString(5), exchangeCode);
          price.setSymbol(stock);
          price.setLast(CodeConverter.toPrice(response.buffer.getInt(), stock));
          price.setChange(CodeConverter.toChange(response.buffer.getInt(), stock, price.getLast()));
          price.setChangeRatio(CodeConverter.toChangeRatio(response.buffer.getInt(), price.getLast()));
          price.setVolume(response.readInt());
          // Unlike the industry ranking, the ranking value here is a separate long read after the
          // volume, wrapped as a BigDecimal without scaling.
          price.setRankingValue(new BigDecimal(response.buffer.getLong()));
          list.add(price);
        }
        paginate = new DatetimePaginate<>();
        paginate.setTime(CodeConverter.toDatetime(time, String.valueOf(date), null));
        paginate.setList(list);
        break;
      }
      case VOLUME_GAP_UP:
        paginate = rankingDao.getRankingTop(cond);
        break;
      case EXECUTION_TIMES_UP:
        paginate = rankingDao.getRankingBottom(cond);
        break;
      case VOLUME_DISTRIBUTION_UP:
        paginate = rankingDao.getRankingBottomByCode(cond, "1");
        break;
      case VOLUME_DISTRIBUTION_DOWN:
        paginate = rankingDao.getRankingBottomByCode(cond, "2");
        break;
      case INDUSTRY_INDEX:
        // 業種別指数ランキングは ↑ の業種別指数メソッドを使用
        break;
      case MA_25_UP:
        // The first code gives the direction and the second gives the average: "1" for MA_25 cases
        // and "2" for MA_75 cases.
        paginate = rankingDao.getRankingBottomByCodes(cond, "1", "1");
        break;
      case MA_25_DOWN:
        paginate = rankingDao.getRankingBottomByCodes(cond, "2", "1");
        break;
      case MA_75_UP:
        paginate = rankingDao.getRankingBottomByCodes(cond, "1", "2");
        break;
      case MA_75_DOWN:
        paginate = rankingDao.getRankingBottomByCodes(cond, "2", "2");
        break;
      default:
        break;
    }

    return paginate;
  }
}
