/*
 * Holds a start date and an end date as unparsed strings, and copies them through a Parcel with
 * the start date first.
 */
package com.zenvarix.terminal.app.ui.paycenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TimeEntity implements Parcelable {
    public String sDate;
    public String eDate;

    /**
     * Callers create it empty and set both dates; nothing here checks that sDate comes before
     * eDate or that either date parses.
     */
    public TimeEntity() {
    }

    protected TimeEntity(Parcel in) {
        sDate = in.readString();
        eDate = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sDate);
        dest.writeString(eDate);
    }

    public static final Parcelable.Creator<TimeEntity> CREATOR = new Parcelable.Creator<TimeEntity>() {
        @Override
        public TimeEntity createFromParcel(Parcel in) {
            return new TimeEntity(in);
        }

        @Override
        public TimeEntity[] newArray(int size) {
            return new TimeEntity[size];
        }
    };
}
