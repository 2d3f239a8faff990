/*
 * Replaces the inherited enum list with a mixed list. setExpirationDates puts every ExpirationType
 * except FIXED_DATE and FIXED_DATE_TODAY first, then the given dates, and installs
 * ExpirationItemAdapter over that list. The items array is the shared state: it is saved and
 * restored with the instance state, and getSelectedItemEnum reads it to turn a selected date back
 * into a constant. Constants are labelled through getEnumText and dates as year/month/day.
 */
package jp.co.alravel.pisa.viewcomponents;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.enums.ExpirationType;

/** 有効期限を選択するスピナー. */
public class ExpirationTypeSpinner extends EnumSpinner {

  /**
   * Holds constants first, then dates, in the same order as adapter2; null until
   * setExpirationDates or a restore sets it.
   */
  public Object[] items;

  public ExpirationItemAdapter adapter2;

  /**
   * コンストラクタ.
   * @param context コンテキスト
   * @param attrs 属性
   */
  public ExpirationTypeSpinner(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * アイテムを設定する.
   * @param items アイテム
   */
  private void setItems(final Object[] items) {

    List<Object> enumList = new ArrayList<Object>(Arrays.asList(items));
    adapter2 = new ExpirationItemAdapter(this.getContext(), enumList);
    adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    this.setAdapter(adapter2);
  }

  /**
   * 選択されている日付を返す. 選択されているアイテムが Date でない場合は null を返す
   * @return 選択されている日付
   */
  public Date getSelectedItemDate() {
    Object item = getSelectedItem();
    // Constant rows give null; only date rows return a Date.
    if (item instanceof Date) {
      return (Date)item;
    } else {
      return null;
    }
  }

  /** {@inheritDoc} */
  @Override
  public ExpirationType getSelectedItemEnum() {
    ExpirationType result;
    Object item = getSelectedItem();
    if (item instanceof Enum) {
      result = (ExpirationType)item;
    } else {
      // A date row is mapped by the entry before it: the first date follows the last constant and
      // gives FIXED_DATE_TODAY, and later dates give FIXED_DATE. With items [A, B, C, d1, d2],
      // position 3 looks at C and gives FIXED_DATE_TODAY, while position 4 looks at d1 and gives
      // FIXED_DATE.
      if (this.items[getSelectedItemPosition() - 1] instanceof Enum) {
        result = ExpirationType.FIXED_DATE_TODAY;
      } else {
        result = ExpirationType.FIXED_DATE;
      }
    }
    return result;
  }

  /** {@inheritDoc} */
  @Override
  public void onRestoreInstanceState(final Parcelable state) {
    Parcelable ss = state;
    if (state instanceof Bundle) {
      Bundle bundle = (Bundle)state;
      // The list is rebuilt before super runs, because EnumSpinner's restore sets the saved
      // selected position, which must index into the list that includes the dates; with no saved
      // items nothing is rebuilt.
      items = (Object[])bundle.getSerializable("items");
      if (items != null) {
        this.setItems(items);
      }
      ss = bundle.getParcelable("instanceState");
    }
    super.onRestoreInstanceState(ss);
  }

  /** {@inheritDoc} */
  @Override
  public Parcelable onSaveInstanceState() {
    Bundle bundle = new Bundle();
    // super here is EnumSpinner's, so its own Bundle, which holds the selected position, is nested
    // under this key.
    bundle.putParcelable("instanceState", super.onSaveInstanceState());
    // Enum constants and Date are both Serializable, so the whole array fits in one entry.
    bundle.putSerializable("items", items);
    return bundle;
  }

  /**
   * 有効期限を設定する.
   * @param dates 有効期限
   */
  public void setExpirationDates(final Date[] dates) {
    // Every constant is reloaded, so constants removed earlier through hideItems come back before
    // the filtering below.
    enumConstants = ExpirationType.class.getEnumConstants();

    // The array has two slots fewer because the two fixed-date constants are skipped; with 5
    // constants and 3 dates it has 6 slots, 3 constants followed by 3 dates.
    Object[] templist = new Object[enumConstants.length + dates.length - 2];

    // 今日固定と指定日固定以外追加
    int cnt = 0;
    // The cast holds because getEnumConstants returns an ExpirationType[] at runtime.
    for (ExpirationType et : (ExpirationType[])enumConstants) {
      if (et == ExpirationType.FIXED_DATE || et == ExpirationType.FIXED_DATE_TODAY) {
        continue;
      }
      templist[cnt] = et;
      cnt++;
    }
    // 指定日追加
    for (Date d : dates) {
      templist[cnt] = d;
      cnt++;
    }

    items = templist;
    this.setItems(items);
  }

  /**
   * 有効期限コンボボックス表示用アダプタ
   *
   */
  public static final class ExpirationItemAdapter extends ArrayAdapter<Object> {

    /**
     * コンストラクタ.
     * @param context コンテキスト
     * @param objects 表示する項目
     */
    public ExpirationItemAdapter(
        final Context context,
        final List<Object> objects) {
      super(context, android.R.layout.simple_spinner_item, objects);
    }

    /** ドロップダウン表示の形式を決定します。 */
    @Override
    public final View getDropDownView(
        final int position,
        final View convertView,
        final ViewGroup parent) {

      // AndroidのSpinnerでいう、下げたときの項目欄とするViewです
      View view = super.getDropDownView(position, convertView, parent);
      CheckedTextView tv = (CheckedTextView)view;
      PisaApplication app = PisaApplication.getInstance();
      Object o = this.getItem(position);
      if (o instanceof Enum) {
        tv.setText(app.getEnumText((Enum<?>)o, ""));
      } else {
        // Dates show as a four-digit year, then a zero-padded month and day, separated by slashes.
        tv.setText(String.format("%1$tY/%1$tm/%1$td", (Date)o));
      }
      return view;
    }

    /** ドロップダウン表示以外の形式を決定します。 */
    @Override
    public final View getView(
        final int position,
        final View convertView,
        final ViewGroup parent) {

      View view = super.getView(position, convertView, parent);
      TextView tv = (TextView)view;
      PisaApplication app = PisaApplication.getInstance();
      Object o = this.getItem(position);
      if (o instanceof Enum) {
        tv.setText(app.getEnumText((Enum<?>)o, ""));
      } else {
        tv.setText(String.format("%1$tY/%1$tm/%1$td", (Date)o));
      }
      return view;
    }
  }
}
