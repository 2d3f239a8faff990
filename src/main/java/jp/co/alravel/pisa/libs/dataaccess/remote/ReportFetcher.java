/*
 * Fetches report content over HTTP: disclaimer text built from two configured pages, and the
 * newest article of a report category from an XML feed. The static helpers run a GET with a text
 * handler and strip server template tags. fetchArticle instead runs an uncached GET parsed into a
 * DOM document and reads the first item with XPath. Both public methods report any failure by
 * returning null instead of throwing.
 */
package jp.co.alravel.pisa.libs.dataaccess.remote;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import jp.co.alravel.pisa.http.HttpExecutor;
import jp.co.alravel.pisa.http.HttpResult;
import jp.co.alravel.pisa.http.request.GetRequest;
import jp.co.alravel.pisa.http.request.RequestBase;
import jp.co.alravel.pisa.http.handler.HttpResponseHandler;
import jp.co.alravel.pisa.http.handler.TextResponseHandler;
import jp.co.alravel.pisa.models.ApplicationMessage;
import jp.co.alravel.pisa.models.Report;
import jp.co.alravel.pisa.models.ReportCategory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * XMLのフェッチャーです。
 */
public final class ReportFetcher {

  /**
   * 注意事項本文(HTML)をネットワーク経由で取得します。
   *
   * @return 注意事項本文(HTML)
   */
  public static String getDisclaimer() {
    String disclaimer = null;
    try {
      String page1 = ApplicationMessage.get().getUrlReportDisclaimer1();
      String page2 = ApplicationMessage.get().getUrlReportDisclaimer2();
      // Both pages must load to give a result, and a non-200 status or any exception leaves
      // disclaimer null.
      HttpResult result1 = fetchPage(page1);
      HttpResult result2 = fetchPage(page2);
      String txt1 = (String) result1.content;
      String txt2 = (String) result2.content;
      disclaimer = removeTemplateTags(txt1) + removeTemplateTags(txt2);
    } catch (Exception e) {
      // do nothing
    }
    return disclaimer;
  }

  private static HttpResult fetchPage(String page) throws IOException, ParserConfigurationException, SAXException {
    GetRequest getRequest = new GetRequest();
    TextResponseHandler parser = new TextResponseHandler();
    HttpExecutor executor = new HttpExecutor();
    HttpResult result = executor.execute(new URL(page), getRequest, null, parser, null);
    if (result.responseCode != 200) {
      throw new RuntimeException();
    }
    return result;
  }

  private static String removeTemplateTags(String page) {
    // The match is non-greedy, so "a<%x%>b<%y%>c" becomes "abc" and keeps "b". Since . does not
    // match line breaks, a tag that spans lines is left in place.
    return page.replaceAll("<%.+?%>", "");
  }

  private HttpResult fetchXmlDocument(String reportUrl)
      throws IOException, ParserConfigurationException, SAXException {
    try {
      RequestBase getRequest = new GetRequest();
      getRequest.useCaches = false;
      HttpResponseHandler parser =
          new HttpResponseHandler() {
            @Override
            protected final Object parse(InputStream is, HttpURLConnection con)
                throws IOException, ParserConfigurationException,
                    SAXException {
              // The custom handler parses the response stream straight into a DOM Document, which
              // fetchArticle reads from result.content.
              return DocumentBuilderFactory.newInstance()
                  .newDocumentBuilder()
                  .parse(is);
            }
          };
      HttpExecutor executor = new HttpExecutor();
      HttpResult result =
          executor.execute(new URL(reportUrl), getRequest, null, parser, null);
      if (result.responseCode != 200) {
        throw new RuntimeException();
      }
      return result;
    } catch (SocketTimeoutException e) {
      throw new RuntimeException(e);
    }
  }

  public final Report.Article fetchArticle(ReportCategory category) {

    try {
      HttpResult result = fetchXmlDocument(category.getReportUrl());
      Document doc = (Document) result.content;
      DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
      docFactory.setCoalescing(true);
      XPathFactory factory = XPathFactory.newInstance();
      XPath xpath = factory.newXPath();
      XPathExpression exp = xpath.compile("//item");
      XPathExpression exp_title = xpath.compile("title/text()");
      XPathExpression exp_content = xpath.compile("description/text()");
      XPathExpression exp_pubdate = xpath.compile("pubDate/text()");
      // The pattern has no zone field, so parse ignores trailing text such as an offset and reads
      // the time as Tokyo time.
      SimpleDateFormat pubDateFmt = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH);
      pubDateFmt.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
      NodeList list = (NodeList) exp.evaluate(doc, XPathConstants.NODESET);
      // Only the first item element is read, so the article is whichever item the feed lists
      // first.
      Node node = list.item(0);

      String title = (String) exp_title.evaluate(node, XPathConstants.STRING);
      String content = (String) exp_content.evaluate(node, XPathConstants.STRING);
      String pudate_str =
          (String) exp_pubdate.evaluate(node, XPathConstants.STRING);
      // XPathの文字列評価は要素が無い場合に空文字を返す
      Date pubdate = pudate_str != null && !pudate_str.isEmpty() ? pubDateFmt.parse(pudate_str) : null;
      Report.Article article = new Report.Article();
      article.setTitle(title);
      article.setContent(content);
      article.setPublishDatetime(pubdate);
      // The category id and name come from the requested category, not from the feed.
      article.setCategoryId(category.getCategoryId());
      article.setCategoryName(category.getCategoryName());
      return article;
    } catch (Exception e) {
      // do nothing
    }
    // Reached only when a step above threw, e.g. on a network error, a non-200 status or a date
    // that cannot be parsed.
    return null;
  }
}
