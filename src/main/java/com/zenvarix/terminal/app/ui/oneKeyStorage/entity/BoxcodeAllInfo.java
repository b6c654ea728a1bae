/*
 * Carries two lists of ProductInfo, one of successes and one of errors, as a Parcelable with
 * read-only getters. Its only constructor reads from a Parcel, so instances are built through
 * CREATOR.
 */
package com.zenvarix.terminal.app.ui.oneKeyStorage.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BoxcodeAllInfo implements Parcelable {
    List<ProductInfo> successList;
    List<ProductInfo> errorList;

    /**
     * Reads successList before errorList, the same order writeToParcel uses. A list written as
     * null comes back as null.
     */
    protected BoxcodeAllInfo(Parcel in) {
        successList = in.createTypedArrayList(ProductInfo.CREATOR);
        errorList = in.createTypedArrayList(ProductInfo.CREATOR);
    }

    public static final Creator<BoxcodeAllInfo> CREATOR = new Creator<BoxcodeAllInfo>() {
        @Override
        public BoxcodeAllInfo createFromParcel(Parcel in) {
            return new BoxcodeAllInfo(in);
        }

        @Override
        public BoxcodeAllInfo[] newArray(int size) {
            return new BoxcodeAllInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(successList);
        dest.writeTypedList(errorList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object.
     */
    public List<ProductInfo> getSuccessList() {
        return successList;
    }

    public List<ProductInfo> getErrorList() {
        return errorList;
    }
}
