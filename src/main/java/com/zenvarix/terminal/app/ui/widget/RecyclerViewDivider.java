/*
 * Decorates a RecyclerView with a line after each visible child except the last. The line is drawn
 * either solid from a Drawable or dashed with a Paint. Every constructor goes through the
 * three-argument one, which checks the orientation, loads the theme's list divider and prepares
 * the paint; the other two then replace the drawable and the thickness. getItemOffsets reserves
 * mDividerHeight pixels below every item, and onDraw paints into the list's canvas, drawing
 * horizontal lines under items or vertical lines to their right depending on mOrientation.
 */
package com.zenvarix.terminal.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * [recyclerview分割线]
 * <p>
 * 带间隔的Recycler分割线，不涉及到最后一条item的处理
 */

public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    /**
     * A single theme attribute, read back at index 0 as the default divider drawable.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Paint mPaint;

    /**
     * Overwritten by the style that every constructor receives.
     */
    private Style mStyle = Style.SOLIDLINE;

    private Drawable mDividerDrawable;

    /**
     * Holds LinearLayoutManager.HORIZONTAL or VERTICAL, because the constructor rejects anything
     * else.
     */
    private int mOrientation;

    // 分割线的高度，默认为2px
    private int mDividerHeight = 2;

    public enum Style {
        /**
         * 点状线
         */
        DASHLINE,
        /**
         * 实线
         */
        SOLIDLINE }

    /**
     * 自带的分割线构造
     *
     * @param context     用于获取系统提供的默认的分割线绘制
     * @param orientation recyclerView 方向
     * @param style       线的风格
     */
    public RecyclerViewDivider(Context context, int orientation, Style style) {
        // Any value other than the two LinearLayoutManager constants throws here, at construction.
        if (orientation != LinearLayoutManager.HORIZONTAL &&
                orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("输入参数不正确！请输入正确的参数！");
        }
        mOrientation = orientation;

        mStyle = style;

        // The TypedArray is recycled only after the paint setup below, once the drawable has been
        // read.
        final TypedArray ta = context.obtainStyledAttributes(ATTRS);
        // Only the three-argument constructor keeps this theme drawable; the other constructors
        // replace it.
        mDividerDrawable = ta.getDrawable(0);

        // 初始化画笔
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Dashes are drawn as a stroked path, so the paint needs STROKE; the solid style draws
        // with the drawable instead.
        if (style == Style.DASHLINE) {
            mPaint.setStyle(Paint.Style.STROKE);
        } else {
            mPaint.setStyle(Paint.Style.FILL);
        }
        ta.recycle();
    }

    /**
     * 通过Drawable 构建分割线
     *
     * @param context         用于获取系统提供的默认的分割线绘制
     * @param orientation     recyclerView 方向
     * @param dividerDrawable 自定义的分割线
     * @param style           线的风格
     */
    public RecyclerViewDivider(Context context, int orientation, int dividerDrawable, Style style) {
        this(context, orientation, style);
        mDividerDrawable = ContextCompat.getDrawable(context, dividerDrawable);
        // The height follows the drawable's intrinsic height. A drawable without one, such as a
        // plain colour, keeps the default height.
        if (mDividerDrawable.getIntrinsicHeight() >= 0) {
            mDividerHeight = mDividerDrawable.getIntrinsicHeight();
        }
    }

    /**
     * 通过颜色和大小来构建分割线
     *
     * @param context       用于获取系统提供的默认的分割线绘制
     * @param orientation   recyclerView 方向
     * @param dividerHeight 分割线大小
     * @param dividerColor  分割线颜色
     * @param style         线的风格
     */
    public RecyclerViewDivider(Context context, int orientation, int dividerHeight, int dividerColor, Style style) {
        this(context, orientation, style);
        // The height is taken as pixels and used both for the item offset and for the thickness of
        // the solid strip.
        mDividerHeight = dividerHeight;
        // DASHLINE draws with the paint and SOLIDLINE with the drawable, so both take the colour.
        mPaint.setColor(dividerColor);
        mDividerDrawable = new ColorDrawable(dividerColor);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only a bottom gap is reserved, for every item including the last, whichever orientation
        // is set.
        outRect.set(0, 0, 0, mDividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // HORIZONTAL draws horizontal lines beneath each child. Any other value, which the
        // constructor limits to VERTICAL, draws vertical lines beside them.
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            drawHorizontalLine(c, parent);
        } else {
            drawVerticalLine(c, parent);
        }
    }

    private void drawHorizontalLine(Canvas canvas, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        // The line spans the list's inner width, and each child's left and right margins narrow it
        // further.
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        int childSize = parent.getChildCount();
        // Stopping one short leaves no line after the last attached child. With no children the
        // bound becomes -1, so nothing is drawn.
        childSize = childSize - 1;
        for (int i = 0; i < childSize; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // For example, a child whose bottom is at 100, with a bottom margin of 4 and a 2 px
            // divider, gets a strip from 104 to 106.
            int top = child.getBottom() + layoutParams.bottomMargin;
            int bottom = top + mDividerHeight;
            // With the first two constructors the paint keeps its default colour, because only the
            // colour constructor sets one.
            if (mStyle == Style.DASHLINE && mPaint != null) {
                Path path = new Path();
                path.moveTo(left+layoutParams.leftMargin, top);
                path.lineTo(right-layoutParams.rightMargin, top);
                // Dashes are 8 px on and 8 px off from phase 0. The path runs along top alone, so
                // its thickness comes from the paint's stroke width, not mDividerHeight.
                PathEffect effects = new DashPathEffect(new float[]{8, 8, 8, 8}, 0);
                mPaint.setPathEffect(effects);
                canvas.drawPath(path, mPaint);
            } else if (mDividerDrawable != null) {
                // A solid line fills the whole strip that getItemOffsets reserves under the child.
                mDividerDrawable.setBounds(left+layoutParams.leftMargin, top, right-layoutParams.rightMargin, bottom);
                mDividerDrawable.draw(canvas);
            }
        }
    }

    private void drawVerticalLine(Canvas canvas, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        int childSize = parent.getChildCount();
        // As in the horizontal case, the last attached child gets no line.
        childSize = childSize - 1;
        for (int i = 0; i < childSize; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // For example, a right edge at 200 with no right margin and a 2 px divider gives a
            // strip from x 200 to 202.
            int left = child.getRight() + layoutParams.rightMargin;
            int right = left + mDividerHeight;
            if (mPaint != null && mStyle == Style.DASHLINE) {
                Path path = new Path();
                path.moveTo(left, top+layoutParams.topMargin);
                path.lineTo(left, bottom-layoutParams.bottomMargin);
                PathEffect effects = new DashPathEffect(new float[]{8, 8, 8, 8}, 0);
                mPaint.setPathEffect(effects);
                canvas.drawPath(path, mPaint);
            } else if (mDividerDrawable != null) {
                // The vertical span is narrowed by each child's top and bottom margins.
                mDividerDrawable.setBounds(left, top+layoutParams.topMargin, right, bottom-layoutParams.bottomMargin);
                mDividerDrawable.draw(canvas);
            }
        }
    }
}
