package com.biz.util;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Tiles a rotated text over the activity's content, e.g. the store code and name on the main
 * screen. The overlay is a view on top of the content that takes no touches.
 */
public class Watermark {
    private static final Watermark INSTANCE = new Watermark();
    private static final String TAG = "Watermark";

    private String mText = "";
    private int mTextColor = Color.parseColor("#20000000");
    private float mTextSize = 18;
    private float mRotation = -25;
    private int mOffY;

    private Watermark() {
    }

    public static Watermark getInstance() {
        return INSTANCE;
    }

    public Watermark setText(String text) {
        mText = text == null ? "" : text;
        return this;
    }

    public Watermark setTextColor(int color) {
        mTextColor = color;
        return this;
    }

    /**
     * In sp.
     */
    public Watermark setTextSize(float size) {
        mTextSize = size;
        return this;
    }

    /**
     * In degrees; negative turns counter-clockwise.
     */
    public Watermark setRotation(float degrees) {
        mRotation = degrees;
        return this;
    }

    /**
     * Pixels left free at the top of the content before the first row of text.
     */
    public Watermark setOffY(int offY) {
        mOffY = offY;
        return this;
    }

    /**
     * Adds the overlay on top of the activity's content view, replacing one added before.
     */
    public void show(Activity activity) {
        ViewGroup root = activity.findViewById(android.R.id.content);
        if (root == null) {
            return;
        }
        View old = root.findViewWithTag(TAG);
        if (old != null) {
            root.removeView(old);
        }
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mTextSize,
                activity.getResources().getDisplayMetrics());
        View overlay = new View(activity);
        overlay.setTag(TAG);
        overlay.setClickable(false);
        overlay.setFocusable(false);
        overlay.setBackground(new WatermarkDrawable(mText, mTextColor, px, mRotation, mOffY));
        root.addView(overlay, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static class WatermarkDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final String text;
        private final float rotation;
        private final int offY;

        WatermarkDrawable(String text, int color, float textSizePx, float rotation, int offY) {
            this.text = text;
            this.rotation = rotation;
            this.offY = offY;
            paint.setColor(color);
            paint.setTextSize(textSizePx);
        }

        @Override
        public void draw(Canvas canvas) {
            if (text.isEmpty()) {
                return;
            }
            Rect bounds = getBounds();
            int width = bounds.width();
            int height = bounds.height();
            float textWidth = paint.measureText(text);
            float stepX = textWidth + paint.getTextSize() * 3;
            float stepY = paint.getTextSize() * 6;
            if (stepX <= 0 || stepY <= 0) {
                return;
            }
            // The canvas is turned about the centre; drawing over the diagonal covers the corners.
            int diagonal = (int) Math.sqrt(width * width + height * height);
            canvas.save();
            canvas.clipRect(bounds.left, bounds.top + offY, bounds.right, bounds.bottom);
            canvas.rotate(rotation, bounds.exactCenterX(), bounds.exactCenterY());
            int row = 0;
            for (float y = bounds.exactCenterY() - diagonal / 2f + offY; y <= bounds.exactCenterY() + diagonal / 2f; y += stepY) {
                // Every other row is shifted by half a step, so the texts form a staggered grid.
                float startX = bounds.exactCenterX() - diagonal / 2f - (row % 2 == 0 ? 0 : stepX / 2);
                for (float x = startX; x <= bounds.exactCenterX() + diagonal / 2f; x += stepX) {
                    canvas.drawText(text, x, y, paint);
                }
                row++;
            }
            canvas.restore();
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
