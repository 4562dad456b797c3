/*
 * Wraps each double in a BigDecimal built from its shortest decimal string, does the operation
 * exactly, then converts the result back to a double.
 */
package com.VELVEVIA.zalvaria.utils;

import java.math.BigDecimal;

/**
 * Money arithmetic on doubles done in decimal, so 0.1 + 0.2 style errors do not show in prices.
 */
public class MathsUtil {

    public static double sub(double v1, double v2) {
        // Double.toString keeps 0.1 as "0.1", whereas new BigDecimal(0.1) would carry the binary
        // error of the double.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // sub(0.3, 0.1) gives 0.2, where plain double subtraction gives 0.19999999999999998.
        return b1.subtract(b2).doubleValue();
    }

    public static double mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    /**
     * Rounds half up to scale decimal places: round(2.345, 2) is 2.35.
     */
    public static double round(double v, int scale) {
        BigDecimal b = new BigDecimal(Double.toString(v));
        // The result is a double again, so trailing zeros are lost: round(2.5, 2) returns 2.5.
        return b.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
