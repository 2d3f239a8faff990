/*
 * Shows a confirmation screen for an order that a confirm API has already checked, and on execute
 * it sends the order in a background ProgressTask and then opens the completion dialog. show
 * stores the Order and the confirm result in the fragment arguments under "order" and "result",
 * and initViews and execute read them back from there. The trading password comes either from the
 * input field or from the saved setting, and initTradePassword, validate and the task all follow
 * the same isOmitTradingPassword flag. The orderTask field is non-null while a send is in flight:
 * onPause cancels it, and onResume treats a task that is still set as an interrupted order.
 * errorDialog must be set through initErrorDialog before validate, onResume or a task error uses
 * it.
 */
package jp.co.alravel.pisa.viewcomponents.dialogs;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.List;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.hts.connector.exception.ConnectionStateErrorException;
import jp.co.alravel.hts.connector.exception.HtsException;
import jp.co.alravel.hts.connector.exception.RequestTimeoutException;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.dto.IDto;
import jp.co.alravel.pisa.dto.IOrderConfirmResult;
import jp.co.alravel.pisa.dto.IOrderResult;
import jp.co.alravel.pisa.dto.MarginCloseOrderCofirmResult;
import jp.co.alravel.pisa.enums.BuySellType;
import jp.co.alravel.pisa.enums.MarginOrderType;
import jp.co.alravel.pisa.enums.OrderExecType;
import jp.co.alravel.pisa.enums.OrderPriceType;
import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.libs.core.ProgressTask;
import jp.co.alravel.pisa.models.ApplicationSetting;
import jp.co.alravel.pisa.models.OpenInterest;
import jp.co.alravel.pisa.models.order.EquityNormalOrder;
import jp.co.alravel.pisa.models.order.EquityOrder;
import jp.co.alravel.pisa.models.order.MarginNormalOrder;
import jp.co.alravel.pisa.models.order.MarginOrder;
import jp.co.alravel.pisa.models.order.Order;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.pisa.viewcomponents.TriggerButton;
import jp.co.alravel.pisa.viewcomponents.format.NumberTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;

/**
 * 2WAY注文確認ダイアログ.
 */
public class TwoWayOrderConfirmDialog extends BaseDialogFragment {

    protected ViewGroup rootContainer;

    protected TriggerButton executeButton;

    protected TextView stockInfoText;

    protected TextView buySellInfoText;

    protected TextView marginTypeText;

    protected NumberTextView amountText;

    protected TextView priceTypeText;

    protected PriceView priceView;

    protected TextView execTypeText;

    protected TextView expirationTypeText;

    protected TextView accountTypeText;

    /**
     * Made visible only for a MarginNormalOrder in initViews; for other orders it keeps the
     * visibility the layout gives it.
     */
    protected FrameLayout marginTypeContainer;

    /**
     * Read by validate and by the task's doWork, but only when the trading password is not
     * omitted.
     */
    protected TextView tradePasswordInput;

    /**
     * Hidden by initTradePassword when the saved trading password is used, so the user is never
     * asked for a value that doesn't get used.
     */
    protected View tradePasswordContainer;

    /**
     * エラー用のメッセージダイアログ
     */
    private MessageDialog errorDialog;

    /**
     * 通信エラー用のメッセージダイアログ
     */
    private MessageDialog connectionErrorDialog;

    protected TextView confirmLabel;

    /**
     * 注文実行処理.
     *
     * 注文番号発行処理を呼び出す.
     */
    private ProgressTask<Void, IDto> orderTask;
    protected FrameLayout extraContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int theme = R.style.Theme_TwoWayOrderConfirm;
        setStyle(STYLE_NORMAL, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating without a parent drops the root's layout params, so the window size is set
        // separately in onActivityCreated.
        View v = inflater.inflate(R.layout.two_way_order_confirm, null);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // update dialog size by device size
        Dialog dialog = getDialog();
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // window parameter update
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The dialog takes 95% of the screen width, truncated to whole pixels; for example, 1080
        // px gives (int) 1026.0 = 1026, and the height follows the content.
        params.width = (int) (metrics.widthPixels * 0.95);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(params);
    }

