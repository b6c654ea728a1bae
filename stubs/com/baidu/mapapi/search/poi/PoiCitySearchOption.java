// Stand-in for the Baidu Map Search SDK (not served here): written from this project's callers.
package com.baidu.mapapi.search.poi;

/**
 * A keyword search within one city.
 */
public class PoiCitySearchOption {
    String mCity;
    String mKeyword;

    public PoiCitySearchOption city(String city) {
        mCity = city;
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        mKeyword = keyword;
        return this;
    }
}
