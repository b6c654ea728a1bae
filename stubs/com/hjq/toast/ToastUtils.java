// Stand-in for hjq Toast (ToastUtils) 8.x (not served here): written from this project's callers.
package com.hjq.toast;

import android.content.Context;
import android.view.Gravity;

/**
 * Global toast settings: the application context toasts are made with and where they appear.
 */
public final class ToastUtils {

    private static Context sContext;
    private static int sGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private static int sXOffset;
    private static int sYOffset;

    private ToastUtils() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setGravity(int gravity, int xOffset, int yOffset) {
        sGravity = gravity;
        sXOffset = xOffset;
        sYOffset = yOffset;
    }
}
