/*
 * Talks to a remote service that exchanges comma-separated records: it fetches the list of symbol
 * groups and then the symbols of chosen groups. Each request starts from createBaseParams, whose
 * first placeholder is replaced by the request name, and goes out through sendRequest. sendRequest
 * splits the reply into fields and throws when the result code is not "0000". Replies share a
 * header in which field 5 holds a group count, and the group records follow it. Server validation
 * errors pass through unchanged, while every other failure becomes an HttpConnectionException.
 */
package jp.co.alravel.pisa.libs.dataaccess.remote;

import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import jp.co.alravel.pisa.http.HttpExecutor;
import jp.co.alravel.pisa.http.HttpResult;
import jp.co.alravel.pisa.http.writer.CsvBodyWriter;
import jp.co.alravel.pisa.http.request.PostRequest;
import jp.co.alravel.pisa.http.handler.TextResponseHandler;
import jp.co.alravel.pisa.libs.exception.HttpConnectionException;
import jp.co.alravel.pisa.libs.exception.HttpServerValidationException;
import jp.co.alravel.pisa.models.Session;
import jp.co.alravel.pisa.models.SymbolGroup;
import jp.co.alravel.pisa.models.symbol.Future;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.pisa.models.symbol.StockIndex;
import jp.co.alravel.pisa.models.symbol.Symbol;

import org.xml.sax.SAXException;

/**
 * メイン処理群
 */
public final class ProductCooperationClient {

  public String baseUrl;

  public ProductCooperationClient(String baseUrl) {
    // The service path is appended to the given base address, so callers pass the address without
    // it.
    this.baseUrl = baseUrl + "/ProductCooperation/ProductCooperation";
  }

  /**
   * サービスのリクエストを実行します。
   *
   * @param url URL
   * @param params リクエストパラメタ
   * @return レスポンスパラメタ
   * @throws IOException 通信エラー
   */
  public static List<String> sendRequest(
      String url, RequestParams params)
      throws IOException, ParserConfigurationException, SAXException {

    // The parameters are joined with commas into one record, URL-encoded as the single query
    // parameter reqdata and handed to the executor with a POST request.
    String reqdata = TextUtils.join(",", params.values);

    Uri.Builder builder = new Uri.Builder();
    builder.appendQueryParameter("reqdata", reqdata);
    String query = builder.build().getEncodedQuery();

    HttpExecutor executor = new HttpExecutor();
    executor.url = new URL(url);
    executor.request = new PostRequest();
    executor.requestConfigurer = new CsvBodyWriter();
    executor.responseParser = new TextResponseHandler();

    HttpResult result = executor.execute(
        executor.url, executor.request, executor.requestConfigurer, executor.responseParser, query);
    String body = (String) result.content;
    // Line breaks are removed before splitting, so a trailing newline does not end up inside the
    // last field.
    body = body.replaceAll("\\r\\n|\\r|\\n", "");
    String[] respData = body.split(",");
    String resultcode = respData[3];
    // Field 3 is the result code, and anything but "0000" raises the validation error with field 4
    // as its message.
    if (!resultcode.equals("0000")) {
      throw new HttpServerValidationException(respData[3], respData[4]);
    }
    return Arrays.asList(respData);
  }

  /**
   * リクエストパラメタに付与するベースパラメタを作成します。
   *
   * @return ベースパラメタを格納した{@link RequestParams}
   */
  public static RequestParams createBaseParams() {

    Session session = Session.getCurrentSession();

    RequestParams params = new RequestParams();
    // This empty placeholder for the request name is overwritten by setFirst, so setFirst works
    // only after this call. For example, branch "12" becomes "00012" and account "345" becomes
    // "0000345".
    params.append("");
    params.appendPadded(session.getLoginAccount().getBranchCD(), "0", 5);
    params.appendPadded(session.getLoginAccount().getAccountID(), "0", 7);
    params.append("22");

    return params;
  }

