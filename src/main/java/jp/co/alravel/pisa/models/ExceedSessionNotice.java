/*
 * Serializable Lombok data holder with a single login ID field; @Data generates its getter,
 * setter, equals, hashCode and toString.
 */
package jp.co.alravel.pisa.models;

import java.io.Serializable;

import lombok.Data;

/**
 * 同一ログインIDによるセッション超過(多重ログイン)の通知を表すモデル
 */
@Data
public class ExceedSessionNotice implements Serializable {

    private static final long serialVersionUID = 3842157734616209513L;

    /** 通知対象のログインID */
    private String loginId;

}
