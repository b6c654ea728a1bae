// Stand-in for BGAQRCode (its served 1.1.9 lacks Delegate.onCameraAmbientBrightnessChanged): written from this project's callers.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

/**
 * The scan frame drawn over the camera preview, with its tip text under it.
 */
public class ScanBoxView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mTipText = "";

    public ScanBoxView(Context context) {
        super(context);
    }

    public String getTipText() {
        return mTipText;
    }

    public void setTipText(String tipText) {
        mTipText = tipText == null ? "" : tipText;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This stub draws only a centred white square two-thirds of the shorter side; the library
        // also draws a mask, corner marks and a scan line.
        int side = Math.min(getWidth(), getHeight()) * 2 / 3;
        float left = (getWidth() - side) / 2f;
        float top = (getHeight() - side) / 2f;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4f);
        mPaint.setColor(Color.WHITE);
        canvas.drawRect(left, top, left + side, top + side, mPaint);
        if (TextUtils.isEmpty(mTipText))
            return;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        float y = top + side + mPaint.getTextSize() * 2;
        for (String line : mTipText.split("\n")) {
            canvas.drawText(line, getWidth() / 2f, y, mPaint);
            y += mPaint.getTextSize() * 1.5f;
        }
    }
}
