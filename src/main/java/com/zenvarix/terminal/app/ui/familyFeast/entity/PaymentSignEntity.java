/*
 * Describes a payment signing record (an id, a channel code and its text, bank account number,
 * legal name, shop name and serial number) plus a tid and an enable status held only in memory.
 * writeToParcel and the protected constructor handle seven values in matching order. An instance
 * rebuilt from a Parcel therefore has enableStatus 0 and tid null.
 */
package com.zenvarix.terminal.app.ui.familyFeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentSignEntity implements Parcelable {

    /**
     * Android's unmarshalling entry point; each instance it builds comes from the protected
     * constructor.
     */
    public static final Creator<PaymentSignEntity> CREATOR = new Creator<PaymentSignEntity>() {
        @Override
        public PaymentSignEntity createFromParcel(Parcel in) {
            return new PaymentSignEntity(in);
        }

        @Override
        public PaymentSignEntity[] newArray(int size) {
            return new PaymentSignEntity[size];
        }
    };

    // enableStatus and tid are not written to the parcel
    private int enableStatus;
    private String tid;
    /**
     * Travels as an int and is the first value in the parcel.
     */
    private int id;
    private String channel;
    private String channelText;
    private String bankAcctNo;
    private String legalName;
    private String shopName;
    private String serialNum;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannelText() {
        return channelText;
    }

    public void setChannelText(String channelText) {
        this.channelText = channelText;
    }

    public String getBankAcctNo() {
        return bankAcctNo;
    }

    public void setBankAcctNo(String bankAcctNo) {
        this.bankAcctNo = bankAcctNo;
    }

    public String getLegalName() {
        return legalName;
    }

    public void setLegalName(String legalName) {
        this.legalName = legalName;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public int getEnableStatus() {
        return enableStatus;
    }

    public void setEnableStatus(int enableStatus) {
        this.enableStatus = enableStatus;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    /**
     * Reads id first, then the six strings in order. Changing this order without also changing
     * writeToParcel shifts every later value into the wrong field.
     */
    protected PaymentSignEntity(Parcel in) {
        id = in.readInt();
        channel = in.readString();
        channelText = in.readString();
        bankAcctNo = in.readString();
        legalName = in.readString();
        shopName = in.readString();
        serialNum = in.readString();
    }

    /**
     * Writes id and then the six strings. Any value added here needs a matching read at the same
     * position in the constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(channel);
        dest.writeString(channelText);
        dest.writeString(bankAcctNo);
        dest.writeString(legalName);
        dest.writeString(shopName);
        dest.writeString(serialNum);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
