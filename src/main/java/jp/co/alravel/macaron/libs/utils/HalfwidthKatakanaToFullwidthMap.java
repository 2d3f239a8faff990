/*
 * Maps single half-width katakana and half-width Japanese punctuation one-to-one onto full-width
 * characters, with autoboxed Character keys and values in a raw HashMap.
 */
package jp.co.alravel.macaron.libs.utils;

import java.util.HashMap;

final class HalfwidthKatakanaToFullwidthMap extends HashMap {
    private static final long serialVersionUID = -4734873185176603243L;

    HalfwidthKatakanaToFullwidthMap() {
        // Half-width ideographic full stop, corner brackets, comma and middle dot come first, each
        // mapped to its full-width form.
        this.put('｡', '。');
        this.put('｢', '「');
        this.put('｣', '」');
        this.put('､', '、');
        this.put('･', '・');
        this.put('ｦ', 'ヲ');
        // Small kana keep their own entries, so 'ｯ' becomes the small 'ッ' rather than 'ツ'.
        this.put('ｧ', 'ァ');
        this.put('ｨ', 'ィ');
        this.put('ｩ', 'ゥ');
        this.put('ｪ', 'ェ');
        this.put('ｫ', 'ォ');
        this.put('ｬ', 'ャ');
        this.put('ｭ', 'ュ');
        this.put('ｮ', 'ョ');
        this.put('ｯ', 'ッ');
        // 'ｰ' is the prolonged sound mark, mapped to 'ー'.
        this.put('ｰ', 'ー');
        this.put('ｱ', 'ア');
        this.put('ｲ', 'イ');
        this.put('ｳ', 'ウ');
        this.put('ｴ', 'エ');
        this.put('ｵ', 'オ');
        this.put('ｶ', 'カ');
        this.put('ｷ', 'キ');
        this.put('ｸ', 'ク');
        this.put('ｹ', 'ケ');
        this.put('ｺ', 'コ');
        this.put('ｻ', 'サ');
        this.put('ｼ', 'シ');
        this.put('ｽ', 'ス');
        this.put('ｾ', 'セ');
        this.put('ｿ', 'ソ');
        this.put('ﾀ', 'タ');
        this.put('ﾁ', 'チ');
        this.put('ﾂ', 'ツ');
        this.put('ﾃ', 'テ');
        this.put('ﾄ', 'ト');
        this.put('ﾅ', 'ナ');
        this.put('ﾆ', 'ニ');
        this.put('ﾇ', 'ヌ');
        this.put('ﾈ', 'ネ');
        this.put('ﾉ', 'ノ');
        this.put('ﾊ', 'ハ');
        this.put('ﾋ', 'ヒ');
        this.put('ﾌ', 'フ');
        this.put('ﾍ', 'ヘ');
        this.put('ﾎ', 'ホ');
        this.put('ﾏ', 'マ');
        this.put('ﾐ', 'ミ');
        this.put('ﾑ', 'ム');
        this.put('ﾒ', 'メ');
        this.put('ﾓ', 'モ');
        this.put('ﾔ', 'ヤ');
        this.put('ﾕ', 'ユ');
        this.put('ﾖ', 'ヨ');
        this.put('ﾗ', 'ラ');
        this.put('ﾘ', 'リ');
        this.put('ﾙ', 'ル');
        this.put('ﾚ', 'レ');
        this.put('ﾛ', 'ロ');
        this.put('ﾜ', 'ワ');
        this.put('ﾝ', 'ン');
        // The standalone voicing marks map to the spacing marks '゛' and '゜', so this table alone
        // turns "ｶﾞ" into "カ゛", not 'ガ'; composing needs the dakuten table.
        this.put('ﾞ', '゛');
        this.put('ﾟ', '゜');
    }
}
