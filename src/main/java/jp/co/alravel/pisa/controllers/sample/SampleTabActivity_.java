/*
 * Activity subclass of SampleTabActivity that sets the sample tab layout and sends clicks on the
 * five tab views to changeMenu. It then sets up the menus and their stacks once the views exist.
 * onCreate registers this object on its own notifier and then calls setContentView. Each
 * setContentView overload notifies, which runs onViewChanged to bind the tabs and call initMenus
 * and then initMenuStack. The static intent methods return an IntentBuilder_, whose startForResult
 * chooses how to launch based on what it was built from.
 */
package jp.co.alravel.pisa.controllers.sample;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import jp.co.monex.ms.mt_stock.android.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds the sample tab layout, routes every tab view to changeMenu and sets up the
 * tabs and their stacks once the views exist.
 */
public final class SampleTabActivity_
    extends SampleTabActivity
    implements HasViews, OnViewChangedListener {


    /**
     * Notifier owned by this instance. onViewChanged is reached only when one of the
     * setContentView overloads fires it.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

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
        // Unlike the fragment classes, there is no stored root. The activity's own lookup is used,
        // so results depend on which content view is currently set.
        return ((T) findViewById(id));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Registration in init_ and in the base onCreate goes to this activity's notifier. The old
        // notifier is restored before the layout is set.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // The layout is set after the base onCreate, so view lookups made during the base onCreate
        // find nothing. This call also triggers onViewChanged.
        setContentView(R.layout.sample_tab);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the content is set. Any later setContentView call therefore
        // rebinds the tabs and runs initMenus and initMenuStack again.
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view_tab) {
        super.setContentView(view_tab);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        View view_tab_menu = hasViews.internalFindViewById(R.id.tab_menu);
        View view_tab_market = hasViews.internalFindViewById(R.id.tab_market);
        View view_tab_inquiry = hasViews.internalFindViewById(R.id.tab_inquiry);
        View view_tab_symbol = hasViews.internalFindViewById(R.id.tab_symbol);
        View view_tab_others = hasViews.internalFindViewById(R.id.tab_others);
        // Every tab listener forwards the clicked view itself, so changeMenu tells the tabs apart
        // by that view. A tab id missing from the layout leaves that tab unbound.
        if (view_tab_menu != null) {
            view_tab_menu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SampleTabActivity_.this.changeMenu(view);
                }
            });
        }
        if (view_tab_market != null) {
            view_tab_market.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SampleTabActivity_.this.changeMenu(view);
                }
            });
        }
        if (view_tab_inquiry != null) {
            view_tab_inquiry.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SampleTabActivity_.this.changeMenu(view);
                }
            });
        }
        if (view_tab_symbol != null) {
            view_tab_symbol.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SampleTabActivity_.this.changeMenu(view);
                }
            });
        }
        if (view_tab_others != null) {
            view_tab_others.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SampleTabActivity_.this.changeMenu(view);
                }
            });
        }
        // initMenuStack needs the tab classes that initMenus registers, so initMenus runs first.
        initMenus();
        initMenuStack();
    }

    /**
     * Records where a launch comes from: a plain context, or a platform or support fragment whose
     * activity serves as the context.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment supportFragment_;

        public IntentBuilder_(Context context) {
            super(context, SampleTabActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context. The fragment itself is kept so that
            // startForResult launches through it.
            super(fragment.getActivity(), SampleTabActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SampleTabActivity_.class);
            supportFragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Paths are tried in this order: support fragment, platform fragment, Activity
            // context, then any other context. The first one that applies is used.
            if (supportFragment_!= null) {
                supportFragment_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // The overload that takes an options Bundle exists only from Jelly Bean, so
                    // older releases drop lastOptions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        // ActivityCompat takes care of the options on any release, so this path
                        // needs no version check.
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // A context that is not an Activity cannot receive a result, so
                            // requestCode goes unused on this path.
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            // Built from the context, which for a fragment source is the fragment's activity.
            return new PostActivityStarter(context);
        }

    }

}
