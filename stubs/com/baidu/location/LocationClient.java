// Stand-in for the Baidu Location SDK (not served here): written from this project's callers.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reports what the host's location service knows: on start() and requestLocation() it hands the
 * newest last-known location of any provider to the registered listeners, on the main thread, once.
 * Without any fix it reports latitude and longitude 0. Coordinates are passed on as the host gives
 * them; when the option asks for the address, it is the first one the host's geocoder gives.
 */
public class LocationClient {
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    public LocationClient(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null)
            mOption = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener))
            mListeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void start() {
        mStarted = true;
        requestLocation();
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    public int requestLocation() {
        if (!mStarted)
            return 1;
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(this::deliver);
        return 0;
    }

    private void deliver() {
        if (!mStarted)
            return;
        Location fix = lastKnownLocation();
        BDLocation location = fix == null
                ? new BDLocation(0, 0, 0f)
                : new BDLocation(fix.getLatitude(), fix.getLongitude(), fix.hasBearing() ? fix.getBearing() : 0f);
        if (fix != null && mOption.mIsNeedAddress) {
            fillAddress(location);
        }
        for (BDLocationListener listener : new ArrayList<>(mListeners)) {
            listener.onReceiveLocation(location);
        }
    }

    /** The address the host's geocoder gives for the fix, if it gives one. */
    private void fillAddress(BDLocation location) {
        try {
            List<Address> found = Geocoder.isPresent()
                    ? new Geocoder(mContext).getFromLocation(location.getLatitude(), location.getLongitude(), 1) : null;
            if (found != null && !found.isEmpty()) {
                location.mAddrStr = found.get(0).getAddressLine(0);
                location.mCity = found.get(0).getLocality();
            }
        } catch (IOException | IllegalArgumentException e) {
            // No address then, as when the network lookup fails.
        }
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null)
            return null;
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime()))
                    newest = location;
            } catch (SecurityException | IllegalArgumentException e) {
                // This provider cannot be read without the permission; the others still can.
            }
        }
        return newest;
    }
}
