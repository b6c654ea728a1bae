/*
 * The wheel is set up from XML attributes and setters, and the setters only store values. onDraw
 * draws the ring image upright, then rotates the canvas by mAngle to draw the sectors, texts and
 * icons, then draws the centre image upright again. startRotate animates mAngle with a
 * decelerating ValueAnimator and redraws on every frame. mRotating ignores new spins until the
 * current one ends.
 */
package com.zenvarix.terminal.app.ui.widget.lottery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.zenvarix.terminal.app.R;

import java.util.List;

/**
 * The lottery wheel: tradNum sectors in alternating colours, each with its description and
 * optional icon, inside an optional ring image. startRotate(n) turns the wheel at least
 * minTimes full turns in tradCostTime ms so that sector n (1 = the first, clockwise from the
 * top) stops under the pointer at the top, then reports rotateEnd(n, its description).
 */
public class TurntableView extends View {

    private final Paint mSectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    /**
     * Sector i uses mColors[i % length]; a null entry or an empty array draws white.
     */
    private Integer[] mColors;
    private String[] mTradDsc;
    private List<Bitmap> mIcons;
    private Drawable mRingImage;
    private Drawable mMainImage;
    /**
     * Defaults of 6 sectors, 3 turns and 5000 ms; the XML attributes can replace the sector count
     * and the duration.
     */
    private int mTradNum = 6;
    private int mMinTimes = 3;
    private int mTradCostTime = 5000;
    private int mType;
    /**
     * The canvas rotation in degrees, clockwise. It grows with each spin and is set back to 0 only
     * by show().
     */
    private float mAngle;
    private boolean mRotating;
    private RotateListener mRotateListener;

