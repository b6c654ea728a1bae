/*
 * Carries an order number, a text amount and a remark through a Parcel. The three strings are
 * written and read in the same order.
 */
package com.zenvarix.terminal.app.ui.paycenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description: 重新下单 替代品数据
 */
public class ReCreateAdditionalData implements Parcelable {
    public String orderNo;// 订单号
    /**
     * Kept as text, so it must be parsed before any arithmetic; a null value passes through the
     * Parcel unchanged.
     */
    public String otherProductAmount;
    public String remark;// 备注

    /**
     * The fields are public, so callers create an empty instance and set them before parcelling
     * it.
     */
    public ReCreateAdditionalData() {
    }

    protected ReCreateAdditionalData(Parcel in) {
        orderNo = in.readString();
        otherProductAmount = in.readString();
        remark = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNo);
        dest.writeString(otherProductAmount);
        dest.writeString(remark);
    }

    public static final Creator<ReCreateAdditionalData> CREATOR = new Creator<ReCreateAdditionalData>() {
        @Override
        public ReCreateAdditionalData createFromParcel(Parcel in) {
            return new ReCreateAdditionalData(in);
        }

        @Override
        public ReCreateAdditionalData[] newArray(int size) {
            return new ReCreateAdditionalData[size];
        }
    };
}
