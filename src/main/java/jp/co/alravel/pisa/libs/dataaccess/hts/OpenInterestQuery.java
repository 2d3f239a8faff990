/*
 * Fetches the logged-in user's open positions from the HTS server page by page and turns each
 * returned row into an OpenInterest. queryOpenInterests builds a "16220060" request from optional
 * filters plus the current account's trade statuses, sends it through the inherited connector, and
 * parses the flat response field list. findOpenInterests is the unfiltered form of the same query.
 * Requests repeat until the page counter passes the last page the server reports, and every row
 * lands in one list.
 */
package jp.co.alravel.pisa.libs.dataaccess.hts;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import jp.co.alravel.hts.connector.message.RequestPacket;
import jp.co.alravel.hts.connector.message.ResponsePacket;
import jp.co.alravel.hts.connector.transport.HtsSessionManager;
import jp.co.alravel.pisa.enums.BuySellType;
import jp.co.alravel.pisa.enums.MarginTradeType;
import jp.co.alravel.pisa.enums.OrderAccountType;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter2;
import jp.co.alravel.pisa.models.Account;
import jp.co.alravel.pisa.models.OpenInterest;
import jp.co.alravel.pisa.models.Session;
import jp.co.alravel.pisa.models.symbol.Stock;

public final class OpenInterestQuery extends HtsBaseClient {

  public OpenInterestQuery(HtsSessionManager session2) {
    super(session2);
  }

  /**
   * 建玉一覧を取得します。
   * 
   * @return {@link OpenInterest}のリスト
   */
  public final List<OpenInterest> findOpenInterests() {
    // Null for every filter sends each filter field blank, so no position is excluded.
    return queryOpenInterests(null, null, null, null);
  }

