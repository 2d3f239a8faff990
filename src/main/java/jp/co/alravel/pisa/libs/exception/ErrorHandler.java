/*
 * Turns exceptions into user-facing dialogs. handleError tests the exception type in a fixed order
 * and does one of four things: it shows a message in the ordinary dialog, shows the non-cancelable
 * exit dialog, shows the download dialog, or calls a protected hook that subclasses may override.
 * The constructor obtains the three dialogs from the activity's fragment manager and keeps them as
 * fields. Messages sent through showMessage and showMessageById are dropped while the exit dialog
 * is shown. The listeners set on the exit and download dialogs each call logoutAndRestart, which
 * drops the session, disconnects and returns to the login screen.
 */
package jp.co.alravel.pisa.libs.exception;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;

import java.lang.ref.WeakReference;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.hts.connector.exception.ConnectionStateErrorException;
import jp.co.alravel.hts.connector.exception.RequestCancelException;
import jp.co.alravel.hts.connector.exception.RequestTimeoutException;
import jp.co.alravel.hts.connector.exception.ServerErrorException;
import jp.co.alravel.hts.connector.exception.ValidationErrorException;
import jp.co.alravel.hts.connector.message.ExtendedHeader;
import jp.co.alravel.hts.connector.transport.HtsSessionManager.DisconnectRunnable;
import jp.co.alravel.hts.connector.transport.HtsSessionManager;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.controllers.LoginActivity_;
import jp.co.alravel.pisa.models.Session;
import jp.co.alravel.pisa.viewcomponents.dialogs.DialogFinder;
import jp.co.alravel.pisa.viewcomponents.dialogs.MessageDialog;
import jp.co.alravel.pisa.viewcomponents.dialogs.MessageDialogFragment;

/**
 * エラーの種類に応じたメッセージ表示を行うエラーハンドラ<br>
 */
public class ErrorHandler {

    /**
     * Message codes that isIgnoredServerErrorException compares with the response header. A
     * ServerErrorException carrying either code goes to the exit dialog with the response's
     * trailing string, instead of through handleServerError.
     */
    private static String ignoredCodeOne = "9000";
    private static String ignoredCodeTwo = "9002";
    /**
     * コンテキスト参照
     */
    protected WeakReference<Context> contextRef;

    /**
     * 通常エラー用ダイアログ
     */
    private MessageDialog messageDialog;

    /**
     * Dialog for errors after which the app cannot go on. Its OK listener logs out and restarts,
     * and while it is shown, showMessage and showMessageById do nothing.
     */
    protected MessageDialog exitDialog;

    /**
     * Dialog used for VersionErrorException; both of its button listeners log out and restart, and
     * one also opens the download link.
     */
    protected MessageDialogFragment downloadDialog;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // コンストラクタ
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////


