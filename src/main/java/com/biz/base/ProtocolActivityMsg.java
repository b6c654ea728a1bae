/*
 * Holds an activity message, a protocol id and a protocol name as strings, with getters and
 * setters, and lets Android pass them between components as a Parcelable. Any of the three may be
 * null.
 */
package com.biz.base;

import android.os.Parcel;
import android.os.Parcelable;

public class ProtocolActivityMsg implements Parcelable {


    /**
     * Android looks up this public static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<ProtocolActivityMsg> CREATOR = new Creator<ProtocolActivityMsg>() {
        @Override
        public ProtocolActivityMsg createFromParcel(Parcel in) {
            return new ProtocolActivityMsg(in);
        }

        @Override
        public ProtocolActivityMsg[] newArray(int size) {
            return new ProtocolActivityMsg[size];
        }
    };
    private String activityMsg;
    private String protocolId;
    private String protocolName;

    public ProtocolActivityMsg() {
        super();
    }

    /**
     * Reads the strings in the same order writeToParcel writes them (activity message, id, name);
     * if the orders differ, values land in the wrong field.
     */
    protected ProtocolActivityMsg(Parcel in) {
        activityMsg = in.readString();
        protocolId = in.readString();
        protocolName = in.readString();
    }

    public String getActivityMsg() {
        return activityMsg;
    }

    public void setActivityMsg(String activityMsg) {
        this.activityMsg = activityMsg;
    }

    public String getProtocolId() {
        return protocolId;
    }

    public void setProtocolId(String protocolId) {
        this.protocolId = protocolId;
    }

    public String getProtocolName() {
        return protocolName;
    }

    public void setProtocolName(String protocolName) {
        this.protocolName = protocolName;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(activityMsg);
        dest.writeString(protocolId);
        dest.writeString(protocolName);
    }
}
