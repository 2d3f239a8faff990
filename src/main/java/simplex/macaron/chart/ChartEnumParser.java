/*
 * Maps configuration text to chart enums and direction codes by exact, case-sensitive string
 * comparison. Unknown alignment text throws IllegalArgumentException, and unknown visibility text
 * throws IllegalStateException. Unknown direction text falls back to 0 instead of failing.
 */
package simplex.macaron.chart;

import simplex.macaron.chart.axis.AbstractAxis;
import simplex.macaron.chart.util.TextUtility;

public final class ChartEnumParser {
    /**
     * A null argument throws NullPointerException from equals before any match is tried.
     */
    public static TextUtility.HorizontalAlignment parseHorizontalAlignment(String valueStrig) {

        if (valueStrig.equals("CENTER")) {
            return TextUtility.HorizontalAlignment.CENTER;
        }

        else if (valueStrig.equals("LEFT")) {
            return TextUtility.HorizontalAlignment.LEFT;
        }

        else if (valueStrig.equals("RIGHT")) {
            return TextUtility.HorizontalAlignment.RIGHT;
        } else {
            throw new IllegalArgumentException("Illegal HorizontalAligment value.");
        }
    }

    public static AbstractAxis.Visibility parseVisibility(String visibilityString) {
        if (visibilityString.equals("VISIBLE")) {
            return AbstractAxis.Visibility.VISIBLE;
        } else if (visibilityString.equals("INVISIBLE")) {
            return AbstractAxis.Visibility.INVISIBLE;
        } else if (visibilityString.equals("GONE")) {
            return AbstractAxis.Visibility.GONE;
        } else {
            throw new IllegalStateException("Illegal Visible value.");
        }
    }

    /**
     * Returns 1 for "LEFT" and 3 for "RIGHT". Any other string, including "left" in lower case,
     * yields 0.
     */
    public static short parseDirection(String directionString) {
        if (directionString.equals("LEFT")) {
            return 1;
        } else if (directionString.equals("RIGHT")) {
            return 3;
        } else {
            return 0;
        }
    }

}
