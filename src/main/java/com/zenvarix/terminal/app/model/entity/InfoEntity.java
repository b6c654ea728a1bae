/*
 * Carries one code/name pair between screens as a Parcelable; code is written and read before
 * name.
 */
package com.zenvarix.terminal.app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A code/name pair from the server (labels, pay ways, group models, dealers).
 */
public class InfoEntity implements Parcelable {

    public String code;
    public String name;

    public InfoEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor, or code and name come back swapped.
        dest.writeString(this.code);
        dest.writeString(this.name);
    }

    protected InfoEntity(Parcel in) {
        this.code = in.readString();
        this.name = in.readString();
    }

    public static final Creator<InfoEntity> CREATOR = new Creator<InfoEntity>() {
        @Override
        public InfoEntity createFromParcel(Parcel source) {
            return new InfoEntity(source);
        }

        @Override
        public InfoEntity[] newArray(int size) {
            return new InfoEntity[size];
        }
    };
}
