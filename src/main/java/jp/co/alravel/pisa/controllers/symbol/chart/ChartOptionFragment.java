/*
 * Shows a two-row list of chart options, the data-window mode and whether the Y axis is fixed, and
 * edits them through two dialogs. Every read and write goes to the ChartSetting held by the parent
 * ChartSettingFragment, so this fragment must be hosted as its child. Tapping row 0 or 1 opens the
 * matching dialog with the current value preselected. The dialog listener writes the choice into
 * the setting and calls refresh, which makes the adapter redraw both rows from the updated
 * setting.
 */
package jp.co.alravel.pisa.controllers.symbol.chart;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pharos.models.ChartSetting;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.enums.DataWindowType;
import jp.co.alravel.pisa.viewcomponents.dialogs.DataWindowDialog;
import jp.co.alravel.pisa.viewcomponents.dialogs.DialogFinder;
import jp.co.alravel.pisa.viewcomponents.dialogs.YAxisSettingDialog;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment;

/**
 * チャートオプション設定クラス
 *
 *
 */
public class ChartOptionFragment extends BaseTabFragment implements Refreshable {

  /**
   * チャートオプション設定のリスト
   */
  protected ListView listView;

  /**
   * データウィンドウ種別ダイアログ
   */
  private DataWindowDialog dataWindowDialog;

  /**
   * 縦軸のFIX設定ダイアログ
   */
  private YAxisSettingDialog yAxisFixDialog;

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
   * @return ChartSetting チャート設定クラス
   */
  private ChartSetting getChartSetting() {
    // The cast assumes the parent fragment is a ChartSettingFragment; the setting object is shared
    // with that parent and its other tabs, so changes made here are saved or dropped there.
    return ((ChartSettingFragment) this.getParentFragment()).getChartSetting();
  }

  /**
   * 現在のデータウィンドウ種別を返します
   * 
   * @return DataWindowType データウィンドウ種別
   */
  private DataWindowType getSelectedDataWindowType() {

    // Two flags collapse into three modes: slider and all-tech-data both on gives ALL, slider
    // alone gives OHLC, and slider off gives NONE whatever the all-tech flag holds.
    if (this.getChartSetting().isShowVSlider() && this.getChartSetting().isShowAllTechData()) {
      return DataWindowType.ALL;
    } else if (this.getChartSetting().isShowVSlider()) {
      return DataWindowType.OHLC;
    } else {
      return DataWindowType.NONE;
    }
  }

  /**
   * ダイアログを初期化します
   */
  protected void initDailogs() {
    // The tag given to DialogFinder identifies each dialog, and the listener is assigned again on
    // each call so its callbacks reach this fragment instance.
    this.dataWindowDialog =
        DialogFinder.getOrCreate(this, DataWindowDialog.class, "dataWindow");
    this.dataWindowDialog.listener = new DataWindowDialog.OnDataWindowSelectedListener() {
      @Override
      public final void onDataWindowSelected(DataWindowType type) {
        switch (type) {
        // NONE only turns the slider off and leaves showAllTechData untouched;
        // getSelectedDataWindowType still reports NONE because it tests the slider first.
        case NONE:
          ChartOptionFragment.this.getChartSetting().setShowVSlider(false);
          break;

        case OHLC:
          ChartOptionFragment.this.getChartSetting().setShowVSlider(true);
          ChartOptionFragment.this.getChartSetting().setShowAllTechData(false);
          break;

        case ALL:
          ChartOptionFragment.this.getChartSetting().setShowVSlider(true);
          ChartOptionFragment.this.getChartSetting().setShowAllTechData(true);
          break;

        default:
          break;
        }
        ChartOptionFragment.this.refresh();
      }
    };

    this.yAxisFixDialog =
        DialogFinder.getOrCreate(this, YAxisSettingDialog.class, "yAsixFix");
    // Stores the chosen fixed or free state in the setting, then refreshes so row 1 shows the
    // matching text.
    this.yAxisFixDialog.listener = new YAxisSettingDialog.OnAxisSelectedListener() {
      @Override
      public final void onAxisTypeSelected(boolean isFix) {
        if (isFix) {
          ChartOptionFragment.this.getChartSetting().setFixYAxis(true);
        } else {
          ChartOptionFragment.this.getChartSetting().setFixYAxis(false);
        }
        ChartOptionFragment.this.refresh();
      }
    };
  }

  /**
   * リストを初期化します
   */
  protected void initList() {
    this.listView.setAdapter(new OptionListAdapter());
  }

  /**
   * リストの値をクリックした際の処理
   * 
   * @param position リストの位置
   */
  protected void onClickList(int position) {
    // Positions must match the row order in OptionListAdapter.getView, where 0 is the data window
    // row and 1 the Y axis row; any other position does nothing.
    switch (position) {
    case 0:
      DataWindowType dataWindowType = this.getSelectedDataWindowType();
      this.dataWindowDialog.showWithSelection(dataWindowType);
      break;

    case 1:
      this.yAxisFixDialog.showWithSelection(this.getChartSetting().isFixYAxis());
      break;

    default:
      break;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void refresh() {
    ((BaseAdapter) this.listView.getAdapter()).notifyDataSetChanged();
  }

  /**
   * チャートオプションリストのアダプタ
   *
   */
  protected final class OptionListAdapter extends BaseAdapter {

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getCount() {
      // The count is fixed at two rows, so adding an option means extending this count, getView
      // and onClickList together.
      return 2;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Object getItem(int position) {
      return position;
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
    public final View getView(int position, View view, ViewGroup parent) {

      // A recycled view is reused when present and built fresh otherwise; both rows use the same
      // cell class, so any recycled cell fits either position.
      ChartSettingOptionListCellView listItemView = (ChartSettingOptionListCellView) view;
      switch (position) {
      case 0:
        listItemView = (ChartSettingOptionListCellView) view;
        if (listItemView == null) {
          listItemView =
              ChartSettingOptionListCellView_.build(ChartOptionFragment.this.getActivity());
        }
        listItemView.titleView.setText(R.string.data_window);
        DataWindowType dataWindowType =
            ChartOptionFragment.this.getSelectedDataWindowType();
        // The label is the application's enum text for the mode derived from the current setting,
        // so it follows each refresh.
        listItemView.valueView.setText(PisaApplication.getInstance().getEnumText(dataWindowType, ""));
        break;

      case 1:
        listItemView = (ChartSettingOptionListCellView) view;
        if (listItemView == null) {
          listItemView = ChartSettingOptionListCellView_.build(ChartOptionFragment.this.getActivity());
        }
        listItemView.titleView.setText(R.string.y_axis_setting);

        int textId;
        // The setting is re-read on every bind; for example, after fixed is chosen in the dialog,
        // refresh redraws this row with the y_axis_fix_true text.
        if (ChartOptionFragment.this.getChartSetting().isFixYAxis()) {
          textId = R.string.y_axis_fix_true;
        } else {
          textId = R.string.y_axis_fix_false;
        }

        listItemView.valueView.setText(textId);
        break;

      default:
        break;
      }
      return listItemView;
    }
  }
}
