package com.zenvarix.terminal.app.ui.terminal.map;

import android.arch.lifecycle.LiveData;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;

/**
 * Emits the map status each time the map stops moving. The listener is attached only while
 * there is an active observer.
 */
public class MapStatusChangeLiveData extends LiveData<MapStatus> implements BaiduMap.OnMapStatusChangeListener {
    private BaiduMap mBaiduMap;

    public MapStatusChangeLiveData(BaiduMap baiduMap) {
        this.mBaiduMap = baiduMap;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        if (mapStatus != null) {
            postValue(mapStatus);
        }
    }

    @Override
    protected void onActive() {
        super.onActive();
        mBaiduMap.setOnMapStatusChangeListener(this);
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        mBaiduMap.setOnMapStatusChangeListener(null);
    }
}
