/*
 * Base for slide-out menus that list items in the ListView with id list; each subclass names its
 * tab layout through getTabLayoutId. setMenuItemList hides the whole menu when given an empty
 * list. Otherwise it stores the list and tells the list's BaseAdapter to redraw, so the ListView
 * and its adapter must exist by then.
 */
package jp.co.alravel.pharos.object;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;

import jp.co.alravel.pharos.R;

/**
 * スライドメニュー
 */
public abstract class SlideMenu extends LinearLayout {

  /**
   * 変更通知用のリスナ
   */
  public interface OnChangeListener {
  }

  /** 保持しているデータリスト */
  protected List<Object> menuItems;

  /** OnChangeListener */
  OnChangeListener changeListener;

  /**
   * このクラスを継承するクラスは、タブのレイアウトIDをこのメソッドの戻り値で指定すること
   */
  protected abstract int getTabLayoutId();

  /** リスト表示項目の設定 */
  protected void setMenuItemList(List<Object> data) {
    // An empty list hides the menu and leaves menuItems unchanged; a null list throws
    // NullPointerException.
    if (data.isEmpty()) {
      this.setVisibility(View.GONE);
    } else {
      this.menuItems = data;
      ListView listView = (ListView) findViewById(R.id.list);
      // The adapter is cast to BaseAdapter to call notifyDataSetChanged; a ListView with no
      // adapter makes this call throw.
      BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
      adapter.notifyDataSetChanged();
    }

  }

  public void setOnChangeListener(OnChangeListener l) {
    this.changeListener = l;
  }

  protected SlideMenu() {
    super(null);
  }
}
