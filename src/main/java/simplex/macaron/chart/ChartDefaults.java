/*
 * Holds fixed defaults for chart drawing: ARGB colors built with Color.argb, a dash pattern, the
 * default news rounding and position, and the default axis and tick visibility. Every field is
 * static final, so the values are set once when the class loads.
 */
package simplex.macaron.chart;

import android.graphics.Color;

import simplex.macaron.chart.axis.AbstractAxis;

public final class ChartDefaults {
    /**
     * Dashed pattern 1
     */
    public static final int[] dashPattern = new int[] {2, 1};
    /**
     * Color.argb takes alpha first, so an alpha of 0 here makes the color fully see-through,
     * whatever the channel values are.
     */
    public static final int transparent = Color.argb(0, 0, 0, 0);
    public static final int white = Color.argb(255, 255, 255, 255);

    /**
     * FORWARD is also the rounding that NewsManager assigns to each interval in its default map.
     */
    public static final NewsManager.NewsRounding defaultRounding = NewsManager.NewsRounding.FORWARD;
    /**
     * Matches the CANDLESTICK_LOWER position that a new NewsManager starts with.
     */
    public static final NewsManager.NewsPosition defaultPosition = NewsManager.NewsPosition.CANDLESTICK_LOWER;
    public static final int magentaFill = Color.argb(255, 255, 0, 255);
    public static final int magentaStroke = Color.argb(255, 255, 0, 255);
    public static final int transparentFill = Color.argb(0, 0, 0, 0);
    public static final int transparentStroke = Color.argb(0, 0, 0, 0);
    public static final int paleYellow = Color.argb(255, 255, 255, 192);
    /**
     * An alpha of 128 makes this blue roughly half transparent.
     */
    public static final int slateBlue = Color.argb(128, 128, 128, 255);

    public static final AbstractAxis.Visibility defaultVisibility = AbstractAxis.Visibility.VISIBLE;
    public static final AbstractAxis.Visibility defaultTickVisibility = AbstractAxis.Visibility.VISIBLE;

    /**
     * Holds the same ARGB values as paleYellow and slateBlue.
     */
    public static final int paleYellowAlt = Color.argb(255, 255, 255, 192);
    public static final int slateBlueAlt = Color.argb(128, 128, 128, 255);

    public static final int redBright = Color.argb(255, 255, 26, 26);
    public static final int blueBright = Color.argb(255, 26, 26, 255);
    /**
     * These and the "2" fields repeat the ARGB values of redBright and blueBright.
     */
    public static final int redBrightAlt = Color.argb(255, 255, 26, 26);
    public static final int blueBrightAlt = Color.argb(255, 26, 26, 255);
    public static final int redBright2 = Color.argb(255, 255, 26, 26);
    public static final int blueBright2 = Color.argb(255, 26, 26, 255);

}
