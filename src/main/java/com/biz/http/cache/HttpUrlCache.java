package com.biz.http.cache;

import android.content.Context;
import android.text.TextUtils;

import com.biz.application.BaseApplication;
import com.biz.http.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The base URLs requests go to. They come from the system property "terminal.server.url" when it
 * is set (read on every call, so a test can point the app at its own server), else from
 * R.string.defualt_http_url_list; both may list several URLs separated by commas, and each URL
 * ends with "/".
 */
public final class HttpUrlCache {

    public static final String KEY_SERVER_URL = "terminal.server.url";

    private static final HttpUrlCache INSTANCE = new HttpUrlCache();

    private List<String> defaultUrls;

    private HttpUrlCache() {
    }

    public static HttpUrlCache getInstance() {
        return INSTANCE;
    }

    /**
     * A new list each call, so callers may change it freely.
     */
    public synchronized List<String> copyUrlList() {
        String property = System.getProperty(KEY_SERVER_URL);
        if (!TextUtils.isEmpty(property)) {
            return split(property);
        }
        if (defaultUrls == null) {
            Context context = BaseApplication.getAppContext();
            if (context == null) {
                return new ArrayList<>();
            }
            defaultUrls = split(context.getString(R.string.defualt_http_url_list));
        }
        return new ArrayList<>(defaultUrls);
    }

    private static List<String> split(String urls) {
        List<String> list = new ArrayList<>();
        for (String url : urls.split(",")) {
            url = url.trim();
            if (url.length() == 0) {
                continue;
            }
            list.add(url.endsWith("/") ? url : url + "/");
        }
        return list;
    }
}
