package jp.co.alravel.pisa.libs.exception;

/**
 * 口座ドメインエラー発生時にスローされる例外<br>
 */
public class AccountDomainErrorException extends RuntimeException {

    /**
     * SerialVersionUID
     */
    private static final long serialVersionUID = 1L;
}
