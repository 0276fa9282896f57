package com.fendevio.sdk.util;

import java.math.BigDecimal;

public class NumerUtil {

    /** a - b without binary floating-point error. */
    public static double subDouble(double a, double b) {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
    }
}
