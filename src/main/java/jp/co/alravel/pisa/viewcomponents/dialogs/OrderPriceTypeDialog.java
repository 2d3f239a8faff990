/*
 * Single-choice dialog that picks the price condition when an order is corrected. List rows map by
 * position: 0 is no price type (null), 1 is LIMIT and 2 is MARKET. showWithPriceType checks the
 * matching row once the dialog exists, and the confirm button maps the checked row back to an enum
 * for the listener. The parent fragment must be a CorrectOrderEditFragment, whose exec type
 * decides whether the list is cut to its first two rows.
 */
package jp.co.alravel.pisa.viewcomponents.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import org.androidannotations.annotations.EFragment;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.controllers.inquiry.correctorder.CorrectOrderEditFragment;
import jp.co.alravel.pisa.enums.OrderExecType;
import jp.co.alravel.pisa.enums.OrderPriceType;
import jp.co.alravel.pisa.libs.core.SafeRunnable;

/**
 * 注文訂正：価格条件選択ダイアログ
 */
@EFragment
public class OrderPriceTypeDialog extends BaseDialogFragment {

    public OrderPriceTypeListener listener;

    public final void showWithPriceType(final OrderPriceType priceType) {
        super.show();

        // Posted because show only queues the fragment transaction, so getDialog and its list view
        // do not exist yet when show returns; a priceType other than null, LIMIT or MARKET leaves
        // no row checked.
        new Handler().post(new SafeRunnable() {

            @Override
            public final void action() {
                AlertDialog dialog = (AlertDialog)getDialog();
                ListView listView = dialog.getListView();

                if (priceType == null) {
                    listView.setItemChecked(0, true);
                }
                else if (priceType == OrderPriceType.LIMIT) {
                    listView.setItemChecked(1, true);
                }
                else if (priceType == OrderPriceType.MARKET) {
                    listView.setItemChecked(2, true);
                }
            }

        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());

        Resources r = this.getResources();
        String[] source = r.getStringArray(R.array.modify_order_price_types);

        String[] items = source;
        // Any other parent fragment type throws ClassCastException. For LIMIT_OR_CLOSING_MARKET
        // only source rows 0 and 1 are kept, so the row at position 2 is not offered.
        if (((CorrectOrderEditFragment)this.getParentFragment()).getOrderExecType() == OrderExecType.LIMIT_OR_CLOSING_MARKET) {
            items = new String[2];
            items[0] = source[0];
            items[1] = source[1];
        }

        // Index -1 starts with nothing checked, and the null click listener means tapping a row
        // only moves the check without closing the dialog.
        builder.setSingleChoiceItems(items, -1, null);
        builder.setTitle(R.string.order_price_type);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    AlertDialog dialog2 = (AlertDialog)getDialog();
                    ListView listView = dialog2.getListView();
                    // Position 2 yields MARKET and 1 yields LIMIT; both 0 and -1 (nothing checked)
                    // leave priceType null.
                    int position = listView.getCheckedItemPosition();
                    OrderPriceType priceType = null;
                    if (position == 1) {
                        priceType = OrderPriceType.LIMIT;
                    }
                    else if (position == 2) {
                        priceType = OrderPriceType.MARKET;
                    }
                    listener.onSelected(priceType);
                }
            }

        });
        // Cancel never calls the listener, so the caller hears nothing when the user backs out.
        builder.setNegativeButton(R.string.cancellation, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }

        });
        return builder.create();
    }

    public interface OrderPriceTypeListener {

        void onSelected(OrderPriceType priceType);

    }

}
