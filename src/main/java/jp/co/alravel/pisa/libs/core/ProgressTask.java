/*
 * Runs doWork on an AsyncTask background thread while a progress overlay covers the activity, then
 * removes the overlay and hands the result to onResult. Show and hide are posted to a Handler made
 * in the constructor, each inside a SafeRunnable. Because both go through the same queue, a show
 * posted from onPreExecute runs before a later hide. The own cancelled flag, set by cancelTask or
 * a failed doWork, keeps onResult from running.
 */
package jp.co.alravel.pisa.libs.core;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

import jp.co.alravel.pisa.controllers.MainTabActivity;
import jp.co.alravel.pisa.libs.exception.ErrorListener;
import jp.co.alravel.pisa.viewcomponents.dialogs.DialogFinder;
import jp.co.alravel.pisa.viewcomponents.dialogs.PartialScreenProgressDialog_;
import jp.co.alravel.pisa.viewcomponents.dialogs.PartialScreenProgressDialog;

/**
 * <p>長時間処理を実行する場合、処理完了までの間、進捗ダイアログを表示し、
 * 処理完了時にダイアログを破棄し、結果に対する処理を実行できます。</p>
 *
 * @param <Params> {@link #doWork(Object[])}に渡されるパラメータの型
 * @param <Result> {@link #doWork(Object[])}による処理結果に対する処理実装の型
 */
