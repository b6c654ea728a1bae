/*
 * Carries a terminal's points pool for one protocol and dealer, with its list of point entries,
 * between Android components. writeToParcel writes nine strings, then a nullable Double, then the
 * entry list. The Parcel constructor reads them back in that order and rebuilds the list through
 * MarktingTerminalIntegraEntity.CREATOR.
 */
package com.zenvarix.terminal.app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MarktingPointEntity implements Parcelable {

    public String protocolId;  //协议id
    public String protocolName;  //协议名字
    public String clientId;  //终端ID
    public String dealerId;  //分公司ID
    public String dealerName;  //分公司名称
    public String storageIntegral;  //终端积分(彩云需要)
    public String openIntegral;  //累计积分点
    public String integralTotal;  //积分池积分存储  彩云需要
    public String expiryDate;  //截止日期
    /**
     * A boxed Double that may be null, which is why it is parceled with writeValue rather than
     * writeDouble.
     */
    public Double terminaleMinUnit;  //积分池
    public List<MarktingTerminalIntegraEntity> vos;

    public MarktingPointEntity() {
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
        dest.writeString(this.dealerId);
        dest.writeString(this.dealerName);
        dest.writeString(this.storageIntegral);
        dest.writeString(this.openIntegral);
        dest.writeString(this.integralTotal);
        dest.writeString(this.expiryDate);
        // writeValue stores a type tag before the number, so a null value comes back as null.
        dest.writeValue(this.terminaleMinUnit);
        dest.writeTypedList(this.vos);
    }

    protected MarktingPointEntity(Parcel in) {
        this.protocolId = in.readString();
        this.protocolName = in.readString();
        this.clientId = in.readString();
        this.dealerId = in.readString();
        this.dealerName = in.readString();
        this.storageIntegral = in.readString();
        this.openIntegral = in.readString();
        this.integralTotal = in.readString();
        this.expiryDate = in.readString();
        this.terminaleMinUnit = (Double) in.readValue(Double.class.getClassLoader());
        // Rebuilds each entry with the element class's CREATOR, matching writeTypedList above; a
        // different element type would need its own Creator.
        this.vos = in.createTypedArrayList(MarktingTerminalIntegraEntity.CREATOR);
    }

    public static final Creator<MarktingPointEntity> CREATOR = new Creator<MarktingPointEntity>() {
        @Override
        public MarktingPointEntity createFromParcel(Parcel source) {
            return new MarktingPointEntity(source);
        }

        @Override
        public MarktingPointEntity[] newArray(int size) {
            return new MarktingPointEntity[size];
        }
    };
}
