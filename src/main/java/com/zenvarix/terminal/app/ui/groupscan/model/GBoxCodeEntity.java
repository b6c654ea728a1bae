/*
 * Parcelable record for one scanned box, with its product, producing and supplying dealers,
 * protocol id, key-man and leader contacts, a miss flag and an input type, plus getter/setter
 * pairs. It can be passed between components through a Parcel. The Parcel constructor reads twelve
 * strings and two ints in exactly the order writeToParcel writes them. The two must stay in step,
 * because a Parcel holds no field names and a mismatch shifts every later value.
 */
package com.zenvarix.terminal.app.ui.groupscan.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GBoxCodeEntity implements Parcelable {
    private String boxCode;
    private String productCode;
    private String productDealer;
    private String productName;
    private int missFlag;

    private String protocolId;
    private String keyManMobile;
    private String keyManFullName;
    private String viewLeader;
    private String viewLeaderMobile;
    private String productDealerName;
    private String supplyDealer;
    private String supplyDealerName;
    private int inputType;

    public String getProtocolId() {
        return protocolId;
    }

    public void setProtocolId(String protocolId) {
        this.protocolId = protocolId;
    }

    public String getKeyManMobile() {
        return keyManMobile;
    }

    public void setKeyManMobile(String keyManMobile) {
        this.keyManMobile = keyManMobile;
    }

    public String getKeyManFullName() {
        return keyManFullName;
    }

    public void setKeyManFullName(String keyManFullName) {
        this.keyManFullName = keyManFullName;
    }

    public String getViewLeader() {
        return viewLeader;
    }

    public void setViewLeader(String viewLeader) {
        this.viewLeader = viewLeader;
    }

    public String getViewLeaderMobile() {
        return viewLeaderMobile;
    }

    public void setViewLeaderMobile(String viewLeaderMobile) {
        this.viewLeaderMobile = viewLeaderMobile;
    }

    public String getProductDealerName() {
        return productDealerName;
    }

    public void setProductDealerName(String productDealerName) {
        this.productDealerName = productDealerName;
    }

    /**
     * Leaves every string null and both ints at 0 until the setters fill them.
     */
    public GBoxCodeEntity() {

    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getBoxCode() {
        return boxCode;
    }

    public void setBoxCode(String boxCode) {
        this.boxCode = boxCode;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductDealer() {
        return productDealer;
    }

    public void setProductDealer(String productDealer) {
        this.productDealer = productDealer;
    }

    public int getMissFlag() {
        return missFlag;
    }

    public void setMissFlag(int missFlag) {
        this.missFlag = missFlag;
    }

    public String getSupplyDealer() {
        return supplyDealer;
    }

    public void setSupplyDealer(String supplyDealer) {
        this.supplyDealer = supplyDealer;
    }

    public String getSupplyDealerName() {
        return supplyDealerName;
    }

    public void setSupplyDealerName(String supplyDealerName) {
        this.supplyDealerName = supplyDealerName;
    }

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    /**
     * Used only by CREATOR. missFlag is read fifth and inputType last, matching their write
     * positions, so a new field has to go in at the same position in both methods.
     */
    protected GBoxCodeEntity(Parcel in) {
        boxCode = in.readString();
        productCode = in.readString();
        productDealer = in.readString();
        productName = in.readString();
        missFlag = in.readInt();
        protocolId = in.readString();
        keyManMobile = in.readString();
        keyManFullName = in.readString();
        viewLeader = in.readString();
        viewLeaderMobile = in.readString();
        productDealerName = in.readString();
        supplyDealer = in.readString();
        supplyDealerName = in.readString();
        inputType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(boxCode);
        dest.writeString(productCode);
        dest.writeString(productDealer);
        dest.writeString(productName);
        dest.writeInt(missFlag);
        dest.writeString(protocolId);
        dest.writeString(keyManMobile);
        dest.writeString(keyManFullName);
        dest.writeString(viewLeader);
        dest.writeString(viewLeaderMobile);
        dest.writeString(productDealerName);
        dest.writeString(supplyDealer);
        dest.writeString(supplyDealerName);
        dest.writeInt(inputType);
    }

    @Override
    public int describeContents() {
        // 0 means the record holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances and typed
     * arrays from a Parcel.
     */
    public static final Creator<GBoxCodeEntity> CREATOR = new Creator<GBoxCodeEntity>() {
        @Override
        public GBoxCodeEntity createFromParcel(Parcel in) {
            return new GBoxCodeEntity(in);
        }

        @Override
        public GBoxCodeEntity[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new GBoxCodeEntity[size];
        }
    };
}
