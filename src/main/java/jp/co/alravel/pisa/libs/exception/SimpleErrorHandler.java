/*
 * Error handler that reports most failures in the exit dialog, so each of them leads to logout and
 * restart. Request cancellation, timeout, connection-state, server and validation errors all show
 * O0009, and a connect error shows O0006. A file-download-check error shows nothing. handleError
 * is final in the base class, so every other exception type is handled exactly as in ErrorHandler.
 */
package jp.co.alravel.pisa.libs.exception;

import android.support.v4.app.FragmentActivity;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.hts.connector.exception.ServerErrorException;
import jp.co.alravel.hts.connector.exception.ValidationErrorException;

/**
 * エラーを終了ダイアログで通知するエラーハンドラ。<br>
 *
 * キャンセル・サーバーエラー発生時の表示を変更しています。<br>
 */
public final class SimpleErrorHandler extends ErrorHandler {

    /**
     * エラーハンドラーを作成します。<br>
     *
     * @param activ アクティビティ
     */
    public SimpleErrorHandler(final FragmentActivity activ) {
        super(activ);
    }

    @Override
    protected final void onRequestCancelled() {
        exitDialog.showMessageRes(R.string.O0009);
    }

    @Override
    protected final void handleServerError(ServerErrorException e) {
        exitDialog.showMessageRes(R.string.O0009);
    }

    @Override
    protected final void handleValidationError(ValidationErrorException e) {
        exitDialog.showMessageRes(R.string.O0009);
    }

    @Override
    protected final void onRequestTimeout() {
        exitDialog.showMessageRes(R.string.O0009);
    }

    @Override
    protected final void onConnectError() {
        exitDialog.showMessageRes(R.string.O0006);
    }

    @Override
    protected final void onConnectionStateError() {
        exitDialog.showMessageRes(R.string.O0009);
    }

    @Override
    protected final void onFileDownloadCheckError() {}

}
