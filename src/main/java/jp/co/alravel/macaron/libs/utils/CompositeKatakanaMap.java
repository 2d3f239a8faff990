/*
 * Inverts three tables held in KanaWidthConverter into one lookup from full-width characters to
 * half-width text, storing every value as a String so one character can expand to two.
 */
package jp.co.alravel.macaron.libs.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

final class CompositeKatakanaMap extends HashMap {
    private static final long serialVersionUID = -1795964312634329337L;

    // Maps full-width katakana back to half-width text, appending the
    // half-width (han)dakuten mark for voiced forms
    CompositeKatakanaMap() {
        for (Map.Entry entry : (Set<Map.Entry>) KanaWidthConverter.KATAKANA_MAP.entrySet()) {
            this.put(entry.getValue(), String.valueOf(entry.getKey()));
        }

        // Runs after the plain loop, so any value shared with it is overwritten here; for example,
        // a 'ｶ' to 'ガ' entry yields 'ガ' mapped to "ｶﾞ".
        for (Map.Entry entry : (Set<Map.Entry>) KanaWidthConverter.DAKUTEN_MAP.entrySet()) {
            this.put(entry.getValue(), entry.getKey() + "ﾞ");
        }

        for (Map.Entry entry : (Set<Map.Entry>) KanaWidthConverter.HANDAKUTEN_MAP.entrySet()) {
            this.put(entry.getValue(), entry.getKey() + "ﾟ");
        }
    }
}
