/*
 * Holds one dealer's discount balance: total, used, real and frozen amounts, an await amount kept
 * as a BigDecimal, the rights company and the discount type with its description and verify flag.
 * The Parcel constructor reads fields in exactly the order writeToParcel writes them. The
 * BigDecimal crosses the Parcel as its string form, so a null amount stays null.
 */
package com.zenvarix.terminal.app.ui.discount.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class DiscountEntity implements Parcelable {

    private double totalAmount;// double	总额
    private double usedAmount;// double	使用金额
    private double realAmount;// double	实际可用
    private String dealerCode;// String	经销商code
    private String dealerName;// String	经销商名称
    private double freezenAmount;// double	冻结金额
    private BigDecimal awaitAmount;// 预提金额
    private String rightsCompanyCode;// String	权益公司代码
    private String discountTypeDesc;// String	瓶盖权益类型描述
    private int discountType;//	Int	瓶盖权益类型：1-市场动销，2-赠品，3-海丽欣；
    private int verifyFlag;//0-否，1-是//Byte	是否参与兑现，0-否，1-是
    /**
     * Read order must mirror writeToParcel field for field, because a Parcel has no field names
     * and one mismatch would misread every later value.
     */
    protected DiscountEntity(Parcel in) {
        totalAmount = in.readDouble();
        usedAmount = in.readDouble();
        realAmount = in.readDouble();
        dealerCode = in.readString();
        dealerName = in.readString();
        freezenAmount = in.readDouble();
        String await = in.readString();
        // A null string restores a null amount. Any other string is parsed by new BigDecimal,
        // which throws NumberFormatException on text it cannot parse.
        awaitAmount = await == null ? null : new BigDecimal(await);
        rightsCompanyCode = in.readString();
        discountTypeDesc = in.readString();
        discountType = in.readInt();
        verifyFlag = in.readInt();
    }

    public static final Creator<DiscountEntity> CREATOR = new Creator<DiscountEntity>() {
        @Override
        public DiscountEntity createFromParcel(Parcel in) {
            return new DiscountEntity(in);
        }

        @Override
        public DiscountEntity[] newArray(int size) {
            return new DiscountEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(totalAmount);
        dest.writeDouble(usedAmount);
        dest.writeDouble(realAmount);
        dest.writeString(dealerCode);
        dest.writeString(dealerName);
        dest.writeDouble(freezenAmount);
        dest.writeString(awaitAmount == null ? null : awaitAmount.toString());
        dest.writeString(rightsCompanyCode);
        dest.writeString(discountTypeDesc);
        dest.writeInt(discountType);
        dest.writeInt(verifyFlag);
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public double getUsedAmount() {
        return usedAmount;
    }

    public void setUsedAmount(double usedAmount) {
        this.usedAmount = usedAmount;
    }

    public double getRealAmount() {
        return realAmount;
    }

    public void setRealAount(double realAount) {
        this.realAmount = realAount;
    }

    public String getDealerCode() {
        return dealerCode;
    }

    public void setDealerCode(String dealerCode) {
        this.dealerCode = dealerCode;
    }

    public String getDealerName() {
        return dealerName;
    }

    public void setDealerName(String dealerName) {
        this.dealerName = dealerName;
    }

    public double getFreezenAmount() {
        return freezenAmount;
    }

    public void setFreezenAmount(double freezenAmount) {
        this.freezenAmount = freezenAmount;
    }

    /**
     * Returns the BigDecimal's toString form, or null when unset, so callers get text rather than
     * a number.
     */
    public String getAwaitAmount() {
        return awaitAmount == null ? null : awaitAmount.toString();
    }

    public void setAwaitAmount(BigDecimal awaitAmount) {
        this.awaitAmount = awaitAmount;
    }

    public String getRightsCompanyCode() {
        return rightsCompanyCode;
    }

    public void setRightsCompanyCode(String rightsCompanyCode) {
        this.rightsCompanyCode = rightsCompanyCode;
    }

    public String getDiscountTypeDesc() {
        return discountTypeDesc;
    }

    public void setDiscountTypeDesc(String discountTypeDesc) {
        this.discountTypeDesc = discountTypeDesc;
    }

    public int getDiscountType() {
        return discountType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    /**
     * True only when verifyFlag is exactly 1; 0 and any other value give false.
     */
    public boolean getVerifyFlag() {
        return verifyFlag == 1;
    }

    public void setVerifyFlag(int verifyFlag) {
        this.verifyFlag = verifyFlag;
    }
}
