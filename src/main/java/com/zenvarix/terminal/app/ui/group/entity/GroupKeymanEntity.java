/*
 * Parcelable record of one contact person for a purchase unit, which also carries the unit's
 * address and name and the dealer identifiers. The two convenience constructors fill the unit and
 * dealer fields and set the four contact text fields to empty strings, while the no-arg
 * constructor leaves everything null or 0. writeToParcel and the Parcel constructor move all
 * nineteen fields in the same order.
 */
package com.zenvarix.terminal.app.ui.group.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupKeymanEntity implements Parcelable {

    /**
     * Leaves franchiserCode, unitTycId and the ids null. Mobile, full name, department and station
     * start as "", so reading them needs no null check until they are reassigned.
     */
    public GroupKeymanEntity(String mPurchaseUnitAddr, String mPurchaseUnit, String franchiserName) {
        this.purchaseUnitAddr = mPurchaseUnitAddr;
        this.purchaseUnit = mPurchaseUnit;
        this.franchiserName = franchiserName;

        this.keyManMobile = "";
        this.keyManFullName = "";
        this.department = "";
        this.station = "";
    }

    /**
     * Arguments run address, unit, unitTycId, then dealer name before dealer code. All five are
     * plain Strings, so a swapped pair still compiles.
     */
    public GroupKeymanEntity(String mPurchaseUnitAddr, String mPurchaseUnit, String unitTycId, String mFranchiserName, String mFranchiserCode) {
        this.purchaseUnitAddr = mPurchaseUnitAddr;
        this.purchaseUnit = mPurchaseUnit;
        this.unitTycId = unitTycId;
        this.franchiserName = mFranchiserName;
        this.franchiserCode = mFranchiserCode;

        this.keyManMobile = "";
        this.keyManFullName = "";
        this.department = "";
        this.station = "";
    }

    public String id;
    public String applyCode;
    public String purchaseUnitCode;
    public String keyManFullName;
    public String keyManMobile;
    public String createId;
    public String createName;
    public long createTime;
    public long modifyTime;
    public String isTyc;
    /**
     * isSale is an int while isTyc is a String, so the parcel uses writeInt for one and
     * writeString for the other, and the reader must match each type.
     */
    public int isSale;
    public String department;
    public String station;
    public String purchaseUnitAddr;
    public String purchaseUnit;
    public String franchiserCode;
    public String franchiserName;
    public String tycId;
    public String unitTycId;


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The nineteen values are written positionally. Any field added, removed or reordered here
     * must change the same way in the Parcel constructor, or later fields would read the wrong
     * values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.applyCode);
        dest.writeString(this.purchaseUnitCode);
        dest.writeString(this.keyManFullName);
        dest.writeString(this.keyManMobile);
        dest.writeString(this.createId);
        dest.writeString(this.createName);
        dest.writeLong(this.createTime);
        dest.writeLong(this.modifyTime);
        dest.writeString(this.isTyc);
        dest.writeInt(this.isSale);
        dest.writeString(this.department);
        dest.writeString(this.station);
        dest.writeString(this.purchaseUnitAddr);
        dest.writeString(this.purchaseUnit);
        dest.writeString(this.franchiserCode);
        dest.writeString(this.franchiserName);
        dest.writeString(this.tycId);
        dest.writeString(this.unitTycId);
    }

    /**
     * Unlike the other two constructors, this one leaves every String field null, including the
     * four contact text fields.
     */
    public GroupKeymanEntity() {
    }

    protected GroupKeymanEntity(Parcel in) {
        this.id = in.readString();
        this.applyCode = in.readString();
        this.purchaseUnitCode = in.readString();
        this.keyManFullName = in.readString();
        this.keyManMobile = in.readString();
        this.createId = in.readString();
        this.createName = in.readString();
        this.createTime = in.readLong();
        this.modifyTime = in.readLong();
        this.isTyc = in.readString();
        this.isSale = in.readInt();
        this.department = in.readString();
        this.station = in.readString();
        this.purchaseUnitAddr = in.readString();
        this.purchaseUnit = in.readString();
        this.franchiserCode = in.readString();
        this.franchiserName = in.readString();
        this.tycId = in.readString();
        this.unitTycId = in.readString();
    }

    public static final Creator<GroupKeymanEntity> CREATOR = new Creator<GroupKeymanEntity>() {
        @Override
        public GroupKeymanEntity createFromParcel(Parcel source) {
            return new GroupKeymanEntity(source);
        }

        @Override
        public GroupKeymanEntity[] newArray(int size) {
            return new GroupKeymanEntity[size];
        }
    };
}
