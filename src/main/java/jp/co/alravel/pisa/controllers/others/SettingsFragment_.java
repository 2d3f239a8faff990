/*
 * Binds the settings layout to the fields and click handlers of TradingPasswordSettingFragment
 * through the AndroidAnnotations view-change protocol. onCreate registers this object as a
 * listener on its own notifier. onCreateView keeps the root view, and onViewCreated then fires the
 * notifier. That runs onViewChanged, which looks up the checkboxes, the password field and the
 * push area, attaches the back, omit-password and setting-button handlers, and runs the three init
 * calls. onDestroyView drops the view references so they are bound afresh for the next view.
 */
package jp.co.alravel.pisa.controllers.others;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import jp.co.monex.ms.mt_stock.android.R;

public final class SettingsFragment_ extends TradingPasswordSettingFragment implements HasViews,
        OnViewChangedListener {

    /**
     * Root returned by onCreateView; every lookup goes through it, so it is null before
     * onCreateView and after onDestroyView.
     */
    private View contentView;

    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null whenever no view exists yet or it has been destroyed, which is why
        // onViewChanged null-checks each looked-up view before attaching a handler.
        return (contentView == null) ? null : (T) contentView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one so the registration in init_, and any
        // made during super.onCreate, attach to it; the previous notifier is restored afterwards
        // so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        // The parent's view wins; the settings layout is inflated, unattached to the container,
        // only as a fallback.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.settings, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these keeps no views of a destroyed hierarchy alive; they are valid again only
        // after the next onViewChanged.
        contentView = null;
        omitTradingPasswordCheckBox = null;
        tradingPasswordEditText = null;
        fcmArea = null;
        fcmCheckBox = null;
        sorTypeCheckBox = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        omitTradingPasswordCheckBox = (CheckBox) hasViews.internalFindViewById(R.id.check_omitted);
        tradingPasswordEditText = (EditText) hasViews.internalFindViewById(R.id.password);
        fcmArea = (ViewGroup) hasViews.internalFindViewById(R.id.push_enabled_area);
        fcmCheckBox = (CheckBox) hasViews.internalFindViewById(R.id.push_enabled);
        sorTypeCheckBox = (CheckBox) hasViews.internalFindViewById(R.id.sor_default);
        View view_back = hasViews.internalFindViewById(R.id.back);
        View view_btnSetting = hasViews.internalFindViewById(R.id.btn_setting);
        if (view_back != null) {
            view_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.toMenu();
                }

            }
                    );
        }
        if (omitTradingPasswordCheckBox != null) {
            omitTradingPasswordCheckBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.checkOmitted();
                }

            }
                    );
        }
        if (view_btnSetting != null) {
            view_btnSetting.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.clickSettingButton();
                }

            }
                    );
        }
        // The init calls come after every field above is assigned, so they see the bound views.
        initView();
        initFinishDialog();
        initErrorMessageDialog();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after contentView has been set in onCreateView, so the lookups in onViewChanged
        // can find the views.
        viewChangedNotifier.notifyViewChanged(this);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, TradingPasswordSettingFragment> {

        @Override
        public TradingPasswordSettingFragment build() {
            // The builder's args bundle becomes the fragment's arguments; this builder adds no
            // keys of its own.
            SettingsFragment_ fragment_ = new SettingsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
