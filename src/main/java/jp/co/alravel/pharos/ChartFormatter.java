/*
 * Static helpers for chart text: number formatting with thousands separators and a fixed count of
 * decimals, pattern strings built from a precision, a resource-key suffix chosen by time interval,
 * and a renderer type chosen by bar presentation. format2 keeps one DecimalFormat per precision
 * and per thread, since DecimalFormat instances are not meant for concurrent use. The
 * per-precision holders are shared through a concurrent map.
 */
package jp.co.alravel.pharos;

import java.text.DecimalFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.alravel.pharos.enums.BarPresentationType;

import simplex.macaron.chart.data.AbstractTimeDataset.Interval;
import simplex.macaron.chart.data.renderer.RendererType;

/**
 * チャート用ヘルパークラス
 */
public final class ChartFormatter {
    /**
     * Maps a precision to its per-thread formatter holder; format2 fills it lazily.
     */
    private static Map<Integer, DecimalFormatCache> formatCache = new ConcurrentHashMap<Integer, DecimalFormatCache>();

    /**
     * ThreadLocal whose first get on each thread builds a DecimalFormat from
     * thousandsPattern(precision).
     */
    private static final class DecimalFormatCache extends ThreadLocal {
        private int precision;

        public DecimalFormatCache(int precision) {
            this.precision = precision;
        }

        @Override
        protected final Object initialValue() {
            String pattern = thousandsPattern(precision);
            return new DecimalFormat(pattern);
        }
    }

    /**
     * フォーマットを適用する
     */
    public static String format2(double value, int precision) {
        // Looks up the holder for this precision, creating and storing one on first use.
        DecimalFormatCache cache = formatCache.get(precision);
        if (cache == null) {
            cache = new DecimalFormatCache(precision);
            formatCache.put(precision, cache);
        }
        // cache.get() returns this thread's formatter, creating it on the first call. For
        // precision 2, 1234.5 formats as "1,234.50".
        return ((DecimalFormat) cache.get()).format(value);
    }

    /**
     * フォーマットを生成する
     */
    public static String decimalPattern(int precision) {
        // Precision 3 yields "0.000"; zero or a negative precision yields "0".
        return appendDecimals(new StringBuilder("0"), precision);
    }

    /**
     * 桁区切りのフォーマット
     */
    public static String thousandsPattern(int precision) {
        // Precision 2 yields "#,##0.00". Zero or a negative precision gives "#,##0", which prints
        // whole numbers with grouping.
        return appendDecimals(new StringBuilder("#,##0"), precision);
    }

    /**
     * 小数点を付与
     */
    private static String appendDecimals(StringBuilder sb, int precision) {
        // A non-positive precision adds neither the point nor any digits, so the pattern has no
        // fraction part.
        if (precision > 0) {
            sb.append(".");
            for (int i = 0; i < precision; i++) {
                sb.append("0");
            }
        }
        return sb.toString();
    }

    /**
     * 間隔の接尾辞の追加
     */
    public static String intervalSuffix(Interval interval, String key) {
        // Appends a suffix chosen by the interval; for example, key "RATE" with Interval.DAY
        // returns "RATE_DAY". Any interval not listed here, including null, falls through to
        // "_TICK".
        if (interval == Interval.MINUTE) {
            key += "_1MIN";
        } else if (interval == Interval.FIVE_MINUTES) {
            key += "_5MIN";
        } else if (interval == Interval.DAY) {
            key += "_DAY";
        } else if (interval == Interval.WEEK) {
            key += "_WEEK";
        } else if (interval == Interval.MONTH) {
            key += "_MONTH";
        } else {
            key += "_TICK";
        }
        return key;
    }

    /**
     * バープレゼンテーションに応じたレンダラタイプの選出
     */
    public static RendererType rendererFor(BarPresentationType presentationType) {
        RendererType rendererType;
        // A switch on an enum throws NullPointerException for a null presentationType. Every value
        // other than BAR and LINE uses the box renderer.
        switch (presentationType) {
        case BAR:
            rendererType = RendererType.BAR_RENDERER;
            break;
        case LINE:
            rendererType = RendererType.LINE_RENDERER;
            break;
        default:
            rendererType = RendererType.BOX_RENDERER;
            break;
        }
        return rendererType;
    }
}
