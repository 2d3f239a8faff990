package jp.co.alravel.pisa.libs.exception;

/**
 * ファイルダウンロード確認エラー発生時にスローされる例外<br>
 */
public class FileDownloadCheckErrorException extends RuntimeException {

    /**
     * SerialVersionUID
     */
    private static final long serialVersionUID = -309924943848618141L;
}
