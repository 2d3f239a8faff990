/*
 * Runs the login screen: it fills the ID and password fields from saved settings, wires the info
 * WebView and external links, and on the validation success callback starts a background
 * ProgressTask that creates a Session, registers any stored FCM token, loads the emergency
 * message, saves the login choices and opens the tab screen. It joins the app initializer as a
 * listener while resumed and leaves it on pause, cancelling any running session task. On resume a
 * session that still has a login account is destroyed first. After the first successful login,
 * only that same login ID may log in again.
 */
package jp.co.alravel.pisa.controllers;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.GoogleApiAvailability;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.g;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.controllers.sample.MainActivity_;
import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.libs.core.ProgressTask;
import jp.co.alravel.pisa.libs.exception.ErrorHandler;
import jp.co.alravel.pisa.libs.exception.UnreadDocumentsException;
import jp.co.alravel.pisa.libs.initialize.InitializeListener;
import jp.co.alravel.pisa.models.ApplicationMessage;
import jp.co.alravel.pisa.models.ApplicationProperty;
import jp.co.alravel.pisa.models.ApplicationSetting;
import jp.co.alravel.pisa.models.EmergencyMessage;
import jp.co.alravel.pisa.models.Session;
import jp.co.alravel.pisa.viewcomponents.TriggerButton;
import jp.co.alravel.pisa.viewcomponents.dialogs.DialogFinder;
import jp.co.alravel.pisa.viewcomponents.dialogs.ConfirmDialog;
import jp.co.alravel.pisa.viewcomponents.dialogs.FcmConfirmDialog;
import jp.co.alravel.pisa.viewcomponents.dialogs.MessageDialog;

public class LoginActivity extends FragmentActivity implements Validator.ValidationListener, InitializeListener {
    /**
     * Held so onPause can cancel a login that is still running; null until the first createSession
     * call.
     */
    private ProgressTask<Void, Void> sessionTask;
    /**
     * Assigned only in initFcmSettingDialog; onResume dereferences it, so that method must run
     * before the first resume.
     */
    private FcmConfirmDialog fcmSettingDialog;
    @g(a = 1, d = R.string.E0002)
    protected EditText loginIdField;
    @g(a = 2, d = R.string.E0003)
    protected EditText passwordField;
    protected TriggerButton loginButton;
    protected TextView versionText;
    protected TextView buildNameText;
    protected CheckBox saveLoginIdCheckBox;
    protected CheckBox savePasswordCheckBox;
    protected TextView disclaimerLink;
    protected TextView concernLink;
    protected TextView openAccountLink;
    protected TextView stabilitySymbolLink;
    protected TextView disclosureEnglishLink;
    protected TextView copyrightLicenseText;
    protected TextView copyrightAssociationText;
    protected WebView infoWebView;
    ErrorHandler exceptionHandler;
    Validator validator;

    /**
     * Returns true only when Play services report success (result 0). A user-fixable problem shows
     * the library's error dialog and returns false; any other problem finishes this activity.
     * onCreate ignores the return value.
     */
    private boolean checkPlayServices(Activity activity) {
        boolean available = false;
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int resultCode = availability.isGooglePlayServicesAvailable(activity);
        if(resultCode == 0) {
            available = true;
        } else if(availability.isUserResolvableError(resultCode)) {
            availability.getErrorDialog(activity, resultCode, 9000).show();
        } else {
            this.finish();
        }
        return available;
    }

