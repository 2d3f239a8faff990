/*
 * Binds the login-information screen for LoginInformationActivity: it inflates the
 * login_information layout, looks up the WebView and the back button, and then calls the parent's
 * init(). For the lookups to land in this activity, onCreate makes its own OnViewChangedNotifier
 * current while the activity registers. Each setContentView variant fires the notifier, and the
 * notifier reaches onViewChanged. IntentBuilder_ builds an intent for this subclass and starts it
 * from a Context or a fragment.
 */
package jp.co.alravel.pisa.controllers;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import jp.co.monex.ms.mt_stock.android.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginInformationActivity_
    extends LoginInformationActivity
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
     * The intent names this subclass; starting LoginInformationActivity itself would skip the view
     * binding below.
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
        // The cast is unchecked: a view of the wrong type under the id throws at the caller's
        // assignment, and an absent id gives null.
        return ((T) findViewById(id));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Sets the current static notifier to this instance's notifier so that init_ registers
        // here, and returns the old one so it can be put back once super.onCreate is done.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Runs after super.onCreate, so webView is still null during the parent's onCreate;
        // inflating here calls onViewChanged.
        setContentView(R.layout.login_information);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each layout change rebinds the fields and calls init() again.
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
        // Null if the layout has no login_information_web_view.
        webView = ((WebView) hasViews.internalFindViewById(R.id.login_information_web_view));
        View view_login_back_button = hasViews.internalFindViewById(R.id.login_back_button);
        // With no back button in the layout, loginBack() gets no click listener.
        if (view_login_back_button!= null) {
            view_login_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    loginBack();
                }
            });
        }
        // Called last, so init() sees webView already assigned.
        init();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment supportFragment_;

        public IntentBuilder_(Context context) {
            super(context, LoginInformationActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The builder's context is the fragment's activity, so the fragment must be attached.
            super(fragment.getActivity(), LoginInformationActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), LoginInformationActivity_.class);
            supportFragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Chooses the starter: support fragment, platform fragment, Activity context, or any
            // other context, in that order.
            if (supportFragment_!= null) {
                supportFragment_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // lastOptions is passed only on Jelly Bean (API 16) and later.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot get a result back, so
                        // requestCode is not used here.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
