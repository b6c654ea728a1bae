/*
 * Holds a company code and name plus a selection flag, and is parcelable so a chosen organization
 * can be passed between Android components.
 */
package com.zenvarix.terminal.app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OrganizationEntity implements Parcelable {
    public String companyCode;
    public String companyName;
    /**
     * Selection state, false until set. It is parceled too, so a selection made before passing the
     * object survives the trip.
     */
    public boolean isSelect = false;

    public OrganizationEntity() {
    }

    public OrganizationEntity(Parcel in) {
        companyCode = in.readString();
        companyName = in.readString();
        isSelect = in.readByte() != 0;
    }

    public static final Creator<OrganizationEntity> CREATOR = new Creator<OrganizationEntity>() {
        @Override
        public OrganizationEntity createFromParcel(Parcel in) {
            return new OrganizationEntity(in);
        }

        @Override
        public OrganizationEntity[] newArray(int size) {
            return new OrganizationEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor: code, then name, then the flag as one byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(companyCode);
        dest.writeString(companyName);
        dest.writeByte((byte) (isSelect ? 1 : 0));
    }
}
