package jp.co.alravel.macaron.libs.utils;

import java.util.Map;

/**
 * Converts text between half-width and full-width forms: ASCII letters, digits, space and
 * punctuation, and katakana with their voicing marks, using the width maps of this package.
 */
public final class KanaWidthConverter {

    /** Half-width katakana and Japanese punctuation to full-width. */
    @SuppressWarnings("rawtypes")
    static final Map KATAKANA_MAP = new HalfwidthKatakanaToFullwidthMap();

    /** Half-width base kana followed by the voicing mark to the voiced full-width kana. */
    @SuppressWarnings("rawtypes")
    static final Map DAKUTEN_MAP = new DakutenKatakanaMap();

    /** Half-width base kana followed by the semi-voicing mark to the full-width kana. */
    @SuppressWarnings("rawtypes")
    static final Map HANDAKUTEN_MAP = new HandakutenKatakanaMap();

    /** ASCII punctuation to full-width. */
    @SuppressWarnings("rawtypes")
    static final Map SYMBOL_MAP = new HankakuZenkakuPunctuationMap();

    /** Full-width katakana to half-width text; built from the three kana maps above. */
    @SuppressWarnings("rawtypes")
    private static final Map KATAKANA_REVERSE_MAP = new CompositeKatakanaMap();

    /** Full-width punctuation to ASCII; built from SYMBOL_MAP. */
    @SuppressWarnings("rawtypes")
    private static final Map SYMBOL_REVERSE_MAP = new ZenkakuHankakuPunctuationMap();

    /** Distance between an ASCII letter or digit and its full-width form. */
    private static final int FULL_WIDTH_OFFSET = 0xFEE0;

    private KanaWidthConverter() {
    }

    /**
     * @param text text
     * @return the text with half-width characters turned full-width; a half-width kana and its
     *         voicing mark become one character
     */
    public static String toFullWidth(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            char next = i + 1 < text.length() ? text.charAt(i + 1) : 0;
            if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
                sb.append((char) (c + FULL_WIDTH_OFFSET));
            } else if (c == ' ') {
                sb.append('\u3000');
            } else if (next == 'ﾞ' && DAKUTEN_MAP.containsKey(c)) {
                sb.append(DAKUTEN_MAP.get(c));
                i++;
            } else if (next == 'ﾟ' && HANDAKUTEN_MAP.containsKey(c)) {
                sb.append(HANDAKUTEN_MAP.get(c));
                i++;
            } else if (KATAKANA_MAP.containsKey(c)) {
                sb.append(KATAKANA_MAP.get(c));
            } else if (SYMBOL_MAP.containsKey(c)) {
                sb.append(SYMBOL_MAP.get(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * @param text text
     * @return the text with full-width characters turned half-width; a voiced kana becomes the
     *         base kana and its voicing mark
     */
    public static String toHalfWidth(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= '０' && c <= '９') || (c >= 'Ａ' && c <= 'Ｚ') || (c >= 'ａ' && c <= 'ｚ')) {
                sb.append((char) (c - FULL_WIDTH_OFFSET));
            } else if (c == '\u3000') {
                sb.append(' ');
            } else if (KATAKANA_REVERSE_MAP.containsKey(c)) {
                sb.append(KATAKANA_REVERSE_MAP.get(c));
            } else if (SYMBOL_REVERSE_MAP.containsKey(c)) {
                sb.append(SYMBOL_REVERSE_MAP.get(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
