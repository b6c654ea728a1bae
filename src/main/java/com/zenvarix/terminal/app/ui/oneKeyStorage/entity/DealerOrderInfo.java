/*
 * Wraps one page of dealer orders, with its total, size and current counters, so the page can be
 * passed as a Parcelable.
 */
package com.zenvarix.terminal.app.ui.oneKeyStorage.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DealerOrderInfo implements Parcelable {

    public int total;
    public int size;
    public int current;
    public List<DealerOrderEntity> records;

    /**
     * Reads the three ints and then the records list in the same order writeToParcel emits them;
     * the list is rebuilt through DealerOrderEntity.CREATOR.
     */
    protected DealerOrderInfo(Parcel in) {
        total = in.readInt();
        size = in.readInt();
        current = in.readInt();
        records = in.createTypedArrayList(DealerOrderEntity.CREATOR);
    }

    public static final Creator<DealerOrderInfo> CREATOR = new Creator<DealerOrderInfo>() {
        @Override
        public DealerOrderInfo createFromParcel(Parcel in) {
            return new DealerOrderInfo(in);
        }

        @Override
        public DealerOrderInfo[] newArray(int size) {
            return new DealerOrderInfo[size];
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
