/*
 * Holds an older protocol record whose status and type codes are nullable Integers, and maps each
 * code to a Chinese label through its get...Str methods. Those codes are written with writeValue
 * and read back with readValue plus a cast, which keeps null. The Parcel constructor reads fields
 * in exactly the order writeToParcel writes them. Each label method returns an empty string for
 * null and, where the values are listed, also for unknown codes.
 */
package com.zenvarix.terminal.app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ProtocolOldEntity implements Parcelable {
    /**
     * 协议id
     */
    public String protocolId;
    /**
     * 协议名称
     */
    public String protocolName;
    /**
     * 经销商名称
     */
    public String dealerName;
    /**
     * 协议类型    0为常规协议,其他为临时协议
     */
    public Integer protocolType;
    /**
     * 协议执行时间
     */
    public String protocolBegintime;
    /**
     * 协议结束时间
     */
    public String protocolEndtime;
    /**
     * 订单创建时间
     */
    public String orderCreatetime;

    public String orderEndtime;

    public String numToplimit;

    public String description;

    /**
     * getContractualStatuseStr decodes this: 0 and 1 have labels, and any other value gives an
     * empty string.
     */
    public Integer contractualStatus;

    /**
     * getProtocolStatusStr decodes this, and only 0, 1 and 2 have labels.
     */
    public Integer protocolStatus;
    //状态,0为已签署,其他为待签署
    public Integer status;

    /**
     * Parceled with ProProductEntity.CREATOR, so a null list is restored as null.
     */
    public List<ProProductEntity> protocolInfoVos;

    public String getStatusStr() {
        // The null check must come first, because comparing a null Integer with 0 unboxes it and
        // throws NullPointerException.
        if (status == null) {
            return "";
        } else if (status == 0) {
            return "已签署";
        } else {
            // Every non-null value other than 0, for example 3 or -1, is shown as 待签署.
            return "待签署";
        }
    }

    public String getProtocolTypeStr() {
        if (protocolType == null) {
            return "";
        } else if (protocolType == 0) {
            return "常规协议";
        } else {
            // Any non-zero type, such as 2, is labelled 临时协议.
            return "临时协议";
        }
    }

    public String getContractualStatuseStr() {
        if (contractualStatus == null) {
            return "";
        } else if (contractualStatus == 0) {
            return "正常";
        } else if (contractualStatus == 1) {
            return "关闭";
        }
        // Values other than 0 or 1, for example 2, fall through to an empty string.
        return "";
    }

    public String getProtocolStatusStr() {
        if (protocolStatus == null) {
            return "";
        } else if (protocolStatus == 0) {
            return "未开始";
        } else if (protocolStatus == 1) {
            return "执行中";
        } else if (protocolStatus == 2) {
            return "已过期";
        }
        // Codes outside 0 to 2, such as 3, give an empty string.
        return "";
    }

    public ProtocolOldEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.protocolId);
        dest.writeString(this.protocolName);
        dest.writeString(this.dealerName);
        // writeValue stores a type tag before the value, so a null Integer is kept as null, which
        // writeInt could not do.
        dest.writeValue(this.protocolType);
        dest.writeString(this.protocolBegintime);
        dest.writeString(this.protocolEndtime);
        dest.writeString(this.orderCreatetime);
        dest.writeString(this.orderEndtime);
        dest.writeString(this.numToplimit);
        dest.writeString(this.description);
        dest.writeValue(this.contractualStatus);
        dest.writeValue(this.protocolStatus);
        dest.writeValue(this.status);
        dest.writeTypedList(this.protocolInfoVos);
    }

    protected ProtocolOldEntity(Parcel in) {
        this.protocolId = in.readString();
        this.protocolName = in.readString();
        this.dealerName = in.readString();
        // readValue returns Object, so the cast restores the Integer that writeValue stored, or
        // null.
        this.protocolType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.protocolBegintime = in.readString();
        this.protocolEndtime = in.readString();
        this.orderCreatetime = in.readString();
        this.orderEndtime = in.readString();
        this.numToplimit = in.readString();
        this.description = in.readString();
        this.contractualStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.protocolStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.status = (Integer) in.readValue(Integer.class.getClassLoader());
        this.protocolInfoVos = in.createTypedArrayList(ProProductEntity.CREATOR);
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel and to size arrays.
     */
    public static final Creator<ProtocolOldEntity> CREATOR = new Creator<ProtocolOldEntity>() {
        @Override
        public ProtocolOldEntity createFromParcel(Parcel source) {
            return new ProtocolOldEntity(source);
        }

        @Override
        public ProtocolOldEntity[] newArray(int size) {
            return new ProtocolOldEntity[size];
        }
    };
}
