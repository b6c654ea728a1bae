// Stand-in for RecyclerView-FlexibleDivider 1.4 (not served here): written from this project's callers.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a divider after each item (below it for horizontal dividers, to its right for vertical
 * ones), and after the last item only when showLastDivider was asked. The divider is a colour,
 * a Paint or a drawable; margin shortens it at both ends.
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    private static final int DEFAULT_SIZE = 2;

    private final Paint mPaint;
    private final Drawable mDrawable;
    private final int mSize;
    private final int mMargin;
    private final boolean mShowLastDivider;
    private final boolean mHorizontal;

    protected FlexibleDividerDecoration(Builder<?> builder, boolean horizontal) {
        mHorizontal = horizontal;
        mMargin = builder.margin;
        mShowLastDivider = builder.showLastDivider;
        if (builder.drawableResId != 0) {
            mDrawable = ContextCompat.getDrawable(builder.context, builder.drawableResId);
            mPaint = null;
        } else {
            mDrawable = null;
            if (builder.paint != null) {
                mPaint = builder.paint;
            } else {
                // With no colour, paint or drawable set, this stub fills a plain rectangle in the
                // default grey kept by the builder, unlike the library, which falls back to the
                // theme's list divider drawable.
                mPaint = new Paint();
                mPaint.setColor(builder.color);
            }
        }
        int size = builder.size;
        if (size < 0) {
            if (builder.paint != null && builder.paint.getStrokeWidth() > 0) {
                size = (int) builder.paint.getStrokeWidth();
            } else if (mDrawable != null) {
                int intrinsic = horizontal ? mDrawable.getIntrinsicHeight() : mDrawable.getIntrinsicWidth();
                size = intrinsic > 0 ? intrinsic : DEFAULT_SIZE;
            } else {
                size = DEFAULT_SIZE;
            }
        }
        mSize = size;
    }

    private boolean hasDivider(RecyclerView parent, View child) {
        int position = parent.getChildAdapterPosition(child);
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        RecyclerView.Adapter adapter = parent.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        return mShowLastDivider || position < count - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(parent, view)) {
            outRect.set(0, 0, 0, 0);
        } else if (mHorizontal) {
            outRect.set(0, 0, 0, mSize);
        } else {
            outRect.set(0, 0, mSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        Rect bounds = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(parent, child)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int tx = (int) child.getTranslationX();
            int ty = (int) child.getTranslationY();
            if (mHorizontal) {
                bounds.left = child.getLeft() + mMargin + tx;
                bounds.right = child.getRight() - mMargin + tx;
                bounds.top = child.getBottom() + params.bottomMargin + ty;
                bounds.bottom = bounds.top + mSize;
            } else {
                bounds.top = child.getTop() + mMargin + ty;
                bounds.bottom = child.getBottom() - mMargin + ty;
                bounds.left = child.getRight() + params.rightMargin + tx;
                bounds.right = bounds.left + mSize;
            }
            if (mDrawable != null) {
                mDrawable.setBounds(bounds);
                mDrawable.draw(c);
            } else {
                c.drawRect(bounds, mPaint);
            }
        }
    }

    /**
     * Settings shared by both dividers; each setter returns the builder.
     */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<T extends Builder<T>> {
        private final Context context;
        private int color = 0xFFDDDDDD;
        private Paint paint;
        private int drawableResId;
        private int size = -1;
        private int margin;
        private boolean showLastDivider;

        protected Builder(Context context) {
            this.context = context;
        }

        public T color(int color) {
            this.color = color;
            return (T) this;
        }

        public T colorResId(int colorId) {
            return color(ContextCompat.getColor(context, colorId));
        }

        public T paint(Paint paint) {
            this.paint = paint;
            return (T) this;
        }

        public T drawable(int drawableResId) {
            this.drawableResId = drawableResId;
            return (T) this;
        }

        /**
         * Thickness in pixels.
         */
        public T size(int size) {
            this.size = size;
            return (T) this;
        }

        /**
         * Space in pixels left free at both ends of each divider.
         */
        public T margin(int margin) {
            this.margin = margin;
            return (T) this;
        }

        public T showLastDivider() {
            this.showLastDivider = true;
            return (T) this;
        }
    }
}
