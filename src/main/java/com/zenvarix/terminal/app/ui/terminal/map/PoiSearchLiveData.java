/*
 * Runs POI searches and reverse geocoding and publishes the place lists from both through one
 * LiveData, so every search method feeds the same observers. The search objects exist only while
 * the LiveData is observed: onActive creates them and sets this class as their listener, and
 * onInactive destroys them and sets them to null, so search calls belong in the active period. A
 * failed POI search posts an empty list, while a failed reverse geocode posts nothing and leaves
 * the last list in place.
 */
package com.zenvarix.terminal.app.ui.terminal.map;

import android.arch.lifecycle.LiveData;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.biz.util.Lists;

import java.util.List;

public class PoiSearchLiveData extends LiveData<List<PoiInfo>> implements OnGetPoiSearchResultListener, OnGetGeoCoderResultListener {

    PoiSearch mPoiSearch;
    private GeoCoder mGeoCoder;
    /**
     * City used by search(String); FragmentSelectAddressMapChild keeps it in step with the view
     * model's city.
     */
    private String mCity = "全国";

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    @Override
    protected void onActive() {
        super.onActive();
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);


        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(this);
    }

    /**
     * 查询附近POI
     */
    public void search(String query, LatLng latLng) {
        // Only the first page is asked for: up to 20 results within 10000 metres of latLng,
        // nearest first.
        mPoiSearch.searchNearby(new PoiNearbySearchOption()
                .keyword(query)
                .radius(10000)
                .pageCapacity(20)
                .location(latLng)
                .sortType(PoiSortType.distance_from_near_to_far));
    }

    /**
     * 查询全城
     */
    public void search(String query) {
        // Returns without searching when there is no searcher, that is, before onActive or after
        // onInactive.
        if (mPoiSearch == null)
            return;
        mPoiSearch.searchInCity(new PoiCitySearchOption().city(mCity).keyword(query));
    }

    /**
     * Uses the given city and leaves mCity unchanged.
     */
    public void search(String city, String query) {
        mPoiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(query));
    }

    /**
     * 逆地址解析
     */
    public void reverse(LatLng latLng) {
        mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        mPoiSearch.destroy();
        mPoiSearch = null;

        mGeoCoder.destroy();
        mGeoCoder = null;
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // An empty list on error makes observers clear the old results instead of keeping them.
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            postValue(result.getAllPoi());
        } else {
            postValue(Lists.newArrayList());
        }
    }

    /**
     * Detail, indoor and forward-geocode results are never requested by this class's methods and
     * are not acted on.
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult mPoiDetailSearchResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // Posts the POIs around the reversed point, so this list replaces any POI search
            // result.
            postValue(result.getPoiList());
        }
    }


}
