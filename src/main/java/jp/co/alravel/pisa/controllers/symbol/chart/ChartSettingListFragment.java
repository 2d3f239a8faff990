/*
 * Shows the main chart indicator choices as a fixed four-row list and checks the row that matches
 * the stored main indicator. The ChartSetting being edited belongs to the parent
 * ChartSettingFragment. It is read each time a row is bound and written when a radio button is
 * tapped. onResume installs a fresh adapter, and getView builds or reuses a row and points its
 * radio button at this fragment's onClick. onClick stores the chosen indicator and then rechecks
 * the visible rows.
 */
package jp.co.alravel.pisa.controllers.symbol.chart;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pharos.enums.IndicatorType;
import jp.co.alravel.pharos.models.ChartSetting;
import jp.co.alravel.pisa.viewcomponents.PisaRadioButton;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment;

/**
 * チャート設定一覧画面です。
 */
public class ChartSettingListFragment extends BaseTabFragment implements View.OnClickListener,
        Refreshable {
    
    /** セル描画リスト */
    protected ListView cellList;
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    /**
     * Ties this fragment to the symbol tab by returning that tab's resource id.
     */
    @Override
    public int getTaskId() {
        return R.id.tab_symbol;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // A new adapter on each resume rebuilds every row from the current ChartSetting.
        cellList.setAdapter(new ChartSettingAdapter());
    }
    
    /**
     * cellList must already hold the adapter set in onResume; otherwise getAdapter returns null
     * and this call throws a NullPointerException.
     */
    @Override
    public void refresh() {
        ((BaseAdapter) cellList.getAdapter()).notifyDataSetChanged();
    }
    
    private ChartSetting getChartSetting() {
        // The parent is cast, so this fragment must be hosted inside a ChartSettingFragment or a
        // ClassCastException follows.
        return ((ChartSettingFragment) getParentFragment()).getChartSetting();
    }
    
    @Override
    public void onClick(View v) {
        // The tapped view's value must be the exact name of an IndicatorType constant, or valueOf
        // throws IllegalArgumentException; for example, the name SMA yields IndicatorType.SMA, and
        // row 1 is then checked.
        IndicatorType indicatorType = IndicatorType.valueOf(((PisaRadioButton) v).getValue());
        getChartSetting().setMainIndicatorType(indicatorType);
        
        // Only rows on screen are children, so off-screen rows are not touched here; they take the
        // new state from the setting when getView rebinds them.
        for (int i = 0, n = cellList.getChildCount(); i < n; i++) {
            SettingCell cell = (SettingCell) cellList.getChildAt(i);
            if (v == cell.getRadioButton()) {
                cell.setChecked(true);
            } else {
                cell.setChecked(false);
            }
        }
    }
    
    /**
     * チャート設定の一覧に対応するAdapterです。
     */
    private final class ChartSettingAdapter extends BaseAdapter {
        
        /**
         * The rows are fixed: 0 is NONE, 1 is SMA, 2 is ICHIMOKU and 3 is BOLLINGER_BANDS, and any
         * other position falls to the default branch.
         */
        @Override
        public int getCount() {
            return 4;
        }
        
        @Override
        public Object getItem(int position) {
            return null;
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            View view = null;
            
            switch (position) {
                case 0:
                    // Casting convertView is valid because getItemViewType returns the position,
                    // so a recycled view always comes from the same row.
                    ChartSettingNoneCellView noneView = (ChartSettingNoneCellView) convertView;
                    if (convertView == null) {
                        noneView = ChartSettingNoneCellView_.build(getActivity());
                    }
                    // A row is checked when the first entry of the main indicator list equals its
                    // type; the list must hold at least one entry or get(0) throws.
                    noneView.setChecked(getChartSetting().getMainIndicatorTypeList().get(0) == IndicatorType.NONE);
                    view = noneView;
                    break;
                
                case 1:
                    ChartSettingMovingAverageCellView maView = (ChartSettingMovingAverageCellView) convertView;
                    if (convertView == null) {
                        maView = ChartSettingMovingAverageCellView_.build(getActivity());
                    }
                    // The row receives the current setting before its check state is applied.
                    maView.createView(getChartSetting());
                    maView.setChecked(getChartSetting().getMainIndicatorTypeList().get(0) == IndicatorType.SMA);
                    view = maView;
                    break;
                case 2:
                    ChartSettingIchimokuCellView ichimokuView = (ChartSettingIchimokuCellView) convertView;
                    if (convertView == null) {
                        ichimokuView = ChartSettingIchimokuCellView_.build(getActivity());
                    }
                    ichimokuView.createView(getChartSetting());
                    ichimokuView.setChecked(getChartSetting().getMainIndicatorTypeList().get(0) == IndicatorType.ICHIMOKU);
                    view = ichimokuView;
                    break;
                default:
                    ChartSettingBollingerbandCellView bollingerBandView = (ChartSettingBollingerbandCellView) convertView;
                    if (convertView == null) {
                        bollingerBandView = ChartSettingBollingerbandCellView_.build(getActivity());
                    }
                    bollingerBandView.createView(getChartSetting());
                    bollingerBandView.setChecked(getChartSetting().getMainIndicatorTypeList().get(0) == IndicatorType.BOLLINGER_BANDS);
                    view = bollingerBandView;
                    break;
            }
            
            SettingCell cellView = ((SettingCell) view);
            // The listener is attached again on every bind, so both new and recycled rows report
            // taps to this fragment's onClick.
            cellView.getRadioButton().setOnClickListener(ChartSettingListFragment.this);
            
            return view;
        }
        
        @Override
        public int getItemViewType(int position) {
            // One view type per row keeps recycled views matched to their classes, and each value
            // must stay below getViewTypeCount.
            return position;
        }
        
        @Override
        public int getViewTypeCount() {
            // Must equal the row count of 4, because getItemViewType returns positions 0 to 3.
            return 4;
        }
    }
}
