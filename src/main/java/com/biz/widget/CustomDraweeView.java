package com.biz.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * A Fresco image view with resource-id setters for its hierarchy, and a decode size that keeps
 * large images from being decoded at full size. Fresco is initialised on first use if the
 * application has not done it.
 */
public class CustomDraweeView extends SimpleDraweeView {
    private int mWidth;
    private int mHeight;

    public CustomDraweeView(Context context) {
        super(ensureFresco(context));
    }

    public CustomDraweeView(Context context, AttributeSet attrs) {
        super(ensureFresco(context), attrs);
    }

    public CustomDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(ensureFresco(context), attrs, defStyle);
    }

    private static Context ensureFresco(Context context) {
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(context.getApplicationContext() == null ? context : context.getApplicationContext());
        }
        return context;
    }

    @Override
    public void setImageURI(Uri uri) {
        if (uri != null && mWidth > 0 && mHeight > 0) {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions(mWidth, mHeight))
                    .build();
            setController(Fresco.newDraweeControllerBuilder()
                    .setOldController(getController())
                    .setImageRequest(request)
                    .build());
        } else {
            super.setImageURI(uri);
        }
    }

    @Override
    public void setImageURI(String uriString) {
        setImageURI(uriString == null ? null : Uri.parse(uriString));
    }

    /**
     * The size images are decoded at.
     */
    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void setPlaceholderId(int drawableRes) {
        getHierarchy().setPlaceholderImage(drawableRes);
    }

    public void setBackgroundId(int drawableRes) {
        getHierarchy().setBackgroundImage(ContextCompat.getDrawable(getContext(), drawableRes));
    }

    public void setFadeDuration(int durationMs) {
        getHierarchy().setFadeDuration(durationMs);
    }

    public void setActualImageScaleType(ScalingUtils.ScaleType scaleType) {
        getHierarchy().setActualImageScaleType(scaleType);
    }

    /**
     * Draws drawableRes over the image while the view is pressed.
     */
    public void setPressedStateOverlayId(int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), drawableRes);
        StateListDrawable overlay = new StateListDrawable();
        overlay.addState(new int[]{android.R.attr.state_pressed}, drawable);
        getHierarchy().setOverlayImage(overlay);
    }
}
