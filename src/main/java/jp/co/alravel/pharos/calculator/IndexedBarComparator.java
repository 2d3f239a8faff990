/*
 * Orders IndexedBar objects by close price, highest first: the signum of item2 minus item1 is
 * negative when item1's close is larger. Equal closes compare as 0.
 */
package jp.co.alravel.pharos.calculator;

import java.util.Comparator;

public final class IndexedBarComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        IndexedBarCalculator.IndexedBar item1 = (IndexedBarCalculator.IndexedBar) o1;
        IndexedBarCalculator.IndexedBar item2 = (IndexedBarCalculator.IndexedBar) o2;
        return (int) Math.signum(item2.bar.close - item1.bar.close);
    }
}
