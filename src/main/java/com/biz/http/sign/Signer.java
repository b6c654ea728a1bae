/*
 * Reads each instance field of the ParaAndroidConfig singleton by reflection into two TreeMaps:
 * one for everything sent, one for what is signed. It then adds userId, method and ts to both and
 * builds two strings. One is the plain signing source ending in the Token. The other is the
 * encoded query, which gets the MD5 appended as sign.
 */
package com.biz.http.sign;

import com.biz.http.ParaAndroidConfig;
import com.biz.http.RestMethodEnum;
import com.biz.util.MD5;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the signed query string every request carries: the public parameters of
 * {@link ParaAndroidConfig} (fields marked {@link SignIgnore} left out), userId, method and ts,
 * then sign = MD5 of the parameters sorted by name, those marked {@link SignIgnoreAttr} left out,
 * followed by the config's Token. Example: "apn=wifi&deviceId=...&ts=1700000000000&userId=1&sign=...".
 */
public final class Signer {

    private Signer() {
    }

    /**
     * Formats the number as decimal text and signs as for a string userId.
     */
    public static String toSign(long userId, RestMethodEnum method) {
        return toSign(String.valueOf(userId), method);
    }

    public static String toSign(String userId, RestMethodEnum method) {
        ParaAndroidConfig config = ParaAndroidConfig.getInstance();
        Map<String, String> params = new TreeMap<>();
        Map<String, String> signed = new TreeMap<>();
        // getDeclaredFields covers only fields declared in ParaAndroidConfig itself; static fields
        // are skipped.
        for (Field field : ParaAndroidConfig.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(SignIgnore.class)) {
                continue;
            }
            Object value;
            try {
                // Lets private fields be read; a field that still cannot be read is skipped.
                field.setAccessible(true);
                value = field.get(config);
            } catch (IllegalAccessException e) {
                continue;
            }
            // A null field is neither sent nor signed.
            if (value == null) {
                continue;
            }
            params.put(field.getName(), value.toString());
            if (!field.isAnnotationPresent(SignIgnoreAttr.class)) {
                signed.put(field.getName(), value.toString());
            }
        }
        // The same millisecond value goes into both maps, so the signature matches the ts that is
        // sent.
        String ts = String.valueOf(System.currentTimeMillis());
        // A null userId is sent and signed as "". A null method counts as REST_POST.
        String user = userId == null ? "" : userId;
        String methodName = method == null ? RestMethodEnum.REST_POST.name() : method.name();
        // These three are put after the config fields, so they overwrite any config field with the
        // same name.
        params.put("userId", user);
        params.put("method", methodName);
        params.put("ts", ts);
        signed.put("userId", user);
        signed.put("method", methodName);
        signed.put("ts", ts);

        // The source is not URL-encoded and is sorted by name, with each pair ending in "&". For
        // example, a=1 and ts=5 with Token T give "a=1&ts=5&T".
        StringBuilder source = new StringBuilder();
        for (Map.Entry<String, String> entry : signed.entrySet()) {
            source.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        source.append(config.Token);

        // The query also holds the SignIgnoreAttr fields, sorted and encoded. Each pair ends in
        // "&", so sign follows with no extra separator.
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            query.append(encode(entry.getKey())).append('=').append(encode(entry.getValue())).append('&');
        }
        query.append("sign=").append(MD5.toMD5(source.toString()));
        return query.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