    private void createSession() {
        final Session session = new Session();
        session.setLoginId(this.loginIdField.getText().toString());
        // The password is sent with each ¥ replaced by a backslash, the same form that
        // saveLoginInfo stores.
        session.setLoginPassword(this.getConvertedPasswordYenToBackslash());
        this.sessionTask = new ProgressTask(this, true) {
            // Runs as the task's work. Session creation comes first, then token registration only
            // when a non-empty token is stored. Whether or not registration throws, the emergency
            // message is loaded and null is returned, so only a failure in session.create or in
            // the message load leaves this method by exception.
            private Void doCreateSessionInBackground() {
                session.create();
                try {
                    String fcmToken = ApplicationProperty.getStringValue("pisa.fcm.token");
                    if(!TextUtils.isEmpty(fcmToken)) {
                        session.registerFcmToken(fcmToken);
                    }
                }
                catch(Throwable e) {
                    // A failed token registration does not stop the login
                    EmergencyMessage.loadEmergencyMessage();
                    return null;
                }
                EmergencyMessage.loadEmergencyMessage();
                return null;
            }

            @Override
            public final Object doWork(Object[] params) {
                return this.doCreateSessionInBackground();
            }

            @Override
            public final void onResult(Object result) {
                LoginActivity.this.loginButton.setEnabled(true);
                LoginActivity.this.saveLoginInfo();
                LoginActivity.this.saveFirstLoginInfo();
                LoginActivity.this.startTabActivity();
            }

            @Override
            protected final void onError2(Throwable e) {
                // Error handling is left to ProgressTask; this override only re-enables the login
                // button so the user can retry.
                super.onError2(e);
                LoginActivity.this.loginButton.setEnabled(true);
            }
        };
        this.sessionTask.execute(new Void[0]);
    }

    /**
     * replaceAll reads its replacement as a pattern, so the four-backslash literal yields one
     * literal backslash; for example "ab¥c" becomes "ab\c". Text without ¥ comes back unchanged.
     */
    private String getConvertedPasswordYenToBackslash() {
        return this.passwordField.getText().toString().replaceAll("¥", "\\\\");
    }

    private void saveFirstLoginInfo() {
        // Written only while no first ID exists, so the ID from the first successful login is kept
        // and later logins never overwrite it.
        if(ApplicationProperty.getStringValue("pisa.first.loginId") == null) {
            ApplicationProperty.setStringValue("pisa.first.loginId", this.loginIdField.getText().toString());
        }
    }

    /**
     * When a box is unchecked, an empty string is stored instead of the typed value, and initViews
     * reads that back as an unchecked box and an empty field. The password is stored in its
     * converted form.
     */
    private void saveLoginInfo() {
        String empty = "";
        ApplicationSetting setting = ApplicationSetting.get();
        String loginId = this.loginIdField.getText().toString();
        if(!this.saveLoginIdCheckBox.isChecked()) {
            loginId = empty;
        }
        setting.setSavedLoginId(loginId);
        String password = this.getConvertedPasswordYenToBackslash();
        if(!this.savePasswordCheckBox.isChecked()) {
            password = empty;
        }
        setting.setSavedLoginPassword(password);
        setting.save();
    }

    private void showMessageDialog(int messageResId) {
        DialogFinder.getOrCreate(this.getSupportFragmentManager(), MessageDialog.class, null).showMessageRes(messageResId);
    }

    private void showMessageDialog(String s) {
        DialogFinder.getOrCreate(this.getSupportFragmentManager(), MessageDialog.class, null).showMessageText(s);
    }

    /**
     * Opens the given URL with a VIEW intent only when the user confirms the dialog.
     */
    private void showUnreadDocumentDialog(final String url) {
        ConfirmDialog confirmDialog = DialogFinder.getOrCreate(this.getSupportFragmentManager(), ConfirmDialog.class, null);
        confirmDialog.okListener = new MessageDialog.OnConfirmListener() {
            @Override
            public final void onConfirm(Bundle bundle) {
                LoginActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            }
        };
        confirmDialog.showMessageRes(R.string.E0010);
    }

    private void startTabActivity() {
        TabActivity_.intent(this).start();
    }

