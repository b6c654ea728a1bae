// Stand-in for the Baidu Map Search SDK (not served here): written from this project's callers.
package com.baidu.mapapi.search.poi;

import android.content.Context;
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
 * POI search. A search asks the host's Geocoder (with the context given to SDKInitializer) for the
 * places named by the keyword and answers its listener, on the main thread as the SDK does: a city
 * search keeps the places in that city ("全国" or no city keeps all), a nearby search asks within
 * the radius around the point, at most pageCapacity of them. Each place with a point becomes a POI:
 * name the feature name (else the address), address the first address line, city the locality. When
 * nothing is found the error is RESULT_NOT_FOUND and the list is empty.
 */
public class PoiSearch {
    private static final int MAX_RESULTS = 20;
    private static final double METRES_PER_DEGREE = 111320d;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener mListener;
    private boolean mDestroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (option == null)
            return false;
        String city = option.mCity == null || "全国".equals(option.mCity) ? "" : option.mCity;
        return answer(option.mKeyword, city, null, 0, MAX_RESULTS);
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        if (option == null || option.mLocation == null)
            return false;
        return answer(option.mKeyword, "", option.mLocation, option.mRadius,
                option.mPageCapacity > 0 ? option.mPageCapacity : MAX_RESULTS);
    }

    public void destroy() {
        mDestroyed = true;
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    private boolean answer(String keyword, String city, LatLng centre, int radius, int max) {
        if (mDestroyed || keyword == null || keyword.isEmpty())
            return false;
        mHandler.post(() -> {
            OnGetPoiSearchResultListener listener = mListener;
            if (listener == null)
                return;
            List<PoiInfo> pois = new ArrayList<>();
            for (Address address : find(keyword, centre, radius, max)) {
                if (address.hasLatitude() && address.hasLongitude()
                        && (city.isEmpty() || address.getLocality() == null || city.equals(address.getLocality()))) {
                    pois.add(poi(address, centre));
                }
            }
            listener.onGetPoiResult(new PoiResult(
                    pois.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR, pois));
        });
        return true;
    }

    private static List<Address> find(String keyword, LatLng centre, int radius, int max) {
        Context context = BMapManager.getContext();
        List<Address> found = null;
        try {
            if (context != null && centre == null) {
                found = new Geocoder(context).getFromLocationName(keyword, max);
            } else if (context != null) {
                double dLat = radius / METRES_PER_DEGREE;
                double dLon = radius / (METRES_PER_DEGREE * Math.max(0.01, Math.cos(Math.toRadians(centre.latitude))));
                found = new Geocoder(context).getFromLocationName(keyword, max, centre.latitude - dLat,
                        centre.longitude - dLon, centre.latitude + dLat, centre.longitude + dLon);
            }
        } catch (IOException | RuntimeException e) {
            // No geocoder on this host: nothing is found.
        }
        return found == null ? new ArrayList<>() : found;
    }

    /**
     * The POI of a host address: name the feature name (else the address), address the first
     * address line, city the locality, location the address's own point (else {@code fallback}).
     * Shared with the GeoCoder stand-in.
     */
    public static PoiInfo poi(Address address, LatLng fallback) {
        PoiInfo poi = new PoiInfo();
        String line = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
        poi.address = line == null ? "" : line;
        poi.name = address.getFeatureName() == null ? poi.address : address.getFeatureName();
        poi.city = address.getLocality() == null ? "" : address.getLocality();
        poi.location = address.hasLatitude() && address.hasLongitude()
                ? new LatLng(address.getLatitude(), address.getLongitude()) : fallback;
        return poi;
    }
}
