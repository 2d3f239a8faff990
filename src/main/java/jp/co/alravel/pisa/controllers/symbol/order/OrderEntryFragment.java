/*
 * Runs the order-entry form for one stock inside a symbol tab. A background ProgressTask loads
 * account powers, holdings, open positions, price limits and prices into an OrderViewModel, and
 * the form's spinners and inputs are then filled and shown or hidden by order pattern and order
 * type. On next() an Order is built from the widgets, validated, sent for a confirmation result,
 * and the confirm screen is pushed. Each spinner keeps its last handled enum in its view tag, and
 * its listener acts only when the selection differs, so setting a tag before a selection
 * suppresses the reaction. The model field stays null until loading ends, most update methods
 * return early on null, and price subscriptions and the connection listener are added on resume or
 * after loading and removed on pause.
 */
package jp.co.alravel.pisa.controllers.symbol.order;

import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.hts.connector.exception.ConnectionStateErrorException;
import jp.co.alravel.hts.connector.exception.RequestTimeoutException;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.controllers.symbol.SymbolTabFragment;
import jp.co.alravel.pisa.dto.IDto;
import jp.co.alravel.pisa.dto.PowerInfoMessageData;
import jp.co.alravel.pisa.dto.views.symbol.order.OrderViewModel;
import jp.co.alravel.pisa.enums.AccountType;
import jp.co.alravel.pisa.enums.BuySellType;
import jp.co.alravel.pisa.enums.ClosePriorityType;
import jp.co.alravel.pisa.enums.Comparison;
import jp.co.alravel.pisa.enums.ExpirationType;
import jp.co.alravel.pisa.enums.MarginOrderType;
import jp.co.alravel.pisa.enums.MarginTradeType;
import jp.co.alravel.pisa.enums.OrderAccountType;
import jp.co.alravel.pisa.enums.OrderExecType;
import jp.co.alravel.pisa.enums.OrderPattern;
import jp.co.alravel.pisa.enums.OrderPriceType;
import jp.co.alravel.pisa.enums.OrderType;
import jp.co.alravel.pisa.enums.SorStockType;
import jp.co.alravel.pisa.enums.SorType;
import jp.co.alravel.pisa.enums.TriggerExecType;
import jp.co.alravel.pisa.enums.TriggerWatchType;
import jp.co.alravel.pisa.libs.core.PowerInfoHelper;
import jp.co.alravel.pisa.libs.core.OrderValidation;
import jp.co.alravel.pisa.libs.core.PriceSubscriptionManager;
import jp.co.alravel.pisa.libs.core.ProgressTask;
import jp.co.alravel.pisa.libs.core.SafeRunnable;
import jp.co.alravel.pisa.libs.core.TmpPrefs;
import jp.co.alravel.pisa.libs.dataaccess.hts.ConnectionMonitor;
import jp.co.alravel.pisa.models.Account;
import jp.co.alravel.pisa.models.AccountAssets;
import jp.co.alravel.pisa.models.ApplicationSetting;
import jp.co.alravel.pisa.models.GeneralMarginInventoryStatus;
import jp.co.alravel.pisa.models.OpenInterest;
import jp.co.alravel.pisa.models.Session;
import jp.co.alravel.pisa.models.StockBalance;
import jp.co.alravel.pisa.models.order.EquityNormalOrder;
import jp.co.alravel.pisa.models.order.EquityOcoOrder;
import jp.co.alravel.pisa.models.order.EquityStopOrder;
import jp.co.alravel.pisa.models.order.HasPrice;
import jp.co.alravel.pisa.models.order.MarginActualOrder;
import jp.co.alravel.pisa.models.order.MarginNormalOrder;
import jp.co.alravel.pisa.models.order.MarginOcoOrder;
import jp.co.alravel.pisa.models.order.MarginOrder;
import jp.co.alravel.pisa.models.order.MarginStopOrder;
import jp.co.alravel.pisa.models.order.Order;
import jp.co.alravel.pisa.models.order.PriceTriggerOrder;
import jp.co.alravel.pisa.models.order.TriggerPriceParams;
import jp.co.alravel.pisa.models.price.Price;
import jp.co.alravel.pisa.models.price.StockIndexPrice;
import jp.co.alravel.pisa.models.price.StockPrice;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.pisa.models.symbol.StockIndex;
import jp.co.alravel.pisa.viewcomponents.EnumSpinner;
import jp.co.alravel.pisa.viewcomponents.ExpirationTypeSpinner;
import jp.co.alravel.pisa.viewcomponents.FormLinearLayout;
import jp.co.alravel.pisa.viewcomponents.MacaronToast;
import jp.co.alravel.pisa.viewcomponents.SpinInputView;
import jp.co.alravel.pisa.viewcomponents.StockAmountSpinInputView;
import jp.co.alravel.pisa.viewcomponents.StockPriceSpinInputView;
import jp.co.alravel.pisa.viewcomponents.dialogs.CloseTargetDialog;
import jp.co.alravel.pisa.viewcomponents.dialogs.CloseTargetDialogFragment_;
import jp.co.alravel.pisa.viewcomponents.dialogs.DialogFinder;
import jp.co.alravel.pisa.viewcomponents.dialogs.MessageDialog;
import jp.co.alravel.pisa.viewcomponents.dialogs.StockRegulationDialog;
import jp.co.alravel.pisa.viewcomponents.dialogs.StockRegulationDialogFragment_;
import jp.co.alravel.pisa.viewcomponents.format.GeneralMarginInventoryTypeTextView;
import jp.co.alravel.pisa.viewcomponents.format.NumberTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment;
import jp.co.alravel.pisa.viewcomponents.tabs.OrderPanel;

/**
 * <p>注文入力画面のフラグメント</p>
 * 
 */
public class OrderEntryFragment extends BaseTabFragment {

  /**
   * 何もしないリスナ。必要なメソッドだけを上書きして使う。<br>
   */
  private static class EmptyItemSelectedListener implements AdapterView.OnItemSelectedListener {

    /**
     * Left empty because each anonymous subclass below overrides it and does its own
     * tag-versus-selection comparison.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

  }

  /**
   * Displays the lending inventory type; updateGeneralMarginInventoryTypeTextView shows it only
   * for a general-margin open sell on a general-margin stock.
   */
  protected GeneralMarginInventoryTypeTextView generalMarginInventoryTypeView;

  /**
   * Holds exactly one child, re-inflated from the selected pattern's amount layout by
   * updateAmountLayout on every initLayout call.
   */
  protected ViewGroup amountLayout;

  /**
   * Order quantity; it starts at one trading unit, is reset to the round lot on most pattern
   * changes, and is locked to the close amount when positions are selected.
   */
  protected StockAmountSpinInputView amountInput;

  /**
   * Set by updateAmountEnable to the selected or none text, for close patterns only.
   */
  protected TextView closeTargetStateText;

  /**
   * Holds the single sub-form (normal, stop or OCO) that initOrderTypeView inflates; price, stop
   * price, trigger and exec-type widgets are looked up inside it.
   */
  protected ViewGroup orderTypeLayout;

  protected ViewGroup marginTradeTypeLayout;

  /**
   * Changing this clears any selected close targets, because those positions were chosen for the
   * previous margin trade type.
   */
  protected EnumSpinner marginTradeTypeSpinner;

  /**
   * Visible only for close sell, close buy, actual receipt and actual delivery patterns.
   */
  protected ViewGroup selectCloseTargetLayout;

  protected EnumSpinner accountTypeSpinner;

  protected EnumSpinner orderPatternSpinner;

  /**
   * Hidden for actual receipt and delivery, where the order type is forced to NORMAL.
   */
  protected ViewGroup orderTypeSpinnerLayout;

  protected EnumSpinner orderTypeSpinner;

  /**
   * Its date choices come from the model's expiry list, and initExpirationType limits them per
   * margin order type.
   */
  protected ExpirationTypeSpinner expirationTypeSpinner;

  /**
   * Visible only while isShowSorType is true.
   */
  protected ViewGroup sorTypeLayout;

  protected EnumSpinner sorTypeSpinner;

  /**
   * Shows the stock's round lot once loading completes.
   */
  protected NumberTextView lotSizeView;

  /**
   * Ignores touches while the load task or the confirm task runs; released in their result and
   * error handlers and in onPause.
   */
  protected FormLinearLayout formLayout;

  /**
   * Re-enabled after a validation failure, after a confirm error and on pause.
   */
  protected Button submitButton;

  protected Button regulationButton;
  /**
   * Null until the load task delivers a result or saved state restores it; the close-target dialog
   * replaces it with its own edited copy.
   */
  private OrderViewModel model;
  /**
   * Created by initMessagePopup; cancelMessagePopup tolerates it being null, but showMessagePopup
   * does not.
   */
  private MacaronToast messageToast;
  private CloseTargetDialog closeTargetDialog;
  /**
   * Filled by initErrorDialog, which must have run before validate, updateCloseTarget or the
   * confirm error handler use it.
   */
  private MessageDialog errorDialog;
  /**
   * The price block of the current sub-form; it is re-read every time initOrderTypeView inflates a
   * new sub-form, and updateOrderTypeVisibility does nothing while it is null.
   */
  protected ViewGroup priceEntryLayout;
  /**
   * Kept so a running load can be cancelled on pause or before a retry.
   */
  private ProgressTask<Void, OrderViewModel> modelLoadTask;
  /**
   * Built by initStockPriceSpinnerDelegate and handed to the price, stop price and trigger price
   * inputs so they can read the latest prices from the model.
   */
  StockPriceSpinInputView.StockPriceSpinnerDelegate priceDelegate;
  /**
   * Kept so a confirmation request in flight can be cancelled on pause.
   */
  private ProgressTask<Void, IDto> confirmTask;

  /** 株価購読サービスインスタンス */
  private PriceSubscriptionManager priceService = PisaApplication.getInstance().sessionHandler;

  /** 通信状態の変化を受け、モデルが未読み込みであれば読み込み直すコールバック */
  private ConnectionMonitor.StateCallback dataChangeListener = new ConnectionMonitor.StateCallback() {
    @Override
    public void onStateChanged() {
      // A loaded model is kept as is. Only a screen whose load never finished retries, and any
      // running load is cancelled first so two tasks do not both install a model.
      if (model == null) {
        if (modelLoadTask != null) {
          modelLoadTask.cancelTask();
        }
        doLoadOrderViewModel();
      }
    }
  };

  /** 価格受信リスナ */
  private PriceSubscriptionManager.ReceiveListener<StockPrice> stockPriceListener =
      new PriceSubscriptionManager.ReceiveListener<StockPrice>() {
        @Override
        public void onReceived(StockPrice price) {
          // Writes the last traded price into the model, where the price delegate,
          // onSelectPriceType and the trigger input read it.
          model.setCurrentPrice(price.getLast());
        }
      };

  /**
   * Same pattern as stockPriceListener for the index symbol; its value feeds getCurrentIndexPrice
   * and the N225 trigger price.
   */
  private PriceSubscriptionManager.ReceiveListener<StockIndexPrice> stockIndexPriceListener =
      new PriceSubscriptionManager.ReceiveListener<StockIndexPrice>() {
        @Override
        public void onReceived(StockIndexPrice price) {
          model.setCurrentIndexPrice(price.getLast());
        }
      };

  @Override
  public int getTaskId() {
    return 0;
  }

