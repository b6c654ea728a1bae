package com.biz.push;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the push service: no push service can be reached here, so register() only
 * remembers that this device asked to receive pushes, and {@link #deliver(String)} hands the app a
 * message as the service would, a broadcast of {@link #ACTION_MESSAGE} to this app's receiver.
 */
public class PushManager {
    public static final String ACTION_MESSAGE = "com.biz.push.MESSAGE";
    /** The message's payload, as the sender wrote it (JSON). */
    public static final String EXTRA_MESSAGE = "message";

    private static PushManager sInstance;

    private final Context mContext;
    private boolean mRegistered;

    private PushManager(Context context) {
        mContext = context;
    }

    /** One instance per application: a new application (a new process) starts unregistered. */
    public static synchronized PushManager getInstance(Context context) {
        Context application = context.getApplicationContext() == null ? context : context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != application) {
            sInstance = new PushManager(application);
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

    /**
     * Hands the app a received message; a device that has not registered receives none.
     */
    public void deliver(String payload) {
        if (mRegistered) {
            mContext.sendBroadcast(new Intent(ACTION_MESSAGE).setPackage(mContext.getPackageName())
                    .putExtra(EXTRA_MESSAGE, payload));
        }
    }
}
