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
 * them; the address (when the option asks for it) is the fix's "address" extra, else what the
 * host's Geocoder gives for them.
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
            if (fix.getExtras() != null && fix.getExtras().getString("address") != null) {
                location.mAddrStr = fix.getExtras().getString("address");
            } else {
                address(location);
            }
        }
        for (BDLocationListener listener : new ArrayList<>(mListeners)) {
            listener.onReceiveLocation(location);
        }
    }

    private void address(BDLocation location) {
        try {
            List<Address> found = new Geocoder(mContext).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found != null && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0) {
                location.mAddrStr = found.get(0).getAddressLine(0);
                location.mCity = found.get(0).getLocality();
            }
        } catch (IOException | RuntimeException e) {
            // No geocoder on this host: the fix goes out without an address.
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