  /**
   * Read from the fragment arguments under "symbol" on every call, so the arguments must always
   * carry the Stock.
   */
  private Stock getStock() {
    return (Stock) getArguments().getSerializable("symbol");
  }

  /**
   * Reads straight from the model, so it needs a loaded model; callers reach it only after the
   * load task has set one.
   */
  public BigDecimal getCurrentIndexPrice() {
    return model.getCurrentIndexPrice();
  }

  public BigDecimal getCurrentPrice() {
    return model.getCurrentPrice();
  }

  /**
   * Starts the load task, blocks the form, and nulls the model so every model-dependent update
   * short-circuits until onResult installs the new one.
   */
  private void doLoadOrderViewModel() {

    // Captured before the task starts, so doWork reads the session that was current when loading
    // began.
    final Session session = Session.getCurrentSession();
    // doWork gathers all data and returns a fresh model; onResult installs it and initialises the
    // form; onError2 only releases the form and the progress bar.
    modelLoadTask = new ProgressTask<Void, OrderViewModel>(getActivity()) {

      @Override
      public OrderViewModel doWork(Void... params) {

        // 銘柄情報を取得しなおす
        Stock stock = getStock();
        // Refreshes the symbol before its trading unit, price limits and margin flags are read
        // below.
        stock.fetch();

        // ログイン中の口座
        Account account = session.getLoginAccount();

        // 現在の画面表示情報を取得する
        OrderViewModel model = new OrderViewModel();
        // 注文可能な現金額 or 買付余力
        AccountAssets assets = account.getAssets();
        // Both powers come from the same trading-power object, which also supplies the message
        // data for the power-info dialog.
        model.setStockBuyingPower(assets.getTradingPower().stockBuyingPower);
        model.setMarginTradingPower(assets.getTradingPower().marginTradingPower);
        // モーダルダイアログ情報を設定する
        PowerInfoMessageData powerInfoMessageData =
            new PowerInfoMessageData(assets.getTradingPower().powerInfoMessageData);
        model.setPowerInfoMessageData(powerInfoMessageData);

        // 注文可能な現物株数（一般預り、特定預り）
        Map<OrderAccountType, StockBalance> stockBalance = account.getStockBalance(getStock());
        // The balance map must hold both GENERAL and SPECIFIC entries; a missing one makes get
        // return null and this call throw a NullPointerException.
        model.setSalableAmountGeneral(stockBalance.get(OrderAccountType.GENERAL).getSalableAmount());
        model.setSalableAmountSpecific(stockBalance.get(OrderAccountType.SPECIFIC)
            .getSalableAmount());

        // 建玉状況を取得
        List<OpenInterest> loadedPositionList = account.getOpenInterests(stock, null, null, null);

        // All positions in this stock are kept; updateCloseTarget and clearCloseTarget later mark
        // and unmark entries of this list in place.
        model.setOpenInterestList(loadedPositionList);

        // 銘柄の売買単位を設定
        model.setRoundLot(new BigDecimal(stock.getTradingUnit()));
        // 値幅制限を持った銘柄か
        model.setExistPriceLimit(stock.hasPriceLimit());
        // 値幅の上限・下限
        model.setPriceUpperLimit(stock.getPriceUpperLimit());
        // The upper and lower limits are shown only when setExistPriceLimit was true, see
        // updatePriceRange.
        model.setPriceLowerLimit(stock.getPriceLowerLimit());
        // 有効期限
        model.setExpiresDateList(Order.getOrderExpDates(stock.getCode()));
        // 株価
        Price price = Price.findOne(stock);
        // Starting price; stockPriceListener overwrites it once the subscription made in onResult
        // delivers quotes.
        model.setCurrentPrice(price.getLast());
        // 指標株価
        StockIndex stockIndex = StockIndex.findOne("A101");
        // Index price used as the starting value of an N225 price trigger.
        Price indexPrice = Price.findOne(stockIndex);
        model.setCurrentIndexPrice(indexPrice.getLast());
        // 貸株（一般信用銘柄の場合のみ取得）
        if (stock.isGeneralMargin()) {
          // Fetched only for general-margin stocks; for other stocks the inventory type stays
          // unset and the inventory view stays hidden.
          GeneralMarginInventoryStatus generalMarginInventoryStatus =
              GeneralMarginInventoryStatus.findBy(stock);
          model.setGeneralMarginInventoryType(generalMarginInventoryStatus
              .getGeneralMarginInventoryType());
        }
        // SOR種別の初期値をApplicationSettingから取得
        model.setSorType(ApplicationSetting.get().getSorTypeDefault());

        // Order pattern and order type are not set here; onResult copies them from the spinners.
        return model;

      }

      @Override
      public void onResult(OrderViewModel result) {

        final OrderViewModel model = result;

        // Refreshes the regulation button, since doWork may have refreshed the stock's regulation
        // flag.
        updateStockRegulationButtonVisibility();

        // The field must be set before any update call below, because each of those returns early
        // while the model is null.
        OrderEntryFragment.this.model = model;
        // Copies the spinner selections into the new model; updateAmountInfo reads the pattern
        // from the model and would fail without it.
        OrderEntryFragment.this.model.setOrderPattern((OrderPattern) orderPatternSpinner
            .getSelectedItemEnum());
        OrderEntryFragment.this.model.setOrderType((OrderType) orderTypeSpinner
            .getSelectedItemEnum());

        updateAmountInfo();
        // Only the panel colour depends on the pattern; the view argument is not read by
        // updateColor.
        updateColor(getView());

        // The parent must be a SymbolTabFragment; any other parent makes this cast throw.
        SymbolTabFragment parent = (SymbolTabFragment) getParentFragment();
        OrderPanel panel = parent.getOrderPanel();
        panel.stopLoadingProgressBar();

        // パネルのスワイプを可能にします。
        panel.setSlidable(true);

        // For a trading unit of 100 the lot label shows 100 and the amount input starts at 100.
        BigDecimal roundLot = model.getRoundLot();
        lotSizeView.setValue(roundLot);

        // Binding the stock before setting the value lets the amount input apply the stock's unit
        // rules.
        amountInput.setStock(getStock());
        amountInput.setValue(roundLot);

        // 有効期限の選択肢を初期化
        initExpirationType(getView());

        // Now that the model holds the limits, the range labels of the sub-form are filled.
        updatePriceRange();

        // 「価格」入力に銘柄を設定
        initStockPriceSpinInput(getView(), R.id.price);

        // 「逆指値価格」入力に銘柄を設定
        initStockPriceSpinInput(getView(), R.id.stop_price);

        // トリガー価格入力を初期化
        initTriggerStockPriceSpinInput(getView());
        // Runs after the trigger input is configured, so a STOCK_PRICE trigger starts at the stock
        // price and an N225_PRICE trigger at the index price.
        initTriggerStockPriceSpinInputValue();

        // 価格種別に応じて価格入力欄を更新
        onSelectPriceType();
        // Both run only now because they copy the current price from the model into the inputs.
        onSelectStopPriceType();

        // 「貸株」を表示、非表示をする
        updateGeneralMarginInventoryTypeTextView();

        // "SOR種別"の表示を更新する
        updateSorLayout();

        // Must follow the model assignment, since it marks the argument's close target in the
        // loaded position list.
        updateCloseTarget();

        // Lets the user work the form again once everything above is populated.
        formLayout.setIgnoreTouchEvent(false);

        // Subscribed only after the model exists, because the listener writes into the model.
        priceService.subscribeStockPrices(Arrays.asList(getStock()), stockPriceListener);

        priceService.subscribeStockIndexPrices(Arrays.asList(StockIndex.findOne("A101")),
            stockIndexPriceListener);


        // Power-info data comes from the same account assets fetched in doWork.
        PowerInfoMessageData powerInfoMessageData = model.getPowerInfoMessageData();

        boolean isShow = PowerInfoHelper.needsDisplay(powerInfoMessageData);

        // Saved on every load, with the second argument true only when the dialog is not shown
        // this time.
        PowerInfoHelper.saveShownDate(powerInfoMessageData.getUpdateDate(), !isShow);

        if (isShow) {
          PowerInfoHelper.showPowerInfoDialog(OrderEntryFragment.this,
              "TradingPowerMessage", powerInfoMessageData);
        }

      }

      // The model stays null after an error, so the next onResume or connection change reloads.
      @Override
      protected void onError2(Throwable error) {

        super.onError2(error);

        formLayout.setIgnoreTouchEvent(false);
        SymbolTabFragment parent = (SymbolTabFragment) getParentFragment();
        OrderPanel panel = parent.getOrderPanel();

        panel.stopLoadingProgressBar();

      }

    };

    // The panel's progress bar is used instead of the task's own, see showProgressOnStart below.
    SymbolTabFragment parent = (SymbolTabFragment) getParentFragment();
    OrderPanel panel = parent.getOrderPanel();

    // ロード中表示をリセットします。
    panel.resetLoadingProgressBar();

    // Nulling first makes dataChangeListener and the update methods treat the screen as unloaded
    // until onResult runs.
    this.model = null;
    modelLoadTask.showProgressOnStart = false;
    modelLoadTask.execute();

    // Blocks touches while loading; released in onResult or onError2.
    formLayout.setIgnoreTouchEvent(true);

  }

  /**
   * Skips missing views, because the inflated amount layout and sub-form differ by pattern and
   * order type.
   */
  private void updateNumber(int id, BigDecimal number) {

    NumberTextView view = (NumberTextView) getView().findViewById(id);
    if (view != null) {
      view.setValue(number);
    }

  }

  /**
   * Applies the stock's price format before the value, so the number is rendered with that
   * symbol's precision.
   */
  private void updatePrice(int id, BigDecimal price) {

    PriceView view = (PriceView) getView().findViewById(id);
    if (view != null) {
      view.setPriceFormatFromSymbol(getStock());
      view.setValue(price);
    }

  }

  /**
   * 信用取引区分の枠を表示する
   */
  private void updateMarginTradeTypeLayoutVisibility() {

    // Equity patterns hide the margin trade type; every margin pattern, including actual receipt
    // and delivery, shows it.
    OrderPattern orderPattern = (OrderPattern) orderPatternSpinner.getSelectedItemEnum();

    switch (orderPattern) {
      case EQUITY_BUY:
      case EQUITY_SELL:
        marginTradeTypeLayout.setVisibility(View.GONE);
        break;
      case MARGIN_OPEN_BUY:
        marginTradeTypeLayout.setVisibility(View.VISIBLE);
        break;
      case MARGIN_OPEN_SELL:
        marginTradeTypeLayout.setVisibility(View.VISIBLE);
        break;
      case MARGIN_CLOSE_BUY:
        marginTradeTypeLayout.setVisibility(View.VISIBLE);
        break;
      case MARGIN_CLOSE_SELL:
        marginTradeTypeLayout.setVisibility(View.VISIBLE);
        break;
      // 現引の場合も信用取引区分の枠を表示
      case MARGIN_ACTUAL_RECEIPT:
        marginTradeTypeLayout.setVisibility(View.VISIBLE);
        break;
      // 現渡の場合も信用取引区分の枠を表示
      case MARGIN_ACTUAL_DELIVERY:
        marginTradeTypeLayout.setVisibility(View.VISIBLE);
        break;
      default:
        break;
    }

  }