public abstract class ProgressTask<Params, Result> extends
        AsyncTask<Params, Integer, Result> {

    /** contextの参照 */
    protected WeakReference<Context> contextRef;
    /** ハンドラ */
    protected Handler handler;
    /** 進捗表示フラグ */
    public boolean showProgressOnStart = true;
    /** タスク停止フラグ */
    private boolean cancelled;
    /** ダイアログ */
    private WeakReference<PartialScreenProgressDialog> dialogRef = null;

    // 戻ボタンを無効化するフラグ
    private boolean disableBackButton;

    /**
     * アクティビティの進捗表示を使用するコンストラクタ
     * @param context
     */
    public ProgressTask(Context context) {
        this(context, false);
    }

    /**
     * アクティビティの進捗表示を使用するコンストラクタ
     * @param context アクティビティ
     * @param disableBackButton 処理中の戻るボタンの無効化フラグ
     */
    public ProgressTask(Context context, boolean disableBackButton) {
        // A wrapper that is not itself a FragmentActivity is unwrapped one level. The weak
        // reference lets the activity be collected while the task runs.
        if (!(context instanceof FragmentActivity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        this.contextRef = new WeakReference<Context>(context);
        // new Handler() throws if the constructing thread has no Looper; posted work runs on that
        // thread.
        this.handler = new Handler();
        this.disableBackButton = disableBackButton;
    }

    /**
     * 処理
     *
     * @param params バックグラウンド処理のパラメータ
     * @return 処理結果
     * @throws InterruptedException
     */
    public abstract Result doWork(Params[] params) throws InterruptedException;

    /**
     * 進捗ダイアログを表示
     */
    protected final void showDialog() {
        // The cast assumes the context is a FragmentActivity. A collected activity skips the
        // dialog entirely.
        FragmentActivity activity = (FragmentActivity)contextRef.get();
        if (activity != null) {
            PartialScreenProgressDialog dialog = DialogFinder.getOrCreate(
                    activity.getSupportFragmentManager(),
                    PartialScreenProgressDialog_.class,
                    activity.getLocalClassName()
            );
            // With the back button disabled, only a MainTabActivity has it turned off and the
            // dialog stays touch-modal. Otherwise FLAG_NOT_TOUCH_MODAL lets touches outside the
            // dialog reach the windows behind it.
            if (disableBackButton) {
                if (activity instanceof MainTabActivity) {
                    ((MainTabActivity) activity).setBackButtonEnabled(false);
                }
            }
            else {
                dialog.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            }
            dialog.showWaitingView();
            dialogRef = new WeakReference<PartialScreenProgressDialog>(dialog);
        }
    }

    /**
     * ダイアログを破棄
     */
    private void hideDialog() {
        handler.post(new SafeRunnable() {
            @Override
            public void action() {
                try {
                    // dialogRef is null if showDialog never ran, and then the back button is not
                    // re-enabled either.
                    if (dialogRef != null) {
                        PartialScreenProgressDialog dialog = dialogRef.get();
                        if (dialog != null) {
                            dialog.removeWaitingView();
                        }
                        FragmentActivity activity = (FragmentActivity) contextRef.get();
                        if (activity instanceof MainTabActivity) {
                            ((MainTabActivity) activity).setBackButtonEnabled(true);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * <p>停止判定</p>
     * <p>このタスクが停止されたかどうかを判定します。</p>
     *
     * @return {@code true} - 停止済み
     */
    public final boolean isTaskCancelled() {
        // True after AsyncTask.cancel, or after the own flag is set by cancelTask or a failed
        // doWork.
        return super.isCancelled() || cancelled;
    }

    /**
     * <p>処理停止</p>
     * <p>このタスクの処理を停止します。</p>
     */
    public final void cancelTask() {
        // cancel(true) lets AsyncTask interrupt the thread running doWork. The flag and the hide
        // cover the UI side.
        super.cancel(true);
        cancelled = true;
        hideDialog();
    }

    /**
     * <p>バックグラウンド処理</p>
     * <p>バックグランド処理である、
     * {@link #doWork(Object[])}の呼び出しを行います。</p>
     *
     * {@inheritDoc}
     */
    @Override
    protected Result doInBackground(Params... params) {
        Result result = null;
        try {
            // 処理実行
            result = doWork(params);
        } catch (final Exception e) {
            // Posted so the hide and onError2 run on the handler's thread. It checks AsyncTask's
            // isCancelled rather than isTaskCancelled, because cancelled is set just below, before
            // this can run; only cancelTask suppresses the error.
            handler.post(new SafeRunnable() {
                @Override
                public void action() {
                    try {
                        if (!isCancelled()) {
                            hideDialog();
                            // エラー処理
                            onError2(e);
                        }
                    } catch (Exception ex) {
                    }
                }
            });
            // Set before returning, so onPostExecute skips onResult. The result stays null.
            cancelled = true;
        }

        return result;
    }

    /**
     * <p>処理結果取得</p>
     * <p>処理結果とダイアログの破棄を行います。</p>
     *
     * {@inheritDoc}
     */
    @Override
    protected void onPostExecute(Result result) {
        // 停止されていない場合
        if (!cancelled) {
            // A cancelled or failed task was already hidden by cancelTask or the error path, so
            // only success hides the dialog here.
            hideDialog();
            onResult(result);
        }
    }

    /**
     * <p>処理前実行</p>
     * <p>処理が開始される前に、進捗ダイアログを起動します。</p>
     *
     * {@inheritDoc}
     */
    @Override
    protected void onPreExecute() {
        // The field is public, so a caller can set it false before execute to run with no overlay.
        if (showProgressOnStart) {
            handler.post(new SafeRunnable() {
                @Override
                public void action() {
                    try {
                        // Checked when the post runs, so a task cancelled in between shows no
                        // dialog.
                        if (!isTaskCancelled()) {
                            showDialog();
                        }
                    } catch (Exception ex) {
                    }
                }
            });
        }
    }

    /**
     * タスク処理の結果検知
     *
     * @param result 処理結果
     */
    public abstract void onResult(Result result);

    /**
     * エラーの検知。
     * <p>コンテキストがエラーリスナーの場合、エラーを通知する。
     *
     * @param exception 発生したエラー
     */
    protected void onError2(Throwable exception) {
        Context context = contextRef.get();
        // コンテキストがリスナーとして使用できる場合
        if (context != null && context instanceof ErrorListener) {
            ((ErrorListener) context).onError((Exception) exception);
        }
    }
}
