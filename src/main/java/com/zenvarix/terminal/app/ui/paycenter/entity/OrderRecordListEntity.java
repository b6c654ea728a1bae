/*
 * Wraps four integer counters and a list of order records for passing through a Parcel. Each
 * record is encoded by OrderRecordEntity, so that class's layout is nested inside this one.
 */
package com.zenvarix.terminal.app.ui.paycenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderRecordListEntity implements Parcelable {
    public int total;
    public int size;
    public int current;
    public int pages;
    public List<OrderRecordEntity> records;

    /**
     * Reads the four ints before the list, just as writeToParcel writes them; reordering either
     * side misaligns every value after the change.
     */
    protected OrderRecordListEntity(Parcel in) {
        total = in.readInt();
        size = in.readInt();
        current = in.readInt();
        pages = in.readInt();
        records = in.createTypedArrayList(OrderRecordEntity.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total);
        dest.writeInt(size);
        dest.writeInt(current);
        dest.writeInt(pages);
        // A null records list is written with a -1 count and comes back as null.
        dest.writeTypedList(records);
    }

    public static final Parcelable.Creator<OrderRecordListEntity> CREATOR = new Parcelable.Creator<OrderRecordListEntity>() {
        @Override
        public OrderRecordListEntity createFromParcel(Parcel in) {
            return new OrderRecordListEntity(in);
        }

        @Override
        public OrderRecordListEntity[] newArray(int size) {
            return new OrderRecordListEntity[size];
        }
    };
}
