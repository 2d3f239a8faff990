/*
 * Shows the quote board of one stock or future: up to twenty order rows plus a header with the
 * market-order sell and buy amounts. On resume, loadData fetches a price and a board snapshot on a
 * background ProgressTask. Its onResult then subscribes push listeners, which keep replacing the
 * shared quotes list and feeding the adapter. The adapter draws one row per entry in quotes and
 * colours the row whose price matches the last trade. A double tap toggles a magnified layout,
 * which survives recreation through saved state. onPause cancels any pending load and undoes every
 * subscription made on resume.
 */
package jp.co.alravel.pisa.controllers.symbol;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.controllers.share.PriceListAdapter;
import jp.co.alravel.pisa.dto.blink.QuoteBlinkInfo;
import jp.co.alravel.pisa.dto.blink.QuotesBlinkInfo;
import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.libs.core.PriceSubscriptionManager;
import jp.co.alravel.pisa.libs.core.ProgressTask;
import jp.co.alravel.pisa.libs.dataaccess.hts.ConnectionMonitor;
import jp.co.alravel.pisa.models.Quote;
import jp.co.alravel.pisa.models.Quotes;
import jp.co.alravel.pisa.models.price.Price;
import jp.co.alravel.pisa.models.symbol.Future;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.pisa.models.symbol.Symbol;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;

public class PriceBoardFragment extends Fragment {
   protected TextView titleView;
   protected PriceView buyAmountView;
   protected PriceView sellAmountView;
   protected ListView listView;
   protected LinearLayout headerLayout;
   private ProgressTask<Void, PriceBoardFragment.PriceBoardData> loadTask;
   /**
    * Push source taken from the application's session handler; the same instance is used to
    * subscribe and to unsubscribe, so the listener objects below must stay the ones passed to
    * both.
    */
   private PriceSubscriptionManager pushService = PisaApplication.getInstance().sessionHandler;
   private PriceBoardAdapter adapter;
   private Symbol symbol;
   private boolean magnified;
   /**
    * Rebuilt as a one-element list on each resume; loadData, the price subscription and onPause's
    * unsubscription all read this field.
    */
   private List<Symbol> symbols = new ArrayList();
   /**
    * Hands each pushed price to the adapter under the symbol carried by the price itself, not
    * under the fragment's symbol field.
    */
   PriceSubscriptionManager.ReceiveListener<Price<? extends Symbol>> priceListener = new PriceSubscriptionManager.ReceiveListener<Price<? extends Symbol>>() {
      public void onReceived(Price<? extends Symbol> data) {
         PriceBoardFragment.this.adapter.updatePrice(data.getSymbol(), data);
      }
   };
   /**
    * Each push replaces the whole quotes list the adapter reads its rows from. It then gives the
    * board to the adapter for blink tracking and refreshes the header from the board's
    * market-order quote.
    */
   PriceSubscriptionManager.ReceiveListener<Quotes> quotesListener = new PriceSubscriptionManager.ReceiveListener<Quotes>() {
      public void onReceived(Quotes data) {
         PriceBoardFragment.this.quotes = data.getQuotes();
         PriceBoardFragment.this.adapter.updateQuotes(data.getSymbol(), data);
         PriceBoardFragment.this.updateMarketQuote(data.getMarketOrderQuote());
      }
   };
   /**
    * On a connection state change, any load still in flight is cancelled so that two tasks never
    * race; reloading also subscribes again through onResult.
    */
   private ConnectionMonitor.StateCallback boardListener = new ConnectionMonitor.StateCallback() {
      public void onStateChanged() {
         if(PriceBoardFragment.this.loadTask != null) {
            PriceBoardFragment.this.loadTask.cancelTask();
         }

         PriceBoardFragment.this.loadData();
      }
   };
   /**
    * Rows shown by the adapter, in order: getCount is this list's size and getItem/getView index
    * into it.
    */
   private List<Quote> quotes = new ArrayList();

   /**
    * Pre-fills twenty null rows so the list shows twenty empty cells before the first snapshot
    * arrives; getView leaves a cell's content untouched while its quote is null.
    */
   public PriceBoardFragment() {
      for(int i = 0; i < 20; ++i) {
         this.quotes.add((Quote)null);
      }

   }

