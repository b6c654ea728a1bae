package com.zenvarix.terminal.app.ui.dream.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A waybill of a JD order's track (JDOrderTrackInfo.waybillCode). No screen reads its contents,
 * so it carries no fields; it only travels with the track info.
 */
public class ExpressInfo implements Parcelable {

    public ExpressInfo() {
    }

    protected ExpressInfo(Parcel in) {
    }

    public static final Creator<ExpressInfo> CREATOR = new Creator<ExpressInfo>() {
        @Override
        public ExpressInfo createFromParcel(Parcel in) {
            return new ExpressInfo(in);
        }

        @Override
        public ExpressInfo[] newArray(int size) {
            return new ExpressInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
