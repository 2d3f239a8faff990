/*
 * Shows the details of one order, which arrives as the serializable "order" argument. On every
 * resume a task calls fetch on that order, and updateView fills the header, the summary and, for
 * orders implementing TriggerPriceParams, the trigger and stop conditions. It then sets the modify
 * and cancel buttons and, when an execution exists, the execution figures and per-lot detail rows.
 * Pausing cancels the task. The modify and cancel actions push their screens with the order taken
 * from the arguments.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.math.BigDecimal;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.controllers.inquiry.correctorder.CancelOrderConfirmFragment_;
import jp.co.alravel.pisa.controllers.inquiry.correctorder.ModifyOrderEntryFragment_;
import jp.co.alravel.pisa.enums.BuySellType;
import jp.co.alravel.pisa.enums.Comparison;
import jp.co.alravel.pisa.enums.DateFormatType;
import jp.co.alravel.pisa.enums.ExpirationType;
import jp.co.alravel.pisa.enums.OrderAccountType;
import jp.co.alravel.pisa.enums.OrderPriceType;
import jp.co.alravel.pisa.enums.OrderStatus;
import jp.co.alravel.pisa.enums.OrderType;
import jp.co.alravel.pisa.enums.TriggerExecType;
import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.libs.core.ProgressTask;
import jp.co.alravel.pisa.models.Exchange;
import jp.co.alravel.pisa.models.Execution;
import jp.co.alravel.pisa.models.ExecutionDetail;
import jp.co.alravel.pisa.models.order.HasPrice;
import jp.co.alravel.pisa.models.order.MarginActualOrder;
import jp.co.alravel.pisa.models.order.MarginOrder;
import jp.co.alravel.pisa.models.order.Order;
import jp.co.alravel.pisa.models.order.PriceTriggerOrder;
import jp.co.alravel.pisa.models.order.TriggerPriceParams;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;
import jp.co.alravel.pisa.viewcomponents.format.NumberTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment;

public class OrderDetailFragment extends BaseTabFragment {

  /**
   * Created anew in each doLoad, so only the latest resume's task is cancelled on pause.
   */
  private ProgressTask<Order, Order> loadTask;

  // ------------------------------------------------- View

  protected OrderDetailScrollView scrollView;

  protected TextView codeText;

  protected TextView exchangeText;

  protected TextView nameText;

  protected TextView identifierText;

  protected TextView parentIdText;

  protected TextView codeNameText;

  protected TextView exchangeNameText;

  protected TextView buySellText;

  protected TextView accountTypeText;

  protected TextView execTypeText;

  protected TextView priceConditionText;

  protected TextView priceTypeText;

  protected PriceView priceView;

  protected NumberTextView amountView;

  protected TextView statusText;

  protected DateTextView acceptDateView;

  protected DateTextView marketOrderDateView;

  protected TextView expirationText;

  protected DateTextView expirationDateView;

  protected TextView channelText;

  protected TextView orderTypeText;
  protected TextView triggerWatchText;

  protected PriceView triggerPriceView;

  protected TextView triggerText;

  protected TextView specialStatusText;

  protected TextView stopPriceTypeText;

  protected PriceView stopPriceView;

  protected DateTextView triggerAcceptDateView;

  // 約定情報

  protected DateTextView executionDateView;

  protected DateTextView accountDateView;

  protected DateTextView executionTimeView;

  protected TextView executionExchangeText;

  protected NumberTextView executionAmountView;

  protected PriceView executionPriceView;

  protected NumberTextView tradePriceView;

  protected TextView executionStatusText;

  protected NumberTextView settleAmountView;

  protected NumberTextView chargeView;

  protected NumberTextView pointView;

  protected NumberTextView exciseTaxView;

  protected NumberTextView expensesView;

  protected ViewGroup lotDistributionContainer;

  protected ViewGroup executionDetailContainer;

  protected View buttonContainer;

  protected Button modifyButton;

  protected View cancelView;

  // ------------------------------------------------- Actions

  protected void doBack() {
    backFragment();
  }

  /**
   * Passes the order object held in the arguments to the cancel confirmation screen.
   */
  protected void doCancel() {
    Order order = getOrder();

    Bundle args = new Bundle();
    args.putSerializable("order", order);
    pushFragment(CancelOrderConfirmFragment_.class, args);
  }

  protected void doModify() {
    Bundle args = new Bundle();
    args.putSerializable("order", getOrder());
    pushFragment(ModifyOrderEntryFragment_.class, args);
  }

  // ------------------------------------------------- Lifecycle

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // A retained instance keeps fields such as loadTask across activity recreation; it is set
    // before super.onCreate runs.
    setRetainInstance(true);
    super.onCreate(savedInstanceState);
  }

  @Override
  public int getTaskId() {
    return R.id.tab_inquiry;
  }

  @Override
  public void onResume() {
    Analytics.sendScreenView("注文詳細");
    super.onResume();

    // Reloading on every resume means the order is fetched again when this screen comes back into
    // view.
    doLoad();
  }

  @Override
  public void onPause() {
    super.onPause();
    if (loadTask != null) {
      loadTask.cancelTask();
    }
  }

  // ------------------------------------------------- Internal

  private void doLoad() {
    loadTask = new ProgressTask<Order, Order>(getActivity()) {

      @Override
      public final Order doWork(Order... params) {
        // Refreshes the given order with fetch and hands that same object to onResult.
        Order order = params[0];
        order.fetch();
        return order;
      }

      @Override
      public final void onResult(Order result) {
        updateView(result);
      }
    };
    Order order = getOrder();
    loadTask.execute(order);
  }

  private Order getOrder() {
    return (Order) getArguments().getSerializable("order");
  }

  /**
   * A null status shows as "-"; any other status shows its enum text with an empty variant key.
   */
  private String getOrderStatusString(OrderStatus status) {
    final PisaApplication app = PisaApplication.getInstance();
    String ret = "-";
    if (status != null) {
      ret = app.getEnumText(status, "");
    }
    return ret;
  }

  /**
   * Fields for sections that don't apply are not touched and keep their layout state. For example,
   * buttonContainer is only ever made visible here, never hidden.
   */
  private void updateView(Order order) {
    final PisaApplication app = PisaApplication.getInstance();
    Stock stock = order.getStock();

    // ヘッダー
    codeText.setText(stock.getCode());
    exchangeText.setText("[" + order.getExchangeName() + "]");
    nameText.setText(stock.getNameShort());

    // 概要
    identifierText.setText(order.getIdentifier());
    parentIdText.setText(order.getParentOrderId());
    // Without a short name only the code is shown, which avoids text such as "1234 null" from
    // string concatenation.
    if (stock.getNameShort() != null) {
      codeNameText.setText(stock.getCode() + ' ' + stock.getNameShort());
    } else {
      codeNameText.setText(stock.getCode());
    }
    exchangeNameText.setText(order.getExchangeName());
    updateBuySell(order);
    updateOrderAccountType(order);
    updateOrderExecType(order);
    updateOrderPriceCondition(order);
    updateOrderPrice(order);

    amountView.setValue(order.getAmount());
    statusText.setText(getOrderStatusString(order.getStatus()));
    acceptDateView.setDate(order.getAcceptDatetime());
    marketOrderDateView.setDate(order.getMarketOrderTime());
    updateOrderExpiration(order);
    channelText.setText(app.getEnumText(order.getInitialOrderChannelType(), ""));

    // Only orders implementing TriggerPriceParams fill the order type, trigger, special status and
    // stop fields. A NORMAL order type leaves orderTypeText untouched.
    if (order instanceof TriggerPriceParams) {
      TriggerPriceParams tpp = (TriggerPriceParams) order;

      OrderType orderType = order.getType();
      if (orderType != OrderType.NORMAL) {
        orderTypeText.setText(app.getEnumText(orderType, "narrow"));
      }

      // A null trigger exec type skips both the watch text and updateTriggerPrice, because the
      // switch on a null enum would throw NullPointerException.
      if (tpp.getTriggerExecType() != null) {
        triggerWatchText.setText(app.getEnumText(tpp.getTriggerExecType().getTriggerWatchType(),
            ""));
        updateTriggerPrice(tpp.getTriggerExecType(), order.getBuySellType(), tpp.getTriggerPrice(),
            stock);
      }

      updateSpecialOrderStatus(order);

      // ストップ条件
      stopPriceView.applySymbol(stock, R.string.yen);
      OrderPriceType stopPriceType = tpp.getStopPriceType();
      stopPriceTypeText.setText(app.getEnumText(stopPriceType, ""));
      stopPriceView.setValue(tpp.getStopPrice());

      // 逆指値注文待受開始日時を設定
      triggerAcceptDateView.setDate(tpp.getTriggerAcceptDatetime());
    }

    // ボタン
    if (order.isCorrectable() || order.isCancelable()) {
      buttonContainer.setVisibility(View.VISIBLE);
      modifyButton.setEnabled(order.isCorrectable());
      cancelView.setEnabled(order.isCancelable());
    }

    // 約定情報
    Execution execution = order.getExecution();
    if (execution != null) {

      executionDateView.setDate(execution.getExecutionDatetime());
      accountDateView.setDate(execution.getAccountDatetime());
      // With several execution details, the time and exchange fields show a "multiple execution"
      // label instead of a single value.
      if (!execution.hasExecutionDetails()) {
        executionTimeView.setDate(execution.getExecutionDatetime());
      } else {
        executionTimeView.setText(R.string.detail_multiple_execution);
      }

      if (!execution.hasExecutionDetails()) {
        // Looks up the exchange by code for its name. This only happens for a single execution.
        executionExchangeText.setText(Exchange.findOne(execution.getExecutionExchangeCode())
            .getName());
      } else {
        executionExchangeText.setText(R.string.detail_multiple_execution);
      }

      // 数量、約定価格
      executionAmountView.setValue(order.getExecutionAmount());
      executionPriceView.applySymbol(stock, R.string.yen);
      executionPriceView.setValue(execution.getPrice());

      if (execution.hasExecutionDetails()) {
        // The marker next to the price is shown only when there are several executions; it is
        // never hidden again here.
        View price_multiple_execution = getView().findViewById(R.id.price_multiple_execution);
        price_multiple_execution.setVisibility(View.VISIBLE);
      }

      tradePriceView.setFormat(getString(R.string.format_yen));
      tradePriceView.setValue(execution.getTradePrice());

      executionStatusText.setText(app.getEnumText(order.getExecutionStatus(), ""));

      // 金額、手数料
      settleAmountView.setValue(execution.getSettleAmount());
      chargeView.setValue(execution.getChargePrice());
      pointView.setValue(execution.getPointPrice());
      exciseTaxView.setValue(execution.getExciseTax());
      expensesView.setValue(execution.getExpensesPrice());

      // ロット分散
      if (execution.hasExecutionDetails()) {
        lotDistributionContainer.setVisibility(View.VISIBLE);
        scrollView.setShowLotDistribution(true);

        executionDetailContainer.removeAllViews();
        int n = execution.getExecutionDetailList().size();

        int idx = 0;
        while (idx < n) {
          ExecutionDetail detail = execution.getExecutionDetailList().get(idx);
          View view = createExecutionDetailView(detail, idx + 1);

          executionDetailContainer.addView(view);
          idx++;
        }
      }
    }
  }

  /**
   * Builds the trade type string, then the buy/sell text with variant "wide" for orders other than
   * MarginActualOrder, then "(margin type)" for MarginOrder. A margin buy order therefore reads
   * trade type + buy text + "(" + margin type + ")".
   */
  private void updateBuySell(Order order) {
    PisaApplication app = PisaApplication.getInstance();
    String s = order.tradeTypeStr();
    s += order instanceof MarginActualOrder ? "" : app.getEnumText(order.getBuySellType(), "wide");
    if (order instanceof MarginOrder) {
      s += "("
          + app.getEnumText(((MarginOrder) order).getMarginType(), "narrow")
          + ")";
    }
    buySellText.setText(s);
  }

  private void updateOrderAccountType(Order order) {
    PisaApplication app = PisaApplication.getInstance();
    OrderAccountType at = order.getAccountType();
    accountTypeText.setText(app.getEnumText(at, ""));

    // 現物戻しの場合表示文言を変更
    if (order instanceof MarginActualOrder) {
      MarginActualOrder maOrder = (MarginActualOrder) order;
      String s =
          getString(R.string.order_account_type_actual_trade,
              app.getEnumText(maOrder.getAccountType(), "narrow"),
              app.getEnumText(maOrder.getActualAccountType(), "narrow"));
      accountTypeText.setText(s);
    }
  }

  private void updateOrderExecType(Order order) {
    PisaApplication app = PisaApplication.getInstance();
    execTypeText.setText(app.getEnumText(order.getExecType(), ""));
  }

  private void updateOrderExpiration(Order order) {
    PisaApplication app = PisaApplication.getInstance();
    ExpirationType et = order.getExpirationType();
    // A null or FIXED_DATE expiration switches the date to a weekday format and leaves
    // expirationText as it is. Other types set expirationText with variant "abbr". The date is set
    // in every case.
    if (et == null || et == ExpirationType.FIXED_DATE) {
      expirationDateView.setFormat(DateFormatType.YYYYMMDDWithDayOfWeek);
    } else {
      expirationText.setText(app.getEnumText(et, "abbr"));
    }
    expirationDateView.setDate(order.getExpirationDate());
  }

  private void updateOrderPriceCondition(Order order) {
    PisaApplication app = PisaApplication.getInstance();
    priceConditionText.setText(app.getEnumText(order.getLimitOrderType(), ""));
  }

  private void updateOrderPrice(Order order) {
    PisaApplication app = PisaApplication.getInstance();
    Stock stock = order.getStock();
    priceView.applySymbol(stock, R.string.yen);
    BigDecimal price = null;
    OrderPriceType pt = null;
    // HasPrice is checked first, so an order implementing both interfaces takes its price from
    // HasPrice. If neither applies, the price view gets null.
    if (order instanceof HasPrice) {
      pt = ((HasPrice) order).getPriceType();
      price = ((HasPrice) order).getPrice();
    } else if (order instanceof TriggerPriceParams) {
      TriggerPriceParams tp = (TriggerPriceParams) order;
      pt = tp.getPriceType();
      price = tp.getPrice();
    }
    // Only a MARKET price type writes priceTypeText; other types leave it unchanged.
    if (pt == OrderPriceType.MARKET) {
      priceTypeText.setText(app.getEnumText(pt, ""));
    }
    priceView.setValue(price);
  }

  /**
   * Builds triggerText as a prefix chosen by type, then the trigger price text, then a comparison
   * word. Types not listed in the switch add no prefix.
   */
  private void updateTriggerPrice(TriggerExecType type, BuySellType bsType, BigDecimal price,
      Stock stock) {

    final PisaApplication app = PisaApplication.getInstance();

    triggerPriceView.applySymbol(stock, R.string.yen);
    triggerPriceView.setValue(price);

    // 発注条件の中身に応じたテキストを設定
    StringBuilder sb = new StringBuilder();

    switch (type) {
      case STOCK_PRICE_CHANGE_PLUS:
      case N225_PRICE_CHANGE_PLUS:
        sb.append(getString(R.string.detail_price_change_plus));
        break;
      case STOCK_PRICE_CHANGE_MINUS:
      case N225_PRICE_CHANGE_MINUS:
        sb.append(getString(R.string.detail_price_change_minus));
        break;
      case STOCK_PRICE_OPEN_PLUS:
      case N225_PRICE_OPEN_PLUS:
        sb.append(getString(R.string.detail_price_open_plus));
        break;
      case STOCK_PRICE_OPEN_MINUS:
      case N225_PRICE_OPEN_MINUS:
        sb.append(getString(R.string.detail_price_open_minus));
        break;
    }

    // 値段を設定
    sb.append(triggerPriceView.getText());

    // 発注条件の内容によって比較文字を変える
    Comparison comparison = type.getComparison();
    // Without a type-specific comparison, BUY appends GreaterOrEqual and SELL appends LessOrEqual;
    // any other side appends nothing.
    if (comparison != null) {
      sb.append(app.getEnumText(comparison, ""));
    } else {
      // 比較条件がない場合は売買区分に応じたデフォルトをセットする
      if (bsType == BuySellType.BUY) {
        // 以上
        sb.append(app.getEnumText(Comparison.GreaterOrEqual, ""));
      } else if (bsType == BuySellType.SELL) {
        // 以下
        sb.append(app.getEnumText(Comparison.LessOrEqual, ""));
      }
    }

    triggerText.setText(sb);
  }

  /**
   * A PriceTriggerOrder that is ACCEPTED or ORDERED but has no trigger accept datetime shows
   * RESERVED; otherwise it shows the status text. Other TriggerPriceParams orders always show the
   * status text, and any remaining orders leave the field untouched.
   */
  private void updateSpecialOrderStatus(Order order) {
    OrderStatus status = order.getStatus();

    if (order instanceof PriceTriggerOrder) {
      if (status == OrderStatus.ACCEPTED || status == OrderStatus.ORDERED) {
        TriggerPriceParams priceTriggerParams = (TriggerPriceParams) order;

        if (priceTriggerParams.getTriggerAcceptDatetime() == null) {
          specialStatusText.setText(R.string.enums_OrderStatus_RESERVED);
        } else {
          specialStatusText.setText(getOrderStatusString(status));
        }
      } else {
        specialStatusText.setText(getOrderStatusString(status));
      }
    } else if (order instanceof TriggerPriceParams) {
      specialStatusText.setText(getOrderStatusString(status));
    }
  }

  /**
   * seq is the 1-based row number shown alongside the detail.
   */
  private View createExecutionDetailView(ExecutionDetail detail, int seq) {
    ExecutionDetailView ret = ExecutionDetailView_.build(getActivity());
    ret.updateView(detail, seq);
    return ret;
  }

}
