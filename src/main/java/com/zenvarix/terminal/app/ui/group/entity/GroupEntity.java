/*
 * Parcelable record of one group-purchase application, holding header strings, two long
 * timestamps, an integer applyStatus, and lists of contacts and products. getStatusStr turns
 * applyStatus into coloured font markup for display. writeToParcel and the Parcel constructor move
 * the fields in one fixed order, and each nested list uses its element type's CREATOR.
 */
package com.zenvarix.terminal.app.ui.group.entity;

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
    /**
     * Only 0, 1, 2, 3, 10, 15 and 45 get a label from getStatusStr.
     */
    public int applyStatus;
    public String reason;
    public long modifyTime;
    public List<GroupKeymanEntity> keyManVos;
    public List<GroupProductEntity> productVos;

    /**
     * Uses the same table as ResultGroupInfoFragment but reads this object's own field. For
     * example, 45 gives markup in #FF6600 and 4 gives an empty string. A freshly constructed
     * entity has applyStatus 0, which already maps to a label rather than to the empty string.
     */
    public String getStatusStr() {
        if (applyStatus == 0) {
            return "<font color=\"#FF6600\">已停用</font>";
        } else if (applyStatus == 1) {
            return "<font color=\"#349FEF\">审批中</font>";
        } else if (applyStatus == 2) {
            return "<font color=\"#009933\">审批完成</font>";
        } else if (applyStatus == 3) {
            return "<font color=\"#03CEA1\">审批通过</font>";
        } else if (applyStatus == 10) {
            return "<font color=\"#349FEF\">审核中</font>";
        } else if (applyStatus == 15) {
            return "<font color=\"#009933\">已通过</font>";
        } else if (applyStatus == 45) {
            return "<font color=\"#FF6600\">已驳回</font>";
        }

        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor field by field, because values are read by
     * position with no names. An added field has to go into the same slot on both sides.
     */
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
        dest.writeLong(this.modifyTime);
        // A null list is written as a marker, and createTypedArrayList reads it back as null, not
        // as an empty list.
        dest.writeTypedList(this.keyManVos);
        dest.writeTypedList(this.productVos);
    }

    /**
     * Leaves both lists null and every numeric field 0.
     */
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
        this.modifyTime = in.readLong();
        this.keyManVos = in.createTypedArrayList(GroupKeymanEntity.CREATOR);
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
