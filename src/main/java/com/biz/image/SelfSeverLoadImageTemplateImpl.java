/*
 * Builds image URLs rooted at a bucket name: getHead wraps the bucket in path separators via
 * UrlUtils, getImageUrl appends the percent-encoded relative path to that head, and both
 * addImageParaUrl overloads return the URL unchanged.
 */
package com.biz.image;

import com.biz.util.UrlUtils;
import com.biz.widget.CustomDraweeView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SelfSeverLoadImageTemplateImpl implements LoadImageTemplate {
    private String bucketName;

    public SelfSeverLoadImageTemplateImpl(String bucketName) {
        this.bucketName = bucketName;
    }

    @Override
    public String getHead() {
        String head = "";
        head = UrlUtils.addEndSeparator(head);
        head += bucketName;
        head = UrlUtils.addEndSeparator(head);
        return head;
    }

    @Override
    public String getImageUrl(String url) {
        try {
            // URLEncoder encodes spaces as "+" and slashes as "%2F", so both are undone to keep
            // path segments intact; for example "a b/c.jpg" becomes "a%20b/c.jpg".
            return getHead() + URLEncoder.encode(UrlUtils.deleteBeginSeparator(url), "utf-8").replace("+", "%20").replace("%2F", "/");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported on the JVM, so this unencoded fallback should not run in
            // practice.
            return getHead() + UrlUtils.deleteBeginSeparator(url);
        }
    }

    @Override
    public String addImageParaUrl(CustomDraweeView imageView, String url) {
        return url;
    }

    @Override
    public String addImageParaUrl(String url) {
        return url;
    }
}
