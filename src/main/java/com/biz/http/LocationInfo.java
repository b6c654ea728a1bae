/*
 * A plain data holder for an address, its region names, city id and coordinates.
 */
package com.biz.http;

public class LocationInfo {

    public String address;

    public String provinceName;

    public String cityName;

    public String districtName;

    public long cityId;

    public double lat;

    public double lon;
}
