/*
 * Shows the confirmation pane for an order and submits it. The "order" and "confirmResult"
 * fragment arguments drive everything: onCreateView picks an equity, margin-open or margin-close
 * sub-layout by order kind, and the init methods fill its fields from those two objects. order()
 * checks the trading password, runs the request in a ProgressTask and, on success, replaces this
 * pane with the result pane, passing the order and the execution result. While a request runs,
 * form touches are ignored. The orderTask field lets onResume recognise a request interrupted by
 * onPause and report it with an error message.
 */
package jp.co.alravel.pisa.controllers.symbol.order;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.List;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.hts.connector.exception.ConnectionStateErrorException;
import jp.co.alravel.hts.connector.exception.HtsException;
import jp.co.alravel.hts.connector.exception.RequestTimeoutException;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.controllers.share.StockPricePanel;
import jp.co.alravel.pisa.dto.EquityOrderCofirmResult;
import jp.co.alravel.pisa.dto.IDto;
import jp.co.alravel.pisa.dto.IOrderConfirmResult;
import jp.co.alravel.pisa.dto.IOrderResult;
import jp.co.alravel.pisa.dto.MarginCloseOrderCofirmResult;
import jp.co.alravel.pisa.dto.MarginNewOrderCofirmResult;
import jp.co.alravel.pisa.enums.BuySellType;
import jp.co.alravel.pisa.enums.ClosePriorityType;
import jp.co.alravel.pisa.enums.Comparison;
import jp.co.alravel.pisa.enums.ExpirationType;
import jp.co.alravel.pisa.enums.MarginOrderType;
import jp.co.alravel.pisa.enums.OrderExecType;
import jp.co.alravel.pisa.enums.OrderPriceType;
import jp.co.alravel.pisa.enums.OrderType;
import jp.co.alravel.pisa.enums.TriggerExecType;
import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.libs.core.ProgressTask;
import jp.co.alravel.pisa.libs.core.TmpPrefs;
import jp.co.alravel.pisa.models.ApplicationMessage;
import jp.co.alravel.pisa.models.ApplicationSetting;
import jp.co.alravel.pisa.models.OpenInterest;
import jp.co.alravel.pisa.models.order.EquityOrder;
import jp.co.alravel.pisa.models.order.HasPrice;
import jp.co.alravel.pisa.models.order.MarginActualOrder;
import jp.co.alravel.pisa.models.order.MarginOrder;
import jp.co.alravel.pisa.models.order.Order;
import jp.co.alravel.pisa.models.order.TriggerPriceParams;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.pisa.viewcomponents.FormLinearLayout;
import jp.co.alravel.pisa.viewcomponents.dialogs.DialogFinder;
import jp.co.alravel.pisa.viewcomponents.dialogs.MessageDialog;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;
import jp.co.alravel.pisa.viewcomponents.format.NumberTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment;

/**
 * 注文確認(ペイン）のフラグメントクラスです。
 */
public class OrderConfirmFragment extends BaseTabFragment {

  protected TextView            exchangeText;

  protected TextView            expirationNoticeText;

  protected TextView            buySellText;

  protected NumberTextView      amountView;

  protected TextView            orderTypeText;

  protected TextView            priceTypeText;

  protected PriceView           priceView;

  protected TextView            triggerConditionText;

  protected PriceView           triggerPriceView;

  protected PriceView           stopPriceView;

  protected TextView            execTypeText;

  protected NumberTextView      equityPurchasePriceView;

  protected NumberTextView      marginPurchasePriceView;

  protected TextView            expirationTypeText;

  protected DateTextView        orderExpirationDateView;

  protected DateTextView        supposeDueDateView;

  protected DateTextView        dueDateView;

  protected TextView            accountTypeText;

  protected ViewGroup           closeTargetContainer;

  protected View                tradePasswordRow;

  protected TextView            tradePasswordInput;

  protected Button              orderButton;

  protected TextView            copyrightLicenseText;

  protected TextView            copyrightAssociationText;

  protected TextView            marginTradeTypeText;

  protected StockPricePanel     stockPricePanel;

  protected FormLinearLayout    formLayout;

