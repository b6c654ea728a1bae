/*
 * Glide target that shows a loaded bitmap and then resizes its ImageView along one side so the
 * view matches the bitmap's aspect ratio at the view's current size.
 */
package com.zenvarix.terminal.app.ui.activity.viewholder;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.biz.util.Utils;
import com.bumptech.glide.request.target.ImageViewTarget;

public class RatioScaleBitmapTransform extends ImageViewTarget<Bitmap> {

    private ImageView target;

    public RatioScaleBitmapTransform(ImageView target) {
        super(target);
        this.target = target;
    }

    @Override
    protected void setResource(Bitmap resource) {
        if (resource == null) {
            return;
        }
        view.setImageBitmap(resource);
        int drawableWidth = resource.getWidth();
        int drawableHeight = resource.getHeight();

        int ivWidth = target.getWidth();
        int ivHeight = target.getHeight();

        // The 0.2 factors cancel, so these are view size divided by bitmap size: for a 300x200
        // view and a 100x100 bitmap, sWidth is 3 and sHeight is 2, so the height becomes 300.
        float sWidth = (float) (ivWidth * 0.2) / (float) (drawableWidth * 0.2);

        float sHeight = (float) (ivHeight * 0.2 / (drawableHeight * 0.2));

        ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
        if (sHeight > sWidth) {
            // A view already as wide as the screen keeps its width.
            if (ivWidth == Utils.getDisplayMetrics(target.getContext()).widthPixels) {
                layoutParams.width = ivWidth;
            } else {
                ivWidth = (int) (drawableWidth * sHeight);
                layoutParams.width = ivWidth;
            }
        } else {
            ivHeight = (int) (drawableHeight * sWidth);
            layoutParams.height = ivHeight;
        }

        target.setLayoutParams(layoutParams);
    }

}
