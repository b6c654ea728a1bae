// Stand-in for lib_zxing (com.uuzuche.lib_zxing, not served here): written from this project's callers.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.os.Bundle;

public class CodeUtils {
    static final String LAYOUT_ID = "layout_id";

    private static boolean sLightEnabled;

    /**
     * Gives the capture fragment the layout it shows.
     */
    public static void setFragmentArgs(CaptureFragment captureFragment, int layoutId) {
        if (captureFragment == null)
            return;
        Bundle bundle = captureFragment.getArguments() != null ? captureFragment.getArguments() : new Bundle();
        bundle.putInt(LAYOUT_ID, layoutId);
        captureFragment.setArguments(bundle);
    }

    /**
     * Switches the camera light on or off; without a camera only the state is kept.
     */
    public static void isLightEnable(boolean isEnable) {
        sLightEnabled = isEnable;
    }

    /**
     * Lets the capture fragment take the next code after a result.
     */
    public static void continueScan(CaptureFragment captureFragment) {
        if (captureFragment != null)
            captureFragment.resumeScan();
    }

    public interface AnalyzeCallback {
        void onAnalyzeSuccess(Bitmap mBitmap, String result);

        void onAnalyzeFailed();
    }
}
