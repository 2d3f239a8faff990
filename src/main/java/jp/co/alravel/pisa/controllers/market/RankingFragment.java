/*
 * Shows a stock or industry ranking for the global RankingSearchCondition and keeps refreshing it
 * while the page is selected. createView rebuilds the header, the labels and an adapter of the
 * kind the condition calls for. RankingRefreshTask runs on the handler and starts a ProgressTask
 * that fetches the ranking and hands its rows to that adapter. It reposts itself after 10 seconds
 * while the Tokyo hour is from 8 to 15. searchTaskRestart and searchTaskStop manage the single
 * refreshTask, driven by page selection, the settings dialog and its save callback. Each adapter
 * compares new rows with the previous rows at the same index to build blink info.
 */
package jp.co.alravel.pisa.controllers.market;

import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.controllers.symbol.SymbolFragment_;
import jp.co.alravel.pisa.dto.DatetimePaginate;
import jp.co.alravel.pisa.dto.RankingSearchCondition;
import jp.co.alravel.pisa.dto.blink.RankingPriceBlinkInfo;
import jp.co.alravel.pisa.enums.SymbolType;
import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.libs.core.ProgressTask;
import jp.co.alravel.pisa.libs.core.SafeRunnable;
import jp.co.alravel.pisa.models.price.StockRankingPrice;
import jp.co.alravel.pisa.models.symbol.Industry;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.pisa.viewcomponents.dialogs.DialogFinder;
import jp.co.alravel.pisa.viewcomponents.dialogs.MessageDialog;
import jp.co.alravel.pisa.viewcomponents.dialogs.RankingSettingDialog;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment2;

/**
 * ランキング画面のフラグメント。
 *
 */
public class RankingFragment extends BaseTabFragment2 {

    /**
     * Filled by createView from the condition's market type; the label below gets the ranking
     * type.
     */
    TextView marketNameView;
    TextView rankingNameView;

    /**
     * Shows the time of the latest fetched page, written in onResult.
     */
    DateTextView dateView;

    /**
     * Visible only while the latest page carries a time.
     */
    TextView updateTimeView;

    ListView rankingList;

    /**
     * Receives a header view rebuilt on each createView to match the ranking kind.
     */
    LinearLayout headerContainer;

    private RankingSettingDialog rankingSettingDialog;

    /**
     * The one refresh chain this fragment owns; replaced on every searchTaskRestart.
     */
    private RankingRefreshTask refreshTask;

    /**
     * Runs refreshTask and its delayed reposts; the no-argument Handler binds to the looper of the
     * thread that constructed the fragment.
     */
    private Handler handler = new Handler();

    /**
     * Reads the current global condition and rebuilds the header, labels and adapter from it. A
     * new adapter starts empty, so rows appear only after the next fetch, and its blink state
     * starts fresh.
     */
    private void createView() {
        RankingSearchCondition condition = RankingSearchCondition.getCurrentCondition();

        // ヘッダの作成
        RankingHeader header = condition.isIndustryRanking() ? RankingHeaderForIndustryView_
                .build(getActivity()) : RankingHeaderForStockView_.build(getActivity());
        header.createView(condition.getRankingType());
        headerContainer.removeAllViews();
        headerContainer.addView(header);

        PisaApplication app = (PisaApplication) getActivity().getApplicationContext();

        marketNameView.setText(app.getEnumText(condition.getMarketType(), ""));
        rankingNameView.setText(app.getEnumText(condition.getRankingType(), ""));

        // The adapter kind must match the condition, because onResult casts the adapter using the
        // same isIndustryRanking test.
        if (condition.isIndustryRanking()) {
            rankingList.setAdapter(new IndustryRankingAdapter());
        } else {
            rankingList.setAdapter(new StockRankingAdapter(condition));
        }

    }

    /**
     * Holds the current rows plus per-row blink info, derived by comparing each new row with the
     * row that had the same index in the previous list.
     */
    private abstract class RankingAdapter<T extends StockRankingPrice<?>> extends BaseAdapter {

        private List<T> items = new ArrayList<T>();

        /**
         * Keyed by row index, not by symbol.
         */
        private SparseArray<RankingPriceBlinkInfo> blinkInfos = new SparseArray<RankingPriceBlinkInfo>();

        protected final RankingPriceBlinkInfo getBlinkInfo(int index) {
            RankingPriceBlinkInfo info = blinkInfos.get(index);
            // A row with no stored entry gets a fresh default info, as on the first load.
            return info == null ? new RankingPriceBlinkInfo() : info;
        }

