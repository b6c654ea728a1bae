package com.zenvarix.terminal.app.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Text helpers for showing values.
 */
public class StringUtils {

    /**
     * Null gives "", anything else its text.
     */
    public static String getValue(Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * A number with exactly two decimals, rounded half up: 12.5 gives "12.50", 3.456 gives "3.46".
     * Numeric text is accepted too; null or non-numeric values give "0.00".
     */
    public static String format2(Object value) {
        BigDecimal number;
        try {
            number = value == null ? BigDecimal.ZERO : new BigDecimal(value.toString().trim());
        } catch (NumberFormatException e) {
            number = BigDecimal.ZERO;
        }
        return number.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Lets the box take only a money amount: digits with at most one point and two decimals.
     */
    public static void editTextInputFilter(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String result = dest.subSequence(0, dstart).toString()
                        + source.subSequence(start, end)
                        + dest.subSequence(dend, dest.length());
                if (result.matches("\\d*(\\.\\d{0,2})?")) {
                    return null;
                }
                return "";
            }
        }});
    }

    /**
     * The text wrapped in an HTML font tag with the colour resource, for Html.fromHtml: e.g.
     * {@code <font color="#FF8800">12</font>}.
     */
    public static String getHtmlWithColorFromColorRes(Context context, int colorRes, String text) {
        int color = ContextCompat.getColor(context, colorRes);
        return "<font color=\"" + String.format("#%06X", 0xFFFFFF & color) + "\">" + getValue(text) + "</font>";
    }
}
