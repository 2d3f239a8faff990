/*
 * Builds order-book snapshots: a list for several symbols through a shared loader, or one full
 * ten-level board for a single stock or future read directly from a binary reply. findOne picks
 * the stock or future path by symbol type; each path sends a named request over a connector taken
 * from the application instance, then walks the reply field by field in a fixed order, building
 * Quote objects for the market-order quantities, ten sell and ten buy levels and, for stocks only,
 * the over and under quantities and best-level times. Sell levels are stored farthest first so the
 * best ask sits at the end of its list, while buy levels are stored best first; the best-bid and
 * best-ask accessors and getQuotes rely on that orientation. The three loader references are
 * copied from the application instance once, when the class is initialized, so that instance must
 * be set up before this class is first used. The persistence methods inherited from IModel throw
 * instead of acting.
 */
package jp.co.alravel.pisa.models;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.alravel.hts.connector.message.BufferPacket;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.enums.QuoteType;
import jp.co.alravel.pisa.libs.dataaccess.hts.FutureQuoteAccess;
import jp.co.alravel.pisa.libs.dataaccess.hts.QuoteRequestBuilder;
import jp.co.alravel.pisa.libs.dataaccess.hts.QuotesLoader;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter2;
import jp.co.alravel.pisa.libs.dataaccess.hts.request.NamedRequest;
import jp.co.alravel.pisa.models.symbol.Future;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.pisa.models.symbol.Symbol;

/**
 * Holds one board snapshot; a fresh instance starts with empty, mutable sell and buy lists and a
 * null symbol, time and single quotes, and the find paths fill it through the same getters and
 * setters that callers use.
 */
public class Quotes implements IModel {

  private static final long serialVersionUID = 5787178512754130428L;

  /** 銘柄 */
  private Symbol symbol;
  /** 日時 */
  private Date datetime;
  /** 成行買い/売り数量 */
  private Quote marketOrderQuote;
  /** OVER気配 */
  private Quote overQuote;
  /** UNDER気配 */
  private Quote underQuote;
  /** 売り気配 */
  private List<Quote> sellQuotesBoard = new ArrayList<Quote>();
  /** 買い気配 */
  private List<Quote> buyQuotesBoard = new ArrayList<Quote>();

  /**
   * Copied once at class initialization from the application instance; if its loader field is
   * still null at that moment, this reference stays null for the life of the class and
   * findBySymbols fails with NullPointerException.
   */
  private static QuotesLoader quotesFinder = PisaApplication.getInstance().quotesLoader;
  /**
   * Only its connector is used here, to send the stock board request in findOneStock; the static
   * createSellQuote and createBuyQuote helpers are called through the class, not through this
   * reference.
   */
  private static QuoteRequestBuilder stockQuoteLoader =
      PisaApplication.getInstance().quoteRequestBuilder;
  /**
   * Supplies the connector for the future board request; like the other two references it is fixed
   * when the class is initialized.
   */
  private static FutureQuoteAccess futureQuoteLoader =
      PisaApplication.getInstance().futureQuoteAccess;

  /**
   * 気配を取得する。
   *
   * @param symbols 銘柄
   * @return 気配一覧
   */
  public static List<Quotes> findBySymbols(List<Symbol> symbols) {
    // Delisted symbols are dropped before the loader is asked, so the result can cover fewer
    // symbols than the input; an empty input, or one holding only delisted symbols, reaches the
    // loader as an empty list, and a null element throws NullPointerException here.
    List<Symbol> filteredSymbols = new ArrayList<>();
    for (Symbol symbol : symbols) {
      if (!symbol.isDelisting()) {
        filteredSymbols.add(symbol);
      }
    }

    // The remaining symbols keep their input order in the list handed to the loader.
    return quotesFinder.getQuotes(filteredSymbols);
  }

  /**
   * 板状態を取得する。
   * @param symbol 取得対象銘柄
   * @return 板状態（株式・先物以外は null）
   */
  public static Quotes findOne(Symbol symbol) {
    // Switching on a null type throws NullPointerException; the casts below assume a STOCK symbol
    // is a Stock and a FUTURE symbol a Future, and any other type returns null without sending a
    // request.
    switch (symbol.getType()) {
      case STOCK:
        return findOneStock((Stock) symbol);
      case FUTURE:
        return findOneFuture((Future) symbol);
      default:
        return null;
    }
  }

