/*
 * Shows the completion screen after an order cancel, reading "order" and "orderResult" from the
 * fragment arguments. initBuySell and initAcceptMessage fill the labels. The device back button is
 * disabled after each resume and enabled again on pause, so the screen is left through
 * gotoOrderList, which marks the order list as the next inquiry page and pops back to
 * InquiryFragment_.
 */
package jp.co.alravel.pisa.controllers.inquiry.correctorder;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.controllers.MainTabActivity;
import jp.co.alravel.pisa.controllers.inquiry.InquiryFragment_;
import jp.co.alravel.pisa.dto.EquityOrderCancelResult;
import jp.co.alravel.pisa.dto.IDto;
import jp.co.alravel.pisa.dto.MarginOrderCancelResult;
import jp.co.alravel.pisa.libs.core.AppPrefs;
import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.libs.core.SafeRunnable;
import jp.co.alravel.pisa.models.order.MarginActualOrder;
import jp.co.alravel.pisa.models.order.Order;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment;

/**
 * 取消完了フラグメントの基底クラス
 */
public class CancelOrderResultBaseFragment extends BaseTabFragment {

    /** 売買区分ラベル */
    protected TextView buySellText;
    /** 取消受付メッセージ欄 */
    protected TextView acceptMessageText;
    /** 注文番号欄 */
    protected TextView acceptNoText;

    /**
     * @return 注文Dto
     */
    private Order getOrder() {
        return (Order) getArguments().getSerializable("order");
    }

    @Override
    public int getTaskId() {
        return R.id.tab_inquiry;
    }

    /** 注文一覧ボタンタップ */
    protected void gotoOrderList() {
        // The next page id is stored before popping back to InquiryFragment_.
        AppPrefs.getInstance().setInquiryNextPageId(R.id.order_list);
        backFragment(InquiryFragment_.class);
    }

    /** 注文内容の確認ボタンを表示させない */
    protected void hideOrderDetailButton() {
        // This needs a created view that contains goto_order_detail.
        getView().findViewById(R.id.goto_order_detail).setVisibility(View.GONE);
    }

    /** 取消受付メッセージ/注文番号 */
    protected void initAcceptMessage() {
        IDto data = (IDto) getArguments().getSerializable("orderResult");

        // The accept message is always set, but the order number line is filled only for equity or
        // margin cancel results; any other or null result leaves acceptNoText unchanged.
        acceptMessageText.setText(R.string.msg_accept_cancel);
        if (data instanceof EquityOrderCancelResult) {
            EquityOrderCancelResult orderCancelResult = (EquityOrderCancelResult) data;
            // The result's order ID is formatted into the A0020 string.
            acceptNoText.setText(getString(R.string.A0020, orderCancelResult.getOrderID()));
        } else if (data instanceof MarginOrderCancelResult) {
            MarginOrderCancelResult marginOrderCancelResult = (MarginOrderCancelResult) data;
            acceptNoText.setText(getString(R.string.A0020, marginOrderCancelResult.getOrderID()));
        }
    }

    /** 売買区分 */
    protected void initBuySell() {
        PisaApplication app = PisaApplication.getInstance();
        Order order = getOrder();
        String tradeType = order.tradeTypeStr();
        // This is the same text as on the confirmation screen, minus the margin-type suffix.
        String buySell = (order instanceof MarginActualOrder)
                ? "" : app.getEnumText(order.getBuySellType(), "wide");

        buySellText.setText(tradeType + buySell);
    }

    @Override
    public void onPause() {
        ((MainTabActivity) getActivity()).setBackButtonEnabled(true);
        super.onPause();
    }

    @Override
    public void onResume() {
        Analytics.sendScreenView("注文取消完了");
        super.onResume();

        /** 端末の戻るボタンを無効化する */
        new Handler().post(new SafeRunnable() {

            @Override
            public void action() {
                ((MainTabActivity) getActivity()).setBackButtonEnabled(false);
            }
        });
    }
}