  /**
   * 決済建玉選択の枠の表示を設定する
   */
  private void updateSelectOpenInterestsLayoutVisibility() {

    // Close and actual patterns show position selection and refresh whether the amount input is
    // locked; open and equity patterns hide it.
    OrderPattern orderPattern = (OrderPattern) orderPatternSpinner.getSelectedItemEnum();

    switch (orderPattern) {
      case EQUITY_BUY:
      case EQUITY_SELL:
      case MARGIN_OPEN_BUY:
      case MARGIN_OPEN_SELL:
        selectCloseTargetLayout.setVisibility(View.GONE);
        break;
      case MARGIN_CLOSE_BUY:
      case MARGIN_CLOSE_SELL:
        selectCloseTargetLayout.setVisibility(View.VISIBLE);
        // Locks the amount to the selected close amount when positions are already chosen.
        updateAmountEnable();
        break;
      // 現引の場合も決済建玉選択の枠を表示
      case MARGIN_ACTUAL_RECEIPT:
        selectCloseTargetLayout.setVisibility(View.VISIBLE);

        updateAmountEnable();
        break;
      // 現渡の場合も決済建玉選択の枠を表示
      case MARGIN_ACTUAL_DELIVERY:
        selectCloseTargetLayout.setVisibility(View.VISIBLE);

        updateAmountEnable();
        break;
      default:
        break;
    }

  }

  @Override
  public void onStart() {

    super.onStart();

    // No view means nothing to wire, so listeners are only attached when the layout exists.
    if (getView() == null) {
      return;
    }

    // 注文パターンに関するリスナ
    this.orderPatternSpinner.setOnItemSelectedListener(new EmptyItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // The tag holds the last pattern handled; enum constants are singletons, so != compares
        // identity correctly.
        Object oldVal = orderPatternSpinner.getTag();
        Enum newVal = orderPatternSpinner.getSelectedItemEnum();

        // 選択項目が変更された時のみ処理を実行
        if (oldVal != newVal) {
          // The handler runs before the tag is updated, so it can still compare against the old
          // selection through the model.
          onSelectOrderPattern(true, position);
          orderPatternSpinner.setTag(newVal);

          // Both depend on the pattern: inventory type shows only for open sell, SOR only for
          // equity buy or sell.
          updateGeneralMarginInventoryTypeTextView();
          updateSorLayout();
        }
      }
    });

