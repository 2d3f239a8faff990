/*
 * Lets the user drag the symbol groups into a new order and open a group's folder by tapping it.
 * The groups are loaded on resume into a list that the drag handler and the adapter share, and
 * drops only rearrange that in-memory list. The order is written back in onPause. There, each
 * group's sort order is set to its list index and saved, so a reorder is persisted whenever this
 * screen pauses.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.models.SymbolGroup;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment;

public class SymbolGroupSortFragment extends BaseTabFragment {

  private final String argumentKey = "symbol_group";

  DragSortListView listView;

  private GroupSortAdapter adapter;

  private List<SymbolGroup> groups = new ArrayList<SymbolGroup>();

  @Override
  public int getTaskId() {
    return R.id.tab_inquiry;
  }

  protected void gotoStockGroupList() {
    this.backFragment();
  }

  /**
   * リストの準備
   */
  void initListViews() {
    // The adapter already exists from onCreate, so it can be attached here; drops are routed to
    // dropListener, which edits groups.
    listView.setDropListener(dropListener);
    listView.setScrollingCacheEnabled(false);
    listView.setAdapter(adapter);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    adapter = new GroupSortAdapter();
  }

  // 選択した登録銘柄フォルダを開く
  protected void onListClicked(SymbolGroup group) {
    Bundle bundle = new Bundle();
    // The folder screen receives the group as a serialized value under "symbol_group".
    bundle.putSerializable(argumentKey, group);
    pushFragment(SymbolGroupFolderFragment_.class, bundle);
  }

  @Override
  public void onPause() {
    int size = groups.size();
    // Sort orders become 0 to size-1 in display order: with groups A, B and C after a drag, they
    // get 0, 1 and 2. The saves happen before super.onPause.
    for (int i = 0; i < size; i++) {
      SymbolGroup group = groups.get(i);
      group.setSortOrder(i);
      group.save();
    }
    super.onPause();
  }

  @Override
  public void onResume() {

    Analytics.sendScreenView("登録銘柄フォルダ編集");

    super.onResume();
    // Replaces the list on each resume; any in-memory order was already saved by the preceding
    // onPause.
    groups = SymbolGroup.findAll();
    adapter.notifyDataSetChanged();
  }

  /**
   * Back from the name editor pushed over this screen: the renamed group (one of this list's)
   * is shown again.
   */
  @Override
  public void onBackFragment(Bundle args) {
    adapter.notifyDataSetChanged();
  }

  // ======================================================
  // Listener
  // ======================================================

  private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {

    @Override
    public void drop(int from, int to) {
      if (from != to) {
        // Moves the dragged item: for [A, B, C], drop(0, 2) removes A to leave [B, C] and inserts
        // it at 2, giving [B, C, A]. remove(Object) deletes the first equal element, so this
        // relies on the groups being distinct by equals.
        SymbolGroup item = groups.get(from);
        groups.remove(item);
        groups.add(to, item);

        adapter.notifyDataSetChanged();
      }
    }
  };

  /**
   * 登録銘柄アダプタ
   * 
   */
  public final class GroupSortAdapter extends BaseAdapter {

    /* (非 Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public final int getCount() {
      return groups.size();
    }

    /* (非 Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public final Object getItem(int position) {
      return groups.get(position);
    }

    /* (非 Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public final long getItemId(int position) {
      return position;
    }

    /* (非 Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

      SymbolGroupListEditerCellView cell = (SymbolGroupListEditerCellView) convertView;

      if (cell == null) {
        cell = SymbolGroupListEditerCellView_.build(getActivity());
      }
      SymbolGroup group = groups.get(position);
      cell.setListView(listView);
      cell.createView(group);
      return cell;
    }
  }

}
