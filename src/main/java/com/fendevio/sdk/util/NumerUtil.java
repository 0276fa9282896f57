package com.fendevio.sdk.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumerUtil {

    /** a - b without binary floating-point error. */
    public static double subDouble(double a, double b) {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
    }

    /** a × b rounded to cents (half up). */
    public static double mulDouble(double a, double b) {
        return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
