package com.biz.push;

import android.content.Context;

/**
 * Stand-in for the push service registration: no push service can be reached here, so register()
 * only remembers that this device asked to receive pushes.
 */
public class PushManager {
    private static PushManager sInstance;

    private final Context mContext;
    private boolean mRegistered;

    private PushManager(Context context) {
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static synchronized PushManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushManager(context);
        }
        return sInstance;
    }

    /**
     * Registers this device for pushes; calling it again does nothing.
     */
    public void register() {
        if (mRegistered) {
            return;
        }
        mRegistered = true;
        mContext.getSharedPreferences("push", Context.MODE_PRIVATE).edit()
                .putBoolean("registered", true).apply();
    }
}
