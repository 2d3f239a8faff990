/*
 * Maps printable ASCII punctuation onto full-width forms; letters, digits and space have no
 * entries, so lookups for them return null.
 */
package jp.co.alravel.macaron.libs.utils;

import java.util.HashMap;

final class HankakuZenkakuPunctuationMap extends HashMap {
    private static final long serialVersionUID = 2589953008957244617L;

    HankakuZenkakuPunctuationMap() {
        this.put('!', '！');
        this.put('#', '＃');
        this.put('$', '＄');
        this.put('%', '％');
        this.put('&', '＆');
        this.put('(', '（');
        this.put(')', '）');
        this.put('*', '＊');
        this.put('+', '＋');
        this.put(',', '，');
        this.put('-', '－');
        this.put('.', '．');
        this.put('/', '／');
        this.put(':', '：');
        this.put(';', '；');
        this.put('<', '＜');
        this.put('=', '＝');
        this.put('>', '＞');
        this.put('?', '？');
        this.put('@', '＠');
        this.put('[', '［');
        this.put(']', '］');
        this.put('^', '＾');
        this.put('_', '＿');
        this.put('{', '｛');
        this.put('|', '｜');
        this.put('}', '｝');
        // Straight quotes map to the typographic closing quotes '”' and '’' rather than to
        // full-width straight quotes.
        this.put('"', '”');
        this.put('\'', '’');
        this.put('`', '｀');
        // The half-width middle dot also appears here, mapped to the same '・' as in the katakana
        // table.
        this.put('･', '・');
    }
}
