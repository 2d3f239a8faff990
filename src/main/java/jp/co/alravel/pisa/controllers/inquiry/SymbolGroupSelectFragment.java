/*
 * Shows every symbol group as a list and lets the user choose which one the symbol list should
 * use. Picking a row stores that group's identifier in the application property
 * "pisa.symbolList.selectedSymbolGroupId" and returns to the previous screen. The groups are read
 * from storage on each resume and again when a pushed editor returns. The adapter reads the shared
 * groups field directly, so each reload must be followed by notifyDataSetChanged.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.models.ApplicationProperty;
import jp.co.alravel.pisa.models.SymbolGroup;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment;

public class SymbolGroupSelectFragment extends BaseTabFragment {

  ListView listView;

  // ======================================================
  // View
  // ======================================================
  private GroupSelectAdapter adapter;

  private List<SymbolGroup> groups = new ArrayList<SymbolGroup>();

  @Override
  public int getTaskId() {
    return R.id.tab_inquiry;
  }

  protected void gotoStockGroupListEditer() {
    pushFragment(SymbolGroupListEditerFragment_.class);
  }

  protected void back() {
    this.backFragment();
  }

  /**
   * リストの準備
   */
  void initListView() {
    // The adapter is created here rather than in onCreate, so this must run before onResume, which
    // notifies it.
    adapter = new GroupSelectAdapter();
    listView.setAdapter(adapter);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onResume() {

    Analytics.sendScreenView("登録銘柄フォルダ");

    super.onResume();
    groups = SymbolGroup.findAll();
    adapter.notifyDataSetChanged();
  }

  /**
   * Back from the folder editor pushed over this screen (which stays resumed): the groups are
   * read again, as on resume, once the editor is gone (it saves the order when it pauses).
   */
  @Override
  public void onBackFragment(Bundle args) {
    // Runs the pending back transaction now, so the editor has really left before the groups are
    // queried.
    getFragmentManager().executePendingTransactions();
    groups = SymbolGroup.findAll();
    adapter.notifyDataSetChanged();
  }

  // ======================================================
  // ListView Adapter
  // ======================================================
  private final class GroupSelectAdapter extends BaseAdapter {
    @Override
    public final int getCount() {
      return groups.size();
    }

    @Override
    public final Object getItem(int position) {
      return groups.get(position);
    }

    @Override
    public final long getItemId(int position) {
      // Row positions double as ids, so an id names a different group after the list is reloaded
      // or reordered.
      return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
      SymbolGroupListCellView cellView = (SymbolGroupListCellView) convertView;

      if (cellView == null) {
        // A cell is recycled when convertView is given; a new one is built only when there is
        // none.
        cellView = SymbolGroupListCellView_.build(getActivity());
      }

      // Even and odd rows get different backgrounds, and the background is set every time because
      // a recycled cell may move between parities.
      if (position % 2 == 0) {
        cellView.setBackgroundResource(R.drawable.bg_list_row_even);
      }
      else {
        cellView.setBackgroundResource(R.drawable.bg_list_row_odd);
      }

      final SymbolGroup group = groups.get(position);
      cellView.createView(group);

      return cellView;
    }
  }

  // ========================================================
  // イベント
  // ========================================================
  protected void onListClicked(SymbolGroup group) {
    // 登録銘柄フォルダを 選択した登録銘柄フォルダに変える
    ApplicationProperty.setStringValue("pisa.symbolList.selectedSymbolGroupId", group.getIdentifier());
    backFragment();
  }

}
