/*
 * Pairs a terminal with its assigned salesman and carries the terminal's location, type, channel,
 * enable status, customer fields and branch and region codes. All twenty-five fields are parceled
 * in declaration order, and enableStatus is the only int among them. Equality and hashing use only
 * userName and fullName, so two records for different terminals with the same salesman are equal.
 * A HashSet of these therefore keeps one entry per salesman name pair.
 */
package com.zenvarix.terminal.app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class TerminalSalesmanRespEntity implements Parcelable {

    public String terminalCode; // 实体编号
    public String terminalName; // 实体名称
    public String relPositionCode; // 岗位编号
    public String relPositionName; // 岗位名称
    public String userName; // 业务员userName
    public String fullName; // 业务员姓名
    public String terminalType; // 终端类别
    public String channelType; // 渠道代码
    public String province; // 省
    public String city; // 市
    public String area; // 区
    public String address; // 地址
    /**
     * A primitive int, so it is 0 when unset. It is parceled with writeInt between address and
     * longitude.
     */
    public int enableStatus; // 50:审批中; 40:生产失败; 35:待审批; 20:已审核; 25:已送单; 8(废弃):分配到业务员; 9:驳回
    /**
     * Both coordinates are kept as strings and must be parsed before any numeric use.
     */
    public String longitude; // 经度
    public String latitude; // 纬度
    // 客户编号
    public String extChar3;
    // 客户名称
    public String extChar4;
    // 烟草编号
    public String extChar15;
    public String extChar16;
    // 烟草市级代码
    public String extChar17;
    // 烟草县级代码
    public String extChar18;
    public String branchOrgCode; // 机构编号
    public String branchOrgName; // 机构名称
    public String regionCode; // bsc大区编号
    public String regionName; // bsc大区名称

    public TerminalSalesmanRespEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the wire format, so a new field must be written at the same position
        // that the Parcel constructor reads it.
        dest.writeString(this.terminalCode);
        dest.writeString(this.terminalName);
        dest.writeString(this.relPositionCode);
        dest.writeString(this.relPositionName);
        dest.writeString(this.userName);
        dest.writeString(this.fullName);
        dest.writeString(this.terminalType);
        dest.writeString(this.channelType);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.area);
        dest.writeString(this.address);
        // This is the only int slot, and it must pair with readInt in the constructor or every
        // later string would be misread.
        dest.writeInt(this.enableStatus);
        dest.writeString(this.longitude);
        dest.writeString(this.latitude);
        dest.writeString(this.extChar3);
        dest.writeString(this.extChar4);
        dest.writeString(this.extChar15);
        dest.writeString(this.extChar16);
        dest.writeString(this.extChar17);
        dest.writeString(this.extChar18);
        dest.writeString(this.branchOrgCode);
        dest.writeString(this.branchOrgName);
        dest.writeString(this.regionCode);
        dest.writeString(this.regionName);
    }

    protected TerminalSalesmanRespEntity(Parcel in) {
        // The reads mirror writeToParcel one to one, with readInt used only for enableStatus.
        this.terminalCode = in.readString();
        this.terminalName = in.readString();
        this.relPositionCode = in.readString();
        this.relPositionName = in.readString();
        this.userName = in.readString();
        this.fullName = in.readString();
        this.terminalType = in.readString();
        this.channelType = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.area = in.readString();
        this.address = in.readString();
        this.enableStatus = in.readInt();
        this.longitude = in.readString();
        this.latitude = in.readString();
        this.extChar3 = in.readString();
        this.extChar4 = in.readString();
        this.extChar15 = in.readString();
        this.extChar16 = in.readString();
        this.extChar17 = in.readString();
        this.extChar18 = in.readString();
        this.branchOrgCode = in.readString();
        this.branchOrgName = in.readString();
        this.regionCode = in.readString();
        this.regionName = in.readString();
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel and to size arrays.
     */
    public static final Parcelable.Creator<TerminalSalesmanRespEntity> CREATOR = new Parcelable.Creator<TerminalSalesmanRespEntity>() {
        @Override
        public TerminalSalesmanRespEntity createFromParcel(Parcel source) {
            return new TerminalSalesmanRespEntity(source);
        }

        @Override
        public TerminalSalesmanRespEntity[] newArray(int size) {
            return new TerminalSalesmanRespEntity[size];
        }
    };

    @Override
    public int hashCode() {
        // It hashes the same two fields that equals compares, which keeps hash-based lookups
        // consistent. Changing one method without the other would break HashMap and HashSet
        // behavior.
        return Objects.hash(userName, fullName);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TerminalSalesmanRespEntity)) return false;
        TerminalSalesmanRespEntity other = (TerminalSalesmanRespEntity) obj;
        // Objects.equals accepts null, so two records with null userName and the same fullName are
        // equal.
        return Objects.equals(userName, other.userName)
                && Objects.equals(fullName, other.fullName);
    }
}