    @Override
    public void onPause() {
        // Cancels the send but keeps the reference, so onResume can tell that an order was
        // interrupted.
        if (orderTask != null) {
            orderTask.cancelTask();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // 注文実行中に画面が中断された場合の処理
        if (orderTask != null) {
            // A task still set here was stopped by onPause before onResult or onError2 cleared it,
            // so the user sees T0033. Clearing the field first makes the message appear only once
            // per interruption.
            orderTask = null;
            errorDialog.showMessageRes(R.string.T0033);
        }
    }

    /**
     * エラーダイアログを初期化する.
     */
    public void initErrorDialog() {
        // errorDialog has to be assigned before validate, onResume or onError2 call showMessageRes
        // on it.
        errorDialog = DialogFinder.getOrCreate(this, MessageDialog.class);
    }

    /**
     * 通信エラーダイアログを初期化する.
     */
    public void initConnectionErrorDialog() {
        connectionErrorDialog = DialogFinder.getOrCreate(this, MessageDialog.class);
        // Confirming the connection error message also closes this confirmation dialog.
        connectionErrorDialog.okListener = new MessageDialog.OnConfirmListener() {
            @Override
            public void onConfirm(Bundle data) {
                dismiss();
            }
        };
    }

    /**
     * 画面の表示内容を初期化する.
     */
    protected void initViews() {
        PisaApplication app = PisaApplication.getInstance();
        Order order = this.getOrder();
        Stock stock = order.getStock();

        // 売買注文によって背景画像を変化
        if (order.getBuySellType() == BuySellType.BUY) {
            getView().setBackgroundResource(R.drawable.two_way_order_confirm_bg_buy);
        } else if (order.getBuySellType() == BuySellType.SELL) {
            getView().setBackgroundResource(R.drawable.two_way_order_confirm_bg_sell);
        }

        // 銘柄情報
        stockInfoText.setText(getString(R.string.two_way_order_confirm_stock_info, stock.getNameShort(),
                stock.getCode(), order.getExchangeName()));

        // 売買区分
        int buySellInfo = R.string.two_way_order_confirm_buysell_info_emphasis;
        // Equity orders use the plain buy/sell string, and every other order type uses the
        // emphasis variant.
        if (order instanceof EquityOrder) {
            buySellInfo = R.string.two_way_order_confirm_buysell_info;
        }
        String buySellInfoStr = getString(buySellInfo, order.tradeTypeStr(),
                app.getEnumText(order.getBuySellType(), "wide"));
        // From API 24 the flagged fromHtml with legacy mode is used; older devices fall back to
        // the single-argument form.
        buySellInfoText.setText(Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(buySellInfoStr, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(buySellInfoStr));

        // 期限
        expirationTypeText.setText(app.getEnumText(order.getExpirationType(), ""));

        // 口座区分
        accountTypeText.setText(app.getEnumText(order.getAccountType(), ""));

        // 現物と信用で表示を分ける
        BigDecimal price = null;
        OrderPriceType priceType = null;
        OrderExecType execType = null;
        // If the order is neither an EquityNormalOrder nor a MarginNormalOrder, price, priceType
        // and execType stay null and are passed to getEnumText and the price view as null.
        if (order instanceof EquityNormalOrder) {
            EquityNormalOrder equityOrder = (EquityNormalOrder) order;
            price = equityOrder.getPrice();
            priceType = equityOrder.getPriceType();
            execType = equityOrder.getExecType();
        } else if (order instanceof MarginNormalOrder) {
            MarginNormalOrder marginOrder = (MarginNormalOrder) order;

            // 信用取引区分
            marginTypeText.setText(app.getEnumText(marginOrder.getMarginType(), ""));

            price = marginOrder.getPrice();
            priceType = marginOrder.getPriceType();
            execType = marginOrder.getExecType();

            marginTypeContainer.setVisibility(View.VISIBLE);
        }

        // 注文数量
        amountText.setValue(order.getAmount());

        // 値段種類
        priceTypeText.setText(app.getEnumText(priceType, ""));

        // 価格: 値段種類が「成行」の場合は表示しない
        if (OrderPriceType.MARKET == priceType) {
            priceView.setVisibility(View.GONE);
        } else {
            priceView.applySymbol(stock, R.string.yen);
            priceView.setValue(price);
        }

        // 執行条件
        execTypeText.setText(app.getEnumText(execType, "twoWay"));
    }

    /**
     * 取得した注文パラメータから、注文対象インスタンスを取得する.
     *
     * @return 注文対象インスタンス
     */
    private Order getOrder() {
        Bundle args = getArguments();
        // Returns whatever show stored under "order"; show must have set the arguments before this
        // runs.
        return (Order) args.getSerializable("order");
    }

    /**
     * 確認APIの実行結果を取得する.
     *
     * @return 確認APIからの戻り値
     */
    private IOrderConfirmResult getOrderConfirmResult() {
        Bundle args = getArguments();
        return (IOrderConfirmResult) args.getSerializable("result");
    }

    protected void execute() {
        // On a failed check the button is enabled again so the user can correct the input and
        // retry.
        if (!validate()) {
            executeButton.setEnabled(true);
            return;
        }

        final Order order = this.getOrder();
        final IOrderConfirmResult confirmResult = this.getOrderConfirmResult();
        // The task is stored in the field so onPause, onResume and its own callbacks can see that
        // a send is running.
        orderTask = new ProgressTask<Void, IDto>(this.getActivity()) {

            @Override
            public IDto doWork(Void... params) {
                Analytics.sendEvent("2WAY注文", order);

                ApplicationSetting appSetting = ApplicationSetting.get();
                String tradingPassword;
                // Uses the saved password when omission is on; otherwise it reads the text the
                // user typed.
                if (appSetting.isOmitTradingPassword()) {
                    tradingPassword = appSetting.getSavedTradingPassword();
                } else {
                    tradingPassword = tradePasswordInput.getText().toString();
                }

                IDto result;
                // A margin order whose type is not OPEN is a closing order. It is built from the
                // open-interest list, which requires the confirm result to be a
                // MarginCloseOrderCofirmResult, or the cast fails.
                if (order instanceof MarginOrder
                        && ((MarginOrder) order).getMarginOrderType() != MarginOrderType.OPEN) {
                    MarginOrder marginOrder = (MarginOrder) order;
                    MarginCloseOrderCofirmResult closeOrderResult = (MarginCloseOrderCofirmResult) confirmResult;
                    List<OpenInterest> openInterestList = closeOrderResult.getOpenInterestList();
                    result = marginOrder.createCloseOrder(tradingPassword, confirmResult, openInterestList);
                } else {
                    result = order.createOrder(tradingPassword, confirmResult);
                }
                return result;
            }

            @Override
            public void onResult(IDto result) {
                // The result returned by createOrder or createCloseOrder is expected to be an
                // IOrderResult, and its order ID is copied onto the order.
                IOrderResult rs = (IOrderResult) result;
                order.setIdentifier(rs.getOrderID());

                // 注文完了ダイアログの表示
                TwoWayOrderCompleteDialog completeDialog = DialogFinder.getOrCreate(getParentFragment(), TwoWayOrderCompleteDialogFragment_.class);
                completeDialog.show(order, rs);
                TwoWayOrderConfirmDialog.this.dismiss();
                // Clearing the field stops onResume from later reporting this finished order as
                // interrupted.
                orderTask = null;
            }

            @Override
            protected void onError2(Throwable e) {
                // Timeouts and connection-state errors get their own message: requests with
                // transaction code "10300113" show T0050, and all others show T0033. Any other
                // exception goes to the default handling.
                if (e instanceof RequestTimeoutException || e instanceof ConnectionStateErrorException) {
                    if ("10300113".equals(((HtsException) e).getRequestPacket().getTrCode())) {
                        errorDialog.showMessageRes(R.string.T0050);
                    } else {
                        errorDialog.showMessageRes(R.string.T0033);
                    }
                } else {
                    super.onError2(e);
                }
                // After any error the button is enabled again and the task reference is dropped,
                // so the user can run execute again.
                executeButton.setEnabled(true);
                orderTask = null;
            }
        };
        orderTask.execute();
    }

    protected void back() {
        dismiss();
    }

    protected void initTradePassword() {
        if (ApplicationSetting.get().isOmitTradingPassword()) {
            tradePasswordContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 入力内容の検証をする.
     *
     * @return 問題ない場合true。異常ある場合はfalse
     */
    private boolean validate() {
        // The check only applies when the password is typed in; with omission on, this method
        // always returns true.
        boolean valid = true;

        // 取引パスワードチェック
        if (!ApplicationSetting.get().isOmitTradingPassword()) {
            if (TextUtils.isEmpty(tradePasswordInput.getText())) {
                errorDialog.showMessageRes(R.string.T0001);
                valid = false;
            }
        }

        return valid;
    }

    /**
     * ダイアログを表示する.
     *
     * @param order    注文サービスに渡す注文インスタンス
     * @param confirmResult 注文確認APIの結果
     */
    public void show(Order order, IOrderConfirmResult confirmResult) {
        // Arguments are only written while the fragment is not added; if it is already added, the
        // order and result passed here are ignored and the stored ones stay.
        if (!isAdded()) {
            Bundle args = new Bundle();
            args.putSerializable("order", order);
            args.putSerializable("result", confirmResult);
            setArguments(args);
        }
        super.show();
    }

}
