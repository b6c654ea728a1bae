/*
 * Holds a batch of BoxcodeEntity records with total, size and current counters in public fields,
 * and parcels them for passing between Android components.
 */
package com.zenvarix.terminal.app.ui.oneKeyStorage.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BoxcodeInfo implements Parcelable {
    public int total;
    public int size;
    public int current;
    public List<BoxcodeEntity> records;


    /**
     * Reads the three ints and then the records in the order writeToParcel writes them. Fields are
     * matched by position, not by name, so both methods must change together. A null records list
     * stays null.
     */
    protected BoxcodeInfo(Parcel in) {
        total = in.readInt();
        size = in.readInt();
        current = in.readInt();
        records = in.createTypedArrayList(BoxcodeEntity.CREATOR);
    }

    public static final Creator<BoxcodeInfo> CREATOR = new Creator<BoxcodeInfo>() {
        @Override
        public BoxcodeInfo createFromParcel(Parcel in) {
            return new BoxcodeInfo(in);
        }

        @Override
        public BoxcodeInfo[] newArray(int size) {
            return new BoxcodeInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total);
        dest.writeInt(size);
        dest.writeInt(current);
        dest.writeTypedList(records);
    }

}
