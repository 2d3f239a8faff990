package jp.co.alravel.pisa.viewcomponents.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.controllers.share.StockPricePanel;
import jp.co.alravel.pisa.dto.views.symbol.order.OrderViewModel;
import jp.co.alravel.pisa.enums.BuySellType;
import jp.co.alravel.pisa.enums.MarginTradeType;
import jp.co.alravel.pisa.enums.OrderAccountType;
import jp.co.alravel.pisa.libs.core.ProgressTask;
import jp.co.alravel.pisa.models.OpenInterest;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.pisa.viewcomponents.format.NumberTextView;

/**
 * 決済対象選択ダイアログ: lists the stock's open interests of the given account type, side and
 * margin type, lets the user enter a close order and close amount for each, and hands the edited
 * order model to the OK listener.
 */
@EFragment(R.layout.close_target)
public class CloseTargetDialog extends BaseDialogFragment {

    /**
     * Receives the order model with the close targets entered in the dialog.
     */
    public interface OnOkClickListener {
        void onOkClick(OrderViewModel result);
    }

    @ViewById
    protected StockPricePanel pricePanel;

    @ViewById
    protected Button backButton;

    @ViewById
    protected NumberTextView amountView;

    @ViewById
    protected ListView listView;

    protected MessageDialog errorDialog;

    private OnOkClickListener onOkClickListener;

    private OrderViewModel model;

    private Stock stock;

    private OrderAccountType accountType;

    private BuySellType buySellType;

    private MarginTradeType marginTradeType;

    /** The positions listed, taken from the model so that entries change the model. */
    private List<OpenInterest> openInterests = new ArrayList<OpenInterest>();

    private ProgressTask<Void, List<OpenInterest>> loadTask;

