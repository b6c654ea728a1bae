/*
 * Turns the map's loaded callback into LiveData: while observed it registers itself on the
 * BaiduMap, and onMapLoaded posts 0 as a plain signal. onInactive clears the callback, so a load
 * that finishes with no observers is never reported.
 */
package com.zenvarix.terminal.app.ui.terminal.map;

import android.arch.lifecycle.LiveData;

import com.baidu.mapapi.map.BaiduMap;

public class MapLoadCallbackLiveData extends LiveData<Integer> implements BaiduMap.OnMapLoadedCallback {
    private BaiduMap mBaiduMap;

    public MapLoadCallbackLiveData(BaiduMap baiduMap) {
        this.mBaiduMap = baiduMap;
    }

    @Override
    public void onMapLoaded() {
        postValue(0);
    }

    @Override
    protected void onActive() {
        super.onActive();
        mBaiduMap.setOnMapLoadedCallback(this);
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        mBaiduMap.setOnMapLoadedCallback(null);
    }
}
