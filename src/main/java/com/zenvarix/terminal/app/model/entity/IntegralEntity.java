/*
 * Carries a terminal's point totals for one protocol and dealer between Android components.
 * writeToParcel writes the nine string fields and the protected Parcel constructor reads them back
 * in the same order. CREATOR lets the platform rebuild instances.
 */
package com.zenvarix.terminal.app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class IntegralEntity implements Parcelable {

    public String protocolId;  //协议id
    public String protocolName;  //协议名称
    public String clientId;  //终端ID
    /**
     * Point totals are kept as strings, so any arithmetic needs parsing by the caller.
     */
    public String storageIntegral;  // 累计存储 积分点
    public String openIntegral;  // 累计积分点
    public String integralTotal;    //积分池积分存储
    public String dealerId;   //分公司ID
    public String dealerName;   //分公司Name
    public String terminaleMinUnit; //积分池

    /**
     * Leaves all fields null.
     */
    public IntegralEntity() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.protocolId);
        dest.writeString(this.protocolName);
        dest.writeString(this.clientId);
        dest.writeString(this.storageIntegral);
        dest.writeString(this.openIntegral);
        dest.writeString(this.integralTotal);
        dest.writeString(this.dealerId);
        dest.writeString(this.dealerName);
        dest.writeString(this.terminaleMinUnit);
    }

    protected IntegralEntity(Parcel in) {
        this.protocolId = in.readString();
        this.protocolName = in.readString();
        this.clientId = in.readString();
        this.storageIntegral = in.readString();
        this.openIntegral = in.readString();
        this.integralTotal = in.readString();
        this.dealerId = in.readString();
        this.dealerName = in.readString();
        this.terminaleMinUnit = in.readString();
    }

    public static final Creator<IntegralEntity> CREATOR = new Creator<IntegralEntity>() {
        @Override
        public IntegralEntity createFromParcel(Parcel source) {
            return new IntegralEntity(source);
        }

        @Override
        public IntegralEntity[] newArray(int size) {
            return new IntegralEntity[size];
        }
    };
}