   /**
    * Runs the fetch off the main thread; the task is kept in loadTask so that onPause and
    * boardListener can cancel it.
    */
   private void loadData() {
      this.loadTask = new ProgressTask(this.getActivity()) {
         public Object doWork(Object... params) {
            PriceBoardFragment.PriceBoardData data = new PriceBoardFragment.PriceBoardData();
            // The lookup takes the one-element symbols list; only the first price returned is
            // kept.
            List prices = Price.findBySymbols(PriceBoardFragment.this.symbols);
            data.price = (Price)prices.get(0);
            data.quotes = Quotes.findOne(PriceBoardFragment.this.symbol);
            return data;
         }

         // Receives the PriceBoardData built by doWork, then starts the push subscriptions and
         // applies the snapshot to the list and the header.
         public void onResult(Object object) {
            PriceBoardFragment.PriceBoardData data = (PriceBoardFragment.PriceBoardData)object;
            PriceBoardFragment.this.pushService.subscribePrices(PriceBoardFragment.this.symbols, PriceBoardFragment.this.priceListener);
            // Quote boards have separate subscribe calls for stocks and futures, so the symbol is
            // wrapped in a one-element list of the matching type.
            if(PriceBoardFragment.this.symbol instanceof Stock) {
               List<Stock> stockList = new ArrayList();
               stockList.add((Stock)PriceBoardFragment.this.symbol);
               PriceBoardFragment.this.pushService.subscribeStockQuoteBoards(stockList, PriceBoardFragment.this.quotesListener);
            } else if(PriceBoardFragment.this.symbol instanceof Future) {
               List<Future> futureList = new ArrayList();
               futureList.add((Future)PriceBoardFragment.this.symbol);
               PriceBoardFragment.this.pushService.subscribeFutureQuoteBoards(futureList, PriceBoardFragment.this.quotesListener);
            }

            // The snapshot replaces the placeholder rows, and notifyDataSetChanged makes the list
            // pick up the new row count.
            PriceBoardFragment.this.quotes = data.quotes.getQuotes();
            PriceBoardFragment.this.adapter.updatePrice(PriceBoardFragment.this.symbol, data.price);
            PriceBoardFragment.this.adapter.notifyDataSetChanged();
            PriceBoardFragment.this.updateMarketQuote(data.quotes.getMarketOrderQuote());
         }
      };
      this.loadTask.execute(new Void[0]);
   }

   /**
    * Writes the market-order amounts to the header and flashes them. The blink timing comes from
    * the adapter's entry for this symbol when that entry carries market-quote blink info.
    * Otherwise a fresh QuoteBlinkInfo supplies its default times, for example before any push has
    * been tracked.
    */
   private void updateMarketQuote(Quote quote) {
      BigDecimal sell = quote.getSellAmount();
      BigDecimal buy = quote.getBuyAmount();
      PriceListAdapter.ModelWithBlinkInfo entry = this.adapter.quotesInfos.get(this.symbol);
      QuoteBlinkInfo blinkInfo;
      if(entry != null && entry.blinkInfo != null && ((QuotesBlinkInfo)entry.blinkInfo).getMarketQuoteBlinkInfo() != null) {
         blinkInfo = ((QuotesBlinkInfo)entry.blinkInfo).getMarketQuoteBlinkInfo();
      } else {
         blinkInfo = new QuoteBlinkInfo();
      }
      this.sellAmountView.setValue(sell);
      this.buyAmountView.setValue(buy);
      this.sellAmountView.flash(blinkInfo.getSellAmountBlinkTime());
      this.buyAmountView.flash(blinkInfo.getBuyAmountBlinkTime());
   }

   /**
    * The two branches differ only in the dimension resources they read. getDimension returns
    * pixels, so setTextSize is given unit 0, which is TypedValue.COMPLEX_UNIT_PX. The header
    * height is changed in place on its LayoutParams, and requestLayout applies the change.
    */
   protected void initHeader() {
      if(this.magnified) {
         float titleFontSize = this.getResources().getDimension(R.dimen.text_size_largest);
         float height = this.getResources().getDimension(R.dimen.price_board_large_row_height);
         this.titleView.setTextSize(0, titleFontSize);
         this.sellAmountView.setFontSizeOrg(titleFontSize);
         this.buyAmountView.setFontSizeOrg(titleFontSize);
         this.headerLayout.getLayoutParams().height = (int)height;
         this.headerLayout.requestLayout();
      } else {
         float titleFontSize = this.getResources().getDimension(R.dimen.text_size_normal);
         float height = this.getResources().getDimension(R.dimen.price_board_normal_row_height);
         this.titleView.setTextSize(0, titleFontSize);
         this.sellAmountView.setFontSizeOrg(titleFontSize);
         this.buyAmountView.setFontSizeOrg(titleFontSize);
         this.headerLayout.getLayoutParams().height = (int)height;
         this.headerLayout.requestLayout();
      }

   }

   /**
    * Must run before onResume: it sets symbol, which onResume checks, and adapter, which loadData
    * and both push listeners dereference.
    */
   void initListView() {
      this.symbol = (Symbol)this.getArguments().getSerializable("symbol");
      this.adapter = new PriceBoardFragment.PriceBoardAdapter(this.getActivity());
      this.listView.setAdapter(this.adapter);
      final GestureDetector gestureDetector = new GestureDetector(this.getActivity(), new GestureDetector.SimpleOnGestureListener() {
         public boolean onDoubleTap(MotionEvent e) {
            // Flipping the flag and notifying makes getView rebuild every cell whose size no
            // longer matches; initHeader resizes the header to the same mode.
            PriceBoardFragment.this.magnified = !PriceBoardFragment.this.magnified;
            PriceBoardFragment.this.initHeader();
            PriceBoardFragment.this.adapter.notifyDataSetChanged();
            return true;
         }
      });
      this.listView.setOnTouchListener(new View.OnTouchListener() {
         public boolean onTouch(View view, MotionEvent event) {
            // Returning the detector's result lets the ListView keep its own scrolling for touches
            // the detector does not consume.
            return gestureDetector.onTouchEvent(event);
         }
      });
   }

