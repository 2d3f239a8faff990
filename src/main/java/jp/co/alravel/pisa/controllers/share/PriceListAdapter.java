/*
 * Keeps, for each symbol, the latest price and the latest quotes, each paired with blink state
 * made by comparing the new value with the one it replaces. When either changes, only the visible
 * list rows for that symbol are redrawn. updatePrice and updateQuotes store the value first and
 * then call refreshSymbol. refreshSymbol finds rows by the symbol tag that getView puts on every
 * row and rebinds them through getView. New rows come from a static build(Context) found on
 * viewClass, so listView and viewClass must be set before the first draw or update.
 */
package jp.co.alravel.pisa.controllers.share;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.dto.blink.PriceBlinkInfo;
import jp.co.alravel.pisa.dto.blink.QuotesBlinkInfo;
import jp.co.alravel.pisa.models.Quotes;
import jp.co.alravel.pisa.models.price.Price;
import jp.co.alravel.pisa.models.symbol.Symbol;

public abstract class PriceListAdapter<T extends Symbol, P extends Price<?>> extends BaseAdapter {
    public ListView listView;

    public Class<? extends View> viewClass;

    /**
     * Read through getPrice and getBlinkInfo; as a ConcurrentHashMap it allows concurrent reads
     * and writes without outside locking and rejects null keys.
     */
    private Map<T, ModelWithBlinkInfo<P, PriceBlinkInfo>> priceInfos =
        new ConcurrentHashMap<T, ModelWithBlinkInfo<P, PriceBlinkInfo>>();
    
    public Map<T, ModelWithBlinkInfo<Quotes, QuotesBlinkInfo>> quotesInfos =
            new ConcurrentHashMap<T, ModelWithBlinkInfo<Quotes, QuotesBlinkInfo>>();

    private Context context;

    public PriceListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Public and not final so a subclass can change how two prices are compared; storePrice passes
     * the new price first and the stored one second.
     */
    public PriceBlinkInfo blinkInfoBetween(P a, P b) {
        return PriceBlinkInfo.createBlinkInfo(a, b);
    }

    public abstract T getSymbol(int position);

    /** 表示中の行のうち、指定銘柄の行を再描画します。 */
    public void refreshSymbol(T symbol) {
        List<View> views = new ArrayList<View>();

        // Only rows currently attached as children are scanned; rows off screen are not touched
        // here.
        int childCount = listView.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View view = listView.getChildAt(index);
            if (view.getTag(R.id.symbol).equals(symbol)) {
                views.add(view);
            }
        }

        for (View view : views) {
            int position = (Integer) view.getTag(R.id.position);
            // The row itself goes in as convertView, so getView rebinds it in place at the
            // position in its tag instead of building a new view.
            getView(position, view, listView);
        }
    }
    
    public final void updateQuotes(T symbol, Quotes quotes) {        
        final QuotesBlinkInfo defaultBlinkInfo;
        {
            ModelWithBlinkInfo<Quotes, QuotesBlinkInfo> current = quotesInfos.get(symbol);
            if (current == null || current.blinkInfo == null) {
                defaultBlinkInfo = new QuotesBlinkInfo();
            } else {
                defaultBlinkInfo = current.blinkInfo;
            }
        }

        {
            QuotesBlinkInfo blinkInfo = defaultBlinkInfo;

            ModelWithBlinkInfo<Quotes, QuotesBlinkInfo> prev = quotesInfos.get(symbol);
            if (prev != null) {
                // With a previous quote, blink state is recomputed from the new quote against the
                // previous model and the older state is merged into it; the first quote for a
                // symbol keeps the fresh default from the block above.
                blinkInfo = QuotesBlinkInfo.createBlinkInfo(quotes, prev.model);
                blinkInfo.mergeInfo(defaultBlinkInfo);
            }
            ModelWithBlinkInfo<Quotes, QuotesBlinkInfo> next = new ModelWithBlinkInfo<Quotes, QuotesBlinkInfo>();
            next.model = quotes;
            next.blinkInfo = blinkInfo;
            quotesInfos.put(symbol, next);
        }

        refreshSymbol(symbol);
    }

    public final void updatePrice(T symbol, P price) {
        storePrice(symbol, price);
        refreshSymbol(symbol);
    }

    public final P getPrice(T symbol) {
        ModelWithBlinkInfo<P, PriceBlinkInfo> info = null;
        // A null symbol gives null without reaching the map, which would throw on a null key.
        if (symbol != null) {
            info = priceInfos.get(symbol);
        }
        return info == null ? null : info.model;
    }

    public final void storePrice(T symbol, P price) {
        // getBlinkInfo returns the stored instance itself, so the merge below changes the blink
        // object already held for this symbol before it is rewrapped.
        PriceBlinkInfo defaultBlinkInfo = getBlinkInfo(symbol);

        ModelWithBlinkInfo<P, PriceBlinkInfo> prev = priceInfos.get(symbol);
        if (prev != null) {
            defaultBlinkInfo.mergeInfo(blinkInfoBetween(price, prev.model));
        }
        ModelWithBlinkInfo<P, PriceBlinkInfo> next = new ModelWithBlinkInfo<P, PriceBlinkInfo>();
        next.model = price;
        next.blinkInfo = defaultBlinkInfo;
        priceInfos.put(symbol, next);
    }

    public final PriceBlinkInfo getBlinkInfo(T symbol) {
        ModelWithBlinkInfo<P, PriceBlinkInfo> info = priceInfos.get(symbol);
        // A missing entry or blink object gives a new PriceBlinkInfo that is kept only once
        // storePrice wraps it.
        if (info == null || info.blinkInfo == null) {
            return new PriceBlinkInfo();
        }
        return info.blinkInfo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView == null) {
            // セルクラスの build メソッドで生成する
            try {
                // Calls viewClass's public static build(Context) with a null receiver; a missing
                // or non-static method, or an exception inside build, surfaces as a
                // RuntimeException.
                view = (View) viewClass.getMethod("build", Context.class).invoke(null, this.context);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } else {
            view = convertView;
        }

        // Tags are rewritten on every call, recycled rows included, so refreshSymbol always
        // matches a row's current position and symbol.
        view.setTag(R.id.position, position);
        view.setTag(R.id.symbol, getSymbol(position));
        return view;
    }

    /** モデルと点滅情報の組 */
    public static final class ModelWithBlinkInfo<M, B> {
        public M model;
        public B blinkInfo;

        public ModelWithBlinkInfo() {}

        @Override
        public final boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof PriceListAdapter.ModelWithBlinkInfo)) return false;
            final PriceListAdapter.ModelWithBlinkInfo<?, ?> other = (PriceListAdapter.ModelWithBlinkInfo<?, ?>) o;
            if (!(this instanceof PriceListAdapter.ModelWithBlinkInfo)) return false;
            if (this.model == null ? other.model != null : !this.model.equals(other.model)) return false;
            if (this.blinkInfo == null ? other.blinkInfo != null : !this.blinkInfo.equals(other.blinkInfo)) return false;
            return true;
        }
        @Override
        public final int hashCode() {
            final int PRIME = 59;
            int result = 1;
            // A null field hashes as 43 with multiplier 59; with both fields null the result is
            // (1*59+43)*59+43 = 6061.
            result = result * PRIME + (this.model == null ? 43 : this.model.hashCode());
            result = result * PRIME + (this.blinkInfo == null ? 43 : this.blinkInfo.hashCode());
            return result;
        }
        @Override
        public final String toString() {
            return "PriceListAdapter.ModelWithBlinkInfo(model=" + this.model + ", blinkInfo=" + this.blinkInfo + ")";
        }
    }
}
