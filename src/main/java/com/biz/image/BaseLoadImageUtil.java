package com.biz.image;

/**
 * The url an image is loaded from, as worked out by a {@link Builder}.
 */
public class BaseLoadImageUtil {
    protected final String imageLoadUrl;
    protected final boolean isPrivate;
    protected final LoadImageTemplate mLoadImageTemplate;

    public BaseLoadImageUtil(Builder builder) {
        imageLoadUrl = builder.imageLoadUrl;
        isPrivate = builder.isPrivate;
        mLoadImageTemplate = builder.mLoadImageTemplate;
    }

    /**
     * Collects the image key, the url head and the template; subclasses decide in build() how
     * they make the final url.
     */
    public static class Builder {
        protected String url;
        protected String headDefault = "";
        protected String imageLoadUrl;
        protected boolean isPrivate;
        protected LoadImageTemplate mLoadImageTemplate;

        public Builder() {
        }

        public Builder setLoadImageTemplate(LoadImageTemplate loadImageTemplate) {
            mLoadImageTemplate = loadImageTemplate;
            return this;
        }

        public Builder isPrivate(boolean isPrivate) {
            this.isPrivate = isPrivate;
            return this;
        }

        /**
         * Without a template the key is used after the head as it is.
         */
        public BaseLoadImageUtil build() {
            if (url != null && url.contains("://")) {
                imageLoadUrl = url;
            } else if (mLoadImageTemplate != null) {
                imageLoadUrl = mLoadImageTemplate.getImageUrl(url);
            } else {
                imageLoadUrl = headDefault + (url == null ? "" : url);
            }
            return new BaseLoadImageUtil(this);
        }
    }
}
