/*
 * Holds an access application record with applicant, shop, licence, bank account and status
 * fields, and copies it through a Parcel. All thirty-nine fields are written and read in the order
 * they are declared: thirty-one strings, needPosFlag as an int, then seven more strings. A Parcel
 * stores values without names, so a new field needs its write and its read added at the same
 * position in both methods. The three status constants are string codes and are not parcelled.
 */
package com.zenvarix.terminal.app.ui.paycenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UnionpayAccessCertiEntity implements Parcelable {
    /**
     * These are string codes, so compare them with equals rather than ==.
     */
    public static final String WAIT_STATUS = "0";// 接单的使用：待审核
    public static final String PASS_STATUS = "1";// 接单的使用：1审核通过
    public static final String NO_PASS_STATUS = "2";// 接单的使用：2审核不通过

    public String serialNum;
    public String terminalCode;
    /**
     * Held as text, the same type as the status constants above.
     */
    public String accessStatus;
    public String accessStatusDesc;
    public String umsRegId;
    public String regMerType;
    public String legalName;
    public String legalIdCardNo;
    public String legalMobile;
    public String legalEmail;
    public String shopName;
    public String shopRoad;
    public String shopHouseNo;
    public String shopAddrExt;
    public String shopLic;
    public String licenseType;
    public String bankAcctType;
    /**
     * The shop region is written as three ids followed by three names, while the bank region below
     * alternates id and name. Each read has to follow the same grouping.
     */
    public String shopProvinceId;
    public String shopCityId;
    public String shopCountryId;
    public String shopProvinceName;
    public String shopCityName;
    public String shopCountryName;
    public String bankNo;
    public String bankBranchName;
    public String bankAcctNo;
    public String bankAcctName;
    public String bankProvinceId;
    public String bankProvinceName;
    public String bankCityId;
    public String bankCityName;
    /**
     * The only int among the fields. It sits between bankCityName and shopLicenseEndTime in both
     * methods, so moving it on one side only would misalign every later read.
     */
    public int needPosFlag;// 是否需要pos机 0：否，1：是
    public String shopLicenseEndTime;
    public String legalIdCardEndTime;
    public String createTime;
    public String modifyTime;
    /**
     * Arrives as a single string; nothing here parses it.
     */
    public String accessStatusJson;
    public String tid;
    /**
     * Renaming this field changes no parcel data, because a Parcel stores no names.
     */
    public String errerMsg;

    /**
     * Reads the thirty-one leading strings, then the int, then the last seven strings. For
     * example, reading needPosFlag one step earlier would consume the slot written for
     * bankCityName.
     */
    protected UnionpayAccessCertiEntity(Parcel in) {
        serialNum = in.readString();
        terminalCode = in.readString();
        accessStatus = in.readString();
        accessStatusDesc = in.readString();
        umsRegId = in.readString();
        regMerType = in.readString();
        legalName = in.readString();
        legalIdCardNo = in.readString();
        legalMobile = in.readString();
        legalEmail = in.readString();
        shopName = in.readString();
        shopRoad = in.readString();
        shopHouseNo = in.readString();
        shopAddrExt = in.readString();
        shopLic = in.readString();
        licenseType = in.readString();
        bankAcctType = in.readString();
        shopProvinceId = in.readString();
        shopCityId = in.readString();
        shopCountryId = in.readString();
        shopProvinceName = in.readString();
        shopCityName = in.readString();
        shopCountryName = in.readString();
        bankNo = in.readString();
        bankBranchName = in.readString();
        bankAcctNo = in.readString();
        bankAcctName = in.readString();
        bankProvinceId = in.readString();
        bankProvinceName = in.readString();
        bankCityId = in.readString();
        bankCityName = in.readString();
        // Thirty-second value in both this constructor and writeToParcel.
        needPosFlag = in.readInt();
        shopLicenseEndTime = in.readString();
        legalIdCardEndTime = in.readString();
        createTime = in.readString();
        modifyTime = in.readString();
        accessStatusJson = in.readString();
        tid = in.readString();
        errerMsg = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any new field must be added here and in the constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serialNum);
        dest.writeString(terminalCode);
        dest.writeString(accessStatus);
        dest.writeString(accessStatusDesc);
        dest.writeString(umsRegId);
        dest.writeString(regMerType);
        dest.writeString(legalName);
        dest.writeString(legalIdCardNo);
        dest.writeString(legalMobile);
        dest.writeString(legalEmail);
        dest.writeString(shopName);
        dest.writeString(shopRoad);
        dest.writeString(shopHouseNo);
        dest.writeString(shopAddrExt);
        dest.writeString(shopLic);
        dest.writeString(licenseType);
        dest.writeString(bankAcctType);
        dest.writeString(shopProvinceId);
        dest.writeString(shopCityId);
        dest.writeString(shopCountryId);
        dest.writeString(shopProvinceName);
        dest.writeString(shopCityName);
        dest.writeString(shopCountryName);
        dest.writeString(bankNo);
        dest.writeString(bankBranchName);
        dest.writeString(bankAcctNo);
        dest.writeString(bankAcctName);
        dest.writeString(bankProvinceId);
        dest.writeString(bankProvinceName);
        dest.writeString(bankCityId);
        dest.writeString(bankCityName);
        dest.writeInt(needPosFlag);
        dest.writeString(shopLicenseEndTime);
        dest.writeString(legalIdCardEndTime);
        dest.writeString(createTime);
        dest.writeString(modifyTime);
        dest.writeString(accessStatusJson);
        dest.writeString(tid);
        dest.writeString(errerMsg);
    }

    /**
     * Android looks up this public static field by name to rebuild the type.
     */
    public static final Parcelable.Creator<UnionpayAccessCertiEntity> CREATOR = new Parcelable.Creator<UnionpayAccessCertiEntity>() {
        @Override
        public UnionpayAccessCertiEntity createFromParcel(Parcel in) {
            return new UnionpayAccessCertiEntity(in);
        }

        @Override
        public UnionpayAccessCertiEntity[] newArray(int size) {
            return new UnionpayAccessCertiEntity[size];
        }
    };
}
