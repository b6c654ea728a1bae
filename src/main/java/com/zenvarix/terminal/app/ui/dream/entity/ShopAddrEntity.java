/*
 * Delivery address with contact details, region ids and names down to town level, an address type
 * and coordinates, which can be passed between Android components as a Parcel. isEditor turns the
 * String addrType into a number to decide whether the address may be edited.
 */
package com.zenvarix.terminal.app.ui.dream.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.biz.util.Utils;

/**
 * 功能描述: 地址
 */
public class ShopAddrEntity implements Parcelable {


    public String id;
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
    public String townId;
    public String townName;
    /**
     * writeToParcel unboxes this field with writeInt, so it must stay non-null whenever the object
     * is parcelled.
     */
    public Integer addressType = 1;

    public String latitude;
    public String longitude;

    public ShopAddrEntity() {
    }

    /**
     * Sets only the three region names and the street address; ids, contact fields and town stay
     * null, defaultdetail 0 and addressType 1.
     */
    public ShopAddrEntity(String provinceName, String cityName, String districtName, String deliveryaddress) {
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.districtName = districtName;
        this.deliveryaddress = deliveryaddress;

    }

    /**
     * Reads sixteen values in exactly the order writeToParcel writes them, so a new field must go
     * at the same position on both sides.
     */
    protected ShopAddrEntity(Parcel in) {
        id = in.readString();
        smpCode = in.readString();
        defaultdetail = in.readInt();
        deliveryaddress = in.readString();
        deliverymobile = in.readString();
        deliveryname = in.readString();
        addrType = in.readString();
        provinceId = in.readString();
        provinceName = in.readString();
        cityId = in.readString();
        cityName = in.readString();
        districtId = in.readString();
        districtName = in.readString();
        townId = in.readString();
        townName = in.readString();
        // readInt autoboxes into the Integer field, so addressType is never null after
        // unparcelling.
        addressType = in.readInt();
    }

    public static final Parcelable.Creator<ShopAddrEntity> CREATOR = new Parcelable.Creator<ShopAddrEntity>() {
        @Override
        public ShopAddrEntity createFromParcel(Parcel in) {
            return new ShopAddrEntity(in);
        }

        @Override
        public ShopAddrEntity[] newArray(int size) {
            return new ShopAddrEntity[size];
        }
    };


    /**
     * 地址类型为 3 时可编辑
     */
    public boolean isEditor(){
        // addrType is held as a String, so Utils.getInteger converts it before the comparison with
        // 3.
        return Utils.getInteger(addrType) == 3;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(smpCode);
        dest.writeInt(defaultdetail);
        dest.writeString(deliveryaddress);
        dest.writeString(deliverymobile);
        dest.writeString(deliveryname);
        dest.writeString(addrType);
        dest.writeString(provinceId);
        dest.writeString(provinceName);
        dest.writeString(cityId);
        dest.writeString(cityName);
        dest.writeString(districtId);
        dest.writeString(districtName);
        dest.writeString(townId);
        dest.writeString(townName);
        dest.writeInt(addressType);
    }
}
