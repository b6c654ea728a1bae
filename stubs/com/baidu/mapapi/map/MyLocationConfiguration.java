// Stand-in for the Baidu Map SDK (not served here): written from this project's callers.
package com.baidu.mapapi.map;

/**
 * How the my-location layer is drawn: mode, whether the direction shows, and the marker.
 */
public class MyLocationConfiguration {
    public final LocationMode locationMode;
    public final boolean enableDirection;
    public final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }

    public enum LocationMode {
        NORMAL
    }
}
