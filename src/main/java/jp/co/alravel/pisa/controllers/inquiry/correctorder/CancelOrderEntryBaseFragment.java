/*
 * Shows an order's cancel confirmation and sends the cancel request. The order is read from the
 * fragment arguments under "order". The init methods copy its fields into the protected labels.
 * doCancel checks the trading password, runs order.cancelOrder in a ProgressTask and, on success,
 * pushes the result screen with the order and the server result. The cancelTask field is shared by
 * doCancel, onPause and onResume so that a cancel cut off by a pause is reported on return.
 * errorDialog must be set by initErrorDialog before validate or doCancel runs.
 */
package jp.co.alravel.pisa.controllers.inquiry.correctorder;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.math.BigDecimal;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.hts.connector.exception.ConnectionStateErrorException;
import jp.co.alravel.hts.connector.exception.HtsException;
import jp.co.alravel.hts.connector.exception.RequestTimeoutException;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.controllers.share.StockPricePanel;
import jp.co.alravel.pisa.dto.IDto;
import jp.co.alravel.pisa.enums.BuySellType;
import jp.co.alravel.pisa.enums.ExecutionStatus;
import jp.co.alravel.pisa.enums.OrderPriceType;
import jp.co.alravel.pisa.enums.OrderType;
import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.libs.core.ProgressTask;
import jp.co.alravel.pisa.models.ApplicationSetting;
import jp.co.alravel.pisa.models.order.HasPrice;
import jp.co.alravel.pisa.models.order.MarginActualOrder;
import jp.co.alravel.pisa.models.order.MarginOrder;
import jp.co.alravel.pisa.models.order.Order;
import jp.co.alravel.pisa.models.order.TriggerPriceParams;
import jp.co.alravel.pisa.viewcomponents.FormLinearLayout;
import jp.co.alravel.pisa.viewcomponents.dialogs.DialogFinder;
import jp.co.alravel.pisa.viewcomponents.dialogs.MessageDialog;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;
import jp.co.alravel.pisa.viewcomponents.format.NumberTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment;

/**
 * 取消確認フラグメントの基底クラス。
 */
public class CancelOrderEntryBaseFragment extends BaseTabFragment {

    /** 取引種別ラベル */
    protected TextView tradeTypeText;
    /** 銘柄コントロール */
    protected StockPricePanel stockPricePanel;
    /** フォームレイアウト */
    protected FormLinearLayout orderEntryLayout;
    /** 注文番号ラベル */
    protected TextView acceptNoText;
    /** 注文受付日時ラベル */
    protected DateTextView acceptDatetimeText;
    /** 市場ラベル */
    protected TextView exchangeText;
    /** 取引区分ラベル */
    protected TextView buySellText;
    /** 注文株数ラベル */
    protected NumberTextView amountText;
    /** 約定数量ラベル */
    protected NumberTextView lotDistributionText;
    /** 注文タイプラベル */
    protected TextView orderTypeText;
    /** 注文値段型(変更前)ラベル */
    protected TextView priceTypeBeforeText;
    /** 注文価格(変更前)ラベル */
    protected PriceView priceBeforeView;
    /** 注文有効期限ラベル */
    protected TextView orderExecTypeText;
    /** 注文取消可能ラベル */
    protected TextView cancelableText;
    /** 取引パスワード入力欄コンテナ */
    protected View tradePasswordLayout;
    /** 取引パスワード入力欄 */
    protected EditText tradePasswordInput;
    /** 取消ボタン */
    protected Button cancelButton;
    /** 注文取消タスク */
    private ProgressTask<Void, IDto> cancelTask;
    /** エラーダイアログ */
    private MessageDialog errorDialog;

    /**
     * @return 注文Dto
     */
    private Order getOrder() {
        // Every init method and doCancel reads the order again from the "order" argument, so the
        // arguments must hold an Order under that key before any of them runs.
        return (Order) getArguments().getSerializable("order");
    }

