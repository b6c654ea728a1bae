package com.biz.image;

import com.biz.widget.CustomDraweeView;

/**
 * Turns a stored image key into the url it is loaded from.
 */
public interface LoadImageTemplate {
    /**
     * The url head that keys are appended to.
     */
    String getHead();

    String getImageUrl(String url);

    /**
     * Adds the parameters the image server needs for this view (size, format) to url.
     */
    String addImageParaUrl(CustomDraweeView imageView, String url);

    String addImageParaUrl(String url);
}