    // 執行条件に関するリスナ
    this.orderTypeSpinner.setOnItemSelectedListener(new EmptyItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        Object oldVal = orderTypeSpinner.getTag();
        Enum newVal = orderTypeSpinner.getSelectedItemEnum();

        // 選択項目が変更された時のみ処理を実行
        if (oldVal != newVal) {
          // Swaps the sub-form and re-registers its listeners before the tag is updated.
          onSelectOrderType(true, position);
          orderTypeSpinner.setTag(newVal);

          updateSorLayout();
        }
      }
    });

    // SOR種別に関するリスナ
    this.sorTypeSpinner.setOnItemSelectedListener(new EmptyItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        Object oldVal = sorTypeSpinner.getTag();
        Enum newVal = sorTypeSpinner.getSelectedItemEnum();

        // 選択項目が変更された時のみ処理を実行
        if (oldVal != newVal) {

          // Looked up afresh because the exec-type spinner lives in the current sub-form, which is
          // replaced on order type changes.
          EnumSpinner orderExecTypeSpinner =
              (EnumSpinner) getView().findViewById(R.id.order_exec_type);

          // An SOR choice that conflicts with the exec type is undone: setSorType writes OFF to
          // the tag before selecting OFF, so the resulting selection event matches the tag and is
          // ignored.
          if (!OrderValidation.isOrderExecAllowed((SorType) newVal,
              (OrderExecType) orderExecTypeSpinner.getSelectedItemEnum())) {
            setSorType(SorType.OFF);
            showMessageDialog(R.string.T0057);
            return;
          }
          // Same undo as above when the SOR choice conflicts with the chosen expiration type; the
          // dialog text differs.
          if (!OrderValidation.isExpirationAllowed((SorType) newVal,
              (ExpirationType) expirationTypeSpinner.getSelectedItemEnum())) {
            setSorType(SorType.OFF);
            showMessageDialog(R.string.T0058);
            return;
          }

          // The tag and model are updated only when both checks pass; for example, picking a
          // compatible SOR type with a NONE exec type and DAY expiration keeps it.
          sorTypeSpinner.setTag(newVal);
          if (model != null) {
            model.setSorType((SorType) newVal);
          }
        }
      }
    });

    // 有効期限
    this.expirationTypeSpinner.setOnItemSelectedListener(new EmptyItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Here the expiration choice always stands; only SOR is switched off, with a popup rather
        // than a dialog.
        Object oldVal = expirationTypeSpinner.getTag();
        Enum newVal = expirationTypeSpinner.getSelectedItemEnum();

        // 選択項目が変更された時のみ処理を実行
        if (oldVal != newVal) {
          if (isShowSorType()
              && !OrderValidation.isExpirationAllowed((SorType) sorTypeSpinner.getSelectedItemEnum(),
                  (ExpirationType) newVal)) {
            setSorType(SorType.OFF);
            showMessagePopup(R.string.T0056);
          }
          // Tag updated even after SOR was turned off, since the expiration change itself is
          // accepted.
          expirationTypeSpinner.setTag(newVal);
        }
      }
    });

    // 信用取引区分
    this.marginTradeTypeSpinner.setOnItemSelectedListener(new EmptyItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        Object oldVal = marginTradeTypeSpinner.getTag();
        Enum newVal = marginTradeTypeSpinner.getSelectedItemEnum();

        // 選択項目が変更された時のみ処理を実行
        if (oldVal != newVal) {

          // Refreshes the closable amounts for the new margin trade type.
          updateAmountInfo();
          if (model != null) {
            // Positions selected under the old margin trade type no longer apply, so they are
            // cleared and the amount drops back to one trading unit.
            if (model.getCloseTargetOpenInterestList().size() > 0) {
              // 信用取引区分を変更した場合、選択済みの決済建玉をクリアする
              clearCloseTarget();
              // 注文株数を1単位の数量で再設定
              amountInput.setValue(new BigDecimal(getStock().getTradingUnit()));
            }
            // The tag updates only with a loaded model, so a change made during loading is handled
            // again on the next selection event.
            marginTradeTypeSpinner.setTag(newVal);

            // The inventory type is shown only for GENERAL margin, so a change of margin type can
            // show or hide it.
            updateGeneralMarginInventoryTypeTextView();
          }
        }
      }
    });

    // 口座区分
    this.accountTypeSpinner.setOnItemSelectedListener(new EmptyItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        Object oldVal = accountTypeSpinner.getTag();
        Enum newVal = accountTypeSpinner.getSelectedItemEnum();

        // 選択項目が変更された時のみ処理を実行
        if (oldVal != newVal) {

          // Closable amounts are per account type, so they are recalculated before any targets are
          // cleared.
          updateAmountInfo();
          if (model != null) {
            // Same rule as for margin trade type: selected positions belong to the previous
            // account type and are dropped.
            if (model.getCloseTargetOpenInterestList().size() > 0) {
              // 口座区分を変更した場合、選択済みの決済建玉をクリアする
              clearCloseTarget();
              // 注文株数を1単位の数量で再設定
              amountInput.setValue(new BigDecimal(getStock().getTradingUnit()));
            }
            accountTypeSpinner.setTag(newVal);
          }
        }
      }
    });


  }

  /**
   * 注文パターンの変更処理
   * 
   * @param userSelected
   * @param position
   */
  public void onSelectOrderPattern(boolean userSelected, int position) {

    // Ignored until loading finishes; onResult later copies the current selection into the model.
    if (model == null) {
      return;
    }

    // The previous pattern is kept for resetValueOnChangeOrderPattern, which preserves some state
    // between specific pattern pairs.
    OrderPattern oldOrderPattern = model.getOrderPattern();

    model.setOrderPattern((OrderPattern) orderPatternSpinner.getSelectedItemEnum());

    // Rebuilds the amount layout, visibility, colour and pattern-dependent spinners for the new
    // pattern.
    initLayout(getView().findViewById(R.id.order_entry));

    updateAmountInfo();

    // トリガー注文の種別を表示する
    onSelectTriggerExecType();

    // 有効期限
    initExpirationType(getView());

    // 価格入力欄の表示、非表示
    updateOrderTypeVisibility(getView());

    // Runs last so it sees the new pattern and the refreshed sub-form.
    resetValueOnChangeOrderPattern(oldOrderPattern);

  }

  /**
   * 選択可能な注文パターンをフィルタリング
   */
  private void initOrderPatternSpinner() {
    // Accounts without margin trading keep only the equity patterns in the spinner.
    Account account = Session.getCurrentSession().getLoginAccount();
    if (!account.isTradableForMargin()) {
      OrderPattern[] orderPatterns =
          {OrderPattern.MARGIN_OPEN_BUY, OrderPattern.MARGIN_OPEN_SELL,
              OrderPattern.MARGIN_CLOSE_BUY, OrderPattern.MARGIN_CLOSE_SELL,
              OrderPattern.MARGIN_ACTUAL_RECEIPT, OrderPattern.MARGIN_ACTUAL_DELIVERY};
      orderPatternSpinner.hideItems(orderPatterns);
    }
  }

  /**
   * 注文タイプの表示を更新
   */
  private void initOrderTypeSpinner() {
    OrderPattern pattern = (OrderPattern) orderPatternSpinner.getSelectedItemEnum();
    // Actual receipt and delivery always use a NORMAL order type, so the selector is fixed and
    // hidden.
    if (pattern.isMarginActualOrder()) {
      // 執行条件：通常固定（プルダウン非表示）
      orderTypeSpinner.setSelection(OrderType.NORMAL);
      orderTypeSpinnerLayout.setVisibility(View.GONE);
    } else {
      orderTypeSpinnerLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * 
   * @param userSelected
   * @param position
   */
  public void onSelectOrderType(boolean userSelected, int position) {

    // The userSelected and position arguments are not read here; only the spinner's current
    // selection matters.
    if (model == null) {
      return;
    }

    model.setOrderType((OrderType) orderTypeSpinner.getSelectedItemEnum());

    // May replace the sub-form, so all widgets inside it are new and need their listeners set
    // again below.
    initOrderTypeView();

    // 値幅制限情報
    updatePriceRange();

    // トリガー注文等個別の複雑なフォーム
    // 画面再生成されるので、リスナは再登録する
    initTriggerExecTypeSpinnerEvent();
    // Registers listeners and restores the delegate on the new price and stop price inputs.
    initPriceTypeSpinnerEvent();
    initStopPriceTypeSpinnerEvent();

    // 価格、逆指値価格、トリガー価格の初期値を設定
    onSelectPriceType();
    onSelectStopPriceType();
    // Seeds the trigger price from the stock or index price depending on the trigger type.
    initTriggerStockPriceSpinInputValue();
    onSelectTriggerExecType();

    // Expiration goes back to DAY and SOR back to its default after any order type change.
    resetValueOnChangeOrderType();

  }

  /**
   * トリガー条件の比較記号の表示を更新
   */
  public void onSelectTriggerExecType() {

    // The trigger spinner exists only in the stop and OCO sub-forms, so the normal sub-form
    // returns here.
    EnumSpinner triggerExecTypeSpinner =
        (EnumSpinner) getView().findViewById(R.id.trigger_exec_type);

    if (triggerExecTypeSpinner == null) {
      return;
    }

    TextView comparisonText = (TextView) getView().findViewById(R.id.trigger_comparison);
    PisaApplication app = PisaApplication.getInstance();
    // A trigger type with its own comparison shows it directly; otherwise the side decides, BUY
    // showing greater-or-equal and SELL less-or-equal, and any other side leaves the text
    // unchanged.
    Comparison comparison =
        ((TriggerExecType) triggerExecTypeSpinner.getSelectedItemEnum()).getComparison();

    if (comparison != null) {
      comparisonText.setText(app.getEnumText(comparison, ""));
    } else {
      // 比較条件が無い場合は売買区分で決める
      BuySellType buySellType =
          ((OrderPattern) orderPatternSpinner.getSelectedItemEnum()).getBuySellType();
      if (buySellType == BuySellType.BUY) {
        comparisonText.setText(app.getEnumText(Comparison.GreaterOrEqual, ""));
      } else if (buySellType == BuySellType.SELL) {
        comparisonText.setText(app.getEnumText(Comparison.LessOrEqual, ""));
      }
    }
  }

  /**
   * Must run before anything that shows an error through errorDialog.
   */
  public void initErrorDialog() {
    this.errorDialog = DialogFinder.getOrCreate(this, MessageDialog.class);
  }

  protected void initCloseTargetDialog() {
    this.closeTargetDialog = DialogFinder.getOrCreate(this, CloseTargetDialogFragment_.class);
    // The dialog works on a deep clone (see openCloseTargetFragment), so the model changes only
    // when OK replaces it with the edited copy.
    closeTargetDialog.setOnOkClickListener(new CloseTargetDialog.OnOkClickListener() {
      @Override
      public void onOkClick(OrderViewModel result) {
        model = result;
        updateAmountEnable();
        // With no positions left selected, the amount is cleared so the user must enter one.
        if (model.getCloseTargetOpenInterestList().size() == 0) {
          amountInput.setValue(null);
        }
      }
    });
  }

  /**
   * Stops at the first failing rule, shows its message and returns false; a true result lets
   * next() send the confirmation request.
   */
  private boolean validate(Order order) {

    if (order.getAmount() == null) {
      errorDialog.showMessageRes(R.string.T0025);
      return false;
    }

    // Checked before HasPrice so that only one branch of this else-if chain applies; a price
    // trigger order needs a price whatever its price type.
    if (order instanceof PriceTriggerOrder) {
      PriceTriggerOrder ptOrder = (PriceTriggerOrder) order;
      if (ptOrder.getPrice() == null) {
        errorDialog.showMessageRes(R.string.T0027);
        return false;
      }
      // The stop price is required only when its type is LIMIT; a MARKET stop may have no price.
      if (ptOrder.getStopPriceType() == OrderPriceType.LIMIT && ptOrder.getStopPrice() == null) {
        errorDialog.showMessageRes(R.string.T0028);
        return false;
      }
    } else if (order instanceof HasPrice) {
      HasPrice hasPrice = (HasPrice) order;
      // A MARKET price type may leave the price empty, since onSelectPriceType clears and disables
      // it.
      if (hasPrice.getPriceType() == OrderPriceType.LIMIT && hasPrice.getPrice() == null) {
        errorDialog.showMessageRes(R.string.T0026);
        return false;
      }
    } else if (order instanceof TriggerPriceParams) {
      TriggerPriceParams trigger = (TriggerPriceParams) order;
      if (trigger.getStopPriceType() == OrderPriceType.LIMIT && trigger.getStopPrice() == null) {
        errorDialog.showMessageRes(R.string.T0026);
        return false;
      }
    }

    // Applied to every TriggerPriceParams order, independently of which branch above matched.
    if (order instanceof TriggerPriceParams) {
      TriggerPriceParams trigger = (TriggerPriceParams) order;
      if (trigger.getTriggerPrice() == null) {
        errorDialog.showMessageRes(R.string.T0029);
        return false;
      }
    }

    return true;

  }

  @Override
  public void onPause() {

    super.onPause();

    // Releases the form in case a task was blocking it, since the tasks are cancelled next.
    formLayout.setIgnoreTouchEvent(false);

    if (modelLoadTask != null) {
      modelLoadTask.cancelTask();
    }

    if (confirmTask != null) {
      confirmTask.cancelTask();
    }

    // Uses the same stock and listener as the subscribe calls so the pair cancels out.
    priceService
        .unsubscribeStockPrices(Arrays.asList(getStock()), this.stockPriceListener);

    priceService.unsubscribeStockIndexPrices(Arrays.asList(StockIndex.findOne("A101")),
        this.stockIndexPriceListener);

    // Leaves the button usable when the user returns.
    submitButton.setEnabled(true);

    PisaApplication app = PisaApplication.getInstance();
    // Removed so no reload is triggered while paused; onResume adds it again.
    app.connectionMonitor.removeListener(dataChangeListener);

    cancelMessagePopup();
  }

  @Override
  public void onResume() {

    super.onResume();

    // モデルが未読み込みであれば読み込む
    if (model == null) {
      // Nothing loaded yet; the load task subscribes to prices itself in onResult.
      doLoadOrderViewModel();
    } else {
      // Already loaded, so only the subscriptions dropped in onPause are renewed.
      priceService.subscribeStockPrices(Arrays.asList(getStock()),
          this.stockPriceListener);
      priceService.subscribeStockIndexPrices(Arrays.asList(StockIndex.findOne("A101")),
          this.stockIndexPriceListener);
    }

    // These return early while the model is still null.
    updateAmountInfo();
    updatePriceRange();

    // The sub-form's listeners are set again; initOrderExecTypeSpinner(false) keeps the current
    // exec-type selection.
    initTriggerExecTypeSpinnerEvent();
    initPriceTypeSpinnerEvent();
    initStopPriceTypeSpinnerEvent();
    initOrderExecTypeSpinner(false);

    // Uses only the stock from the arguments, so it works before loading finishes.
    updateStockRegulationButtonVisibility();

    updateGeneralMarginInventoryTypeTextView();

    // Posted after the listener registrations posted above, so it runs once those listeners are in
    // place.
    new Handler().post(new SafeRunnable() {
      @Override
      public void action() {
        // 注文入力のリセットが要求されていれば初期状態に戻す
        TmpPrefs tmpPrefs = TmpPrefs.getInstance();
        // The flag is cleared first so the reset happens only once per request.
        if (tmpPrefs.isResetOrderEntry()) {
          tmpPrefs.setResetOrderEntry(false);
          // 既に現物買の場合は選択イベントが発火しないため、手動でリセットする
          if (orderPatternSpinner.getSelectedItemEnum() == OrderPattern.EQUITY_BUY) {
            // Passing null as the old pattern matches none of the preserved pairs, so margin type,
            // close targets and amount are all reset too.
            resetValueOnChangeOrderPattern(null);
          } else {
            // 注文種別を現物買に変更し、選択イベント経由で初期化する
            orderPatternSpinner.setSelection(OrderPattern.EQUITY_BUY);
          }
          // The account type is recomputed for the reset pattern and its tag synced.
          initAccountTypeSpinner();
        }
      }
    });

    PisaApplication app = PisaApplication.getInstance();
    // While resumed, a connection change reloads the data if the model is still null.
    app.connectionMonitor.addListener(dataChangeListener);
  }

  @Override
  public void onViewStateRestored(Bundle savedInstanceState) {
    // Restored selections are written into the tags so the listeners do not treat restoration as a
    // user change.
    super.onViewStateRestored(savedInstanceState);

    // 復元された選択状態をタグに反映し、リスナの処理を抑止する
    marginTradeTypeSpinner.setTag(marginTradeTypeSpinner.getSelectedItemEnum());
    accountTypeSpinner.setTag(accountTypeSpinner.getSelectedItemEnum());

    // The price type spinner exists only when the current sub-form has one.
    EnumSpinner priceTypeSpinner = (EnumSpinner) getView().findViewById(R.id.price_type);
    if (priceTypeSpinner != null) {
      priceTypeSpinner.setTag(priceTypeSpinner.getSelectedItemEnum());
    }
  }

  /**
   * 注文パターン変更時に選択項目をリセット
   * 
   * @param oldOrderPattern 変更前の注文種別
   */
  private void resetValueOnChangeOrderPattern(OrderPattern oldOrderPattern) {

    // 執行条件・価格種別・執行条件をリセットする。
    // 変更前後の注文種別が以下の組み合わせの場合は、信用取引区分・決済建玉・注文株数を維持する
    // - 現引 ⇔ 返済売
    // - 現渡 ⇔ 返済買
    if (orderTypeSpinner.getSelectedItemEnum() == OrderType.NORMAL) {
      // A NORMAL selection would not fire the listener again, so the order-type handler is called
      // directly.
      onSelectOrderType(true, -1);

      EnumSpinner priceTypeSpinner = (EnumSpinner) getView().findViewById(R.id.price_type);
      // Price type and exec type start at LIMIT and NONE for the new pattern.
      priceTypeSpinner.setSelection(OrderPriceType.LIMIT);
      EnumSpinner orderExecTypeSpinner = (EnumSpinner) getView().findViewById(R.id.order_exec_type);
      orderExecTypeSpinner.setSelection(OrderExecType.NONE);
    } else {
      // 注文タイプの明示的な変更
      orderTypeSpinner.setSelection(OrderType.NORMAL);
    }

    // Margin type, close targets and amount are kept only between receipt and close sell, or
    // between delivery and close buy; for example, close sell to actual receipt keeps them, while
    // equity buy to close sell resets them.
    OrderPattern newOrderPattern = (OrderPattern) orderPatternSpinner.getSelectedItemEnum();
    if (!((oldOrderPattern == OrderPattern.MARGIN_ACTUAL_RECEIPT && newOrderPattern == OrderPattern.MARGIN_CLOSE_SELL)
        || (oldOrderPattern == OrderPattern.MARGIN_CLOSE_SELL && newOrderPattern == OrderPattern.MARGIN_ACTUAL_RECEIPT)
        || (oldOrderPattern == OrderPattern.MARGIN_ACTUAL_DELIVERY && newOrderPattern == OrderPattern.MARGIN_CLOSE_BUY)
        || (oldOrderPattern == OrderPattern.MARGIN_CLOSE_BUY && newOrderPattern == OrderPattern.MARGIN_ACTUAL_DELIVERY))) {

      // Back to the SYSTEM default, with positions unselected and the amount at one round lot.
      marginTradeTypeSpinner.setSelection(MarginTradeType.SYSTEM);
      clearCloseTarget();

      // 注文株数
      amountInput.setValue(model.getRoundLot());
    }
  }

  /**
   * 注文タイプ変更時に選択項目をリセット
   */
  private void resetValueOnChangeOrderType() {

    // 有効期限は「当日」にリセットする
    expirationTypeSpinner.setTag(ExpirationType.DAY);
    // The tag is written before the selection so the expiration listener ignores this change and
    // does not re-check SOR.
    expirationTypeSpinner.setSelection(ExpirationType.DAY);

    if (isShowSorType()) {
      // Restores the configured default only where the SOR selector is visible.
      setSorType(ApplicationSetting.get().getSorTypeDefault());
    }

  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {

    super.onViewCreated(view, savedInstanceState);

    // スクロールの位置を先頭に戻す
    ScrollView orderScrollView =
        (ScrollView) ((ViewGroup) view.getParent()).findViewById(R.id.order_scroll_view);
    // The scroll view is in the parent of the inflated layout, not in the layout itself.
    orderScrollView.scrollTo(0, 0);

  }

  /**
   * オーダーパネルの上部にメッセージをポップアップ表示させます。
   * 
   * @param messageId
   */
  protected void showMessagePopup(int messageId) {

    // initMessagePopup must have run, because messageToast is used without a null check.
    String message = getResources().getString(messageId);
    messageToast.setText(message);
    messageToast.show();
  }

  /**
   * ポップアップ表示中のメッセージを消します。
   */
  protected void cancelMessagePopup() {

    if (messageToast != null) {
      messageToast.hide();
    }
  }

  protected void showMessageDialog(int messageId) {
    final MessageDialog dialog = DialogFinder.getOrCreate(this, MessageDialog.class);
    // Non-cancelable, so the user has to dismiss it explicitly.
    dialog.setCancelable(false);
    dialog.showMessageRes(messageId);
  }

  /**
   * 注文の次のアクションを実行するメソッドです。<br>
   * 具体的には注文の確認画面への遷移となります。
   */
  public void next() {

    // Both selections decide which Order subclass is built; an unexpected value throws
    // IllegalStateException.
    OrderPattern orderPattern = (OrderPattern) orderPatternSpinner.getSelectedItemEnum();
    OrderType orderType = (OrderType) orderTypeSpinner.getSelectedItemEnum();

    Order order = null;

    switch (orderPattern) {
      // 現物
      case EQUITY_BUY:
      case EQUITY_SELL:
        switch (orderType) {
          case NORMAL:
            // 現物注文の内容（「通常」）
            EquityNormalOrder normalOrder = new EquityNormalOrder();
            order = normalOrder;

            // Widgets are read from the current sub-form, so the order type must match the
            // inflated layout, for example stop_price exists only in stop and OCO forms.
            normalOrder.setPriceType((OrderPriceType) ((EnumSpinner) this.getView().findViewById(
                R.id.price_type)).getSelectedItemEnum());
            normalOrder.setPrice(((SpinInputView) this.getView().findViewById(R.id.price))
                .getValue());

            normalOrder.setExecType((OrderExecType) ((EnumSpinner) this.getView().findViewById(
                R.id.order_exec_type)).getSelectedItemEnum());

            // SOR種別を表示している場合のみSOR種別をセットします。
            if (isShowSorType()) {
              // The SOR value is sent only when the selector is visible; otherwise OFF is sent
              // whatever the spinner holds.
              normalOrder.setSorType((SorType) ((EnumSpinner) this.getView().findViewById(
                  R.id.sor_type)).getSelectedItemEnum());
            } else {
              // 表示していない場合はOFFを設定する
              normalOrder.setSorType(SorType.OFF);
            }
            break;
          case STOP:
            // 現物注文の内容（「逆指値」）
            EquityStopOrder stopOrder = new EquityStopOrder();
            order = stopOrder;

            // Stop orders carry a stop price and a trigger instead of a plain price.
            stopOrder.setStopPriceType((OrderPriceType) ((EnumSpinner) this.getView().findViewById(
                R.id.stop_price_type)).getSelectedItemEnum());
            stopOrder.setStopPrice(((SpinInputView) this.getView().findViewById(R.id.stop_price))
                .getValue());

            stopOrder.setTriggerPrice(((SpinInputView) this.getView().findViewById(
                R.id.trigger_price)).getValue());
            stopOrder.setTriggerExecType((TriggerExecType) ((EnumSpinner) this.getView()
                .findViewById(R.id.trigger_exec_type)).getSelectedItemEnum());
            break;
          case OCO:
            // 現物注文の内容（「OCO」）
            EquityOcoOrder ocoOrder = new EquityOcoOrder();
            order = ocoOrder;

            // S1項目
            ocoOrder.setPriceType((OrderPriceType) ((EnumSpinner) this.getView().findViewById(
                R.id.price_type)).getSelectedItemEnum());
            ocoOrder.setPrice(((SpinInputView) this.getView().findViewById(R.id.price)).getValue());
            // S2項目
            ocoOrder.setStopPriceType((OrderPriceType) ((EnumSpinner) this.getView().findViewById(
                R.id.stop_price_type)).getSelectedItemEnum());

            // In OCO forms the exec type is a checkbox: checked means LIMIT_OR_CLOSING_MARKET,
            // unchecked means NONE.
            if (((CheckBox) this.getView().findViewById(R.id.exec_type)).isChecked()) {
              ocoOrder.setExecType(OrderExecType.LIMIT_OR_CLOSING_MARKET);
            } else {
              ocoOrder.setExecType(OrderExecType.NONE);
            }

            ocoOrder.setStopPrice(((SpinInputView) this.getView().findViewById(R.id.stop_price))
                .getValue());

            ocoOrder.setTriggerPrice(((SpinInputView) this.getView().findViewById(
                R.id.trigger_price)).getValue());
            ocoOrder.setTriggerExecType((TriggerExecType) ((EnumSpinner) this.getView()
                .findViewById(R.id.trigger_exec_type)).getSelectedItemEnum());
            break;
          default:
            throw new IllegalStateException("OrderType error");
        }
        break;
      // 信用新規買い・新規売り・返済買い・返済売り
      case MARGIN_OPEN_BUY:
      case MARGIN_OPEN_SELL:
      case MARGIN_CLOSE_BUY:
      case MARGIN_CLOSE_SELL:
        switch (orderType) {
          case NORMAL:
            MarginNormalOrder marginOrder = new MarginNormalOrder();
            order = marginOrder;
            // Every margin order records the margin trade type from the spinner.
            marginOrder.setMarginType((MarginTradeType) marginTradeTypeSpinner
                .getSelectedItemEnum());
            marginOrder.setPriceType((OrderPriceType) ((EnumSpinner) this.getView().findViewById(
                R.id.price_type)).getSelectedItemEnum());
            marginOrder.setPrice(((SpinInputView) this.getView().findViewById(R.id.price))
                .getValue());

            marginOrder.setExecType((OrderExecType) ((EnumSpinner) this.getView().findViewById(
                R.id.order_exec_type)).getSelectedItemEnum());
            break;
          case STOP:
            MarginStopOrder stopOrder = new MarginStopOrder();
            order = stopOrder;
            stopOrder.setMarginType((MarginTradeType) marginTradeTypeSpinner
                .getSelectedItemEnum());
            stopOrder.setStopPriceType((OrderPriceType) ((EnumSpinner) this.getView().findViewById(
                R.id.stop_price_type)).getSelectedItemEnum());
            stopOrder.setStopPrice(((SpinInputView) this.getView().findViewById(R.id.stop_price))
                .getValue());
            stopOrder.setTriggerPrice(((SpinInputView) this.getView().findViewById(
                R.id.trigger_price)).getValue());
            stopOrder.setTriggerExecType((TriggerExecType) ((EnumSpinner) this.getView()
                .findViewById(R.id.trigger_exec_type)).getSelectedItemEnum());
            break;
          case OCO:
            MarginOcoOrder ocoOrder = new MarginOcoOrder();
            order = ocoOrder;
            ocoOrder.setMarginType((MarginTradeType) marginTradeTypeSpinner
                .getSelectedItemEnum());

            // S1項目
            ocoOrder.setPriceType((OrderPriceType) ((EnumSpinner) this.getView().findViewById(
                R.id.price_type)).getSelectedItemEnum());
            ocoOrder.setPrice(((SpinInputView) this.getView().findViewById(R.id.price)).getValue());
            // S2項目
            ocoOrder.setStopPriceType((OrderPriceType) ((EnumSpinner) this.getView().findViewById(
                R.id.stop_price_type)).getSelectedItemEnum());

            if (((CheckBox) this.getView().findViewById(R.id.exec_type)).isChecked()) {
              ocoOrder.setExecType(OrderExecType.LIMIT_OR_CLOSING_MARKET);
            } else {
              ocoOrder.setExecType(OrderExecType.NONE);
            }

            ocoOrder.setStopPrice(((SpinInputView) this.getView().findViewById(R.id.stop_price))
                .getValue());

            ocoOrder.setTriggerPrice(((SpinInputView) this.getView().findViewById(
                R.id.trigger_price)).getValue());
            ocoOrder.setTriggerExecType((TriggerExecType) ((EnumSpinner) this.getView()
                .findViewById(R.id.trigger_exec_type)).getSelectedItemEnum());
            break;
          default:
            throw new IllegalStateException("OrderType error");
        }
        break;
      // 現引（信用取引のみ）
      case MARGIN_ACTUAL_RECEIPT:
        // Actual receipt and delivery carry no price fields; the pattern's margin order type set
        // below tells them apart.
        MarginActualOrder actualReceipt = new MarginActualOrder();
        order = actualReceipt;
        actualReceipt.setMarginType((MarginTradeType) marginTradeTypeSpinner.getSelectedItemEnum());
        break;
      // 現渡（信用取引のみ）
      case MARGIN_ACTUAL_DELIVERY:
        MarginActualOrder actualDelivery = new MarginActualOrder();
        order = actualDelivery;
        actualDelivery
            .setMarginType((MarginTradeType) marginTradeTypeSpinner.getSelectedItemEnum());
        break;
      default:
        throw new IllegalStateException("OrderPattern error");
    }

    if (order instanceof MarginOrder) {
      MarginOrder marginOrder = (MarginOrder) order;
      // Open, close and actual orders are distinguished by the pattern's margin order type.
      marginOrder.setMarginOrderType(orderPattern.getMarginOrderType());

      if (orderPattern.getMarginOrderType().isCloseOrder()) {

        // 建玉指定による決済パターン
        List<OpenInterest> targetList = model.getCloseTargetOpenInterestList();
        // With selected positions the close uses SELECT priority and that list; with none it
        // closes in FIFO order without a list.
        if (targetList.size() > 0) {
          marginOrder.setTargetOpenInterestList(targetList);
          marginOrder.setClosePriorityType(ClosePriorityType.SELECT);
        } else {
          // 建玉選択を行わない場合、建玉リストは指定せず、決済順序はFIFOで設定する
          marginOrder.setTargetOpenInterestList(null);
          marginOrder.setClosePriorityType(ClosePriorityType.FIFO);
        }
      }
    }

    // 銘柄コード
    order.setStockCode(getStock().getCode());
    // 市場情報
    order.setExchangeCode(getStock().getExchangeCode());
    // 口座区分
    order.setAccountType((OrderAccountType) accountTypeSpinner.getSelectedItemEnum());
    // 売買区分
    order.setBuySellType(orderPattern.getBuySellType());
    // 注文株数
    order.setAmount(amountInput.getValue());
    // 有効期限
    order.setExpirationType((ExpirationType) expirationTypeSpinner.getSelectedItemEnum());
    // Expiration type and date come together from the expiration spinner.
    order.setExpirationDate(expirationTypeSpinner.getSelectedItemDate());

    // 入力バリデーション
    if (!validate(order)) {
      // A failed check re-enables submission so the user can correct and resend.
      submitButton.setEnabled(true);
      return;
    }

    // Final copy for the anonymous task, which sends this order and passes it to the confirm
    // screen.
    final Order confirmOrder = order;

    confirmTask = new ProgressTask<Void, IDto>(getActivity()) {

      @Override
      public IDto doWork(Void... params) {

        // The confirmation request runs as the task's work; a failure goes to onError2.
        return confirmOrder.createOrderConfirm();

      }

      @Override
      public void onResult(IDto result) {

        IDto dto = result;

        // リクエストが成功した時のみ、注文確認に進む
        Bundle args = new Bundle();
        // The confirm screen receives both the order and the server's confirmation result.
        args.putSerializable("order", confirmOrder);
        args.putSerializable("confirmResult", dto);
        pushFragmentToParentContainer(R.id.order_scroll_view, OrderConfirmFragment_.class, args);
        formLayout.setIgnoreTouchEvent(false);
      }

      @Override
      protected void onError2(Throwable error) {

        // Timeouts and connection-state errors get a dedicated message; other errors use the
        // default handling.
        if (error instanceof RequestTimeoutException
            || error instanceof ConnectionStateErrorException) {
          errorDialog.showMessageRes(R.string.T0050);
        } else {
          super.onError2(error);
        }

        formLayout.setIgnoreTouchEvent(false);
        submitButton.setEnabled(true);

      }

    };
    confirmTask.execute();

    // Blocks the form while the confirmation request runs.
    formLayout.setIgnoreTouchEvent(true);

  }

  private void updateColor(View view) {

    // Does nothing while loading; onResult calls it again once the model exists.
    if (model == null) {
      return;
    }
    OrderPattern orderPattern = (OrderPattern) orderPatternSpinner.getSelectedItemEnum();
    SymbolTabFragment parent = (SymbolTabFragment) getParentFragment();
    OrderPanel panel = parent.getOrderPanel();
    panel.updateOrderPattern(orderPattern);

  }

  /**
   * For close and actual patterns, selected positions lock the amount to their close amount; with
   * none, or for other patterns, the amount is editable.
   */
  private void updateAmountEnable() {



    if (model == null) {
      return;
    }

    OrderPattern orderPattern = (OrderPattern) orderPatternSpinner.getSelectedItemEnum();
    if (!orderPattern.isMarginCloseOrder()) {
      // 決済区分の場合以外
      amountInput.setEnabled(true);
    } else {
      if (model.getCloseTargetOpenInterestList().size() > 0) {
        amountInput.setEnabled(false);
        amountInput.setValue(model.getCloseTargetCloseAmount());
        closeTargetStateText.setText(R.string.indicate_selected);
      } else {
        amountInput.setEnabled(true);
        closeTargetStateText.setText(R.string.indicate_none);
      }
    }

  }

  /**
   * Fills the power, holding and closable amount labels; views missing from the current amount
   * layout are skipped.
   */
  protected void updateAmountInfo() {



    if (model == null) {
      return;
    }

    updateNumber(R.id.stock_buying_power, model.getStockBuyingPower());
    updateNumber(R.id.salable_amount_general, model.getSalableAmountGeneral());
    updateNumber(R.id.salable_amount_specific, model.getSalableAmountSpecific());
    updateNumber(R.id.margin_trading_power, model.getMarginTradingPower());

    // Closable amounts are looked up for the opposite side, so a closing sell reads amounts for
    // the reversed side of that sell.
    BuySellType orderSide = model.getOrderPattern().getBuySellType().reverse();
    MarginTradeType marginType = (MarginTradeType) marginTradeTypeSpinner.getSelectedItemEnum();
    BigDecimal generalClosableAmount =
        model.getClosableAmount(OrderAccountType.GENERAL, orderSide, marginType);


    BigDecimal specificClosableAmount =
        model.getClosableAmount(OrderAccountType.SPECIFIC, orderSide, marginType);

    updateNumber(R.id.closable_amount_general, generalClosableAmount);
    updateNumber(R.id.closable_amount_specific, specificClosableAmount);

  }

  protected void openCloseTargetFragment() {

    OrderAccountType accountType = (OrderAccountType) accountTypeSpinner.getSelectedItemEnum();
    BuySellType orderPosition =
        ((OrderPattern) orderPatternSpinner.getSelectedItemEnum()).getBuySellType();
    MarginTradeType marginType = (MarginTradeType) marginTradeTypeSpinner.getSelectedItemEnum();

    // The dialog edits a deep copy, so cancelling it leaves the model and its position marks
    // untouched.
    OrderViewModel target = model.deepClone();

    // The position side passed is the reverse of the order's side, matching updateAmountInfo.
    closeTargetDialog.show(target, getStock(), accountType, orderPosition.reverse(), marginType);

  }

  protected void openStockRegulationFragment() {

    StockRegulationDialog dialog =
        (StockRegulationDialog) DialogFinder.getOrCreate(this, StockRegulationDialogFragment_.class);
    dialog.show(getStock());

  }

  protected void initMessagePopup() {

    PisaApplication app = PisaApplication.getInstance();

    MacaronToast.Builder builder = new MacaronToast.Builder(getActivity());
    // The toast attaches to the activity's tab_main view, so that view must exist.
    builder.setParent((ViewGroup) getActivity().findViewById(R.id.tab_main));

    this.messageToast = builder.build();
    messageToast.setGravity(MacaronToast.Gravity.TOP);
    // Text size is a pixel dimension, hence COMPLEX_UNIT_PX below.
    float textSizeRes = app.getResources().getDimensionPixelSize(R.dimen.text_size_large);
    messageToast.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeRes);
    messageToast.getTextView().setBackgroundResource(R.drawable.toast_background_shadow);
  }

  /**
   * A general account fixes the choice to GENERAL and disables the spinner; any other account type
   * defaults to SPECIFIC and stays editable.
   */
  private void initAccountTypeSpinner() {

    Account account = Session.getCurrentSession().getLoginAccount();
    OrderPattern pattern = (OrderPattern) orderPatternSpinner.getSelectedItemEnum();

    OrderAccountType oat;

    // A null margin order type marks an equity pattern, which uses the equity account type; margin
    // patterns use the margin account type.
    if (pattern.getMarginOrderType() == null) {
      AccountType at = account.getEquityAccountType();
      if (at == AccountType.GENERAL_ACCOUNT) {
        oat = OrderAccountType.GENERAL;
        accountTypeSpinner.setSelection(oat);
        accountTypeSpinner.setEnabled(false);
      } else {
        oat = OrderAccountType.SPECIFIC;
        accountTypeSpinner.setSelection(oat);
        accountTypeSpinner.setEnabled(true);
      }
    } else {
      AccountType at = account.getMarginAccountType();
      if (at == AccountType.GENERAL_ACCOUNT) {
        oat = OrderAccountType.GENERAL;
        accountTypeSpinner.setSelection(oat);
        accountTypeSpinner.setEnabled(false);
      } else {
        oat = OrderAccountType.SPECIFIC;
        accountTypeSpinner.setSelection(oat);
        accountTypeSpinner.setEnabled(true);
      }
    }

    Enum newVal = accountTypeSpinner.getSelectedItemEnum();
    // The tag matches the new selection so the account-type listener does not clear targets for
    // this change.
    accountTypeSpinner.setTag(newVal);
  }

  private void initAccountTypeSpinnerFromArguments() {
    // A close target passed in the arguments wins over an explicit account type, since the
    // position fixes its own account.
    if (getArguments().containsKey("closeTarget")) {
      OpenInterest openInterest = (OpenInterest) getArguments().getSerializable("closeTarget");
      accountTypeSpinner.setSelection(openInterest.getAccountType());

      Enum newVal = accountTypeSpinner.getSelectedItemEnum();
      accountTypeSpinner.setTag(newVal);
    } else if (getArguments().containsKey("accountType")) {
      OrderAccountType accountType =
          (OrderAccountType) getArguments().getSerializable("accountType");
      accountTypeSpinner.setSelection(accountType);

      Enum newVal = accountTypeSpinner.getSelectedItemEnum();
      accountTypeSpinner.setTag(newVal);
    }
  }

  /**
   * 有効期限リストの更新処理
   */
  private void initExpirationType(View view) {

    // ロードが終わっていない場合は動作させない
    if (model == null) {
      return;
    }

    OrderPattern selectedOrderPattern =
        ((OrderPattern) orderPatternSpinner.getSelectedItemEnum());
    MarginOrderType selectedMarginOrderType = selectedOrderPattern.getMarginOrderType();

    // 有効期限を選択可能にする
    expirationTypeSpinner.setEnabled(true);

    // Equity patterns offer every expiry date from the model.
    if (selectedMarginOrderType == null) {
      // 現物の場合は全ての期限日を選択可能にする
      expirationTypeSpinner.setExpirationDates(model.getExpiresDateList().toArray(new Date[0]));
    } else {
      // 信用の場合は注文区分に応じて選択肢を変更する
      switch (selectedMarginOrderType) {
        // 新規の場合は期限日を指定させず、MONTHの選択肢を除外する
        case OPEN:
          // New margin positions get no explicit dates and the MONTH choice is hidden.
          expirationTypeSpinner.setExpirationDates(new Date[] {});
          expirationTypeSpinner.hideItems(ExpirationType.MONTH);
          break;
        // 返済の場合は全ての期限日を選択可能にする
        case CLOSE:
          expirationTypeSpinner.setExpirationDates(model.getExpiresDateList().toArray(new Date[0]));
          break;
        // 現渡、現引の場合は有効期限を「当日」固定にする
        case ACTUAL_RECEIPT:
        case ACTUAL_DELIVERY:
          // Actual receipt and delivery are fixed to DAY and the spinner is disabled.
          expirationTypeSpinner.setExpirationDates(new Date[] {});
          expirationTypeSpinner.setSelection(ExpirationType.DAY);
          expirationTypeSpinner.setEnabled(false);
          break;
        default:
          break;
      }
    }
    Enum newVal = ExpirationType.DAY;
    // The tag is reset to DAY in every case, including the early paths above.
    expirationTypeSpinner.setTag(newVal);
  }

  private void updateCloseTarget() {

    Bundle args = getArguments();
    // Only screens opened with a close target in their arguments preselect a position.
    if (args.containsKey("closeTarget")) {
      OpenInterest key = (OpenInterest) args.getSerializable("closeTarget");

      boolean isCorrect = false;
      for (OpenInterest oi : model.getOpenInterestList()) {
        // The first closable position matching the argument is marked with close order 1 and its
        // full closable amount; clearCloseTarget writes 0 and null to undo it.
        if (oi.isClosable() && oi.isSame(key)) {
          oi.setCloseOrder(1);
          oi.setCloseAmount(key.getClosableAmount());
          isCorrect = true;
          break;
        }
      }

      // With no match the user sees an error and the amount is cleared instead of holding a stale
      // value.
      if (isCorrect) {
        updateAmountEnable();
      } else {
        errorDialog.showMessageRes(R.string.T0021);
        amountInput.setValue(null);
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.order_entry, container, false);

    this.amountLayout = (ViewGroup) view.findViewById(R.id.layout_amount);
    this.amountInput = (StockAmountSpinInputView) view.findViewById(R.id.order_amount);
    this.closeTargetStateText = (TextView) view.findViewById(R.id.close_target_state);
    this.orderTypeLayout = (ViewGroup) view.findViewById(R.id.layout_order_type);
    this.marginTradeTypeLayout = (ViewGroup) view.findViewById(R.id.layout_margin_trade_type);
    this.marginTradeTypeSpinner = (EnumSpinner) view.findViewById(R.id.margin_trade_type);
    // SYSTEM is the starting tag, matching the default selection.
    this.marginTradeTypeSpinner.setTag(MarginTradeType.SYSTEM); // 初期値のセット

    OpenInterest closeTarget = (OpenInterest) getArguments().getSerializable("closeTarget");
    // A close target sets the margin trade type only on a fresh screen, not when a model already
    // exists.
    if (closeTarget != null && model == null) {
      this.marginTradeTypeSpinner.setSelection(closeTarget.getMarginTradeType());
      this.marginTradeTypeSpinner.setTag(closeTarget.getMarginTradeType());
    }

    this.selectCloseTargetLayout = (ViewGroup) view.findViewById(R.id.layout_select_close_target);

    // A model restored from saved state skips the need to reload.
    if (savedInstanceState != null && savedInstanceState.containsKey("orderViewModel")) {
      model = (OrderViewModel) savedInstanceState.getSerializable("orderViewModel");
    }

    this.accountTypeSpinner = (EnumSpinner) view.findViewById(R.id.order_account_type);
    this.accountTypeSpinner.setTag(OrderAccountType.GENERAL);
    this.orderPatternSpinner = (EnumSpinner) view.findViewById(R.id.order_pattern);
    this.orderTypeSpinnerLayout = (ViewGroup) view.findViewById(R.id.layout_order_type_spinner);
    this.orderTypeSpinner = (EnumSpinner) view.findViewById(R.id.order_type);
    this.expirationTypeSpinner = (ExpirationTypeSpinner) view.findViewById(R.id.expiration_type);
    this.sorTypeLayout = (ViewGroup) view.findViewById(R.id.layout_sor_type_spinner);
    this.sorTypeSpinner = (EnumSpinner) view.findViewById(R.id.sor_type);

    // 引数から注文パターンを受け取る
    OrderPattern initPattern = (OrderPattern) getArguments().getSerializable("orderPattern");

    // A restored model decides both spinners; otherwise the argument's pattern is used, with the
    // tag defaulting to EQUITY_BUY when none was passed.
    if (model != null) {
      orderPatternSpinner.setSelection(model.getOrderPattern());
      orderPatternSpinner.setTag(model.getOrderPattern());
      orderTypeSpinner.setSelection(model.getOrderType());
      orderTypeSpinner.setTag(model.getOrderType());
    } else {
      orderPatternSpinner.setSelection(initPattern);
      if (initPattern != null) {
        orderPatternSpinner.setTag(initPattern);
      } else {
        orderPatternSpinner.setTag(OrderPattern.EQUITY_BUY);
      }
      orderTypeSpinner.setSelection(OrderType.NORMAL);
      orderTypeSpinner.setTag(OrderType.NORMAL);
    }


    // Layout depends on the pattern chosen above; account type comes from the login account, then
    // from the arguments if given.
    initLayout(view);
    initAccountTypeSpinner();
    initAccountTypeSpinnerFromArguments();

    // Inflates the sub-form for the selected order type.
    initOrderTypeView();

    return view;
  }

  protected void initLayout(View view) {
    // Amount layout first, so updateAmountEnable and the visibility updates see the new amount
    // views.
    updateAmountLayout();
    updateAmountEnable();
    updateColor(view);
    updateMarginTradeTypeLayoutVisibility();
    updateSelectOpenInterestsLayoutVisibility();
    initOrderPatternSpinner();
    initOrderTypeSpinner();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // May store null when loading has not finished; onCreateView then finds a null model.
    outState.putSerializable("orderViewModel", model);

    super.onSaveInstanceState(outState);
  }

  /**
   * Wires the price type spinner of the current sub-form, if it has one.
   */
  private void initPriceTypeSpinnerEvent() {
    final EnumSpinner priceTypeSpinner = (EnumSpinner) getView().findViewById(R.id.price_type);
    if (priceTypeSpinner != null) {
      priceTypeSpinner.setOnItemSelectedListener(new EmptyItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

          Object oldVal = priceTypeSpinner.getTag();
          Enum newVal = priceTypeSpinner.getSelectedItemEnum();

          // 選択項目が変更された時のみ処理を実行
          if (oldVal != newVal) {
            onSelectPriceType();
            initExpirationType(getView());
            priceTypeSpinner.setTag(newVal);
          }
        }
      });

      // Synced at registration so the initial selection event is ignored.
      priceTypeSpinner.setTag(priceTypeSpinner.getSelectedItemEnum());

      StockPriceSpinInputView priceInputView =
          (StockPriceSpinInputView) getView().findViewById(R.id.price);
      priceInputView.setStockPriceSpinnerDelegate(priceDelegate);

      // A MARKET price type leaves the price input disabled.
      if ((OrderPriceType) priceTypeSpinner.getSelectedItemEnum() == OrderPriceType.MARKET) {
        priceInputView.setEnabled(false);
      }
    }
  }

  private void initStopPriceTypeSpinnerEvent() {
    final EnumSpinner stopPriceTypeSpinner =
        (EnumSpinner) getView().findViewById(R.id.stop_price_type);
    if (stopPriceTypeSpinner != null) {
      // リスナの登録はHandlerで後回しにする
      new Handler().post(new SafeRunnable() {
        @Override
        public void action() {
          stopPriceTypeSpinner.setOnItemSelectedListener(new EmptyItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
              onSelectStopPriceType();
              initExpirationType(getView());
            }
          });
        }
      });

      StockPriceSpinInputView priceInputView =
          (StockPriceSpinInputView) getView().findViewById(R.id.stop_price);
      priceInputView.setStockPriceSpinnerDelegate(priceDelegate);

      // A MARKET stop price type leaves the stop price input disabled.
      if ((OrderPriceType) stopPriceTypeSpinner.getSelectedItemEnum() == OrderPriceType.MARKET) {
        priceInputView.setEnabled(false);
      }
    }
  }

  private void initTriggerExecTypeSpinnerEvent() {
    final Spinner triggerExecTypeSpinner = (Spinner) getView().findViewById(R.id.trigger_exec_type);
    if (triggerExecTypeSpinner != null) {
      // リスナの登録はHandlerで後回しにする
      new Handler().post(new SafeRunnable() {
        @Override
        public void action() {
          triggerExecTypeSpinner.setOnItemSelectedListener(new EmptyItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
              onSelectTriggerExecType();
              initTriggerStockPriceSpinInput(getView());
              initTriggerStockPriceSpinInputValue();
            }
          });
        }
      });

      // The comparison text is set immediately rather than waiting for the posted listener.
      onSelectTriggerExecType();
    }
  }

  private void initStockPriceSpinInput(View view, int id) {
    StockPriceSpinInputView priceInputView = (StockPriceSpinInputView) view.findViewById(id);
    // Sub-forms without this input are skipped.
    if (priceInputView != null) {
      priceInputView.setStock(getStock());
    }
  }

  /**
   * Configures step, range, fractions and zero key by trigger type.
   */
  private void initTriggerStockPriceSpinInput(View view) {
    StockPriceSpinInputView priceInputView =
        (StockPriceSpinInputView) view.findViewById(R.id.trigger_price);
    if (priceInputView != null) {
      priceInputView.setStockPriceSpinnerDelegate(priceDelegate);

      EnumSpinner triggerTypeSpinner = (EnumSpinner) view.findViewById(R.id.trigger_exec_type);
      TriggerExecType triggerExecType = (TriggerExecType) triggerTypeSpinner.getSelectedItemEnum();

      // 株価指定の場合のみ銘柄を設定する
      if (triggerExecType == TriggerExecType.STOCK_PRICE) {
        priceInputView.setAllowFraction(false);
        priceInputView.setStock(getStock());
      } else {
        priceInputView.setAllowFraction(true);
        priceInputView.setStock(null);
      }

      // 入力条件を毎回設定し直す
      if (triggerExecType.getTriggerWatchType() == TriggerWatchType.N225) {
        // For N225 triggers the step is 100; N225_PRICE allows 1 to 99999999.9 without the zero
        // key, while other N225 types allow 0 to 99999999.9 with it.
        priceInputView.setStep(new BigDecimal(100));
        // 日経225の価格の場合には1以上入力可
        if (triggerExecType == TriggerExecType.N225_PRICE) {
          priceInputView.setMinValue(BigDecimal.ONE);
          priceInputView.setMaxValue(new BigDecimal("99999999.9"));
          priceInputView.setEnableNumberPadZero(false);
        } else {
          priceInputView.setMinValue(BigDecimal.ZERO);
          priceInputView.setMaxValue(new BigDecimal("99999999.9"));
          priceInputView.setEnableNumberPadZero(true);
        }
      } else if (triggerExecType.getTriggerWatchType() == TriggerWatchType.STOCK) {
        // 個別銘柄の価格の場合には1以上、それ以外は0以上入力可
        if (triggerExecType == TriggerExecType.STOCK_PRICE) {
          priceInputView.setMinValue(BigDecimal.ONE);
          priceInputView.setMaxValue(new BigDecimal(99999999));
          priceInputView.setEnableNumberPadZero(false);
        } else {
          priceInputView.setStep(BigDecimal.ONE);
          priceInputView.setMinValue(BigDecimal.ZERO);
          priceInputView.setMaxValue(new BigDecimal("99999999.9"));
          priceInputView.setEnableNumberPadZero(true);
        }
      }
    }
  }

  private void initTriggerStockPriceSpinInputValue() {

    StockPriceSpinInputView priceInputView =
        (StockPriceSpinInputView) getView().findViewById(R.id.trigger_price);
    if (priceInputView != null) {
      EnumSpinner triggerTypeSpinner =
          (EnumSpinner) getView().findViewById(R.id.trigger_exec_type);
      TriggerExecType triggerExecType = (TriggerExecType) triggerTypeSpinner.getSelectedItemEnum();

      // 値を設定
      if (triggerExecType == TriggerExecType.STOCK_PRICE) {
        priceInputView.setStockValue(getCurrentPrice());
      } else if (triggerExecType == TriggerExecType.N225_PRICE) {
        priceInputView.setStockValue(getCurrentIndexPrice());
      } else {
        priceInputView.setValue(null);
      }
    }
  }

  private void onSelectPriceType() {

    EnumSpinner priceType = (EnumSpinner) getView().findViewById(R.id.price_type);

    if (priceType == null) {
      return;
    }

    StockPriceSpinInputView priceInputView =
        (StockPriceSpinInputView) getView().findViewById(R.id.price);


    // MARKET clears and disables the price; any other type enables it and seeds the current price.
    if ((OrderPriceType) priceType.getSelectedItemEnum() == OrderPriceType.MARKET) {
      priceInputView.setValue(null);
      priceInputView.setEnabled(false);
    } else {
      priceInputView.setStockValue(getCurrentPrice());
      priceInputView.setEnabled(true);
    }

    // 注文執行条件項目を再度初期化する
    initOrderExecTypeSpinner(true);

  }

  private void onSelectStopPriceType() {

    EnumSpinner priceType = (EnumSpinner) getView().findViewById(R.id.stop_price_type);

    if (priceType == null) {
      return;
    }

    StockPriceSpinInputView stopPriceInputView =
        (StockPriceSpinInputView) getView().findViewById(R.id.stop_price);

    // Same rule as the price input: MARKET clears and disables, otherwise the current price is
    // seeded.
    if ((OrderPriceType) priceType.getSelectedItemEnum() == OrderPriceType.MARKET) {
      stopPriceInputView.setValue(null);
      stopPriceInputView.setEnabled(false);
    } else {
      stopPriceInputView.setStockValue(getCurrentPrice());
      stopPriceInputView.setEnabled(true);
    }

  }

  protected void initStockPriceSpinnerDelegate() {
    // Both methods read the model at call time, so they return the latest subscribed prices.
    this.priceDelegate = new StockPriceSpinInputView.StockPriceSpinnerDelegate() {
      @Override
      public BigDecimal getPrice() {
        return model.getCurrentPrice();
      }

      @Override
      public BigDecimal getIndexPrice() {
        return model.getCurrentIndexPrice();
      }
    };
  }

  private void updatePriceRange() {

    if (model == null) {
      return;
    }

    // With a price limit, both the normal and the trigger range labels are filled and shown;
    // without one, the none labels are shown instead.
    if (model.isExistPriceLimit()) {
      updatePrice(R.id.price_lower_limit, model.getPriceLowerLimit());
      updatePrice(R.id.price_upper_limit, model.getPriceUpperLimit());
      updatePrice(R.id.price_lower_limit_trigger, model.getPriceLowerLimit());
      updatePrice(R.id.price_upper_limit_trigger, model.getPriceUpperLimit());

      updateVisibility(R.id.price_range_none, View.GONE);
      updateVisibility(R.id.price_range, View.VISIBLE);
      updateVisibility(R.id.price_range_none_trigger, View.GONE);
      updateVisibility(R.id.price_range_trigger, View.VISIBLE);
    } else {
      updateVisibility(R.id.price_range_none, View.VISIBLE);
      updateVisibility(R.id.price_range, View.GONE);
      updateVisibility(R.id.price_range_none_trigger, View.VISIBLE);
      updateVisibility(R.id.price_range_trigger, View.GONE);
    }

  }

  private void updateVisibility(int id, int visibility) {

    View view = getView().findViewById(id);
    if (view != null) {
      view.setVisibility(visibility);
    }

  }

  private void updateStockRegulationButtonVisibility() {
    // INVISIBLE keeps the button's space in the layout when the stock has no regulation.
    regulationButton.setVisibility(getStock().isRegulationExist() ? View.VISIBLE : View.INVISIBLE);
  }

  protected void initOrderTypeView() {

    OrderType orderType = (OrderType) orderTypeSpinner.getSelectedItemEnum();

    View orderTypeView = null;
    LayoutInflater inflater = LayoutInflater.from(getActivity());

    // NORMAL, STOP and OCO each have their own sub-form layout.
    switch (orderType) {
      case NORMAL:
        orderTypeView = inflater.inflate(R.layout.order_entry_normal, null);
        break;
      case STOP:
        orderTypeView = inflater.inflate(R.layout.order_entry_stop, null);
        break;
      case OCO:
        orderTypeView = inflater.inflate(R.layout.order_entry_oco, null);
        break;
      default:
        break;
    }


    // 同じOrderTypeのViewの場合は何もしない
    if (orderTypeLayout.getChildCount() > 0) {
      View view = orderTypeLayout.getChildAt(0);
      if (view.getId() == orderTypeView.getId()) {
        return;
      }
    }

    // Inputs of the new sub-form are bound to the stock before it is attached.
    initStockPriceSpinInput(orderTypeView, R.id.price);
    initStockPriceSpinInput(orderTypeView, R.id.stop_price);

    initTriggerStockPriceSpinInput(orderTypeView);

    initExpirationType(orderTypeView);

    // The price block reference must follow the sub-form, because updateOrderTypeVisibility
    // toggles it.
    priceEntryLayout = (ViewGroup) orderTypeView.findViewById(R.id.layout_price_entry);
    updateOrderTypeVisibility(orderTypeView);

    // Only one sub-form is ever a child of the container.
    orderTypeLayout.removeAllViewsInLayout();
    orderTypeLayout.addView(orderTypeView);

  }

  private void initOrderExecTypeSpinner(boolean isInit) {

    EnumSpinner priceTypeSpinner = (EnumSpinner) getView().findViewById(R.id.price_type);

    // 価格種別のスピナーが見つからない場合は何もしない
    if (priceTypeSpinner == null) {
      return;
    }

    final EnumSpinner orderExecTypeSpinner =
        (EnumSpinner) getView().findViewById(R.id.order_exec_type);

    if (orderExecTypeSpinner != null) {

      OrderPriceType priceType = (OrderPriceType) priceTypeSpinner.getSelectedItemEnum();

      // 成行注文の場合は LIMIT_OR_CLOSING_MARKET を選択肢から外す
      if (priceType == OrderPriceType.MARKET) {
        // A MARKET price hides the LIMIT_OR_CLOSING_MARKET option; other price types show it
        // again.
        orderExecTypeSpinner.hideItems(OrderExecType.LIMIT_OR_CLOSING_MARKET);
      } else {
        orderExecTypeSpinner.showItems(OrderExecType.LIMIT_OR_CLOSING_MARKET);
      }

      if (isInit) {
        // Only a price type change resets the exec type; onResume passes false to keep the current
        // choice.
        orderExecTypeSpinner.setSelection(OrderExecType.NONE);
      }

      // リスナ登録
      orderExecTypeSpinner.setOnItemSelectedListener(new EmptyItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

          Object oldVal = orderExecTypeSpinner.getTag();
          Enum newVal = orderExecTypeSpinner.getSelectedItemEnum();

          // 選択項目が変更された時のみ処理を実行
          if (oldVal != newVal) {
            // An exec type that conflicts with the visible SOR choice turns SOR off with a popup;
            // the exec type itself is kept.
            if (isShowSorType()
                && !OrderValidation.isOrderExecAllowed(
                    (SorType) sorTypeSpinner.getSelectedItemEnum(), (OrderExecType) newVal)) {
              setSorType(SorType.OFF);
              showMessagePopup(R.string.T0055);
            }

            orderExecTypeSpinner.setTag(newVal);
          }
        }
      });
    }

  }

  private void updateOrderTypeVisibility(View parent) {

    OrderPattern orderPattern = (OrderPattern) orderPatternSpinner.getSelectedItemEnum();

    // Does nothing until a sub-form with a price block has been inflated.
    if (priceEntryLayout != null) {
      EnumSpinner orderExecTypeSpinner =
          (EnumSpinner) parent.findViewById(R.id.order_exec_type);
      switch (orderPattern) {
        case EQUITY_BUY:
        case EQUITY_SELL:
        case MARGIN_OPEN_BUY:
        case MARGIN_OPEN_SELL:
        case MARGIN_CLOSE_BUY:
        case MARGIN_CLOSE_SELL:

          // 表示切替の間は子孫へのフォーカスを抑止する
          priceEntryLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

          // Equity, open and close patterns show price entry and allow choosing the exec type.
          priceEntryLayout.setVisibility(View.VISIBLE);

          priceEntryLayout.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

          orderExecTypeSpinner.setEnabled(true);
          break;
        case MARGIN_ACTUAL_RECEIPT:
          // Actual receipt and delivery have no price entry and are fixed to a NONE exec type.
          priceEntryLayout.setVisibility(View.GONE);
          orderExecTypeSpinner.setSelection(OrderExecType.NONE);
          orderExecTypeSpinner.setEnabled(false);
          break;
        case MARGIN_ACTUAL_DELIVERY:
          priceEntryLayout.setVisibility(View.GONE);
          orderExecTypeSpinner.setSelection(OrderExecType.NONE);
          orderExecTypeSpinner.setEnabled(false);
          break;
        default:
          break;
      }
    }
  }

  protected void updateGeneralMarginInventoryTypeTextView() {

    // 一般信用売建の場合のみ表示
    if (model == null || model.getGeneralMarginInventoryType() == null || !isGeneralMargin()) {
      generalMarginInventoryTypeView.clear();
      generalMarginInventoryTypeView.setVisibility(View.GONE);

    } else {

      generalMarginInventoryTypeView.setInventoryType(model.getGeneralMarginInventoryType());
      generalMarginInventoryTypeView.setVisibility(View.VISIBLE);

    }

  }

  // 一般信用売建を表しているか
  private boolean isGeneralMargin() {

    // 銘柄が一般信用ではない場合
    Stock stock = getStock();
    // Stocks without general margin never show the inventory type, whatever the spinners hold.
    if (!stock.isGeneralMargin()) {
      return false;
    }

    // True only for MARGIN_OPEN_SELL with GENERAL margin trade type.
    OrderPattern orderPattern = (OrderPattern) orderPatternSpinner.getSelectedItemEnum();
    MarginTradeType marginTradeType =
        (MarginTradeType) marginTradeTypeSpinner.getSelectedItemEnum();

    // 一般信用かつ売建の場合
    return orderPattern == OrderPattern.MARGIN_OPEN_SELL
        && marginTradeType == MarginTradeType.GENERAL;

  }

  protected void updateSorLayout() {

    // "SOR種別"の表示、非表示を制御します
    if (!isShowSorType()) {
      // 表示条件を満たさない場合は非表示にする
      sorTypeLayout.setVisibility(View.GONE);
    } else {
      sorTypeLayout.setVisibility(View.VISIBLE);
      setSorType(model.getSorType());
    }

  }

  private boolean isShowSorType() {

    // Nothing is shown before loading, so SOR values are never applied to a null model.
    if (model == null) {
      return false;
    }

    // 表示するには以下のすべての条件を満たす
    // (1) 対象の銘柄がSOR対象銘柄であること
    // (2) 注文パターンが現物買又は現物売であること
    // (3) 執行条件が通常であること

    // 銘柄がSOR対象の銘柄かどうかを判断する
    Stock stock = getStock();
    if (stock.getSorStockType() != SorStockType.SOR) {
      // SOR銘柄以外の場合は表示しない
      return false;
    }

    // 売買の種別が現物買又は現物売かを判断する
    OrderPattern op = (OrderPattern) orderPatternSpinner.getSelectedItemEnum();
    // Only equity buy and equity sell support SOR.
    if (op != OrderPattern.EQUITY_BUY && op != OrderPattern.EQUITY_SELL) {
      return false;
    }

    OrderType ot = (OrderType) orderTypeSpinner.getSelectedItemEnum();
    if (ot != OrderType.NORMAL) {
      return false;
    }

    return true;
  }

  private void setSorType(SorType sorType) {

    // タグを先に更新し、選択変更時のリスナの処理を抑止する
    sorTypeSpinner.setTag(sorType);
    sorTypeSpinner.setSelection(sorType);

    if (model != null) {
      // The model is updated only when loaded; before that, onResult seeds the SOR type from
      // application settings.
      model.setSorType(sorType);
    }

  }

  private void clearCloseTarget() {
    // Every position is unmarked, then the amount lock is recalculated.
    if (model != null) {
      for (OpenInterest oi : model.getOpenInterestList()) {
        oi.setCloseOrder(0);
        oi.setCloseAmount(null);
      }
      updateAmountEnable();
    }
  }

  private void updateAmountLayout() {

    OrderPattern orderPattern = (OrderPattern) orderPatternSpinner.getSelectedItemEnum();
    // The old amount view is removed and the pattern's own layout inflated in its place.
    amountLayout.removeAllViewsInLayout();
    LayoutInflater inflater = LayoutInflater.from(getActivity());
    amountLayout.addView(inflater.inflate(orderPattern.getAmountLayoutId(), null));
    amountLayout.setTag(orderPattern);
  }

}
