/*
 * Shows the body of a news item in a WebView and handles the links and PDF downloads inside it.
 * createView passes the body text through a chain of string rewrites and then loads the result as
 * HTML. initBodyText and initPdfConfirmDialog must have run first, because they install the
 * WebViewClient and the confirm dialog that handle link clicks. Links with either PDF scheme open
 * the dialog, and confirming starts a background download whose file is opened in an external
 * viewer. A running download is cancelled when the view leaves the window.
 */
package jp.co.alravel.pisa.controllers.market;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.enums.DateFormatType;
import jp.co.alravel.pisa.libs.core.ProgressTask;
import jp.co.alravel.pisa.models.News;
import jp.co.alravel.pisa.viewcomponents.dialogs.ConfirmDialog;
import jp.co.alravel.pisa.viewcomponents.dialogs.DialogFinder;
import jp.co.alravel.pisa.viewcomponents.dialogs.MessageDialog;
import lombok.Data;

/**
 * ニュース詳細の本文ビュークラスです
 */
public class NewsDetailBodyView extends LinearLayout {

  /**
   * Null until view binding assigns it, so createView and initBodyText need the layout bound
   * first.
   */
  WebView webView;
  
  /**
   * Replaced on each confirmation; kept only so cancelPdfDownload can stop it.
   */
  private ProgressTask<Void, File> pdfDownloadTask;
  private ConfirmDialog pdfDialog;
  
  /**
   * Name and content of the first matching meta tag; replacePdfLink uses the name as a link
   * scheme.
   */
  @Data
  private static class MetaTag {
    String name;
    String content;
  }

  public NewsDetailBodyView(final Context context) {
    super(context);
  }

  public NewsDetailBodyView(final Context context,
      final AttributeSet attrs) {
    super(context, attrs);
  }
  
  /**
   * ダウンロード中タスクキャンセル
   */
  public void cancelPdfDownload() {
    if (this.pdfDownloadTask != null) {
      this.pdfDownloadTask.cancelTask();
    }
  }
  /**
   * ビューの作成
   * @param news ニュース
   */
  public void createView(News news) {
    // HTMLコードの確認
    String text = replaceBreakLine(news.getBodyText());
    // Each step checks isHtml again. Plain text gets the <br> conversion, a leading date line and
    // the URL swap; HTML gets attribute stripping, the date after <body> and the meta-driven link
    // rewrite.
    text = replaceTagStyle(text);
    text = addDate(text, news.getDate());
    text = replacePdfLink(text);
    
    // ADOBEのPDFリーダダウンロードのURLを置換する
    text = replaceAdobeReaderUrl(text);

    this.webView.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
  }

  private String replaceBreakLine(final String str) {
    if (!this.isHtml(str)) {
      // Only CRLF pairs become <br>, so "a\r\nb\nc" becomes "a<br>b\nc".
      return str.replaceAll("\r\n", "<br>");
    }
    return str;
  }
  
  /**
   * ニュース本文からstyle等の属性を取り除く。
   * @param str ニュース本文 
   * @return 属性を取り除いたニュース本文  
   */
  private String replaceTagStyle(final String str) {
    if (isHtml(str)) {
      // Removes the attribute together with its double-quoted value, so <td width="50"
      // colspan="2"> becomes <td  >; the lazy .*? stops at the first closing quote.
      return str.replaceAll("(style|height|width|colspan) ?=\"(.*?)\"","");
    }
    return str;
  }

  private String replacePdfLink(String html) {
    if (this.isHtml(html)) {
      MetaTag metaTag = this.getMetaTag(html);

      if (metaTag != null) {
        html = html.replaceAll(metaTag.name + ":", metaTag.name + "://?url=" + metaTag.content);
      }
    }

    return html;
  }

