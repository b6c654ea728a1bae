/*
 * Read-only tracking event holding content, a message time and an operator, parcelled as the
 * element type of JDOrderTrackInfo's typed list. Its three strings are written and read in the
 * same order, so reordering one side alone would swap the fields after unparcelling.
 */
package com.zenvarix.terminal.app.ui.dream.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderTrackInfo implements Parcelable {

    private String content;
    private String msgTime;
    private String operator;

    public String getContent() {
        return content;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public String getOperator() {
        return operator;
    }

    /**
     * The constructor is protected, so within the shown code instances are built only from a
     * Parcel through CREATOR.
     */
    protected OrderTrackInfo(Parcel in) {
        content = in.readString();
        msgTime = in.readString();
        operator = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(msgTime);
        dest.writeString(operator);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderTrackInfo> CREATOR = new Creator<OrderTrackInfo>() {
        @Override
        public OrderTrackInfo createFromParcel(Parcel in) {
            return new OrderTrackInfo(in);
        }

        @Override
        public OrderTrackInfo[] newArray(int size) {
            return new OrderTrackInfo[size];
        }
    };

}
