/*
 * Describes one box record linked to an order: the box code, the product type code and name, an
 * operate status and a delete flag. It implements Parcelable. The only constructor reads from a
 * Parcel, so outside the setters, instances are built through CREATOR. Fields are read and written
 * in the same fixed order.
 */
package com.zenvarix.terminal.app.ui.familyFeastSG.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class FeastSaleEntity implements Parcelable {

    /**
     * 关联订单号
     */
    private String orderNo;

    /**
     * 箱码
     */
    private String boxCode;

    /**
     * 商品编码
     */
    private String productTypeCode;

    /**
     * 商品名称
     */
    private String productTypeName;

    /**
     * 出库状态
     */
    private int operateStatus;

    /**
     * 删除标识
     */
    private int delFlag;


    /**
     * Reads four strings and then two ints. This order must stay in step with writeToParcel.
     */
    protected FeastSaleEntity(Parcel in) {
        orderNo = in.readString();
        boxCode = in.readString();
        productTypeCode = in.readString();
        productTypeName = in.readString();
        operateStatus = in.readInt();
        delFlag = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getBoxCode() {
        return boxCode;
    }

    public void setBoxCode(String boxCode) {
        this.boxCode = boxCode;
    }

    public String getProductTypeCode() {
        return productTypeCode;
    }

    public void setProductTypeCode(String productTypeCode) {
        this.productTypeCode = productTypeCode;
    }

    public String getProductTypeName() {
        return productTypeName;
    }

    public void setProductTypeName(String productTypeName) {
        this.productTypeName = productTypeName;
    }

    public int getOperateStatus() {
        return operateStatus;
    }

    public void setOperateStatus(int operateStatus) {
        this.operateStatus = operateStatus;
    }

    public int getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }


    /**
     * Android uses this static CREATOR to rebuild a FeastSaleEntity from a Parcel and to allocate
     * arrays of them.
     */
    public static final Creator<FeastSaleEntity> CREATOR = new Creator<FeastSaleEntity>() {
        @Override
        public FeastSaleEntity createFromParcel(Parcel in) {
            return new FeastSaleEntity(in);
        }

        @Override
        public FeastSaleEntity[] newArray(int size) {
            return new FeastSaleEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderNo);
        dest.writeString(this.boxCode);
        dest.writeString(this.productTypeCode);
        dest.writeString(this.productTypeName);
        dest.writeInt(this.operateStatus);
        dest.writeInt(this.delFlag);
    }


}
