/*
 * One page of the news detail screen, showing either the news body or its related-stock list, with
 * a control to switch between them. createViews stores the news item and calls loadNews, whose
 * task fetches the item and then fills in the date, title, body and stock list. Symbol selections
 * from the stock list are forwarded to the listener given to setOnSelectSymbolListener. resetView
 * and cancelLoading stop a pending PDF download, and cancelLoading also stops the fetch.
 */
package jp.co.alravel.pisa.controllers.market;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.enums.DateFormatType;
import jp.co.alravel.pisa.libs.core.ProgressTask;
import jp.co.alravel.pisa.models.News;
import jp.co.alravel.pisa.models.symbol.Symbol;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;

public class NewsDetailPage extends LinearLayout implements
    jp.co.alravel.pisa.controllers.market.NewsDetailStockListView.OnSelectSymbolListener {
  DateTextView dateView;
  LinearLayout switchLayout;
  TextView switchButton;
  TextView titleView;
  NewsDetailBodyView bodyView;
  NewsDetailStockListView stockListView;

  private News news;
  private ProgressTask<News, News> loadTask = null;
  /**
   * True while the body is shown; switchView and resetView keep it in step with the visibility and
   * the button label.
   */
  private boolean showingNewsBody = true;
  private OnSelectSymbolListener selectSymbolListener;
  /**
   * Set only in onResult, so a cancelled or failed fetch leaves it false and a later loadNews
   * tries again.
   */
  boolean newsLoaded = false;

  public NewsDetailPage(final Context context) {
    super(context);
  }

  protected void createNewsDetail(final News news) {
    dateView.setDate(news.getDate());

    titleView.setText(news.getTitle());

    DateTextView txt = new DateTextView(this.getContext());
    txt.setFormat(DateFormatType.YYYYMMDDHHMM);
    txt.setDate(news.getDate());

    // Made visible only when the news has at least one related stock; otherwise it keeps the
    // visibility the layout gives it.
    if (news.getRelatedStocks().size() > 0) {
      switchLayout.setVisibility(View.VISIBLE);
    }

    this.bodyView.createView(news);
    this.stockListView.createView(news);
  }

  public void createViews(final News news) {
    this.loadNewsDetail(news);

    this.stockListView.setOnSelectSymbolListener(this);
  }

  private void loadNewsDetail(final News news) {
    this.news = news;
    this.loadNews();
  }

  public void loadNews() {
    if (this.newsLoaded) {
      return;
    }
    // Each call made before a successful load creates a new task, replacing the one cancelLoading
    // would stop.
    this.loadTask = new ProgressTask<News, News>(getContext()) {
      @Override
      public News doWork(final News[] params) {
        News news = params[0];
        news.fetch();

        return news;
      }

      @Override
      public void onResult(final News result) {
        createNewsDetail(result);
        newsLoaded = true;
      }
    };

    this.loadTask.execute(this.news);
  }

  public void setOnSelectSymbolListener(final OnSelectSymbolListener listener) {
    this.selectSymbolListener = listener;
  }

  public void switchView() {
    if (this.showingNewsBody) {
      // Each switch reports the newly shown screen and sets the button label to name the other
      // side.
      jp.co.alravel.pisa.libs.core.Analytics.sendScreenView("ニュース詳細（銘柄）");
      this.stockListView.setVisibility(View.VISIBLE);
      this.bodyView.setVisibility(View.GONE);

      this.switchButton.setText(getContext().getText(R.string.goto_news_detail));

      this.showingNewsBody = false;
    } else {
      jp.co.alravel.pisa.libs.core.Analytics.sendScreenView("ニュース詳細（本文）");
      this.stockListView.setVisibility(View.GONE);
      this.bodyView.setVisibility(View.VISIBLE)
		;
      this.switchButton.setText(getContext().getText(R.string.goto_related_stock));

      this.showingNewsBody = true;
    }
  }

  public void resetView() {
    // Stops any PDF download, then returns the page to the body view shown on first display.
    this.bodyView.cancelPdfDownload();

    this.stockListView.setVisibility(View.GONE);
    this.bodyView.setVisibility(View.VISIBLE);
    this.showingNewsBody = true;

    this.switchButton.setText(getContext().getText(R.string.goto_related_stock));
  }
  @Override
  public void onSelectSymbol(final Symbol symbol) {
    this.selectSymbolListener.onSelectSymbol(symbol);
  }

  protected void cancelLoading() {
    if (this.loadTask != null) {
      this.loadTask.cancelTask();
    }

    this.bodyView.cancelPdfDownload();
  }

  static public interface OnSelectSymbolListener {
    void onSelectSymbol(Symbol symbol);
  }
}
