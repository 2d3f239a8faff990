/*
 * Binds the main tab screen for MainTabActivity: it inflates the tab_main layout, wires the five
 * tab views and then prepares the exit confirmation dialog. Every tab sends its click to the same
 * changeMenu method, passing the clicked view. Only the inquiry tab is kept in a field, as a
 * TabItem. onCreate makes this instance's OnViewChangedNotifier current so the activity registers
 * with it, and each setContentView variant fires the notifier. IntentBuilder_ starts this subclass
 * from a Context or a fragment.
 */
package jp.co.alravel.pisa.controllers;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.tabs.TabItem;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TabActivity_
    extends MainTabActivity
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
     * The intent names this subclass, which is the one that wires the tabs; MainTabActivity
     * started directly would have no tab listeners.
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
        // Unchecked cast: tab_inquiry must be a TabItem, or the assignment in onViewChanged throws
        // ClassCastException.
        return ((T) findViewById(id));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is current only while init_ and super.onCreate run, then the
        // previous one is restored.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Inflated after super.onCreate, so badgeTab is null during the parent's onCreate; this
        // call leads to onViewChanged.
        setContentView(R.layout.tab_main);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout change rewires all five tabs and calls initExitAppConfirmDialog() again.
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
        // badgeTab is the only tab kept as a field, so the parent can reach the inquiry tab after
        // binding; the other four are locals.
        badgeTab = ((TabItem) hasViews.internalFindViewById(R.id.tab_inquiry));
        View view_tab_menu = hasViews.internalFindViewById(R.id.tab_menu);
        View view_tab_market = hasViews.internalFindViewById(R.id.tab_market);
        View view_tab_symbol = hasViews.internalFindViewById(R.id.tab_symbol);
        View view_tab_others = hasViews.internalFindViewById(R.id.tab_others);
        // All five listeners call changeMenu with the clicked view, so changeMenu must tell the
        // tabs apart by that argument.
        if (view_tab_menu!= null) {
            view_tab_menu.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    changeMenu(view);
                }
            });
        }
        if (view_tab_market!= null) {
            view_tab_market.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    changeMenu(view);
                }
            });
        }
        // A tab missing from the layout gets no listener and cannot switch menus.
        if (badgeTab!= null) {
            badgeTab.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    changeMenu(view);
                }
            });
        }
        if (view_tab_symbol!= null) {
            view_tab_symbol.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    changeMenu(view);
                }
            });
        }
        if (view_tab_others!= null) {
            view_tab_others.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    changeMenu(view);
                }
            });
        }
        // Runs after the tabs are wired, once per layout change.
        initExitAppConfirmDialog();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment supportFragment_;

        public IntentBuilder_(Context context) {
            super(context, TabActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the builder's context, so the fragment must be
            // attached.
            super(fragment.getActivity(), TabActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TabActivity_.class);
            supportFragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment wins, then the platform fragment, then an Activity context,
            // then any other context.
            if (supportFragment_!= null) {
                supportFragment_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // lastOptions is only passed on Jelly Bean (API 16) and later.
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
                            // A context that is not an Activity cannot take a result back, so
                            // requestCode is not used and the screen only starts.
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
