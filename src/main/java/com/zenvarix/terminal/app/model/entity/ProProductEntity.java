/*
 * Describes one product within a project, with bottle, box and target counts and two point values,
 * and parcels it for passing between Android components. Every numeric field is boxed and written
 * with writeValue, so null means not provided and stays null after unparceling.
 */
package com.zenvarix.terminal.app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述:项目产品
 */
public class ProProductEntity implements Parcelable {
    public String productId;
    public Integer bottleNumber;
    public Integer boxNumber;
    public String productName;
    public Integer aimsNumber;
    //容量积分
    public Double storageIntegral;
    //费用积分
    public Double openIntegral;


    public ProProductEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is productId, bottleNumber, boxNumber, productName, aimsNumber, storageIntegral,
     * openIntegral. The Parcel constructor reads the same sequence, and reading out of order would
     * cast a stored value to the wrong boxed type.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.productId);
        dest.writeValue(this.bottleNumber);
        dest.writeValue(this.boxNumber);
        dest.writeString(this.productName);
        dest.writeValue(this.aimsNumber);
        dest.writeValue(this.storageIntegral);
        dest.writeValue(this.openIntegral);
    }

    /**
     * Each boxed field is read with its own type's class loader and cast back; a null that was
     * written reads back as null.
     */
    protected ProProductEntity(Parcel in) {
        this.productId = in.readString();
        this.bottleNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.boxNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.productName = in.readString();
        this.aimsNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.storageIntegral = (Double) in.readValue(Double.class.getClassLoader());
        this.openIntegral = (Double) in.readValue(Double.class.getClassLoader());
    }

    public static final Creator<ProProductEntity> CREATOR = new Creator<ProProductEntity>() {
        @Override
        public ProProductEntity createFromParcel(Parcel source) {
            return new ProProductEntity(source);
        }

        @Override
        public ProProductEntity[] newArray(int size) {
            return new ProProductEntity[size];
        }
    };
}