  /**
   * 株式の板状態を取得する。
   */
  private static Quotes findOneStock(Stock stock) {
    // The request carries the exchange code followed by the stock code padded to five characters;
    // the order of the two putString calls is part of the request layout.
    BufferPacket bp = new NamedRequest("2010");
    bp.allocatePayload(8);
    bp.putString(stock.getExchangeCode());
    bp.putString(CodeConverter2.padToFiveChars(stock.getCode()));

    // 気配受信
    BufferPacket res = (BufferPacket) stockQuoteLoader.connector.sendAndWait(bp);
    // The trade date from the app model, kept in reqTimeZone, is passed with each packed time code
    // so CodeConverter can turn it into a Date for this stock.
    String reqTimeZone = PisaApplication.getInstance().appModel.tradeDate;
    Quotes ret = new Quotes();
    // ヘッダ部を読み飛ばす
    res.skip(244);

    // 銘柄情報
    ret.setSymbol(stock);
    // The first field after the header is the board time as a packed int; the two four-byte skips
    // that follow pass over fields this method does not use.
    int tmp = res.readInt();
    ret.setDatetime(CodeConverter.toDateTimeFromCodes(tmp, reqTimeZone, stock));
    res.skip(4);
    res.skip(4);

    // 成行売り数量
    Quote marketOrderQuote = new Quote();
    // Sell and buy market-order quantities share one Quote; four bytes between them are skipped,
    // and intToBigDecimal converts each raw int.
    int sellMarketOrderQty = res.readInt();
    marketOrderQuote.setSellAmount(CodeConverter.intToBigDecimal(sellMarketOrderQty));
    // 成行買い数量
    res.skip(4);
    int buyMarketOrderQty = res.readInt();
    marketOrderQuote.setBuyAmount(CodeConverter.intToBigDecimal(buyMarketOrderQty));
    ret.setMarketOrderQuote(marketOrderQuote);

    // Each price level is a one-character type code, three skipped bytes, then a quantity int and
    // a price int, with the raw price converted by toPrice together with the stock. The first
    // block runs from sell level 5 down to sell level 1, which is why the variables are read in
    // this order.
    QuoteType sType5 = CodeConverter.toQuoteType(res.getString(1));
    res.skip(3);
    int sellQty5 = res.readInt();
    int sellPrice5 = res.readInt();
    Quote sell5 = QuoteRequestBuilder.createSellQuote(sType5,
        CodeConverter.intToBigDecimal(sellQty5), CodeConverter.toPrice(sellPrice5, stock));
    
    QuoteType sType4 = CodeConverter.toQuoteType(res.getString(1));
    res.skip(3);
    int sellQty4 = res.readInt();
    int sellPrice4 = res.readInt();
    Quote sell4 = QuoteRequestBuilder.createSellQuote(sType4,
        CodeConverter.intToBigDecimal(sellQty4), CodeConverter.toPrice(sellPrice4, stock));
    
    QuoteType sType3 = CodeConverter.toQuoteType(res.getString(1));
    res.skip(3);
    int sellQty3 = res.readInt();
    int sellPrice3 = res.readInt();
    Quote sell3 = QuoteRequestBuilder.createSellQuote(sType3,
        CodeConverter.intToBigDecimal(sellQty3), CodeConverter.toPrice(sellPrice3, stock));

    QuoteType sType2 = CodeConverter.toQuoteType(res.getString(1));
    res.skip(3);
    int sellQty2 = res.readInt();
    int sellPrice2 = res.readInt();
    Quote sell2 = QuoteRequestBuilder.createSellQuote(sType2,
        CodeConverter.intToBigDecimal(sellQty2), CodeConverter.toPrice(sellPrice2, stock));

    QuoteType sType1 = CodeConverter.toQuoteType(res.getString(1));
    res.skip(3);
    int sellQty1 = res.readInt();
    int sellPrice1 = res.readInt();
    Quote sell1 = QuoteRequestBuilder.createSellQuote(sType1,
        CodeConverter.intToBigDecimal(sellQty1), CodeConverter.toPrice(sellPrice1, stock));

    // Buy levels follow directly after sell level 1, running from buy level 1 outward to level 5.
    QuoteType bType1 = CodeConverter.toQuoteType(res.getString(1));
    res.skip(3);
    int buyQty1 = res.readInt();
    int buyPrice1 = res.readInt();
    Quote buy1 = QuoteRequestBuilder.createBuyQuote(bType1,
        CodeConverter.intToBigDecimal(buyQty1), CodeConverter.toPrice(buyPrice1, stock));

    QuoteType bType2 = CodeConverter.toQuoteType(res.getString(1));
    res.skip(3);
    int buyQty2 = res.readInt();
    int buyPrice2 = res.readInt();
    Quote buy2 = QuoteRequestBuilder.createBuyQuote(bType2,
        CodeConverter.intToBigDecimal(buyQty2), CodeConverter.toPrice(buyPrice2, stock));

    QuoteType bType3 = CodeConverter.toQuoteType(res.getString(1));
    res.skip(3);
    int buyQty3 = res.readInt();
    int buyPrice3 = res.readInt();
    Quote buy3 = QuoteRequestBuilder.createBuyQuote(bType3,
        CodeConverter.intToBigDecimal(buyQty3), CodeConverter.toPrice(buyPrice3, stock));

    QuoteType bType4 = CodeConverter.toQuoteType(res.getString(1));
    res.skip(3);
    int buyQty4 = res.readInt();
    int buyPrice4 = res.readInt();
    Quote buy4 = QuoteRequestBuilder.createBuyQuote(bType4,
        CodeConverter.intToBigDecimal(buyQty4), CodeConverter.toPrice(buyPrice4, stock));

    QuoteType bType5 = CodeConverter.toQuoteType(res.getString(1));
    res.skip(3);
    int buyQty5 = res.readInt();
    int buyPrice5 = res.readInt();
    Quote buy5 = QuoteRequestBuilder.createBuyQuote(bType5,
        CodeConverter.intToBigDecimal(buyQty5), CodeConverter.toPrice(buyPrice5, stock));

    // Sixteen bytes separate the first five levels on each side from the second block; the future
    // reply has forty bytes here, so this count belongs to the stock layout only.
    res.skip(16);

    // The second block mirrors the first: sell levels 10 down to 6, then buy levels 6 up to 10.
    QuoteType sType10 = CodeConverter.toQuoteType(res.getString(1));
    res.skip(3);
    int sellQty10 = res.readInt();
    int sellPrice10 = res.readInt();
    Quote sell10 = QuoteRequestBuilder.createSellQuote(sType10,
        CodeConverter.intToBigDecimal(sellQty10), CodeConverter.toPrice(sellPrice10, stock));

    QuoteType sType9 = CodeConverter.toQuoteType(res.getString(1));
    res.skip(3);
    int sellQty9 = res.readInt();
    int sellPrice9 = res.readInt();
    Quote sell9 = QuoteRequestBuilder.createSellQuote(sType9,
        CodeConverter.intToBigDecimal(sellQty9), CodeConverter.toPrice(sellPrice9, stock));

    QuoteType sType8 = CodeConverter.toQuoteType(res.getString(1));
    res.skip(3);
    int sellQty8 = res.readInt();
    int sellPrice8 = res.readInt();
    Quote sell8 = QuoteRequestBuilder.createSellQuote(sType8,
        CodeConverter.intToBigDecimal(sellQty8), CodeConverter.toPrice(sellPrice8, stock));
    
    QuoteType sType7 = CodeConverter.toQuoteType(res.getString(1));
    res.skip(3);
    int sellQty7 = res.readInt();
    int sellPrice7 = res.readInt();
    Quote sell7 = QuoteRequestBuilder.createSellQuote(sType7,
        CodeConverter.intToBigDecimal(sellQty7), CodeConverter.toPrice(sellPrice7, stock));

    QuoteType sType6 = CodeConverter.toQuoteType(res.getString(1));
    res.skip(3);
    int sellQty6 = res.readInt();
    int sellPrice6 = res.readInt();
    Quote sell6 = QuoteRequestBuilder.createSellQuote(sType6,
        CodeConverter.intToBigDecimal(sellQty6), CodeConverter.toPrice(sellPrice6, stock));

    QuoteType bType6 = CodeConverter.toQuoteType(res.getString(1));
    res.skip(3);
    int buyQty6 = res.readInt();
    int buyPrice6 = res.readInt();
    Quote buy6 = QuoteRequestBuilder.createBuyQuote(bType6,
        CodeConverter.intToBigDecimal(buyQty6), CodeConverter.toPrice(buyPrice6, stock));

    QuoteType bType7 = CodeConverter.toQuoteType(res.getString(1));
    res.skip(3);
    int buyQty7 = res.readInt();
    int buyPrice7 = res.readInt();
    Quote buy7 = QuoteRequestBuilder.createBuyQuote(bType7,
        CodeConverter.intToBigDecimal(buyQty7), CodeConverter.toPrice(buyPrice7, stock));

    QuoteType bType8 = CodeConverter.toQuoteType(res.getString(1));
    res.skip(3);
    int buyQty8 = res.readInt();
    int buyPrice8 = res.readInt();
    Quote buy8 = QuoteRequestBuilder.createBuyQuote(bType8,
        CodeConverter.intToBigDecimal(buyQty8), CodeConverter.toPrice(buyPrice8, stock));

    QuoteType bType9 = CodeConverter.toQuoteType(res.getString(1));
    res.skip(3);
    int buyQty9 = res.readInt();
    int buyPrice9 = res.readInt();
    Quote buy9 = QuoteRequestBuilder.createBuyQuote(bType9,
        CodeConverter.intToBigDecimal(buyQty9), CodeConverter.toPrice(buyPrice9, stock));

    QuoteType bType10 = CodeConverter.toQuoteType(res.getString(1));
    res.skip(3);
    int buyQty10 = res.readInt();
    int buyPrice10 = res.readInt();
    Quote buy10 = QuoteRequestBuilder.createBuyQuote(bType10,
        CodeConverter.intToBigDecimal(buyQty10), CodeConverter.toPrice(buyPrice10, stock));

    // Only the stock reply carries these two quantities after the levels: the over quantity is
    // stored as a sell amount and the under quantity as a buy amount, each tagged with its record
    // type, and getQuotes places them first and last.
    Quote overQuote = new Quote();
    overQuote.setRecordType(Quote.RecordType.OVER);
    overQuote.setSellAmount(CodeConverter.intToBigDecimal(res.readInt()));
    ret.setOverQuote(overQuote);

    Quote underQuote = new Quote();
    underQuote.setRecordType(Quote.RecordType.UNDER);
    underQuote.setBuyAmount(CodeConverter.intToBigDecimal(res.readInt()));
    ret.setUnderQuote(underQuote);

    // 売りbest時刻
    sell1.setSellTime(CodeConverter.toDateTimeFromCodes(res.readInt(), reqTimeZone, stock));
    // 買いbest時刻
    buy1.setBuyTime(CodeConverter.toDateTimeFromCodes(res.readInt(), reqTimeZone, stock));

    // The best-level times are set on sell1 and buy1 before they are added, and the lists hold
    // those same objects. Sell levels are added farthest first, 10 down to 1, so on this full
    // board get(9) is sell1, the best ask read by getBestAskQuote.
    List<Quote> sellQuotesBoard = ret.getSellQuotesBoard();
    sellQuotesBoard.add(sell10);
    sellQuotesBoard.add(sell9);
    sellQuotesBoard.add(sell8);
    sellQuotesBoard.add(sell7);
    sellQuotesBoard.add(sell6);
    sellQuotesBoard.add(sell5);
    sellQuotesBoard.add(sell4);
    sellQuotesBoard.add(sell3);
    sellQuotesBoard.add(sell2);
    sellQuotesBoard.add(sell1);

    // Buy levels go in best first, 1 up to 10, so get(0) is buy1, the best bid read by
    // getBestBidQuote.
    List<Quote> buyQuotesBoard = ret.getBuyQuotesBoard();
    buyQuotesBoard.add(buy1);
    buyQuotesBoard.add(buy2);
    buyQuotesBoard.add(buy3);
    buyQuotesBoard.add(buy4);
    buyQuotesBoard.add(buy5);
    buyQuotesBoard.add(buy6);
    buyQuotesBoard.add(buy7);
    buyQuotesBoard.add(buy8);
    buyQuotesBoard.add(buy9);
    buyQuotesBoard.add(buy10);

    // A stock result has ten entries on each side plus over and under quotes, so getQuotes returns
    // 22 entries for it.
    return ret;
  }

