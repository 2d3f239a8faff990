/*
 * Shows a two-way order dialog for one stock: the best bid and ask, the user's holdings or open
 * positions, and one-tap buying at the ask or selling at the bid. Each resume rebuilds the view
 * model from the stock in the fragment arguments and resolves the order condition from saved
 * settings. It then subscribes to quote boards, business notifications and connection state, and
 * starts a background load. The load fetches prices, balances or open interests and trading power,
 * copies them into the shared view model and refreshes each section; the first load after a resume
 * also subscribes to prices. Buying or selling runs local checks, builds an equity or margin order
 * from the condition and requests a server confirmation before showing a confirm dialog. The form
 * ignores touches while a load or a confirmation request runs, and onPause undoes the
 * subscriptions and cancels both tasks.
 */
package jp.co.alravel.pisa.viewcomponents.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Map;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.hts.connector.exception.ConnectionStateErrorException;
import jp.co.alravel.hts.connector.exception.RequestTimeoutException;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.dto.IDto;
import jp.co.alravel.pisa.dto.IOrderConfirmResult;
import jp.co.alravel.pisa.dto.PowerInfoMessageData;
import jp.co.alravel.pisa.dto.views.symbol.order.TwoWayOrderViewModel;
import jp.co.alravel.pisa.enums.AccountType;
import jp.co.alravel.pisa.enums.BuySellType;
import jp.co.alravel.pisa.enums.ClosePriorityType;
import jp.co.alravel.pisa.enums.ExpirationType;
import jp.co.alravel.pisa.enums.LimitOrderType;
import jp.co.alravel.pisa.enums.MarginOrderType;
import jp.co.alravel.pisa.enums.OrderAccountType;
import jp.co.alravel.pisa.enums.OrderExecType;
import jp.co.alravel.pisa.enums.OrderPriceType;
import jp.co.alravel.pisa.enums.SorType;
import jp.co.alravel.pisa.enums.TwoWayOrderTradeType;
import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.libs.core.PowerInfoHelper;
import jp.co.alravel.pisa.libs.core.PriceSubscriptionManager;
import jp.co.alravel.pisa.libs.core.ProgressTask;
import jp.co.alravel.pisa.libs.dataaccess.hts.ConnectionMonitor;
import jp.co.alravel.pisa.models.AccountAssets;
import jp.co.alravel.pisa.models.Account;
import jp.co.alravel.pisa.models.ApplicationSetting;
import jp.co.alravel.pisa.models.BusinessNotification;
import jp.co.alravel.pisa.models.GeneralMarginInventoryStatus;
import jp.co.alravel.pisa.models.Quote;
import jp.co.alravel.pisa.models.Quotes;
import jp.co.alravel.pisa.models.Session;
import jp.co.alravel.pisa.models.StockBalance;
import jp.co.alravel.pisa.models.order.EquityNormalOrder;
import jp.co.alravel.pisa.models.order.MarginNormalOrder;
import jp.co.alravel.pisa.models.order.Order;
import jp.co.alravel.pisa.models.price.StockPrice;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.pisa.viewcomponents.FormLinearLayout;
import jp.co.alravel.pisa.viewcomponents.StockAmountSpinInputView;
import jp.co.alravel.pisa.viewcomponents.format.GeneralMarginInventoryTypeTextView;
import jp.co.alravel.pisa.viewcomponents.format.NumberTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;

/**
 * One TwoWayOrderViewModel is shared by the load result handler, the realtime listeners, the
 * pre-checks and the order builder.
 */
public class TwoWayOrderDialog extends BaseDialogFragment {

    /**
     * Handles quote board, price and business notification subscriptions; onPause must unsubscribe
     * with the same listener objects that were registered.
     */
    private PriceSubscriptionManager realtimeManager = PisaApplication
            .getInstance().sessionHandler;

    // Whether the stock price subscription has already been started.
    private boolean stockLoaded;

    /**
     * Reloaded on each resume; holds the saved two-way trade, account, price and SOR types that
     * seed a new condition.
     */
    private ApplicationSetting appSetting;

    /**
     * Replaced with a new instance on every resume; only its orderCondition is carried over. Load
     * results are copied into it field by field.
     */
    private TwoWayOrderViewModel viewModel;

    /**
     * Latest load task; updateAll and onPause cancel it, while load() itself starts a new one
     * without cancelling.
     */
    private ProgressTask<Void, TwoWayOrderViewModel> loadTask;

    /**
     * Latest confirmation request; cancelled in onPause.
     */
    private ProgressTask<Void, IDto> orderTask;

    protected TwoWayOrderStockInfoView stockInfoView;

    protected Button conditionButton;

    protected Button regulationButton;

    protected TextView conditionTextView;

    protected GeneralMarginInventoryTypeTextView generalMarginTypeView;

    /**
     * Best ask price; buy() uses it as the limit price.
     */
    protected PriceView askPriceView;

