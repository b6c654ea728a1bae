/*
 * Banner page holder that builds, in code, a screen-wide image view of the given height and loads
 * an image string into it with Glide. createView must run before UpdateUI, which loads into the
 * cached view. isShowHome switches the view's scaling to FIT_XY, and it also sets CENTER_INSIDE on
 * the drawee hierarchy when one exists.
 */
package com.zenvarix.terminal.app.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.biz.widget.CustomDraweeView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.drawable.ScalingUtils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.widget.convenientBanner.holder.Holder;

public class ImageHolderView implements Holder<String> {
    CustomDraweeView draweeView;
    int round = 10;
    int height;
    boolean isShowHome;

    public ImageHolderView(int height, boolean isShowHome) {
        this.height = height;
        this.isShowHome = isShowHome;
    }

    public ImageHolderView(int height, boolean isShowHome, int round) {
        this.height = height;
        this.isShowHome = isShowHome;
        this.round = round;
    }

    @Override
    public View createView(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        draweeView = new CustomDraweeView(context);
        draweeView.setBackgroundId(R.color.white);
        // Default scaling; the isShowHome branch below overrides it.
        draweeView.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        // Width is the full screen width and height comes from the constructor, so every page
        // fills the banner's width.
        draweeView.setLayoutParams(new ViewGroup.LayoutParams(dm.widthPixels, height));
        draweeView.setSize(dm.widthPixels, dm.heightPixels);
        if (isShowHome) {
            draweeView.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            draweeView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The hierarchy's actual-image scale type is set to CENTER_INSIDE only when the view
            // already has a hierarchy.
            if (draweeView.hasHierarchy()) {
                draweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
            }
        }
        return draweeView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        RoundedCorners roundedCorners = new RoundedCorners(round);
        // CenterInside runs before RoundedCorners, so the corners are rounded on the fitted
        // bitmap, with a radius of 10px unless the constructor set another.
        RequestOptions options = RequestOptions.bitmapTransform(new MultiTransformation<Bitmap>(new CenterInside(), roundedCorners));
        // Glide loads straight into the view with centerInside and the rounded corners. The error
        // image shows if the load fails; nothing is shown while loading.
        Glide.with(context)
            .load(data)
                .apply(new RequestOptions()
                        .error(R.mipmap.ic_banner_default))
                .apply(options)
                .into(draweeView);
    }
}
