package com.zenvarix.terminal.app.util;

import android.app.Activity;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.biz.http.LocationCache;

/**
 * Wraps the Baidu location client for a screen: start() asks for fixes, each fix goes to the
 * listener on the main thread and is remembered for getUserLat()/getUserLon() and in
 * {@link LocationCache} (which requests such as the order receipt scan send), stop() ends it.
 * Coordinates are bd09ll, with the address filled in.
 */
public class LocationHelper {
    private final Activity mActivity;
    private final BDLocationListener mListener;
    private final LocationClient mClient;
    private int mTimeOut;
    private double mUserLat;
    private double mUserLon;

    private final BDAbstractLocationListener mClientListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            mUserLat = location.getLatitude();
            mUserLon = location.getLongitude();
            LocationCache.getInstance().setLocation(mUserLat, mUserLon, location.getAddrStr());
            mActivity.runOnUiThread(() -> {
                if (!mActivity.isFinishing() && mListener != null) {
                    mListener.onReceiveLocation(location);
                }
            });
        }
    };

    public LocationHelper(Activity activity, BDLocationListener listener) {
        mActivity = activity;
        mListener = listener;
        mClient = new LocationClient(activity.getApplicationContext());
        mClient.registerLocationListener(mClientListener);
    }

    /**
     * Starts at once (its callers wait for the first fix without calling start()).
     *
     * @param timeOut the time limit for one fix in ms; 0 keeps the client's default
     */
    public LocationHelper(Activity activity, int timeOut, BDLocationListener listener) {
        this(activity, listener);
        start(timeOut);
    }

    public void start() {
        mClient.stop();
        mClient.setLocOption(option());
        mClient.start();
    }

    /**
     * Restarts with a new time limit (0 for the default), for a fresh fix.
     */
    public void start(int timeOut) {
        mTimeOut = timeOut;
        start();
    }

    public void stop() {
        mClient.stop();
    }

    /**
     * The latitude of the last fix, 0 before the first one.
     */
    public double getUserLat() {
        return mUserLat;
    }

    public double getUserLon() {
        return mUserLon;
    }

    private LocationClientOption option() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        if (mTimeOut > 0) {
            option.setTimeOut(mTimeOut);
        }
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        return option;
    }
}
