// Stand-in for the Baidu Location SDK (not served here): written from this project's callers.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

/**
 * One location fix. Latitude and longitude are 0 when the host had no fix. The address fields are
 * null when the host gives none.
 */
public class BDLocation {
    private final double mLatitude;
    private final double mLongitude;
    private final float mDirection;
    String mCity;
    String mAddrStr;
    private String mLocationDescribe;
    private final List<Poi> mPoiList = new ArrayList<>();

    BDLocation(double latitude, double longitude, float direction) {
        mLatitude = latitude;
        mLongitude = longitude;
        mDirection = direction;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public float getDirection() {
        return mDirection;
    }

    public String getCity() {
        return mCity;
    }

    public String getAddrStr() {
        return mAddrStr;
    }

    public String getLocationDescribe() {
        return mLocationDescribe;
    }

    public void setLocationDescribe(String locationDescribe) {
        mLocationDescribe = locationDescribe;
    }

    public List<Poi> getPoiList() {
        return mPoiList;
    }
}
