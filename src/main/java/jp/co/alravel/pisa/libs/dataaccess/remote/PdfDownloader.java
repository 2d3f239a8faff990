/*
 * Downloads a PDF by HTTP GET into a "pdfs" folder under the app's private files directory and
 * returns the resulting file. Every download uses the same file name, so each call targets the
 * same path as the one before.
 */
package jp.co.alravel.pisa.libs.dataaccess.remote;

import android.content.Context;

import java.io.File;
import java.net.URL;

import jp.co.alravel.pisa.http.HttpExecutor;
import jp.co.alravel.pisa.http.HttpResult;
import jp.co.alravel.pisa.http.request.GetRequest;
import jp.co.alravel.pisa.http.handler.FileResponseHandler;

/**
 * PDFのダウンローダ
 */
public final class PdfDownloader {

  /** 保存ディレクトリ */
  private String storageDir;

  /**
   * @param ctx {@link Context}
   */
  public PdfDownloader(Context ctx) {
    storageDir = ctx.getFilesDir().getAbsolutePath() + File.separator + "pdfs";
  }

  /**
   * 指定されたURLからPDFファイルをダウンロードします。
   *
   * @param page PDFファイルページ
   * @return ファイル
   * @throws RuntimeException ダウンロードに失敗した場合
   */
  public final File downloadPdf(String page) {

    try {
      GetRequest getRequest = new GetRequest();
      File dir = new File(storageDir);
      if (!dir.exists()) {
        dir.mkdirs();
      }
      String filename = storageDir + File.separator + "pisa_news.pdf";

      FileResponseHandler parser = new FileResponseHandler(filename);
      HttpExecutor executor = new HttpExecutor();
      HttpResult result = executor.execute(new URL(page), getRequest, null, parser, null);
      // A status other than 200, like any other exception, reaches the caller as an unchecked
      // RuntimeException wrapping the cause.
      if (result.responseCode != 200) {
        throw new RuntimeException();
      }
      return (File) result.content;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
