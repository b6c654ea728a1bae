package com.biz.util;

/**
 * Floating-point comparison.
 */
public class MathUtil {
    private static final double EPSILON = 1e-6;

    /**
     * True when the two values differ by less than 1e-6, e.g. a latitude of 0.0 equals 0.0f.
     */
    public static boolean compareEquals(double a, float b) {
        return Math.abs(a - b) < EPSILON;
    }
}
