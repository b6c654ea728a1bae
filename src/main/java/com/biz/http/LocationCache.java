package com.biz.http;

/**
 * The last location the app got, kept for requests that send where the user is. Latitude and
 * longitude are 0 until a location arrives.
 */
public final class LocationCache {

    private static final LocationCache INSTANCE = new LocationCache();

    private final LocationInfo info = new LocationInfo();

    private LocationCache() {
    }

    public static LocationCache getInstance() {
        return INSTANCE;
    }

    public synchronized void setLocation(double lat, double lon, String address) {
        info.lat = lat;
        info.lon = lon;
        info.address = address;
    }

    public synchronized double lat() {
        return info.lat;
    }

    public synchronized double lon() {
        return info.lon;
    }

    public synchronized String address() {
        return info.address == null ? "" : info.address;
    }
}
