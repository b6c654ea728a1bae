// Stand-in for the Baidu Map SDK (not served here): written from this project's callers.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * A change of the map status: a new centre and zoom, or a step of the zoom level.
 */
public final class MapStatusUpdate {
    static final float MIN_ZOOM = 4f;
    static final float MAX_ZOOM = 21f;

    private final LatLng mTarget;
    private final Float mZoom;
    private final float mZoomBy;

    MapStatusUpdate(LatLng target, Float zoom, float zoomBy) {
        mTarget = target;
        mZoom = zoom;
        mZoomBy = zoomBy;
    }

    MapStatus applyTo(MapStatus status) {
        LatLng target = mTarget != null ? mTarget : status.target;
        float zoom = mZoom != null ? mZoom : status.zoom + mZoomBy;
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        return new MapStatus(target, zoom);
    }
}
