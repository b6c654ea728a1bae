package com.zenvarix.terminal.app.ui.activity.viewholder;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.biz.util.Utils;
import com.biz.widget.CustomDraweeView;
import com.bumptech.glide.request.target.ImageViewTarget;

/**
 * Glide target that shows the bitmap, then resizes the view so the scaled bitmap plus padding fits
 * it.
 */
public class AutoScaleBitmapTransform extends ImageViewTarget<Bitmap> {

    public AutoScaleBitmapTransform(CustomDraweeView view) {
        super(view);
    }

    @Override
    protected void setResource(Bitmap resource) {

        if (resource == null)
            return;
        view.setImageBitmap(resource);

        float screenWidth = Utils.getDisplayMetrics(view.getContext().getApplicationContext()).widthPixels;

        float originWidth = Math.max(0, view.getWidth() - view.getPaddingLeft() - view.getPaddingRight());
        float originHeight = Math.max(0, view.getHeight() - view.getPaddingTop() - view.getPaddingBottom());

        float sx = originWidth / resource.getWidth();
        float sy = originHeight / resource.getHeight();

        // Uses the larger factor so the bitmap covers the view's current size inside its padding on both sides.
        // Example: a 300x200 view and a 100x100 bitmap give sx 3, sy 2 and a new size of 300x300.
        // Before layout the view size is 0, so the new size is 0.
        float ratio = sx > sy ? sx : sy;
        int width = (int) (resource.getWidth() * ratio);
        int height = (int) (resource.getHeight() * ratio);

        ViewGroup.LayoutParams params = view.getLayoutParams();

        params.width = view.getPaddingLeft() + width + view.getPaddingRight();
        params.height = view.getPaddingTop() + height + view.getPaddingBottom();
        view.setLayoutParams(params);

    }

}
