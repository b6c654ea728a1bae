/*
 * Supplies a BaseLoadImageUtil builder whose URL template is a SelfSeverLoadImageTemplateImpl
 * rooted at the oss_bucket string resource. build resolves the final image URL from url and
 * headDefault, then hands the builder to BaseLoadImageUtil.
 */
package com.biz.util;

import com.biz.application.BaseApplication;
import com.biz.http.R;
import com.biz.image.BaseLoadImageUtil;
import com.biz.image.SelfSeverLoadImageTemplateImpl;

public class LoadImageUtil {

    public static class Builder extends BaseLoadImageUtil.Builder {
        public Builder() {
            super();
            setLoadImageTemplate(new SelfSeverLoadImageTemplateImpl(BaseApplication
                    .getAppContext().getString(R.string.oss_bucket)));
        }

        @Override
        public BaseLoadImageUtil.Builder isPrivate(boolean isPrivate) {
            // The base call runs first; a template that already exists is kept, and a new one is
            // created only if none is set.
            super.isPrivate(isPrivate);
            if (mLoadImageTemplate != null) {
                return this;
            }
            mLoadImageTemplate = new SelfSeverLoadImageTemplateImpl(BaseApplication
                    .getAppContext().getString(R.string.oss_bucket));
            return this;
        }

        @Override
        public BaseLoadImageUtil build() {
            if (url != null && url.indexOf("://") > -1) {
                imageLoadUrl = url;
            } else if (headDefault.indexOf("http") > -1) {
                if (mLoadImageTemplate == null) {
                    mLoadImageTemplate = new SelfSeverLoadImageTemplateImpl(BaseApplication
                            .getAppContext().getString(R.string.oss_bucket));
                }
                imageLoadUrl = mLoadImageTemplate.getImageUrl(url);
            } else {
                // Without an http head, the URL is plain concatenation with no encoding.
                imageLoadUrl = headDefault + url;
            }
            return new BaseLoadImageUtil(this);
        }
    }

    public static String getOssBucketInfo() {
        return BaseApplication.getAppContext().getString(R.string.oss_bucket);
    }

    /**
     * This static factory shares the nested class's name, so LoadImageUtil.Builder() is a method
     * call, while LoadImageUtil.Builder used as a type names the class.
     */
    public static com.biz.util.LoadImageUtil.Builder Builder() {
        return new com.biz.util.LoadImageUtil.Builder();
    }
}