        /**
         * @param newItems 新しく表示するべき項目のリスト
         */
        public final void setItems(List<T> newItems) {
            // The old list is kept just long enough to compare it with the new one.
            List<T> oldItems = items;
            items = newItems;

            // 点滅情報を生成しておく
            int size = newItems.size();
            // Only indices present in both lists get new blink info. Example: the first load
            // compares with the initial empty list, so nothing is stored; with 3 old rows and 5
            // new rows, indices 0 to 2 are updated.
            for (int i = 0; i < size && oldItems != null; i++) {
                if (newItems.size() > i && oldItems.size() > i) {
                    blinkInfos.put(i, RankingPriceBlinkInfo.createBlinkInfo(newItems.get(i), oldItems
                            .get(i)));
                }
            }

            // Redraws the list so every row picks up its new item and blink info.
            notifyDataSetChanged();
        }

        public final T getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * 個別銘柄ランキングを表示するアダプタ
     */
    private final class StockRankingAdapter extends RankingAdapter<StockRankingPrice<Stock>> {

        /**
         * The condition current when createView built this adapter; its ranking type is passed to
         * each cell.
         */
        private RankingSearchCondition condition;

        public StockRankingAdapter(RankingSearchCondition condition) {
            this.condition = condition;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            RankingCellForStockView view = (RankingCellForStockView) convertView;
            if (view == null) {
                view = RankingCellForStockView_.build(getActivity());
            }

            // The background is set on every bind because convertView may come from a row of the
            // other parity; position 0 counts as even.
            if (position % 2 == 0) {
                view.setBackgroundResource(R.drawable.bg_list_row_even);
            } else {
                view.setBackgroundResource(R.drawable.bg_list_row_odd);
            }

            // 順位を設定
            view.setRankingNumber(position + 1);
            // 各要素を表示
            view.createView(this.getItemAt(position), this.getBlinkInfo(position), condition.getRankingType());

            return view;
        }

    }

    /**
     * 業種ランキングを表示するアダプタ
     */
    private final class IndustryRankingAdapter extends RankingAdapter<StockRankingPrice<Industry>> {

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            RankingCellForIndustryView view = (RankingCellForIndustryView) convertView;
            if (view == null) {
                view = RankingCellForIndustryView_.build(getActivity());
            }

            // Same parity rule as the stock adapter, for the same reuse reason.
            if (position % 2 == 0) {
                view.setBackgroundResource(R.drawable.bg_list_row_even);
            } else {
                view.setBackgroundResource(R.drawable.bg_list_row_odd);
            }

            // 順位を設定
            view.setRankingNumber(position + 1);
            // 各要素を表示
            view.createView(this.getItemAt(position), this.getBlinkInfo(position));

            return view;
        }
    }

    /**
     * Opening the settings stops refreshing; it resumes through onSaved or on the next page
     * selection.
     */
    protected void rankingTitleView() {
        rankingSettingDialog.show();
        searchTaskStop();
    }

    void initViews() {
        rankingSettingDialog = DialogFinder.getOrCreate(this, RankingSettingDialog.class);
        // After a save, createView first installs an adapter that matches the new condition, then
        // the restart fetches with it; in the other order onResult could cast the wrong adapter
        // kind.
        rankingSettingDialog.listener = new RankingSettingDialog.RankingSettingListener() {
            @Override
            public void onSaved() {
                createView();
                searchTaskRestart();
            }
        };

        createView();
    }

    /**
     * ランキングの値を継続して取得し、表示を更新し続けるタスクを開始します。<br>
     * 開始/再開前に停止します。<br>
     * また、このメソッド一つで再開できるようにしておきます。
     */
    private void searchTaskRestart() {
        // Stopping first keeps a single chain: the old task is flagged cancelled and its pending
        // repost is removed.
        searchTaskStop();

        refreshTask = new RankingRefreshTask();

        // Posted rather than called directly, so the first fetch runs on the handler's looper like
        // the later reposts.
        handler.post(refreshTask);
    }

    private void searchTaskStop() {
        if (refreshTask != null) {
            // cancel keeps a fetch already running from touching the views; removeCallbacks drops
            // a pending repost of this task.
            refreshTask.cancel();
            handler
                    .removeCallbacks(refreshTask);
        }

    }

