/*
 * Holds one delivery address and passes it between screens as a Parcelable. writeToParcel writes
 * every field in a fixed order, and the protected Parcel constructor, reached through CREATOR,
 * reads them back in that same order. Both field groups travel together whichever one the server
 * filled, and unset strings travel as null.
 */
package com.zenvarix.terminal.app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 收货地址. The address book rows carry the delivery* fields and the area names and ids; the order
 * confirmation (OrderCartInfo.addressRespVo) carries name/tel/address.
 */
public class AddressInfo implements Parcelable {

    public long id;
    public String deliveryName;
    public String deliveryMobile;
    public String deliveryAddress;
    public String province;
    public String city;
    public String district;
    public int provinceId;
    public int cityId;
    public int districtId;
    /**
     * 1 marks the default address.
     */
    public int defaultDetail;

    public String name;
    public String tel;
    public String address;

    public AddressInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout. A field that is added or moved must change the Parcel
        // constructor in the same way, or later values land in the wrong fields.
        dest.writeLong(this.id);
        dest.writeString(this.deliveryName);
        dest.writeString(this.deliveryMobile);
        dest.writeString(this.deliveryAddress);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.district);
        dest.writeInt(this.provinceId);
        dest.writeInt(this.cityId);
        dest.writeInt(this.districtId);
        dest.writeInt(this.defaultDetail);
        dest.writeString(this.name);
        dest.writeString(this.tel);
        dest.writeString(this.address);
    }

    /**
     * Reads in exactly writeToParcel's order: one long (id), six strings (deliveryName through
     * district), four ints (the three area ids and defaultDetail), then three strings (name, tel,
     * address).
     */
    protected AddressInfo(Parcel in) {
        this.id = in.readLong();
        this.deliveryName = in.readString();
        this.deliveryMobile = in.readString();
        this.deliveryAddress = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.district = in.readString();
        this.provinceId = in.readInt();
        this.cityId = in.readInt();
        this.districtId = in.readInt();
        this.defaultDetail = in.readInt();
        this.name = in.readString();
        this.tel = in.readString();
        this.address = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild an AddressInfo from an Intent extra or Bundle, and
     * calls newArray to size typed arrays when reading them.
     */
    public static final Creator<AddressInfo> CREATOR = new Creator<AddressInfo>() {
        @Override
        public AddressInfo createFromParcel(Parcel source) {
            return new AddressInfo(source);
        }

        @Override
        public AddressInfo[] newArray(int size) {
            return new AddressInfo[size];
        }
    };
}