    /**
     * エラーハンドラを作成する<br>
     * <p>
     * {@link MessageDialog}の生成を行います。
     * </p>
     *
     * @param activ アクティビティ
     */
    public ErrorHandler(final FragmentActivity activ) {
        
        // Held weakly so the handler does not keep the activity alive; each listener skips its
        // work once the reference has been cleared. The casts to Activity in the listeners hold
        // because the object stored here is the FragmentActivity passed in.
        this.contextRef = new WeakReference<>((Context) activ);
        
        // 通常エラー用ダイアログの作成
        this.messageDialog = DialogFinder.getOrCreate(activ.getSupportFragmentManager(),
                MessageDialog.class, "ErorrHandlerMessageDialog");

        // 終了タイプダイアログの作成
        this.exitDialog = DialogFinder.getOrCreate(activ.getSupportFragmentManager(),
                MessageDialog.class, "ErorrHandlerExitAppDialog");
        // Made non-cancelable so that leaving it goes through its OK listener.
        this.exitDialog.setCancelable(false);
        
        // If the activity is still reachable, confirming the exit dialog ends the session and
        // restarts from the login screen.
        this.exitDialog.okListener = new MessageDialog.OnConfirmListener() {

            @Override
            public void onConfirm(Bundle args) {
                Context ctx = ErrorHandler.this.contextRef.get();
                if (ctx != null) {
                    logoutAndRestart((Activity) ctx);
                }
            }
        };
        
        // Returns true, consuming the event, for the search key only; every other key code returns
        // false and gets default handling.
        this.exitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean isConsumedEvent;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_SEARCH:
                        isConsumedEvent = true;
                        break;
                    default:
                        isConsumedEvent = false;
                        break;
                } // switch
                return isConsumedEvent;
            }
        });

        // Tagged with the class name, while the other two dialogs use fixed string tags.
        this.downloadDialog = DialogFinder.getOrCreate(activ.getSupportFragmentManager(),
                MessageDialogFragment.class, MessageDialogFragment.class.getName());
        this.downloadDialog.setCancelable(false);
        
        // Logs out first, which finishes the activity, then opens the download link from the
        // string resource with ACTION_VIEW. If no activity can handle the link, the
        // ActivityNotFoundException is dropped and only the logout has taken effect.
        this.downloadDialog.setGooglePlayListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Context ctx = ErrorHandler.this.contextRef.get();
                if (ctx != null) {
                    logoutAndRestart((Activity) ctx);
                    String linkUrl = PisaApplication.getInstance()
                            .getString(R.string.link_monex_trader_download);
                    Uri uri = Uri.parse(linkUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        ctx.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }

                }
            }
        });
        // Closing the download dialog also logs out and restarts, so there is no path back into
        // the current screen.
        this.downloadDialog.setCloseListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Context ctx = ErrorHandler.this.contextRef.get();
                if (ctx != null) {
                    logoutAndRestart((Activity) ctx);
                }
                
            }
        });

        // Same search-key handling as the exit dialog's key listener.
        this.downloadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean isConsumedEvent;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_SEARCH:
                        isConsumedEvent = true;
                        break;
                    default:
                        isConsumedEvent = false;
                        break;
                } // switch
                return isConsumedEvent;
            }
        });
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // protected
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    protected void onRequestCancelled() {
    }

    /**
     * A ServerValidationErrorException shows the server-supplied trailing string; any other server
     * error shows the fixed O0002 resource.
     */
    protected void handleServerError(ServerErrorException e) {
        if (e instanceof ServerValidationErrorException) {
            this.showMessage(((ServerValidationErrorException) e).getErrorMessage());
        } else {
            showMessageById(R.string.O0002);
        }
    }

    /**
     * When the error code is non-empty it is prefixed in brackets. For example, code "E1" and
     * message "bad" give "[E1]bad"; an empty or null code gives just "bad".
     */
    protected void handleValidationError(ValidationErrorException e) {
        this.showMessage(TextUtils.isEmpty(e.getErrorCode()) ? e.getErrorMessage() : "["
                + e.getErrorCode() + "]" + e.getErrorMessage());
    }

    /**
     * Uses the same O0007 resource as onConnectionStateError and the HttpConnectionException
     * branch.
     */
    protected void onRequestTimeout() {
        showMessageById(R.string.O0007);
    }

    /**
     * Does nothing in this class, so a connect error shows no dialog here; SimpleErrorHandler
     * overrides it.
     */
    protected void onConnectError() {
    }

    protected void onConnectionStateError() {
        showMessageById(R.string.O0007);
    }

    /**
     * Shown in the exit dialog, so confirming it logs out and restarts.
     */
    protected void onFileDownloadCheckError() {
        this.exitDialog.showMessageRes(R.string.O0013);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // private
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 終了ダイアログ非表示時のみ、リソースIDのメッセージを表示します<br>
     */
    private void showMessageById(int resID) {
        if (!this.exitDialog.isShown()) {
            this.messageDialog.showMessageRes(resID);
        }
    }
    
    /**
     * セッションを破棄して接続を切断し、ログイン画面から再起動します。
     */
    public static void logoutAndRestart(Activity act) {
        // The session is destroyed before disconnecting and restarting, so nothing that runs
        // afterwards sees a live session.
        Session.getCurrentSession().destroy();
        HtsSessionManager connector = PisaApplication.getInstance().connectionMonitor.connector;
        // The disconnect runs on a new thread, so the caller, which may be a dialog listener on
        // the UI thread, does not wait for it.
        new Thread(new DisconnectRunnable(connector)).start();
        // ログイン画面から再起動
        act.finish();
        Intent intent = new Intent(act, LoginActivity_.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("exit", true);
        act.startActivity(intent);
    }
    
    /**
     * メッセージを表示します<br>
     * 
     * @param message メッセージ文字列
     */
    private void showMessage(final String message) {

        // メッセージ文字列をダイアログに設定
        if (!this.exitDialog.isShown()) {
            this.messageDialog.showMessageText(message);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // その他
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * エラー種別毎にメッセージを表示します<br>
     */

    public final void handleError(final Exception e) {
        // Branch order matters: the first matching instanceof wins. Any type not listed falls
        // through to the O0004 message in the exit dialog.
        if (e instanceof RequestCancelException) {
            this.onRequestCancelled();
        } else if (e instanceof RequestTimeoutException) {
            this.onRequestTimeout();
        } else if (e instanceof ConnectErrorException) {
            this.onConnectError();
        } else if (e instanceof ConnectionStateErrorException) {
            this.onConnectionStateError();
        } else if(e instanceof VersionErrorException) {
            // The exception's message becomes the download dialog's text.
            VersionErrorException ve = (VersionErrorException) e;
            // ダウンロードダイアログを表示する
            this.downloadDialog.showMessageText(ve.getMessage());
        } else if (e instanceof DeviceErrorException) {
            DeviceErrorException ex = (DeviceErrorException) e;
            this.exitDialog.showMessageText(ex.getMessage());
        } else if(e instanceof AccountDomainErrorException) {
            // Shown directly through messageDialog, so unlike showMessageById this is not
            // suppressed while the exit dialog is visible.
            this.messageDialog.showMessageRes(R.string.E0008);
        
        } else if (e instanceof FileDownloadCheckErrorException) {
            this.onFileDownloadCheckError();
        } else if (isIgnoredServerErrorException(e)) {
            ServerErrorException ex = (ServerErrorException) e;
            // The exit dialog text is the response packet's trailing string.
            this.exitDialog.showMessageText(ex.getResponsePacket().getTrailingString());
        } else if (e instanceof ValidationErrorException) {
            this.handleValidationError((ValidationErrorException) e);
        } else if (e instanceof ServerErrorException) {
            this.handleServerError((ServerErrorException) e);
        } else if (e instanceof ExceedSessionNoticeException) {
            this.exitDialog.showMessageRes(R.string.O0040);
        } else if (e instanceof SessionTimeoutException) {
            this.exitDialog.showMessageRes(R.string.O0031);
        } else if (e instanceof HttpConnectionException) {
            this.showMessageById(R.string.O0007);
        } else if (e instanceof HttpServerValidationException) {
            // Formatted like handleValidationError: a non-empty error code is put in brackets
            // before the message.
            HttpServerValidationException exception = (HttpServerValidationException) e;
            this.showMessage(TextUtils.isEmpty(exception.getErrorCode()) ? 
                    exception.getErrorMessage() : "[" + exception.getErrorCode() + "]" + exception.getErrorMessage());
        } else {
            // Unrecognised exceptions end in the exit dialog, which leads to logout and restart.
            this.exitDialog.showMessageRes(R.string.O0004);
        }
    }

    /**
     * 終了ダイアログでメッセージを通知するサーバーエラーかを判定します
     */
    private boolean isIgnoredServerErrorException(final Exception e) {
        // Returns false for anything that is not a ServerErrorException, so only server errors can
        // match the two codes.
        if (!(e instanceof ServerErrorException)) {
            return false;
        }
        // Reads msgCode from the response packet's header, which is cast to ExtendedHeader.
        ExtendedHeader header = (ExtendedHeader) 
                (((ServerErrorException) e).getResponsePacket()).getHeader();
        String code = header.msgCode;
        // True when msgCode equals either listed code.
        return (code.equals(ignoredCodeOne) || code.equals(ignoredCodeTwo));
    }
}
