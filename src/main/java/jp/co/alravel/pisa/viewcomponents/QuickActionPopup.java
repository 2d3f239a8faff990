/*
 * Shows a list of choices in a PopupWindow tied to an anchor view and reports which one was
 * tapped. The constructor inflates quick_action_list, finds the items container, scroller and
 * arrows, and makes outside touches dismiss the window. Callers then set an adapter and call
 * fillItems, which turns each adapter entry into a child view tagged with its position. The shared
 * click listener reads that tag and passes it to listener.onItemSelected. ListItemAdapter is a
 * list-backed adapter whose rows show each item as text.
 */
package jp.co.alravel.pisa.viewcomponents;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.monex.ms.mt_stock.android.R;

/**
 * アンカーViewに紐づく項目選択用のポップアップ
 */
public final class QuickActionPopup {
  /** 親View */
  public final View anchor;

  /**
   * Uses the anchor's context; contentView becomes its content below, and the touch interceptor
   * dismisses it.
   */
  public final PopupWindow popupWindow;
  private final Context context;
  public final WindowManager windowManager;
  private final LayoutInflater inflater;
  /**
   * Read at click time, so it can be set or replaced after fillItems; while it is null, taps do
   * nothing.
   */
  public OnActionSelectedListener listener;
  private ViewGroup itemsContainer;
  /**
   * Must be set through setAdapter before fillItems, which reads it without a null check.
   */
  protected Adapter adapter;

  // view
  public View contentView;
  public ScrollView scroller;
  public ImageView arrowUp;
  public ImageView arrowDown;

  public QuickActionPopup (View anchorView) {
    this.anchor = anchorView;

    // setup popup window
    this.popupWindow = new PopupWindow(anchorView.getContext());
    this.windowManager = (WindowManager) anchorView.getContext().getSystemService(Context.WINDOW_SERVICE);
    this.context = anchorView.getContext();
    this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    // setup content view
    this.contentView = (ViewGroup) inflater.inflate(R.layout.quick_action_list, null);

    // setup views
    this.arrowUp = (ImageView) contentView.findViewById(R.id.arrow_up);
    this.arrowDown = (ImageView) contentView.findViewById(R.id.arrow_down);
    this.popupWindow.setContentView(contentView);

    this.itemsContainer = (ViewGroup) contentView.findViewById(R.id.items);
    this.scroller = (ScrollView) contentView.findViewById(R.id.scroller);

    // try to hide popup window
    this.popupWindow.setTouchInterceptor(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        boolean ret = false;
        // Only ACTION_OUTSIDE is consumed, after dismissing; every other event returns false so
        // the popup's own views still handle it.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
          popupWindow.dismiss();
          ret = true;
        }
        return ret;
      }
    });
  }

  /**
   * One instance is shared by every item view; it identifies the item only through the Integer tag
   * set in fillItems.
   */
  private final View.OnClickListener itemClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View view) {
      // Views without a tag are ignored.
      if (listener != null && view.getTag() != null) {
        Integer index = (Integer) view.getTag();
        listener.onItemSelected(index);
      }
    }
  };

  public static interface OnActionSelectedListener {
    void onItemSelected(int index);
  }

  public void setAdapter (Adapter adapter) {
    this.adapter = adapter;
  }

  /**
   * Rebuilds the list from scratch: old views are removed first, so repeated calls don't duplicate
   * items. With 3 entries, the views get tags 0, 1 and 2, and only the view tagged 2 has its
   * divider hidden.
   */
  public void fillItems () {
    itemsContainer.removeAllViews();
    final int len = adapter.getCount();
    for (int i = 0; i < len; i++) {
      // No view is recycled (convertView is null), so the adapter inflates a new view for each
      // entry.
      View item = adapter.getView(i, null, null);

      // set position index
      item.setTag(i);

      // set click listener
      item.setOnClickListener(itemClickListener);

      // The last row hides its quick_action_divider, so the item layout must contain that id.
      if (i == len - 1) {
        View divider = item.findViewById(R.id.quick_action_divider);
        divider.setVisibility(View.GONE);
      }
      // add to parent container
      itemsContainer.addView(item);
    }
  }

  /**
   * Rows show getItem cast to CharSequence, so T must be a CharSequence type such as String, or
   * getView throws ClassCastException.
   */
  public static final class ListItemAdapter <T> extends BaseAdapter {
    private List<T> items;
    protected Context context;
    protected LayoutInflater inflater;

    public ListItemAdapter(Context context) {
      this.context = context;
      inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      items = new ArrayList<T>();
    }

    public final void add(T item) {
      this.items.add(item);
    }

    @Override
    public final int getCount() {
      return this.items.size();
    }

    @Override
    public final T getItem(int position) {
      return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
      // The id is just the position.
      return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
      View v = convertView;
      if (v == null) {
        // attachToRoot is false because the caller adds the row itself, as fillItems does with
        // addView.
        v = inflater.inflate(R.layout.quick_action_list_item, parent, false);
      }
      TextView itemTitle = (TextView) v.findViewById(android.R.id.text1);
        itemTitle.setText((CharSequence) getItem(position));

      return v;
    }
  }
}
