/*
 * Delivery address record with a numeric id, the contact name and mobile, a default flag, an
 * address type, and the province, city and district ids and names.
 */
package com.zenvarix.terminal.app.ui.dream.entity;

public class MarktingAddr {

    public long id;
    public String smpCode;
    public int defaultdetail;
    public String deliveryaddress;
    public String deliverymobile;
    public String deliveryname;
    public String addrType;
    public String provinceId;
    public String provinceName;
    public String cityId;
    public String cityName;
    public String districtId;
    public String districtName;
}
