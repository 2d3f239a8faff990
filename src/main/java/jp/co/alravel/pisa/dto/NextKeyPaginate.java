package jp.co.alravel.pisa.dto;

import java.util.List;

import lombok.Data;

/**
 *
 * 
 * @param <T>
 *            最終的な取得結果オブジェクトの型
 */
@Data
public class NextKeyPaginate<T> implements IDto {

    /**
     * シリアライズID
     */
    private static final long serialVersionUID = 6216758810747412713L;

    /**
     * 取得結果ページの固有キー
     */
    private String nextKey;

    /**
     * <code>T</code>のリスト
     * 
     */
    private List<T> list;

}
