/*
 * Wraps a confirmation status and a list of DiscountEntity items, and copies both through a
 * Parcel, using DiscountEntity's CREATOR to rebuild each list element.
 */
package com.zenvarix.terminal.app.ui.discount.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DiscountInfoEntity implements Parcelable {
    private int confirmStatus;// Integer	0-待确认供酒信息1已确认供酒信息
    private List<DiscountEntity> itemVos;// Array[ProductDiscountVO]

    protected DiscountInfoEntity(Parcel in) {
        confirmStatus = in.readInt();
        // createTypedArrayList pairs with the writeTypedList call in writeToParcel, and each
        // element is rebuilt through DiscountEntity.CREATOR.
        itemVos = in.createTypedArrayList(DiscountEntity.CREATOR);
    }

    public static final Creator<DiscountInfoEntity> CREATOR = new Creator<DiscountInfoEntity>() {
        @Override
        public DiscountInfoEntity createFromParcel(Parcel in) {
            return new DiscountInfoEntity(in);
        }

        @Override
        public DiscountInfoEntity[] newArray(int size) {
            return new DiscountInfoEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(confirmStatus);
        dest.writeTypedList(itemVos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * getState and setState read and write confirmStatus, just as getDiscountVos and
     * setDiscountVos read and write itemVos, under names that differ from the fields.
     */
    public int getState() {
        return confirmStatus;
    }

    public void setState(int state) {
        this.confirmStatus = state;
    }

    public List<DiscountEntity> getDiscountVos() {
        return itemVos;
    }

    public void setDiscountVos(List<DiscountEntity> discountVos) {
        this.itemVos = discountVos;
    }
}
