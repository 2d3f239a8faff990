/*
 * Binds the splash screen for SplashActivity: it inflates the splash layout and assigns the status
 * text and the progress bar. Unlike the other screens, onViewChanged calls no setup method of the
 * parent and sets no listener, so any work the splash does starts from the parent's own lifecycle
 * methods. onCreate makes this instance's OnViewChangedNotifier current while the activity
 * registers, then restores the previous one. FcmLauncherActivity starts this class directly, and
 * IntentBuilder_ starts it from a Context or a fragment.
 */
package jp.co.alravel.pisa.controllers;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SplashActivity_
    extends SplashActivity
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
     * The intent must name this subclass; only this subclass fills statusText and progressBar.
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
        // Unchecked cast: a wrong view type throws ClassCastException when the result is assigned,
        // and an absent id gives null.
        return ((T) findViewById(id));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is current only while init_ and super.onCreate run, so
        // registerOnViewChangedListener adds the activity to it and not to another screen's
        // notifier.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Layout inflation follows super.onCreate, so statusText and progressBar are null during
        // the parent's onCreate and assigned only once this line returns.
        setContentView(R.layout.splash);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each call rebinds both fields to the views in the new layout.
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view_splash) {
        // The View variant notifies the same way, so passing a view tree without progress_text or
        // progress sets the fields to null.
        super.setContentView(view_splash);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // These two fields are the only view state this screen assigns; nothing here calls into
        // the parent afterwards.
        statusText = ((TextView) hasViews.internalFindViewById(R.id.progress_text));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progress));
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment supportFragment_;

        public IntentBuilder_(Context context) {
            super(context, SplashActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the builder's context, so the fragment must be
            // attached when the builder is created.
            super(fragment.getActivity(), SplashActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SplashActivity_.class);
            supportFragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of preference: support fragment, platform fragment, Activity context, then any
            // other context.
            if (supportFragment_!= null) {
                supportFragment_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // Options are passed only from Jelly Bean (API 16) on; older devices start
                    // without lastOptions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        // ActivityCompat passes requestCode and lastOptions on to the Activity, so
                        // the result comes back there.
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // A context that is not an Activity cannot receive a result, so
                            // requestCode is not used here and the screen simply starts.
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
