/*
 * Carries the point statistics of one protocol, namely stored, total and pending points, as
 * strings. It parcels its six fields in declaration order. Because every field is a String,
 * writeString and readString carry null unchanged, and no number parsing happens here.
 */
package com.zenvarix.terminal.app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ScanningStatisticsEntity implements Parcelable {
    /**
     * 协议ID
     */
    public String protocolId;
    /**
     * 协议名称
     */
    public String protocolName;
    /**
     * 积分id
     */
    public String clientId;
    /**
     * 已入账积分
     */
    public String storageIntegral;
    /**
     * 累计积分
     */
    public String integralTotal;
    /**
     * 待入账积分
     */
    public String openIntegral;

    public ScanningStatisticsEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order must match the read order in the Parcel constructor. Swapping two writes
     * would silently swap two string values on read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.protocolId);
        dest.writeString(this.protocolName);
        dest.writeString(this.clientId);
        dest.writeString(this.storageIntegral);
        dest.writeString(this.integralTotal);
        dest.writeString(this.openIntegral);
    }

    protected ScanningStatisticsEntity(Parcel in) {
        this.protocolId = in.readString();
        this.protocolName = in.readString();
        this.clientId = in.readString();
        this.storageIntegral = in.readString();
        this.integralTotal = in.readString();
        this.openIntegral = in.readString();
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel and to size arrays.
     */
    public static final Creator<ScanningStatisticsEntity> CREATOR = new Creator<ScanningStatisticsEntity>() {
        @Override
        public ScanningStatisticsEntity createFromParcel(Parcel source) {
            return new ScanningStatisticsEntity(source);
        }

        @Override
        public ScanningStatisticsEntity[] newArray(int size) {
            return new ScanningStatisticsEntity[size];
        }
    };
}
