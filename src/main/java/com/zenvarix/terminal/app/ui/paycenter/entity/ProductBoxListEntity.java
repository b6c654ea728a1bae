/*
 * Groups one product's amount, name, code, box count and image address with its list of box codes,
 * and copies them through a Parcel. Every scalar is a string, so boxNums is not checked as a
 * number here. The box list is encoded by BoxCodeEntity.
 */
package com.zenvarix.terminal.app.ui.paycenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ProductBoxListEntity implements Parcelable {
    public String amount;
    public String productName;
    public String productCode;
    public String boxNums;
    public String productUrl;
    public List<BoxCodeEntity> orderBoxList;

    /**
     * Lets callers assemble an instance and fill its public fields before parcelling it.
     */
    public ProductBoxListEntity() {
    }

    protected ProductBoxListEntity(Parcel in) {
        amount = in.readString();
        productName = in.readString();
        productCode = in.readString();
        boxNums = in.readString();
        productUrl = in.readString();
        // A null list comes back as null; otherwise each entry is rebuilt through
        // BoxCodeEntity.CREATOR.
        orderBoxList = in.createTypedArrayList(BoxCodeEntity.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(amount);
        dest.writeString(productName);
        dest.writeString(productCode);
        dest.writeString(boxNums);
        dest.writeString(productUrl);
        // Written last, to match the constructor's final read.
        dest.writeTypedList(orderBoxList);
    }

    public static final Parcelable.Creator<ProductBoxListEntity> CREATOR = new Parcelable.Creator<ProductBoxListEntity>() {
        @Override
        public ProductBoxListEntity createFromParcel(Parcel in) {
            return new ProductBoxListEntity(in);
        }

        @Override
        public ProductBoxListEntity[] newArray(int size) {
            return new ProductBoxListEntity[size];
        }
    };
}
