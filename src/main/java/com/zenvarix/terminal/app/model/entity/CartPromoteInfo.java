/*
 * Holds a cart product's promotion data, including prices, quantity limits and counts, and
 * category and product ids, and makes it Parcelable. The fifteen fields are written and read in
 * one fixed order that mixes longs, strings and ints, and both sides must stay in step.
 */
package com.zenvarix.terminal.app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CartPromoteInfo implements Parcelable {

    public long id;
    public String name;
    public String logo;
    public int status;
    public int salesPrice;
    public int minQuantity;
    public int showQuantity;
    public int maxQuantity;
    public String standard;
    public int categoryId;
    public int purchaseQuantity;
    public int promotionQuantity;
    public int quantity;
    public long price;
    public long productId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence is one long id, two strings, five ints, a string, four ints, and then price
        // and productId as longs. salesPrice is an int while price is a long, so they use
        // different write calls.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.logo);
        dest.writeInt(this.status);
        dest.writeInt(this.salesPrice);
        dest.writeInt(this.minQuantity);
        dest.writeInt(this.showQuantity);
        dest.writeInt(this.maxQuantity);
        dest.writeString(this.standard);
        dest.writeInt(this.categoryId);
        dest.writeInt(this.purchaseQuantity);
        dest.writeInt(this.promotionQuantity);
        dest.writeInt(this.quantity);
        dest.writeLong(this.price);
        dest.writeLong(this.productId);
    }

    public CartPromoteInfo() {
    }

    /**
     * Mirrors writeToParcel step by step. If price were read as an int instead of a long,
     * productId would be read from the wrong bytes.
     */
    protected CartPromoteInfo(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.logo = in.readString();
        this.status = in.readInt();
        this.salesPrice = in.readInt();
        this.minQuantity = in.readInt();
        this.showQuantity = in.readInt();
        this.maxQuantity = in.readInt();
        this.standard = in.readString();
        this.categoryId = in.readInt();
        this.purchaseQuantity = in.readInt();
        this.promotionQuantity = in.readInt();
        this.quantity = in.readInt();
        this.price = in.readLong();
        this.productId = in.readLong();
    }

    public static final Creator<CartPromoteInfo> CREATOR = new Creator<CartPromoteInfo>() {
        @Override
        public CartPromoteInfo createFromParcel(Parcel source) {
            return new CartPromoteInfo(source);
        }

        @Override
        public CartPromoteInfo[] newArray(int size) {
            return new CartPromoteInfo[size];
        }
    };
}
