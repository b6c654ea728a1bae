/*
 * Wraps a Baidu LocationClient as LiveData that posts a location fix and, when built with a map,
 * also draws the user's position and moves the camera there. Construction creates the client,
 * applies the options and starts it, but the listener is registered only in onActive and removed,
 * with the client stopped, in onInactive. Each fix runs one fixed chain in the listener: stop the
 * client, draw the marker, clean the place text and write it to LocationCache, post to observers,
 * then animate the map. locationClientStart starts a stopped client again or asks a running one
 * for a fresh fix.
 */
package com.zenvarix.terminal.app.ui.terminal.map;

import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.biz.http.LocationCache;
import com.biz.util.MathUtil;
import com.zenvarix.terminal.app.R;

public class BdLocationLiveData extends LiveData<BDLocation> {
    /**
     * Timeout in milliseconds, applied by locationClientOption on every start from init and from
     * the private start().
     */
    public static final int LOCATION_TIME_OUT = 5000;
    /**
     * 默认缩放级别
     */
    public static final float DEFAULT_ZOOM = 15.5f;
    /**
     * 天府广场坐标
     */
    public static final LatLng TIAN_FU = new LatLng(30.663951, 104.071478);


    public static final String 全国 = "全国";

    private LocationClient mLocationClient;
    /**
     * Null when the one-argument constructor is used; addMyLocationData then skips drawing.
     */
    private BaiduMap mBaiduMap;
    /**
     * 定位图标
     */
    private BitmapDescriptor mCurrentMarker;

    private Context mContext;
    private InfoWindow mInfoWindow;

    public BdLocationLiveData(Context ctx) {
        this.mContext = ctx;
        init(mContext);
    }

    /**
     * Compass, rotation and overlook gestures are turned off so the map stays flat and north-up;
     * the my-location layer must be on for setMyLocationData to show anything.
     */
    public BdLocationLiveData(Context ctx, BaiduMap baiduMap) {
        this.mBaiduMap = baiduMap;
        this.mBaiduMap.getUiSettings().setCompassEnabled(false);
        this.mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);
        this.mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
        mBaiduMap.setMyLocationEnabled(true);
        init(ctx);
    }

    /**
     * mContext is set here because the two-argument constructor does not set it, and start() needs
     * it to rebuild the client.
     */
    private void init(Context ctx) {
        this.mContext = ctx;
        mLocationClient = new LocationClient(mContext);
        locationClientOption(LOCATION_TIME_OUT, true);
    }

    public LocationClient getLocationClient() {
        return this.mLocationClient;
    }

    BDAbstractLocationListener mLocationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Stopping first makes each start deliver one fix; the next one needs
            // locationClientStart or start().
            stop();
            addMyLocationData(bdLocation);
            setLocationCache(bdLocation);

            // postValue lets this run on the SDK's callback thread; setLocationCache has already
            // rewritten the description, so observers see the cleaned text.
            postValue(bdLocation);

            moveToLocation(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()));
        }
    };

    /**
     * Builds fresh options each call and also starts the client, so calling it acts as a restart.
     * bd09ll coordinates match the map's LatLng, and Battery_Saving replaces the high-accuracy
     * default.
     */
    public void locationClientOption(int timeOut, boolean isNeedAddress) {
        if (mLocationClient == null) {
            return;
        }
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        //设置是否需要地址信息，默认为无地址
        option.setIsNeedAddress(isNeedAddress);
        option.setTimeOut(timeOut);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        //可选，设置是否需要设备方向结果
        option.setNeedDeviceDirect(true);
        //可选，设置定位模式，默认高精度 LocationMode.Hight_Accuracy：高精度； LocationMode. Battery_Saving：低功耗；LocationMode. Device_Sensors：仅使用设备；
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }


    /**
     * 添加我的位置
     */
    private void addMyLocationData(BDLocation location) {
        // A latitude of zero or below is treated as no fix and nothing is drawn.
        if (mBaiduMap == null || location == null || location.getLatitude() <= 0)
            return;
        // Accuracy is fixed at 500 instead of taken from the fix, so the accuracy circle is always
        // the same size.
        MyLocationData locationData = new MyLocationData.Builder()
                .accuracy(500)
                .direction(location.getDirection())
                .latitude(location.getLatitude())
                .longitude(location.getLongitude())
                .build();
        mBaiduMap.setMyLocationData(locationData);
        // NORMAL mode does not move the camera; moveToLocation does that separately.
        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker);
        mBaiduMap.setMyLocationConfiguration(config);
    }

    /**
     * Uses the location description with its first "在" removed; if the description is empty, it
     * uses the first POI with a non-empty name. It writes the result back into the BDLocation, so
     * the cache and observers get the same text, and caches a null description as "".
     */
    private void setLocationCache(BDLocation location) {
        //获取城市地址,由于有的位置地址需要处理
        if (!TextUtils.isEmpty(location.getLocationDescribe())) {
            String describe = location.getLocationDescribe();
            describe = describe.replaceFirst("在", "");
            location.setLocationDescribe(describe);
        } else {
            if (location.getPoiList() != null && location.getPoiList().size() > 0) {
                for (Poi poi : location.getPoiList()) {
                    if (!TextUtils.isEmpty(poi.getName())) {
                        location.setLocationDescribe(poi.getName());
                        break;
                    }
                }
            }
        }
        String address = location.getLocationDescribe();
        LocationCache.getInstance().setLocation(location.getLatitude(), location.getLongitude(), address == null ? "" : address);
    }


    @Override
    protected void onActive() {
        super.onActive();
        // Recreated on each activation because onInactive recycles it.
        mCurrentMarker = BitmapDescriptorFactory
                .fromResource(R.drawable.vector_my_location);

        // Fixes that arrive while there are no observers have no listener and are not delivered.
        mLocationClient.registerLocationListener(mLocationListener);
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        if (mCurrentMarker != null) {
            mCurrentMarker.recycle();
        }
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(mLocationListener);
            mLocationClient.stop();
        }
    }

    /**
     * A stopped client is started with the options it already has; a running one gets
     * requestLocation for a new fix.
     */
    public void locationClientStart() {
        if (getLocationClient() == null || !getLocationClient().isStarted()) {
            getLocationClient().start();
        } else {
            if (getLocationClient().isStarted()) {
                getLocationClient().requestLocation();
            }
        }
    }

    /**
     * Rebuilds the client if it is null, otherwise reapplies the options, which also starts it.
     */
    private void start() {
        if (this.mLocationClient == null) {
            init(mContext);
        } else
            locationClientOption(LOCATION_TIME_OUT, true);
    }

    public void stop() {
        if (mLocationClient != null)
            mLocationClient.stop();
    }

    public void moveToLocation(LatLng latLng) {
        try {
            // A null target, or one whose coordinates both compare equal to zero, is replaced by
            // TIAN_FU.
            if(latLng == null || ( MathUtil.compareEquals(latLng.latitude , 0.0f) && MathUtil.compareEquals(latLng.longitude ,0.0f )))
                latLng = TIAN_FU;

            // Every move resets the zoom to DEFAULT_ZOOM, so any zoom the user set is lost.
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(latLng, DEFAULT_ZOOM);
            mBaiduMap.animateMapStatus(u);
        }catch (Exception e){

        }
    }

    public void dismissInfoWindow(){
        mBaiduMap.hideInfoWindow();
    }

    /**
     * setMapStatus changes the zoom by one level at once, without the animation used in
     * moveToLocation.
     */
    public void zoomIn(){
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
    }

    public void zoomOut(){
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
    }

}
