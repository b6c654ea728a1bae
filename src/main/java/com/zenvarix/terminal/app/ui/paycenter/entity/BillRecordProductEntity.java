/*
 * Describes one product line of a bill record (code, name, amount, activity, order id, quantity,
 * image address) and serialises it as seven strings. Both directions start with orderId even
 * though it is declared later, so the Parcel order, not the declaration order, is the contract.
 * BillRecordEntity rebuilds lists of these through this CREATOR.
 */
package com.zenvarix.terminal.app.ui.paycenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BillRecordProductEntity implements Parcelable {

    /** 商品编号 */
    public String productCode;
    /** 商品名称 */
    public String productName;
    /** 消费金额 */
    public String totalAmount;
    /** 活动名称 */
    public String activityName;
    /** 订单ID */
    public String orderId;
    /** 数量 */
    public String num;
    /** 图片地址 */
    public String url;

    public BillRecordProductEntity() {

    }

    protected BillRecordProductEntity(Parcel in) {
        orderId = in.readString();
        productCode = in.readString();
        productName = in.readString();
        totalAmount = in.readString();
        activityName = in.readString();
        // num is kept as a string, so the quantity passes through unchanged in whatever text form
        // it was set, with no numeric parsing or checks.
        num = in.readString();
        url = in.readString();
    }

    public static final Creator<BillRecordProductEntity> CREATOR = new Creator<BillRecordProductEntity>() {
        @Override
        public BillRecordProductEntity createFromParcel(Parcel in) {
            return new BillRecordProductEntity(in);
        }

        @Override
        public BillRecordProductEntity[] newArray(int size) {
            return new BillRecordProductEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(productCode);
        dest.writeString(productName);
        dest.writeString(totalAmount);
        dest.writeString(activityName);
        dest.writeString(num);
        dest.writeString(url);
    }
}