    public void init() {
        // The build_name string is looked up by name at runtime; getIdentifier returns 0 when no
        // such resource exists, which leaves buildNameText as laid out.
        int buildNameId = this.getResources().getIdentifier("build_name", "string", this.getPackageName());
        if(buildNameId > 0) {
            this.buildNameText.setText(this.getString(buildNameId));
        }
        this.copyrightLicenseText.setText(ApplicationMessage.get().getCopyrightLicense());
        this.copyrightAssociationText.setText(ApplicationMessage.get().getCopyrightAssociation());
        this.infoWebView.clearCache(true);
        this.infoWebView.setScrollBarStyle(0);
        this.infoWebView.loadUrl(ApplicationMessage.get().getUrlTopInformation());
        final LoginInformationActivity_.IntentBuilder_ infoIntent = LoginInformationActivity_.intent(this);
        // Every navigation from the info page is intercepted: returning true stops the WebView
        // from loading the link, and LoginInformationActivity opens instead. Both overloads are
        // overridden because API 24 and later call the request-based one and earlier versions call
        // the string one.
        this.infoWebView.setWebViewClient(new WebViewClient() {
            private boolean openInfo() {
                infoIntent.start();
                return true;
            }

            @Override
            @TargetApi(value=24) public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return this.openInfo();
            }

            @Override
            public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                return this.openInfo();
            }
        });
        final DisclaimerActivity_.IntentBuilder_ disclaimerIntent = DisclaimerActivity_.intent(this);
        this.disclaimerLink.setClickable(true);
        this.disclaimerLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                disclaimerIntent.start();
            }
        });
        this.concernLink.setClickable(true);
        this.concernLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Each external link reads its URL from ApplicationMessage at click time, not at
                // init, and opens it with an ACTION_VIEW intent.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(ApplicationMessage.get().getUrlConcern()));
                LoginActivity.this.startActivity(intent);
            }
        });
        this.openAccountLink.setClickable(true);
        this.openAccountLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(ApplicationMessage.get().getUrlOpenAccount()));
                LoginActivity.this.startActivity(intent);
            }
        });
        this.stabilitySymbolLink.setClickable(true);
        this.stabilitySymbolLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(ApplicationMessage.get().getUrlStabilitySymbol()));
                LoginActivity.this.startActivity(intent);
            }
        });
        this.disclosureEnglishLink.setClickable(true);
        this.disclosureEnglishLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(ApplicationMessage.get().getUrlDisclosureEnglishSymbol()));
                LoginActivity.this.startActivity(intent);
            }
        });
    }

    protected void initFcmSettingDialog() {
        this.fcmSettingDialog = DialogFinder.getOrCreate(this.getSupportFragmentManager(), FcmConfirmDialog.class, "fcm");
    }

    protected void initSample() {
    }

    /**
     * Restores saved credentials. A non-empty saved ID checks the ID box and enables the password
     * box; an empty one leaves both unchecked and the password box disabled. The ID field is given
     * the number input class (2).
     */
    void initViews() {
        ApplicationSetting setting = ApplicationSetting.get();
        String savedLoginId = setting.getSavedLoginId();
        this.saveLoginIdCheckBox.setChecked(!TextUtils.isEmpty(savedLoginId));
        this.savePasswordCheckBox.setEnabled(!TextUtils.isEmpty(savedLoginId));
        this.loginIdField.setText(savedLoginId);
        this.loginIdField.setRawInputType(2);
        String savedLoginPassword = setting.getSavedLoginPassword();
        this.savePasswordCheckBox.setChecked(!TextUtils.isEmpty(savedLoginPassword));
        this.passwordField.setText(savedLoginPassword);
    }

    protected void login() {
        this.validator.a();
    }

    @Override
    public void onBackPressed() {
        // Logs out and restarts through ErrorHandler before the default back handling runs.
        ErrorHandler.logoutAndRestart(this);
        super.onBackPressed();
    }

    /**
     * Keeps the rule that the password is saved only together with the ID: unchecking the ID box
     * also unchecks and disables the password box.
     */
    protected void onClickCheckID() {
        if(!this.saveLoginIdCheckBox.isChecked()) {
            this.savePasswordCheckBox.setChecked(false);
        }
        this.savePasswordCheckBox.setEnabled(this.saveLoginIdCheckBox.isChecked());
    }

    protected void onClickCheckPassword() {
        // Checking the password box shows a notice; unchecking it shows nothing.
        if(this.savePasswordCheckBox.isChecked()) {
            this.showMessageDialog(R.string.E0001);
        }
    }

    protected void onClickSampleBtn() {
        MainActivity_.intent(this).start();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // An "exit" extra closes the screen at once, before the validator or the error handler is
        // created.
        if(this.getIntent().getBooleanExtra("exit", false)) {
            this.finish();
            return;
        }
        this.validator = new Validator(this);
        this.validator.b = this;
        this.exceptionHandler = new ErrorHandler(this);
        this.checkPlayServices(this);
    }

    @Override
    public void onError(Exception exception) {
        // Unread documents get a confirm dialog that links to their URL; every other error goes to
        // the shared ErrorHandler.
        if((exception instanceof UnreadDocumentsException)) {
            this.showUnreadDocumentDialog(((UnreadDocumentsException)exception).getUrl());
        }
        else {
            this.exceptionHandler.handleError(exception);
        }
    }

    /**
     * Initializer start, progress and finish callbacks do nothing on this screen; only onError
     * acts.
     */
    @Override
    public void onFinished(int max) {
    }

    @Override
    protected void onPause() {
        // The running login task is cancelled and the button is re-enabled, so a return to this
        // screen starts in a usable state.
        if(this.sessionTask != null) {
            this.sessionTask.cancelTask();
        }
        PisaApplication.getInstance().initializer.removeListener(this);
        this.loginButton.setEnabled(true);
        super.onPause();
    }

    @Override
    public void onProgress(int max, int progress, int messageResId) {
    }

    @Override
    protected void onResume() {
        Analytics.sendScreenView("\u30ed\u30b0\u30a4\u30f3");
        super.onResume();
        Session currentSession = Session.getCurrentSession();
        // A session that still has a login account is destroyed here. The initializer is then told
        // not to create a session on init, and the fields are reloaded from saved settings.
        if(currentSession.getLoginAccount() != null) {
            currentSession.destroy();
            PisaApplication.getInstance().initializer.setCreateSessionOnInit(false);
            this.initViews();
        }
        PackageManager packageManager = this.getPackageManager();
        try {
            // The version name comes from the package manager; if the package lookup fails, the
            // version text is left as it was and the stack trace is printed.
            String version = this.getString(R.string.version, packageManager.getPackageInfo(this.getPackageName(), 1).versionName);
            this.versionText.setText(version);
        }
        catch(PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        PisaApplication.getInstance().initializer.addListener(this);
        // The FCM prompt reappears on every resume until ApplicationSetting reports the setting as
        // initialized.
        if(!ApplicationSetting.get().isFcmEnabledInitialized()) {
            this.fcmSettingDialog.showPrompt(R.string.E0042);
        }
        // Sent on every resume, using whatever session is current after any destroy above.
        Session.getCurrentSession().sendReadReceipt();
    }

    @Override
    public void onStart(int max) {
    }

    /**
     * The button is re-enabled on each failure path so that another attempt is possible.
     */
    @Override
    public void onValidationFailed(View view, Rule<?> rule) {
        this.showMessageDialog(rule.a);
        this.loginButton.setEnabled(true);
    }

    @Override
    public void onValidationSucceeded() {
        String firstLoginId = ApplicationProperty.getStringValue("pisa.first.loginId");
        String loginId = this.loginIdField.getText().toString();
        // Example: with first login ID "1234" stored, typing "5678" shows the E0006 dialog and
        // starts no session. Typing "1234", or having no stored ID, goes on to createSession.
        if(firstLoginId != null && !firstLoginId.equals(loginId)) {
            this.showMessageDialog(R.string.E0006);
            this.loginButton.setEnabled(true);
        }
        else {
            this.createSession();
        }
    }
}
