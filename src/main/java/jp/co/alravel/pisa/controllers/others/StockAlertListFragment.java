/*
 * Shows the user's stock alerts in a pull-to-refresh list and opens the add and edit screens. Each
 * resume, each time the fragment is shown again, and each pull starts a background task that
 * fetches all alerts. loadData cancels any earlier task first, and the result replaces the alerts
 * list that the inner adapter reads. Tapping a row pushes the edit screen with that alert and its
 * symbol.
 */
package jp.co.alravel.pisa.controllers.others;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.libs.core.ProgressTask;
import jp.co.alravel.pisa.models.StockAlert;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment;

/**
 * アラート一覧画面のフラグメント
 */
public class StockAlertListFragment extends BaseTabFragment implements OnRefreshListener {
	
	protected ListView listView;

	protected SwipeRefreshLayout swipeRefreshLayout;
	
	/**
	 * Replaced whole by each load result. The adapter reads this field on every call, so it
	 * follows the new list.
	 */
	protected List<StockAlert> alerts = new ArrayList<StockAlert>();
	
	private StockAlertListAdapter adapter;

	private ProgressTask<Void, List<StockAlert>> loadTask;
	
	@Override
	public int getTaskId() {
		return R.id.tab_others;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		adapter = new StockAlertListAdapter();
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// タスクのキャンセル
		loadTask.cancelTask();
	}
	
	@Override
	public void onResume() {
		Analytics.sendScreenView("アラート一覧");
		super.onResume();
		
		// 画面遷移時にもデータを取得
		loadData();
	}

	/** Shown again (a screen pushed over it went back, the tab came back): loads as on resume. */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			loadData();
		}
	}

	// 銘柄検索画面へ遷移
	protected void gotoSymbolSerch() {
		pushFragment(StockAlertListAddFragment_.class, new Bundle());
	}

	/** ここから先UI用メソッド */
	void initViews() {
	
		listView.setAdapter(adapter);
		swipeRefreshLayout.setOnRefreshListener(this);
	}

	@Override
	public void onRefresh() {
		// 一覧を初期化
		alerts.clear();
		// Clearing and notifying first empties the visible list at once until the new result
		// arrives.
		adapter.notifyDataSetChanged();
		
		loadData();
		
		// The pull indicator is stopped right after the load starts, not when it finishes.
		swipeRefreshLayout.setRefreshing(false);
	}
	
	private void loadData() {
		
		if(loadTask != null) {
			loadTask.cancelTask();
		}
		
		// バックグラウンドでアラート一覧を読み込む
		loadTask = new ProgressTask<Void, List<StockAlert>>(getActivity()) {

			@Override
			public List<StockAlert> doWork(Void... params) {
				return StockAlert.findAll();
			}

			@Override
			public void onResult(List<StockAlert> result) {
				
				alerts = result;
				adapter.notifyDataSetChanged();
			}
		};
		
		loadTask.execute();
	}
	
	protected void onListClicked(StockAlert alert) {
		// アラート編集画面へ
		
		pushFragment(StockAlertModifyFragment_.class, StockAlertModifyFragment_.builder()
				.symbol(alert.getSymbol())
				.stockAlert(alert)
				.args());
	}
	
	/** 戻るボタン処理 */
	protected void back() {
		backFragment();
	}
	
	/**
	 * 通知銘柄一覧アダプタークラス
	 */
	private final class StockAlertListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return alerts.size();
		}

		@Override
		public Object getItem(int position) {
			return alerts.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as ids, so an id is not stable across reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled rows are reused, and a new cell is built only when the list has none to
			// give.
			StockAlertListCellView cell = (StockAlertListCellView)convertView;
			if(cell == null) {
				cell = StockAlertListCellView_.build(getActivity());
			}

			// Row 0 is even, so the backgrounds alternate starting with the even one.
			if(position % 2 == 0) {
				cell.setBackgroundResource(R.drawable.bg_list_row_even);
			} else {
				cell.setBackgroundResource(R.drawable.bg_list_row_odd);
			}
			cell.updateView(alerts.get(position));
			
			return cell;
		}
	}

}
