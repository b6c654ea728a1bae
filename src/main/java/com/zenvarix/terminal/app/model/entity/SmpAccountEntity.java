/*
 * Holds one account record with region names and codes, contact data, account credentials,
 * operator fields and timestamps, and parcels all twenty-five fields in declaration order. The
 * timestamps are primitive longs, so an unset value reads as 0 rather than null, while any String
 * may be null. The Parcel constructor must read the same kinds in the same order that
 * writeToParcel writes, for example readLong for creatTime between state and optUser.
 */
package com.zenvarix.terminal.app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SmpAccountEntity implements Parcelable {

    public String id;
    public String smpCode;
    //核心客户代码
    public String dicthType;
    //核心客户类型
    public String smpLevel;
    public String province;
    public String city;
    public String area;
    public String smpAddr;
    public String linkUser;
    public String phone;
    public String smpAccount;
    public String password;
    public String state;
    /**
     * A primitive long, so it is 0 when unset and is parceled with writeLong.
     */
    public long creatTime;
    public String optUser;
    public long optTime;
    public String remark;
    public long firstCreateDate;
    public long lastUpdateDate;
    public String smpName; // 烟草专卖局名称
    /**
     * These code fields pair with province, city and area, and they are parceled right after
     * smpName.
     */
    public String provinceCode;
    public String cityCode;
    public String areaCode;
    // 原密码
    public String orginPassword;
    public String accountPhone;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the wire format. A field added here needs its read at the same position
        // in the Parcel constructor.
        dest.writeString(this.id);
        dest.writeString(this.smpCode);
        dest.writeString(this.dicthType);
        dest.writeString(this.smpLevel);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.area);
        dest.writeString(this.smpAddr);
        dest.writeString(this.linkUser);
        dest.writeString(this.phone);
        dest.writeString(this.smpAccount);
        dest.writeString(this.password);
        dest.writeString(this.state);
        // This writeLong and those for optTime, firstCreateDate and lastUpdateDate must pair with
        // readLong. Reading one of them with readString would misalign every later field.
        dest.writeLong(this.creatTime);
        dest.writeString(this.optUser);
        dest.writeLong(this.optTime);
        dest.writeString(this.remark);
        dest.writeLong(this.firstCreateDate);
        dest.writeLong(this.lastUpdateDate);
        dest.writeString(this.smpName);
        dest.writeString(this.provinceCode);
        dest.writeString(this.cityCode);
        dest.writeString(this.areaCode);
        dest.writeString(this.orginPassword);
        dest.writeString(this.accountPhone);
    }

    /**
     * A no-arg constructor for callers that fill the public fields directly, while the protected
     * constructor rebuilds an instance from a Parcel.
     */
    public SmpAccountEntity() {
    }

    protected SmpAccountEntity(Parcel in) {
        this.id = in.readString();
        this.smpCode = in.readString();
        this.dicthType = in.readString();
        this.smpLevel = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.area = in.readString();
        this.smpAddr = in.readString();
        this.linkUser = in.readString();
        this.phone = in.readString();
        this.smpAccount = in.readString();
        this.password = in.readString();
        this.state = in.readString();
        this.creatTime = in.readLong();
        this.optUser = in.readString();
        this.optTime = in.readLong();
        this.remark = in.readString();
        this.firstCreateDate = in.readLong();
        this.lastUpdateDate = in.readLong();
        this.smpName = in.readString();
        this.provinceCode = in.readString();
        this.cityCode = in.readString();
        this.areaCode = in.readString();
        this.orginPassword = in.readString();
        this.accountPhone = in.readString();
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel and to size arrays.
     */
    public static final Parcelable.Creator<SmpAccountEntity> CREATOR = new Parcelable.Creator<SmpAccountEntity>() {
        @Override
        public SmpAccountEntity createFromParcel(Parcel source) {
            return new SmpAccountEntity(source);
        }

        @Override
        public SmpAccountEntity[] newArray(int size) {
            return new SmpAccountEntity[size];
        }
    };
}
