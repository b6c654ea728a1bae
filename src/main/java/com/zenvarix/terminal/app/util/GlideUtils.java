package com.zenvarix.terminal.app.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.biz.util.Utils;

/**
 * Loads network images into ImageViews with Glide 4.
 */
public class GlideUtils {
    private static final GlideUtils INSTANCE = new GlideUtils();

    private GlideUtils() {
    }

    public static GlideUtils getInstance() {
        return INSTANCE;
    }

    public void displayImage(Context context, String url, ImageView imageView) {
        if (!canLoad(context)) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * The placeholder is shown while loading and when the load fails.
     */
    public void displayImage(Context context, String url, ImageView imageView, int placeholder) {
        if (!canLoad(context)) {
            return;
        }
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder))
                .into(imageView);
    }

    /**
     * Crops the image to the view and rounds its corners by radiusDp.
     */
    public void displayCornerImage(Context context, String url, ImageView imageView, int radiusDp) {
        if (!canLoad(context)) {
            return;
        }
        int radius = Math.max(1, Utils.dip2px(context, radiusDp));
        Glide.with(context).load(url)
                .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(radius))))
                .into(imageView);
    }

    /**
     * Keys the cached image by url and time, so a new time loads the image again instead of
     * showing a stale cached copy.
     */
    public RequestOptions updateOptions(RequestOptions options, String url, long time) {
        return options.signature(new ObjectKey(url + "@" + time));
    }

    /**
     * Glide refuses to load for a destroyed activity.
     */
    private static boolean canLoad(Context context) {
        if (context == null) {
            return false;
        }
        return !(context instanceof Activity) || !((Activity) context).isDestroyed();
    }
}
