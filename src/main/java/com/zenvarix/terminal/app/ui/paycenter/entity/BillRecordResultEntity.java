/*
 * Summarises a filtered bill query: the total amount, the amounts cleared and not yet cleared, and
 * the paged record list. The three doubles go into the Parcel first and the nested
 * BillRecordListEntity last, and the constructor mirrors that order.
 */
package com.zenvarix.terminal.app.ui.paycenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BillRecordResultEntity implements Parcelable {
    /** 对应筛选条件的总金额 */
    public double totalAmount;
    /** 已到帐金额 */
    public double clearingAmount;
    /** 未到账金额 */
    public double noClearingAmount;
    /** 列表 */
    public BillRecordListEntity list;

    protected BillRecordResultEntity(Parcel in) {
        totalAmount = in.readDouble();
        clearingAmount = in.readDouble();
        noClearingAmount = in.readDouble();
        // The class loader of BillRecordListEntity lets readParcelable resolve the class name that
        // writeParcelable wrote. A null list round-trips as null.
        list = in.readParcelable(BillRecordListEntity.class.getClassLoader());
    }

    public static final Creator<BillRecordResultEntity> CREATOR = new Creator<BillRecordResultEntity>() {
        @Override
        public BillRecordResultEntity createFromParcel(Parcel in) {
            return new BillRecordResultEntity(in);
        }

        @Override
        public BillRecordResultEntity[] newArray(int size) {
            return new BillRecordResultEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(totalAmount);
        dest.writeDouble(clearingAmount);
        dest.writeDouble(noClearingAmount);
        dest.writeParcelable(list, flags);
    }
}
