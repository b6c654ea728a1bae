// Stand-in for the Baidu Map Search SDK (not served here): written from this project's callers.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * POI search. The stand-in has no place data, so every search answers its listener, on the main
 * thread as the SDK does, with a result whose error is RESULT_NOT_FOUND and whose list is empty.
 */
public class PoiSearch {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener mListener;
    private boolean mDestroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        return answerNotFound(option != null);
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        return answerNotFound(option != null && option.mLocation != null);
    }

    public void destroy() {
        mDestroyed = true;
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    private boolean answerNotFound(boolean valid) {
        if (mDestroyed || !valid)
            return false;
        mHandler.post(() -> {
            OnGetPoiSearchResultListener listener = mListener;
            if (listener != null)
                listener.onGetPoiResult(new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null));
        });
        return true;
    }
}