    public TurntableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int background = Color.parseColor("#FFF4D6");
        int line = Color.parseColor("#FFC94D");
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.turntableView);
            try {
                background = ta.getColor(R.styleable.turntableView_turntable_backgroundColor, background);
                line = ta.getColor(R.styleable.turntableView_turntable_lineColor, line);
                mTradNum = ta.getInteger(R.styleable.turntableView_turntable_partNum, mTradNum);
                mTradCostTime = ta.getInteger(R.styleable.turntableView_turntable_rotateDuration, mTradCostTime);
            } finally {
                ta.recycle();
            }
        }
        mColors = new Integer[]{background, line};
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.color_333333));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // 14 sp converted to pixels with scaledDensity.
        mTextPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setRotateListener(RotateListener rotateListener) {
        mRotateListener = rotateListener;
    }

    public void setColors(Integer[] colors) {
        mColors = colors;
    }

    public void setTradDsc(String[] tradDsc) {
        mTradDsc = tradDsc;
    }

    public void setRingImage(Integer ringImageRes) {
        mRingImage = ContextCompat.getDrawable(getContext(), ringImageRes);
    }

    public void setIcons(List<Bitmap> icons) {
        mIcons = icons;
    }

    public void setMainImageRes(Integer mainImageRes) {
        mMainImage = ContextCompat.getDrawable(getContext(), mainImageRes);
    }

    public void setMinTimes(int minTimes) {
        mMinTimes = minTimes;
    }

    public void setTextColor(int textColor) {
        mTextPaint.setColor(textColor);
    }

    public void setTextSize(float textSize) {
        mTextPaint.setTextSize(textSize);
    }

    /**
     * Kept for the configuration; the wheel itself always turns.
     */
    public void setType(int type) {
        mType = type;
    }

    public void setTradCostTime(int tradCostTime) {
        mTradCostTime = tradCostTime;
    }

    public void setTradNum(int tradNum) {
        mTradNum = tradNum;
    }

    public int getTradNum() {
        return mTradNum;
    }

    /**
     * Redraws with the configuration set.
     */
    public void show() {
        // Puts sector 1 back at the top.
        mAngle = 0;
        invalidate();
    }

    public void startRotate(final int position) {
        if (mRotating || mTradNum <= 0) {
            return;
        }
        // Clamps the position, so 0 becomes 1 and anything above tradNum becomes the last sector.
        int index = Math.max(1, Math.min(mTradNum, position));
        float sweep = 360f / mTradNum;
        // Sector index-1 spans [start, start + sweep) clockwise from the top; its middle must end
        // at the top.
        float middle = (index - 1) * sweep + sweep / 2;
        float current = mAngle % 360;
        // Rotating clockwise by a moves the middle to middle + a, so the wheel must stop where a ≡
        // 360 − middle. The +720 keeps the % operand non-negative. For example, with 6 sectors and
        // index 2: sweep is 60, middle is 90, and from mAngle 0 the target is 3·360 + 270 = 1350;
        // 90 + 1350 = 1440, a whole number of turns.
        float target = mAngle + Math.max(1, mMinTimes) * 360 + ((360 - middle) - current + 720) % 360;
        ValueAnimator animator = ValueAnimator.ofFloat(mAngle, target);
        // A duration of at least 1 ms.
        animator.setDuration(Math.max(1, mTradCostTime));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            mAngle = (float) animation.getAnimatedValue();
            invalidate();
            if (mRotateListener != null) {
                mRotateListener.rotating(animation);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared before the listener runs, so rotateEnd can start another spin.
                mRotating = false;
                if (mRotateListener != null) {
                    // Falls back to an empty description when there is no entry for the sector.
                    String dsc = mTradDsc != null && index - 1 < mTradDsc.length ? mTradDsc[index - 1] : "";
                    mRotateListener.rotateEnd(index, dsc);
                }
            }
        });
        mRotating = true;
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The wheel is a square that fits the smaller side, centred in the view.
        int size = Math.min(getWidth(), getHeight());
        if (size <= 0 || mTradNum <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (mRingImage != null) {
            mRingImage.setBounds((int) (cx - size / 2f), (int) (cy - size / 2f), (int) (cx + size / 2f), (int) (cy + size / 2f));
            mRingImage.draw(canvas);
        }
        // With a ring image, the sectors fill the inner 85% of the radius.
        float radius = size / 2f * (mRingImage != null ? 0.85f : 1f);
        mRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = 360f / mTradNum;
        canvas.save();
        canvas.rotate(mAngle, cx, cy);
        for (int i = 0; i < mTradNum; i++) {
            // -90 puts sector 0 at the top.
            float start = -90 + i * sweep;
            Integer color = mColors == null || mColors.length == 0 ? Color.WHITE : mColors[i % mColors.length];
            mSectorPaint.setColor(color == null ? Color.WHITE : color);
            canvas.drawArc(mRect, start, sweep, true, mSectorPaint);
            canvas.save();
            // Turns to the middle of the sector, so text and icon drawn straight above the centre
            // sit in the middle of the sector and point outward.
            canvas.rotate(i * sweep + sweep / 2, cx, cy);
            if (mTradDsc != null && i < mTradDsc.length && mTradDsc[i] != null) {
                canvas.drawText(mTradDsc[i], cx, cy - radius * 0.7f, mTextPaint);
            }
            if (mIcons != null && i < mIcons.size() && mIcons.get(i) != null) {
                Bitmap icon = mIcons.get(i);
                float iconSize = radius * 0.25f;
                // A square icon a quarter of the radius wide, its top 0.6 of the radius above the
                // centre, inside the text at 0.7.
                RectF dst = new RectF(cx - iconSize / 2, cy - radius * 0.6f, cx + iconSize / 2, cy - radius * 0.6f + iconSize);
                canvas.drawBitmap(icon, null, dst, null);
            }
            canvas.restore();
        }
        // Undoes the wheel rotation, so the centre image stays upright.
        canvas.restore();
        if (mMainImage != null) {
            // The centre image is 0.6 of the radius wide and high.
            int half = (int) (radius * 0.3f);
            mMainImage.setBounds((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half);
            mMainImage.draw(canvas);
        }
    }
}
