/*
 * Shows centered toasts through one shared Toast that later calls reuse, swapping in the new text
 * instead of stacking new toasts. Each show cancels any pending hide and posts a fresh one on a
 * Handler, so the toast is cancelled 2000 ms after the latest call, whichever length was
 * requested. The Handler is bound to the Looper of the thread that first loads the class.
 */
package com.biz.util;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {
    private static final int DURATION = 2000;
    /**
     * Created on the first show with that call's context and duration; later calls change only its
     * text, so the first duration is kept.
     */
    private static Toast mToast;
    private static Handler mHandler = new Handler();
    private static Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            mToast.cancel(); //关闭toast
        }
    };

    // 自定义一个 Toast
    private static void showToast(Context context, String msg, int duration) {
        // Removing the pending hide first stops an earlier call's timer from cutting the new
        // message short.
        mHandler.removeCallbacks(hideRunnable);
        if (mToast != null) {
            mToast.setText(msg);
        } else {
            mToast = Toast.makeText(context, msg, duration);
        }
        mToast.setGravity(Gravity.CENTER, 0, 0);
        // For example, calls at 0 ms and 1500 ms give a single hide at 3500 ms.
        mHandler.postDelayed(hideRunnable, DURATION);
        mToast.show();
    }

    private static void showToast(Context context, int msg, int duration) {
        mHandler.removeCallbacks(hideRunnable);
        if (mToast != null) {
            mToast.setText(msg);
        } else {
            mToast = Toast.makeText(context, msg, duration);
        }
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mHandler.postDelayed(hideRunnable, DURATION);
        mToast.show();
    }

    public static void showLong(Context context, String message) {
        if (context != null && !TextUtils.isEmpty(message)) {
            showToast(context, message, Toast.LENGTH_LONG);
        }
    }

    public static void showShort(Context context, String message) {
        if (context != null && !TextUtils.isEmpty(message)) {
            showToast(context, message, Toast.LENGTH_SHORT);
        }
    }

    /**
     * The int overloads skip the null and empty checks and pass the value to Toast as a string
     * resource id.
     */
    public static void showShort(Context context, int message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, int message) {
        showToast(context, message, Toast.LENGTH_LONG);
    }
}
