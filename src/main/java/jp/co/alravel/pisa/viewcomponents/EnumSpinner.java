/*
 * Shows the constants of an enum class named in the view's XML attributes as spinner rows,
 * labelled through the application's getEnumText. The constructor loads the class by reflection,
 * leaves out the constant names marked hidden and installs a private EnumAdapter. hideItems and
 * showItems rebuild both enumConstants and the adapter from the current enumConstants.
 * setSelection(Enum) maps a constant to a row through enumConstants, and the selected position is
 * saved in a Bundle that wraps the superclass state.
 */
package jp.co.alravel.pisa.viewcomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.StyleIds.Styleables;

/** Enum を選択するスピナー. */
public class EnumSpinner extends Spinner {

  //adapter
  private EnumAdapter adapter;

  /**
   * バインドされたEnumクラス.
   */
  protected Class<Enum<?>> enumClass;

  /**
   * Enumの定数配列.
   */
  protected Enum<?>[] enumConstants;

  /**
   * コンストラクタ.
   * @param context コンテキスト
   * @param attrs 属性
   */
  public EnumSpinner(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    TypedArray a = context.obtainStyledAttributes(attrs, Styleables.EnumSpinner);
    // Attribute index 2 is the enabled flag, true when absent; index 0 holds the enum class name
    // and index 1 a comma-separated list of constant names to hide.
    this.setEnabled(a.getBoolean(2, true));

    String enumClassName = a.getString(0);
    String hiddenEnumString = "";
    if (a.hasValue(1)) {
      hiddenEnumString = a.getString(1);
    }
    // Recycled only after every attribute has been read, since a recycled TypedArray must not be
    // used.
    a.recycle();
    if (enumClassName != null) {
      try {
        this.enumClass = (Class<Enum<?>>) Class.forName(enumClassName);
        this.enumConstants = this.enumClass.getEnumConstants();
      } catch (Exception e) {
        throw new RuntimeException("enum load error", e);
      }

      // In the layout editor the constructor stops after loading the constants, so no adapter is
      // set there.
      if (this.isInEditMode()) {
        //デザインビューの場合
        return;
      }
      //adapterに表示項目をセットする
      List<Enum<?>> enumList = new ArrayList<Enum<?>>(Arrays.asList(this.enumConstants));
      
      //非表示文字列配列とすべき定数とをすべて比較し、定数が一致した場合は表示リストから除外。
      for (String hiddenStr : hiddenEnumString.split(",")) {
        for (Enum<?> en : this.enumConstants) {
          // Names are compared exactly, so spaces around the commas keep a name from matching, and
          // a name that matches no constant removes nothing.
          if (en.name().equals(hiddenStr)) {
            enumList.remove(en);
          }
        }
      }
      
      // enumConstants still holds every constant; only the adapter's list leaves out the hidden
      // ones.
      adapter = new EnumAdapter(context, enumList);
      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      this.setAdapter(adapter);

    }
  }

  /**
   * 列挙型のアイテムを隠す.
   * @param items 列挙型のアイテム
   */
  public final void hideItems(final Enum<?>... items) {
    List<Enum<?>> enumList = new ArrayList<Enum<?>>(Arrays.asList(this.enumConstants));
    for (Enum<?> item : items) {
      Iterator<Enum<?>> it = enumList.iterator();
      while (it.hasNext()) {
        // Matching is by identity against the current enumConstants, so constants hidden by
        // earlier calls stay hidden.
        if (it.next() == item) {
          it.remove();
        }
      }
    }
    // The array takes the runtime component type of items and becomes the list that later calls
    // and setSelection work from.
    this.enumConstants = enumList.toArray((Enum[])Array.newInstance(items.getClass()
      .getComponentType(), 0));
    adapter.clear();
    for (Enum<?> item : enumList) {
      adapter.add(item);
    }
    adapter.notifyDataSetChanged();
  }

