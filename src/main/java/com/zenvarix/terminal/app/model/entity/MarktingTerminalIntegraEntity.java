/*
 * Represents one points entry (product, type, value and time) under a protocol and terminal, and
 * passes it between Android components. MarktingPointEntity parcels lists of it. writeToParcel and
 * the protected Parcel constructor handle the eleven string fields in declaration order. CREATOR
 * is what list readers use to rebuild each element.
 */
package com.zenvarix.terminal.app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MarktingTerminalIntegraEntity implements Parcelable {

    public String marktingPointPoolId;
    public String code; // 标识符
    public String protocolId;  //协议id
    public String terminalId;  //终端ID
    public String productId;  //产品ID
    public String productName;  //产品名称
    public String integralType;  //积分类型
    /**
     * Value and time are kept as strings, so parse them before comparing or summing.
     */
    public String integralValue;  //积分值
    public String integralTime;  //时间
    public String protocolName;  //协议名字
    public String clientId;

    public MarktingTerminalIntegraEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.marktingPointPoolId);
        dest.writeString(this.code);
        dest.writeString(this.protocolId);
        dest.writeString(this.terminalId);
        dest.writeString(this.productId);
        dest.writeString(this.productName);
        dest.writeString(this.integralType);
        dest.writeString(this.integralValue);
        dest.writeString(this.integralTime);
        dest.writeString(this.protocolName);
        dest.writeString(this.clientId);
    }

    protected MarktingTerminalIntegraEntity(Parcel in) {
        this.marktingPointPoolId = in.readString();
        this.code = in.readString();
        this.protocolId = in.readString();
        this.terminalId = in.readString();
        this.productId = in.readString();
        this.productName = in.readString();
        this.integralType = in.readString();
        this.integralValue = in.readString();
        this.integralTime = in.readString();
        this.protocolName = in.readString();
        this.clientId = in.readString();
    }

    /**
     * MarktingPointEntity uses this Creator when it reads its entry list, so renaming or removing
     * it breaks that class too.
     */
    public static final Creator<MarktingTerminalIntegraEntity> CREATOR = new Creator<MarktingTerminalIntegraEntity>() {
        @Override
        public MarktingTerminalIntegraEntity createFromParcel(Parcel source) {
            return new MarktingTerminalIntegraEntity(source);
        }

        @Override
        public MarktingTerminalIntegraEntity[] newArray(int size) {
            return new MarktingTerminalIntegraEntity[size];
        }
    };
}
