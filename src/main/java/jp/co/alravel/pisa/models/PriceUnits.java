/*
 * Orders price-unit rows by threshold so the unit for a given price can be found from the first
 * threshold at or above that price. An option steps one threshold higher on an exact match. fetch,
 * save and destroy throw, leaving the map fixed after construction.
 */
package jp.co.alravel.pisa.models;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 呼値モデルクラス（上限下限用）
 *
 */
public class PriceUnits implements IModel {

    /** シリアルバージョンUID */
    private static final long serialVersionUID = -1694223151377880001L;

    /** 順番付きMap */
    private TreeMap<BigDecimal, PriceUnit> priceUnits;

    /**
     * コンストラクタ
     * @param list DBから取得した値リスト
     */
    public PriceUnits(List<PriceUnit> list) {
        priceUnits = new TreeMap<BigDecimal, PriceUnit>();
        for (PriceUnit p : list) {
            // Keys are the thresholds as BigDecimal; a row with a duplicate threshold replaces the
            // earlier one.
            priceUnits.put(new BigDecimal(p.getThreshold()), p);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void fetch() {
        throw new UnsupportedOperationException("PriceUnits#fetch");

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void save() {
        throw new UnsupportedOperationException("PriceUnits#save");

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void destroy() {
        throw new UnsupportedOperationException("PriceUnits#destroy");
    }

    /**
     * @param price 対象金額
     * @return price以下の呼値
     */
    public BigDecimal getLowerUnit(BigDecimal price) {
        return getPriceUnit(price, true).getUnit();
    }

    /**
     * @param price 対象金額
     * @return price以上の呼値
     */
    public BigDecimal getUpperUnit(BigDecimal price) {
        return getPriceUnit(price, false).getUnit();
    }

    /**
     * @param price 対象金額
     * @param isLower true:下限用 false:上限用
     * @return priceより大きい場合、その呼値データ
     */
    public PriceUnit getPriceUnit(BigDecimal price, boolean isLower) {
        // tailMap holds thresholds at or above price; firstKey throws NoSuchElementException when
        // price is above every threshold.
        SortedMap<BigDecimal, PriceUnit> headMap = priceUnits.tailMap(price);
        BigDecimal target = headMap.firstKey();
        PriceUnit value = null;
        // With thresholds 3000 and 5000, price 3000 gives the 3000 row for lower but the 5000 row
        // for upper, and price 3001 gives the 5000 row for both. Stepping past the last threshold
        // throws NoSuchElementException.
        if (!isLower && target.compareTo(price) == 0) {
            Iterator<PriceUnit> values = headMap.values().iterator();
            values.next();
            value = values.next();
        } else {
            value = (priceUnits.get(target));
        }
        return value;
    }

    /**
     * @param price 対象金額
     * @return 小数点以下表示桁数
     */
    public int getDisplayDigit(BigDecimal price) {
        // Display digits use the upper lookup, so a price exactly on a threshold takes the next
        // row's scale.
        return getPriceUnit(price, false).getDisplayDisit();
    }
}
