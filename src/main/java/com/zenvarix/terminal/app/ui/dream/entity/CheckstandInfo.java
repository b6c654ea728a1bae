/*
 * Carries checkout details, namely the integral amounts, the pay way and its description, a time
 * limit in seconds and the order numbers, between Android components through a Parcel. The Parcel
 * constructor reads the six values in exactly the order writeToParcel writes them, so the two must
 * change together.
 */
package com.zenvarix.terminal.app.ui.dream.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 功能描述: 结算信息
 */
public class CheckstandInfo implements Parcelable {


    public String integral;
    public String payWay;
    public String payWayDesc;
    public String payIntegral;
    public int limitSeconds;
    public List<String> orderNos;

    /**
     * The no-arg constructor leaves every String and the list null and limitSeconds zero.
     */
    public CheckstandInfo() {
    }


    protected CheckstandInfo(Parcel in) {
        integral = in.readString();
        payWay = in.readString();
        payWayDesc = in.readString();
        payIntegral = in.readString();
        limitSeconds = in.readInt();
        // createStringArrayList gives null when a null list was written, so orderNos can be null
        // after unparcelling.
        orderNos = in.createStringArrayList();
    }

    public static final Creator<CheckstandInfo> CREATOR = new Creator<CheckstandInfo>() {
        @Override
        public CheckstandInfo createFromParcel(Parcel in) {
            return new CheckstandInfo(in);
        }

        @Override
        public CheckstandInfo[] newArray(int size) {
            return new CheckstandInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(integral);
        dest.writeString(payWay);
        dest.writeString(payWayDesc);
        dest.writeString(payIntegral);
        dest.writeInt(limitSeconds);
        dest.writeStringList(orderNos);
    }
}
