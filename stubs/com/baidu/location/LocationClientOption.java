// Stand-in for the Baidu Location SDK (not served here): written from this project's callers.
package com.baidu.location;

/**
 * The options of a {@link LocationClient}; kept as state.
 */
public class LocationClientOption {
    /**
     * LocationClient here reads only mIsNeedAddress; mode, GPS, coordinate type and timeout are
     * just stored, whereas the Baidu SDK applies them.
     */
    LocationMode mLocationMode;
    String mCoorType;
    boolean mOpenGps;
    boolean mIsNeedAddress;
    boolean mIsNeedLocationDescribe;
    boolean mIsNeedLocationPoiList;
    boolean mNeedDeviceDirect;
    int mTimeOut;

    public void setLocationMode(LocationMode mode) {
        mLocationMode = mode;
    }

    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        mIsNeedAddress = isNeedAddress;
    }

    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
        mIsNeedLocationDescribe = isNeedLocationDescribe;
    }

    public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
        mIsNeedLocationPoiList = isNeedLocationPoiList;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
        mNeedDeviceDirect = needDeviceDirect;
    }

    public void setTimeOut(int timeOut) {
        mTimeOut = timeOut;
    }

    public enum LocationMode {
        Battery_Saving
    }
}
