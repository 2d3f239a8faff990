package jp.co.alravel.pisa.controllers.sample;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds the sample main layout, wires the login and greeting buttons and calls init
 * once the views are assigned.
 */
public final class MainActivity_
    extends MainActivity
    implements HasViews, OnViewChangedListener {


    /**
     * Each instance owns its notifier, so view binding for this activity cannot reach listeners
     * registered by other components.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Registers with whichever notifier is current, which onCreate makes this activity's own for
     * the duration of the call.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * The context starts the activity directly; results come back only if it is an Activity.
     */
    public static IntentBuilder_ intent(android.content.Context context) {
        return (new IntentBuilder_(context));
    }

    /**
     * The host activity supplies the context, and the fragment is kept so startForResult delivers
     * the result to it.
     */
    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return (new IntentBuilder_(fragment));
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return (new IntentBuilder_(fragment));
    }

    /**
     * The caller picks T; a mismatched view type fails with ClassCastException where the result is
     * assigned.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier so init_ registers here, then the previous notifier is
        // restored so nesting stays intact.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Set after super.onCreate; the override below fires onViewChanged, which assigns the
        // fields, wires the buttons and calls init.
        setContentView(R.layout.sample_main);
    }

    @Override
    public final void setContentView(int layoutResID) {
        // Every setContentView overload re-runs onViewChanged, so fields and listeners follow
        // whatever layout was set last.
        super.setContentView(layoutResID);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view_main) {
        super.setContentView(view_main);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // findViewById gives null when an id is absent from the layout; a view of another type
        // throws ClassCastException here.
        greetingView = ((TextView) hasViews.internalFindViewById(R.id.greetingView));
        passwordInput = ((EditText) hasViews.internalFindViewById(R.id.passwordInput));
        nameInput = ((EditText) hasViews.internalFindViewById(R.id.nameInput));
        View view_login = hasViews.internalFindViewById(R.id.login);
        View view_myButton = hasViews.internalFindViewById(R.id.myButton);
        // Buttons missing from the layout are skipped, leaving login or myButton unreachable
        // instead of failing.
        if (view_login != null) {
            view_login.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainActivity_.this.login();
                }
            });
        }
        if (view_myButton != null) {
            view_myButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainActivity_.this.myButton();
                }
            });
        }
        // init runs after the fields are assigned, since it focuses nameInput.
        init();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment supportFragment_;

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MainActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MainActivity_.class);
            supportFragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is support fragment, platform fragment, Activity context, then a plain
            // context.
            if (supportFragment_!= null) {
                // lastOptions is not passed on this path.
                supportFragment_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // The options-taking overload exists only from API 16, so older versions drop
                    // lastOptions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // A non-Activity context cannot receive a result, so requestCode is
                            // ignored and the activity is only started.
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
