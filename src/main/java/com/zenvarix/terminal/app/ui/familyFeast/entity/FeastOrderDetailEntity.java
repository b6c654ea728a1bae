/*
 * Holds the detail of one feast order: product, sale lines, pay types, location, remarks, money
 * totals, and outbound and return counts. It moves between Android components as a Parcelable,
 * with writeToParcel and the Parcel constructor following the same field order. The sale list goes
 * through the CREATOR of FeastSaleEntity, while pay types are flattened to strings after a leading
 * count. getExportDsc and getReturnDsc format the outbound and return counts for display.
 */
package com.zenvarix.terminal.app.ui.familyFeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FeastOrderDetailEntity implements Parcelable {

    /**
     * Separate from outBoxNum and returnBoxNum; setOutBoxNum and setReturnBoxNum take a parameter
     * named boxNum but never touch this field.
     */
    private int boxNum;
    private String picUrl;
    private String productCode;
    private String productName;
    private List<FeastSaleEntity> feastSaleList;
    private List<FeastPayTypeEntity> feastPayTypeList;
    private String longitude;
    private String latitude;
    private String remark;
    private double feastOrderTotalAmount;
    private int outBoxNum;
    private int outCaseNum;
    private double productPrice;
    private double saleTotalAmount;
    private double returnTotalAmount;
    private int returnBoxNum;
    private int returnCaseNum;
    private String returnRemark;

    public double getReturnTotalAmount() {
        return returnTotalAmount;
    }

    public void setReturnTotalAmount(double returnTotalAmount) {
        this.returnTotalAmount = returnTotalAmount;
    }

    /**
     * Must read exactly what writeToParcel wrote, in the same order, or every later value is
     * misread.
     */
    protected FeastOrderDetailEntity(Parcel in) {
        boxNum = in.readInt();
        picUrl = in.readString();
        productCode = in.readString();
        productName = in.readString();
        productPrice = in.readDouble();
        // Pairs with writeTypedList, so a null list comes back as null and each element is rebuilt
        // by FeastSaleEntity.CREATOR.
        feastSaleList = in.createTypedArrayList(FeastSaleEntity.CREATOR);
        longitude = in.readString();
        latitude = in.readString();
        feastOrderTotalAmount = in.readDouble();
        saleTotalAmount = in.readDouble();
        returnTotalAmount = in.readDouble();
        remark = in.readString();
        // FeastPayTypeEntity is not Parcelable, so each pay type is read as its three strings. A
        // count of -1 stands for a null list.
        int payTypeCount = in.readInt();
        // An empty list is written as count 0 and comes back as an empty list, which keeps it
        // distinct from null.
        if (payTypeCount >= 0) {
            feastPayTypeList = new ArrayList<>();
            for (int i = 0; i < payTypeCount; i++) {
                FeastPayTypeEntity payType = new FeastPayTypeEntity();
                payType.setTypeCode(in.readString());
                payType.setTypeName(in.readString());
                payType.setBoxCode(in.readString());
                feastPayTypeList.add(payType);
            }
        }
        outBoxNum = in.readInt();
        outCaseNum = in.readInt();
        returnBoxNum = in.readInt();
        returnCaseNum = in.readInt();
        // returnRemark is the last value, so new fields appended after it on both sides leave the
        // existing ones aligned.
        returnRemark = in.readString();
    }

    /**
     * Parcelable requires this static creator, and createFromParcel hands the work to the
     * protected Parcel constructor.
     */
    public static final Creator<FeastOrderDetailEntity> CREATOR = new Creator<FeastOrderDetailEntity>() {
        @Override
        public FeastOrderDetailEntity createFromParcel(Parcel in) {
            return new FeastOrderDetailEntity(in);
        }

        @Override
        public FeastOrderDetailEntity[] newArray(int size) {
            return new FeastOrderDetailEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(boxNum);
        dest.writeString(picUrl);
        dest.writeString(productCode);
        dest.writeString(productName);
        dest.writeDouble(productPrice);
        dest.writeTypedList(feastSaleList);
        dest.writeString(longitude);
        dest.writeString(latitude);
        dest.writeDouble(feastOrderTotalAmount);
        dest.writeDouble(saleTotalAmount);
        dest.writeDouble(returnTotalAmount);
        dest.writeString(remark);
        // For example, two pay types write 2 followed by six strings, the typeCode, typeName and
        // boxCode of each in list order, while a null list writes only -1.
        dest.writeInt(feastPayTypeList == null ? -1 : feastPayTypeList.size());
        if (feastPayTypeList != null) {
            for (FeastPayTypeEntity payType : feastPayTypeList) {
                dest.writeString(payType.getTypeCode());
                dest.writeString(payType.getTypeName());
                dest.writeString(payType.getBoxCode());
            }
        }
        dest.writeInt(outBoxNum);
        dest.writeInt(outCaseNum);
        dest.writeInt(returnBoxNum);
        dest.writeInt(returnCaseNum);
        dest.writeString(returnRemark);
    }

    public int getBoxNum() {
        return boxNum;
    }

    public void setBoxNum(int boxNum) {
        this.boxNum = boxNum;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public double getProductPrice() {
        return productPrice;
    }

    /**
     * Takes an int that widens into the double field, so only whole prices can be set here, while
     * the parcel still carries the double.
     */
    public void setProductPrice(int productPrice) {
        this.productPrice = productPrice;
    }

    public List<FeastSaleEntity> getFeastSaleList() {
        return feastSaleList;
    }

    public void setFeastSaleList(List<FeastSaleEntity> feastSaleList) {
        this.feastSaleList = feastSaleList;
    }

    public List<FeastPayTypeEntity> getFeastPayTypeList() {
        return feastPayTypeList;
    }

    public void setFeastPayTypeList(List<FeastPayTypeEntity> feastPayTypeList) {
        this.feastPayTypeList = feastPayTypeList;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public double getSaleTotalAmount() {
        return saleTotalAmount;
    }

    public void setSaleTotalAmount(double saleTotalAmount) {
        this.saleTotalAmount = saleTotalAmount;
    }

    public int getOutBoxNum(){
        return outBoxNum;
    }

    /**
     * Writes outBoxNum, not boxNum, whatever the parameter name says.
     */
    public void setOutBoxNum(int boxNum){
        this.outBoxNum = boxNum;
    }


    public int getOutCaseNum(){
        return outCaseNum;
    }

    public void setOutCaseNum(int caseNum){
        this.outCaseNum = caseNum;
    }

    /**
     * Always shows both counts, even when zero: outBoxNum 0 and outCaseNum 0 give 出库：0箱0盒, whereas
     * FamilyFeastOrderEntity.getExportAndRefundDsc drops an all-zero half.
     */
    public String getExportDsc(){
        return "出库："+outBoxNum+"箱"+outCaseNum+"盒";
    }

    public int getReturnBoxNum(){
        return returnBoxNum;
    }

    /**
     * Writes returnBoxNum, not boxNum.
     */
    public void setReturnBoxNum(int boxNum){
        this.returnBoxNum = boxNum;
    }


    public int getReturnCaseNum(){
        return returnCaseNum;
    }

    public void setReturnCaseNum(int caseNum){
        this.returnCaseNum = caseNum;
    }

    /**
     * Same shape as getExportDsc, so returnBoxNum 1 and returnCaseNum 2 give 退货：1箱2盒.
     */
    public String getReturnDsc(){
        return "退货："+returnBoxNum+"箱"+returnCaseNum+"盒";
    }

    public String getReturnRemark() {
        return returnRemark;
    }

    public void setReturnRemark(String returnRemark) {
        this.returnRemark = returnRemark;
    }
}
