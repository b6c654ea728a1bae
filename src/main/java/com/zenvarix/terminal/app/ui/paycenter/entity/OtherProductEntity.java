/*
 * Holds a product code, name and amount, all as strings, and copies them through a Parcel in that
 * order. OrderRecordEntity stores one of these through writeParcelable, so this layout becomes
 * part of that record's parcel.
 */
package com.zenvarix.terminal.app.ui.paycenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OtherProductEntity implements Parcelable {
    public String productCode;
    public String productName;
    public String amount;

    /**
     * Allows an instance to be built in code and then filled through its public fields.
     */
    public OtherProductEntity() {
    }

    /**
     * Reads the three strings in the same order writeToParcel writes them; a null field comes back
     * as null.
     */
    protected OtherProductEntity(Parcel in) {
        productCode = in.readString();
        productName = in.readString();
        amount = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productCode);
        dest.writeString(productName);
        dest.writeString(amount);
    }

    public static final Parcelable.Creator<OtherProductEntity> CREATOR = new Parcelable.Creator<OtherProductEntity>() {
        @Override
        public OtherProductEntity createFromParcel(Parcel in) {
            return new OtherProductEntity(in);
        }

        @Override
        public OtherProductEntity[] newArray(int size) {
            return new OtherProductEntity[size];
        }
    };
}