    @Override
    public void onPageSelected() {
        Analytics.sendScreenView("ランキング");

        ((MarketFragment) getParentFragment()).updateTitle(R.string.market_ranking);
        ((MarketFragment) getParentFragment()).hideSettingButton(); //設定ボタンを消します.

        // Each selection restarts refreshing; onPageUnselected stops it.
        searchTaskRestart();
    }

    @Override
    public void onPageUnselected() {
        searchTaskStop();
    }

    @Override
    public int getTaskId() {
        return R.id.tab_market;
    }

    protected void onListClicked(StockRankingPrice<?> stockRankingPrice) {
        // Industry rows do nothing on tap; delisted stocks show a message instead of opening the
        // symbol screen.
        if (stockRankingPrice.getSymbol().getType() != SymbolType.INDUSTRY) {
            if (stockRankingPrice.getSymbol().isDelisting()) {
                //廃止銘柄の場合
                MessageDialog dialog = DialogFinder.getOrCreate(this, MessageDialog.class);
                dialog.showMessageRes(R.string.M0036);
            } else {

                Bundle args = new Bundle();
                //銘柄詳細のデフォルトアクションを指定します
                args.putString("show", "priceBoard"); //銘柄詳細ではpriceboardを最初に表示します
                args.putSerializable("symbol", stockRankingPrice.getSymbol());
                pushFragment(SymbolFragment_.class, args);
            }
        }
    }

    /**
     * ランキングを取得するタスクです.
     *
     */
    private final class RankingRefreshTask extends SafeRunnable {
        /**
         * The latest fetch this task started; each new action cancels the previous one first.
         */
        ProgressTask<Void, DatetimePaginate<?>> loadTask;

        /**
         * Set by cancel and checked in onResult, so a late result from a replaced task is dropped.
         */
        boolean cancelled = false;

        @Override
        public final void action() {

            if (loadTask != null) {
                loadTask.cancelTask();
            }

            loadTask = new ProgressTask(getActivity()) {
                @Override
                public Object doWork(Object... params) {
                    // The condition is read when the work runs, not when the task was created.
                    RankingSearchCondition condition = RankingSearchCondition.getCurrentCondition();
                    return condition.isIndustryRanking() ? StockRankingPrice
                            .findIndustryRankingByCondition(condition) : StockRankingPrice
                            .findStockRankingByCondition(condition);
                }

                @SuppressWarnings("unchecked")
                @Override
                public void onResult(Object result) {

                    DatetimePaginate<Object> page = (DatetimePaginate<Object>) result;

                    // キャンセルされていたら何もしない（検索条件の変更により新しく別タスクが作成されれるため）
                    if (!cancelled) {
                        // The cast relies on createView having installed the adapter kind for this
                        // same condition.
                        if (RankingSearchCondition.getCurrentCondition().isIndustryRanking()) {
                            ((IndustryRankingAdapter) rankingList.getAdapter()).setItems((List) page
                                    .getList());
                        } else {
                            ((StockRankingAdapter) rankingList.getAdapter()).setItems((List) page
                                    .getList());
                        }

                        // The page time feeds the date view; the update-time label's visibility
                        // then follows whether that time is null.
                        dateView.setDate(page.getTime());
                        // 日時がある場合に更新時刻の表示をする
                        if (page.getTime() != null) {
                            updateTimeView.setVisibility(View.VISIBLE);
                        } else {
                            updateTimeView.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            };

            // The next run is scheduled right after execute returns, without waiting for the
            // result.
            loadTask.execute();

            // 8時台から15時台の間の時だけ再実行
            TimeZone tz = TimeZone.getTimeZone("Asia/Tokyo");
            Calendar now = Calendar.getInstance(tz);
            int hour = now.get(Calendar.HOUR_OF_DAY);
            // The hour is taken in Tokyo time whatever the device zone is, 8 to 15 inclusive.
            // Example: at 15:59 the task reposts, at 16:00 it does not, and the chain then ends
            // until searchTaskRestart runs again.
            boolean isValidTime = 8 <= hour && hour <= 15;
            if (isValidTime) {
                // Posts the fragment's refreshTask field rather than this, so the chain continues
                // with whichever task is current.
                handler.postDelayed(refreshTask, 10 * 1000);
            }
        }

        /**
         * Only flags and cancels the fetch; searchTaskStop removes the pending repost.
         */
        void cancel() {
            cancelled = true;
            if (loadTask != null) {
                loadTask.cancelTask();
            }
        }
    }

}
