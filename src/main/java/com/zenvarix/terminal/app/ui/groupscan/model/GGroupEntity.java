/*
 * Parcelable group or protocol record with seven public string fields: protocol id and code,
 * key-man name and mobile, leader name and mobile, and a dealer code. The Parcel constructor reads
 * the strings in the same order writeToParcel writes them. Because a Parcel stores no names, the
 * two lists must stay aligned: swapping two writes would swap those values after transfer.
 */
package com.zenvarix.terminal.app.ui.groupscan.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GGroupEntity implements Parcelable {
    public String protocolId;
    public String protocolCode;
    public String keyManFullName;
    public String keyManMobile;
    public String viewLeaderMobile;
    public String viewLeader;
    public String supperDealerCode;

    public GGroupEntity() {
    }

    /**
     * Note that viewLeaderMobile is read before viewLeader, matching the write order.
     */
    protected GGroupEntity(Parcel in) {
        protocolId = in.readString();
        protocolCode = in.readString();
        keyManFullName = in.readString();
        keyManMobile = in.readString();
        viewLeaderMobile = in.readString();
        viewLeader = in.readString();
        supperDealerCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(protocolId);
        dest.writeString(protocolCode);
        dest.writeString(keyManFullName);
        dest.writeString(keyManMobile);
        dest.writeString(viewLeaderMobile);
        dest.writeString(viewLeader);
        dest.writeString(supperDealerCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<GGroupEntity> CREATOR = new Creator<GGroupEntity>() {
        @Override
        public GGroupEntity createFromParcel(Parcel in) {
            return new GGroupEntity(in);
        }

        @Override
        public GGroupEntity[] newArray(int size) {
            return new GGroupEntity[size];
        }
    };
}
