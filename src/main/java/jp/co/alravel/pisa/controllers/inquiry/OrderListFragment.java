/*
 * Shows the login account's order list in an inquiry tab page and keeps it current. A load starts
 * when the page is selected, on pull-to-refresh, on each business notification and on each
 * connection state change, and each trigger cancels the previous ProgressTask before starting
 * another. The task fetches the orders and swaps the orders field, then tells the adapter, which
 * reads that field on every call. Listeners are added in onPageSelected and removed in
 * onPageUnselected. Tapping a row's detail link opens the order detail unless the stock is
 * delisted.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.controllers.MainTabActivity;
import jp.co.alravel.pisa.controllers.symbol.SymbolFragment_;
import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.libs.core.PriceSubscriptionManager;
import jp.co.alravel.pisa.libs.core.ProgressTask;
import jp.co.alravel.pisa.libs.dataaccess.hts.ConnectionMonitor;
import jp.co.alravel.pisa.models.Account;
import jp.co.alravel.pisa.models.BusinessNotification;
import jp.co.alravel.pisa.models.Session;
import jp.co.alravel.pisa.models.order.Order;
import jp.co.alravel.pisa.viewcomponents.dialogs.DialogFinder;
import jp.co.alravel.pisa.viewcomponents.dialogs.MessageDialog;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment2;

public class OrderListFragment extends BaseTabFragment2
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private final class OrderListAdapter extends BaseAdapter {

        /**
         * The adapter has no list of its own: this assigns the outer orders field. getCount,
         * getItem and getView read that field on each call, so replacing orders in onResult is
         * picked up without a new adapter.
         */
        public OrderListAdapter(final List<Order> fromList) {
            orders = fromList;
        }

        @Override
        public final int getCount() {
            return orders.size();
        }

        @Override
        public final Object getItem(final int position) {
            return orders.get(position);
        }

        @Override
        public final long getItemId(final int position) {
            return position;
        }

        @Override
        public final View getView(final int position, final View v, final ViewGroup parent) {
            // A recycled row arrives as v and is reused, and a new cell is built only when none is
            // given, so everything set below must be set on every call.
            OrderListCellView view = (OrderListCellView) v;
            if (view == null) {
                view = OrderListCellView_.build(getActivity());
            }

            // Rows alternate from the top: position 0 gets the even drawable, 1 the odd one and 2
            // the even one again.
            if (position % 2 == 0) {
                view.setBackgroundResource(R.drawable.bg_list_row_even);
            } else {
                view.setBackgroundResource(R.drawable.bg_list_row_odd);
            }

            Order order = orders.get(position);
            view.updateView(order);

            // The order rides on the link's tag to onClick, which is how the shared fragment
            // listener knows which row was tapped. It is set on every call because a recycled cell
            // still carries the previous row's tag.
            view.detailLink.setTag(order);
            view.detailLink.setOnClickListener(OrderListFragment.this);

            return view;
        }
    }
    protected SwipeRefreshLayout swipeRefresh;
    protected ListView listView;

    protected List<Order> orders = new ArrayList<Order>();

    private OrderListAdapter adapter;
    private ProgressTask<Void, List<Order>> loadTask;

    private PriceSubscriptionManager notifier = PisaApplication.getInstance().sessionHandler;

    /**
     * Business notifications, and connection state changes below, each reload the whole list,
     * cancelling any load still running.
     */
    private PriceSubscriptionManager.ReceiveListener<BusinessNotification> businessNotificationListener = new
            PriceSubscriptionManager.ReceiveListener<BusinessNotification>() {
                public void onReceived(BusinessNotification data) {
                    if (loadTask != null) {
                        loadTask.cancelTask();
                    }
                    loadTask = createLoadingTask();
                    loadTask.execute();
                };
            };

    /* StateListener */
    private ConnectionMonitor.StateCallback htsListener = new ConnectionMonitor.StateCallback() {

        @Override
        public void onStateChanged() {
            if (loadTask != null) {
                loadTask.cancelTask();
            }
            loadTask = createLoadingTask();
            loadTask.execute();
        }
    };

    private ProgressTask<Void, List<Order>> createLoadingTask() {

        return new ProgressTask<Void, List<Order>>(getActivity()) {

            @Override
            public List<Order> doWork(final Void... params) {

                final Session currentSession = Session.getCurrentSession();
                final Account loginAccount = currentSession.getLoginAccount();

                return loginAccount.getOrderList();
            }

            @Override
            public void onResult(final List<Order> result) {
                // The result is copied into a new ArrayList before it replaces orders, so a later
                // clear in onRefresh empties this copy and not the list the account returned.
                orders = new ArrayList<Order>(result);
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
        };
    }

    /**
     * The hosting activity must be a MainTabActivity, or the cast throws ClassCastException.
     */
    private void clearTabBadge() {
        ((MainTabActivity) getActivity()).clearBadge();
    }

    /**
     * The previous task is cancelled before it is replaced, so loadTask always points at the
     * newest one, which onPageUnselected can cancel.
     */
    private void doLoad() {
        if (loadTask != null) {
            loadTask.cancelTask();
        }
        loadTask = createLoadingTask();
        loadTask.execute();
    }

    @Override
    public int getTaskId() {
        return R.id.tab_inquiry;
    }

    /**
     * Must run before any load completes, because onResult reaches the adapter through
     * listView.getAdapter(). Also makes this fragment the swipe refresh listener.
     */
    public void initListView() {
        adapter = new OrderListAdapter(orders);
        listView.setAdapter(adapter);
        swipeRefresh.setOnRefreshListener(this);
    }

    /**
     * Handles taps on a row's detail link, taking the order from the tag set in getView. A
     * delisted stock shows message A0002. Otherwise the order goes to OrderDetailFragment_ as a
     * Serializable under "order".
     */
    @Override
    public void onClick(final View view) {
        Order order = (Order) view.getTag();
        if (order.getStock().isDelisting()) {
            DialogFinder.getOrCreate(this, MessageDialog.class).showMessageRes(R.string.A0002);
        }
        else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("order", order);
            pushFragment(OrderDetailFragment_.class, bundle);
        }
    }

    /**
     * Same delisting check as onClick, but this opens the stock's price board, passing
     * "priceBoard" under "show" and the stock under "symbol".
     */
    protected void onListClicked(final Order order) {
        if (order.getStock().isDelisting()) {
            DialogFinder.getOrCreate(this, MessageDialog.class).showMessageRes(R.string.A0002);
        }
        else {
            Bundle bundle = new Bundle();
            bundle.putString("show", "priceBoard");
            bundle.putSerializable("symbol", order.getStock());
            pushFragment(SymbolFragment_.class, bundle);
        }
    }

    @Override
    public void onPageSelected() {
        Analytics.sendScreenView("注文約定一覧");

        ((InquiryFragment) getParentFragment()).updateTitle(R.string.inquiry_order_list);
        ((InquiryFragment) getParentFragment()).hideSymbolListButton();

        // 参照系更新通知
        notifier.addBusinessNotificationListener(businessNotificationListener);
        // The load runs on every selection, so returning to the page always fetches the list
        // again.
        doLoad();

        PisaApplication.getInstance().connectionMonitor.addListener(htsListener);
    }

    @Override
    public void onPageUnselected() {
        // 参照系更新通知解除
        notifier.removeBusinessNotificationListener(businessNotificationListener);
        // With both listeners removed and the running load cancelled, a hidden page does not
        // reload. The tab badge is cleared as the page is left.
        if (loadTask != null) {
            loadTask.cancelTask();
        }

        PisaApplication.getInstance().connectionMonitor.removeListener(htsListener);
        this.clearTabBadge();
    }

    @Override
    public void onRefresh() {
        // Clearing first empties the visible list at once. The refresh spinner is stopped right
        // after the load starts, without waiting for its result.
        orders.clear();
        adapter.notifyDataSetChanged();
        this.doLoad();
        swipeRefresh.setRefreshing(false);
    }
}
