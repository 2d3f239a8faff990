/*
 * Shows progress while the application initializer runs, then opens the login screen. A link that
 * started the app is saved in AppPrefs as a launch parameter for handling after login. Each resume
 * clears TmpPrefs and runs the initializer with this activity as listener: onProgress updates the
 * status text and bar, onError goes to SimpleErrorHandler, and onFinished fills the bar and starts
 * LoginActivity_. Pausing resets the initializer's flags, unregisters this activity and cancels
 * pending tasks, so initialization starts again on the next resume.
 */
package jp.co.alravel.pisa.controllers;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.dto.LaunchParam;
import jp.co.alravel.pisa.libs.core.AppPrefs;
import jp.co.alravel.pisa.libs.core.TmpPrefs;
import jp.co.alravel.pisa.libs.exception.SimpleErrorHandler;
import jp.co.alravel.pisa.libs.initialize.InitializeListener;
import jp.co.alravel.pisa.libs.initialize.Initializer;

public class SplashActivity extends FragmentActivity implements InitializeListener {
    TextView statusText;
    ProgressBar progressBar;
    SimpleErrorHandler exceptionHandler;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.exceptionHandler = new SimpleErrorHandler(this);
        // リンクから起動された場合は、ログイン後に処理する起動パラメータとして保存する
        if (getIntent().getData() != null) {
            LaunchParam launchParam = LaunchParam.createLaunchParam(getIntent());
            // Only non-empty parameters are stored, and the handle flag marks them as still to be
            // processed.
            if (!launchParam.isEmpty()) {
                AppPrefs appPrefs = AppPrefs.getInstance();
                appPrefs.setLaunchParam(launchParam);
                appPrefs.setNeedHandleLaunchParam(true);
            }
        }
    }

    @Override
    public void onError(Exception exception) {
        this.exceptionHandler.handleError(exception);
    }

    @Override
    public void onFinished(int max) {
        this.progressBar.setMax(max);
        this.progressBar.setProgress(max);
        // 67108864 is FLAG_ACTIVITY_CLEAR_TOP, so any activities above an existing login screen
        // are removed from the back stack.
        new LoginActivity_.IntentBuilder_(this).flags(67108864).start();
    }

    @Override
    protected void onPause() {
        Initializer initializer = PisaApplication.getInstance().initializer;
        // The flags are reset before unregistering so that a later run starts from cleared state.
        initializer.pendingCheck = false;
        initializer.connected = false;
        initializer.removeListener(this);
        initializer.cancelPendingTasks();
        super.onPause();
    }

    @Override
    public void onProgress(int max, int progress, int messageResId) {
        this.statusText.setText(messageResId);
        this.progressBar.setMax(max);
        this.progressBar.setProgress(progress);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TmpPrefs.getInstance().clear();
        PisaApplication.getInstance().initializer.run(this);
    }

    @Override
    public void onStart(int max) {
    }
}
