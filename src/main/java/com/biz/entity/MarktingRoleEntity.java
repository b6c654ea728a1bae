/*
 * Holds a role record (terminal type, role, creator and modifier, store tag, picture and address)
 * and carries it between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order and with the same types, because a
 * Parcel is read back positionally. CREATOR is what the framework uses to rebuild instances and
 * arrays from a parcel.
 */
package com.biz.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MarktingRoleEntity implements Parcelable {

    public String id;

    public String urid;

    public String terminalTypeCode;

    public String terminalTypeName;

    public String roleCode;

    public String roleName;

    public String createId;

    public String createName;

    public String modifyId;

    public String modifyName;

    public long createTime;

    public long modifyTime;

    public int loginType;

    public String userId;

    public String smpCode;

    public String smpName;

    /**
     * This field is never written to the parcel, so a copy rebuilt from a parcel always has
     * isSelect set to false.
     */
    public boolean isSelect;

    public String storeTagId;

    public String storeTagName;

    public String mdmStorePic;

    public String addrDetail;


    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and primitives and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format. Inserting or reordering a line without making
        // the same change in the Parcel constructor shifts every later field.
        dest.writeString(this.id);
        dest.writeString(this.urid);
        dest.writeString(this.terminalTypeCode);
        dest.writeString(this.terminalTypeName);
        dest.writeString(this.roleCode);
        dest.writeString(this.roleName);
        dest.writeString(this.createId);
        dest.writeString(this.createName);
        dest.writeString(this.modifyId);
        dest.writeString(this.modifyName);
        // The timestamps and loginType use fixed-width writes, so the reader must call readLong
        // and readInt at exactly these positions.
        dest.writeLong(this.createTime);
        dest.writeLong(this.modifyTime);
        dest.writeInt(this.loginType);
        dest.writeString(this.userId);
        dest.writeString(this.smpCode);
        dest.writeString(this.smpName);
        dest.writeString(this.storeTagId);
        dest.writeString(this.storeTagName);
        dest.writeString(this.mdmStorePic);
        dest.writeString(this.addrDetail);
    }

    public MarktingRoleEntity() {
    }

    /**
     * Reads the fields in the exact order writeToParcel wrote them. A null string written there
     * comes back as null here.
     */
    protected MarktingRoleEntity(Parcel in) {
        this.id = in.readString();
        this.urid = in.readString();
        this.terminalTypeCode = in.readString();
        this.terminalTypeName = in.readString();
        this.roleCode = in.readString();
        this.roleName = in.readString();
        this.createId = in.readString();
        this.createName = in.readString();
        this.modifyId = in.readString();
        this.modifyName = in.readString();
        this.createTime = in.readLong();
        this.modifyTime = in.readLong();
        this.loginType = in.readInt();
        this.userId = in.readString();
        this.smpCode = in.readString();
        this.smpName = in.readString();
        this.storeTagId = in.readString();
        this.storeTagName = in.readString();
        this.mdmStorePic = in.readString();
        this.addrDetail = in.readString();
    }

    /**
     * Android finds this field by name through reflection when unparcelling, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<MarktingRoleEntity> CREATOR = new Creator<MarktingRoleEntity>() {
        @Override
        public MarktingRoleEntity createFromParcel(Parcel source) {
            return new MarktingRoleEntity(source);
        }

        @Override
        public MarktingRoleEntity[] newArray(int size) {
            return new MarktingRoleEntity[size];
        }
    };
}
