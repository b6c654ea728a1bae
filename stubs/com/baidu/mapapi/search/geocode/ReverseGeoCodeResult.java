// Stand-in for the Baidu Map Search SDK (not served here): written from this project's callers.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    private final List<PoiInfo> mPoiList;

    public ReverseGeoCodeResult(ERRORNO error, List<PoiInfo> poiList) {
        super(error);
        mPoiList = poiList == null ? new ArrayList<>() : poiList;
    }

    public List<PoiInfo> getPoiList() {
        return mPoiList;
    }
}
