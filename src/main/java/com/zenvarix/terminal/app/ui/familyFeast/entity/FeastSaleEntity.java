/*
 * Holds one order's box-level record (order number, box and case codes, product type, status
 * values and a supply-scan flag) and lets Android pass it between components as a Parcelable. The
 * protected constructor rebuilds an instance from a Parcel by reading fields in exactly the order
 * writeToParcel writes them. CREATOR, the constructor and writeToParcel must therefore change
 * together. Two getters turn raw values into display labels.
 */
package com.zenvarix.terminal.app.ui.familyFeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class FeastSaleEntity implements Parcelable {
    /**
     * Android's Parcelable machinery looks up this static field to unmarshal instances, and each
     * one it builds comes from the protected constructor.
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
    /**
     * 订单号
     */
    private String orderNo;
    /**
     * 盒码
     */
    private String boxCode;
    /**
     * 产品类型Code
     */
    private String productTypeCode;
    /**
     * 产品类型名称
     */
    private String productTypeName;
    /**
     * 操作状态
     */
    private int operateStatus;

    /**
     * 删除标识
     */
    private int delFlag;

    private String caseCode;

    private String codeType;

    private boolean supplyScan;


    /**
     * Reads the nine values in the order writeToParcel writes them. The boolean comes back from a
     * byte, where any nonzero value means true.
     */
    protected FeastSaleEntity(Parcel in) {
        orderNo = in.readString();
        boxCode = in.readString();
        productTypeCode = in.readString();
        productTypeName = in.readString();
        operateStatus = in.readInt();
        delFlag = in.readInt();
        caseCode = in.readString();
        codeType = in.readString();
        supplyScan = in.readByte() != 0;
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

    public String getCaseCode() {
        return caseCode;
    }

    public String getCodeType() {
        return codeType;
    }

    /**
     * Compares codeType to "1" ignoring case: "1" gives "箱码", and any other value, such as "2",
     * gives "盒码".
     */
    public String getCodeTypeDsc() {
        return codeType.equalsIgnoreCase("1") ? "箱码" : "盒码";
    }

    public boolean isSupplyScan() {
        return supplyScan;
    }

    /**
     * Maps the flag to a display label: true gives "是" and false gives "否".
     */
    public String getSupplyScanDsc() {
        return supplyScan ? "是" : "否";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNo);
        dest.writeString(boxCode);
        dest.writeString(productTypeCode);
        dest.writeString(productTypeName);
        dest.writeInt(operateStatus);
        dest.writeInt(delFlag);
        dest.writeString(caseCode);
        dest.writeString(codeType);
        // The boolean is stored as one byte, 1 for true and 0 for false, which the constructor
        // reads back with != 0.
        dest.writeByte((byte) (supplyScan ? 1 : 0));
    }
}
