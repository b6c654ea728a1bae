package com.biz.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes values in a named private SharedPreferences file.
 */
public class SharedPreferencesUtil {

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored text, or "" when the key is not set.
     */
    public static String get(Context context, String file, String key) {
        return prefs(context, file).getString(key, "");
    }

    public static void set(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defValue) {
        return prefs(context, file).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String file, String key, boolean value) {
        prefs(context, file).edit().putBoolean(key, value).apply();
    }
}
