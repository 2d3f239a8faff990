/*
 * Pairs the five half-width h-row letters with their p-sound full-width forms, for example 'ﾊ'
 * with 'パ'.
 */
package jp.co.alravel.macaron.libs.utils;

import java.util.HashMap;

final class HandakutenKatakanaMap extends HashMap {
    private static final long serialVersionUID = -5435033951092595902L;

    HandakutenKatakanaMap() {
        this.put('ﾊ', 'パ');
        this.put('ﾋ', 'ピ');
        this.put('ﾌ', 'プ');
        this.put('ﾍ', 'ペ');
        this.put('ﾎ', 'ポ');
    }
}
