/*
 * Keeps one Baidu LocationClient for the whole process and turns its listener callbacks into calls
 * of a single replaceable action. queryLoc stores the action, then stops, reconfigures and
 * restarts the client. The listener posts each fix to the main looper, and whichever action is
 * stored when that runnable runs receives it.
 */
package com.zenvarix.terminal.app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import rx.functions.Action1;

/**
 * One app-wide location query: queryLoc starts the Baidu client and hands every fix (bd09ll,
 * with address) to the latest action on the main thread until stop() is called.
 */
public class QueryLocUtil {
    private static QueryLocUtil sInstance;

    private final LocationClient mClient;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Action1<BDLocation> mAction;

    private QueryLocUtil(Context context) {
        mClient = new LocationClient(context);
        mClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                mMainHandler.post(() -> {
                    // Read when the runnable runs, not when the fix arrived, so a fix queued
                    // before a later queryLoc or stop goes to the newer action or to nobody.
                    Action1<BDLocation> action = mAction;
                    if (action != null) {
                        action.call(location);
                    }
                });
            }
        });
    }

    public static synchronized QueryLocUtil getInstance(Activity activity) {
        if (sInstance == null) {
            // The application context keeps the shared client from holding the first activity
            // alive.
            sInstance = new QueryLocUtil(activity.getApplicationContext());
        }
        return sInstance;
    }

    public void queryLoc(Action1<BDLocation> action) {
        mAction = action;
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        // Stopping before setLocOption means a call while the client is already running restarts
        // it with these options.
        mClient.stop();
        mClient.setLocOption(option);
        mClient.start();
    }

    /**
     * Stops the client; fixes still queued are dropped.
     */
    public void stop() {
        mAction = null;
        mClient.stop();
    }
}
