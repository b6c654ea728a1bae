/*
 * Carries one product id and name between screens as a Parcelable. writeToParcel and the Parcel
 * constructor move productId and then productName, in that order.
 */
package com.zenvarix.terminal.app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A product of a protocol (ProtocolEntity.vos, the group protocol's productVos, agentGroup/findProductList).
 */
public class ProductEntity implements Parcelable {

    /**
     * Kept as a String, so it can hold ids in whatever text form the server sends.
     */
    public String productId;
    public String productName;

    public ProductEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor below.
        dest.writeString(this.productId);
        dest.writeString(this.productName);
    }

    /**
     * Reads productId and then productName, mirroring writeToParcel.
     */
    protected ProductEntity(Parcel in) {
        this.productId = in.readString();
        this.productName = in.readString();
    }

    public static final Creator<ProductEntity> CREATOR = new Creator<ProductEntity>() {
        @Override
        public ProductEntity createFromParcel(Parcel source) {
            return new ProductEntity(source);
        }

        @Override
        public ProductEntity[] newArray(int size) {
            return new ProductEntity[size];
        }
    };
}