  /**
   * Holds the running order request: set in order(), cleared in onResult, onError2 and onResume,
   * and only cancelled (not cleared) in onPause so onResume can tell the request was interrupted.
   */
  private ProgressTask<Void, IDto> orderTask;
  
  /**
   * Assigned by initErrorDialog; validate, onResume and the order callbacks all use it, so that
   * initializer must have run first.
   */
  private MessageDialog errorDialog;

  /**
   * 建玉のセルビューを生成
   * @param openInterest 建玉
   */
  private OrderConfirmCloseTargetCellView createCloseTargetView(OpenInterest openInterest) {
    // Each close target gets its own cell, filled from the open interest and the order's stock.
    OrderConfirmCloseTargetCellView view = OrderConfirmCloseTargetCellView_.build(getActivity());
    view.updateView(openInterest, getStock());
    return view;
  }

  /**
   * 銘柄取得
   * @return 銘柄
   */
  private Stock getStock() {
    return getOrder().getStock();
  }

  /**
   * キーボードを隠す
   */
  private void hideKeyboard() {
    InputMethodManager imm =
        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    // Hides the keyboard for the window holding the password field; HIDE_NOT_ALWAYS leaves a
    // keyboard the user forced open.
    imm.hideSoftInputFromWindow(tradePasswordInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
  }

  /**
   * Returns false and shows the T0001 message only when the setting requires a trading password
   * and the field is empty; with the password omitted it always returns true.
   */
  private boolean validate() {
    ApplicationSetting applicationSetting = ApplicationSetting.get();
    boolean success = true;

    // 取引パスワード設定の場合
    if (!applicationSetting.isOmitTradingPassword() && TextUtils.isEmpty(tradePasswordInput.getText())) {
      errorDialog.showMessageRes(R.string.T0001);
      success = false;
    }

    return success;
  }

  /**
   * 訂正ボタンの処理です。
   */
  public void correct() {
    // Unlike stop(), this returns to the entry form without setting the reset flag in TmpPrefs.
    pushFragmentToParentContainer(R.id.order_scroll_view, OrderEntryFragment_.class);
  }

  @Override
  public int getTaskId() {
    return 0;
  }

  protected void initAccountType() {
    PisaApplication app = PisaApplication.getInstance();
    Order order = getOrder();
    // The enum label is looked up with an empty-string default, the same pattern used for every
    // enum label in this class.
    accountTypeText.setText(app.getEnumText(order.getAccountType(), ""));
  }

  protected void initAmount() {
    Order order = getOrder();
    amountView.setValue(order.getAmount());
  }

  /**
   * Same labelling as the completion pane, except that buy and sell use the buy_wide and sell_wide
   * strings; e.g. a margin OPEN BUY becomes margin + open + buy_wide.
   */
  protected void initBuySell() {
    Order order = getOrder();
    if (order instanceof MarginActualOrder) {
      MarginOrderType marginOrderType = ((MarginOrder) order).getMarginOrderType();
      if (marginOrderType == MarginOrderType.ACTUAL_RECEIPT) {
        buySellText.setText(R.string.enums_OrderPattern_MARGIN_ACTUAL_RECEIPT);
      } else if (marginOrderType == MarginOrderType.ACTUAL_DELIVERY) {
        buySellText.setText(R.string.enums_OrderPattern_MARGIN_ACTUAL_DELIVERY);
      }
    } else {
      StringBuilder buySellLabel = new StringBuilder();
      if (order instanceof EquityOrder) {
        buySellLabel.append(getString(R.string.equity));
      } else if (order instanceof MarginOrder) {
        buySellLabel.append(getString(R.string.margin));
        MarginOrderType marginOrderType = ((MarginOrder) order).getMarginOrderType();
        if (marginOrderType == MarginOrderType.OPEN) {
          buySellLabel.append(getString(R.string.open));
        } else if (marginOrderType == MarginOrderType.CLOSE) {
          buySellLabel.append(getString(R.string.close));
        }
      }
      BuySellType buySellType = order.getBuySellType();
      if (buySellType == BuySellType.BUY) {
        buySellLabel.append(getString(R.string.buy_wide));
      } else if (buySellType == BuySellType.SELL) {
        buySellLabel.append(getString(R.string.sell_wide));
      }
      buySellText.setText(buySellLabel.toString());
    }
  }

  /**
   * Only close confirm results produce close targets. With FIFO priority the whole container is
   * hidden; otherwise one cell is appended per open interest in the result's list, so an empty
   * list leaves the container shown but without cells.
   */
  protected void initCloseTarget() {
    IOrderConfirmResult orderConfirmResult = getConfirmResult();
    if (orderConfirmResult instanceof MarginCloseOrderCofirmResult) {
      MarginCloseOrderCofirmResult marginCloseOrderCofirmResult =
          (MarginCloseOrderCofirmResult) orderConfirmResult;
      // The order is cast to MarginOrder here, so a close confirm result must come with a margin
      // order argument.
      ClosePriorityType closePriorityType =
          ((MarginOrder) getOrder()).getClosePriorityType();

      if (closePriorityType == ClosePriorityType.FIFO) {
        closeTargetContainer.setVisibility(View.GONE);
      } else {
        List<OpenInterest> openInterestList = marginCloseOrderCofirmResult.getOpenInterestList();
        for (OpenInterest openInterest : openInterestList) {
          closeTargetContainer.addView(createCloseTargetView(openInterest));
        }
      }
    }
  }

  protected void initCopyright() {
    copyrightLicenseText.setText(ApplicationMessage.get().getCopyrightLicense());
    copyrightAssociationText.setText(ApplicationMessage.get().getCopyrightAssociation());
  }

  protected void initDueDate() {
    IOrderConfirmResult orderConfirmResult = getConfirmResult();
    if (orderConfirmResult instanceof MarginCloseOrderCofirmResult) {
      MarginCloseOrderCofirmResult marginCloseOrderConfirmResult =
          (MarginCloseOrderCofirmResult) orderConfirmResult;
      // Only close confirm results set the due date; for other results the view keeps its layout
      // contents.
      dueDateView.setDate(marginCloseOrderConfirmResult.getDisplayDueDate());
    }
  }

  protected void initEquityPurchasePrice() {
    // The purchase-price view is null-checked before use. For a sell order, both the field row and
    // its separator line are hidden; for a buy order, the value is set only from an equity confirm
    // result.
    if (equityPurchasePriceView != null) {
      if (getOrder().getBuySellType() == BuySellType.SELL) {
        getView().findViewById(R.id.equity_purchase_price_field).setVisibility(View.GONE);
        getView().findViewById(R.id.equity_purchase_price_line).setVisibility(View.GONE);
      } else {
        IOrderConfirmResult orderConfirmResult = getConfirmResult();
        if (orderConfirmResult instanceof EquityOrderCofirmResult) {
          EquityOrderCofirmResult equityOrderConfirmResult =
              (EquityOrderCofirmResult) orderConfirmResult;
          equityPurchasePriceView.setValue(equityOrderConfirmResult.getPurchasePrice());
        }
      }
    }
  }
  
  /**
   * エラーダイアログの初期化処理
   */
  public void initErrorDialog() {
    errorDialog = DialogFinder.getOrCreate(this, MessageDialog.class);
  }

  protected void initExchange() {
    Order order = getOrder();
    exchangeText.setText(order.getExchangeName());
  }

  protected void initExpirationNotice() {
    ExpirationType expirationType = getOrder().getExpirationType();
    // Any expiration type other than the day, morning-session and afternoon-session types,
    // including null, shows the notice text and hides its separator line.
    if (expirationType != ExpirationType.DAY && expirationType != ExpirationType.MORNING_SESSION
        && expirationType != ExpirationType.AFTERNOON_SESSION) {
      expirationNoticeText.setVisibility(View.VISIBLE);
      getView().findViewById(R.id.expiration_notice_line).setVisibility(View.GONE);
    }
  }

  protected void initExpirationType() {
    PisaApplication app = PisaApplication.getInstance();
    Order order = getOrder();
    expirationTypeText.setText(app.getEnumText(order.getExpirationType(), ""));
  }

  protected void initMarginPurchasePrice() {
    // Set only from a new-margin confirm result, with the same null check as the equity purchase
    // price.
    if (marginPurchasePriceView != null) {
      IOrderConfirmResult orderConfirmResult = getConfirmResult();
      if (orderConfirmResult instanceof MarginNewOrderCofirmResult) {
        MarginNewOrderCofirmResult marginOrderConfirmResult =
            (MarginNewOrderCofirmResult) orderConfirmResult;
        marginPurchasePriceView.setValue(marginOrderConfirmResult.getPurchasePrice());
      }
    }
  }

  protected void initMarginTradeType() {
    if (marginTradeTypeText != null) {
      PisaApplication app = PisaApplication.getInstance();
      Order order = getOrder();

      if (order instanceof MarginOrder) {
        MarginOrder marginOrder = (MarginOrder) order;
        marginTradeTypeText.setText(app.getEnumText(marginOrder.getMarginType(), ""));
      }
    }
  }

  protected void initOrderExecType() {
    PisaApplication app = PisaApplication.getInstance();
    OrderExecType execType = getOrder().getExecType();
    // A null or NONE execution condition leaves the text as the layout defines it.
    if (execType != null && execType != OrderExecType.NONE) {
      execTypeText.setText(app.getEnumText(execType, ""));
    }
  }

  protected void initOrderExpirationDate() {
    IOrderConfirmResult orderConfirmResult = getConfirmResult();
    orderExpirationDateView.setDate(orderConfirmResult.getOrderExpirationDate());
  }

  protected void initPrice() {
    Order order = getOrder();
    // Actual delivery/receipt orders leave every price row as the layout defines it.
    if (order instanceof MarginActualOrder) {
      return;
    }

    OrderType orderType = order.getType();
    // Only STOP and OCO orders change the order type label.
    if (orderType == OrderType.STOP) {
      orderTypeText.setText(R.string.order_confirm_stop);
    } else if (orderType == OrderType.OCO) {
      orderTypeText.setText(R.string.order_confirm_oco);
    }

    PisaApplication app = PisaApplication.getInstance();
    priceView.applySymbol(getStock(), R.string.yen);

    BigDecimal price = null;
    OrderPriceType priceType = null;

    // HasPrice is checked first, so an order implementing both interfaces shows its own price
    // rather than its stop price. An order that is neither leaves price and type null, and a null
    // price hides the price view.
    if (order instanceof HasPrice) {
      HasPrice priceOrder = (HasPrice) order;
      priceType = priceOrder.getPriceType();
      price = priceOrder.getPrice();
    } else if (order instanceof TriggerPriceParams) {
      TriggerPriceParams triggerPriceOrder = (TriggerPriceParams) order;
      priceType = triggerPriceOrder.getStopPriceType();
      price = triggerPriceOrder.getStopPrice();
    }
    priceTypeText.setText(app.getEnumText(priceType, ""));
    if (price == null) {
      priceView.setVisibility(View.GONE);
    } else {
      priceView.setValue(price);
    }
  }

  protected void initSupposeDueDate() {
    IOrderConfirmResult orderConfirmResult = getConfirmResult();
    if (orderConfirmResult instanceof MarginNewOrderCofirmResult) {
      MarginNewOrderCofirmResult marginNewOrderConfirmResult =
          (MarginNewOrderCofirmResult) orderConfirmResult;
      supposeDueDateView.setDate(marginNewOrderConfirmResult.getDisplayDueDate());

    }
  }

  protected void initTradePassword() {
    // When the trading password is omitted, the row is hidden and order() sends the saved password
    // instead of the field text.
    if (ApplicationSetting.get().isOmitTradingPassword()) {
      // 取引パスワードの入力欄を非表示にします
      // ただし、リクエスト送信時には、取引パスワードの情報が送信されます
      tradePasswordRow.setVisibility(View.GONE);
    }
  }

  protected void initTriggerCondition() {
    PisaApplication app = PisaApplication.getInstance();
    Order order = getOrder();
    if (order instanceof TriggerPriceParams) {
      TriggerPriceParams triggerPriceParamsOrder = (TriggerPriceParams) order;
      StringBuilder sb = new StringBuilder();

      // The condition is one string built in this order: trigger exec label, formatted trigger
      // price, comparison label plus a fixed suffix, stop price type label, formatted stop price.
      // Each PriceView is filled before its getText() is appended, so the appended text is the
      // formatted value.
      TriggerExecType triggerExecType = triggerPriceParamsOrder.getTriggerExecType();
      sb.append(app.getEnumText(triggerExecType, ""));
      triggerPriceView.applySymbol(getStock(), R.string.yen);
      triggerPriceView.setValue(triggerPriceParamsOrder.getTriggerPrice());
      sb.append(triggerPriceView.getText());

      // When the exec type carries no comparison, the order side decides: BUY uses GreaterOrEqual
      // and SELL uses LessOrEqual; with neither side it stays null.
      Comparison comparison = triggerExecType.getComparison();
      if (comparison == null) {
        BuySellType buySellType = order.getBuySellType();
        if (buySellType == BuySellType.BUY) {
          comparison = Comparison.GreaterOrEqual;
        } else if (buySellType == BuySellType.SELL) {
          comparison = Comparison.LessOrEqual;
        }
      }
      sb.append(app.getEnumText(comparison, "") + "になったら");

      sb.append(app.getEnumText(triggerPriceParamsOrder.getStopPriceType(), ""));
      stopPriceView.applySymbol(getStock(), R.string.yen);
      stopPriceView.setValue(triggerPriceParamsOrder.getStopPrice());
      sb.append(stopPriceView.getText());

      triggerConditionText.setText(sb.toString());
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The outer order_confirm layout is inflated here, and the order-specific layout is added into
    // its contents group.
    View view = inflater.inflate(R.layout.order_confirm, container, false);

    Order order = (Order) getArguments().getSerializable("order");
    order.getBuySellType();

    // Layout choice: EquityOrder uses the equity layout, a margin OPEN order uses the margin-open
    // layout, and any margin type whose isCloseOrder() is true uses the margin-close layout.
    int layoutId = -1;
    if (order instanceof EquityOrder) {
      layoutId = R.layout.order_confirm_equity;
    } else if (order instanceof MarginOrder) {
      MarginOrderType marginOrderType = ((MarginOrder) order).getMarginOrderType();
      if (marginOrderType == MarginOrderType.OPEN) {
        layoutId = R.layout.order_confirm_margin_open;
      } else if (marginOrderType.isCloseOrder()) {
        layoutId = R.layout.order_confirm_margin_close;
      }
    }

    // Inflated without a parent, then attached to the contents group by addView.
    View context = inflater.inflate(layoutId, null);
    ViewGroup contents = (ViewGroup) view.findViewById(R.id.contents);
    contents.addView(context);

    return view;
  }

  @Override
  public void onPause() {
    // Stops the price panel timer, re-enables touch handling and cancels a running request;
    // orderTask is not cleared, which is how onResume detects the interruption.
    super.onPause();

    // ★タイマーストップ
    stockPricePanel.stop();

    // ★イベントハンドリングを許可
    formLayout.setIgnoreTouchEvent(false);

    // ★タスクの中断
    if (orderTask != null) {
      orderTask.cancelTask();
    }

    hideKeyboard();
  }

  @Override
  public void onResume() {
    // The price panel is restarted for the order's stock each time the pane resumes.
    Analytics.sendScreenView("注文確認");
    super.onResume();

    stockPricePanel.start(getStock());

    // A non-null task here means the request neither finished nor failed before the pause, so the
    // reference is dropped and the T0033 message is shown.
    if (orderTask != null) {
      // タスクオブジェクトの破棄
      orderTask = null;

      // エラーダイアログの表示
      errorDialog.showMessageRes(R.string.T0033);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Same scroll-to-top step as the completion pane; the root view's parent must be a ScrollView.
    ScrollView scrollView = (ScrollView) view.getParent();
    scrollView.scrollTo(0, 0);
  }

  /**
   * 発注ボタンの処理です。
   */
  public void order() {
    // バリデーション失敗の場合
    if (!validate()) {
      // 発注ボタンを有効にします
      orderButton.setEnabled(true);

      // 処理を終了します
      return;
    }

    // The order is read once and captured as a final local for the task callbacks.
    final Order order = (Order) getArguments().getSerializable("order");
    orderTask = new ProgressTask<Void, IDto>(getActivity(), true) {
      @Override
      public final IDto doWork(Void... params) {
        // The confirm result is passed to the order call; for non-OPEN margin orders it must be a
        // close confirm result, because its open interest list is read through a cast.
        IOrderConfirmResult result = getConfirmResult();

        // 通常注文として取引イベントを送信します
        Analytics.sendEvent("通常注文", order);

        IDto orderExecuteResult = null;

        // 取引パスワード
        ApplicationSetting applicationSetting = ApplicationSetting.get();
        String tradingPassword = null;
        // The password comes from the saved setting when entry is omitted, otherwise from the
        // input field.
        if (applicationSetting.isOmitTradingPassword()) {
          tradingPassword = applicationSetting.getSavedTradingPassword();
        } else {
          tradingPassword = tradePasswordInput.getText().toString();
        }

        // Any margin order whose type is not OPEN, including actual receipt and delivery, goes
        // through createCloseOrder with the confirmed open interests; equity and margin OPEN
        // orders use createOrder.
        if (order instanceof MarginOrder
            && ((MarginOrder) order).getMarginOrderType() != MarginOrderType.OPEN) {
          MarginOrder marginCloseOrder = (MarginOrder) order;

          // ★取引APIの発注メソッド呼び出し
          orderExecuteResult = marginCloseOrder.createCloseOrder(tradingPassword, result,
                  ((MarginCloseOrderCofirmResult) result).getOpenInterestList());
        } else {
          // ★取引APIの発注メソッド呼び出し
          orderExecuteResult = order.createOrder(tradingPassword, result);
        }

        return orderExecuteResult;
      }

      @Override
      public final void onResult(IDto result) {
        // Clearing the task first stops onResume from treating a completed request as interrupted.
        orderTask = null;

        IOrderResult orderResult = (IOrderResult) result;

        // The order ID from the result is stored on the captured order before the result pane is
        // opened.
        order.setIdentifier(orderResult.getOrderID());

        Bundle bundle = new Bundle();
        // 注文
        bundle.putSerializable("order", getOrder());
        // 注文実行結果
        bundle.putSerializable("orderExecuteResult", result);

        // The bundle uses the same "order" and "orderExecuteResult" keys that
        // OrderCompleteFragment reads.
        pushFragmentToParentContainer(R.id.order_scroll_view, OrderResultFragment_.class, bundle);

        // ★イベントハンドリングを許可
        formLayout.setIgnoreTouchEvent(false);
      }

      @Override
      protected final void onError2(Throwable error) {
        orderTask = null;

        // 発注できない場合はメッセージを表示します
        if (error instanceof RequestTimeoutException 
            || error instanceof ConnectionStateErrorException) {
          
          // These two exception types are handled as HtsException so the failed request's
          // transaction code can be read: the fixed code selects T0050 and every other code
          // selects T0033. Any other error goes to the base handler, and every error path then
          // re-enables touches and the order button.
          HtsException exception = (HtsException) error;
          
          if ("10300113".equals(exception.getRequestPacket().getTrCode())) {
            errorDialog.showMessageRes(R.string.T0050);
            
          } else { 
            errorDialog.showMessageRes(R.string.T0033);
          }
        } else {
          super.onError2(error);
        }

        // ★イベントハンドリングを許可
        formLayout.setIgnoreTouchEvent(false);

        // 発注ボタンを有効にします
        orderButton.setEnabled(true);
      }
    };
    // Form touches are ignored once the task starts; onResult, onError2 and onPause each turn this
    // back off.
    orderTask.execute();

    // ★イベントハンドリングを無視
    formLayout.setIgnoreTouchEvent(true);
  }

  /**
   * 引数の注文を取得
   */
  private Order getOrder() {
    // Every caller assumes the "order" argument is set; a missing argument yields null.
    return (Order) getArguments().getSerializable("order");
  }

  /**
   * 引数の注文確認結果を取得
   */
  private IOrderConfirmResult getConfirmResult() {
    // The close-target, due-date, purchase-price and expiration-date initializers and the order
    // call all read this "confirmResult" argument.
    return (IOrderConfirmResult) getArguments().getSerializable("confirmResult");
  }

  /**
   * 発注中止ボタンの処理です。
   */
  public void stop() {
    // 発注入力設定の再設定フラグをオンにします
    TmpPrefs.getInstance().setResetOrderEntry(true);

    // 注文入力画面に遷移します
    pushFragmentToParentContainer(R.id.order_scroll_view, OrderEntryFragment_.class);
  }
}
