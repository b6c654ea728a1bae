package com.biz.widget.recyclerview;

/**
 * Utility class to provide some missing functionality of the float type.
 *
 */
public class FloatUtil
{
    private static final float EPSILON = 0.00000001f;

    /**
     * Compares two float values for being equal.
     *
     * Tests if their absolute difference is less than or equal to EPSILON.
     *
     * @return true if a and b have nearly the same value, otherwise false.
     */
    public static boolean compareFloats(final float a, final float b)
    {
        // Float spacing near 1.0 is about 1.2e-7, above EPSILON, so there only exactly equal
        // values pass.
        return Math.abs(a - b) <= EPSILON;
    }
}
