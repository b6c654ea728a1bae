/*
 * Records the activity tied to a box code: the box code itself plus the product, dealer and
 * activity codes and names, all as strings. writeToParcel and the Parcel constructor handle the
 * seven strings in declaration order, and CREATOR connects the constructor to Parcel reads.
 */
package com.zenvarix.terminal.app.ui.paycenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BoxCodeActivityEntity implements Parcelable {
    /** 箱码 */
    public String boxCode;
    /** 产品编号 */
    public String productCode;
    /** 商品名称 */
    public String productName;
    /** 经销商编码 */
    public String dealerCode;
    /** 经销商名称 */
    public String dealerName;
    /** 活动编码 */
    public String activityCode;
    /** 活动名称 */
    public String activityName;

    /**
     * This constructor is protected, so outside subclasses and this package, instances can be
     * obtained only by unmarshalling through CREATOR.
     */
    protected BoxCodeActivityEntity() {

    }

    protected BoxCodeActivityEntity(Parcel in) {
        boxCode = in.readString();
        productCode = in.readString();
        productName = in.readString();
        dealerCode = in.readString();
        dealerName = in.readString();
        activityCode = in.readString();
        activityName = in.readString();
    }

    public static final Creator<BoxCodeActivityEntity> CREATOR = new Creator<BoxCodeActivityEntity>() {
        @Override
        public BoxCodeActivityEntity createFromParcel(Parcel in) {
            return new BoxCodeActivityEntity(in);
        }

        @Override
        public BoxCodeActivityEntity[] newArray(int size) {
            return new BoxCodeActivityEntity[size];
        }
    };

    /**
     * Returns 0 because none of the fields is a file descriptor, so no special marshalling flags
     * are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(boxCode);
        dest.writeString(productCode);
        dest.writeString(productName);
        dest.writeString(dealerCode);
        dest.writeString(dealerName);
        dest.writeString(activityCode);
        dest.writeString(activityName);
    }
}
