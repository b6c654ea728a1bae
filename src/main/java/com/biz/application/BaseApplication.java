package com.biz.application;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Base application: keeps the application context for code that has no other, and gives the
 * headers every request sends.
 */
public class BaseApplication extends MultiDexApplication {
    private static Context sAppContext;

    public static Context getAppContext() {
        return sAppContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sAppContext = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sAppContext = this;
    }

    /**
     * Headers added to every request; none by default.
     */
    public Map<String, Object> getHttpHeaderParam() {
        return new HashMap<>();
    }
}
