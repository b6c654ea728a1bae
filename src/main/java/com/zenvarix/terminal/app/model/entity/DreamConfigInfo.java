/*
 * Holds a points value stored as a string, a cart count and three lists of InfoEntity labels. It
 * is Parcelable so it can move between Android components.
 */
package com.zenvarix.terminal.app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DreamConfigInfo implements Parcelable {

    public String integral;
    public int cartShopNum;
    public List<InfoEntity> titleLabels;
    public List<InfoEntity> categroyLables;
    public List<InfoEntity> cancleLables;

    /**
     * Reads integral, cartShopNum and then the three label lists in the order writeToParcel writes
     * them. createTypedArrayList uses InfoEntity.CREATOR for each element and returns null for a
     * list that was written as null.
     */
    protected DreamConfigInfo(Parcel in) {
        integral = in.readString();
        cartShopNum = in.readInt();
        titleLabels = in.createTypedArrayList(InfoEntity.CREATOR);
        categroyLables = in.createTypedArrayList(InfoEntity.CREATOR);
        cancleLables = in.createTypedArrayList(InfoEntity.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(integral);
        dest.writeInt(cartShopNum);
        dest.writeTypedList(titleLabels);
        dest.writeTypedList(categroyLables);
        dest.writeTypedList(cancleLables);
    }

    public static final Creator<DreamConfigInfo> CREATOR = new Creator<DreamConfigInfo>() {
        @Override
        public DreamConfigInfo createFromParcel(Parcel in) {
            return new DreamConfigInfo(in);
        }

        @Override
        public DreamConfigInfo[] newArray(int size) {
            return new DreamConfigInfo[size];
        }
    };
}
