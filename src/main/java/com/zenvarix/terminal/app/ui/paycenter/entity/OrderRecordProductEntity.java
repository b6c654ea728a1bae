/*
 * Holds one product line of an order, with a code, a name, a text amount, a url and nested
 * activity entries, and copies it through a Parcel. OrderRecordEntity embeds a list of these, so
 * any change to this layout also changes how that parcel decodes.
 */
package com.zenvarix.terminal.app.ui.paycenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderRecordProductEntity implements Parcelable {
    public int orderId;
    public String productCode;
    public String productName;
    /**
     * Kept as a string, unlike OrderRecordEntity's double amounts, so callers must parse it before
     * doing arithmetic.
     */
    public String totalAmount;
    public String url;
    public List<OrderRecordActivityEntity> activityVos;

    protected OrderRecordProductEntity(Parcel in) {
        orderId = in.readInt();
        productCode = in.readString();
        productName = in.readString();
        totalAmount = in.readString();
        url = in.readString();
        // A null list comes back as null; otherwise each entry is rebuilt through
        // OrderRecordActivityEntity.CREATOR.
        activityVos = in.createTypedArrayList(OrderRecordActivityEntity.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(orderId);
        dest.writeString(productCode);
        dest.writeString(productName);
        dest.writeString(totalAmount);
        dest.writeString(url);
        // Must stay last, to match the constructor's final read.
        dest.writeTypedList(activityVos);
    }

    public static final Parcelable.Creator<OrderRecordProductEntity> CREATOR = new Parcelable.Creator<OrderRecordProductEntity>() {
        @Override
        public OrderRecordProductEntity createFromParcel(Parcel in) {
            return new OrderRecordProductEntity(in);
        }

        @Override
        public OrderRecordProductEntity[] newArray(int size) {
            return new OrderRecordProductEntity[size];
        }
    };
}