  /**
   * 先物の板状態を取得する。
   */
  private static Quotes findOneFuture(Future future) {

    // The future request sends the exchange code and the unpadded future code into a payload
    // allocated with 12, unlike the five-character padding used for stocks.
    BufferPacket bp = new NamedRequest("3193");
    bp.allocatePayload(12);
    bp.putString(future.getExchangeCode());
    bp.putString(future.getCode());

    // 気配受信
    BufferPacket res = (BufferPacket) futureQuoteLoader.connector.sendAndWait(bp);
    // The future reply follows the same sequential cursor rules as the stock reply, but its header
    // skip is 184 bytes rather than 244, and the same trade date is used for time conversion.
    String reqTimeZone = PisaApplication.getInstance().appModel.tradeDate;
    Quotes ret = new Quotes();
    // ヘッダ部を読み飛ばす
    res.skip(184);

    // 銘柄情報
    ret.setSymbol(future);
    // The board time, the two unused four-byte fields and the market-order quantities sit in the
    // same relative places as in the stock reply.
    int dt = res.readInt();
    ret.setDatetime(CodeConverter.toDateTimeFromCodes(dt, reqTimeZone, future));
    res.skip(4);
    res.skip(4);

    // 成行売り数量
    Quote marketOrderQuote = new Quote();
    int sellMarketOrderQty = res.readInt();
    marketOrderQuote.setSellAmount(CodeConverter.intToBigDecimal(sellMarketOrderQty));
    // 成行買い数量
    res.skip(4);
    int buyMarketOrderQty = res.readInt();
    marketOrderQuote.setBuyAmount(CodeConverter.intToBigDecimal(buyMarketOrderQty));
    ret.setMarketOrderQuote(marketOrderQuote);

    // Level records share the stock record layout and level order; they are built with
    // FutureQuoteAccess's static helpers and priced with the future as the symbol.
    QuoteType sType5 = CodeConverter.toQuoteType(res.getString(1));
    res.skip(3);
    int sellQty5 = res.readInt();
    int sellPrice5 = res.readInt();
    Quote sell5 = FutureQuoteAccess.createSellQuote(sType5,
        CodeConverter.intToBigDecimal(sellQty5), CodeConverter.toPrice(sellPrice5, future));
    
    QuoteType sType4 = CodeConverter.toQuoteType(res.getString(1));
    res.skip(3);
    int sellQty4 = res.readInt();
    int sellPrice4 = res.readInt();
    Quote sell4 = FutureQuoteAccess.createSellQuote(sType4,
        CodeConverter.intToBigDecimal(sellQty4), CodeConverter.toPrice(sellPrice4, future));

    QuoteType sType3 = CodeConverter.toQuoteType(res.getString(1));
    res.skip(3);
    int sellQty3 = res.readInt();
    int sellPrice3 = res.readInt();
    Quote sell3 = FutureQuoteAccess.createSellQuote(sType3,
        CodeConverter.intToBigDecimal(sellQty3), CodeConverter.toPrice(sellPrice3, future));

    QuoteType sType2 = CodeConverter.toQuoteType(res.getString(1));
    res.skip(3);
    int sellQty2 = res.readInt();
    int sellPrice2 = res.readInt();
    Quote sell2 = FutureQuoteAccess.createSellQuote(sType2,
        CodeConverter.intToBigDecimal(sellQty2), CodeConverter.toPrice(sellPrice2, future));

    QuoteType sType1 = CodeConverter.toQuoteType(res.getString(1));
    res.skip(3);
    int sellQty1 = res.readInt();
    int sellPrice1 = res.readInt();
    Quote sell1 = FutureQuoteAccess.createSellQuote(sType1,
        CodeConverter.intToBigDecimal(sellQty1), CodeConverter.toPrice(sellPrice1, future));

    QuoteType bType1 = CodeConverter.toQuoteType(res.getString(1));
    res.skip(3);
    int buyQty1 = res.readInt();
    int buyPrice1 = res.readInt();
    Quote buy1 = FutureQuoteAccess.createBuyQuote(bType1,
        CodeConverter.intToBigDecimal(buyQty1), CodeConverter.toPrice(buyPrice1, future));

    QuoteType bType2 = CodeConverter.toQuoteType(res.getString(1));
    res.skip(3);
    int buyQty2 = res.readInt();
    int buyPrice2 = res.readInt();
    Quote buy2 = FutureQuoteAccess.createBuyQuote(bType2,
        CodeConverter.intToBigDecimal(buyQty2), CodeConverter.toPrice(buyPrice2, future));

    QuoteType bType3 = CodeConverter.toQuoteType(res.getString(1));
    res.skip(3);
    int buyQty3 = res.readInt();
    int buyPrice3 = res.readInt();
    Quote buy3 = FutureQuoteAccess.createBuyQuote(bType3,
        CodeConverter.intToBigDecimal(buyQty3), CodeConverter.toPrice(buyPrice3, future));

    QuoteType bType4 = CodeConverter.toQuoteType(res.getString(1));
    res.skip(3);
    int buyQty4 = res.readInt();
    int buyPrice4 = res.readInt();
    Quote buy4 = FutureQuoteAccess.createBuyQuote(bType4,
        CodeConverter.intToBigDecimal(buyQty4), CodeConverter.toPrice(buyPrice4, future));

    QuoteType bType5 = CodeConverter.toQuoteType(res.getString(1));
    res.skip(3);
    int buyQty5 = res.readInt();
    int buyPrice5 = res.readInt();
    Quote buy5 = FutureQuoteAccess.createBuyQuote(bType5,
        CodeConverter.intToBigDecimal(buyQty5), CodeConverter.toPrice(buyPrice5, future));

    // Forty bytes lie between the first and second level blocks in this reply, against sixteen in
    // the stock reply.
    res.skip(40);

    QuoteType sType10 = CodeConverter.toQuoteType(res.getString(1));
    res.skip(3);
    int sellQty10 = res.readInt();
    int sellPrice10 = res.readInt();
    Quote sell10 = FutureQuoteAccess.createSellQuote(sType10,
        CodeConverter.intToBigDecimal(sellQty10), CodeConverter.toPrice(sellPrice10, future));

    QuoteType sType9 = CodeConverter.toQuoteType(res.getString(1));
    res.skip(3);
    int sellQty9 = res.readInt();
    int sellPrice9 = res.readInt();
    Quote sell9 = FutureQuoteAccess.createSellQuote(sType9,
        CodeConverter.intToBigDecimal(sellQty9), CodeConverter.toPrice(sellPrice9, future));

    QuoteType sType8 = CodeConverter.toQuoteType(res.getString(1));
    res.skip(3);
    int sellQty8 = res.readInt();
    int sellPrice8 = res.readInt();
    Quote sell8 = FutureQuoteAccess.createSellQuote(sType8,
        CodeConverter.intToBigDecimal(sellQty8), CodeConverter.toPrice(sellPrice8, future));
    
    QuoteType sType7 = CodeConverter.toQuoteType(res.getString(1));
    res.skip(3);
    int sellQty7 = res.readInt();
    int sellPrice7 = res.readInt();
    Quote sell7 = FutureQuoteAccess.createSellQuote(sType7,
        CodeConverter.intToBigDecimal(sellQty7), CodeConverter.toPrice(sellPrice7, future));

    QuoteType sType6 = CodeConverter.toQuoteType(res.getString(1));
    res.skip(3);
    int sellQty6 = res.readInt();
    int sellPrice6 = res.readInt();
    Quote sell6 = FutureQuoteAccess.createSellQuote(sType6,
        CodeConverter.intToBigDecimal(sellQty6), CodeConverter.toPrice(sellPrice6, future));

    QuoteType bType6 = CodeConverter.toQuoteType(res.getString(1));
    res.skip(3);
    int buyQty6 = res.readInt();
    int buyPrice6 = res.readInt();
    Quote buy6 = FutureQuoteAccess.createBuyQuote(bType6,
        CodeConverter.intToBigDecimal(buyQty6), CodeConverter.toPrice(buyPrice6, future));

    QuoteType bType7 = CodeConverter.toQuoteType(res.getString(1));
    res.skip(3);
    int buyQty7 = res.readInt();
    int buyPrice7 = res.readInt();
    Quote buy7 = FutureQuoteAccess.createBuyQuote(bType7,
        CodeConverter.intToBigDecimal(buyQty7), CodeConverter.toPrice(buyPrice7, future));

    QuoteType bType8 = CodeConverter.toQuoteType(res.getString(1));
    res.skip(3);
    int buyQty8 = res.readInt();
    int buyPrice8 = res.readInt();
    Quote buy8 = FutureQuoteAccess.createBuyQuote(bType8,
        CodeConverter.intToBigDecimal(buyQty8), CodeConverter.toPrice(buyPrice8, future));

    QuoteType bType9 = CodeConverter.toQuoteType(res.getString(1));
    res.skip(3);
    int buyQty9 = res.readInt();
    int buyPrice9 = res.readInt();
    Quote buy9 = FutureQuoteAccess.createBuyQuote(bType9,
        CodeConverter.intToBigDecimal(buyQty9), CodeConverter.toPrice(buyPrice9, future));

    QuoteType bType10 = CodeConverter.toQuoteType(res.getString(1));
    res.skip(3);
    int buyQty10 = res.readInt();
    int buyPrice10 = res.readInt();
    Quote buy10 = FutureQuoteAccess.createBuyQuote(bType10,
        CodeConverter.intToBigDecimal(buyQty10), CodeConverter.toPrice(buyPrice10, future));

    // No over, under or best-time fields are read for futures, so overQuote and underQuote stay
    // null and getQuotes returns 20 entries; the boards get the same orientation as for stocks,
    // sell 10 to 1 and buy 1 to 10.
    List<Quote> sellQuotesBoard = ret.getSellQuotesBoard();
    sellQuotesBoard.add(sell10);
    sellQuotesBoard.add(sell9);
    sellQuotesBoard.add(sell8);
    sellQuotesBoard.add(sell7);
    sellQuotesBoard.add(sell6);
    sellQuotesBoard.add(sell5);
    sellQuotesBoard.add(sell4);
    sellQuotesBoard.add(sell3);
    sellQuotesBoard.add(sell2);
    sellQuotesBoard.add(sell1);

    List<Quote> buyQuotesBoard = ret.getBuyQuotesBoard();
    buyQuotesBoard.add(buy1);
    buyQuotesBoard.add(buy2);
    buyQuotesBoard.add(buy3);
    buyQuotesBoard.add(buy4);
    buyQuotesBoard.add(buy5);
    buyQuotesBoard.add(buy6);
    buyQuotesBoard.add(buy7);
    buyQuotesBoard.add(buy8);
    buyQuotesBoard.add(buy9);
    buyQuotesBoard.add(buy10);

    return ret;
  }
  