  /**
   * 条件に合う建玉を全ページ分取得します。null の条件はブランクとして送信します。
   * 
   * @param stock 銘柄
   * @param accountType 口座区分
   * @param buySellType 売買区分
   * @param marginTradeType 取引種別
   * @return {@link OpenInterest}のリスト
   */
  public final List<OpenInterest> queryOpenInterests(Stock stock, OrderAccountType accountType,
      BuySellType buySellType, MarginTradeType marginTradeType) {
    List<OpenInterest> openInterestList = new ArrayList<OpenInterest>();

    // 最終ページ
    int currentPage = 0;
    // 取得するページ
    int pageToFetch = 0;

    // The do-while always sends the page-0 request, because the last page is only known from a
    // response.
    do {
      // リクエスト情報の生成
      RequestPacket reqPkt = createSessionRequest("16220060");
      // Fields are positional: code and exchange, account type, margin trade type, buy/sell type,
      // three account status codes, page, page size. Each null filter still adds a blank so the
      // later fields keep their slots.
      if (stock != null) {
        reqPkt.addString(CodeConverter2.padToFiveChars(stock.getCode()));
        reqPkt.addString(stock.getExchangeCode());
      } else {
        // ブランク
        reqPkt.addString("");
        reqPkt.addString("");
      }

      if (accountType != null) {
        reqPkt.addString(CodeConverter2.toOrderAccountCode(accountType));
      } else {
        // ブランク
        reqPkt.addString("");
      }

      if (marginTradeType != null) {
        // 取引種別(商品区分)
        reqPkt.addString(CodeConverter2.toMarginTradeCode(marginTradeType));
      } else {
        // ブランク
        reqPkt.addString("");
      }

      if (buySellType != null) {
        // 売買区分
        reqPkt.addString(CodeConverter2.toBuySellCode(buySellType));
      } else {
        // ブランク
        reqPkt.addString("");
      }

      // This is read on every page, so a current session with a login account is needed for the
      // whole loop.
      Account account = Session.getCurrentSession().getLoginAccount();

      // 口座開設情報(株式口座開設区分)
      reqPkt.addString(CodeConverter2.toTradeStatusCode(account.getMarginTradeStatus()));

      // 口座開設情報(先物口座開設区分)
      reqPkt.addString(CodeConverter2.toTradeStatusAltCode(account.getFutureTradeStatus()));

      // 口座開設情報(オプション口座開設区分)
      reqPkt.addString(CodeConverter2.toTradeStatusThirdCode(account.getOptionTradeStatus()));

      // ページ
      reqPkt.addInt(pageToFetch);

      // １ページあたりの最大行数
      int pageSize = 50;
      reqPkt.addInt(pageSize);

      // The body is a flat string list: field 0 is the last page number, field 9 is the row count,
      // and the rows start at field 10.
      ResponsePacket resPkt = (ResponsePacket) connector.sendAndWait(reqPkt);
      List<String> f = resPkt.bodyFields;

      // ページ
      currentPage = Integer.valueOf(f.get(0));

      // 繰返し回数
      int loopCount = Integer.valueOf(f.get(9));

      // 建玉情報明細(1件17項目、10項目目から)
      for (int acctCounter = 0; acctCounter < loopCount; acctCounter++) {
        // Row i covers 17 fields starting at 10 + 17*i. For example, row 2 is fields 44 through
        // 60, since the subList end is exclusive.
        int offset = acctCounter * 17 + 10;
        List<String> row = f.subList(offset, offset + 17);
        // The id comes from page and row position rather than from the server. Page 1, row 3 with
        // page size 50 gives "53".
        OpenInterest oi = new OpenInterest();

        // 建玉ID
        oi.setOpenInterestId(String.valueOf(pageSize * pageToFetch + acctCounter));

        // コード
        oi.setStockCode(row.get(0).trim());

        // 市場コード
        oi.setExchangeCode(row.get(1));

        // 口座区分
        oi.setAccountType(CodeConverter.parseAccountType(row.get(2)));

        // 取引種別(商品区分)
        oi.setMarginTradeType(CodeConverter.parseMarginTradeType(row.get(3)));

        // 売買区分
        oi.setBuySellType(CodeConverter.parseBuySellType(row.get(4)));

        // 成立数量
        oi.setTradeAmount(new BigDecimal(row.get(5)));

        // 約定平均単価
        oi.setTradePrice(new BigDecimal(row.get(6)));

        // 約定合計金額
        oi.setTradePriceVolume(new BigDecimal(row.get(7)));

        // 成立日
        oi.setTradeDate(CodeConverter.parseDate(row.get(8)));

        // 期日
        String to = row.get(9);
        // "99991231" means no due date, and the due date is then left unset.
        if (!"99991231".equals(to)) {
          oi.setDueDate(CodeConverter.parseDate(to));
        }

        // 注文期日
        oi.setOrderDueDate(CodeConverter.parseDate(row.get(10)));

        // 表示用期日
        String displayTo = row.get(11);
        // The display due date uses the same "99991231" sentinel.
        if (!"99991231".equals(displayTo)) {
          oi.setDisplayDueDate(CodeConverter.parseDate(displayTo));
        }

        // The amount fields are parsed with new BigDecimal, which throws NumberFormatException on
        // blank or non-numeric text.
        oi.setOnCost(new BigDecimal(row.get(12)));

        // 評価損益
        oi.setUnrealizedPL(new BigDecimal(row.get(13)));

        // 注文中数量
        oi.setOrderedAmount(new BigDecimal(row.get(14)));

        // 返済可能区分
        oi.setClosable(CodeConverter.parseFlag(row.get(15)));

        // 現引現渡取引区分
        oi.setAvailableActualReceiptDelivery(CodeConverter.parseFlag(row.get(16)));

        openInterestList.add(oi);
      }

      // The while test compares the next page with the last page from the latest response. If that
      // response reports 2, pages 0, 1 and 2 are fetched.
      pageToFetch++;

    } while (pageToFetch <= currentPage);

    // Rows are returned in page and row order. The list is empty when every response reports zero
    // rows.
    return openInterestList;
  }
}
