/*
 * Binds the disclaimer screen for DisclaimerActivity: it inflates the disclaimer layout, looks up
 * the WebView and back button, and then runs the parent's init(). onCreate makes this instance's
 * OnViewChangedNotifier the current one so that this activity registers with it. Each
 * setContentView variant fires the notifier, which calls onViewChanged to assign fields and
 * listeners. IntentBuilder_ builds an intent for this subclass and starts it from a Context, a
 * platform Fragment or a support Fragment.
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

public final class DisclaimerActivity_
    extends DisclaimerActivity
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
     * Start the screen through these factories, because the intent must name this subclass for the
     * views to be bound; a plain DisclaimerActivity would keep webView null.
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
        // The cast is unchecked, so a view of another type under the id fails with
        // ClassCastException at the caller's assignment, and an id not in the layout gives null.
        return ((T) findViewById(id));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps in this instance's notifier as the static current one and returns
        // the old one, so init_ registers this activity with it and the old one is put back after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // The layout is inflated only after super.onCreate, so webView is still null while the
        // parent's onCreate runs; this call leads to onViewChanged and then to init().
        setContentView(R.layout.disclaimer);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout change rebinds the views and reruns init(), so a second setContentView also
        // clears the cache and reloads the page.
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
        // init() uses webView without a null check, so the layout must contain
        // disclaimer_web_view.
        webView = ((WebView) hasViews.internalFindViewById(R.id.disclaimer_web_view));
        View view_login_back_button = hasViews.internalFindViewById(R.id.login_back_button);
        // If the layout has no back button, no listener is set and loginBack() cannot be reached
        // from it.
        if (view_login_back_button!= null) {
            view_login_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    loginBack();
                }
            });
        }
        // init() runs after the assignments above, so it sees the bound webView.
        init();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment supportFragment_;

        public IntentBuilder_(Context context) {
            super(context, DisclaimerActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the builder's context, so the fragment must be
            // attached when this runs.
            super(fragment.getActivity(), DisclaimerActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), DisclaimerActivity_.class);
            supportFragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Picks who starts the activity, in this order: support fragment, then platform
            // fragment, then an Activity context, then any other context.
            if (supportFragment_!= null) {
                supportFragment_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // Options can only be passed from Jelly Bean (API 16) on; on older devices
                    // lastOptions is dropped.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode is not used on this path.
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
