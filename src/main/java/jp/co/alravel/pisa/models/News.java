/*
 * Models a news item and reads news from the HTS server through hand-built binary request packets.
 * findByCondition pages through a list query (request 8105) in chunks of at most ten items. fetch
 * pulls an item's full text and related stock codes in offset-based pieces (request 8101).
 * downloadPdfFie adds a key from request 8102 for the edinetpdf category before handing the URL to
 * the PDF downloader. Categories are resolved through NewsCategory and stocks through Stock; save
 * and destroy throw.
 */
package jp.co.alravel.pisa.models;

import android.text.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.alravel.hts.connector.exception.ServerErrorException;
import jp.co.alravel.hts.connector.message.BufferPacket;
import jp.co.alravel.hts.connector.message.ExtendedHeader;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.dto.NewsSearchCondition;
import jp.co.alravel.pisa.dto.NextKeyPaginate;
import jp.co.alravel.pisa.libs.dataaccess.remote.PdfDownloader;
import jp.co.alravel.pisa.libs.dataaccess.hts.HtsBaseClient;
import jp.co.alravel.pisa.libs.dataaccess.hts.MarginQueryDataAccess;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter2;
import jp.co.alravel.pisa.libs.dataaccess.hts.request.NamedRequest;
import jp.co.alravel.pisa.models.symbol.Stock;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * ニュース 
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class News implements IModel {

	/** Serialize ID */
	private static final long serialVersionUID = 8250319987739000045L;

	/** ニュース取得用のデータアクセスオブジェクト */
	private static MarginQueryDataAccess newsDataAccess
		= PisaApplication.getInstance().marginQueryDataAccess;

	/** PDFダウンロード時に使用するHelper */
	private static PdfDownloader pdfDownloader
		= PisaApplication.getInstance().dataAccessHelper;
	
	/** ニュースカテゴリ */
	private NewsCategory newsCategory;

	/** 日時 */
	private Date date;

	/** タイトル */
	private String title;

	/** ファイル名 */
	private String fileName;

	/** 本文（テキスト） */
	private String bodyText;

	/** 関連銘柄リスト */
	private List<Stock> relatedStocks;

	/**
	 * 指定されたURLとニュースカテゴリのニュースを取得します。
	 *   <UL>
	 *     <LI>ニュースカテゴリIDが"edinetpdf"の場合のみ、アクセスキーが付与されます。</LI>
	 *   </UL>
	 * 
	 * @param url ニュースのURL
	 * @param newsCategoryId ニュースカテゴリID
	 * @return PDFファイル
	 * @see #getEdinetAccessKey()
	 */
	public static File downloadPdfFie(String url, String newsCategoryId) {
		// newsCategoryId must not be null because equals is called on it; only edinetpdf URLs get
		// the key, appended as an extra '&key=' query parameter.
		if (newsCategoryId.equals("edinetpdf")) {
			try {
				String accessKey = getEdinetAccessKey();
				// URL-encoding keeps characters such as '+' or '/' intact in the query; UTF-8
				// support is guaranteed by Java, so the checked exception is only rethrown
				// unchecked.
				accessKey = URLEncoder.encode(accessKey, "UTF-8");
				url = url + "&key=" + accessKey;
			} catch (UnsupportedEncodingException ex) {
				throw new RuntimeException(ex);
			}
		}

		return pdfDownloader.downloadPdf(url);
	}

	/**
	 * 指定した検索条件に関するニュースを取得します。
	 * 
	 * @param condition　検索条件
	 * @return ニュース
	 */
	public static NextKeyPaginate<News> findByCondition(NewsSearchCondition condition) {

		HtsBaseClient client = newsDataAccess;
		List<News> newsList = new ArrayList<>();
		String nextKey = condition.getNextKey();
		List<NewsCategory> newsCategories = condition.getNewsCategories();
		// すべてのニュースのカテゴリー
		boolean allNewsCategories = condition.isTmpAllNewsCategories();
		// With the all-categories flag set, any categories in the condition are discarded so the
		// searchable list below is used.
		if (allNewsCategories) {
			// すべてのニュースカテゴリーを取得する場合は、取得したリストを設定しない
			newsCategories = null;
		}

		int pos = 0;
		if (newsCategories == null) {
			// ニュースカテゴリーを指定していない場合は、検索対象ニュースカテゴリーの一覧を取得
			newsCategories = NewsCategory.findSearchableItemCategories();
		}

		for (;;) {
			// リクエスト件数　残件数が多い場合、リクエストは複数回送られる
			int requestCount = Math.min(condition.getRequestCount() - pos, 10);
			BufferPacket request = new NamedRequest("8105");
			// A non-empty next key, from the condition or from the previous round's reply,
			// switches the header's request type to 50.
			if (!TextUtils.isEmpty(nextKey)) {
				// NEXTKEY指定時の要求種別
				ExtendedHeader header = (ExtendedHeader)request.getHeader();
				header.reqType = 50;
			}
			
			// The 55 fixed bytes are 8 date + 5 code + 3 count + 38 next key + 1 flag; each
			// category adds 6 bytes of room.
			request.allocatePayload(55 + 6 * newsCategories.size());
			
			// 年月日	日付	8	可変		
			request.putFixedString(CodeConverter2.formatTradeDate(condition.getDate()), 8);

			// 銘柄コード	銘柄コード	5桁	可変			
			String code = "";
			if (condition.getSymbol() != null) {
				code = condition.getSymbol().getDisplayCode();
			}
			request.putFixedString(CodeConverter2.padToFiveChars(code), 5);
			
			// 取得件数	ニュース取得件数	3	可変		上限10件まで
			request.putString(String.format("%03d", requestCount));
			
			// NＥＸＴＫＥＹ	次ページ進む為のキー	38	可変		前回値を設定
			request.putFixedString(nextKey, 38);
			
			// フラグ　フラグ	1				半角スペース
			request.putString(" ");
			
			// ニュースカテゴリ リスト指定	M	可変			繰り返し
			for (NewsCategory newsCategory : newsCategories) {
				// 公開元	2	可変				
				request.putString(newsCategory.getNewsSourceId());
				// 種類	2	可変			
				request.putString(newsCategory.getNewsCategoryId());
			}
			
			// Blocks until the reply arrives; the reply is read sequentially, so the reads below
			// must follow its field order exactly.
			BufferPacket response = (BufferPacket)client.connector.sendAndWait(request);
			// 公開元	2	可変		
			String newsSourceId = response.getString(2);
			// NＥＸＴＫＥＹ	38	可変		
			nextKey = response.getString(38);
			
			// ニュース件数	4	可変		以降リスト
			int totalCount = response.buffer.getInt();
			// Each item record is read as 18-char file name, 5 skipped, 8-char date, 6-char time,
			// 4-char category, 512-char title, 3 skipped.
			for (int i = 0; i < totalCount; i++) {
				News news = new News();
				news.setFileName(response.getString(18));
				response.skip(5);
				String date = response.getString(8);
				String time = response.getString(6);
				// The time field is parsed as an integer, so a non-numeric value throws
				// NumberFormatException.
				news.setDate(CodeConverter.toDateTimeFromCodes(Integer.parseInt(time), date, null));

				news.setNewsCategory(NewsCategory.findOne(newsSourceId, response.getString(4)));
				news.setTitle(response.getString(512));
				response.skip(3);
				newsList.add(news);
			}

			// フェッチ件数
			pos += requestCount;

			// pos counts items requested, not items received, so a short page still uses up its
			// share; the loop also stops as soon as the reply carries no next key.
			if ((condition.getRequestCount() - pos) > 0
					&& !TextUtils.isEmpty(nextKey)) {
				// 残件があり、nextkeyがある場合は次のリクエストを送る
				continue;
			}
			break;
		}

		// The last next key is returned so a later call can continue from where this one stopped.
		NextKeyPaginate<News> paginate = new NextKeyPaginate<>();
		paginate.setNextKey(nextKey);
		paginate.setList(newsList);

		return paginate;
	}

	/**
	 * EDINET用のアクセスキーを取得します。
	 * 
	 * @return EDINET用のアクセスキー
	 * @see #downloadPdfFie(String, String)
	 */
	public static String getEdinetAccessKey() {
		HtsBaseClient client = newsDataAccess;
		BufferPacket request = new NamedRequest("8102");
		// Request 8102 carries no payload, and everything remaining in the reply is the key.
		request.allocatePayload(0);

		BufferPacket response = (BufferPacket)client.connector.sendAndWait(request);
		// アクセスキー
		return response.readRemainingString();
	}

	/**
	 * このオブジェクトを削除する。
	 * 
	 * @throws UnsupportedOperationException 常にスローされる。
	 */
	@Override
	public void destroy() {
		throw new UnsupportedOperationException("News#destroy");
	}

	/**
	 * このオブジェクトのデータを取得する。
	 */
	@Override
	public void fetch() {
		HtsBaseClient client = newsDataAccess;
		
		// fileName must be set, as findByCondition does for each item it builds.
		String fileName = this.fileName;
		List<String> stockCodes = new ArrayList<>();
		String bodyText = "";
		int offset = 0;

		// The body text arrives in pieces; each round asks from offset and the reply reports the
		// position reached.
		for (;;) {
			// 要求メッセージを作成
			BufferPacket request = new NamedRequest("8101");
			// Payload is an 18-byte file name, 2 unused bytes and a 4-byte offset.
			request.allocatePayload(18 + 2 + 4);

			// ファイル名	18	固定
			request.putFixedString(fileName, 18);

			// 2バイト分スキップ
			request.skip(2);

			// オフセット	4	可変		開始位置
			request.putInt(offset);

			// 要求送信
			BufferPacket response = (BufferPacket)client.connector.sendAndWait(request);

			// ファイル名	18	固定
			response.skip(18);

			// 全文サイズ	4	可変
			int totalSize = response.buffer.getInt();

			// タイトル	512	固定
			response.skip(512);

			// 銘柄件数	4	可変		以降銘柄リスト件数
			int n = response.buffer.getInt();
			// 処理サイズ	4	可変
			int pos = response.buffer.getInt();

			// 処理サイズチェック
			int sizeCheck = response.buffer.getInt();
			// The reported position minus the check value must equal the offset sent; offset 4000
			// with pos 8000 and check 4000 passes, any mismatch throws ServerErrorException.
			if (offset != pos - sizeCheck) {
				throw new ServerErrorException(request, response);
			}

			// Stock codes are collected from the first reply only; later replies still carry n
			// codes, which are skipped to reach the text.
			if (offset == 0) {
				// 銘柄コード		リスト
				for (int i = 0; i < n; i++) {
					// 銘柄コード
					stockCodes.add(response.getString(5));
				}
			} else {
				// 銘柄コードをスキップ
				response.skip(n * 5);
			}

			bodyText += response.readRemainingString();
			// The loop ends only when pos equals totalSize exactly; otherwise the next request
			// starts at pos.
			if (pos == totalSize) {
				break;
			}

			offset = pos;
		}

		Map<String, Object> result = new HashMap<>();
		result.put("stockCodes", stockCodes);
		result.put("text", bodyText);

		this.bodyText = (String)result.get("text");

		@SuppressWarnings("unchecked")
		List<String> stockCodeList = (List<String>)result.get("stockCodes");
		List<Stock> resultStockList = new ArrayList<>();
		// Codes are looked up on their primary exchange, and codes with no matching stock are
		// dropped, so relatedStocks can be shorter than the code list.
		for (String code : stockCodeList) {
			Stock stock = Stock.findPrimaryExchangeOne(code);
			if (stock != null) {
				resultStockList.add(stock);
			}
		}

		// relatedStocks and bodyText are replaced, not appended to, on each fetch.
		this.relatedStocks = resultStockList;
	}

	/**
	 * ニュースを保存します。
	 * 
	 * @throws UnsupportedOperationException 常にスローされる。
	 */
	@Override
	public void save() {
		throw new UnsupportedOperationException("News#save");
	}

}
