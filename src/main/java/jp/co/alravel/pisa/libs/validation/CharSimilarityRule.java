package jp.co.alravel.pisa.libs.validation;

import android.widget.EditText;

import com.mobsandgeeks.saripaar.Rule;

import jp.co.alravel.macaron.libs.utils.KanaWidthConverter;

/**
 * 半角文字を1、それ以外を2として数えた文字数が上限以内かどうかをチェックするバリデーションクラス
 */
public final class CharSimilarityRule extends Rule {
    
    /**
     * 許容するスコアの上限
     */
    public int maxScore = 0;

    /**
     * コンストラクタ
     * @param message エラーメッセージ
     */
    public CharSimilarityRule(String message) {
        super(message);
    }

    @Override
    public boolean isValid(Object view) {
        boolean result = false;
        EditText editText = (EditText) view;
        String text = editText.getText().toString();
        int score = 0;
        for (int i = 0; i < text.length(); i++) {
            char word = text.charAt(i);
            // Each character is converted by itself: converting the whole text can change its
            // length (a voiced kana and its voicing mark), which would shift the index.
            char halfWidthWord = KanaWidthConverter.toHalfWidth(String.valueOf(word)).charAt(0);
            char fullWidthWord = KanaWidthConverter.toFullWidth(String.valueOf(word)).charAt(0);
            // A character counts as half-width only if half-width conversion leaves it unchanged
            // and full-width conversion changes it; for example "aア" scores 1 + 2 = 3.
            if (word == halfWidthWord && word != fullWidthWord) { // 半角文字の場合は1ポイント加算
                score += 1;
            } else { // それ以外の場合は2ポイント加算
                score += 2;
            }
        }
        // The default maxScore of 0 accepts only empty text, so callers must set it.
        if (score <= maxScore) {
            result = true;
        }

        return result;
    }

}
