package com.zenvarix.terminal.app.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.biz.util.Utils;

/**
 * Builds shape backgrounds in code.
 */
public class SelectorUtils {

    /**
     * A rectangle filled with the colour ("#3955A2"), with rounded corners of radiusDp and, when
     * strokeWidthDp is above 0, a border of that width in the same colour.
     */
    public static Drawable createDrawableDefaultWithRadius(Context context, String color, int strokeWidthDp, int radiusDp) {
        int fill = Color.parseColor(color);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fill);
        drawable.setCornerRadius(Utils.dip2px(context, radiusDp));
        if (strokeWidthDp > 0) {
            drawable.setStroke(Utils.dip2px(context, strokeWidthDp), fill);
        }
        return drawable;
    }
}
