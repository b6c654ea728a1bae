/*
 * Holds one redemption requisition with its protocol, terminal, dealer and redeemed points, and
 * turns the string handle status into a Chinese label. It is parceled field by field in one fixed
 * order. redemptionIntegral is a nullable Long, so it goes through writeValue and readValue to
 * keep null, and the other fields are strings.
 */
package com.zenvarix.terminal.app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class RedemptionAppEntity implements Parcelable {
    /**
     * 申请单id
     */
    public String requisitionNumber;
    /**
     * 协议id
     */
    public String protocolId;
    /**
     * 终端名称
     */
    public String terminalName;
    /**
     * 经销商名称
     */
    public String dealerName;
    /**
     * 协议名称
     */
    public String protocolName;
    /**
     * 积分id
     */
    public String clientId;
    /**
     * 兑清积分
     */
    public Long redemptionIntegral;
    /**
     * 处理状态 0待签收 1.驳回 2.未处理 3.已签收
     */
    public String handleStatus;

    /**
     * TextUtils.equals compares by content and accepts null, so a null handleStatus, or an unknown
     * code such as "4", passes every branch and returns an empty string.
     */
    public String getHandleStatusStr() {
        if (TextUtils.equals(handleStatus, "0")) {
            return "待签收";
        } else if (TextUtils.equals(handleStatus, "1")) {
            return "驳回";
        } else if (TextUtils.equals(handleStatus, "2")) {
            return "未处理";
        } else if (TextUtils.equals(handleStatus, "3")) {
            return "已签收";
        }
        return "";
    }

    public RedemptionAppEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.requisitionNumber);
        dest.writeString(this.protocolId);
        dest.writeString(this.terminalName);
        dest.writeString(this.dealerName);
        dest.writeString(this.protocolName);
        dest.writeString(this.clientId);
        // writeValue tags the Long so that null survives, and the cast at the matching readValue
        // restores it.
        dest.writeValue(this.redemptionIntegral);
        dest.writeString(this.handleStatus);
    }

    protected RedemptionAppEntity(Parcel in) {
        this.requisitionNumber = in.readString();
        this.protocolId = in.readString();
        this.terminalName = in.readString();
        this.dealerName = in.readString();
        this.protocolName = in.readString();
        this.clientId = in.readString();
        this.redemptionIntegral = (Long) in.readValue(Long.class.getClassLoader());
        this.handleStatus = in.readString();
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel and to size arrays.
     */
    public static final Creator<RedemptionAppEntity> CREATOR = new Creator<RedemptionAppEntity>() {
        @Override
        public RedemptionAppEntity createFromParcel(Parcel source) {
            return new RedemptionAppEntity(source);
        }

        @Override
        public RedemptionAppEntity[] newArray(int size) {
            return new RedemptionAppEntity[size];
        }
    };
}
