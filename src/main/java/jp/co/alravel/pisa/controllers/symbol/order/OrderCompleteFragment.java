/*
 * Shows the completion pane for a placed order, reading the submitted order and the execution
 * result from the fragment arguments under the keys "order" and "orderExecuteResult". The init
 * methods fill the buy/sell label, the acceptance number and the acceptance message from those two
 * arguments. Each of the two button handlers does three things in order: it opens an inquiry
 * screen, replaces this pane with the order entry form for the same stock, and resets the parent's
 * order panel.
 */
package jp.co.alravel.pisa.controllers.symbol.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.controllers.inquiry.InquiryFragment_;
import jp.co.alravel.pisa.controllers.inquiry.OrderDetailFragment_;
import jp.co.alravel.pisa.controllers.symbol.SymbolTabFragment;
import jp.co.alravel.pisa.dto.IOrderResult;
import jp.co.alravel.pisa.enums.BuySellType;
import jp.co.alravel.pisa.enums.MarginOrderType;
import jp.co.alravel.pisa.libs.core.AppPrefs;
import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.models.order.EquityOrder;
import jp.co.alravel.pisa.models.order.MarginActualOrder;
import jp.co.alravel.pisa.models.order.MarginOrder;
import jp.co.alravel.pisa.models.order.Order;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment;

/**
 * 注文完了（ペイン）のフラグメントクラスです。
 */
public class OrderCompleteFragment extends BaseTabFragment {

  protected TextView buySellText;

  protected TextView acceptNoText;

  protected TextView acceptMessageText;

  @Override
  public int getTaskId() {
    return 0;
  }

  protected void initAcceptMessage() {
    acceptMessageText.setText(R.string.T0034);
  }

  protected void initAcceptNo() {
    // The acceptance number is the order ID from the execution result argument, inserted into the
    // accept_no format string.
    String text = getString(R.string.accept_no, getOrderExecuteResult().getOrderID());
    acceptNoText.setText(text);
  }

  /**
   * Builds the trade label from the order kind, margin type and buy/sell side; actual-delivery and
   * actual-receipt margin orders get one fixed string instead of a composed label.
   */
  protected void initBuySell() {
    Order order = getOrder();
    if (order instanceof MarginActualOrder) {
      MarginOrderType marginOrderType = ((MarginOrder) order).getMarginOrderType();
      // Any other margin type on such an order leaves the text view as the layout set it.
      if (marginOrderType == MarginOrderType.ACTUAL_RECEIPT) {
        buySellText.setText(R.string.enums_OrderPattern_MARGIN_ACTUAL_RECEIPT);
      } else if (marginOrderType == MarginOrderType.ACTUAL_DELIVERY) {
        buySellText.setText(R.string.enums_OrderPattern_MARGIN_ACTUAL_DELIVERY);
      }
    } else {
      // Composed label example: an EquityOrder with BUY becomes equity + buy; a margin CLOSE with
      // SELL becomes margin + close + sell; a margin type other than OPEN or CLOSE contributes
      // only the margin part before the side.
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
        buySellLabel.append(getString(R.string.buy));
      } else if (buySellType == BuySellType.SELL) {
        buySellLabel.append(getString(R.string.sell));
      }
      buySellText.setText(buySellLabel.toString());
    }
  }

  @Override
  public void onResume() {
    // The screen-view event is sent before the base class resumes.
    Analytics.sendScreenView("注文完了");

    super.onResume();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The fragment's root view must sit directly inside a ScrollView, otherwise this cast fails;
    // scrolling to 0,0 makes the pane start at its first row.
    ScrollView scrollView = (ScrollView) view.getParent();
    scrollView.scrollTo(0, 0);
  }

  /**
   * 注文内容照会ボタンの処理です。
   */
  public void gotoOrderDetail() {
    // 注文詳細画面に遷移します
    Bundle bundle = new Bundle();
    bundle.putSerializable("order", getOrder());
    // The inquiry next-page ID is stored before the inquiry screens are pushed.
    AppPrefs.getInstance().setInquiryNextPageId(R.id.order_list);
    pushFragments(InquiryFragment_.class, OrderDetailFragment_.class, bundle);

    // 注文入力画面に遷移します
    Bundle b = new Bundle();
    b.putSerializable("symbol", getOrder().getStock());
    // After the detail screen is pushed, this pane is replaced with the entry form for the same
    // stock; the parent fragment must be a SymbolTabFragment, because its order panel is cast and
    // reset next.
    pushFragmentToParentContainer(R.id.order_scroll_view, OrderEntryFragment_.class, b);

    // 注文入力フォームをリセットします
    ((SymbolTabFragment) getParentFragment()).getOrderPanel().reset();
  }

  /**
   * 注文一覧ボタンの処理です。
   */
  public void gotoOrderList() {
    // 注文一覧画面に遷移します
    AppPrefs.getInstance().setInquiryNextPageId(R.id.order_list);
    // Same sequence as gotoOrderDetail, except that only the inquiry fragment is pushed, with no
    // order bundle.
    pushFragment(InquiryFragment_.class);

    // 注文入力画面に遷移します
    Bundle bundle = new Bundle();
    bundle.putSerializable("symbol", getOrder().getStock());
    pushFragmentToParentContainer(R.id.order_scroll_view, OrderEntryFragment_.class, bundle);

    // 注文入力フォームをリセットします
    ((SymbolTabFragment) getParentFragment()).getOrderPanel().reset();
  }

  /**
   * 引数の注文を取得
   */
  private Order getOrder() {
    // Every caller dereferences this result, so the "order" argument must be set before the pane
    // is used.
    return (Order) getArguments().getSerializable("order");
  }

  /**
   * 引数の発注結果を取得
   */
  private IOrderResult getOrderExecuteResult() {
    return (IOrderResult) getArguments().getSerializable("orderExecuteResult");
  }
}
