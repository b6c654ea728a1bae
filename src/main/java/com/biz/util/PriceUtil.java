package com.biz.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money display. The callers pass amounts in yuan (product prices are Double yuan, and the cart
 * total is the truncated yuan sum), so no unit conversion is done here.
 */
public class PriceUtil {

    /**
     * Yuan with a currency sign and two decimals, e.g. 12.5 gives "¥12.50" and 0L gives "¥0.00".
     */
    public static String formatRMB(double yuan) {
        return "¥" + BigDecimal.valueOf(yuan).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
