/*
 * Binds the login screen for LoginActivity. onCreate makes this instance's OnViewChangedNotifier
 * current so the activity registers with it, and then inflates the login layout. The
 * setContentView override notifies listeners, and onViewChanged looks up the fifteen view fields
 * and sets four click listeners. It then runs the parent's setup steps in a fixed order.
 * IntentBuilder_ builds an intent for this subclass and starts it from a Context, a platform
 * Fragment or a support Fragment.
 */
package jp.co.alravel.pisa.controllers;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.TriggerButton;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginActivity_
    extends LoginActivity
    implements HasViews, OnViewChangedListener {


    /**
     * Notifies the registered listeners when the content view has been changed.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Registers this activity for view change notifications.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Callers must start the login screen through these factories; only this subclass assigns the
     * view fields, so starting LoginActivity directly would leave them null.
     */
    public static IntentBuilder_ intent(android.content.Context context) {
        return (new IntentBuilder_(context));
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return (new IntentBuilder_(fragment));
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return (new IntentBuilder_(fragment));
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T extends View> T internalFindViewById(int id) {
        // A missing id gives null and a type that does not match throws ClassCastException where
        // the result is assigned, not here.
        return ((T) findViewById(id));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is made the static current one during init_ and super.onCreate,
        // then the previous one is restored so other activities are not affected.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Inflation comes after super.onCreate, so every view field is still null while the
        // parent's onCreate runs; this call ends in onViewChanged.
        setContentView(R.layout.login);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Any later setContentView call rebinds all fields and reruns the four setup methods,
        // adding the click listeners again.
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // Each field becomes null if its id is absent from the layout; the setup methods that run
        // below receive that null.
        loginIdField = ((EditText) hasViews.internalFindViewById(R.id.loginId));
        passwordField = ((EditText) hasViews.internalFindViewById(R.id.password));
        loginButton = ((TriggerButton) hasViews.internalFindViewById(R.id.login));
        buildNameText = ((TextView) hasViews.internalFindViewById(R.id.build_name));
        versionText = ((TextView) hasViews.internalFindViewById(R.id.version_name));
        saveLoginIdCheckBox = ((CheckBox) hasViews.internalFindViewById(R.id.check_loginid));
        savePasswordCheckBox = ((CheckBox) hasViews.internalFindViewById(R.id.check_password));
        // The link TextViews and infoWebView are only assigned here; this method sets no click
        // listener on them.
        disclaimerLink = ((TextView) hasViews.internalFindViewById(R.id.acceptable_use_policy));
        concernLink = ((TextView) hasViews.internalFindViewById(R.id.login_concern));
        openAccountLink = ((TextView) hasViews.internalFindViewById(R.id.open_account));
        stabilitySymbolLink = ((TextView) hasViews.internalFindViewById(R.id.stability_symbol_info));
        disclosureEnglishLink = ((TextView) hasViews.internalFindViewById(R.id.disclosure_english_symbol_info));
        infoWebView = ((WebView) hasViews.internalFindViewById(R.id.web_information));
        copyrightLicenseText = ((TextView) hasViews.internalFindViewById(R.id.copyright_liscense));
        copyrightAssociationText = ((TextView) hasViews.internalFindViewById(R.id.copyright_association));
        // btn_sample is kept only as a local, so the activity can reach it only through its click
        // handler.
        View view_btn_sample = hasViews.internalFindViewById(R.id.btn_sample);
        if (loginButton!= null) {
            loginButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    login();
                }
            });
        }
        if (view_btn_sample!= null) {
            view_btn_sample.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickSampleBtn();
                }
            });
        }
        // A CheckBox toggles before its OnClickListener fires, so onClickCheckPassword and
        // onClickCheckID see the new checked state.
        if (savePasswordCheckBox!= null) {
            savePasswordCheckBox.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickCheckPassword();
                }
            });
        }
        if (saveLoginIdCheckBox!= null) {
            saveLoginIdCheckBox.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickCheckID();
                }
            });
        }
        // The four setup steps run after every field has been assigned, in this order: init,
        // initViews, initFcmSettingDialog, initSample.
        init();
        initViews();
        initFcmSettingDialog();
        initSample();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment supportFragment_;

        public IntentBuilder_(Context context) {
            super(context, LoginActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the builder's context, so the fragment must already
            // be attached.
            super(fragment.getActivity(), LoginActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), LoginActivity_.class);
            supportFragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Support fragment first, then platform fragment, then Activity context; a context of
            // any other kind can only start the activity without a result.
            if (supportFragment_!= null) {
                supportFragment_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // Only from Jelly Bean (API 16) on do the fragment and context paths pass
                    // lastOptions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        // ActivityCompat passes requestCode and lastOptions on to the Activity, so
                        // the result comes back to that Activity.
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            // The returned starter holds the same context, for calls made after the launch.
            return new PostActivityStarter(context);
        }

    }

}
