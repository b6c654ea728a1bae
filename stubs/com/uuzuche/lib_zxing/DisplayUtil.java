// Stand-in for lib_zxing (com.uuzuche.lib_zxing, not served here): written from this project's callers.
package com.uuzuche.lib_zxing;

import android.content.Context;

public class DisplayUtil {

    /**
     * Converts density-independent pixels to pixels, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
