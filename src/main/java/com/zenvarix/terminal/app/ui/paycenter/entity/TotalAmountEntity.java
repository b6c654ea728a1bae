/*
 * Holds a terminal code with three amounts (total, current month and today), all as strings, and
 * copies them through a Parcel in that order.
 */
package com.zenvarix.terminal.app.ui.paycenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TotalAmountEntity implements Parcelable {
    public String terminalCode;
    /**
     * The amounts stay text from end to end, so their formatting is kept as received; parse them
     * before adding or comparing.
     */
    public String totalAmount;
    public String currentMonthAmount;
    public String todayAmount;

    /**
     * The only constructor shown; its four reads must match the four writes below, position for
     * position.
     */
    protected TotalAmountEntity(Parcel in) {
        terminalCode = in.readString();
        totalAmount = in.readString();
        currentMonthAmount = in.readString();
        todayAmount = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(terminalCode);
        dest.writeString(totalAmount);
        dest.writeString(currentMonthAmount);
        dest.writeString(todayAmount);
    }

    public static final Parcelable.Creator<TotalAmountEntity> CREATOR = new Parcelable.Creator<TotalAmountEntity>() {
        @Override
        public TotalAmountEntity createFromParcel(Parcel in) {
            return new TotalAmountEntity(in);
        }

        @Override
        public TotalAmountEntity[] newArray(int size) {
            return new TotalAmountEntity[size];
        }
    };
}
