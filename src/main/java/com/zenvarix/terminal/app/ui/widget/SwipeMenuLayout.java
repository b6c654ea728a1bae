/*
 * Lays out a row with its first child as the content and the other children as menu buttons to the
 * content's right, and opens or closes the menu by scrolling the row horizontally. The content is
 * measured to the row's width and each menu child to its natural width, then all are placed side
 * by side from the left padding. As a result the menus start past the right edge and show only
 * when scrollX is above 0. scrollX is the only open state: 0 means closed and mMenuWidth means
 * fully open. onInterceptTouchEvent takes over a horizontal drag from the children once it passes
 * the touch slop, onTouchEvent scrolls within that range, and release snaps the row to one end.
 */
package com.zenvarix.terminal.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A list row whose first child is the content and whose other children are menu buttons laid
 * out to its right: swiping left reveals them, swiping right (or quickClose) hides them again.
 * Swiping can be turned off.
 */
public class SwipeMenuLayout extends ViewGroup {

    /**
     * The distance in pixels a finger must travel sideways before a move counts as a swipe rather
     * than a tap.
     */
    private final int mTouchSlop;
    private boolean mSwipeEnable = true;
    /**
     * The sum of the visible menu widths, recomputed on every measure; it is the upper limit for
     * scrollX.
     */
    private int mMenuWidth;
    /**
     * mDownX is where the gesture started; mLastX is the previous event's x and gives the step of
     * each move.
     */
    private float mDownX;
    private float mLastX;
    private boolean mDragging;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Being clickable makes the row accept ACTION_DOWN itself, so it keeps receiving the moves
        // even when no child takes the touch.
        setClickable(true);
    }

    public void setSwipeEnable(boolean swipeEnable) {
        mSwipeEnable = swipeEnable;
        if (!swipeEnable) {
            // Closes the row, so one switched off while open does not stay open with no way to
            // swipe it shut.
            quickClose();
        }
    }

    /**
     * Hides the menu at once, without animation.
     */
    public void quickClose() {
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        mMenuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (i == 0) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                height = Math.max(height, child.getMeasuredHeight());
                // With no width limit from the parent, the row takes the content's width.
                if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                    width = child.getMeasuredWidth();
                }
            } else {
                // Menus are measured with an unspecified width to get their natural size; for
                // example buttons of 80px and 60px make mMenuWidth 140.
                measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
                mMenuWidth += child.getMeasuredWidth();
                height = Math.max(height, child.getMeasuredHeight());
            }
        }
        // The height is the tallest visible child plus vertical padding, limited by the parent's
        // height spec.
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        // Content and menus take the row's full height.
        int exactHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // In the second pass the content gets exactly the row width minus padding, and each
            // menu keeps its measured width; all of them get the same exact height.
            int childWidth = i == 0 ? MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY);
            child.measure(childWidth, exactHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children follow one another; with no padding and a 1080px row, a 140px menu lies at
            // 1080 to 1220, off screen until the row scrolls.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mSwipeEnable) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance is tested; once it passes the slop the row steals the
                // gesture from its children.
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    // Stops the parent list from taking the rest of this gesture, for example for
                    // its own vertical scroll.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSwipeEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // dx is positive when the finger moves left, which opens the menu; for example at
                // scrollX 50 a move from 300 to 280 gives dx 20 and scrollX 70, clamped to the
                // range from 0 to mMenuWidth.
                float dx = mLastX - ev.getX();
                mLastX = ev.getX();
                // When no child took the down event, moves arrive here without passing the
                // intercept, so the slop is checked here as well.
                if (mDragging || Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    int x = (int) Math.max(0, Math.min(mMenuWidth, getScrollX() + dx));
                    scrollTo(x, 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With mMenuWidth 140 the threshold is 70: releasing at scrollX 71 opens to 140,
                // and releasing at 70 closes to 0.
                if (mDragging) {
                    mDragging = false;
                    // Opens when dragged past half the menu width, otherwise closes.
                    scrollTo(getScrollX() > mMenuWidth / 2 ? mMenuWidth : 0, 0);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