  /**
   * 銘柄グループのレスポンスパラメータを{@link SymbolGroup}にパースします。
   *
   * @param responseParams レスポンスパラメータ
   * @return 銘柄グループ
   */
  private static SymbolGroup parseSymbolGroup(List<String> responseParams) {
    SymbolGroup group = new SymbolGroup();
    List<Symbol> symbols = new ArrayList<>();
    group.setName(responseParams.get(0));
    // The slice starts at a group record: the name is at 0, the symbol count at 1, then one code
    // and one exchange code per symbol.
    int symbolNum = Integer.parseInt(responseParams.get(1));

    for (int i = 0; i < symbolNum; i++) {
      int index = 2 + (i * 2);
      List<String> subList = responseParams.subList(index, index + 2);
      // symbolCode,exchangeCode
      String symbolCode = subList.get(0).trim();
      String excCode = subList.get(1);

      // A code is looked up first as a stock, then as an index and then as a future by display
      // code. Each fallback is taken only when the previous match is delisted, and a symbol still
      // delisted at the end is later dropped by removeDelistedSymbols.
      Symbol symbol = Stock.findOne(symbolCode, excCode);
      if (symbol.isDelisting()) {
        symbol = StockIndex.findByDisplayCode(symbolCode);
        if (symbol.isDelisting()) {
          symbol = Future.findByDisplayCode(symbolCode);
          symbol.isDelisting();
        }
      }
      symbols.add(symbol);
    }

    group.setSymbols(symbols);
    return group;
  }

  private static void removeDelistedSymbols(List<SymbolGroup> groups) {

    for (SymbolGroup group : groups) {
      List<Symbol> symbols = group.getSymbols();
      Iterator<Symbol> iter = symbols.iterator();
      while (iter.hasNext()) {
        Symbol symbol = iter.next();
        if (symbol.isDelisting()) {
          iter.remove();
        }
      }
    }
  }

  /**
   * {@link SymbolGroup} のリストをフェッチします。
   *
   * @return {@link SymbolGroup} のリスト
   */
  public final List<SymbolGroup> fetchSymbolGroups() {
    List<SymbolGroup> symbolGroups = new ArrayList<>();

    try {
      // 【Ａ】：メイン処理群：リクエスト
      RequestParams params = createBaseParams();
      params.setFirst("GroupList");
      // 送信して結果を得る
      List<String> result = ProductCooperationClient.sendRequest(baseUrl, params);

      // 【Ｂ】：メイン処理群：レスポンス
      int nameOfRespIndex = 5;
      // 1.銘柄グループ名
      int namePerGroup = 2;
      // 2.銘柄グループ銘柄数
      String numOfResp = result.get(nameOfRespIndex);
      int groupNum = Integer.parseInt(numOfResp);
      for (int i = 0; i < groupNum; i++) {
        // Group records are name and count pairs starting at field 6, so with two groups the
        // fields are 6 and 7, then 8 and 9. The loop position becomes the group identifier.
        int index = nameOfRespIndex + 1 + (i * namePerGroup); // 6
        SymbolGroup group = new SymbolGroup();
        group.setIdentifier(String.valueOf(i));
        group.setName(result.get(index));
        group.setSymbolsCount(Integer.parseInt(result.get(index + 1)));
        symbolGroups.add(group);
      }

    } catch (HttpServerValidationException e) {
      throw e;
    } catch (Exception e) {
      throw new HttpConnectionException(e.getMessage());
    }

    return symbolGroups;
  }

  /**
   * 指定された{@link SymbolGroup} 毎の銘柄情報を取得します。
   *
   * @param givenGroups {@link SymbolGroup}
   * @return 銘柄情報
   */
  public final List<SymbolGroup> fetchGroupSymbols(List<SymbolGroup> givenGroups) {
    List<SymbolGroup> symbolGroups = new ArrayList<>();
    try {
      // 【Ａ】：メイン処理群：リクエスト
      RequestParams reqParams = createBaseParams();
      reqParams.setFirst("GroupReference");
      // The group count is sent as two digits, e.g. 3 becomes "03", and each group name follows
      // it.
      reqParams.appendPaddedNumber(givenGroups.size(), "0");
      for (SymbolGroup group : givenGroups) {
        reqParams.append(group.getName());
      }

      List<String> result = ProductCooperationClient.sendRequest(baseUrl, reqParams);

      // 【Ｂ】：メイン処理群：レスポンス
      // 該当処理群名の結果返却
      int nameOfRespIndex = 5;
      int groupNum = Integer.parseInt(result.get(nameOfRespIndex));

      for (int i = 0, index = nameOfRespIndex + 1; i < groupNum; i++) {
        SymbolGroup group = parseSymbolGroup(result.subList(index, result.size()));
        symbolGroups.add(group);
        // Each record spans two header fields plus two per symbol, so a group with 3 symbols that
        // starts at field 6 ends at 13 and the next starts at 14.
        index += 2 + group.getSymbolsCount() * 2;
      }
    } catch (HttpServerValidationException e) {
      throw e;
    } catch (Exception e) {
      throw new HttpConnectionException(e.getMessage());
    }

    // 取引所降板の銘柄を削除する
    removeDelistedSymbols(symbolGroups);

    return symbolGroups;
  }
}
