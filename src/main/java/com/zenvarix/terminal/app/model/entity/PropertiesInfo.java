/*
 * Carries one title/value parameter row between screens as a Parcelable, with title written and
 * read before value.
 */
package com.zenvarix.terminal.app.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 商品参数: one title/value row of a product's parameters.
 */
public class PropertiesInfo implements Parcelable {

    public String title;
    public String value;

    public PropertiesInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor, or title and value come back swapped.
        dest.writeString(this.title);
        dest.writeString(this.value);
    }

    protected PropertiesInfo(Parcel in) {
        this.title = in.readString();
        this.value = in.readString();
    }

    public static final Creator<PropertiesInfo> CREATOR = new Creator<PropertiesInfo>() {
        @Override
        public PropertiesInfo createFromParcel(Parcel source) {
            return new PropertiesInfo(source);
        }

        @Override
        public PropertiesInfo[] newArray(int size) {
            return new PropertiesInfo[size];
        }
    };
}
