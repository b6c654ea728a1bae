/*
 * setProgress stores a clamped value and calls invalidate. onDraw then paints a background pill
 * across the space inside the padding, and over it a pill of the same height whose width is the
 * stored share of that space. The height defaults to 8 dp unless the parent fixes it.
 */
package com.zenvarix.terminal.app.ui.widget.promotion.progressView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.zenvarix.terminal.app.R;

/**
 * A rounded horizontal bar filled to a percentage (0 to 100; other values, NaN and infinity
 * included, are clamped).
 */
public class LineProgressView extends View {

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Stays within 0 to 100 because setProgress is the only writer; it starts at 0, so nothing is
     * filled until the first call.
     */
    private double mProgress;

    public LineProgressView(Context context) {
        this(context, null);
    }

    public LineProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBackgroundPaint.setColor(ContextCompat.getColor(context, R.color.bg_color));
        mProgressPaint.setColor(ContextCompat.getColor(context, R.color.color_progress));
    }

    public void setProgress(double progress) {
        // Math.min and Math.max return NaN when given NaN, so NaN is mapped to 0 first; infinities
        // are clamped by min and max.
        if (Double.isNaN(progress)) {
            progress = 0;
        }
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 8 dp in pixels, e.g. 24 px at density 3. resolveSize uses it as is when the height is
        // unspecified, caps it at the limit for AT_MOST, and lets an exact height win.
        int defaultHeight = (int) (8 * getResources().getDisplayMetrics().density);
        // getDefaultSize returns the offered width for both AT_MOST and EXACTLY, so a wrap_content
        // bar still fills the width its parent gives it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(defaultHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // Half the inner height, so both ends of each pill are full semicircles.
        float radius = (bottom - top) / 2;
        mRect.set(left, top, right, bottom);
        canvas.drawRoundRect(mRect, radius, radius, mBackgroundPaint);
        if (mProgress > 0) {
            // The fill covers progress percent of the inner width, e.g. a 200 px inner width at 25
            // puts the right edge at left + 50.
            mRect.set(left, top, left + (float) ((right - left) * mProgress / 100), bottom);
            canvas.drawRoundRect(mRect, radius, radius, mProgressPaint);
        }
    }
}
