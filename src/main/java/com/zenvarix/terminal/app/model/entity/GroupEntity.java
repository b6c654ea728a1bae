/*
 * Holds one application with its codes, purchasing unit and address, creator, time, status, a
 * reason, and keyman and product lists, and offers a colored status label. It is Parcelable:
 * writeToParcel and the Parcel constructor handle eleven scalar fields and then the two typed
 * lists, in one shared order.
 */
package com.zenvarix.terminal.app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GroupEntity implements Parcelable {

    public String applyCode;
    public String applyType;
    public String purchaseUnitCode;
    public String purchaseUnit;
    public String purchaseUnitAddr;
    public String createId;
    public String createName;
    public long createTime;
    public String username;
    public int applyStatus;
    public String reason;
    public List<GroupKeymanEntity> keymanVos;
    public List<GroupProductEntity> productVos;

    /**
     * Uses the same labels as ApplyRecordEntity.getStatusStr but for only four codes, 0, 10, 15
     * and 45, each wrapped in an HTML font tag with its color. Codes such as 35 or 55 match
     * nothing here and return "". Because applyStatus defaults to 0, an unset status shows the
     * not-applied label.
     */
    public String getStatusStr() {
        String str = "";
        if (applyStatus == 0) {
            str = "<font color=\"#33b5e5\">未申请</font>";
        } else if (applyStatus == 10) {
            str = "<font color=\"#3A56AC\">审批中</font>";
        } else if (applyStatus == 15) {
            str = "<font color=\"#216821\">审批通过</font>";
        } else if (applyStatus == 45) {
            str = "<font color=\"#E3CD91\">已驳回</font>";
        }
        return str;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.applyCode);
        dest.writeString(this.applyType);
        dest.writeString(this.purchaseUnitCode);
        dest.writeString(this.purchaseUnit);
        dest.writeString(this.purchaseUnitAddr);
        dest.writeString(this.createId);
        dest.writeString(this.createName);
        dest.writeLong(this.createTime);
        dest.writeString(this.username);
        dest.writeInt(this.applyStatus);
        dest.writeString(this.reason);
        // writeTypedList writes each element with that element's writeToParcel, and
        // createTypedArrayList reads them back with the matching CREATOR. So the keyman list and
        // then the product list must come in this order on both sides.
        dest.writeTypedList(this.keymanVos);
        dest.writeTypedList(this.productVos);
    }

    public GroupEntity() {
    }

    protected GroupEntity(Parcel in) {
        this.applyCode = in.readString();
        this.applyType = in.readString();
        this.purchaseUnitCode = in.readString();
        this.purchaseUnit = in.readString();
        this.purchaseUnitAddr = in.readString();
        this.createId = in.readString();
        this.createName = in.readString();
        this.createTime = in.readLong();
        this.username = in.readString();
        this.applyStatus = in.readInt();
        this.reason = in.readString();
        this.keymanVos = in.createTypedArrayList(GroupKeymanEntity.CREATOR);
        this.productVos = in.createTypedArrayList(GroupProductEntity.CREATOR);
    }

    public static final Creator<GroupEntity> CREATOR = new Creator<GroupEntity>() {
        @Override
        public GroupEntity createFromParcel(Parcel source) {
            return new GroupEntity(source);
        }

        @Override
        public GroupEntity[] newArray(int size) {
            return new GroupEntity[size];
        }
    };
}
