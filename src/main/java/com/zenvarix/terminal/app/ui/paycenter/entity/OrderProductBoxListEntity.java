/*
 * Assembles an order from box code lines together with the order number, type, payment account,
 * coordinates, remark, special-product marker and super reward cards. The Parcel carries seven
 * strings, starting with orderType and ending with orderNo, then the BoxCodeEntity list and the
 * reward card list. The constructor reads them in exactly that sequence.
 */
package com.zenvarix.terminal.app.ui.paycenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderProductBoxListEntity implements Parcelable {
    /** 箱码列表 */
    public List<BoxCodeEntity> orderBoxList;
    /** 订单号 */
    public String orderNo;
    /** 订单类型 */
    public String orderType;
    /** 支付账户ID */
    public String payAccountId;
    /** 经度 */
    public String longitude;
    /** 纬度 */
    public String latitude;
    /** 订单备注 */
    public String remark;
    /** 特殊商品标识 */
    public String specialProduct;
    /** 副码集合 */
    public List<SuperRewardCardEntity> superRewardCards;

    /**
     * Lets an order be filled in field by field; both lists stay null until set.
     */
    public OrderProductBoxListEntity() {
    }

    protected OrderProductBoxListEntity(Parcel in) {
        orderType = in.readString();
        payAccountId = in.readString();
        // longitude and latitude are strings, so the coordinates pass through in text form without
        // numeric conversion or range checks.
        longitude = in.readString();
        latitude = in.readString();
        remark = in.readString();
        specialProduct = in.readString();
        orderNo = in.readString();
        // Both lists are rebuilt through their element CREATORs, and each comes back null if it
        // was written as null.
        orderBoxList = in.createTypedArrayList(BoxCodeEntity.CREATOR);
        superRewardCards = in.createTypedArrayList(SuperRewardCardEntity.CREATOR);
    }

    public static final Creator<OrderProductBoxListEntity> CREATOR = new Creator<OrderProductBoxListEntity>() {
        @Override
        public OrderProductBoxListEntity createFromParcel(Parcel in) {
            return new OrderProductBoxListEntity(in);
        }

        @Override
        public OrderProductBoxListEntity[] newArray(int size) {
            return new OrderProductBoxListEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderType);
        dest.writeString(payAccountId);
        dest.writeString(longitude);
        dest.writeString(latitude);
        dest.writeString(remark);
        dest.writeString(specialProduct);
        dest.writeString(orderNo);
        dest.writeTypedList(orderBoxList);
        dest.writeTypedList(superRewardCards);
    }
}
