/*
 * Holds one key contact of a group purchase unit and passes it between Android components as a
 * Parcelable. writeToParcel writes the seven fields in a fixed order. The protected Parcel
 * constructor reads them back in that same order. CREATOR is the hook the platform calls to
 * rebuild instances.
 */
package com.zenvarix.terminal.app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupKeymanEntity implements Parcelable {

    /**
     * keymanFullname : string
     * keymanMobile : string
     * isSale : 0
     * department : string     部门
     * station         : string     岗位
     */

    public String keymanFullname;   //关键人姓名
    public String keymanMobile;     //关键人手机
    /**
     * Stored as an int and written with writeInt; the two-argument constructor leaves it at 0.
     */
    public int isSale;              //是否导购员推荐  0 否  1 是
    public String department;       //部门
    public String station;          //岗位
    public String purchaseUnitAddr;//集团地址
    public String purchaseUnit; //集团名称

    /**
     * Starts a blank contact for a given unit: the four contact strings become empty rather than
     * null, so callers can read them right away.
     */
    public GroupKeymanEntity(String purchaseUnitAddr, String purchaseUnit) {
        keymanFullname = "";
        keymanMobile = "";
        department = "";
        station = "";
        this.purchaseUnitAddr = purchaseUnitAddr;
        this.purchaseUnit = purchaseUnit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.keymanFullname);
        dest.writeString(this.keymanMobile);
        dest.writeInt(this.isSale);
        dest.writeString(this.department);
        dest.writeString(this.station);
        dest.writeString(this.purchaseUnitAddr);
        dest.writeString(this.purchaseUnit);
    }

    /**
     * Leaves every string null and isSale at 0.
     */
    public GroupKeymanEntity() {
    }

    protected GroupKeymanEntity(Parcel in) {
        this.keymanFullname = in.readString();
        this.keymanMobile = in.readString();
        this.isSale = in.readInt();
        this.department = in.readString();
        this.station = in.readString();
        this.purchaseUnitAddr = in.readString();
        this.purchaseUnit = in.readString();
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
