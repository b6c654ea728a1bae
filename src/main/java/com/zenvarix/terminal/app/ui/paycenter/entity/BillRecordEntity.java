/*
 * Holds one bill record, including its product list and an extra product object, and moves it
 * through a Parcel. writeToParcel emits the ten string fields, then otherProduct, then productVos.
 * The Parcel constructor reads them in that same order, which differs from the field declaration
 * order, so any new field must be added at the same position on both sides.
 */
package com.zenvarix.terminal.app.ui.paycenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BillRecordEntity implements Parcelable {

    /** 主键ID */
    public String id;
    /** 订单编号 */
    public String orderNo;
    /** 终端编号 */
    public String terminalCode;
    /** 终端名称 */
    public String terminalName;
    /** 消费金额 */
    public String totalAmount;
    /** 实收金额 */
    public String payAmount;
    /** 下单时间 */
    public String orderTime;
    /** 订单状态 */
    public String status;
    /** 状态描述 */
    public String statusDesc;
    /** 付款时间 */
    public String payTime;
    /** 商品列表 */
    public List<BillRecordProductEntity> productVos;
    /** 其他商品 */
    public OtherProductEntity otherProduct;

    protected BillRecordEntity(Parcel in) {
        id = in.readString();
        orderNo = in.readString();
        terminalCode = in.readString();
        terminalName = in.readString();
        totalAmount = in.readString();
        payAmount = in.readString();
        orderTime = in.readString();
        status = in.readString();
        statusDesc = in.readString();
        payTime = in.readString();
        // readParcelable needs a class loader that can find OtherProductEntity, because
        // writeParcelable records the concrete class name ahead of its data. A null written on the
        // other side comes back as null here.
        otherProduct = in.readParcelable(OtherProductEntity.class.getClassLoader());
        // createTypedArrayList builds each element through BillRecordProductEntity.CREATOR and
        // returns null when writeTypedList was given a null list.
        productVos = in.createTypedArrayList(BillRecordProductEntity.CREATOR);
    }

    /**
     * Leaves every field at its default of null so callers can set them directly; unlike the
     * Parcel constructor, it reads nothing.
     */
    public BillRecordEntity() {

    }

    public static final Creator<BillRecordEntity> CREATOR = new Creator<BillRecordEntity>() {
        @Override
        public BillRecordEntity createFromParcel(Parcel in) {
            return new BillRecordEntity(in);
        }

        @Override
        public BillRecordEntity[] newArray(int size) {
            return new BillRecordEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(orderNo);
        dest.writeString(terminalCode);
        dest.writeString(terminalName);
        dest.writeString(totalAmount);
        dest.writeString(payAmount);
        dest.writeString(orderTime);
        dest.writeString(status);
        dest.writeString(statusDesc);
        dest.writeString(payTime);
        dest.writeParcelable(otherProduct, flags);
        dest.writeTypedList(productVos);
    }
}
