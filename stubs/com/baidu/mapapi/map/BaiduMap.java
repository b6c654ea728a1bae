// Stand-in for the Baidu Map SDK (not served here): written from this project's callers.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * The map controller of a {@link TextureMapView}. Nothing is drawn; it keeps the state set on it
 * (status, my-location layer, settings) and tells its listeners when it has loaded and when its
 * status changes.
 */
public class BaiduMap {
    private static final float DEFAULT_ZOOM = 12f;

    private final UiSettings mUiSettings = new UiSettings();
    private MapStatus mMapStatus = new MapStatus(new LatLng(0, 0), DEFAULT_ZOOM);
    private OnMapLoadedCallback mOnMapLoadedCallback;
    private OnMapStatusChangeListener mOnMapStatusChangeListener;
    private boolean mLoaded;
    private boolean mMyLocationEnabled;
    private MyLocationData mMyLocationData;
    private MyLocationConfiguration mMyLocationConfiguration;
    private InfoWindow mInfoWindow;

    BaiduMap() {
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public MapStatus getMapStatus() {
        return mMapStatus;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update == null)
            return;
        mMapStatus = update.applyTo(mMapStatus);
        OnMapStatusChangeListener listener = mOnMapStatusChangeListener;
        if (listener != null) {
            listener.onMapStatusChangeStart(mMapStatus);
            listener.onMapStatusChange(mMapStatus);
            listener.onMapStatusChangeFinish(mMapStatus);
        }
    }

    /**
     * A callback set after the map has loaded is told at once.
     */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mOnMapLoadedCallback = callback;
        if (mLoaded && callback != null)
            callback.onMapLoaded();
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mOnMapStatusChangeListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        mMyLocationData = data;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        mMyLocationConfiguration = configuration;
    }

    public void hideInfoWindow() {
        mInfoWindow = null;
    }

    void notifyLoaded() {
        if (mLoaded)
            return;
        mLoaded = true;
        if (mOnMapLoadedCallback != null)
            mOnMapLoadedCallback.onMapLoaded();
    }

    void destroy() {
        mOnMapLoadedCallback = null;
        mOnMapStatusChangeListener = null;
        mMyLocationData = null;
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }
}
