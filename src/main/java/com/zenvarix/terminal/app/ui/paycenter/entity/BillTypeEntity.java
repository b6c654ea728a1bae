/*
 * Pairs a display name with a code for a bill filter choice and parcels the two strings, name
 * before code.
 */
package com.zenvarix.terminal.app.ui.paycenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BillTypeEntity implements Parcelable {

    /**
     * These are codes to compare with code. The codes "1" and "2" each have a matching name
     * constant, while TYPE_ALL has none in this class.
     */
    public static final String TYPE_ALL = "";
    public static final String TYPE_CLEAR_SCORE_PAY = "1";
    public static final String TYPE_CLEAR_SCORE_PAY_NAME = "已到账";
    public static final String TYPE_NOT_CLEAR_SCORE_PAY = "2";
    public static final String TYPE_NOT_CLEAR_SCORE_PAY_NAME = "未到账";

    public String name;
    public String code;

    /**
     * Lets entries be built in code with name and code assigned afterwards; the Parcel constructor
     * is only for unmarshalling.
     */
    public BillTypeEntity() {

    }

    protected BillTypeEntity(Parcel in) {
        name = in.readString();
        code = in.readString();
    }

    public static final Creator<BillTypeEntity> CREATOR = new Creator<BillTypeEntity>() {
        @Override
        public BillTypeEntity createFromParcel(Parcel in) {
            return new BillTypeEntity(in);
        }

        @Override
        public BillTypeEntity[] newArray(int size) {
            return new BillTypeEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
    }
}
