/*
 * Lists the sub-indicator choices as radio-style cells, one row each for none, DMI, MACD, RSI and
 * slow stochastics. The picked type is stored in the parent ChartSettingFragment's shared
 * ChartSetting. Each cell's radio button routes its click to onClick, which writes the new type
 * and updates the checked state of the visible cells directly. The adapter is set anew on every
 * resume, and refresh redraws the rows so each cell reads its parameters and checked state from
 * the setting again.
 */
package jp.co.alravel.pisa.controllers.symbol.chart;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pharos.enums.IndicatorType;
import jp.co.alravel.pharos.models.ChartSetting;
import jp.co.alravel.pisa.viewcomponents.PisaRadioButton;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment;

/**
 * サブ指標選択のフラグメントクラス
 *
 *
 */
public class SubIndicatorFragment extends BaseTabFragment
    implements View.OnClickListener, Refreshable {

  /**
   * Indicatorの順番
   */
  private final int typeNone = 0;
  /**
   * Row positions double as view types: 0 is none, 1 DMI, 2 MACD, 3 RSI, and position 4 falls to
   * the default case for slow stochastics.
   */
  private final int typeDmi = typeNone + 1;
  private final int typeMacd = typeDmi + 1;
  private final int typeRsi = typeMacd + 1;

  /**
   * サブ指標選択のリスト
   */
  protected ListView listView;


  /**
   * {@inheritDoc}
   */
  @Override
  public int getTaskId() {
    return R.id.tab_symbol;

  }

  /**
   * ChartSettingを取得します
   *
   * @return チャート設定情報
   */
  private ChartSetting getChartSetting() {
    return ((ChartSettingFragment) this.getParentFragment()).getChartSetting();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onClick(View v) {

    // The radio button's value string must name an IndicatorType constant, since valueOf throws
    // IllegalArgumentException for any other name.
    IndicatorType newSubIndicatorType = IndicatorType.valueOf(((PisaRadioButton) v).getValue());
    this.getChartSetting().setSubIndicatorType(newSubIndicatorType);

    // Only the list's current children are visited; each cell is checked only if it owns the
    // clicked button, so just that row appears selected.
    int numOfCells = this.listView.getChildCount();
    for (int i = 0; i < numOfCells; i++) {
      SettingCell cell = (SettingCell) this.listView.getChildAt(i);
      if (v == cell.getRadioButton()) {
        cell.setChecked(true);
      } else {
        cell.setChecked(false);
      }
    }

  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onResume() {
    super.onResume();
    // A new adapter on each resume rebuilds every row from the current setting.
    this.listView.setAdapter(new SubIndicatorAdapter());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void refresh() {

    ((BaseAdapter) this.listView.getAdapter()).notifyDataSetChanged();
  }

  /**
   * サブ指標選択のアダプタ
   *
   */
  protected final class SubIndicatorAdapter extends BaseAdapter {
    /**
     * {@inheritDoc}
     */
    @Override
    public final int getViewTypeCount() {
      // Five view types, one per position, make the list recycle a row only into the same position
      // and cell class, which the casts of convertView in getView rely on.
      return 5;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getItemViewType(int position) {
      return position;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getCount() {
      return 5;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final long getItemId(int position) {
      return position;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Object getItem(int position) {
      return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

      LinearLayout view = null;
      switch (getItemViewType(position)) {
      // Each cell is checked when the first entry of the sub-indicator type list equals its type;
      // for example, with MACD first, only position 2 comes back checked.
      case typeDmi:
        ChartSettingDmiCellView dmi = (ChartSettingDmiCellView) convertView;
        if (dmi == null) {
          dmi = ChartSettingDmiCellView_.build(getActivity());
        }
        // The current setting is passed to the cell on every bind, including recycled cells, so
        // the cell is refreshed from it each time.
        dmi.createView(getChartSetting());
        dmi.setChecked(getChartSetting().getSubIndicatorTypeList().get(0) == IndicatorType.DMI);
        view = dmi;
        break;

      case typeMacd:
        ChartSettingMacdCellView macd = (ChartSettingMacdCellView) convertView;
        if (macd == null) {
          macd = ChartSettingMacdCellView_.build(getActivity());
        }
        macd.createView(getChartSetting());
        macd.setChecked(getChartSetting().getSubIndicatorTypeList().get(0) == IndicatorType.MACD);
        view = macd;
        break;

      case typeRsi:
        ChartSettingRsiCellView rsi = (ChartSettingRsiCellView) convertView;
        if (rsi == null) {
          rsi = ChartSettingRsiCellView_.build(getActivity());
        }
        rsi.createView(getChartSetting());
        rsi.setChecked(getChartSetting().getSubIndicatorTypeList().get(0) == IndicatorType.RSI);
        view = rsi;
        break;

      // A switch jumps to a matching label wherever that label sits, so position 0 still reaches
      // typeNone below and only position 4 lands here.
      default:
        ChartSettingSlowstocasticCellView slowstocastic2 =
            (ChartSettingSlowstocasticCellView) convertView;
        if (slowstocastic2 == null) {
          slowstocastic2 =
              ChartSettingSlowstocasticCellView_.build(getActivity());
        }
        slowstocastic2.createView(getChartSetting());
        slowstocastic2.setChecked(getChartSetting().getSubIndicatorTypeList()
            .get(0) == IndicatorType.STOCHASTICS);
        view = slowstocastic2;
        break;

      case typeNone:
        // The none cell gets no createView call and only has its checked state set.
        ChartSettingNoneCellView none = (ChartSettingNoneCellView) convertView;
        if (none == null) {
          none = ChartSettingNoneCellView_.build(getActivity());
        }
        none.setChecked(getChartSetting().getSubIndicatorTypeList().get(0) == IndicatorType.NONE);
        view = none;
        break;
      }
      ((SettingCell) view).getRadioButton().setOnClickListener(SubIndicatorFragment.this);
      return view;
    }
  }
}