  /**
   * Boards come only from the find methods; saving, destroying or fetching an instance through
   * IModel throws UnsupportedOperationException.
   */
  @Override
  public void save() {
    throw new UnsupportedOperationException("QuoteBoard#save");
  }

  @Override
  public void destroy() {
    throw new UnsupportedOperationException("QuoteBoard#destroy");
  }

  @Override
  public void fetch() {
    throw new UnsupportedOperationException("QuoteBoard#fetch");
  }

  /**
   * 最良買い気配単価を返す
   * @return 最良買い気配単価
   */
  public BigDecimal getBestBid() {
    // Delegates to getBestBidQuote, so an empty buy board yields null here instead of an
    // exception.
    Quote quote = getBestBidQuote();
    return quote != null ? quote.getPrice() : null;
  }

  /**
   * 最良買い気配を返す
   * @return 最良買い気配
   */
  public Quote getBestBidQuote() {
    // Relies on the buy board being ordered best first; a null list set through setBuyQuotesBoard
    // makes this throw NullPointerException.
    return buyQuotesBoard.size() == 0 ? null : buyQuotesBoard.get(0);
  }

  /**
   * 最良売り気配単価を返す
   * @return 最良売り気配単価
   */
  public BigDecimal getBestAsk() {
    // Same null handling as getBestBid, applied to the sell side.
    Quote quote = getBestAskQuote();
    return quote != null ? quote.getPrice() : null;
  }

