/*
 * Looks up the hidden android.os.SystemProperties class by reflection and returns true only when
 * ro.miui.ui.version.name has a non-empty value.
 */
package com.biz.http.push.xiaomi;

import java.lang.reflect.Method;

/**
 * Tells whether the phone runs MIUI: MIUI sets the system property ro.miui.ui.version.name.
 */
public final class MIUIUtils {

    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    private MIUIUtils() {
    }

    public static boolean isMIUI() {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class, String.class);
            String name = (String) get.invoke(null, KEY_MIUI_VERSION_NAME, "");
            return name != null && name.length() > 0;
        } catch (Throwable e) {
            return false;
        }
    }
}
