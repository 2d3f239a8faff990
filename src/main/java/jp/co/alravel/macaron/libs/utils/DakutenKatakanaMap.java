/*
 * Pairs each half-width katakana of the k, s, t and h rows with its precomposed voiced full-width
 * letter, keyed by the unvoiced base because half-width text writes voicing as a separate ﾞ
 * character after it.
 */
package jp.co.alravel.macaron.libs.utils;

import java.util.HashMap;

final class DakutenKatakanaMap extends HashMap {
    private static final long serialVersionUID = -1795964312634329337L;

    DakutenKatakanaMap() {
        this.put('ｶ', 'ガ');
        this.put('ｷ', 'ギ');
        this.put('ｸ', 'グ');
        this.put('ｹ', 'ゲ');
        this.put('ｺ', 'ゴ');
        this.put('ｻ', 'ザ');
        this.put('ｼ', 'ジ');
        this.put('ｽ', 'ズ');
        this.put('ｾ', 'ゼ');
        this.put('ｿ', 'ゾ');
        this.put('ﾀ', 'ダ');
        this.put('ﾁ', 'ヂ');
        this.put('ﾂ', 'ヅ');
        this.put('ﾃ', 'デ');
        this.put('ﾄ', 'ド');
        this.put('ﾊ', 'バ');
        this.put('ﾋ', 'ビ');
        this.put('ﾌ', 'ブ');
        this.put('ﾍ', 'ベ');
        this.put('ﾎ', 'ボ');
    }
}
