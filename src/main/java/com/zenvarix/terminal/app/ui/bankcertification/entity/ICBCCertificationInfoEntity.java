/*
 * Holds one ICBC certification application and its review outcome in public fields. It travels
 * between Android components as a Parcelable. The Parcel constructor and writeToParcel process the
 * same fields in the same order, with status as the only int. A public no-argument constructor
 * lets code build an instance and assign the fields directly.
 */
package com.zenvarix.terminal.app.ui.bankcertification.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 工行银行认证信息
 */
public class ICBCCertificationInfoEntity  implements Parcelable {
    /*申请预览*/
    public static final int NEW_STATUS                     =-1;
    /*审核中*/
    public static final int WAIT_STATUS                   =0;
    /*审核通过*/
    public static final int PASS_STATUS                   =1;
    /*审核未通过*/
    public static final int NO_PASS_STATUS               =2;

    /**
     * 门店号
     */
    public String terminalCode;
    /**
     * 营业执照名称
     */
    public String licenseName;
    /**
     * 营业执照类型
     */
    public String licenseType;
    /**
     * 营业执照号
     */
    public String licenseCode;

    /**
     * 省份名称
     */
    public String province;

    /**
     * 城市名称
     */
    public String city;

    /**
     * 省份编码
     */
    public String provinceId;

    /**
     * 城市编码
     */
    public String cityId;
    /**
     * 地址
     */
    public String address;
    /**
     * 法人名称
     */
    public String liableManName;
    /**
     * 法人身份证号
     */
    public String liableManIdCard;
    /**
     * 法人手机号
     */
    public String liableManPhone;
    /**
     * 联系人名称
     */
    public String linkManName;
    /**
     * 联系人手机号
     */
    public String linkManPhone;
    /**
     * 联系人邮箱
     */
    public String email;
    /**
     * 状态（1 审核通过，0 审核中、2 审核未通过）
     */
    public int status;
    /**
     * 可约时间
     */
    public String appointmentDate;
    /**
     * 审核未通过的原因
     */
    public String remark;

    /**
     * 银行账号
     */
    public String bankAcctNo;

    /**
     * 流水号
     */
    public String serialNum;
    /**
     * 终端编号
     */
    public String tid;
    /**
     * Public string that is parcelled between tid and errerMsg like the other fields.
     */
    public String mobileCode;

    /**
     * 错误信息
     */
    public String errerMsg;


    /**
     * Reads fields in the exact sequence writeToParcel writes them; changing one side without the
     * other misaligns every later value. Status is read with readInt, so it keeps its numeric
     * value, including -1.
     */
    protected ICBCCertificationInfoEntity(Parcel in) {
        terminalCode = in.readString();
        licenseName = in.readString();
        licenseType = in.readString();
        licenseCode = in.readString();
        province = in.readString();
        city = in.readString();
        provinceId = in.readString();
        cityId = in.readString();
        address = in.readString();
        liableManName = in.readString();
        liableManIdCard = in.readString();
        liableManPhone = in.readString();
        linkManName = in.readString();
        linkManPhone = in.readString();
        email = in.readString();
        // The int read must stay in this position, between email and appointmentDate, to match the
        // write side.
        status = in.readInt();
        appointmentDate = in.readString();
        remark = in.readString();
        bankAcctNo = in.readString();
        serialNum = in.readString();
        tid = in.readString();
        mobileCode = in.readString();
        errerMsg = in.readString();
    }

    /**
     * Static factory Android uses to rebuild instances through the protected Parcel constructor.
     */
    public static final Creator<ICBCCertificationInfoEntity> CREATOR =new Creator<ICBCCertificationInfoEntity>() {
        @Override
        public ICBCCertificationInfoEntity createFromParcel(Parcel in) {
            return new ICBCCertificationInfoEntity(in);
        }

        @Override
        public ICBCCertificationInfoEntity[] newArray(int size) {
            return new ICBCCertificationInfoEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all fields in the same order the Parcel constructor reads them. Adding a field means
     * adding it at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(terminalCode);
        dest.writeString(licenseName);
        dest.writeString(licenseType);
        dest.writeString(licenseCode);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(provinceId);
        dest.writeString(cityId);
        dest.writeString(address);
        dest.writeString(liableManName);
        dest.writeString(liableManIdCard);
        dest.writeString(liableManPhone);
        dest.writeString(linkManName);
        dest.writeString(linkManPhone);
        dest.writeString(email);
        dest.writeInt(status);
        dest.writeString(appointmentDate);
        dest.writeString(remark);
        dest.writeString(bankAcctNo);
        dest.writeString(serialNum);
        dest.writeString(tid);
        dest.writeString(mobileCode);
        dest.writeString(errerMsg);
    }

    /**
     * Builds an empty record. Status starts at 0, which equals WAIT_STATUS, not NEW_STATUS, so a
     * new preview must set status to -1 explicitly.
     */
    public ICBCCertificationInfoEntity() {
    }
}
