/*
 * Carries one page of paged results, three int counters plus the record list, and sends it through
 * an Android Parcel. The Parcel constructor must read back exactly what writeToParcel writes, in
 * the same order: total, size, current, then the typed list.
 */
package com.zenvarix.terminal.app.ui.integrateSale.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class IntegrateOrderInfo implements Parcelable {
    public int total;
    public int size;
    public int current;
    public List<OrderDetailInfo> records;

    protected IntegrateOrderInfo(Parcel in) {
        total = in.readInt();
        size = in.readInt();
        current = in.readInt();
        // Records are rebuilt through OrderDetailInfo.CREATOR; a null list written by
        // writeTypedList comes back here as null, not as an empty list.
        records = in.createTypedArrayList(OrderDetailInfo.CREATOR);
    }

    public static final Creator<IntegrateOrderInfo> CREATOR = new Creator<IntegrateOrderInfo>() {
        @Override
        public IntegrateOrderInfo createFromParcel(Parcel in) {
            return new IntegrateOrderInfo(in);
        }

        @Override
        public IntegrateOrderInfo[] newArray(int size) {
            return new IntegrateOrderInfo[size];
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
