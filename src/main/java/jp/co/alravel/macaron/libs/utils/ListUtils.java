package jp.co.alravel.macaron.libs.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.alravel.pisa.libs.core.Predicate;

/**
 * List helpers: splitting a list into blocks and filtering it in place.
 */
public final class ListUtils {

    private ListUtils() {
    }

    /**
     * @param list list
     * @param size largest block size, above 0
     * @return consecutive blocks of the list, each of size elements but the last
     */
    public static <T> List<List<T>> partition(List<T> list, int size) {
        if (size <= 0) {
            throw new IllegalArgumentException("size: " + size);
        }
        List<List<T>> blocks = new ArrayList<List<T>>();
        for (int from = 0; from < list.size(); from += size) {
            blocks.add(new ArrayList<T>(list.subList(from, Math.min(from + size, list.size()))));
        }
        return blocks;
    }

    /**
     * Removes from the list every element the predicate does not match.
     */
    public static <T> void filter(List<T> list, Predicate<? super T> predicate) {
        for (Iterator<T> it = list.iterator(); it.hasNext(); ) {
            if (!predicate.matches(it.next())) {
                it.remove();
            }
        }
    }
}
