package com.zenvarix.terminal.app.ui.oneKeyStorage.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A box code of a delivery order's product (check-box-code list).
 */
public class BoxcodeEntity implements Parcelable {

    private String boxCode;

    public BoxcodeEntity() {
    }

    public String getBoxCode() {
        return boxCode;
    }

    protected BoxcodeEntity(Parcel in) {
        boxCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(boxCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BoxcodeEntity> CREATOR = new Creator<BoxcodeEntity>() {
        @Override
        public BoxcodeEntity createFromParcel(Parcel in) {
            return new BoxcodeEntity(in);
        }

        @Override
        public BoxcodeEntity[] newArray(int size) {
            return new BoxcodeEntity[size];
        }
    };
}