    /**
     * Volume at the best ask; a LIMIT buy is refused when it is null or zero.
     */
    protected NumberTextView askAmountView;

    protected TextView askQuoteTypeView;

    /**
     * Best bid price; sell() uses it as the limit price.
     */
    protected PriceView bidPriceView;

    /**
     * Volume at the best bid; a LIMIT sell is refused when it is null or zero.
     */
    protected NumberTextView bidAmountView;

    protected TextView bidQuoteTypeView;

    protected ImageButton helpButton;

    protected NumberTextView tradingUnitView;

    /**
     * Order quantity entered by the user; set to one trading unit by the first successful load.
     */
    protected StockAmountSpinInputView amountInput;

    /**
     * Holds one position content view at a time, rebuilt on each refresh; updateUnrealizedPLView
     * reads child 0.
     */
    protected LinearLayout positionContainer;

    /**
     * Touches are ignored while a load or a confirmation request is in flight.
     */
    FormLinearLayout formLayout;

    // The amount input is set to one trading unit only on the first load.
    private boolean initialAmountPending = true;

    /**
     * Replaced each time the condition setting dialog is reopened.
     */
    private TwoWayOrderConditionDialog conditionDialog;

    /**
     * Finds or creates the child condition dialog and wires its listeners. Choosing a condition
     * stores it, saves the trade, account, price and SOR types, and reloads. Dismissing the dialog
     * re-enables the condition button.
     */
    protected void initOrderConditionSettingDialog() {
        this.conditionDialog = DialogFinder.getOrCreate(this,
                TwoWayOrderConditionSettingDialogFragment_.class);
        this.conditionDialog
                .setOnClickListener(new TwoWayOrderConditionDialog.ConditionListener() {
                    @Override
                    public void onSet(
                            TwoWayOrderViewModel.TwoWayOrderCondition order) {
                        // The reload below sets the SOR stock type on this new condition from the
                        // stock again.
                        TwoWayOrderDialog.this.viewModel.orderCondition = order;

                        TwoWayOrderDialog.this.updateOrderConditionTextView();

                        ApplicationSetting setting = TwoWayOrderDialog.this.appSetting;
                        setting.setSavedTwoWayOrderTradeType(order
                                .getTwoWayOrderTradeType().name());
                        setting.setSavedTwoWayOrderAccountType(order
                                .getOrderAccountType().name());
                        setting.setSavedTwoWayOrderPriceType(order
                                .getOrderPriceType().name());
                        setting.setSavedTwoWaySorType(order.getSorType().name());
                        // The price type is saved here, unlike in initTwoWayOrderCondition, which
                        // only reads it.
                        setting.save();

                        // Reload so the quotes, positions and condition text reflect the new
                        // condition.
                        TwoWayOrderDialog.this.load();
                    }
                });

        this.conditionDialog
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        TwoWayOrderDialog.this.conditionButton.setEnabled(true);
                    }
                });
    }

    /**
     * Installs an empty position view before any data arrives: open interests for margin, stock
     * balances otherwise. Its update button triggers updateAll. updatePositionView replaces it
     * with a filled view after each load.
     */
    protected void initPositionLayout() {
        this.positionContainer.removeAllViews();

        View v;
        Button b;
        if (this.viewModel.isMargin()) {
            v = TwoWayOrderOpenInterestContentView_
                    .build(getActivity());
            this.positionContainer.addView(v);

            b = (Button) v.findViewById(R.id.two_way_order_open_interest_update);

            b.setOnClickListener(this.updateClickListener);

        } else {
            v = TwoWayOrderStockBalanceContentView_
                    .build(getActivity());
            this.positionContainer.addView(v);

            b = (Button) v.findViewById(R.id.two_way_order_stock_balance_update);

            b.setOnClickListener(this.updateClickListener);
        }
    }

    protected void initStockInfoLayout(Stock stock) {
        this.stockInfoView.initView(stock);
    }

    /**
     * Returns true when the login account's equity or margin account type is the general account
     * but the order asks for the specific account. orderPreCheck treats that as an error (T0054).
     * Example: a margin order with SPECIFIC on an account whose margin type is GENERAL_ACCOUNT
     * returns true.
     */
    private boolean checkOrderAccountType(OrderAccountType order,
                                          boolean isEquity) {
        Account acc = Session.getCurrentSession().getLoginAccount();

        AccountType accountType = isEquity ? acc.getEquityAccountType() : acc
                .getMarginAccountType();

        boolean isGeneral = AccountType.GENERAL_ACCOUNT == accountType && OrderAccountType.SPECIFIC == order;

        return isGeneral;
    }

    /**
     * Keeps the previous condition across a pause and resume; otherwise it builds one from saved
     * settings. The saved trade type and price type must be valid enum names, or valueOf throws.
     */
    private void initTwoWayOrderCondition(
            TwoWayOrderViewModel.TwoWayOrderCondition old) {
        if (old != null) {
            this.viewModel.orderCondition = old;
            return;
        }

        String savedTwoWayType = this.appSetting.getSavedTwoWayOrderTradeType();

        String savedPriceType = this.appSetting.getSavedTwoWayOrderPriceType();
        OrderPriceType priceType = OrderPriceType.valueOf(savedPriceType);

        String savedTwoWayOrderAccountType = this.appSetting
                .getSavedTwoWayOrderAccountType();
        OrderAccountType accountType;

        String savedSorType = this.appSetting.getSavedTwoWaySorType();
        SorType sorType;

        Session session = Session.getCurrentSession();
        Account account = session.getLoginAccount();

        // The account type is decided from the equity account type alone, even for margin trade
        // types: a general equity account always gets GENERAL, and a missing saved value gets
        // SPECIFIC.
        if (AccountType.GENERAL_ACCOUNT == account.getEquityAccountType()) {
            accountType = OrderAccountType.GENERAL;
        } else if (savedTwoWayOrderAccountType == null) {
            accountType = OrderAccountType.SPECIFIC;
        } else {
            accountType = OrderAccountType.valueOf(savedTwoWayOrderAccountType);
        }

        TwoWayOrderTradeType type = TwoWayOrderTradeType.valueOf(savedTwoWayType);

        // An account that cannot trade on margin is forced to EQUITY whatever was saved.
        if (!account.isTradableForMargin()) {
            type = TwoWayOrderTradeType.EQUITY;
        }

        if (savedSorType == null) {
            sorType = this.appSetting.getSorTypeDefault();
        } else {
            sorType = SorType.valueOf(savedSorType);
        }

        // Persist the resolved condition when it differs from the saved one.
        if (savedTwoWayOrderAccountType == null
                || !savedTwoWayOrderAccountType.equals(accountType.name())
                || savedSorType == null
                || !savedSorType.equals(sorType.name())
                || !savedTwoWayType.equals(type.name())) {
            // Example: a saved trade type of MARGIN_GENERAL on an account that cannot trade on
            // margin resolves to EQUITY, differs from the saved name and is written back. The
            // price type is used exactly as saved, so it is never rewritten here.
            ApplicationSetting setting = this.appSetting;
            setting.setSavedTwoWayOrderTradeType(type.name());
            setting.setSavedTwoWayOrderAccountType(accountType.name());
            setting.setSavedTwoWaySorType(sorType.name());
            setting.save();
        }

        TwoWayOrderViewModel.TwoWayOrderCondition order = new TwoWayOrderViewModel.TwoWayOrderCondition();
        order.setTwoWayOrderTradeType(type);
        order.setOrderPriceType(priceType);
        order.setOrderAccountType(accountType);
        order.setSorType(sorType);
        // Left null until the load result sets it from the fetched stock.
        order.setSorStockType(null);

        this.viewModel.orderCondition = order;
    }

    /**
     * Opens the regulation dialog for the dialog's current stock.
     */
    protected void openStockRegulationFragment() {
        StockRegulationDialog regulationDialog = (StockRegulationDialog) DialogFinder
                .getOrCreate(this, StockRegulationDialogFragment_.class);

        regulationDialog.show(getStock());
    }

    /**
     * Removes the previous condition dialog from the child fragment manager, finds or creates it
     * again, rewires its listeners and shows it with the current condition. conditionDialog must
     * already have been set by an earlier init call.
     */
    protected void orderConditionSettingDialogShow() {
        getChildFragmentManager().beginTransaction().remove(this.conditionDialog).commit();
        initOrderConditionSettingDialog();
        this.conditionDialog.show(getOrderCondition());
    }

    private Stock getStock() {
        return this.viewModel.stock;
    }

    private TwoWayOrderViewModel.TwoWayOrderCondition getOrderCondition() {
        return this.viewModel.orderCondition;
    }

    protected void close() {
        dismiss();
    }

    /**
     * Buys at the best ask. Available is the closable short amount for margin and zero for equity,
     * so equity buys are never closing orders. Example: a margin stock with 300 closable short
     * shares makes the buy a closing order.
     */
    protected void buy() {
        BigDecimal price = this.askPriceView.getValue();
        BigDecimal amount = this.askAmountView.getValue();
        BigDecimal availableAmount = getOrderAvailableAmount(BuySellType.BUY);

        boolean nothingToClose = availableAmount.signum() <= 0;

        if (orderPreCheck(BuySellType.BUY, price, amount, availableAmount,
                !nothingToClose)) {
            return;
        }

        orderConfirm(BuySellType.BUY, price, !nothingToClose);
    }

    /**
     * Sells at the best bid. Available is the sellable amount for equity and the closable long
     * amount for margin; any positive amount marks the order as closing, although orderConfirm
     * uses that flag only for margin.
     */
    protected void sell() {
        BigDecimal price = this.bidPriceView.getValue();
        BigDecimal amount = this.bidAmountView.getValue();
        BigDecimal availableAmount = getOrderAvailableAmount(BuySellType.SELL);

        boolean nothingToClose = availableAmount.signum() <= 0;

        if (orderPreCheck(BuySellType.SELL, price, amount, availableAmount,
                !nothingToClose)) {
            return;
        }

        orderConfirm(BuySellType.SELL, price, !nothingToClose);
    }

    /**
     * Returns true once an error message has been shown, meaning the order must stop. The checks
     * run in order: empty quantity, no volume at the best quote under LIMIT, equity sell above
     * sellable, an account mismatch on equity buy or margin open, and a margin close above
     * closable. Example: a margin sell of 500 with 300 closable long shows T0044 and does not open
     * a new position.
     */
    private boolean orderPreCheck(BuySellType buySellType, BigDecimal price,
                                  BigDecimal amount, BigDecimal availableAmount, boolean isClose) {
        BigDecimal orderAmount = this.amountInput.getValue();

        // A null or zero quantity is refused before any other check.
        if (orderAmount == null || orderAmount.signum() == 0) {
            showMessageDialog(R.string.T0025);
            return true;
        }

        // Under LIMIT, the price comes from the best quote, so an empty opposing side leaves no
        // usable price.
        if ((OrderPriceType.LIMIT == getOrderCondition().getOrderPriceType())
                && ((amount == null) || (amount.signum() == 0))) {
            showMessageDialog(buySellType == BuySellType.SELL ? R.string.T0040
                    : R.string.T0041);
            return true;
        }

        if (this.viewModel.isEquity()) {
            if (buySellType == BuySellType.SELL) {
                if (orderAmount.compareTo(availableAmount) > 0) {
                    showMessageDialog(R.string.T0042);
                    return true;
                }
            } else if (checkOrderAccountType(getOrderCondition()
                    .getOrderAccountType(), true)) {
                showMessageDialog(R.string.T0054);
                return true;
            }
        }

        // When closable positions exist, a margin order is treated as a close and must not exceed
        // them; otherwise it is an open, and only the account type is checked.
        if (this.viewModel.isMargin()) {
            if (isClose) {
                if (orderAmount.compareTo(availableAmount) > 0) {
                    showMessageDialog(buySellType == BuySellType.SELL ? R.string.T0044
                            : R.string.T0043);
                    return true;
                }
            } else if (checkOrderAccountType(getOrderCondition()
                    .getOrderAccountType(), false)) {
                showMessageDialog(R.string.T0054);
                return true;
            }
        }
        return false;
    }

    /**
     * Finds or creates a MessageDialog through the activity's support fragment manager, not the
     * child manager, and shows the given string resource.
     */
    final void showMessageDialog(int messageId) {
        DialogFinder.getOrCreate(getActivity().getSupportFragmentManager(),
                MessageDialog.class, null).showMessageRes(messageId);
    }

    /**
     * Blocks touches, builds an equity or margin order from the condition and requests its
     * confirmation in a background task. Touches come back when the non-cancelable confirm dialog
     * is dismissed, when the request fails, or in onPause.
     */
    private void orderConfirm(BuySellType buySellType, BigDecimal price,
                              boolean isClose) {
        Order order;

        this.formLayout.setIgnoreTouchEvent(true);

        TwoWayOrderViewModel.TwoWayOrderCondition condition = getOrderCondition();

        if (this.viewModel.isEquity()) {
            EquityNormalOrder o = new EquityNormalOrder();
            order = o;

            o.setPriceType(condition.getOrderPriceType());
            // Only LIMIT orders carry a price; other price types send none.
            if (OrderPriceType.LIMIT == condition.getOrderPriceType()) {
                o.setPrice(price);
            }
            o.setLimitOrderType(LimitOrderType.NONE);
            o.setExecType(OrderExecType.NONE);

            // Equity orders take the condition's resulting SOR type; margin orders set none.
            o.setSorType(condition.getConditionedSorType());
        } else {
            MarginNormalOrder o = new MarginNormalOrder();
            order = o;

            if (isClose) {
                o.setMarginOrderType(MarginOrderType.CLOSE);

                // Closing orders settle the oldest positions first.
                o.setClosePriorityType(ClosePriorityType.FIFO);
            } else {
                o.setMarginOrderType(MarginOrderType.OPEN);
            }
            o.setMarginType(this.viewModel.getMarginTradeType());
            o.setPriceType(condition.getOrderPriceType());
            if (OrderPriceType.LIMIT == condition.getOrderPriceType()) {
                o.setPrice(price);
            }
            o.setLimitOrderType(LimitOrderType.NONE);
            o.setExecType(OrderExecType.NONE);
        }
        order.setStockCode(getStock().getCode());
        order.setExchangeCode(getStock().getExchangeCode());

        // The account type comes from the condition; orderPreCheck has already refused the
        // general-account and specific-order mismatch.
        order.setAccountType(getOrderCondition().getOrderAccountType());
        order.setBuySellType(buySellType);
        // The quantity is the user's input, not the quote volume read in buy or sell.
        order.setAmount(this.amountInput.getValue());
        // Orders built here are always day orders.
        order.setExpirationType(ExpirationType.DAY);

        this.orderTask = new ProgressTask<Void, IDto>(getActivity()) {
            @Override
            public IDto doWork(Void[] params) {
                // doWork produces the confirmation dto that onResult receives.
                return order.createOrderConfirm();
            }

            @Override
            public void onResult(IDto dto) {
                TwoWayOrderConfirmDialog orderConfirmDialog = DialogFinder
                        .getOrCreate(
                                TwoWayOrderDialog.this,
                                TwoWayOrderConfirmDialogFragment_.class);

                orderConfirmDialog
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                TwoWayOrderDialog.this.formLayout
                                        .setIgnoreTouchEvent(false);
                            }
                        });

                // Not cancelable, so only the dialog's own controls can dismiss it and trigger the
                // listener that re-enables touches.
                orderConfirmDialog.setCancelable(false);

                // The dto returned by createOrderConfirm is passed as an IOrderConfirmResult.
                orderConfirmDialog.show(order, (IOrderConfirmResult) dto);
            }

            @Override
            protected void onError2(Throwable e1) {
                // Timeouts and connection-state errors show T0050; any other error gets the
                // default handling. Touches are re-enabled in both cases.
                if ((e1 instanceof RequestTimeoutException)
                        || (e1 instanceof ConnectionStateErrorException)) {
                    TwoWayOrderDialog.this.showMessageDialog(R.string.T0050);
                } else {
                    super.onError2(e1);
                }
                TwoWayOrderDialog.this.formLayout.setIgnoreTouchEvent(false);
            }
        };
        this.orderTask.execute(new Void[0]);
    }

    /**
     * Reads the amount from the position view shown in the dialog, not from the view model: equity
     * sell uses the sellable amount, equity buy uses zero, margin sell uses closable long and
     * margin buy uses closable short. The matching view must be present in the layout.
     */
    private BigDecimal getOrderAvailableAmount(BuySellType orderType) {
        BigDecimal available;

        if (this.viewModel.isEquity()) {
            if (BuySellType.SELL == orderType) {
                NumberTextView availableAmount = (NumberTextView) getView()
                        .findViewById(R.id.two_way_order_stock_sellable_amount);

                available = availableAmount.getValue();
            } else if (BuySellType.BUY == orderType) {
                available = BigDecimal.ZERO;
            } else {
                // Only BUY and SELL are accepted.
                throw new IllegalArgumentException(
                        "invalid BuySellType value. value = " + orderType);
            }
        } else if (BuySellType.SELL == orderType) {
            NumberTextView availableAmount = (NumberTextView) getView()
                    .findViewById(R.id.closable_long_position_amount);

            available = availableAmount.getValue();
        } else if (BuySellType.BUY == orderType) {
            NumberTextView availableAmount = (NumberTextView) getView()
                    .findViewById(R.id.closable_short_position_amount);
            available = availableAmount.getValue();
        } else {
            // Only BUY and SELL are accepted.
            throw new IllegalArgumentException(
                    "invalid BuySellType value. value = " + orderType);
        }

        return available;
    }

    /**
     * Cancels any in-flight load, then starts a new one. Update buttons, business notifications
     * and connection state changes call it.
     */
    protected void updateAll() {
        if (this.loadTask != null) {
            this.loadTask.cancelTask();
        }
        load();
    }

    /**
     * The background step builds a fresh model: the stock, its price and quote board, then equity
     * balances per account type, or margin trading power and open interests (only if the account
     * can trade on margin) plus the inventory type for general margin stocks. Power info is loaded
     * in every case.
     */
    private ProgressTask<Void, TwoWayOrderViewModel> createLoadingTask() {
        return new ProgressTask<Void, TwoWayOrderViewModel>(getActivity()) {
            @Override
            public TwoWayOrderViewModel doWork(Void[] params) {
                TwoWayOrderViewModel model = new TwoWayOrderViewModel();

                Session session = Session.getCurrentSession();
                Account acc = session.getLoginAccount();

                Stock stock = TwoWayOrderDialog.this.getStock();
                // The stock is refreshed in place, so model.stock is the same object as the shared
                // view model's stock.
                stock.fetch();
                model.stock = stock;
                model.stockPrice = StockPrice.findOne(stock);
                model.stockQuotes = Quotes.findOne(stock);

                AccountAssets assets = acc.getAssets();
                // The branch is chosen from the shared view model, which is read inside doWork.
                if (TwoWayOrderDialog.this.viewModel.isEquity()) {
                    model.stockBuyingPower = assets.getTradingPower().stockBuyingPower;

                    Map<OrderAccountType, StockBalance> balances = acc
                            .getStockBalance(TwoWayOrderDialog.this.getStock());
                    model.generalStockBalance = balances
                            .get(OrderAccountType.GENERAL);
                    model.specificStockBalance = balances
                            .get(OrderAccountType.SPECIFIC);
                } else {
                    if (acc.isTradableForMargin()) {
                        model.marginTradingPower = assets.getTradingPower().marginTradingPower;

                        model.openInterestList = acc.getOpenInterests(stock,
                                null, null, null);
                    }
                    if (stock.isGeneralMargin()) {
                        model.generalMarginInventoryType = GeneralMarginInventoryStatus
                                .findBy(stock).getGeneralMarginInventoryType();
                    }
                }

                model.powerInfoMessageData = new PowerInfoMessageData(assets
                        .getTradingPower().powerInfoMessageData);

                return model;
            }

            @Override
            public void onResult(TwoWayOrderViewModel model) {
                // The results are copied field by field instead of replacing the view model, so
                // the orderCondition, which the load does not produce, is kept.
                TwoWayOrderDialog.this.viewModel.stock = model.stock;
                TwoWayOrderDialog.this.viewModel.stockPrice = model.stockPrice;
                TwoWayOrderDialog.this.viewModel.stockQuotes = model.stockQuotes;
                TwoWayOrderDialog.this.viewModel.stockBuyingPower = model.stockBuyingPower;

                TwoWayOrderDialog.this.viewModel.generalStockBalance = model.generalStockBalance;
                TwoWayOrderDialog.this.viewModel.specificStockBalance = model.specificStockBalance;
                TwoWayOrderDialog.this.viewModel.marginTradingPower = model.marginTradingPower;
                TwoWayOrderDialog.this.viewModel.openInterestList = model.openInterestList;
                TwoWayOrderDialog.this.viewModel.generalMarginInventoryType = model.generalMarginInventoryType;

                BigDecimal tradingUnit = new BigDecimal(TwoWayOrderDialog.this
                        .getStock().getTradingUnit());

                TwoWayOrderDialog.this.tradingUnitView.setValue(tradingUnit);
                TwoWayOrderDialog.this.amountInput.setStock(TwoWayOrderDialog.this.getStock());
                // Only the first successful load sets the quantity to one trading unit, so later
                // reloads keep what the user typed.
                if (TwoWayOrderDialog.this.initialAmountPending) {
                    TwoWayOrderDialog.this.amountInput.setValue(tradingUnit);
                }

                // The condition gets the stock's SOR stock type on every load, which feeds the
                // conditioned SOR type used by the condition text and equity orders.
                TwoWayOrderDialog.this.viewModel.orderCondition
                        .setSorStockType(TwoWayOrderDialog.this.getStock()
                                .getSorStockType());

                TwoWayOrderDialog.this.updateQuoteView();

                TwoWayOrderDialog.this.updatePositionView();

                TwoWayOrderDialog.this.updateGeneralMarginInventoryTypeTextView();

                TwoWayOrderDialog.this.updateOrderConditionTextView();

                // Releases the touch block set by load().
                TwoWayOrderDialog.this.formLayout.setIgnoreTouchEvent(false);

                // Prices are subscribed once per resume, after the first successful load; onResume
                // resets the flag and onPause unsubscribes.
                if (!TwoWayOrderDialog.this.stockLoaded) {
                    TwoWayOrderDialog.this.stockLoaded = true;
                    TwoWayOrderDialog.this.realtimeManager.subscribeStockPrices(Arrays.asList(new Stock[]{TwoWayOrderDialog.this.getStock()}),
                            TwoWayOrderDialog.this.priceListener);
                }

                PowerInfoMessageData message = model.powerInfoMessageData;

                boolean needsDisplay = PowerInfoHelper.needsDisplay(message);
                // Records the message's update date, passing the inverse of needsDisplay; whether
                // the dialog appears is decided by the message's own display flag.
                PowerInfoHelper.saveShownDate(message.getUpdateDate(),
                        !needsDisplay);

                if (message.isDispFlag()) {
                    PowerInfoHelper.showPowerInfoDialog(
                            TwoWayOrderDialog.this, "TradingPowerMessage",
                            model.powerInfoMessageData);
                }

                // Cleared only here, so a failed load leaves the next successful one to set the
                // initial quantity.
                TwoWayOrderDialog.this.initialAmountPending = false;
            }

            // Default error handling, then touches are re-enabled; the shared view model keeps its
            // previous data.
            @Override
            protected void onError2(Throwable e1) {
                super.onError2(e1);
                TwoWayOrderDialog.this.formLayout.setIgnoreTouchEvent(false);
            }
        };
    }

    /**
     * Blocks touches and starts a new load without cancelling an earlier one; updateAll does the
     * cancelling.
     */
    private void load() {
        this.formLayout.setIgnoreTouchEvent(true);

        this.loadTask = createLoadingTask();

        this.loadTask.execute(new Void[0]);
    }

    /**
     * The bid side shows buy volume and the ask side shows sell volume. A side with null volume
     * also blanks its price. Example: a null ask sell amount shows no ask price, and a LIMIT buy
     * then stops with T0041.
     */
    private void updateQuoteView() {
        PisaApplication app = PisaApplication.getInstance();

        Quotes board = this.viewModel.stockQuotes;

        Quote bid = board.getBestBidQuote();

        BigDecimal bidAmount = bid.getBuyAmount();

        this.bidAmountView.setValue(bidAmount);

        this.bidPriceView.setPriceFormatFromSymbol(getStock());

        if (bidAmount == null) {
            this.bidPriceView.setValue(null);
        } else {
            this.bidPriceView.setValue(bid.getPrice());
        }
        this.bidQuoteTypeView.setText(
                app.getEnumText(bid.getBuyQuoteType(), "mark"));

        Quote ask = board.getBestAskQuote();

        BigDecimal askAmount = ask.getSellAmount();
        this.askAmountView.setValue(askAmount);

        this.askPriceView.setPriceFormatFromSymbol(getStock());

        if (askAmount == null) {
            this.askPriceView.setValue(null);
        } else {
            this.askPriceView.setValue(ask.getPrice());
        }
        this.askQuoteTypeView.setText(
                app.getEnumText(ask.getSellQuoteType(), "mark"));
    }

    /**
     * Rebuilds the position view from the current view model and rewires its update button. It
     * always leaves exactly one child, which updateUnrealizedPLView relies on.
     */
    private void updatePositionView() {
        this.positionContainer.removeAllViews();
        Button b;

        if (this.viewModel.isMargin()) {
            TwoWayOrderOpenInterestContentView oi = TwoWayOrderOpenInterestContentView_
                    .build(getActivity());

            oi.updateView(this.viewModel);
            this.positionContainer.addView(oi);

            b = (Button) oi.findViewById(R.id.two_way_order_open_interest_update);

            b.setOnClickListener(this.updateClickListener);
        } else {
            TwoWayOrderStockBalanceContentView sb = TwoWayOrderStockBalanceContentView_
                    .build(getActivity());

            sb.updateView(this.viewModel);
            this.positionContainer.addView(sb);

            b = (Button) sb.findViewById(R.id.two_way_order_stock_balance_update);

            b.setOnClickListener(this.updateClickListener);
        }
    }

    /**
     * Fills the condition template with the trade, account and price type texts; when the
     * conditioned SOR type is ON, it appends an ideographic space and the narrow SOR text.
     */
    private void updateOrderConditionTextView() {
        PisaApplication app = PisaApplication.getInstance();

        TwoWayOrderViewModel.TwoWayOrderCondition condition = getOrderCondition();

        String text = getString(
                R.string.two_way_order_entry_condition,
                app.getEnumText(condition.getTwoWayOrderTradeType(), ""),
                app.getEnumText(condition.getOrderAccountType(), ""),
                app.getEnumText(condition.getOrderPriceType(), ""));

        String sorCondition;
        if (condition.getConditionedSorType() == SorType.ON) {
            sorCondition = "\u3000" + app.getEnumText(condition.getSorType(),
                    "narrow");
            text = text + sorCondition;
        }
        this.conditionTextView.setText(text);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // Locks the hosting activity to portrait while this dialog is attached.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Theme_TwoWayDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent; the size comes from the window attributes set in
        // onActivityCreated.
        return inflater.inflate(R.layout.two_way_order_entry, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 95% of the screen width, as the other order dialogs. The height follows the content.
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(lp);
    }

    /**
     * Order matters: the view model and its condition are ready before the views that read them
     * are built, and the subscriptions are in place before the first load.
     */
    @Override
    public void onResume() {
        Analytics.sendScreenView("\uFF12WAY注文");

        super.onResume();

        // Keeps the user's chosen condition across a pause and resume.
        TwoWayOrderViewModel.TwoWayOrderCondition old = null;

        if (this.viewModel != null) {
            old = this.viewModel.orderCondition;
        }

        this.viewModel = new TwoWayOrderViewModel();
        // The stock is taken from the arguments written by show().
        this.viewModel.stock = ((Stock) getArguments().getSerializable("stock"));
        // Reset so the first load of this resume subscribes to prices again after onPause
        // unsubscribed.
        this.stockLoaded = false;

        this.appSetting = ApplicationSetting.get();

        initTwoWayOrderCondition(old);
        initPositionLayout();
        initStockInfoLayout(this.viewModel.stock);

        updateOrderConditionTextView();

        this.realtimeManager.subscribeStockQuoteBoards(Arrays.asList(new Stock[]{getStock()}),
                this.quotesListener);
        this.realtimeManager.addBusinessNotificationListener(this.businessListener);

        PisaApplication.getInstance().connectionMonitor.addListener(this.statusListener);

        load();
    }

    /**
     * Undoes every subscription from onResume and the first load, cancels both tasks and
     * re-enables touches so the form is not left blocked.
     */
    @Override
    public void onPause() {
        this.stockInfoView.onPause();
        this.realtimeManager.unsubscribeStockPrices(Arrays.asList(new Stock[]{getStock()}),
                this.priceListener);
        this.realtimeManager.unsubscribeStockQuoteBoards(Arrays.asList(new Stock[]{getStock()}),
                this.quotesListener);
        this.realtimeManager.removeBusinessNotificationListener(this.businessListener);

        PisaApplication.getInstance().connectionMonitor.removeListener(
                this.statusListener);

        if (this.loadTask != null) {
            this.loadTask.cancelTask();
        }
        if (this.orderTask != null) {
            this.orderTask.cancelTask();
        }
        this.formLayout.setIgnoreTouchEvent(false);
        super.onPause();
    }

    /**
     * Writes the stock into the existing arguments bundle only while the fragment is not added;
     * that bundle must already exist.
     */
    public void show(Stock stock) {
        if (!isAdded()) {
            Bundle bundle = getArguments();
            bundle.putSerializable("stock", stock);
            setArguments(bundle);
        }
        super.show();
    }

    /**
     * Called on each price push; refreshes only the unrealized P/L, and only when the container's
     * first child matches the current equity or margin mode.
     */
    private void updateUnrealizedPLView() {
        View oh;
        if ((this.viewModel.isMargin()) && ((this.positionContainer.getChildAt(0) instanceof TwoWayOrderOpenInterestContentView))) {
            oh = this.positionContainer.getChildAt(0);

            ((TwoWayOrderOpenInterestContentView) oh).updateUnrealizedPLView(this.viewModel);
        } else if ((this.viewModel.isEquity())
                && ((this.positionContainer.getChildAt(0) instanceof TwoWayOrderStockBalanceContentView))) {
            oh = this.positionContainer.getChildAt(0);

            ((TwoWayOrderStockBalanceContentView) oh).updateUnrealizedPLView(this.viewModel);
        }
    }

    /**
     * Shown only when an inventory type was loaded, the stock is a general margin stock and the
     * trade type is MARGIN_GENERAL. Example: a general margin stock traded as EQUITY hides and
     * clears the view.
     */
    private void updateGeneralMarginInventoryTypeTextView() {
        boolean showInventoryType = false;

        if (this.viewModel.generalMarginInventoryType != null) {
            // Shown only for general margin stocks traded as general margin.
            showInventoryType = this.viewModel.stock.isGeneralMargin()
                    && TwoWayOrderTradeType.MARGIN_GENERAL == this.viewModel.orderCondition
                    .getTwoWayOrderTradeType();
        }

        if (showInventoryType) {
            this.generalMarginTypeView
                    .setInventoryType(this.viewModel.generalMarginInventoryType);
            this.generalMarginTypeView.setVisibility(View.VISIBLE);
        } else {
            this.generalMarginTypeView.clear();
            this.generalMarginTypeView.setVisibility(View.GONE);
        }
    }

    /**
     * Stores each pushed price and refreshes only the unrealized P/L, not the quotes or positions.
     */
    private PriceSubscriptionManager.ReceiveListener<StockPrice> priceListener = new PriceSubscriptionManager.ReceiveListener<StockPrice>() {
        @Override
        public void onReceived(StockPrice stockPrice) {
            TwoWayOrderDialog.this.viewModel.stockPrice = stockPrice;

            TwoWayOrderDialog.this.updateUnrealizedPLView();
        }
    };

    /**
     * Stores each pushed quote board and redraws the bid and ask.
     */
    private PriceSubscriptionManager.ReceiveListener<Quotes> quotesListener = new PriceSubscriptionManager.ReceiveListener<Quotes>() {
        @Override
        public void onReceived(Quotes quotes) {
            TwoWayOrderDialog.this.viewModel.stockQuotes = quotes;

            TwoWayOrderDialog.this.updateQuoteView();
        }
    };

    /**
     * Any business notification triggers a full reload.
     */
    private PriceSubscriptionManager.ReceiveListener<BusinessNotification> businessListener = new PriceSubscriptionManager.ReceiveListener<BusinessNotification>() {
        @Override
        public void onReceived(BusinessNotification receivedValue) {
            TwoWayOrderDialog.this.updateAll();
        }
    };

    /**
     * Any connection state change triggers a full reload.
     */
    private ConnectionMonitor.StateCallback statusListener = new ConnectionMonitor.StateCallback() {
        @Override
        public void onStateChanged() {
            TwoWayOrderDialog.this.updateAll();
        }
    };

    /**
     * Shared by the update buttons of both position views.
     */
    private View.OnClickListener updateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TwoWayOrderDialog.this.updateAll();
        }
    };
}
