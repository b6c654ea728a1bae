/*
 * Holds a brand's id, name, code and logo and can be passed through a Parcel. writeToParcel and
 * the Parcel constructor must keep the same order: one long, then three strings.
 */
package com.zenvarix.terminal.app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BrandInfo implements Parcelable {

    public long id;
    public String name;
    public String code;
    public String logo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.code);
        dest.writeString(this.logo);
    }

    public BrandInfo() {

    }

    /**
     * Reads back exactly what writeToParcel wrote: the id as a long first, then name, code and
     * logo as strings.
     */
    protected BrandInfo(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.code = in.readString();
        this.logo = in.readString();
    }

    public static final Creator<BrandInfo> CREATOR = new Creator<BrandInfo>() {
        @Override
        public BrandInfo createFromParcel(Parcel source) {
            return new BrandInfo(source);
        }

        @Override
        public BrandInfo[] newArray(int size) {
            return new BrandInfo[size];
        }
    };
}
