/*
 * Holds a delivery address and passes it between Android components as a Parcelable. It carries
 * the recipient name and mobile, province, city and district ids and names, and coordinates.
 * writeToParcel and the protected Parcel constructor handle all twelve string fields in one fixed
 * order.
 */
package com.zenvarix.terminal.app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MarktingAccessAddressEntity implements Parcelable {

    public String cityId;
    public String createId;
    public String districtName;
    public String provinceId;
    public String deliveryname;
    public String deliveryaddress;
    public String deliverymobile;
    public String provinceName;
    public String districtId;
    public String cityName;
    /**
     * Coordinates are strings, not numbers, so they are parceled with writeString like the rest.
     */
    public String latitude; // 纬度
    public String longitude; // 经度

    /**
     * Builds an entry from an address and a location only; recipient and region fields stay null
     * until set.
     */
    public MarktingAccessAddressEntity(String deliveryaddress, String latitude, String longitude) {
        this.deliveryaddress = deliveryaddress;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cityId);
        dest.writeString(this.createId);
        dest.writeString(this.districtName);
        dest.writeString(this.provinceId);
        dest.writeString(this.deliveryname);
        dest.writeString(this.deliveryaddress);
        dest.writeString(this.deliverymobile);
        dest.writeString(this.provinceName);
        dest.writeString(this.districtId);
        dest.writeString(this.cityName);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
    }

    /**
     * Leaves every field null.
     */
    public MarktingAccessAddressEntity() {
    }

    protected MarktingAccessAddressEntity(Parcel in) {
        this.cityId = in.readString();
        this.createId = in.readString();
        this.districtName = in.readString();
        this.provinceId = in.readString();
        this.deliveryname = in.readString();
        this.deliveryaddress = in.readString();
        this.deliverymobile = in.readString();
        this.provinceName = in.readString();
        this.districtId = in.readString();
        this.cityName = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
    }

    public static final Creator<MarktingAccessAddressEntity> CREATOR = new Creator<MarktingAccessAddressEntity>() {
        @Override
        public MarktingAccessAddressEntity createFromParcel(Parcel source) {
            return new MarktingAccessAddressEntity(source);
        }

        @Override
        public MarktingAccessAddressEntity[] newArray(int size) {
            return new MarktingAccessAddressEntity[size];
        }
    };
}
