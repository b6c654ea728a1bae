// Stand-in for the Baidu Map Search SDK (not served here): written from this project's callers.
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Geocoding. A reverse lookup answers its listener, on the main thread, with one POI per address
 * the host's Geocoder gives for the point (name the feature name or first line, address the first
 * line, city the locality, location the point); with none, the error is RESULT_NOT_FOUND and the
 * list is empty.
 */
public class GeoCoder {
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
        mHandler.post(() -> {
            OnGetGeoCoderResultListener listener = mListener;
            if (listener == null)
                return;
            List<PoiInfo> pois = pois(option.mLocation);
            listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(
                    pois.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR, pois));
        });
        return true;
    }

    private static List<PoiInfo> pois(LatLng point) {
        List<PoiInfo> pois = new ArrayList<>();
        if (BMapManager.getContext() == null)
            return pois;
        try {
            List<Address> found = new Geocoder(BMapManager.getContext()).getFromLocation(point.latitude, point.longitude, 10);
            for (Address a : found == null ? new ArrayList<Address>() : found) {
                PoiInfo poi = new PoiInfo();
                poi.address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "";
                poi.name = a.getFeatureName() != null ? a.getFeatureName() : poi.address;
                poi.city = a.getLocality() != null ? a.getLocality() : "";
                poi.location = point;
                pois.add(poi);
            }
        } catch (IOException | RuntimeException e) {
            // No geocoder on this host: nothing found.
        }
        return pois;
    }

    public void destroy() {
        mDestroyed = true;
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }
}