    /**
     * Reads the openInterests field on every call, so when refresh replaces the list, the new one
     * is used after notifyDataSetChanged.
     */
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return openInterests.size();
        }

        @Override
        public Object getItem(int position) {
            return openInterests.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is cast directly, which works because this list only ever creates
            // CloseTargetCellView cells.
            CloseTargetCellView cell = (CloseTargetCellView) convertView;
            if (cell == null) {
                cell = CloseTargetCellView_.build(getActivity());
            }
            OpenInterest openInterest = openInterests.get(position);
            // Positions that cannot be closed are shown without an input.
            cell.updateView(openInterest, !openInterest.isClosable());
            return cell;
        }
    };

    public void setOnOkClickListener(OnOkClickListener onOkClickListener) {
        this.onOkClickListener = onOkClickListener;
    }

    /**
     * Shows the positions of the model that match the account type, side and margin type. The
     * model is edited in place, so callers pass a copy. Repeat calls while added are ignored.
     */
    public void show(OrderViewModel model, Stock stock, OrderAccountType accountType,
            BuySellType buySellType, MarginTradeType marginTradeType) {
        if (!this.isAdded()) {
            // The inputs travel in the arguments, and onCreate reads them back by these same keys
            // once the transaction has run. Changing a key on only one side leaves the field null.
            Bundle args = this.getArguments();
            args.putSerializable("model", model);
            args.putSerializable("stock", stock);
            args.putSerializable("accountType", accountType);
            args.putSerializable("buySellType", buySellType);
            args.putSerializable("marginTradeType", marginTradeType);
            this.setArguments(args);

            // Uses the fragment manager and tag that DialogFinder stored.
            super.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = this.getArguments();
        this.model = (OrderViewModel) args.getSerializable("model");
        this.stock = (Stock) args.getSerializable("stock");
        this.accountType = (OrderAccountType) args.getSerializable("accountType");
        this.buySellType = (BuySellType) args.getSerializable("buySellType");
        this.marginTradeType = (MarginTradeType) args.getSerializable("marginTradeType");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.close_target, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Full screen, like the order entry it stands over.
        Dialog dialog = this.getDialog();
        // Set here because the dialog's window exists by this point.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The price panel runs only between onResume and onPause.
        this.pricePanel.start(this.stock);
    }

    @Override
    public void onPause() {
        this.pricePanel.stop();
        // Cancelled so a load finishing after pause does not change the list or the model.
        if (this.loadTask != null) {
            this.loadTask.cancelTask();
        }
        super.onPause();
    }

    @AfterViews
    protected void initErrorDialog() {
        this.errorDialog = DialogFinder.getOrCreate(this, MessageDialog.class);
    }

    @AfterViews
    protected void initListView() {
        // These are the model's own objects, so entries made in the cells change the model
        // directly.
        this.openInterests = this.model.getOpenInterestList(this.accountType, this.buySellType,
                this.marginTradeType);
        this.listView.setAdapter(this.adapter);
    }

    @AfterViews
    protected void initBackButton() {
        this.backButton.setText(R.string.back);
    }

    @AfterViews
    protected void initAmountUnit() {
        this.amountView.setValue(new BigDecimal(this.stock.getTradingUnit()));
    }

    @Click
    protected void back() {
        this.dismiss();
    }

    /**
     * Reloads the positions from the server. Entries are kept for positions that are still
     * there; positions that are gone are dropped from the model.
     */
    @Click
    protected void refresh() {
        // The previous load is cancelled so two results are never merged into the model one after
        // the other.
        if (this.loadTask != null) {
            this.loadTask.cancelTask();
        }
        this.loadTask = new ProgressTask<Void, List<OpenInterest>>(this.getActivity()) {
            @Override
            public List<OpenInterest> doWork(Void[] params) {
                return OpenInterest.findBy(stock, accountType, buySellType, marginTradeType);
            }

            @Override
            public void onResult(List<OpenInterest> result) {
                // Example: the model holds A and B (both listed) and C (not listed), and the
                // server returns A' and D. A's entries are copied onto A', and the model becomes
                // C, A', D. B's entries are dropped along with B.
                List<OpenInterest> all = new ArrayList<OpenInterest>(model.getOpenInterestList());
                for (OpenInterest loaded : result) {
                    for (OpenInterest old : openInterests) {
                        // Only the first matching old position is used. A loaded position with no
                        // match keeps whatever the server returned.
                        if (loaded.isSame(old)) {
                            loaded.setCloseOrder(old.getCloseOrder());
                            loaded.setCloseAmount(old.getCloseAmount());
                            break;
                        }
                    }
                }
                // removeAll compares with equals, so every element equal to a listed position is
                // removed, not only the same object.
                all.removeAll(openInterests);
                all.addAll(result);
                model.setOpenInterestList(all);
                openInterests = result;
                adapter.notifyDataSetChanged();
                // Cleared so a later onPause or refresh does not cancel a task that has already
                // finished.
                loadTask = null;
            }
        };
        this.loadTask.execute();
    }

    /**
     * Clears the close order and close amount of every listed position.
     */
    @Click
    protected void clear() {
        // Only the listed positions are reset. Other positions in the model keep their entries.
        for (OpenInterest openInterest : this.openInterests) {
            openInterest.setCloseOrder(0);
            openInterest.setCloseAmount(null);
        }
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Hands the model to the OK listener and closes. A close amount above the position's
     * closable amount (possible after a refresh) is refused with a message.
     */
    @Click
    protected void done() {
        for (OpenInterest openInterest : this.openInterests) {
            BigDecimal closeAmount = openInterest.getCloseAmount();
            // A null amount means nothing was entered and passes. compareTo compares by value, so
            // 100 and 100.0 count as equal. Example: with 300 closable, entering 400 is refused.
            if (closeAmount != null && closeAmount.compareTo(openInterest.getClosableAmount()) > 0) {
                this.errorDialog.showMessageRes(R.string.T0035);
                // Returns before the listener runs, so the dialog stays open and the model is left
                // as it is.
                return;
            }
        }
        if (this.onOkClickListener != null) {
            // The model is handed over even when no close amount was entered.
            this.onOkClickListener.onOkClick(this.model);
        }
        // Closes even when no listener is set.
        this.dismiss();
    }
}
