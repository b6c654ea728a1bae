/*
 * One scanned box code with its product, dealer, prize and exception details, made Parcelable so
 * it can pass between Android components. The protected constructor and writeToParcel must stay in
 * lockstep, because the constructor reads back exactly the sequence that writeToParcel writes:
 * four strings, four ints, then six strings. If a field is added, removed or moved in only one of
 * the two methods, every later field is read from the wrong slot. CREATOR is the static hook
 * Android uses to rebuild single instances and arrays.
 */
package com.zenvarix.terminal.app.ui.scancode.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BoxCodeEntity implements Parcelable {
    private String boxCode;
    private String productCode;
    private String productDealer;
    private String productName;
    private int missFlag;
    private int inputType;
    private int boxCodeType;
    /**
     * Starts at -1 rather than the int default of 0, so an entity whose setProductType was never
     * called can be told apart from one set to 0.
     */
    private int productType = -1;
    //产品类型名称
    private String productTypeDesc;
    // 中奖类型名称
    private String prizeFlagDesc;
    //返回的activityCode
    private String activityCode;
    //返回的branchCode
    private String branchCode;
    //异常编码
    private String exceptionCode;
    private String prizeFlag;

    /**
     * Empty constructor for building an entity field by field through the setters; productType
     * keeps its -1 start.
     */
    public BoxCodeEntity() {

    }

    /**
     * Reads the values in the order writeToParcel wrote them, not in declaration order; for
     * example prizeFlag is read before prizeFlagDesc even though prizeFlagDesc is declared first.
     */
    protected BoxCodeEntity(Parcel in) {
        boxCode = in.readString();
        productCode = in.readString();
        productDealer = in.readString();
        productName = in.readString();
        missFlag = in.readInt();
        inputType = in.readInt();
        boxCodeType = in.readInt();
        productType = in.readInt();
        productTypeDesc = in.readString();
        activityCode = in.readString();
        branchCode = in.readString();
        exceptionCode = in.readString();
        prizeFlag = in.readString();
        prizeFlagDesc = in.readString();
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getBoxCode() {
        return boxCode;
    }

    public void setBoxCode(String boxCode) {
        this.boxCode = boxCode;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductDealer() {
        return productDealer;
    }

    public void setProductDealer(String productDealer) {
        this.productDealer = productDealer;
    }

    public int getMissFlag() {
        return missFlag;
    }

    public void setMissFlag(int missFlag) {
        this.missFlag = missFlag;
    }

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public int getBoxCodeType() {
        return boxCodeType;
    }

    public void setBoxCodeType(int boxCodeType) {
        this.boxCodeType = boxCodeType;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public String getProductTypeDesc() {
        return productTypeDesc;
    }

    public void setProductTypeDesc(String productTypeDesc) {
        this.productTypeDesc = productTypeDesc;
    }

    public String getActivityCode() {
        return activityCode;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public String getExceptionCode() {
        return exceptionCode;
    }

    public void setExceptionCode(String exceptionCode) {
        this.exceptionCode = exceptionCode;
    }

    public String getPrizeFlag() {
        return prizeFlag;
    }

    public void setPrizeFlag(String prizeFlag) {
        this.prizeFlag = prizeFlag;
    }

    public String getPrizeFlagDesc() {
        return prizeFlagDesc;
    }

    public void setPrizeFlagDesc(String prizeFlagDesc) {
        this.prizeFlagDesc = prizeFlagDesc;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and ints and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout; a null string keeps its slot, so a null productTypeDesc
        // is written as the ninth value and read back as null.
        dest.writeString(boxCode);
        dest.writeString(productCode);
        dest.writeString(productDealer);
        dest.writeString(productName);
        dest.writeInt(missFlag);
        dest.writeInt(inputType);
        dest.writeInt(boxCodeType);
        dest.writeInt(productType);
        dest.writeString(productTypeDesc);
        dest.writeString(activityCode);
        dest.writeString(branchCode);
        dest.writeString(exceptionCode);
        dest.writeString(prizeFlag);
        dest.writeString(prizeFlagDesc);
    }

    /**
     * createFromParcel delegates to the reading constructor, and newArray returns a sized array
     * whose slots are all null.
     */
    public static final Parcelable.Creator<BoxCodeEntity> CREATOR = new Parcelable.Creator<BoxCodeEntity>() {
        @Override
        public BoxCodeEntity createFromParcel(Parcel in) {
            return new BoxCodeEntity(in);
        }

        @Override
        public BoxCodeEntity[] newArray(int size) {
            return new BoxCodeEntity[size];
        }
    };
}
