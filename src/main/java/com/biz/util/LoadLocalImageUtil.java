package com.biz.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Shows an image from a url or a local file in an ImageView, through Glide:
 * {@code LoadLocalImageUtil.Builder().http().load(url).defaultBack().build().displayImage(view)}.
 */
public class LoadLocalImageUtil {
    /**
     * The light grey shown while loading and when there is no image.
     */
    private static final int DEFAULT_BACK_COLOR = Color.parseColor("#EEEEEE");

    private final String url;
    private final boolean http;
    private final boolean defaultBack;

    private LoadLocalImageUtil(Builder builder) {
        this.url = builder.url;
        this.http = builder.http;
        this.defaultBack = builder.defaultBack;
    }

    public static Builder Builder() {
        return new Builder();
    }

    /**
     * An empty url shows only the default background (when asked for) and loads nothing.
     */
    public void displayImage(ImageView imageView) {
        Drawable back = defaultBack ? new ColorDrawable(DEFAULT_BACK_COLOR) : null;
        if (TextUtils.isEmpty(url)) {
            imageView.setImageDrawable(back);
            return;
        }
        RequestOptions options = new RequestOptions();
        if (back != null) {
            options = options.placeholder(back).error(back);
        }
        Object model = http ? url : new File(url);
        Glide.with(imageView.getContext()).load(model).apply(options).into(imageView);
    }

    public static class Builder {
        private String url;
        private boolean http;
        private boolean defaultBack;

        /**
         * The url is a network address; without this it is read as a local file path.
         */
        public Builder http() {
            this.http = true;
            return this;
        }

        public Builder load(String url) {
            this.url = url;
            return this;
        }

        /**
         * Shows a light grey background while loading and on failure.
         */
        public Builder defaultBack() {
            this.defaultBack = true;
            return this;
        }

        public LoadLocalImageUtil build() {
            return new LoadLocalImageUtil(this);
        }
    }
}
