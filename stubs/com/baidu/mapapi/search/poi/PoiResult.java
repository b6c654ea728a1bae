// Stand-in for the Baidu Map Search SDK (not served here): written from this project's callers.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
    private final List<PoiInfo> mAllPoi;

    public PoiResult(ERRORNO error, List<PoiInfo> allPoi) {
        super(error);
        mAllPoi = allPoi == null ? new ArrayList<>() : allPoi;
    }

    public List<PoiInfo> getAllPoi() {
        return mAllPoi;
    }
}
