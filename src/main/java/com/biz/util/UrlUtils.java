package com.biz.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Url text helpers.
 */
public class UrlUtils {

    /**
     * Makes a non-empty url end with "/": "a" gives "a/", "a/" stays. Null or "" is returned as
     * "".
     */
    public static String addEndSeparator(String url) {
        if (url == null || url.isEmpty()) {
            return "";
        }
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * Drops leading "/" characters: "/a/b" gives "a/b". Null gives "".
     */
    public static String deleteBeginSeparator(String url) {
        if (url == null) {
            return "";
        }
        int i = 0;
        while (i < url.length() && url.charAt(i) == '/') {
            i++;
        }
        return url.substring(i);
    }

    /**
     * The query parameters of a url, decoded as UTF-8. For "app://x?target=product&id=5" the map
     * holds target=product and id=5. A parameter without "=" maps to "". A url without "?" gives
     * an empty map; a fragment ("#...") is ignored.
     */
    public static Map<String, String> URLRequest(String url) {
        Map<String, String> map = new HashMap<>();
        if (url == null) {
            return map;
        }
        int q = url.indexOf('?');
        if (q < 0) {
            return map;
        }
        String query = url.substring(q + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(key), decode(value));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
