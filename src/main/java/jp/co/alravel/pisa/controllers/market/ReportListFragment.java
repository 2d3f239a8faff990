/*
 * Lists report articles that Report.find loads through a ProgressTask, and supports
 * pull-to-refresh. Tapping a row opens the detail pager with the list reversed and the tapped
 * article. A load starts on each onPageSelected, except the one that follows a return from a
 * pushed screen, which shouldReload lets through once. The adapter's article list is saved to the
 * instance state under "report.list" and restored from it in onCreate.
 */
package jp.co.alravel.pisa.controllers.market;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.libs.core.ProgressTask;
import jp.co.alravel.pisa.models.Report;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment2;

public class ReportListFragment extends BaseTabFragment2 implements SwipeRefreshLayout.OnRefreshListener {

    protected ListView listView;

    protected SwipeRefreshLayout refreshLayout;

    private ProgressTask<Void, Report> loadTask;

    /**
     * Created with the fragment, so onCreate can restore its list before the views exist.
     */
    private ReportListAdapter adapter = new ReportListAdapter();

    /**
     * One-shot flag: onBackFragment clears it, and the next onPageSelected skips loading once and
     * sets it back.
     */
    private boolean shouldReload = true;

    private class ReportListAdapter extends BaseAdapter {
        /**
         * リスト用item
         */
        List<Report.Article> articles = new ArrayList<Report.Article>();

        @Override
        public final int getCount() {
            return articles.size();
        }

        @Override
        public final Object getItem(int position) {
            return articles.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ReportListCellView view = (ReportListCellView) convertView;
            if (view == null) {
                view = ReportListCellView_.build(getActivity());
            }

            if (position % 2 == 0) {
                view.setBackgroundResource(R.drawable.bg_list_row_even);
            } else {
                view.setBackgroundResource(R.drawable.bg_list_row_odd);
            }
            view.updateView(articles.get(position));
            return view;
        }
    }

    public void initViews() {
        listView.setAdapter(adapter);
        listView.setCacheColorHint(0);
        // This fragment handles the pull gesture in onRefresh.
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * リストのデータをロード
     */
    private void loadList() {

        // Only the latest load stays in flight; the previous one is cancelled first.
        if (loadTask != null) {
            loadTask.cancelTask();
        }

        loadTask = new ProgressTask(getActivity()) {
            @Override
            public Object doWork(Object... params) {
                return Report.find();
            }

            @Override
            public void onResult(Object result) {

                List<Report.Article> list = ((Report) result).getArticleList();

                // The result replaces the adapter's list rather than merging into it, and the list
                // is then scrolled to the top.
                adapter.articles = list;
                adapter.notifyDataSetChanged();
                listView.setSelection(0);
            }
        };

        loadTask.execute();
    }

    protected void onListClicked(Report.Article item) {

        Bundle args = new Bundle();
        // The pager receives the articles in reverse order and finds the tapped one by indexOf.
        // Example: rows [A, B, C], tap B, the pager gets [C, B, A] and opens at index 1.
        args.putSerializable("report_list", reverse((ArrayList<Report.Article>) adapter.articles));
        args.putSerializable("report_current", item);
        pushFragment(ReportDetailFragment_.class, args);
    }

    @Override
    public void onBackFragment(Bundle args) {
        // 戻ってきた際にリロードしない
        shouldReload = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            @SuppressWarnings("unchecked")
            List<Report.Article> restoreList = (List<Report.Article>) savedInstanceState
                    .getSerializable("report.list");
            // Rows from before recreation are shown until the next load replaces them.
            adapter.articles = restoreList;
        }
    }

    @Override
    public void onPageSelected() {
        Analytics.sendScreenView("サンプルレポート一覧");

        ((MarketFragment) getParentFragment()).updateTitle(R.string.market_monex_report);
        ((MarketFragment) getParentFragment()).hideSettingButton(); //設定ボタンを消します.

        // Loads unless this selection follows a return handled by onBackFragment.
        if (shouldReload) {
            // リストの読み込み
            loadList();
        } else {
            shouldReload = true;
        }
    }

    @Override
    public void onPageUnselected() {
        // Leaving the page cancels any load in progress; the list keeps what it already has.
        if (loadTask != null) {
            loadTask.cancelTask();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the same key that onCreate restores from.
        outState.putSerializable("report.list", (ArrayList<Report.Article>) adapter.articles);

        super.onSaveInstanceState(outState);
    }

    @Override
    public int getTaskId() {
        return R.id.tab_market;
    }

    @Override
    public void onRefresh() {
        // リストの読み込み
        adapter.articles.clear();
        // The emptied list is drawn at once, before the reload delivers new rows.
        adapter.notifyDataSetChanged();
        loadList();
        // The spinner is hidden right after loadList starts, not when the result arrives.
        refreshLayout.setRefreshing(false);
    }

    /**
     * リストを逆順にします.
     *
     * @param list リスト
     * @return 逆順になったリスト
     */
    private ArrayList<Report.Article> reverse(List<Report.Article> list) {
        int n = list.size();
        ArrayList<Report.Article> reverse = new ArrayList<Report.Article>(n);

        for (int off = 0; off < n; off++) {
            // Example: with n = 3, off values 0, 1 and 2 read indices 2, 1 and 0.
            reverse.add(list.get((n - 1) - off));
        }

        return reverse;
    }

}
