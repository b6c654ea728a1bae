// Stand-in for the Baidu Map Search SDK (not served here): written from this project's callers.
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Geocoding. A reverse lookup asks the host's Geocoder (with the context given to
 * SDKInitializer) for the addresses at the point and answers its listener, on the main thread,
 * with them as POIs: name the feature name (else the address), address the first address line,
 * city the locality, location the address's own point (else the one asked). When the host finds
 * nothing the error is RESULT_NOT_FOUND and the POI list is empty.
 */
public class GeoCoder {
    private static final int MAX_RESULTS = 10;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener mListener;
    private boolean mDestroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (mDestroyed || option == null || option.mLocation == null)
            return false;
        LatLng point = option.mLocation;
        mHandler.post(() -> {
            OnGetGeoCoderResultListener listener = mListener;
            if (listener == null)
                return;
            List<PoiInfo> pois = new ArrayList<>();
            Context context = BMapManager.getContext();
            try {
                List<Address> found = context == null ? null
                        : new Geocoder(context).getFromLocation(point.latitude, point.longitude, MAX_RESULTS);
                if (found != null) {
                    for (Address address : found) {
                        pois.add(PoiSearch.poi(address, point));
                    }
                }
            } catch (IOException | RuntimeException e) {
                // No geocoder on this host: nothing is found.
            }
            listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(
                    pois.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR, pois));
        });
        return true;
    }

    public void destroy() {
        mDestroyed = true;
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }
}
