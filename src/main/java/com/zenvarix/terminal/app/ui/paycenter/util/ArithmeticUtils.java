package com.zenvarix.terminal.app.ui.paycenter.util;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic on amounts given as text.
 */
public class ArithmeticUtils {

    /**
     * The exact product, e.g. mul("100.5", "3") gives 301.5. Null or empty text counts as 0.
     */
    public static BigDecimal mul(String v1, String v2) {
        return toDecimal(v1).multiply(toDecimal(v2));
    }

    private static BigDecimal toDecimal(String value) {
        if (value == null || value.trim().isEmpty()) {
            return BigDecimal.ZERO;
        }
        return new BigDecimal(value.trim());
    }
}