    /**
     * キーボードを非表示にします。
     */
    private void hideKeyboard() {
        // The keyboard is hidden using the password field's window token, so tradePasswordInput
        // must already be bound when onPause calls this.
        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(tradePasswordInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 入力値をバリデーションします。
     * @return 入力値の正当性
     */
    private boolean validate() {
        // A password is required only when the setting does not omit it; empty or null text fails
        // and shows T0001.
        ApplicationSetting setting = ApplicationSetting.get();
        if (!setting.isOmitTradingPassword()
                && TextUtils.isEmpty(tradePasswordInput.getText())) {
            errorDialog.showMessageRes(R.string.T0001);
            return false;
        }
        return true;
    }

    /** 戻るボタンタップ */
    protected void doBack() {
        backFragment();
    }

    /** 取消ボタンタップ */
    protected void doCancel() {
        if (!validate()) {
            // バリデーションエラーだったらボタンを再度アクティブに
            cancelButton.setEnabled(true);
            return;
        }

        // The order is captured as a final local so the anonymous task can use it in both the
        // background work and the result callback.
        final Order order = getOrder();
        // 注文を取消
        cancelTask = new ProgressTask<Void, IDto>(getActivity(), true) {
            @Override
            public IDto doWork(Void... params) {
                // The analytics event is sent inside the background work, just before the cancel
                // request.
                Analytics.sendEvent("注文取消", order);
                ApplicationSetting setting = ApplicationSetting.get();
                // When the password is omitted, the saved password is sent and any typed text is
                // ignored; otherwise the field text is read at the moment the task runs.
                String pass = setting.isOmitTradingPassword() ? setting.getSavedTradingPassword()
                        : tradePasswordInput.getText().toString();
                return order.cancelOrder(pass);
            }

            @Override
            public void onResult(IDto result) {
                // The result screen gets the original order and the server result under "order"
                // and "orderResult", the keys CancelOrderResultBaseFragment reads.
                Bundle args = new Bundle();
				args.putSerializable("order", order);
                args.putSerializable("orderResult", result);
                pushFragment(CancelOrderResultFragment_.class, args);

                // Touch is turned back on after doCancel blocked it, and the task reference is
                // cleared so onResume does not treat this cancel as interrupted.
                orderEntryLayout.setIgnoreTouchEvent(false);
                cancelTask = null;
            }

            @Override
            protected void onError2(Throwable error) {
                // Only timeouts and connection-state errors are handled here, and the cast assumes
                // both are HtsException subtypes; every other error goes to the default
                // ProgressTask handling.
                if (error instanceof RequestTimeoutException
                        || error instanceof ConnectionStateErrorException) {

                    // The request's transaction code chooses the message: the one code checked
                    // below shows T0050, and any other code shows T0033.
                    String xmlMessageType = ((HtsException) error).getRequestPacket().getTrCode();
                    if ("10300113".equals(xmlMessageType)) {
                        errorDialog.showMessageRes(R.string.T0050);
                    } else {
                        errorDialog.showMessageRes(R.string.T0033);
                    }
                } else {
                    super.onError2(error);
                }
                // Every error path restores touch and the cancel button and clears the task, so
                // the user can try again.
                orderEntryLayout.setIgnoreTouchEvent(false);
                // 取消ボタンの状態をもとに戻す
                cancelButton.setEnabled(true);
                cancelTask = null;
            }

        };
        cancelTask.execute();
        // The form ignores touches while the task runs; onResult and onError2 both undo this.
        orderEntryLayout.setIgnoreTouchEvent(true);
    }

    @Override
    public int getTaskId() {
        return R.id.tab_inquiry;
    }

    /** 注文受付日時 */
    protected void initAcceptDatetime() {
        Order order = getOrder();
        acceptDatetimeText.setDate(order.getAcceptDatetime());
    }

    /** 注文番号 */
    protected void initAcceptNo() {
        Order order = getOrder();
        acceptNoText.setText(order.getIdentifier());
    }

    /** 注文株数 */
    protected void initAmount() {
        Order order = getOrder();
        amountText.setValue(order.getAmount());
    }

    /** 売買区分 */
    protected void initBuySell() {
        PisaApplication app = PisaApplication.getInstance();
        Order order = getOrder();
        String tradeType = order.tradeTypeStr();
        BuySellType buySellType = order.getBuySellType();

        // Margin actual orders get no buy/sell word, and margin orders get a narrow margin-type
        // text in parentheses, giving trade type + buy/sell + "(margin type)".
        String buySell = order instanceof MarginActualOrder ? "" : app.getEnumText(buySellType, "wide");
        String suffix
                = order instanceof MarginOrder
                ? "(" + app.getEnumText(((MarginOrder) order).getMarginType(), "narrow") + ")"
                : "";
        buySellText.setText(tradeType + buySell + suffix);
    }

    /** 注文取消可 */
    protected void initCancelable() {
        Order order = getOrder();
        if (order.isCancelable()) {
            cancelableText.setText(R.string.possible);
        } else {
            cancelableText.setText(R.string.not_possible);
        }
    }

    /**
     * 取消失敗ダイアログ初期化。
     */
    public void initErrorDialog() {
        errorDialog = DialogFinder.getOrCreate(this, MessageDialog.class);
    }

    /** 市場 */
    protected void initExchange() {
        Order order = getOrder();
        exchangeText.setText(order.getExchangeName());
    }

    /** 約定数量 */
    protected void initLotDistribution() {
        Order order = getOrder();
        // The executed amount is filled only when the status is not NOT_EXECUTED; otherwise the
        // label keeps its layout value.
        if (order.getExecutionStatus() != ExecutionStatus.NOT_EXECUTED) {
            lotDistributionText.setValue(order.getExecutionAmount());
        }
    }

    /** 有効期限. */
    protected void initOrderExecType() {
        PisaApplication app = PisaApplication.getInstance();
        Order order = getOrder();
        orderExecTypeText.setText(app.getEnumText(order.getExecType(), ""));
    }

    /** 注文値段型(変更前)・注文価格(変更前) */
    protected void initPrice() {
        PisaApplication app = PisaApplication.getInstance();
        Order order = getOrder();

        // Both values stay null when the order is neither HasPrice nor TriggerPriceParams;
        // HasPrice is checked first, so an order that is both uses its HasPrice values.
        OrderPriceType priceType = null;
		BigDecimal price = null;

        if (order instanceof HasPrice) {

            priceType = ((HasPrice) order).getPriceType();
			price = ((HasPrice) order).getPrice();
        } else if (order instanceof TriggerPriceParams) {
			price = ((TriggerPriceParams) order).getPrice();
            priceType = ((TriggerPriceParams) order).getPriceType();
        }

        // The order-type label is filled only for non-normal orders.
        if (order.getType() != OrderType.NORMAL) {
            orderTypeText.setText(app.getEnumText(order.getType(), "narrow"));
        }

        priceTypeBeforeText.setText(app.getEnumText(priceType, ""));

        // Only limit orders get a yen-suffixed price; for other price types the price view is left
        // unset here.
        if (priceType == OrderPriceType.LIMIT) {
            priceBeforeView.applySymbol(order.getStock(), R.string.yen);
            priceBeforeView.setValue(price);
        }

        // The price view is hidden whenever it ends up with empty text, for example for non-limit
        // orders.
        if (priceBeforeView.getValueText().length() == 0) {
            priceBeforeView.setVisibility(View.GONE);
        }
    }

    /** 取引パスワード入力欄 */
    protected void initTradePassword() {
        ApplicationSetting setting = ApplicationSetting.get();
        // Hiding the container goes with validate and doWork, which also skip the typed password
        // under this setting.
        if (setting.isOmitTradingPassword()) {
            tradePasswordLayout.setVisibility(View.GONE);
        }
    }

    /** 取引種別 */
    protected void initTradeTypeString() {
        PisaApplication app = PisaApplication.getInstance();
        Order order = getOrder();
        String tradeType = order.tradeTypeStr();
        String buySell = order instanceof MarginActualOrder ? "" : app.getEnumText(
                order.getBuySellType(), "wide");

        tradeTypeText.setText(tradeType + buySell);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The price panel is stopped here and restarted with the order's stock in onResume.
        stockPricePanel.stop();
        orderEntryLayout.setIgnoreTouchEvent(false);
        // cancelTask is not cleared here, so if it is still set when onResume runs, the user gets
        // the T0033 message.
        if (cancelTask != null) {
            cancelTask.cancelTask();
        }

        hideKeyboard();
    }

    @Override
    public void onResume() {
        Analytics.sendScreenView("注文取消確認");
        super.onResume();

        Order order = getOrder();
        stockPricePanel.start(order.getStock());

        // A task still present on resume means a cancel was under way at the pause; the field is
        // cleared and T0033 is shown instead of the result screen.
        if (cancelTask != null) {
            cancelTask = null;
            errorDialog.showMessageRes(R.string.T0033);
        }
    }
}
