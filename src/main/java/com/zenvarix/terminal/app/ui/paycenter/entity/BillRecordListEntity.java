/*
 * Wraps one page of bill records with paging counters (total, size, current, pages and a
 * search-count flag) and passes it through a Parcel. The constructor reads back three ints, a flag
 * byte, an int and the typed record list in exactly the order writeToParcel writes them.
 */
package com.zenvarix.terminal.app.ui.paycenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BillRecordListEntity implements Parcelable {

    public int total;
    public int size;
    public int current;
    public boolean searchCount;
    public int pages;
    public List<BillRecordEntity> records;
    public List<?> orders;

    protected BillRecordListEntity(Parcel in) {
        total = in.readInt();
        size = in.readInt();
        current = in.readInt();
        searchCount = in.readByte() != 0;
        pages = in.readInt();
        records = in.createTypedArrayList(BillRecordEntity.CREATOR);
    }

    public static final Creator<BillRecordListEntity> CREATOR = new Creator<BillRecordListEntity>() {
        @Override
        public BillRecordListEntity createFromParcel(Parcel in) {
            return new BillRecordListEntity(in);
        }

        @Override
        public BillRecordListEntity[] newArray(int size) {
            return new BillRecordListEntity[size];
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
        // The flag travels as one byte: true is written as 1 and false as 0, and the constructor
        // maps any non-zero byte back to true.
        dest.writeByte((byte) (searchCount ? 1 : 0));
        dest.writeInt(pages);
        dest.writeTypedList(records);
    }
}
