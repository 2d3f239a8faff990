/*
 * Holds chart bars as a BoxDataset. The static find passes a symbol and interval to the
 * application's HTS chart data loader, which returns the ChartData, while fetch, save and destroy
 * always throw.
 */
package jp.co.alravel.pisa.models;

import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.libs.dataaccess.hts.HtsChartDataLoader;
import jp.co.alravel.pisa.models.symbol.Symbol;

import lombok.Data;

import simplex.macaron.chart.data.AbstractTimeDataset;
import simplex.macaron.chart.data.BoxDataset;

@SuppressWarnings("javadoc")
@Data
public class ChartData implements IModel {
    private static final long serialVersionUID = 7970235014631337901L;

    /**
     * Read once at class initialization, so PisaApplication's instance and its loader must exist
     * before ChartData is first touched.
     */
    private static HtsChartDataLoader chartDataLoader = PisaApplication.getInstance().htsChartDataLoader;

    public static ChartData find(Symbol symbol, AbstractTimeDataset.Interval interval) {
        return chartDataLoader.loadChartData(symbol, interval);
    }

    @Override
    public void fetch() {
        throw new UnsupportedOperationException("ChartData#fetch");
    }

    @Override
    public void save() {
        throw new UnsupportedOperationException("ChartData#save");
    }

    @Override
    public void destroy() {
        throw new UnsupportedOperationException("ChartData#destroy");
    }

    /** チャートデータ */
    private BoxDataset bars;
}
