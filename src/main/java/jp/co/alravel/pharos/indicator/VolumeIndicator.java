/*
 * Shows each record's volume as a bar series. updateForPlot creates and registers the bar dataset,
 * and updateForDataset and updateForDatasetItem then rebuild its values from the whole dataset.
 * The legend name switches to a thousands-based title for weekly and monthly bars.
 */
package jp.co.alravel.pharos.indicator;

import java.util.ArrayList;
import java.util.List;

import jp.co.alravel.pharos.ChartController;
import jp.co.alravel.pharos.models.IndicatorRecord;

import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.data.AbstractTimeDataset;
import simplex.macaron.chart.data.AbstractTimeDataset.Interval;
import simplex.macaron.chart.data.BarDataset;
import simplex.macaron.chart.data.ItemRegistry;
import simplex.macaron.chart.data.ValueItem;

public final class VolumeIndicator extends ItemRegistry
                                   implements Indicator {

    private ChartResource chartContext;
    private ChartController controller;
    private BarDataset volumeSeries;
    /**
     * A reused buffer of bar values, emptied and refilled on every update.
     */
    private List<ValueItem> volumeData = new ArrayList<>();

    public VolumeIndicator(ChartResource chartResource, ChartController controller) {
        this.chartContext = chartResource;
        this.controller = controller;
    }

    // --------------------------------------------------------------------------------
    // internal

    private void updateVolumes(AbstractTimeDataset ds) {
        // Clearing first keeps exactly one bar value per dataset item, in item order. Every item
        // must be an IndicatorRecord.
        volumeData.clear();
        for (int i = 0; i < ds.getItemCount(); i++) {
            IndicatorRecord item = (IndicatorRecord) ds.getItem(i);
            volumeData.add(new ValueItem(item.volume));
        }
        volumeSeries.setItems(volumeData);
    }

    // --------------------------------------------------------------------------------

    @Override
    public final IndicatorInfo getDescription() {
        IndicatorInfo di = new IndicatorInfo();
        Interval barType = this.controller.getSettings().getBarType();
        // Only weekly and monthly bars use the thousands title; every other interval uses the
        // plain volume name.
        if (barType == Interval.WEEK || barType == Interval.MONTH) {
            di.name = this.chartContext.getString("IND_NAME_VOL_THOUSAND");
        } else {
            di.name = this.chartContext.getString("IND_NAME_VOL");
        }
        return di;
    }

    @Override
    public final void updateForPlot(ChartResource chartContext) {
        volumeSeries = new BarDataset("volume");
        // Using one color for both means the bar color does not differ between the dataset's
        // positive and negative cases.
        volumeSeries.positiveColor = chartContext.getColor("VOLUME_COLOR");
        volumeSeries.negativeColor = chartContext.getColor("VOLUME_COLOR");
        volumeSeries.setBarWidthRatio((float) chartContext.getDouble("CANDLESTICK_BOX_WIDTH"));
        // Registered at a fixed depth of 3 rather than a value read from the resources.
        this.putItem(3, volumeSeries);
    }

    @Override
    public final void updateForDataset(AbstractTimeDataset series) {
        // Needs updateForPlot to have created the series. The series is cleared and then refilled
        // from every item.
        volumeSeries.clearItems();

        updateVolumes(series);
    }

    @Override
    public final void updateForDatasetItem(AbstractTimeDataset series, int index) {
        // Rebuilds every bar, not only the one that changed.
        updateVolumes(series);
    }

}
