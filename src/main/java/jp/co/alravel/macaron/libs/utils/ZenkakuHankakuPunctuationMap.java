/*
 * Inverts KanaWidthConverter.SYMBOL_MAP so full-width symbols look up their half-width keys.
 */
package jp.co.alravel.macaron.libs.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

final class ZenkakuHankakuPunctuationMap extends HashMap {
    private static final long serialVersionUID = 5328955989378438548L;

    // Reverse of the half-width to full-width punctuation map
    ZenkakuHankakuPunctuationMap() {
        // If two keys share a value, whichever key the entry set yields last wins.
        for (Map.Entry entry : (Set<Map.Entry>) KanaWidthConverter.SYMBOL_MAP.entrySet()) {
            this.put(entry.getValue(), entry.getKey());
        }
    }
}
