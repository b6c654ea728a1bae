/*
 * Describes the activity attached to one order record: the numeric order id, box code, product,
 * activity, amount, dealer code and product type. writeToParcel writes the int id first and then
 * eight strings in declaration order, and the Parcel constructor reads them back the same way
 * through CREATOR.
 */
package com.zenvarix.terminal.app.ui.paycenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderRecordActivityEntity implements Parcelable {
    /** 订单ID */
    public int orderId;
    /** 箱码 */
    public String boxCode;
    /** 产品编号 */
    public String productCode;
    /** 商品名称 */
    public String productName;
    /** 活动名称 */
    public String activityName;
    /** 活动编码 */
    public String activityCode;
    /** 金额 */
    public String amount;
    /** 经销商编号 */
    public String dealerCode;
    /** 商品类型 */
    public String productType;

    protected OrderRecordActivityEntity(Parcel in) {
        // orderId is the only int, and it must be read with readInt at the head of the stream.
        // Reading a string there would consume the wrong bytes and misalign all eight strings
        // after it.
        orderId = in.readInt();
        boxCode = in.readString();
        productCode = in.readString();
        productName = in.readString();
        activityName = in.readString();
        activityCode = in.readString();
        amount = in.readString();
        dealerCode = in.readString();
        productType = in.readString();
    }

    public static final Creator<OrderRecordActivityEntity> CREATOR = new Creator<OrderRecordActivityEntity>() {
        @Override
        public OrderRecordActivityEntity createFromParcel(Parcel in) {
            return new OrderRecordActivityEntity(in);
        }

        @Override
        public OrderRecordActivityEntity[] newArray(int size) {
            return new OrderRecordActivityEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(orderId);
        dest.writeString(boxCode);
        dest.writeString(productCode);
        dest.writeString(productName);
        dest.writeString(activityName);
        dest.writeString(activityCode);
        dest.writeString(amount);
        dest.writeString(dealerCode);
        dest.writeString(productType);
    }
}
