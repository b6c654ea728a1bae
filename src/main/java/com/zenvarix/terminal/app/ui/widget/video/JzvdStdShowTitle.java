package com.zenvarix.terminal.app.ui.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.jzvd.JzvdStd;

/**
 * The JiaoZi standard player with its top bar (and so the video title) always shown, also in
 * the normal (not full-screen) state where the standard player hides it.
 */
public class JzvdStdShowTitle extends JzvdStd {

    public JzvdStdShowTitle(Context context) {
        super(context);
    }

    public JzvdStdShowTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro,
                                        int posterImg, int bottomPro, int retryLayout) {
        super.setAllControlsVisiblity(View.VISIBLE, bottomCon, startBtn, loadingPro, posterImg, bottomPro, retryLayout);
    }
}
