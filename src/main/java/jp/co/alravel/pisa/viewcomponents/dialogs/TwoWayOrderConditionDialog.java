/*
 * Edits a two-way order condition through four enum spinners: trade type, account type, price type
 * and SOR. show stores a deep copy in the arguments, so edits never touch the caller's object
 * until set passes the copy to the listener. Each spinner change writes all selections into the
 * condition and then redraws the spinners from it. The redraw hides margin trade types, disables
 * spinners according to the login account, and shows or hides the SOR row. Cancel dismisses
 * without reporting anything.
 */
package jp.co.alravel.pisa.viewcomponents.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.dto.views.symbol.order.TwoWayOrderViewModel.TwoWayOrderCondition;
import jp.co.alravel.pisa.enums.AccountType;
import jp.co.alravel.pisa.enums.OrderAccountType;
import jp.co.alravel.pisa.enums.OrderPriceType;
import jp.co.alravel.pisa.enums.SorType;
import jp.co.alravel.pisa.enums.TwoWayOrderTradeType;
import jp.co.alravel.pisa.libs.core.SafeRunnable;
import jp.co.alravel.pisa.models.Account;
import jp.co.alravel.pisa.models.Session;
import jp.co.alravel.pisa.viewcomponents.EnumSpinner;

/**
 * 2注ダイアログ
 */
@EFragment(R.layout.two_way_order_condition_entry)
public class TwoWayOrderConditionDialog extends BaseDialogFragment {

    @ViewById
    protected EnumSpinner tradeTypeSpinner;

    @ViewById
    protected EnumSpinner accountTypeSpinner;

    @ViewById
    protected EnumSpinner priceTypeSpinner;

    @ViewById
    protected EnumSpinner sorSpinner;

    @ViewById
    protected ViewGroup sorContainer;

    /**
     * The working copy read from the arguments in onCreate; spinner changes and set write into it.
     */
    private TwoWayOrderCondition condition;

    /**
     * Set through setOnClickListener and kept only in this field, not in the arguments.
     */
    private ConditionListener listener;

    private TwoWayOrderTradeType getTwoWayOrderTradeType() {
        return this.condition.getTwoWayOrderTradeType();
    }

    /**
     * Reads the current session's login account on each call.
     */
    private boolean isTradableForMargin() {
        Account account = Session.getCurrentSession().getLoginAccount();
        return account.isTradableForMargin();
    }

    private void setOrderCondition() {
        this.condition.setTwoWayOrderTradeType(
                (TwoWayOrderTradeType)tradeTypeSpinner.getSelectedItem());
        this.condition.setOrderAccountType(
                (OrderAccountType)accountTypeSpinner.getSelectedItem());
        this.condition.setOrderPriceType(
                (OrderPriceType)priceTypeSpinner.getSelectedItem());
        // SOR is read only when the condition reports it as shown; otherwise the stored SOR type
        // is left as it was. This check runs after the other three fields are written.
        if (this.condition.isShowSorType()) {
            this.condition.setSorType(
                    (SorType)sorSpinner.getSelectedItem());
        }
    }

    /**
     * [キャンセル]ボタン
     */
    @Click
    protected void cancel() {
        dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Dialog dialog = getDialog();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Width is 95% of the screen, e.g. 720 pixels gives 684, and the height follows the
        // content.
        lp.width = (int)(metrics.widthPixels * 0.95);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_TwoWayCondition);
        this.condition = (TwoWayOrderCondition)getArguments().getSerializable("twoWayOrderCondition");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.two_way_order_condition_entry, null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posted so the redraw runs after the current main-thread work, once the injected spinners
        // are attached.
        new Handler().post(new SafeRunnable() {
            @Override
            public final void action() {
                updateSpinnerView();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // One listener is shared by all four spinners, so any change re-syncs the whole condition.
        final AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The condition is updated from the spinners before the redraw, so a change that
                // affects SOR visibility is reflected at once.
                setOrderCondition();
                updateSpinnerView();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };

        // Attaching is deferred to a runnable posted on the main thread, which is queued before
        // the one onResume posts.
        new Handler().post(new SafeRunnable() {
            @Override
            public final void action() {
                accountTypeSpinner.setOnItemSelectedListener(itemSelectedListener);
                tradeTypeSpinner.setOnItemSelectedListener(itemSelectedListener);
                priceTypeSpinner.setOnItemSelectedListener(itemSelectedListener);
                sorSpinner.setOnItemSelectedListener(itemSelectedListener);
            }
        });
    }

    /**
     * [設定]ボタン
     */
    @Click
    protected void set() {
        if (this.listener != null) {
            // Selections are copied into the condition only when a listener exists; the dialog is
            // dismissed either way.
            setOrderCondition();
            this.listener.onSet(this.condition);
        }
        dismiss();
    }

    public void setOnClickListener(ConditionListener listener) {
        this.listener = listener;
    }

    public void show(TwoWayOrderCondition condition) {
        if (!this.isAdded()) {
            Bundle args = this.getArguments();
            // The arguments Bundle must already exist, since it is fetched and not created here;
            // the copy keeps the caller's condition unchanged until set runs.
            args.putSerializable("twoWayOrderCondition", condition.deepCopy());
            this.setArguments(args);
            super.show();
        }
    }

    public void updateSpinnerView() {
        /* 取引種類スピナー */
        tradeTypeSpinner.setSelection(getTwoWayOrderTradeType());
        // Without margin trading permission, both margin trade types are hidden and the trade-type
        // spinner is locked.
        if (!isTradableForMargin()) {
            tradeTypeSpinner.hideItems(
                    TwoWayOrderTradeType.MARGIN_GENERAL,
                    TwoWayOrderTradeType.MARGIN_SYSTEM
            );
            tradeTypeSpinner.setEnabled(false);
        }
        /* 口座区分スピナー */
        accountTypeSpinner.setSelection(condition.getOrderAccountType());
        final Account loginAccount = Session.getCurrentSession().getLoginAccount();
        // A general equity account cannot change the account type, so the spinner is disabled.
        if (AccountType.GENERAL_ACCOUNT == loginAccount.getEquityAccountType()) {
            accountTypeSpinner.setEnabled(false);
        }
        /* 価格条件スピナー */
        priceTypeSpinner.setSelection(condition.getOrderPriceType());
        /* SORスピナー */
        sorSpinner.setSelection(condition.getSorType());
        if (condition.isShowSorType()) {
            sorContainer.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the SOR row's space, so the dialog height does not change when SOR
            // is toggled.
            sorContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 2注条件設定結果リスナー
     */
    public interface ConditionListener {
        void onSet(TwoWayOrderCondition condition);
    }
}
