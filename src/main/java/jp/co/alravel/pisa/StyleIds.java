package jp.co.alravel.pisa;

/**
 * Styleable attribute arrays that the custom views read by index (declared in res/values/attrs.xml).
 */
public final class StyleIds {

    private StyleIds() {
    }

    /**
     * Each array lists its attributes in the order of the indices the views read. The attributes
     * are declared in that same order, so every array is in ascending id order as
     * obtainStyledAttributes requires.
     */
    public static final class Styleables {

        private Styleables() {
        }

        /** 0: format, 1: emptyText, 2: value, 3: autoColorEnabled. */
        public static final int[] NumberTextView = {
                R.attr.format, R.attr.emptyText, R.attr.value, R.attr.autoColorEnabled
        };

        /** 0: singleLine. */
        public static final int[] TextView = {
                android.R.attr.singleLine
        };

        /** 0: useUnitDigits. */
        public static final int[] PriceView = {
                R.attr.useUnitDigits
        };

        /** 0: nullText, 1: format (a DateFormatType index or a format string). */
        public static final int[] DateTextView = {
                R.attr.nullText, R.attr.format
        };

        /**
         * 0: openNumberPadOnClick, 1: maxValue, 2: minValue, 3: spinDelay, 4: spinWait, 5: step,
         * 6: initialNumber, 7: allowFraction, 8: fractionMaxLength, 9: integerMaxLength,
         * 10: enableNumberPadZero, 11: enableNumberPadPlusMinus.
         */
        public static final int[] SpinInput = {
                R.attr.openNumberPadOnClick, R.attr.maxValue, R.attr.minValue, R.attr.spinDelay,
                R.attr.spinWait, R.attr.step, R.attr.initialNumber, R.attr.allowFraction,
                R.attr.fractionMaxLength, R.attr.integerMaxLength, R.attr.enableNumberPadZero,
                R.attr.enableNumberPadPlusMinus
        };

        /** 0: value. */
        public static final int[] PisaRadioButton = {
                R.attr.value
        };

        /** 0: enumClass, 1: hiddenEnum (comma-separated constant names), 2: enabled. */
        public static final int[] EnumSpinner = {
                R.attr.enumClass, R.attr.hiddenEnum, R.attr.enabled
        };
    }
}