  protected void initBodyText() {
    // Both overloads are needed: the request-based one is called on API 24 and above, the string
    // one on older releases. Each returns true, so the WebView never navigates by itself.
    this.webView.setWebViewClient(new WebViewClient() {

      @TargetApi(24)
      @Override
      public boolean shouldOverrideUrlLoading(final WebView view, WebResourceRequest request) {
    	  handleUrl(request.getUrl());
          return true;
      }
    	  
      @Override
      public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        handleUrl(Uri.parse(url));
        return true;
      }
      
      private boolean handleUrl(Uri uri) {
          // Lowercasing with a fixed locale makes the scheme checks below case-insensitive
          // regardless of the device language.
          String scheme = uri.getScheme().toLowerCase(Locale.JAPAN);

          String url;
          // Both PDF schemes read the target from the url query parameter and pass the scheme on
          // as the PDF type.
          if ("tdnetpdf".equals(scheme)) {
            url = uri.getQueryParameter("url");
            openPdfIntent(url, scheme);
          } else if ("edinetpdf".equals(scheme)) {
            url = uri.getQueryParameter("url");
            openPdfIntent(url, scheme);
          } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
              getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
              // No installed app handles this scheme, so the link is ignored.
            }
          }

          return true;
      }
    });

    this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
  }

  protected void initPdfConfirmDialog() {
    // The context must be a FragmentActivity, otherwise this cast fails; the dialog is looked up
    // by tag, so an existing one is reused.
    final FragmentActivity activity = (FragmentActivity) this.getContext();

    this.pdfDialog = DialogFinder.getOrCreate(activity.getSupportFragmentManager(),
        ConfirmDialog.class, "PdfDownloadConfirmDialog");
    this.pdfDialog.okListener = new MessageDialog.OnConfirmListener() {
      @Override
      public void onConfirm(final Bundle bundle) {
        Void[] params = {};

        pdfDownloadTask = new ProgressTask<Void, File>(getContext()) {
          @Override
          public File doWork(final Void[] params) {
            // These keys must match those written in openPdfIntent.
            String url = bundle.getString("pdfUrl");
            String type = bundle.getString("pdfType");

            return News.downloadPdfFie(url, type);
          }

          @Override
          public void onResult(final File result) {
            File file = result;
            Intent intent = new Intent(Intent.ACTION_VIEW);

            try {
              // The authority must match a FileProvider declared under the package name plus
              // .localfileprovider; the read-grant flag lets the viewer open the content URI.
              Uri uri = FileProvider.getUriForFile(getContext(), getContext()
                  .getApplicationContext().getPackageName() + ".localfileprovider", file);
              intent.setDataAndType(uri, "application/pdf");
              intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

              getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
              Toast.makeText(activity, "No PDF Viewer Installed", Toast.LENGTH_LONG).show();
            }
          }

          @Override
          protected void onError2(final java.lang.Throwable error) {
            MessageDialog dialog = DialogFinder.getOrCreate(activity.getSupportFragmentManager(),
                MessageDialog.class, null);
            dialog.showMessageRes(R.string.M0041);
          };
        };
        pdfDownloadTask.execute(params);
      }
    };
  }

  private String addDate(final String html, final Date date) {
    String orgHtml = html;

    String inputDate = String.format(DateFormatType.YYYYMMDDHHMM.getFormatString(), date);

    // 日付を追加する
    String revHtml = inputDate + "<br>";

    if (this.isHtml(orgHtml)) {
      StringBuffer sb = new StringBuffer(orgHtml);

      // The first body tag is matched in any case and with any attributes. If none is present,
      // the date is not inserted.
      Matcher bodyMatcher = Pattern.compile("<body\\b[^>]*>", Pattern.CASE_INSENSITIVE)
          .matcher(orgHtml);
      // Inserts just after the opening tag, so <body class="x"> becomes <body class="x">DATE<br>;
      // if there is no body tag, nothing is inserted.
      if (bodyMatcher.find()) {
        sb.insert(bodyMatcher.end(), revHtml);
      }

      revHtml = sb.toString();
    } else {
      revHtml += orgHtml;
    }

    return revHtml;
  }

  private boolean isHtml(final String str) {
    // The check is case-sensitive, so a lowercase doctype, or HTML without a doctype, is treated
    // as plain text.
    return str.contains("<!DOCTYPE");
  }

  private MetaTag getMetaTag(final String html) {
    MetaTag metaTag = null;

    // Matches only this exact spacing and quoting; the name is limited to word characters, DOTALL
    // lets the content span lines, and only the first match is used.
    Pattern pattern = Pattern.compile("<meta name=\"(\\w*)\" content=\"(.*?)\">", Pattern.DOTALL);
    Matcher matcher = pattern.matcher((html));

    if (matcher.find()) {
      metaTag = new MetaTag();
      metaTag.name = matcher.group(1);
      metaTag.content = matcher.group(2);
    }

    return metaTag;
  }

  private void openPdfIntent(final String url, final String pdfType) {
    Bundle bundle = new Bundle();
    bundle.putString("pdfUrl", url);
    bundle.putString("pdfType", pdfType);

    // Nothing is downloaded until the user confirms this dialog.
    this.pdfDialog.show(bundle);
  }

  /**
   * Adobe ReaderのURL置換メソッド <br>
   * 置換対象が存在しない場合は何もしない．
   * @param html 置換対象の本文
   * @return String 置換後の本文
   */
  private String replaceAdobeReaderUrl(final String html) {
    String downloadLink = this.getContext().getString(R.string.link_adobe_reader_download);

    // URLの置換処理
    String rtnUrl =
        html.replace("http://www.adobe.com/jp/products/acrobat/readstep2.html",
            downloadLink);
    rtnUrl = rtnUrl.replace("https://get.adobe.com/jp/reader/", downloadLink);
    return rtnUrl;
  }

  @Override
  protected void onDetachedFromWindow() {
    // Cancelling before super stops a download from finishing after the view is gone.
    this.cancelPdfDownload();
    super.onDetachedFromWindow();
  }
}
