/*
 * Holds the LiveData shared by the map address fragments: the current city, a POI search holder, a
 * lazily created location source, the selected POI and a show-input signal. Fragments observe
 * these objects and post to them, so a city found by location reaches every observer.
 */
package com.zenvarix.terminal.app.ui.terminal.map;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.core.PoiInfo;
import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;

public class SelectMapAddressViewModel extends BaseLiveViewModel {
    private BdLocationLiveData mBdLocationLiveData;
    private PoiSearchLiveData mPoiSearchLiveData;
    private MutableLiveData<String> mCityLiveData;
    private MutableLiveData<PoiInfo> mSelectedPoiLiveData = new MutableLiveData<>();
    private MutableLiveData<Object> mShowInputLiveData = new MutableLiveData<>();

    /**
     * Creates the city and POI-search holders once for each view model.
     */
    public SelectMapAddressViewModel() {
        if (mCityLiveData == null)
            mCityLiveData = new MutableLiveData<>();
        if (mPoiSearchLiveData == null)
            mPoiSearchLiveData = new PoiSearchLiveData();
    }

    public MutableLiveData<String> getCityLiveData() {
        return mCityLiveData;
    }

    public PoiSearchLiveData getPoiSearchLiveData() {
        return mPoiSearchLiveData;
    }

    /**
     * Whichever Context-taking overload runs first builds the location source; later calls return
     * that instance and ignore their arguments.
     */
    public BdLocationLiveData getBdLocationLiveData(Context context) {
        if (mBdLocationLiveData == null)
            mBdLocationLiveData = new BdLocationLiveData(context);
        return mBdLocationLiveData;
    }

    /**
     * Returns null until one of the Context-taking overloads has run.
     */
    public BdLocationLiveData getBdLocationLiveData() {
        return mBdLocationLiveData;
    }

    /**
     * Builds a source tied to the given map only when none exists yet; otherwise it returns the
     * existing one, whichever constructor made it.
     */
    public BdLocationLiveData getBdLocationLiveData(Context context, BaiduMap baiduMap) {
        if (mBdLocationLiveData == null)
            mBdLocationLiveData = new BdLocationLiveData(context, baiduMap);
        return mBdLocationLiveData;
    }

    public MutableLiveData<PoiInfo> getSelectedPoiLiveData() {
        return mSelectedPoiLiveData;
    }

    public MutableLiveData<Object> getShowInputLiveData() {
        return mShowInputLiveData;
    }
}