   /**
    * Mirrors onResume and onResult: it cancels the load, unsubscribes with the same list and
    * listener objects, and removes the connection callback.
    */
   public void onPause() {
      super.onPause();
      if(this.loadTask != null) {
         this.loadTask.cancelTask();
      }

      this.pushService.unsubscribePrices(this.symbols, this.priceListener);
      if(this.symbol instanceof Stock) {
         List<Stock> stockList = new ArrayList();
         stockList.add((Stock)this.symbol);
         this.pushService.unsubscribeStockQuoteBoards(stockList, this.quotesListener);
      } else if(this.symbol instanceof Future) {
         List<Future> futureList = new ArrayList();
         futureList.add((Future)this.symbol);
         this.pushService.unsubscribeFutureQuoteBoards(futureList, this.quotesListener);
      }

      PisaApplication.getInstance().connectionMonitor.removeListener(this.boardListener);
   }

   /**
    * Only stocks and futures get data and a connection callback; any other symbol type leaves the
    * board showing its placeholder rows.
    */
   public void onResume() {
      Analytics.sendScreenView("銘柄詳細（気配）");
      super.onResume();
      if(this.symbol instanceof Stock || this.symbol instanceof Future) {
         this.symbols = Arrays.asList(new Symbol[]{this.symbol});
         this.loadData();
         PisaApplication.getInstance().connectionMonitor.addListener(this.boardListener);
      }

   }

   /**
    * Only the magnified flag is saved; onViewCreated restores it, and the data is fetched again on
    * the next resume.
    */
   public void onSaveInstanceState(Bundle outState) {
      outState.putBoolean("magnified", this.magnified);
      super.onSaveInstanceState(outState);
   }

   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      if(savedInstanceState != null) {
         this.magnified = savedInstanceState.getBoolean("magnified");
      }

   }

   /**
    * Carries both results from doWork on the worker thread to onResult.
    */
   private static final class PriceBoardData {
      Quotes quotes;
      Price<? extends Symbol> price;

      private PriceBoardData() {
      }
   }

   /**
    * Every row belongs to the same symbol, so getSymbol ignores the position and refreshSymbol
    * only redraws.
    */
   private final class PriceBoardAdapter extends PriceListAdapter<Symbol, Price<? extends Symbol>> {
      public PriceBoardAdapter(Context context) {
         super(context);
      }

      public Symbol getSymbol(int position) {
         return PriceBoardFragment.this.symbol;
      }

      public void refreshSymbol(Symbol symbol) {
         this.notifyDataSetChanged();
      }

      public int getCount() {
         return PriceBoardFragment.this.quotes.size();
      }

      public Object getItem(int position) {
         return PriceBoardFragment.this.quotes.get(position);
      }

      public long getItemId(int position) {
         return (long)position;
      }

      public View getView(int position, View convertView, ViewGroup parent) {
         PriceBoardCellView cellView;
         // A recycled cell is reused only when its magnified mode matches the current one.
         // Otherwise a large or normal cell is built, so toggling the mode swaps all cells.
         if(convertView == null || ((PriceBoardCellView)convertView).getMagnified() != PriceBoardFragment.this.magnified) {
            if(PriceBoardFragment.this.magnified) {
               cellView = LargePriceBoardCellView_.build(PriceBoardFragment.this.getActivity());
            } else {
               cellView = PriceBoardCellView_.build(PriceBoardFragment.this.getActivity());
            }
         } else {
            cellView = (PriceBoardCellView)convertView;
         }

         // Even positions get the lighter background, odd positions the darker one.
         if(position % 2 == 0) {
            cellView.setBackgroundColor(Color.parseColor("#333333"));
         } else {
            cellView.setBackgroundColor(Color.parseColor("#212121"));
         }

         // The same price is fetched for every row and compared against each row's quote price
         // below.
         Price<? extends Symbol> price = this.getPrice(PriceBoardFragment.this.symbol);
         Quote quote = (Quote)PriceBoardFragment.this.quotes.get(position);
         if(quote != null) {
            PriceListAdapter.ModelWithBlinkInfo entry = this.quotesInfos.get(PriceBoardFragment.this.symbol);
            // Blink info is looked up by row position when the adapter holds per-position data for
            // this symbol; otherwise a default QuoteBlinkInfo is used.
            QuoteBlinkInfo blinkInfo = entry != null && entry.blinkInfo != null
                  && ((QuotesBlinkInfo)entry.blinkInfo).getQuoteBlinkInfosByPositionBase() != null
                  ? ((QuotesBlinkInfo)entry.blinkInfo).getQuoteBlinkInfo(position) : new QuoteBlinkInfo();
            cellView.updateView(PriceBoardFragment.this.symbol, quote, blinkInfo);
            // True only when a last price exists and equals this row's price; the cell colours
            // that row differently.
            boolean equal = price != null && price.getLast() != null && price.getLast().equals(quote.getPrice());
            cellView.updatePriceColor(equal);
         }

         return cellView;
      }
   }
}
