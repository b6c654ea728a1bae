/*
 * Holds one merchant's bank-access application as a bundle of strings, a photo list and an integer
 * control status, and moves it between Android components as a Parcelable. Values come in through
 * setters or through the Parcel constructor and go out through getters or writeToParcel. The
 * constructor and writeToParcel must handle the same fields in the same order, because a Parcel
 * carries no field names. The only getter that changes a value on the way out is the legal email
 * getter. Writing to a Parcel uses the raw field, so the stored email survives the round trip
 * unchanged.
 */
package com.zenvarix.terminal.app.ui.bankcertification.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class BankAccessInfoEntity implements Parcelable {
    private String id;
    private String serialNum;
    private String accessStatus;
    private String accessStatusDesc;
    private String umsRegId;
    private String bankAcctName;
    private String bankAcctNo;
    private String bankAcctType;
    private String bankBranchName;
    private String bankNo;
    private String legalEmail;
    private String legalIdCardNo;
    private String legalMobile;
    private String legalName;
    private String licenseType;
    private String needPosFlag;
    private String shopAddrExt;
    private String shopCityId;
    private String shopCountryId;
    private String shopProvinceId;
    private String shopHouseNo;
    private String shopLic;
    private String shopName;
    private String shopRoad;
    private String terminalCode;
    /**
     * Filled from a Parcel with PhotoInfoEntity.CREATOR, so each element must itself be parcelable
     * by that type.
     */
    private List<PhotoInfoEntity> picList;
    /**
     * Unlike the String fields, this is a primitive that defaults to 0. In the shown code it is
     * assigned only by the Parcel constructor and has no setter.
     */
    private int controlStatus;
    private String shopProvinceName;
    private String shopCityName;
    private String shopCountryName;
    private String bankProvinceId;
    private String bankProvinceName;
    private String bankCityId;
    private String bankCityName;
    private String legalIdCardEndTime;
    private String shopLicenseEndTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public String getAccessStatus() {
        return accessStatus;
    }

    public void setAccessStatus(String accessStatus) {
        this.accessStatus = accessStatus;
    }

    public String getAccessStatusDesc() {
        return accessStatusDesc;
    }

    public void setAccessStatusDesc(String accessStatusDesc) {
        this.accessStatusDesc = accessStatusDesc;
    }

    public String getUmsRegId() {
        return umsRegId;
    }

    public void setUmsRegId(String umsRegId) {
        this.umsRegId = umsRegId;
    }

    public String getBankAcctName() {
        return bankAcctName;
    }

    public void setBankAcctName(String bankAcctName) {
        this.bankAcctName = bankAcctName;
    }

    public String getBankAcctNo() {
        return bankAcctNo;
    }

    public void setBankAcctNo(String bankAcctNo) {
        this.bankAcctNo = bankAcctNo;
    }

    public String getBankAcctType() {
        return bankAcctType;
    }

    public void setBankAcctType(String bankAcctType) {
        this.bankAcctType = bankAcctType;
    }

    public String getBankBranchName() {
        return bankBranchName;
    }

    public void setBankBranchName(String bankBranchName) {
        this.bankBranchName = bankBranchName;
    }

    public String getBankNo() {
        return bankNo;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    /**
     * Treats one fixed placeholder address as "not filled in". If the stored email equals it in
     * any letter case, this returns null; any other value comes back unchanged. For example, the
     * placeholder in upper case returns null, an empty string returns the empty string, and null
     * returns null.
     */
    public String getLegalEmail() {
        // 默认占位邮箱视为未填写
        if(!TextUtils.isEmpty(legalEmail) && legalEmail.equalsIgnoreCase("it@company.example")){
            return null;
        }else {
            return legalEmail;
        }
    }

    public void setLegalEmail(String legalEmail) {
        this.legalEmail = legalEmail;
    }

    public String getLegalIdCardNo() {
        return legalIdCardNo;
    }

    public void setLegalIdCardNo(String legalIdCardNo) {
        this.legalIdCardNo = legalIdCardNo;
    }

    public String getLegalMobile() {
        return legalMobile;
    }

    public void setLegalMobile(String legalMobile) {
        this.legalMobile = legalMobile;
    }

    public String getLegalName() {
        return legalName;
    }

    public void setLegalName(String legalName) {
        this.legalName = legalName;
    }

    public String getLicenseType() {
        return licenseType;
    }

    public void setLicenseType(String licenseType) {
        this.licenseType = licenseType;
    }

    public String getNeedPosFlag() {
        return needPosFlag;
    }

    public void setNeedPosFlag(String needPosFlag) {
        this.needPosFlag = needPosFlag;
    }

    public String getShopAddrExt() {
        return shopAddrExt;
    }

    public void setShopAddrExt(String shopAddrExt) {
        this.shopAddrExt = shopAddrExt;
    }

    public String getShopCityId() {
        return shopCityId;
    }

    public void setShopCityId(String shopCityId) {
        this.shopCityId = shopCityId;
    }

    public String getShopCountryId() {
        return shopCountryId;
    }

    public void setShopCountryId(String shopCountryId) {
        this.shopCountryId = shopCountryId;
    }

    public String getShopProvinceId() {
        return shopProvinceId;
    }

    public void setShopProvinceId(String shopProvinceId) {
        this.shopProvinceId = shopProvinceId;
    }

    public String getShopHouseNo() {
        return shopHouseNo;
    }

    public void setShopHouseNo(String shopHouseNo) {
        this.shopHouseNo = shopHouseNo;
    }

    public String getShopLic() {
        return shopLic;
    }

    public void setShopLic(String shopLic) {
        this.shopLic = shopLic;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopRoad() {
        return shopRoad;
    }

    public void setShopRoad(String shopRoad) {
        this.shopRoad = shopRoad;
    }

    public String getTerminalCode() {
        return terminalCode;
    }

    public void setTerminalCode(String terminalCode) {
        this.terminalCode = terminalCode;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's edits to it change this entity.
     */
    public List<PhotoInfoEntity> getPicList() {
        return picList;
    }

    /**
     * Keeps the caller's list by reference. Later changes the caller makes to that list are
     * visible here and are written by writeToParcel.
     */
    public void setPicList(List<PhotoInfoEntity> picList) {
        this.picList = picList;
    }

    public String getShopProvinceName() {
        return shopProvinceName;
    }

    public void setShopProvinceName(String shopProvinceName) {
        this.shopProvinceName = shopProvinceName;
    }

    public String getShopCityName() {
        return shopCityName;
    }

    public void setShopCityName(String shopCityName) {
        this.shopCityName = shopCityName;
    }

    public String getShopCountryName() {
        return shopCountryName;
    }

    public void setShopCountryName(String shopCountryName) {
        this.shopCountryName = shopCountryName;
    }

    public String getBankProvinceId() {
        return bankProvinceId;
    }

    public void setBankProvinceId(String bankProvinceId) {
        this.bankProvinceId = bankProvinceId;
    }

    public String getBankProvinceName() {
        return bankProvinceName;
    }

    public void setBankProvinceName(String bankProvinceName) {
        this.bankProvinceName = bankProvinceName;
    }

    public String getBankCityId() {
        return bankCityId;
    }

    public void setBankCityId(String bankCityId) {
        this.bankCityId = bankCityId;
    }

    public String getBankCityName() {
        return bankCityName;
    }

    public void setBankCityName(String bankCityName) {
        this.bankCityName = bankCityName;
    }

    /**
     * Read-only view of the control status. With no setter, its value in the shown code comes only
     * from a Parcel, or stays 0 otherwise.
     */
    public int getControlStatus() {
        return controlStatus;
    }
    public String getLegalIdCardEndTime() {
        return legalIdCardEndTime;
    }

    public void setLegalIdCardEndTime(String legalIdCardEndTime) {
        this.legalIdCardEndTime = legalIdCardEndTime;
    }

    public String getShopLicenseEndTime() {
        return shopLicenseEndTime;
    }

    public void setShopLicenseEndTime(String shopLicenseEndTime) {
        this.shopLicenseEndTime = shopLicenseEndTime;
    }

    /**
     * Rebuilds an entity by reading values in exactly the order writeToParcel wrote them.
     * Inserting, removing or reordering a read without the same change there shifts every later
     * field onto the wrong value.
     */
    public BankAccessInfoEntity(Parcel in) {
        id = in.readString();
        serialNum = in.readString();
        accessStatus = in.readString();
        accessStatusDesc = in.readString();
        umsRegId = in.readString();
        bankAcctName = in.readString();
        bankAcctNo = in.readString();
        bankAcctType = in.readString();
        bankBranchName = in.readString();
        bankNo = in.readString();
        legalEmail = in.readString();
        legalIdCardNo = in.readString();
        legalMobile = in.readString();
        legalName = in.readString();
        licenseType = in.readString();
        needPosFlag = in.readString();
        shopAddrExt = in.readString();
        shopCityId = in.readString();
        shopCountryId = in.readString();
        shopProvinceId = in.readString();
        shopHouseNo = in.readString();
        shopLic = in.readString();
        shopName = in.readString();
        shopRoad = in.readString();
        terminalCode = in.readString();
        // Reads the photo list that writeTypedList wrote. The element creator has to be the same
        // type that was written.
        picList = in.createTypedArrayList(PhotoInfoEntity.CREATOR);
        // The one int in the sequence. It sits between the photo list and the shop province name,
        // matching the write side.
        controlStatus = in.readInt();
        shopProvinceName = in.readString();
        shopCityName = in.readString();
        shopCountryName = in.readString();
        bankProvinceId = in.readString();
        bankProvinceName = in.readString();
        bankCityId = in.readString();
        bankCityName = in.readString();
        legalIdCardEndTime = in.readString();
        shopLicenseEndTime = in.readString();
    }

    /**
     * Android looks up this static field to recreate instances from a Parcel. createFromParcel
     * delegates to the Parcel constructor, and newArray allocates a typed array of the requested
     * size filled with nulls.
     */
    public static final Creator<BankAccessInfoEntity> CREATOR = new Creator<BankAccessInfoEntity>() {
        @Override
        public BankAccessInfoEntity createFromParcel(Parcel in) {
            return new BankAccessInfoEntity(in);
        }

        @Override
        public BankAccessInfoEntity[] newArray(int size) {
            return new BankAccessInfoEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor or other special object.
        return 0;
    }

    /**
     * Serialises every field in a fixed order that the Parcel constructor reads back one for one.
     * It writes the raw legalEmail field rather than getLegalEmail, so a stored placeholder
     * address is preserved and is only hidden when read through the getter.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(serialNum);
        dest.writeString(accessStatus);
        dest.writeString(accessStatusDesc);
        dest.writeString(umsRegId);
        dest.writeString(bankAcctName);
        dest.writeString(bankAcctNo);
        dest.writeString(bankAcctType);
        dest.writeString(bankBranchName);
        dest.writeString(bankNo);
        dest.writeString(legalEmail);
        dest.writeString(legalIdCardNo);
        dest.writeString(legalMobile);
        dest.writeString(legalName);
        dest.writeString(licenseType);
        dest.writeString(needPosFlag);
        dest.writeString(shopAddrExt);
        dest.writeString(shopCityId);
        dest.writeString(shopCountryId);
        dest.writeString(shopProvinceId);
        dest.writeString(shopHouseNo);
        dest.writeString(shopLic);
        dest.writeString(shopName);
        dest.writeString(shopRoad);
        dest.writeString(terminalCode);
        // Writes the photo list as a typed list, each element flattened by its own writeToParcel.
        // The matching read is createTypedArrayList.
        dest.writeTypedList(picList);
        dest.writeInt(controlStatus);
        dest.writeString(shopProvinceName);
        dest.writeString(shopCityName);
        dest.writeString(shopCountryName);
        dest.writeString(bankProvinceId);
        dest.writeString(bankProvinceName);
        dest.writeString(bankCityId);
        dest.writeString(bankCityName);
        dest.writeString(legalIdCardEndTime);
        dest.writeString(shopLicenseEndTime);
    }
}
