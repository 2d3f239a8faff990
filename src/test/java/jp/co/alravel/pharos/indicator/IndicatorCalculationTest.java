package jp.co.alravel.pharos.indicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Calendar;

import jp.co.alravel.pharos.ChartController;
import jp.co.alravel.pharos.enums.IndicatorType;
import jp.co.alravel.pharos.models.ChartSetting;
import jp.co.alravel.pharos.models.IndicatorRecord;
import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.data.AbstractTimeDataset;
import simplex.macaron.chart.data.BoxDataset;
import simplex.macaron.chart.data.ItemRegistry;
import simplex.macaron.chart.data.TimeSeriesDataset;

/**
 * The indicators' calculations on eight daily bars, against values worked out by hand (the
 * working is in the comments). The indicators read their parameters from the chart setting and
 * their look from the chart's JSON definition files, as on the chart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IndicatorCalculationTest {

    /**
     * The expected values are worked by hand to four decimals, e.g. MACD 0.2222, so a tolerance of
     * 1e-3 absorbs the rounding.
     */
    private static final double EPS = 1e-3;

    /** open, high, low, close of bars 0..7. */
    private static final double[][] BARS = {
        {10, 11, 9, 10}, {10, 12, 10, 11}, {11, 13, 11, 12}, {12, 12, 10, 11},
        {11, 14, 11, 13}, {13, 16, 13, 15}, {15, 15, 13, 14}, {14, 17, 14, 16},
    };

    private ChartSetting setting;
    private ChartController controller;
    private ChartResource resource;
    private BoxDataset bars;
    private IndicatorRecord[] r;

    @Before
    public void setUp() {
        // The project.dir property points the path at the module when the tests run from
        // elsewhere. Otherwise the path is taken from the working directory.
        resource = new ChartResource(new File(System.getProperty("project.dir", "."),
                "src/main/assets/chart_settings").getAbsolutePath());
        setting = new ChartSetting();
        // The setting's bar type matches the dataset interval below, so the indicators are built
        // for daily bars.
        setting.setBarType(AbstractTimeDataset.Interval.DAY);
        controller = new ChartController();
        bars = new BoxDataset();
        bars.setInterval(AbstractTimeDataset.Interval.DAY);
        r = new IndicatorRecord[BARS.length];
        Calendar day = Calendar.getInstance();
        // Calendar.set keeps the milliseconds of the current time. The bars are one day apart.
        day.set(2026, Calendar.MARCH, 2, 0, 0, 0);
        for (int i = 0; i < BARS.length; i++) {
            r[i] = new IndicatorRecord(day.getTime(), BARS[i][0], BARS[i][1], BARS[i][2], BARS[i][3], 1000);
            // Each record is both a bar and the holder of its indicator values, so the tests read
            // the results from r[i].
            bars.addItem(r[i]);
            day.add(Calendar.DATE, 1);
        }
    }

    private void set(IndicatorType type, String name, int value) {
        setting.setTechnicalSettingValue(type, name, value);
    }

    /** Builds the indicator of a type from the setting and runs it over the bars. */
    private void run(IndicatorType type) {
        // init rebuilds the indicators from the current setting. Changing a setting and calling
        // run again therefore recomputes with the new value.
        controller.init(resource, setting);
        ItemRegistry indicator = controller.getIndicator(type);
        indicator.updateForPlot(resource);
        for (TimeSeriesDataset line : indicator.getItems()) {
            // Every line gets the bars as its source before updateForDataset computes the values.
            line.setSourceDataset(bars);
        }
        indicator.updateForDataset(bars);
    }

    @Test
    public void movingAveragesOfTheCloseOverTheirLengthsOnlyWhenEnabled() {
        set(IndicatorType.SMA, "MA1_LENGTH", 3);
        set(IndicatorType.SMA, "MA2_LENGTH", 5);
        set(IndicatorType.SMA, "MA3_LENGTH", 2);
        set(IndicatorType.SMA, "MA1_ENABLED", 1);
        set(IndicatorType.SMA, "MA2_ENABLED", 1);
        set(IndicatorType.SMA, "MA3_ENABLED", 0);
        run(IndicatorType.SMA);

        // closes 10 11 12 11 13 15 14 16
        assertNull(r[1].smaFirst);
        assertEquals(11.0, r[2].smaFirst, EPS);            // (10+11+12)/3
        assertEquals(34.0 / 3, r[3].smaFirst, EPS);        // (11+12+11)/3
        assertEquals(13.0, r[5].smaFirst, EPS);            // (11+13+15)/3
        assertEquals(15.0, r[7].smaFirst, EPS);            // (15+14+16)/3
        assertNull(r[3].smaSecond);
        assertEquals(11.4, r[4].smaSecond, EPS);           // (10+11+12+11+13)/5
        assertEquals(13.8, r[7].smaSecond, EPS);           // (11+13+15+14+16)/5
        assertNull("a disabled average is not computed", r[7].smaThird);
    }

    @Test
    public void bollingerBandsAreTheAveragePlusMinusSampleDeviationsAndNeedAFullPeriod() {
        set(IndicatorType.BOLLINGER_BANDS, "BOLLINGER_LENGTH", 3);
        set(IndicatorType.BOLLINGER_BANDS, "BOLLINGER_STD_DEV", 1);
        set(IndicatorType.BOLLINGER_BANDS, "BOLLINGER_STD_DEV2", 2);
        set(IndicatorType.BOLLINGER_BANDS, "BOLLINGER_STD_DEV3", 3);
        run(IndicatorType.BOLLINGER_BANDS);

        // The bands need 3 closes, so bars 0 and 1 have none.
        assertNull(r[1].bollingerFirst);
        assertNull(r[1].bollingerSecond);
        // bars 0-2: closes 10 11 12, mean 11, variance (1+0+1)/(3-1) = 1, sd 1
        assertEquals(11.0, r[2].bollingerFirst, EPS);
        assertEquals(12.0, r[2].bollingerSecond, EPS);
        assertEquals(10.0, r[2].bollingerThird, EPS);
        // bars 1-3: closes 11 12 11, mean 34/3, variance (1/9+4/9+1/9)/2 = 1/3, sd 0.57735
        assertEquals(34.0 / 3 + Math.sqrt(1.0 / 3), r[3].bollingerSecond, EPS);
        // bars 3-5: closes 11 13 15, mean 13, variance (4+0+4)/2 = 4, sd 2
        assertEquals(13.0, r[5].bollingerFirst, EPS);
        assertEquals(15.0, r[5].bollingerSecond, EPS);
        assertEquals(11.0, r[5].bollingerThird, EPS);
        assertEquals(17.0, r[5].bollingerFourth, EPS);
        assertEquals(9.0, r[5].bollingerFifth, EPS);
        assertEquals(19.0, r[5].bollingerSixth, EPS);
        assertEquals(7.0, r[5].bollingerSeventh, EPS);

        // a period longer than the bars gives no band at all
        set(IndicatorType.BOLLINGER_BANDS, "BOLLINGER_LENGTH", 9);
        run(IndicatorType.BOLLINGER_BANDS);
        for (IndicatorRecord bar : r) {
            assertNull(bar.bollingerSecond);
            assertNull(bar.bollingerThird);
        }
    }

    @Test
    public void macdIsTheShortMinusTheLongEmaAndItsSignalAnEmaOfIt() {
        set(IndicatorType.MACD, "MACD_SHORT_EMA_LENGTH", 2);
        set(IndicatorType.MACD, "MACD_LONG_EMA_LENGTH", 3);
        set(IndicatorType.MACD, "MACD_SIGNAL_EMA_LENGTH", 2);
        set(IndicatorType.MACD, "MACD_SIGNAL_ENABLED", 1);
        run(IndicatorType.MACD);

        // The EMAs start as running averages (alpha 2/(i+2)) until their length is reached:
        // bar 0: short = long = 10; bar 1: alpha 2/3 for both: 10.6667.
        // Then short alpha 2/3, long alpha 2/4:
        // bar 2: short 2/3*12 + 1/3*10.6667 = 11.5556, long (12+10.6667)/2 = 11.3333, MACD 0.2222
        // bar 3: short 2/3*11 + 1/3*11.5556 = 11.1852, long (11+11.3333)/2 = 11.1667, MACD 0.0185
        // bar 4: short 2/3*13 + 1/3*11.1852 = 12.3951, long (13+11.1667)/2 = 12.0833, MACD 0.3117
        assertEquals(0.0, r[0].macdFirst, EPS);
        assertEquals(0.2222, r[2].macdFirst, EPS);
        assertEquals(0.0185, r[3].macdFirst, EPS);
        assertEquals(0.3117, r[4].macdFirst, EPS);
        // signal, alpha 2/3, seeded with the mean of the first MACD values (0, 0):
        // bar 2: 0 + 2/3*(0.2222-0) = 0.1481; bar 3: 0.1481 + 2/3*(0.0185-0.1481) = 0.0617;
        // bar 4: 0.0617 + 2/3*(0.3117-0.0617) = 0.2284
        assertEquals(0.1481, r[2].macdSecond, EPS);
        assertEquals(0.0617, r[3].macdSecond, EPS);
        assertEquals(0.2284, r[4].macdSecond, EPS);
        // the oscillator is MACD minus signal; none where both are 0
        assertEquals(0.3117 - 0.2284, r[4].macdThird, EPS);
        assertNull(r[0].macdThird);

        // too few bars for the long EMA: nothing
        set(IndicatorType.MACD, "MACD_LONG_EMA_LENGTH", 9);
        run(IndicatorType.MACD);
        assertNull(r[7].macdFirst);
        assertNull(r[7].macdSecond);
    }

    @Test
    public void rsiIsWildersAverageRiseOverAverageMove() {
        set(IndicatorType.RSI, "RSI1_LENGTH", 3);
        set(IndicatorType.RSI, "RSI2_LENGTH", 8);
        set(IndicatorType.RSI, "RSI1_ENABLED", 1);
        set(IndicatorType.RSI, "RSI2_ENABLED", 1);
        run(IndicatorType.RSI);

        // changes from bar 1: +1 +1 -1 +2 +2 -1 +2
        // bar 3: rises (1+1+0)/3 = 2/3, falls 1/3 -> 66.667
        // bar 4: rises (2/3*2+2)/3 = 10/9, falls (1/3*2+0)/3 = 2/9 -> 83.333
        // bar 5: rises (10/9*2+2)/3 = 38/27, falls (2/9*2)/3 = 4/27 -> 90.476
        // bar 6: rises (38/27*2)/3 = 76/81, falls (4/27*2+1)/3 = 35/81 -> 68.468
        assertNull(r[2].rsiFirst);
        assertEquals(200.0 / 3, r[3].rsiFirst, EPS);
        assertEquals(250.0 / 3, r[4].rsiFirst, EPS);
        assertEquals(3800.0 / 42, r[5].rsiFirst, EPS);
        assertEquals(7600.0 / 111, r[6].rsiFirst, EPS);
        // a line longer than the bars has no value, and leaves the other line's values alone
        assertNull(r[7].rsiSecond);
        assertEquals(7600.0 / 111, r[6].rsiFirst, EPS);
    }

    @Test
    public void slowStochasticsFromTheHighLowRange() {
        set(IndicatorType.STOCHASTICS, "SLOW_STOCHASTICS_HL_LENGTH", 3);
        set(IndicatorType.STOCHASTICS, "SLOW_STOCHASTICS_D_LENGTH", 3);
        set(IndicatorType.STOCHASTICS, "SLOW_STOCHASTICS_SLOW_D_LENGTH", 2);
        run(IndicatorType.STOCHASTICS);

        // %K over 3 bars = (close - lowest low) / (highest high - lowest low):
        // bar 2: (12-9)/(13-9) = 75; bar 3: (11-10)/(13-10) = 33.333; bar 4: (13-10)/(14-10) = 75;
        // bar 5: (15-10)/(16-10) = 83.333; bar 6: (14-11)/(16-11) = 60
        // %D = mean of the last 3 %K (D length 3): bar 4: (75+33.333+75)/3 = 61.111,
        // bar 5: (33.333+75+83.333)/3 = 63.889, bar 6: (75+83.333+60)/3 = 72.778
        // slow %D = mean of the last 2 %D, bar 3's %D being its %K: bar 4: (33.333+61.111)/2 = 47.222,
        // bar 5: (61.111+63.889)/2 = 62.5, bar 6: (63.889+72.778)/2 = 68.333;
        // shown from bar 4, when %K and %D have their full periods
        assertNull(r[3].stochasticsK);
        assertNull(r[3].stochasticsSecond);
        assertEquals(75.0, r[4].stochasticsK, EPS);
        assertEquals(61.1111, r[4].stochasticsFirst, EPS);
        assertEquals(47.2222, r[4].stochasticsSecond, EPS);
        assertEquals(250.0 / 3, r[5].stochasticsK, EPS);
        assertEquals(63.8889, r[5].stochasticsFirst, EPS);
        assertEquals(62.5, r[5].stochasticsSecond, EPS);
        assertEquals(60.0, r[6].stochasticsK, EPS);
        assertEquals(72.7778, r[6].stochasticsFirst, EPS);
        assertEquals(68.3333, r[6].stochasticsSecond, EPS);
    }

    @Test
    public void historicalVolatilityIsTheAnnualisedRootMeanSquareOfLogReturns() {
        set(IndicatorType.HV, "HV_LENGTH", 3);
        run(IndicatorType.HV);

        // bar 3: returns ln(11/10), ln(12/11), ln(11/12) in percent, squared, averaged over 3,
        // square-rooted and times sqrt(250): 142.0856
        assertNull(r[2].hvFirst);
        // The percent returns are 9.531, 8.701 and -8.701. Their squares 90.84, 75.71 and 75.71
        // average 80.75, whose root 8.986 times 15.811 gives about 142.08.
        assertEquals(142.0856, r[3].hvFirst, EPS);
    }

    @Test
    public void dmiFromDirectionalMovesOverTrueRangeAndAdxTheirMeanSpread() {
        set(IndicatorType.DMI, "DMI_DI_LENGTH", 3);
        set(IndicatorType.DMI, "DMI_ADX_LENGTH", 2);
        set(IndicatorType.DMI, "DMI_DI_ENABLED", 1);
        set(IndicatorType.DMI, "DMI_ADX_ENABLED", 1);
        run(IndicatorType.DMI);

        // bar:  1  2  3  4  5  6  7
        // +DM:  1  1  0  2  2  0  2
        // -DM:  0  0  1  0  0  0  0
        // TR:   2  2  2  3  3  2  3
        // bar 3: +DI 2/6 = 33.333, -DI 1/6 = 16.667, DX 16.667/50 = 33.333
        // bar 4: +DI 3/7 = 42.857, -DI 1/7 = 14.286, DX 28.571/57.143 = 50
        // bar 5: +DI 4/8 = 50, -DI 1/8 = 12.5, DX 37.5/62.5 = 60; bar 6: +DI 50, -DI 0, DX 100
        assertEquals(100.0 / 3, r[3].dmiFirst, EPS);
        assertEquals(50.0 / 3, r[3].dmiSecond, EPS);
        assertEquals(300.0 / 7, r[4].dmiFirst, EPS);
        assertEquals(100.0 / 7, r[4].dmiSecond, EPS);
        assertEquals(50.0, r[5].dmiFirst, EPS);
        assertEquals(12.5, r[5].dmiSecond, EPS);
        assertEquals(0.0, r[6].dmiSecond, EPS);
        // ADX is the mean of the last 2 DX: bar 4 (33.333+50)/2, bar 5 (50+60)/2, bar 6 (60+100)/2
        assertNull(r[3].dmiThird);
        assertEquals(125.0 / 3, r[4].dmiThird, EPS);
        assertEquals(55.0, r[5].dmiThird, EPS);
        assertEquals(80.0, r[6].dmiThird, EPS);
    }

    @Test
    public void ichimokuLinesAndSpansShiftedByTheBaseLength() {
        set(IndicatorType.ICHIMOKU, "ICHIMOKU_TENKAN_LENGTH", 2);
        set(IndicatorType.ICHIMOKU, "ICHIMOKU_KIJUN_LENGTH", 3);
        set(IndicatorType.ICHIMOKU, "ICHIMOKU_SENKOU_SPAN2_LENGTH", 4);
        run(IndicatorType.ICHIMOKU);

        // base line = (highest high + lowest low)/2 over 3 bars:
        //   bar 2 (13+9)/2 = 11, bar 3 (13+10)/2 = 11.5, bar 4 (14+10)/2 = 12, bar 5 (16+10)/2 = 13,
        //   bar 6 (16+11)/2 = 13.5, bar 7 (17+13)/2 = 15
        // conversion line over 2 bars:
        //   bar 1 (12+9)/2 = 10.5, bar 2 11.5, bar 3 11.5, bar 4 12, bar 5 13.5, bar 6 14.5, bar 7 15
        assertNull(r[1].ichimokuFirst);
        assertEquals(11.0, r[2].ichimokuFirst, EPS);
        assertEquals(15.0, r[7].ichimokuFirst, EPS);
        assertEquals(10.5, r[1].ichimokuSecond, EPS);
        assertEquals(14.5, r[6].ichimokuSecond, EPS);
        // lagging span: the close 2 bars later (none for the last 2 bars)
        assertEquals(12.0, r[0].ichimokuThird, EPS);
        assertEquals(16.0, r[5].ichimokuThird, EPS);
        // Bars 6 and 7 have no close 2 bars later.
        assertNull(r[6].ichimokuThird);
        // leading span 1: (base + conversion)/2 of 2 bars before:
        //   bar 4 (11+11.5)/2 = 11.25, bar 7 (13+13.5)/2 = 13.25, and ahead of the last bar:
        //   bar 8 (13.5+14.5)/2 = 14, bar 9 (15+15)/2 = 15
        assertNull(r[3].ichimokuFourth);
        assertEquals(11.25, r[4].ichimokuFourth, EPS);
        assertEquals(13.25, r[7].ichimokuFourth, EPS);
        // The shift is 2 bars with a base length of 3. shiftedBars holds the leading spans for the
        // bars after the last one, ahead[0] being bar 8. getIndicator returns an ItemRegistry, so
        // the cast is needed to reach shiftedBars.
        IndicatorRecord[] ahead = ((IchimokuIndicator) controller.getIndicator(IndicatorType.ICHIMOKU)).shiftedBars;
        assertEquals(14.0, ahead[0].ichimokuFourth, EPS);
        assertEquals(15.0, ahead[1].ichimokuFourth, EPS);
        // leading span 2: (highest high + lowest low)/2 over 4 bars, 2 bars before:
        //   bars 0-3 (13+9)/2 = 11 at bar 5, bars 2-5 (16+10)/2 = 13 at bar 7, bars 4-7 (17+11)/2 = 14 at bar 9
        assertNull(r[4].ichimokuFifth);
        assertEquals(11.0, r[5].ichimokuFifth, EPS);
        assertEquals(13.0, r[7].ichimokuFifth, EPS);
        assertEquals(14.0, ahead[1].ichimokuFifth, EPS);
    }
}
