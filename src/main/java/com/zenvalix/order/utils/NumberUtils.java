/*
 * Turns a double into price text with a fixed two-decimal pattern and no digit grouping.
 */
package com.zenvalix.order.utils;

import java.text.DecimalFormat;

/**
 * Price text for the dish lists.
 */
public class NumberUtils {

    /**
     * Formats a price with two decimals, e.g. 12.5 gives "12.50" and 0 gives "0.00".
     */
    public static String format(double value) {
        // The pattern always shows at least one integer digit and exactly two decimals.
        // DecimalFormat rounds HALF_EVEN by default, so 2.125 gives 2.12, and it uses the default
        // locale's decimal separator.
        DecimalFormat df = new DecimalFormat("######0.00");
        return df.format(value);
    }
}
