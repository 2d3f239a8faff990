/*
 * Completion dialog shown after a two-way order is placed. show puts the Order and its result into
 * fresh arguments. initViews formats the trade type, the "wide" buy/sell text and the order
 * identifier into one line. The execute button closes this dialog and its parent dialog, then
 * opens the inquiry screen on the order list.
 */
package jp.co.alravel.pisa.viewcomponents.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.controllers.MainTabActivity;
import jp.co.alravel.pisa.controllers.inquiry.InquiryFragment_;
import jp.co.alravel.pisa.dto.IOrderResult;
import jp.co.alravel.pisa.libs.core.AppPrefs;
import jp.co.alravel.pisa.models.order.Order;

@EFragment(R.layout.two_way_order_complete)
public class TwoWayOrderCompleteDialog extends BaseDialogFragment {

    @ViewById
    protected TextView orderInfoView;

    /**
     * Reads the Order stored by show; without show having run, the arguments hold no order.
     */
    private Order getOrder() {
        Order order = (Order)this.getArguments().getSerializable("order");
        return order;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Dialog dialog = this.getDialog();

        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The window is 95% of the screen width and half its height, e.g. 1080×1920 pixels gives
        // 1026×960; the casts truncate any fraction.
        lp.width = (int)(metrics.widthPixels * 0.95);
        lp.height = (int)(metrics.heightPixels * 0.5);
        dialog.getWindow().setAttributes(lp);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applied in onCreate so the theme is in place before the dialog is built.
        this.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_TwoWayOrderConfirm);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.two_way_order_complete, null);
    }

    /**
     * [戻る]ボタン押下
     */
    @Click
    protected void back() {
        this.dismiss();
    }

    @AfterViews
    protected void initViews() {
        final PisaApplication pisaApp = PisaApplication.getInstance();

        Order order = this.getOrder();
        String order_no = order.getIdentifier();
        // The format string receives, in this order, the trade type text, the buy/sell enum text
        // in its "wide" variant, and the order number.
        String orderInfo = this.getString(R.string.two_way_order_complete_order_info, order.tradeTypeStr(),
                pisaApp.getEnumText(order.getBuySellType(), "wide"), order_no);
        this.orderInfoView.setText(orderInfo);
    }

    @Click
    protected void execute() {
        this.dismiss();

        ((DialogFragment)this.getParentFragment()).dismiss();

        // The hosting activity must be a MainTabActivity.
        MainTabActivity activity = (MainTabActivity)this.getActivity();

        //注文一覧画面に戻る
        AppPrefs.getInstance().setInquiryNextPageId(R.id.order_list);
        activity.loadFragment(InquiryFragment_.class, true, new Bundle());
    }

    public void show(Order order, IOrderResult result) {
        if (!this.isAdded()) {
            // A new Bundle replaces any previous arguments entirely instead of adding to them.
            Bundle args = new Bundle();
            args.putSerializable("order", order);
            args.putSerializable("orderResult", result);

            this.setArguments(args);
        }

        super.show();
    }

}