  /**
   * 最良売り気配を返す
   * @return 最良売り気配
   */
  public Quote getBestAskQuote() {
    // The best ask is the last sell entry because sell levels are stored farthest first; on a full
    // ten-level board this reads index 9, which holds sell level 1.
    return sellQuotesBoard.size() == 0 ? null : sellQuotesBoard.get(sellQuotesBoard.size() - 1);
  }

  /**
   * Builds a new list in board display order: over quote if present, sell levels from farthest to
   * best, buy levels from best to farthest, then under quote if present; changing the returned
   * list leaves the boards untouched, but the Quote objects are shared.
   */
  public List<Quote> getQuotes() {
    List<Quote> list = new ArrayList<>();
    if (overQuote != null) {
      list.add(overQuote);
    }
    list.addAll(sellQuotesBoard);
    list.addAll(buyQuotesBoard);
    if (underQuote != null) {
      list.add(underQuote);
    }
    return list;
  }

  /**
   * Lets a subclass refuse equality with a plain Quotes by overriding this; equals asks the other
   * object, so the test holds in both directions.
   */
  protected boolean canEqual(Object other) {
    return other instanceof Quotes;
  }

  @Override
  public boolean equals(Object o) {
    // The seven fields are compared in declaration order, stopping at the first difference; a null
    // matches only null, and boards compare element by element in order, so the same quotes in a
    // different order make two boards unequal.
    if (o == this) {
      return true;
    } else if (!(o instanceof Quotes)) {
      return false;
    } else {
      Quotes other = (Quotes) o;
      if (!other.canEqual((Object) this)) {
        return false;
      } else {
        Symbol this$symbol = getSymbol();
        Symbol other$symbol = other.getSymbol();
        if (this$symbol == null ? other$symbol != null : !this$symbol.equals(other$symbol)) {
          return false;
        } else {
          Date this$datetime = getDatetime();
          Date other$datetime = other.getDatetime();
          if (this$datetime == null ? other$datetime != null : !this$datetime
              .equals(other$datetime)) {
            return false;
          } else {
            Quote this$marketOrderQuote = getMarketOrderQuote();
            Quote other$marketOrderQuote = other.getMarketOrderQuote();
            if (this$marketOrderQuote == null ? other$marketOrderQuote != null
                : !this$marketOrderQuote.equals(other$marketOrderQuote)) {
              return false;
            } else {
              Quote this$overQuote = getOverQuote();
              Quote other$overQuote = other.getOverQuote();
              if (this$overQuote == null ? other$overQuote != null : !this$overQuote
                  .equals(other$overQuote)) {
                return false;
              } else {
                Quote this$underQuote = getUnderQuote();
                Quote other$underQuote = other.getUnderQuote();
                if (this$underQuote == null ? other$underQuote != null : !this$underQuote
                    .equals(other$underQuote)) {
                  return false;
                } else {
                  List<Quote> this$sellQuotesBoard = getSellQuotesBoard();
                  List<Quote> other$sellQuotesBoard = other.getSellQuotesBoard();
                  if (this$sellQuotesBoard == null ? other$sellQuotesBoard != null : !this$sellQuotesBoard
                      .equals(other$sellQuotesBoard)) {
                    return false;
                  } else {
                    List<Quote> this$buyQuotesBoard = getBuyQuotesBoard();
                    List<Quote> other$buyQuotesBoard = other.getBuyQuotesBoard();
                    // This last check inverts the pattern above: equal buy boards, or both null,
                    // give true.
                    if (this$buyQuotesBoard == null ? other$buyQuotesBoard == null : this$buyQuotesBoard
                            .equals(other$buyQuotesBoard)) {
                      return true;
                    } else {
                      return false;
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  @Override
  public int hashCode() {
    // Folds the same seven fields that equals compares, starting from 1 and multiplying by 59
    // before each step, adding 43 for a null field, so equal objects get equal hashes. With symbol
    // and datetime both null, the first two folds give 1·59+43 = 102 and 102·59+43 = 6061. Since
    // the boards are mutable lists, adding a quote after storing the object in a hash-based
    // collection changes its hash.
    int PRIME = 59;
    int result = 1;
    Symbol $symbol = getSymbol();
    result = result * PRIME + ($symbol == null ? 43 : $symbol.hashCode());
    Date $datetime = getDatetime();
    result = result * PRIME + ($datetime == null ? 43 : $datetime.hashCode());
    Quote $marketOrderQuote = getMarketOrderQuote();
    result = result * PRIME + ($marketOrderQuote == null ? 43 : $marketOrderQuote.hashCode());
    Quote $overQuote = getOverQuote();
    result = result * PRIME + ($overQuote == null ? 43 : $overQuote.hashCode());
    Quote $underQuote = getUnderQuote();
    result = result * PRIME + ($underQuote == null ? 43 : $underQuote.hashCode());
    List<Quote> $sellQuotesBoard = getSellQuotesBoard();
    result = result * PRIME + ($sellQuotesBoard == null ? 43 : $sellQuotesBoard.hashCode());
    List<Quote> $buyQuotesBoard = getBuyQuotesBoard();
    result = result * PRIME + ($buyQuotesBoard == null ? 43 : $buyQuotesBoard.hashCode());
    return result;
  }

  public Symbol getSymbol() {
    return symbol;
  }

  public Date getDatetime() {
    return datetime;
  }

  public Quote getMarketOrderQuote() {
    return marketOrderQuote;
  }

  public Quote getOverQuote() {
    return overQuote;
  }

  public Quote getUnderQuote() {
    return underQuote;
  }

  /**
   * Returns the live list, not a copy; the find methods add levels through this getter, and any
   * change a caller makes alters the best-ask and getQuotes results.
   */
  public List<Quote> getSellQuotesBoard() {
    return sellQuotesBoard;
  }

  /**
   * Also the live list; edits here change which quote getBestBidQuote returns.
   */
  public List<Quote> getBuyQuotesBoard() {
    return buyQuotesBoard;
  }

  public void setSymbol(Symbol symbol) {
    this.symbol = symbol;
  }

  public void setDatetime(Date datetime) {
    this.datetime = datetime;
  }

  public void setMarketOrderQuote(Quote marketOrderQuote) {
    this.marketOrderQuote = marketOrderQuote;
  }

  public void setOverQuote(Quote overQuote) {
    this.overQuote = overQuote;
  }

  public void setUnderQuote(Quote underQuote) {
    this.underQuote = underQuote;
  }

  /**
   * Replaces the list reference itself; the new list must keep the farthest-first sell order for
   * getBestAskQuote to return the best ask, and passing null makes getBestAskQuote and getQuotes
   * throw NullPointerException.
   */
  public void setSellQuotesBoard(List<Quote> sellQuotesBoard) {
    this.sellQuotesBoard = sellQuotesBoard;
  }

  /**
   * The replacement buy list must be best first; null here breaks getBestBidQuote and getQuotes
   * the same way.
   */
  public void setBuyQuotesBoard(List<Quote> buyQuotesBoard) {
    this.buyQuotesBoard = buyQuotesBoard;
  }

  @Override
  public String toString() {
    // Prints all seven fields through their getters; the boards use the list's own string form,
    // which shows each Quote in stored order.
    return "Quotes(symbol=" + getSymbol() + ", datetime=" + getDatetime()
        + ", marketOrderQuote=" + getMarketOrderQuote() + ", overQuote=" + getOverQuote()
        + ", underQuote=" + getUnderQuote() + ", sellQuotesBoard=" + getSellQuotesBoard()
        + ", buyQuotesBoard=" + getBuyQuotesBoard() + ")";
  }
}
