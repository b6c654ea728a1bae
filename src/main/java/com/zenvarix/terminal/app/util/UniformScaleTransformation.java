package com.zenvarix.terminal.app.util;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;

/**
 * A Glide bitmap target that shows the image at the full width of the view (or its parent, or
 * the screen when the view is not laid out yet) and sets the view's height so the image keeps its
 * aspect ratio.
 */
public class UniformScaleTransformation extends ImageViewTarget<Bitmap> {

    public UniformScaleTransformation(ImageView target) {
        super(target);
    }

    @Override
    protected void setResource(Bitmap resource) {
        if (resource == null) {
            return;
        }
        ImageView view = getView();
        int width = view.getWidth();
        if (width <= 0 && view.getParent() instanceof ViewGroup) {
            width = ((ViewGroup) view.getParent()).getWidth();
        }
        if (width <= 0) {
            width = view.getResources().getDisplayMetrics().widthPixels;
        }
        int height = Math.round(width * (float) resource.getHeight() / resource.getWidth());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        view.setLayoutParams(params);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setImageBitmap(resource);
    }
}
