/*
 * Carries a product under a protocol, with its dealer and contact details, between Android
 * components. All eight fields are strings. writeToParcel writes them and the protected Parcel
 * constructor reads them back in one shared order. CREATOR exposes that constructor to the
 * platform.
 */
package com.zenvarix.terminal.app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupProductEntity implements Parcelable {

    /**
     *  "phone": "",
     "protocolId": "",
     "ideaLeader": "",  //终端领导名称
     "productId": "",
     "productName": "",
     "dealerCode": "",
     "protocolName": "",
     "dealerName": ""
     */

    public String phone;
    public String protocolId;  // 协议id
    public String ideaLeader;  //终端领导名称
    public String productId;
    public String productName;
    public String dealerCode;
    public String protocolName;  //协议名字
    public String dealerName;  //分公司名字

    /**
     * Leaves all fields null for callers that fill the public fields directly.
     */
    public GroupProductEntity() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.phone);
        dest.writeString(this.protocolId);
        dest.writeString(this.ideaLeader);
        dest.writeString(this.productId);
        dest.writeString(this.productName);
        dest.writeString(this.dealerCode);
        dest.writeString(this.protocolName);
        dest.writeString(this.dealerName);
    }

    protected GroupProductEntity(Parcel in) {
        this.phone = in.readString();
        this.protocolId = in.readString();
        this.ideaLeader = in.readString();
        this.productId = in.readString();
        this.productName = in.readString();
        this.dealerCode = in.readString();
        this.protocolName = in.readString();
        this.dealerName = in.readString();
    }

    /**
     * createFromParcel delegates to the Parcel constructor; newArray only allocates an array of
     * nulls for the platform to fill.
     */
    public static final Creator<GroupProductEntity> CREATOR = new Creator<GroupProductEntity>() {
        @Override
        public GroupProductEntity createFromParcel(Parcel source) {
            return new GroupProductEntity(source);
        }

        @Override
        public GroupProductEntity[] newArray(int size) {
            return new GroupProductEntity[size];
        }
    };
}
