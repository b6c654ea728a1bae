/*
 * Callbacks around one spin: before it starts, with the clicked start image; while it runs, with
 * the animator; and when it ends, with the result position and its text.
 */
package com.zenvarix.terminal.app.ui.widget.lottery;

import android.animation.ValueAnimator;
import android.widget.ImageView;

/**
 * 开始滚动
 * 开始前
 * 滚动中
 * 停止后
 */
public interface RotateListener {
    void rotateBefore(ImageView startImg);

    void rotating(ValueAnimator valueAnimator);

    void rotateEnd(int position, String dsc);
}