  /**
   * 列挙型のアイテムを表示する.
   * @param items 列挙型のアイテム（先頭のアイテムのみ追加される）
   */
  public final void showItems(final Enum<?>... items) {
    List<Enum<?>> enumList = new ArrayList<Enum<?>>(Arrays.asList(this.enumConstants));
    // Only items[0] is used, and an empty argument array throws ArrayIndexOutOfBoundsException.
    // The item goes to the end, so with constants A, B, C, hiding B gives A, C, and showing B then
    // gives A, C, B.
    Enum<?> first = items[0];
    if (!enumList.contains(first)) {
      enumList.add(first);
    }
    this.enumConstants = enumList.toArray((Enum[])Array.newInstance(items.getClass()
      .getComponentType(), 0));
    adapter.clear();
    for (Enum<?> item : enumList) {
      adapter.add(item);
    }
    adapter.notifyDataSetChanged();
  }

  /**
   * 選択されている列挙型を返す.
   * @param <E> 列挙型
   * @return 選択されている列挙型
   */
  @SuppressWarnings("unchecked")
  public <E extends Enum<?>> E getSelectedItemEnum() {
    return (E) this.getSelectedItem();
  }

  /** 状態を復元する. */
  @Override
  public void onRestoreInstanceState(final Parcelable state) {
    Parcelable ss = state;
    if (state instanceof Bundle) {
      Bundle bundle = (Bundle)state;
      // Selection is restored from the position saved below before the wrapped superclass state is
      // handed on; a state that is not a Bundle passes through unchanged.
      this.setSelection(bundle.getInt("selectionItemPosition"));
      ss = bundle.getParcelable("instanceState");
    }
    super.onRestoreInstanceState(ss);
  }

  /** 状態を保存する. */
  @Override
  public Parcelable onSaveInstanceState() {
    Bundle bundle = new Bundle();
    bundle.putParcelable("instanceState", super.onSaveInstanceState());
    bundle.putInt("selectionItemPosition", this.getSelectedItemPosition());
    return bundle;
  }

  /**
   * アイテムを選択する.
   * @param item アイテム
   */
  public void setSelection(final Enum<?> item) {
    // Constants match by identity, and the index is used as the row position; with no match the
    // selection stays as it was.
    for (int i = 0; i < this.enumConstants.length; i++) {
      if (this.enumConstants[i] == item) {
        super.setSelection(i);
      }
    }
  }

  /** 文字列化する. */
  @Override
  public String toString() {
    return "EnumSpinner [selectedEmum=" + this.getSelectedItemEnum() + "]";
  }

  /**
   * スピナーのアダプタです。
   */
  private static final class EnumAdapter extends ArrayAdapter<Enum<?>> {

    /**
     * コンストラクタ.
     * @param context コンテキスト
     * @param objects 表示する項目
     */
    public EnumAdapter(final Context context, final List<Enum<?>> objects) {
      super(context, android.R.layout.simple_spinner_item, objects);
    }

    /** ドロップダウン表示の形式を決定します。 */
    @Override public final View getDropDownView(
        final int position,
        final View convertView,
        final ViewGroup parent) {

      // AndroidのSpinnerでいう、下げたときの項目欄とするViewです
      View view = super.getDropDownView(position, convertView, parent);
      // The dropdown layout set in the constructor, simple_spinner_dropdown_item, has a
      // CheckedTextView as its root, which this cast relies on.
      CheckedTextView tv = ((CheckedTextView)view);
      tv.setText(PisaApplication.getInstance().getEnumText(this.getItem(position),""));
      return view;
    }

    /** ドロップダウン表示以外の形式を決定します。 */
    @Override public final View getView(
        final int position,
        final View convertView,
        final ViewGroup parent) {

      View view = super.getView(position, convertView, parent);
      TextView tv = ((TextView)view);
      tv.setText(PisaApplication.getInstance().getEnumText(this.getItem(position),""));
      return view;
    }
  }
}
