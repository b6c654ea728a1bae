// Stand-in for SmartRefreshLayout 1.0.x (not served here): written from this project's callers.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The line of text the classic header and footer show: the idle text, the text while pulled far
 * enough, and the text while busy (refreshing or loading).
 */
public abstract class ClassicsText extends TextView {
    private final String mIdle;
    private final String mPulling;
    private final String mBusy;

    protected ClassicsText(Context context, String idle, String pulling, String busy) {
        super(context);
        mIdle = idle;
        mPulling = pulling;
        mBusy = busy;
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setText(idle);
    }

    public View getView() {
        return this;
    }

    public void onStateChanged(boolean pulling, boolean busy) {
        setText(busy ? mBusy : pulling ? mPulling : mIdle);
    }

    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            setTextColor(colors[1]);
        }
    }
}
